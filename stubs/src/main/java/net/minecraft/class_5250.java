// Stand-in for Minecraft's MutableText (class_5250): a text with content and a changeable style.
package net.minecraft;

import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    private final boolean translatable;
    private class_2583 style = class_2583.field_24360;

    class_5250(String content, boolean translatable) {
        this.content = Objects.requireNonNull(content);
        this.translatable = translatable;
    }

    /** Restyles this text in place and returns it. */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        this.style = styleUpdater.apply(this.style);
        return this;
    }

    @Override
    public String getString() {
        return translatable ? Lang.TABLE.getOrDefault(content, content) : content;
    }

    @Override
    public class_5481 method_30937() {
        return class_5481.method_30747(getString(), style);
    }

    /** The game's language: every assets/NAMESPACE/lang/en_us.json on the class path, read once. */
    private static final class Lang {
        static final java.util.Map<String, String> TABLE = read();

        private static java.util.Map<String, String> read() {
            java.util.Map<String, String> table = new java.util.HashMap<>();
            try {
                for (java.net.URL url : java.util.Collections.list(Lang.class.getClassLoader().getResources("assets"))) {
                    java.net.URI uri = url.toURI();
                    String at = uri.toString();
                    java.nio.file.Path assets = uri.getScheme().equals("jar")
                            ? java.nio.file.FileSystems.newFileSystem(java.nio.file.Path.of(java.net.URI.create(
                                    at.substring(4, at.indexOf("!/")))), (ClassLoader) null).getPath("/assets")
                            : java.nio.file.Path.of(uri);
                    try (var namespaces = java.nio.file.Files.list(assets)) {
                        for (java.nio.file.Path ns : namespaces.toList()) {
                            java.nio.file.Path file = ns.resolve("lang/en_us.json");
                            if (!java.nio.file.Files.isRegularFile(file)) continue;
                            com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(file)).getAsJsonObject()
                                    .entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the language files", e);
            }
            return table;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only content, kind and style are compared, because this stub holds no appended siblings,
        // which the game's text also compares.
        return o instanceof class_5250 t && t.content.equals(content) && t.translatable == translatable
                && t.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, translatable, style);
    }

    @Override
    public String toString() {
        return (translatable ? "translation{key='" : "literal{") + content + (translatable ? "'}" : "}");
    }
}
