package me.ralrovio.chatcontrol.rules;

import java.util.List;
import java.util.regex.Pattern;

import me.ralrovio.chatcontrol.managers.FileManager;
import me.ralrovio.chatcontrol.utilities.MessageUtil;
import me.ralrovio.chatcontrol.utilities.Utilities;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * One filter rule of "rules.list" in rules.yml. Creating a rule adds it to the cached rule list.
 */
public class Rule {
    private final String name;
    private final Pattern pattern;
    private final List<String> checks;
    private final boolean cancel;
    private final String replace;
    private final String response;

    public Rule(String name) {
        String path = "rules.list." + name + ".";

        this.name = name;
        // An unset match gives an empty pattern, which find() reports in every text. A malformed
        // pattern throws here, while the rule is being built.
        this.pattern = Pattern.compile(FileManager.getRules().getString(path + "match", ""));
        this.checks = FileManager.getRules().getStringList(path + "check");
        this.cancel = FileManager.getRules().getBoolean(path + "cancel", false);
        // There is no default, so an unset replace stays null and isReplaced() decides.
        this.replace = FileManager.getRules().getString(path + "replace");
        this.response = FileManager.getRules().getString(path + "response", "");

        // Registration is a side effect, so each construction adds another entry.
        Utilities.getInstance().getRules().add(this);
    }

    public boolean shouldCheckChat() { return checks.contains("chat"); }
    public boolean shouldCheckCommands() { return checks.contains("commands"); }
    public boolean shouldCheckSigns() { return checks.contains("signs"); }
    public boolean shouldCheckBooks() { return checks.contains("books"); }
    public boolean shouldCheckAnvils() { return checks.contains("anvils"); }

    /**
     * Whether the pattern is found in the text, for a player without this rule's bypass permission.
     */
    public boolean match(Player player, String input) {
        // find() matches anywhere in the text. The bypass permission follows the rule name, e.g.
        // "chatcontrol.bypass.rule.swearing".
        return pattern.matcher(input).find() && !player.hasPermission("chatcontrol.bypass.rule." + name);
    }

    public boolean isCancelled() { return cancel; }
    public boolean isReplaced() { return MessageUtil.isStringValid(replace); }

    public void sendResponse(Player player) {
        MessageUtil.message(player, MessageUtil.parseResponsePlaceholders(response));
    }

    /**
     * When the rule matches, cancels the event if it should, replaces every match if a replacement is
     * set and sends the response.
     *
     * @return the message as the rule left it
     */
    public String catchRule(Player player, String message, Cancellable event) {
        if (!match(player, message)) return message;

        // Cancelling does not stop the rest: the text is still replaced and the response still
        // sent.
        if (cancel) event.setCancelled(true);
        // replaceAll reads "$" and "\" in the replacement as group references and escapes.
        if (isReplaced()) message = pattern.matcher(message).replaceAll(replace);
        sendResponse(player);

        return message;
    }
}
