// Stand-in for the Bukkit API's PluginDescriptionFile: name, version, main class and commands of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(String name, String version, String main) {
        yml = Map.of("name", name, "version", version, "main", main);
    }

    public PluginDescriptionFile(InputStream stream) {
        // Unlike Bukkit, nothing is checked; a missing name, version or main reads back as "null".
        yml = new Yaml().load(stream);
    }

    public String getName() { return String.valueOf(yml.get("name")); }
    public String getVersion() { return String.valueOf(yml.get("version")); }
    public String getMain() { return String.valueOf(yml.get("main")); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
    }
}
