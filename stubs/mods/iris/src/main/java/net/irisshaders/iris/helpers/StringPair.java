// Stand-in for Iris's StringPair: a shader define's name and value.
package net.irisshaders.iris.helpers;

public record StringPair(String key, String value) {
}
