package me.ralrovio.chatcontrol.listeners;

import me.ralrovio.chatcontrol.managers.FileManager;
import me.ralrovio.chatcontrol.rules.Rule;
import me.ralrovio.chatcontrol.utilities.CompatUtil;
import me.ralrovio.chatcontrol.utilities.MessageUtil;
import me.ralrovio.chatcontrol.utilities.Utilities;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * All player-facing checks. Per-player state lives in Utilities maps keyed by Player: login
 * location, cooldown expirations and last chat and command. Joining overwrites the login location
 * entry.
 */
public class Listeners implements Listener {
    /**
     * Event for modifying the output of an anvil.
     *
     * @param e The {@link PrepareAnvilEvent} event
     */
    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent e) {
        // Get the anvil's filled text
        String renameText = e.getInventory().getRenameText();

        // If the renameText is not valid, skip the rule processing
        if (!MessageUtil.isStringValid(renameText)) {
            // Blank or otherwise invalid rename text leaves the anvil result untouched.
            return;
        }

        // Loops over all rules, only processing the ones that should check anvils
        for (Rule rule : Utilities.getInstance().getRules()) {
            // Only check rules that catch anvil messages
            if (rule.shouldCheckAnvils()) {
                // If the rule matched
                if (rule.match((Player) e.getView().getPlayer(), renameText)) {
                    // A matching rule that neither cancels nor replaces changes nothing, and later
                    // rules are still checked. Replacement cannot be written into the rename text
                    // here, so it is treated like cancellation.
                    if (rule.isCancelled() || rule.isReplaced()) {
                        // Replacements and cancellations both clear the anvil result
                        e.setResult(null);
                        // One cleared result is enough, so the first such rule ends the loop.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Event for interacting with books.
     *
     * @param e The {@link PlayerEditBookEvent} event
     */
    @EventHandler(ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent e) {
        // Get the books contents
        String bookContents = (e.getNewBookMeta().getTitle() + e.getNewBookMeta().getPages()).trim();

        // Loops over all rules, only processing the ones that catch books
        for (Rule rule : Utilities.getInstance().getRules()) {
            // Only check rules that catch book messages
            if (rule.shouldCheckBooks()) {
                // If the rule matched
                if (rule.match(e.getPlayer(), bookContents)) {
                    // The checked text is the title followed by the string form of the page list,
                    // so matches may span the title and the pages.
                    if (rule.isCancelled() || rule.isReplaced()) {
                        // Cancel the book signing and continue editing
                        e.setSigning(false);
                        // Signing is turned off as well as cancelled, so the book stays editable
                        // instead of becoming a signed book.
                        e.setCancelled(true);
                        // Resends the client's inventory so its copy of the book matches the
                        // unchanged server state.
                        e.getPlayer().updateInventory();
                        rule.sendResponse(e.getPlayer());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Event for all chat messages.
     *
     * @param e The {@link AsyncPlayerChatEvent} event
     */
    @EventHandler(ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent e) {
        // If chat cooldowns are enabled
        if (FileManager.getConfig().getInt("settings.cooldowns.chat", 0) > 0) {
            // If the player should not bypass the chat cool-down
            if (!e.getPlayer().hasPermission("chatcontrol.bypass.cooldown.chat")) {
                // If the player's chat is on cool-down
                if (Utilities.getInstance().getChatCooldown().containsKey(e.getPlayer())) {
                    // If the player's cool-down time is more than 0 remaining
                    if (Utilities.getInstance().getChatCooldownTime(e.getPlayer()) > 0) {
                        // The first message opens a window and passes. Messages inside the window
                        // are cancelled and shown the remaining time. Once it expires the next
                        // message passes and opens a new window.
                        e.setCancelled(true);
                        MessageUtil.message(e.getPlayer(),
                                MessageUtil.parseResponsePlaceholders(FileManager.getConfig()
                                        .getString("settings.cooldowns.response", "")),
                                Utilities.getInstance().getChatCooldownTime(e.getPlayer()));
                        // Skips the movement, uppercase and rule checks, and the message is not
                        // stored as recent chat.
                        return;
                    } else {
                        // If the player's cool-down has expired, open the next window
                        Utilities.getInstance().getChatCooldown().put(e.getPlayer(), Utilities.getInstance().getChatCooldownExpirationTime());
                    }
                } else {
                    // Add the player to the map with the expected time
                    Utilities.getInstance().getChatCooldown().put(e.getPlayer(), Utilities.getInstance().getChatCooldownExpirationTime());
                }
            }
        }

        // If the player has not moved since they have joined the server
        if (Utilities.getInstance().getLoginLocation().containsKey(e.getPlayer())) {
            // If the player should not bypass this feature
            if (!e.getPlayer().hasPermission("chatcontrol.bypass.movement.chat")) {
                // If block actions until moved is enabled
                if (FileManager.getConfig().getBoolean("settings.block-actions-until-moved.chat", false)) {
                    // If the players current location is the same as their login location, they have not moved
                    if (e.getPlayer().getLocation().equals(Utilities.getInstance().getLoginLocation().get(e.getPlayer()))) {
                        // Chat is blocked only while the login entry still exists and the location
                        // also equals the login location. A location change that never reached
                        // onMove lets chat through.
                        e.setCancelled(true);
                        MessageUtil.message(e.getPlayer(),
                                MessageUtil.parseResponsePlaceholders(FileManager.getConfig()
                                        .getString("settings.block-actions-until-moved.response", "")));
                        return;
                    }
                }
            }
        }

        // If the player should be checked for excessive uppercase
        if (FileManager.getConfig().getBoolean("settings.excessive-uppercase.chat", false)) {
            // If the player should not bypass this feature
            if (!e.getPlayer().hasPermission("chatcontrol.bypass.uppercase.chat")) {
                // If the configured percentage is at least 1%
                if (FileManager.getConfig().getInt("settings.excessive-uppercase.chat-percentage", 100) >= 1) {
                    // If the chat message has excessive uppercase
                    if (Utilities.getInstance().hasExcessiveUppercase(e.getMessage(), FileManager.getConfig()
                            .getInt("settings.excessive-uppercase.chat-percentage", 100))) {
                        // Inform the player
                        MessageUtil.message(e.getPlayer(),
                                MessageUtil.parseResponsePlaceholders(FileManager.getConfig()
                                        .getString("settings.excessive-uppercase.response", "")));
                        // Convert the chat message to lowercase
                        e.setMessage(e.getMessage().toLowerCase());
                    }
                }
            }
        }

        // Check rules
        for (Rule rule : Utilities.getInstance().getRules()) {
            // Rules run in list order, each receiving the message as left by the previous rule.
            // The event is passed along, so a rule may act on it directly, and later rules still
            // run.
            if (rule.shouldCheckChat()) {
                // Catch the rule
                e.setMessage(rule.catchRule(e.getPlayer(), e.getMessage(), e));
            }
        }

        // If formatting is enabled
        if (FileManager.getFormat().getBoolean("formatting.chat.enabled", false)) {
            // If vault formatting should happen
            if (Utilities.getInstance().shouldVaultFormat(e.getPlayer())) {
                // Format the group by their permission group
                e.setFormat(MessageUtil.formatChatMessage(FileManager.getFormat()
                        .getString("formatting.chat.group-formats." + CompatUtil.getVault().getPrimaryGroup(e.getPlayer())), e.getPlayer(), e.getMessage()));
            } else {
                // A global format should happen
                e.setFormat(MessageUtil.formatChatMessage(FileManager.getFormat()
                        .getString("formatting.chat.global-format", "{0}: {1}"), e.getPlayer(), e.getMessage()));
            }
        }
        // Add the players message to the recent map
        Utilities.getInstance().getRecentChat().put(e.getPlayer(), e.getMessage());
    }

    /**
     * Event for all commands executed by a player.
     *
     * @param e The {@link PlayerCommandPreprocessEvent} event
     */
    @EventHandler(ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent e) {
        // If command cooldowns are enabled
        if (FileManager.getConfig().getInt("settings.cooldowns.commands", 0) > 0) {
            // If the player should not bypass the commands cool-down
            if (!e.getPlayer().hasPermission("chatcontrol.bypass.cooldown.commands")) {
                // If the players command is on cool-down
                if (Utilities.getInstance().getCommandCooldown().containsKey(e.getPlayer())) {
                    // If the players cool-down time is more than 0 remaining
                    if (Utilities.getInstance().getCommandCooldownTime(e.getPlayer()) > 0) {
                        // Same window logic as chat. The command cooldown is tracked in its own
                        // map, so chat and commands never share a cooldown.
                        e.setCancelled(true);
                        MessageUtil.message(e.getPlayer(),
                                MessageUtil.parseResponsePlaceholders(FileManager.getConfig()
                                        .getString("settings.cooldowns.response", "")),
                                Utilities.getInstance().getCommandCooldownTime(e.getPlayer()));
                        // Skips the remaining checks and leaves the recent-command entry
                        // unchanged.
                        return;
                    } else {
                        // If the players cool-down has expired, open the next window
                        Utilities.getInstance().getCommandCooldown().put(e.getPlayer(), Utilities
                                .getInstance().getCommandCooldownExpirationTime());
                    }
                } else {
                    // Add the player to the map with the expected time
                    Utilities.getInstance().getCommandCooldown().put(e.getPlayer(), Utilities
                            .getInstance().getCommandCooldownExpirationTime());
                }
            }
        }

        // If the player has not moved since they have joined the server
        if (Utilities.getInstance().getLoginLocation().containsKey(e.getPlayer())) {
            // If the player should not bypass this feature
            if (!e.getPlayer().hasPermission("chatcontrol.bypass.movement.commands")) {
                // If block actions until moved is enabled
                if (FileManager.getConfig().getBoolean("settings.block-actions-until-moved.commands", false)) {
                    // If the players current location is the same as their login location, they have not moved
                    if (e.getPlayer().getLocation().equals(Utilities.getInstance().getLoginLocation().get(e.getPlayer()))) {
                        // Same movement rule as chat, but controlled by its own setting and bypass
                        // permission.
                        e.setCancelled(true);
                        MessageUtil.message(e.getPlayer(),
                                MessageUtil.parseResponsePlaceholders(FileManager.getConfig()
                                        .getString("settings.block-actions-until-moved.response", "")));
                        // The command is cancelled before any rule sees it.
                        return;
                    }
                }
            }
        }

        // If the player should be checked for excessive uppercase
        if (FileManager.getConfig().getBoolean("settings.excessive-uppercase.commands", false)) {
            // If the player should not bypass this feature
            if (!e.getPlayer().hasPermission("chatcontrol.bypass.uppercase.commands")) {
                // If the configured percentage is at least 1%
                if (FileManager.getConfig().getInt("settings.excessive-uppercase.command-percentage", 100) >= 1) {
                    // If the command has excessive uppercase (ignoring the command label)
                    if (Utilities.getInstance().hasExcessiveUppercase(e.getMessage().substring(e.getMessage()
                            .split(" ")[0].length()), FileManager.getConfig()
                            .getInt("settings.excessive-uppercase.command-percentage", 100))) {
                        // Inform the player
                        MessageUtil.message(e.getPlayer(),
                                MessageUtil.parseResponsePlaceholders(FileManager.getConfig()
                                        .getString("settings.excessive-uppercase.response", "")));
                        // Convert the command to lowercase
                        e.setMessage(e.getMessage().toLowerCase());
                    }
                }
            }
        }

        // Check rules
        for (Rule rule : Utilities.getInstance().getRules()) {
            // Whatever the rules return becomes the command line Bukkit dispatches. The uppercase
            // check above skipped the label, but the lowercasing applied to the whole line.
            if (rule.shouldCheckCommands()) {
                // Catch the rule
                e.setMessage(rule.catchRule(e.getPlayer(), e.getMessage(), e));
            }
        }
        // Add the players command to the recent map
        Utilities.getInstance().getRecentCommand().put(e.getPlayer(), e.getMessage());
    }

    /**
     * Event for all sign edits.
     *
     * @param e The {@link SignChangeEvent} event
     */
    @EventHandler(ignoreCancelled = true)
    public void onSignChange(SignChangeEvent e) {
        // Join the lines together
        String sign = (e.getLine(0) + e.getLine(1) + e.getLine(2) + e.getLine(3)).trim();

        // Loops over all rules, only processing the ones that catch signs
        for (Rule rule : Utilities.getInstance().getRules()) {
            // Only check rules that catch sign messages
            if (rule.shouldCheckSigns()) {
                // If the rule matched
                if (rule.match(e.getPlayer(), sign)) {
                    // The four lines were joined without separators, for example "ba" and "dword"
                    // give "badword", so words split across lines are still caught.
                    if (rule.isCancelled() || rule.isReplaced()) {
                        // Cancelling keeps the new text from being written to the sign.
                        e.setCancelled(true);
                        // If we should drop the sign when cancelled
                        if (Utilities.getInstance().shouldDropSign()) {
                            // Break the edited block
                            e.getBlock().breakNaturally();
                        }
                        // The response is sent whether or not the sign was broken.
                        rule.sendResponse(e.getPlayer());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Event for player login. This is only needed if block actions until moved is enabled.
     *
     * @param e The {@link PlayerJoinEvent} event
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Add the player to the login location map with their current location when they join the server
        Utilities.getInstance().getLoginLocation().put(e.getPlayer(), e.getPlayer().getLocation());
    }

    /**
     * Event for player logout.
     *
     * @param e The {@link PlayerQuitEvent} event
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Make sure the player is removed from the saved stats
        Utilities.getInstance().getLoginLocation().remove(e.getPlayer());
        // Recent messages are dropped on quit, so the maps only hold online players.
        Utilities.getInstance().getRecentChat().remove(e.getPlayer());
        Utilities.getInstance().getRecentCommand().remove(e.getPlayer());
    }

    /**
     * Event for player movement.
     *
     * @param e The {@link PlayerMoveEvent} event
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent e) {
        // We only want to check for an actual change in location
        if (e.getTo() != null && !e.getTo().equals(e.getFrom())) {
            // Remove the player from the map
            Utilities.getInstance().getLoginLocation().remove(e.getPlayer());
            // Runs at LOWEST priority and only for uncancelled moves. Location.equals also
            // compares yaw and pitch, so merely turning the head counts as moving and lifts the
            // chat and command block.
        }
    }
}
