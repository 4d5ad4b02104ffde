/*
 * Handles the chatcontrol command. No argument or an unknown one sends the info text, "help" or
 * "?" sends the help text, and "reload" or "rl" reloads the files and then sends a confirmation.
 * Tab completion offers those two sub-commands for the first argument only.
 */
package me.ralrovio.chatcontrol.commands;

import java.util.ArrayList;
import java.util.List;

import me.ralrovio.chatcontrol.managers.FileManager;
import me.ralrovio.chatcontrol.utilities.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public class ChatControl implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (args.length == 0) {
            MessageUtil.message(sender, FileManager.getCommandLanguage("chatcontrol.info", label));
        } else if (args[0].matches("(?i)help|\\?")) {
            MessageUtil.message(sender, FileManager.getCommandLanguage("chatcontrol.help", label));
        } else if (args[0].matches("(?i)reload|rl")) {
            FileManager.reload();
            MessageUtil.message(sender, FileManager.getCommandLanguage("chatcontrol.reloaded", label));
        } else {
            MessageUtil.message(sender, FileManager.getCommandLanguage("chatcontrol.info", label));
        }
        // Returning true on every path means Bukkit never prints the command's usage line.
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        List<String> commands = new ArrayList<>();
        List<String> completions = new ArrayList<>();

        // Show all possible sub-commands
        if (args.length == 1) {
            commands.add("help");
            commands.add("reload");
            // This keeps the entries that start with the typed text, ignoring case, so "re" yields
            // only "reload" and an empty argument yields both.
            StringUtil.copyPartialMatches(args[0], commands, completions);
        }
        // For any argument position other than the first, the list stays empty and no suggestions
        // are shown.
        return completions;
    }
}
