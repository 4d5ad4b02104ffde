// Stand-in for the Bukkit API's PluginDescriptionFile: name, version, main class and commands of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    public PluginDescriptionFile(String name, String version, String main) {
        this(name, version, main, Map.of());
    }

    public PluginDescriptionFile(InputStream stream) {
        this(new Yaml().<Map<String, Object>>load(stream));
    }

    @SuppressWarnings("unchecked")
    private PluginDescriptionFile(Map<String, Object> yml) {
        this(String.valueOf(yml.get("name")), String.valueOf(yml.get("version")), String.valueOf(yml.get("main")),
                (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of()));
    }

    private PluginDescriptionFile(String name, String version, String main, Map<String, Map<String, Object>> commands) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = commands;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
