/*
 * Runs the chat clear for /clearchat through MessageUtil, which handles what is cleared and
 * announced, and offers "silent" as the only completion for the first argument.
 */
package me.ralrovio.chatcontrol.commands;

import java.util.ArrayList;
import java.util.List;

import me.ralrovio.chatcontrol.utilities.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /clearchat. "/clearchat silent" (or "-s") clears the chat without the announcement.
 */
public class ClearChat implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // Silent only when the first argument is "silent" or "-s" in any case, e.g. "SILENT".
        // Later arguments are ignored, and no arguments gives the announced clear.
        MessageUtil.clearChat(sender, args.length > 0 && args[0].matches("(?i)silent|-s"));
        // Returning true tells Bukkit that the command was handled, so it does not print the usage
        // message.
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // Case-insensitive prefix match: "S" or "" gives ["silent"]. Second and later
            // arguments get no completions.
            StringUtil.copyPartialMatches(args[0], List.of("silent"), completions);
        }
        return completions;
    }
}
