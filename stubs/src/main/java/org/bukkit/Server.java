// Stand-in for the Minecraft server (the host): it loads plug-ins, keeps the online players, turns what
// players do into events and dispatches commands. The example server and the tests drive it.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    /**
     * Runs each task at once on the calling thread, whereas Bukkit's scheduler runs tasks on a
     * later tick or on another thread.
     */
    private final BukkitScheduler scheduler = (plugin, task) -> {
        task.run();
        return new BukkitTask() { };
    };
    private final CommandSender console = new CommandSender("console", Set.of("*"));
    private final File pluginsFolder;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public Collection<Player> getOnlinePlayers() { return players; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }

    public Player getPlayer(String name) {
        // Needs the exact name, case included, whereas Bukkit's getPlayer(String) also matches a
        // case-insensitive prefix of an online player's name.
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    public int broadcastMessage(String message) {
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    /** Enables the Vault (with its Permission service) and PlaceholderAPI stand-ins, then the plug-in whose plugin.yml the loader holds. */
    public JavaPlugin start(ClassLoader loader) throws IOException, ReflectiveOperationException {
        enable(new JavaPlugin() {
            @Override
            public void onEnable() { servicesManager.register(Permission.class, new Permission()); }
        }, new PluginDescriptionFile("Vault", "1.7", Permission.class.getName()));
        enable(new JavaPlugin(), new PluginDescriptionFile("PlaceholderAPI", "2.11", PlaceholderAPI.class.getName()));
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml in the plug-in");
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            enable(plugin, description);
            return plugin;
        }
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(description, new File(pluginsFolder, description.getName()));
        for (String name : description.getCommands().keySet()) {
            PluginCommand command = plugin.getCommand(name);
            commands.put(name, command);
            command.getAliases().forEach(alias -> commands.put(alias, command));
        }
        pluginManager.enablePlugin(plugin);
    }

    /** The player comes online at the spawn point. */
    public Player join(String name, String... permissions) {
        Player player = new Player(name, Set.of(permissions), new Location(0, 64, 0));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /** The player steps one block east, unless the move is cancelled. */
    public PlayerMoveEvent move(Player player) {
        Location from = player.getLocation();
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(from.x() + 1, from.y(), from.z()));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) player.setLocation(event.getTo());
        return event;
    }

    /** Unless cancelled, the chat line goes to everyone in the format the event was left with. */
    public AsyncPlayerChatEvent chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) broadcastMessage(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
        return event;
    }

    /** Unless cancelled, the line as the event left it ("/" and all) is dispatched as the player's command. */
    public PlayerCommandPreprocessEvent command(Player player, String line) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) dispatchCommand(player, event.getMessage().substring(1));
        return event;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        // Only names and aliases from enabled plug-ins' plugin.yml are known here. A server's own
        // commands, such as msg, do not exist, so they get "Unknown command".
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last argument of the command line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
