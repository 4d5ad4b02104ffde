// Stand-in for the Bukkit API's PluginCommand: a command that plugin.yml declares, with its permission and aliases.
package org.bukkit.command;

import java.util.List;
import java.util.Map;

public class PluginCommand extends Command {
    private final String permission;
    private final List<String> aliases;
    private CommandExecutor executor;
    private TabCompleter completer;

    @SuppressWarnings("unchecked")
    public PluginCommand(String name, Map<String, Object> info) {
        super(name);
        permission = (String) info.get("permission");
        aliases = (List<String>) info.getOrDefault("aliases", List.of());
    }

    public List<String> getAliases() { return aliases; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("§cYou do not have permission to use this command.");
            return true;
        }
        // A false result is only returned; Bukkit's PluginCommand also sends the usage message
        // then.
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        // A missing completer gives an empty list, where Bukkit falls back to online player names.
        return completer == null ? List.of() : completer.onTabComplete(sender, this, label, args);
    }
}
