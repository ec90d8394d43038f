// Stand-in for Iris's ProgramSource: a shader pack program, by name.
package net.irisshaders.iris.shaderpack.programs;

public class ProgramSource {
    private final String name;

    public ProgramSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
