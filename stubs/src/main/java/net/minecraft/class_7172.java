// Stand-in for Minecraft's SimpleOption (class_7172): an option's value, its allowed values, its text and its widget.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

public class class_7172<T> {
    private final class_2561 text;
    private final class_7277<T> tooltipFactory;
    private final class_7303<T> valueTextGetter;
    private final class_7178<T> callbacks;
    private final T defaultValue;
    private final Consumer<T> changeCallback;
    private T value;

    public class_7172(String key, class_7277<T> tooltipFactory, class_7303<T> valueTextGetter, class_7178<T> callbacks,
                      T defaultValue, Consumer<T> changeCallback) {
        this.text = class_2561.method_43471(key);
        this.tooltipFactory = tooltipFactory;
        this.valueTextGetter = valueTextGetter;
        this.callbacks = callbacks;
        this.defaultValue = defaultValue;
        this.changeCallback = changeCallback;
        this.value = defaultValue;
    }

    /** An on/off option. */
    public static class_7172<Boolean> method_41750(String key, class_7277<Boolean> tooltipFactory, boolean defaultValue,
                                                   Consumer<Boolean> changeCallback) {
        return new class_7172<>(key, tooltipFactory,
                (optionText, on) -> class_2561.method_43470(on ? "ON" : "OFF"),
                new class_7173<>(List.of(Boolean.TRUE, Boolean.FALSE), Codec.BOOL), defaultValue, changeCallback);
    }

    /** The same tooltip whatever the value. */
    public static <T> class_7277<T> method_42717(class_2561 text) {
        return value -> class_7919.method_47407(text);
    }

    public T method_41753() {
        return value;
    }

    /** Sets a valid value (an invalid one falls back to the default) and tells the callback of a change. */
    public void method_41748(T value) {
        T valid = callbacks.validate(value).orElse(defaultValue);
        if (!Objects.equals(this.value, valid)) {
            this.value = valid;
            changeCallback.accept(valid);
        }
    }

    /** "Caption: value", as the option's widget shows it. */
    public class_2561 label() {
        return class_2561.method_43470(text.getString() + ": " + valueTextGetter.toString(text, value).getString());
    }

    public class_7919 tooltip() {
        return tooltipFactory.apply(value);
    }

    /** A button showing the option; pressing it moves the option to its next value. */
    public class_339 createWidget(int x, int y, int width) {
        class_4185 button = class_4185.method_46430(label(), b -> {
            method_41748(callbacks.next(value));
            b.method_25355(label());
            b.method_47400(tooltip());
        }).method_46434(x, y, width, 20).method_46431();
        button.method_47400(tooltip());
        return button;
    }

    @Override
    public String toString() {
        return text.getString();
    }

    @FunctionalInterface
    public interface class_7277<T> {
        class_7919 apply(T value);
    }

    @FunctionalInterface
    public interface class_7303<T> {
        class_2561 toString(class_2561 optionText, T value);
    }

    /** Which values an option takes, how they are saved, and which comes after a value. */
    public interface class_7178<T> {
        Optional<T> validate(T value);

        Codec<T> codec();

        T next(T value);
    }

    /** One of a list of values, cycling through them in order. */
    public record class_7173<T>(List<T> values, Codec<T> codec) implements class_7178<T> {
        @Override
        public Optional<T> validate(T value) {
            return values.contains(value) ? Optional.of(value) : Optional.empty();
        }

        @Override
        public T next(T value) {
            return values.get((values.indexOf(value) + 1) % values.size());
        }
    }

    /** A whole number from min to max; stepping past max comes back to min. */
    public record class_7174(int minInclusive, int maxInclusive) implements class_7178<Integer> {
        @Override
        public Optional<Integer> validate(Integer value) {
            return value >= minInclusive && value <= maxInclusive ? Optional.of(value) : Optional.empty();
        }

        @Override
        public Codec<Integer> codec() {
            return Codec.DOUBLE.xmap(Double::intValue, Integer::doubleValue);
        }

        @Override
        public Integer next(Integer value) {
            return value >= maxInclusive ? minInclusive : value + 1;
        }
    }
}
