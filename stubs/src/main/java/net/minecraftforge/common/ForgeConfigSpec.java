// Stand-in for Forge's ForgeConfigSpec (net.minecraftforge.common.ForgeConfigSpec): values keep their default, their check
// (type, range, list elements), its path of sections and the value set; the loader sets them from the config's .toml file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Host side: each value the file's config sets (by its section path) is taken, checked like set; the rest keep theirs. */
    public void load(UnmodifiableConfig config) {
        // Each file value is checked alone and only in memory here: an unaccepted one falls back
        // to its default and nothing is written back, whereas Forge corrects the whole config and
        // saves the corrected file.
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (raw != null) value.setRaw(raw);
        }
    }

    public static final class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment lines are dropped in this stub, unlike Forge, which writes them above the
         * value in the config file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String name) {
            sections.add(name);
            return this;
        }

        public Builder pop() {
            if (sections.isEmpty()) throw new IllegalArgumentException("pop() without push()");
            sections.remove(sections.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            value.path.addAll(sections);
            value.path.add(name);
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(name, new EnumValue<>(defaultValue));
        }

        public <T> ConfigValue<T> defineInList(String name, T defaultValue, Collection<? extends T> acceptableValues) {
            return add(name, new ConfigValue<>(defaultValue, acceptableValues::contains));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<>(defaultValue, v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            if (!sections.isEmpty()) throw new IllegalStateException("push() without pop()");
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        final List<String> path = new ArrayList<>();
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /** The file's value as this value's type (TOML numbers come as Integer, Long or Double). */
        Object adapt(Object raw) {
            return raw;
        }

        @SuppressWarnings("unchecked")
        void setRaw(Object raw) {
            Object adapted = adapt(raw);
            value = validator.test(adapted) ? (T) adapted : defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        /** A value the spec does not accept (wrong type, out of range) is corrected to the default, as Forge does. */
        public void set(T next) {
            // Forge's set stores the value in the config as given, without this check, so this
            // fallback to the default happens only in this stub.
            value = validator.test(next) ? next : defaultValue;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, v -> v instanceof Boolean);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }

        @Override Object adapt(Object raw) {
            return raw instanceof Number n && n.longValue() == n.intValue() && !(raw instanceof Double) ? n.intValue() : raw;
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, v -> v instanceof Double d && d >= min && d <= max);
        }

        @Override Object adapt(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : raw;
        }
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(E defaultValue) {
            super(defaultValue, defaultValue.getDeclaringClass()::isInstance);
        }

        /** An enum is written by its name, in any case. */
        @Override Object adapt(Object raw) {
            for (E constant : get().getDeclaringClass().getEnumConstants()) if (constant.name().equalsIgnoreCase(String.valueOf(raw))) return constant;
            return raw;
        }
    }
}
