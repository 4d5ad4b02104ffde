package me.ralrovio.chatcontrol;

import me.ralrovio.chatcontrol.commands.ChatControl;
import me.ralrovio.chatcontrol.commands.ClearChat;
import me.ralrovio.chatcontrol.listeners.Listeners;
import me.ralrovio.chatcontrol.managers.FileManager;
import me.ralrovio.chatcontrol.utilities.CompatUtil;
import me.ralrovio.chatcontrol.utilities.Utilities;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It must initialize the file manager and CompatUtil before registering
 * listeners and commands, because those read config and rules through them.
 */
public class Main extends JavaPlugin {
    /**
     * Set only in onEnable, so get() returns null until the plugin has been enabled.
     */
    private static Main instance;

    /**
     * Gets the plugins singleton instance
     *
     * @return Plugin singleton instance
     */
    public static Main get() {
        // Null before onEnable has run.
        return instance;
    }

    /**
     * Runs once the plugin is enabled
     */
    public void onEnable() {
        // Set plugin instance
        instance = this;

        // Initialize the file manager
        FileManager.init();

        // Initialize CompatUtil
        CompatUtil.init();

        // If metrics is enabled
        if (Utilities.getInstance().metrics()) {
            // Initialize bStats
            new Metrics(this, 13596);
        }

        // Register event listeners
        Bukkit.getPluginManager().registerEvents(new Listeners(), Main.get());

        // Register commands
        registerCommand(getCommand("chatcontrol"), new ChatControl(), this);
        // A missing command disables the plugin, but the remaining registrations in onEnable still
        // run afterwards.
        registerCommand(getCommand("clearchat"), new ClearChat(), this);
    }

    /**
     * A generic method to handle registering commands and set their executors and tab completers. If the command
     * is null, the plugin is disabled instead.
     *
     * @param pluginCommand  command being registered
     * @param commandHandler class that implements executor and tab completer interfaces
     * @param plugin         plugin class for the command
     * @param <T>            instance that implements CommandExecutor and TabCompleter
     */
    private <T extends CommandExecutor & TabCompleter> void registerCommand(PluginCommand pluginCommand,
                                                                            T commandHandler, JavaPlugin plugin) {
        // If the command does not exist, disable the plugin
        if (pluginCommand == null) {
            // getCommand returns null when the name is not declared in the plugin descriptor. Such
            // a command could get no executor, so the whole plugin is turned off rather than
            // running half-registered.
            Bukkit.getPluginManager().disablePlugin(plugin);
        } else {
            // Register our executor
            pluginCommand.setExecutor(commandHandler);

            // Register our tab completer
            pluginCommand.setTabCompleter(commandHandler);
        }
    }
}
