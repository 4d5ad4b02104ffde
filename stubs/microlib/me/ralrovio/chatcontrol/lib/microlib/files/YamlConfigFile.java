// Replacement for MicroLib's YamlConfigFile, which is not served: a YAML file in the plug-in's data
// folder, written from the plug-in's bundled resource of that name when it is missing.
package me.ralrovio.chatcontrol.lib.microlib.files;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class YamlConfigFile {
    private final JavaPlugin plugin;
    private final File file;
    private final YamlConfiguration config = new YamlConfiguration();

    public YamlConfigFile(JavaPlugin plugin, File file) {
        this.plugin = plugin;
        this.file = file;
    }

    public void load() throws IOException {
        if (!file.exists()) plugin.saveResource(file.getName(), false);
        config.load(file);
    }

    public YamlConfiguration getConfig() {
        return config;
    }
}
