// Stand-in for the Bukkit API's JavaPlugin: description, data folder, commands and bundled resources of a plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    /** Called by the host once, before the plug-in is enabled. */
    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
        // A plain Logger named after the plug-in, not Bukkit's PluginLogger, which prefixes each
        // message.
        logger = Logger.getLogger(description.getName());
        description.getCommands().forEach((name, info) -> commands.put(name, new PluginCommand(name, info == null ? Map.of() : info)));
    }

    public void onEnable() { }

    public void onDisable() { }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) onEnable();
            else onDisable();
        }
    }

    public final boolean isEnabled() { return enabled; }
    public final File getDataFolder() { return dataFolder; }
    public final PluginDescriptionFile getDescription() { return description; }
    public final Logger getLogger() { return logger; }

    /** The command plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        // Returns silently, where Bukkit logs a warning that the file already exists.
        if (out.exists() && !replace) return;
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), in.readAllBytes());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out, e);
        }
    }
}
