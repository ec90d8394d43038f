// Stand-in for Iris's ProgramSource: a shader pack program, by name, with its vertex and fragment sources.
package net.irisshaders.iris.shaderpack.programs;

import java.util.Optional;

public class ProgramSource {
    private final String name, vertex, fragment;

    public ProgramSource(String name, String vertex, String fragment) {
        this.name = name;
        this.vertex = vertex;
        this.fragment = fragment;
    }

    public String getName() {
        return name;
    }

    public Optional<String> getVertexSource() {
        return Optional.ofNullable(vertex);
    }

    public Optional<String> getFragmentSource() {
        return Optional.ofNullable(fragment);
    }
}
