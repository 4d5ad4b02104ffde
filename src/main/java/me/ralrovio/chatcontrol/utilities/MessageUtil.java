/*
 * Builds and sends player-facing text. The send methods drop blank input, apply MessageFormat
 * arguments only when some are given, then translate colour codes. formatChatMessage merges a chat
 * template with a player's message: the template gets placeholders and every colour code, while
 * the message keeps only the codes the player holds permissions for. Other helpers flood chat to
 * clear it, fill player-name placeholders, and map "{@key}" responses to entries in the language
 * file.
 */
package me.ralrovio.chatcontrol.utilities;

import java.text.MessageFormat;
import java.util.regex.Pattern;

import me.ralrovio.chatcontrol.lib.microlib.messaging.MessageUtils;
import me.ralrovio.chatcontrol.managers.FileManager;
import me.clip.placeholderapi.PlaceholderAPI;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageUtil {
    private final static Pattern COLOR_CODE_PATTERN = Pattern.compile("&([\\da-fr])", Pattern.CASE_INSENSITIVE);
    private final static Pattern FORMAT_CODE_PATTERN = Pattern.compile("&([k-o])", Pattern.CASE_INSENSITIVE);

    public static void message(Player player, String message, Object... replacements) {
        // Null, empty and whitespace-only strings are dropped silently, so a blank language entry
        // disables that message.
        if (!isStringValid(message)) return;

        // Without arguments the text skips MessageFormat, so braces and apostrophes in it pass
        // through unchanged.
        if (replacements != null && replacements.length > 0) {
            message = MessageFormat.format(message, replacements);
        }

        player.sendMessage(MessageUtils.colorizeAll(message));
    }

    public static void message(CommandSender sender, String message, Object... replacements) {
        if (!isStringValid(message)) return;

        if (replacements != null && replacements.length > 0) {
            message = MessageFormat.format(message, replacements);
        }

        sender.sendMessage(MessageUtils.colorizeAll(message));
    }

    public static void broadcast(String message, Object... replacements) {
        if (!isStringValid(message)) return;

        if (replacements != null && replacements.length > 0) {
            message = MessageFormat.format(message, replacements);
        }

        Bukkit.broadcastMessage(MessageUtils.colorizeAll(message));
    }

    public static String formatChatMessage(String input, Player player, String message) {
        // Player placeholders are filled first, and PlaceholderAPI runs only when CompatUtil
        // reports it available.
        input = parsePlayerPlaceholders(player, input);

        if (CompatUtil.papi()) {
            input = PlaceholderAPI.setPlaceholders(player, input);
        }

        // Escape percent signs so the result is safe to use as a format string.
        input = input.replace("%", "%%");
        message = message.replace("%", "%%");

        // The player's text is merged in last, so any "{player-name}" or PlaceholderAPI tokens
        // inside it are never expanded.
        input = MessageUtils.colorizeAll(input);
        message = parseCodes(player, message);

        return input.replace("{message}", message);
    }

    public static void clearChat(CommandSender sender, boolean silent) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (!p.hasPermission("chatcontrol.bypass.clear")) {
                // Four coloured newlines repeated 69 times push 276 blank lines into each player's
                // chat. Holders of chatcontrol.bypass.clear keep their history.
                p.sendMessage(StringUtils.repeat(MessageUtils.colorizeStandardCodes("&0\n&8\n&7\n&f\n"), 69));
            }
        }

        // Argument {0} is the sender's display name for players, or the language file's console
        // label for anything else.
        if (!silent) broadcast(FileManager.getLanguage("language.commands.clearchat.loud"), ((sender instanceof Player) ? ((Player) sender).getDisplayName() : FileManager.getLanguage("language.commands.clearchat.console")));
    }

    public static String parsePlayerPlaceholders(Player player, String input) {
        return input.replace("{player-name}", player.getName()).replace("{player-display-name}", player.getDisplayName());
    }

    public static String parseResponsePlaceholders(String input) {
        // "{@spam}" becomes "spam" via substring(2, length-1) and resolves to
        // language.responses.spam; any other text is returned as is.
        if (input.startsWith("{@") && input.endsWith("}")) {
            input = input.substring(2, input.length() - 1);
            return FileManager.getLanguage("language.responses." + input);
        }
        return input;
    }

    public static boolean isStringValid(String input) {
        // Rejects strings made only of whitespace as well as null and empty ones.
        return input != null && !input.isEmpty() && !StringUtils.isWhitespace(input);
    }

    public static String parseCodes(Player player, String input) {
        // Each match is decided by its own permission, so mixed codes in one message are judged one
        // by one.
        input = COLOR_CODE_PATTERN.matcher(input).replaceAll(match -> (player.hasPermission("chatcontrol.color." + match.group(1)) ? "§$1" : "&$1"));

        // This runs after the colour pass; "§" output is not matched again because the pattern
        // needs "&".
        input = FORMAT_CODE_PATTERN.matcher(input).replaceAll(match -> (player.hasPermission("chatcontrol.format." + match.group(1)) ? "§$1" : "&$1"));

        return input;
    }
}
