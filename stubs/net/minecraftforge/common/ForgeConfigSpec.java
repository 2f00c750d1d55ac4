// Stand-in for Forge: config spec, values and their TOML files.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String[]> sections;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String[]> sections) {
        this.values = values;
        this.sections = sections;
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    /** Host side: reads the TOML file (missing or unparsable counts as empty), then writes it back whole. */
    public void load(Path file) {
        CommentedConfig read = TomlFormat.newConfig();
        if (Files.exists(file)) {
            try {
                read = new TomlParser().parse(Files.readString(file));
            } catch (ParsingException | IOException e) {
                read = TomlFormat.newConfig();
            }
        }
        for (ConfigValue<?> value : values) {
            value.load(read.get(value.path));
        }
        this.file = file;
        save();
    }

    private void save() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        sections.forEach((path, comment) -> {
            out.set(path, out.createSubConfig());
            if (comment != null) {
                out.setComment(path, String.join("\n", comment));
            }
        });
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.value);
            if (value.comment != null) {
                out.setComment(value.path, String.join("\n", value.comment));
            }
        }
        TomlWriter writer = new TomlWriter();
        writer.setWriteTableInlinePredicate(table -> false);
        writer.write(out, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String[]> sections = new LinkedHashMap<>();
        private String[] comment;

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            List<String> key = List.copyOf(path);
            if (comment != null || !sections.containsKey(key)) {
                sections.put(key, comment);
            }
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(keyPath(key), comment, def));
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(new IntValue(keyPath(key), comment, def, min, max));
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(keyPath(key), comment, def, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values), new LinkedHashMap<>(sections));
        }

        private List<String> keyPath(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String[] comment;
        private final T def;
        private final Function<Object, T> check;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, String[] comment, T def, Function<Object, T> check) {
            this.path = path;
            this.comment = comment;
            this.def = def;
            this.check = check;
            this.value = def;
        }

        public T get() {
            // Before any load this gives the default, while Forge's get throws
            // IllegalStateException when the config is not loaded yet.
            return value;
        }

        public void set(T value) {
            this.value = value;
            // Once the spec has been loaded, every set rewrites the whole file at once. Forge's
            // set only changes the value in memory, and the file is written when save is called.
            if (spec != null && spec.file != null) {
                spec.save();
            }
        }

        private void load(Object raw) {
            T checked = check.apply(raw);
            value = checked != null ? checked : def;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String[] comment, boolean def) {
            super(path, comment, def, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String[] comment, int def, int min, int max) {
            super(path, comment, def, raw -> {
                if (!(raw instanceof Integer || raw instanceof Long)) {
                    return null;
                }
                long n = ((Number) raw).longValue();
                return n >= min && n <= max ? (int) n : null;
            });
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String[] comment, double def, double min, double max) {
            super(path, comment, def, raw -> {
                if (!(raw instanceof Double || raw instanceof Integer || raw instanceof Long)) {
                    return null;
                }
                double d = ((Number) raw).doubleValue();
                return d >= min && d <= max ? d : null;
            });
        }
    }
}
