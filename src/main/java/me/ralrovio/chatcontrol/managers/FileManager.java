/*
 * Loads and serves the plugin's four YAML files (configuration, format, language, rules) through
 * static handles. init must run before any getter, because it creates the file objects and then
 * calls reload. reload empties the rule and uppercase-whitelist caches in Utilities, loads every
 * file, and then rebuilds those caches from the fresh contents. The language lookups never return
 * null: a missing key yields a message that names the full path.
 */
package me.ralrovio.chatcontrol.managers;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import me.ralrovio.chatcontrol.Main;
import me.ralrovio.chatcontrol.lib.microlib.files.YamlConfigFile;
import me.ralrovio.chatcontrol.utilities.Utilities;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class FileManager {
    /**
     * Read once when the class is initialized, so Main.get() must already return the plugin by the
     * time any member here is first touched.
     */
    private static final JavaPlugin plugin = Main.get();

    private static YamlConfigFile config;
    private static YamlConfigFile format;
    private static YamlConfigFile language;
    private static YamlConfigFile rules;

    public static void init() {
        // All four files resolve against the plugin's data folder.
        config = new YamlConfigFile(plugin, new File(plugin.getDataFolder(), "configuration.yml"));
        format = new YamlConfigFile(plugin, new File(plugin.getDataFolder(), "format.yml"));
        language = new YamlConfigFile(plugin, new File(plugin.getDataFolder(), "language.yml"));
        rules = new YamlConfigFile(plugin, new File(plugin.getDataFolder(), "rules.yml"));

        reload();
    }

    /**
    * Reloads every config file and rebuilds the cached rules and uppercase whitelist.
    */
    public static void reload() {
        // Clearing has to happen first, because populateRules and
        // populateExcessiveUppercaseWhitelist fill their lists only when they are empty; without
        // the clear, a reload would keep the old rules.
        Utilities.getInstance().getRules().clear();
        Utilities.getInstance().getExcessiveUppercaseWhitelist().clear();

        // One try covers all four loads, so an IOException stops the loads after the failing file.
        // The trace is printed and the caches are still rebuilt.
        try {
            config.load();
            format.load();
            language.load();
            rules.load();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Utilities.getInstance().populateRules();
        Utilities.getInstance().populateExcessiveUppercaseWhitelist();
    }

    public static YamlConfiguration getConfig() {
        return config.getConfig();
    }

    public static YamlConfiguration getFormat() {
        return format.getConfig();
    }

    public static YamlConfiguration getLanguage() {
        return language.getConfig();
    }

    public static YamlConfiguration getRules() {
        return rules.getConfig();
    }

    /**
     * The fallback text means callers can send the result directly without a null check.
     */
    public static String getLanguage(String path) {
        String result = getLanguage().getString(path);

        if (result == null) result = "Missing key in 'language.yml': '" + path + "'";

        return result;
    }

    public static String getCommandLanguage(String path, String label) {
        String result = getLanguage().getString("language.commands." + path);

        if (result == null) result = "Missing key in 'language.yml': 'language.commands." + path + "'";

        // Placeholders are filled after the lookup; for example, label "cc" turns "{label}" into
        // "cc", and "{version}" takes the resolved version prefix.
        return result.replace("{prefix}", getPrefix("chatcontrol")).replace("{version}", getPrefix("version")).replace("{label}", label);
    }

    public static String getPrefix(String path) {
        String result = getLanguage().getString("language.prefixes." + path);

        if (result == null) result = "Missing key in 'language.yml': 'language.prefixes." + path + "'";
        // Only the version prefix is run through MessageFormat, with the plugin's description
        // version as argument {0}; "v{0}" with version 2.1 gives "v2.1".
        if (path.equalsIgnoreCase("version")) result = MessageFormat.format(result, Main.get().getDescription().getVersion());

        return result;
    }
}
