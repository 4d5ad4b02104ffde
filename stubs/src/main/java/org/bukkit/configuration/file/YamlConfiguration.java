// Stand-in for the Bukkit API's YamlConfiguration, on snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException ignored) {
        }
        return config;
    }

    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> loaded = new Yaml().load(reader);
            map = loaded == null ? new LinkedHashMap<>() : loaded;
        } catch (YAMLException e) {
            // Bukkit throws InvalidConfigurationException for bad YAML, not IOException.
            throw new IOException("Invalid YAML in " + file, e);
        }
    }

    /**
     * Defaults reach the values only when save runs with copyDefaults on, as the getters never
     * read them.
     */
    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public YamlConfigurationOptions options() { return options; }

    public void save(File file) throws IOException {
        if (options.copyDefaults) defaults.forEach((path, value) -> { if (!isSet(path)) set(path, value); });
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : options.header.replaceAll("(?m)^", "# ") + "\n";
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dumper).dump(map));
    }
}
