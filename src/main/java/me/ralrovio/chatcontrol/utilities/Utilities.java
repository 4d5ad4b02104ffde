/*
 * Holds shared plugin state in a lazily created singleton: the parsed rule list, the uppercase
 * whitelist, and per-player maps for login location, cooldowns and recent chat or commands. The
 * player maps are WeakHashMaps, so an entry goes away once its Player object is no longer strongly
 * referenced. Cooldowns are stored as System.nanoTime deadlines and read back as whole seconds
 * left. The remaining methods are config-backed queries, including the excessive-uppercase test
 * used on chat text.
 */
package me.ralrovio.chatcontrol.utilities;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import me.ralrovio.chatcontrol.managers.FileManager;
import me.ralrovio.chatcontrol.rules.Rule;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Utilities {
    private static Utilities instance;

    private final ArrayList<Rule> rules = new ArrayList<>();
    private final ArrayList<String> excessiveUppercaseWhitelist = new ArrayList<>();

    private final WeakHashMap<Player, Location> loginLocation = new WeakHashMap<>();
    private final WeakHashMap<Player, Long> chatCooldown = new WeakHashMap<>();
    private final WeakHashMap<Player, Long> commandCooldown = new WeakHashMap<>();
    private final WeakHashMap<Player, String> recentChat = new WeakHashMap<>();
    private final WeakHashMap<Player, String> recentCommand = new WeakHashMap<>();

    public static Utilities getInstance() {
        // Created on the first call and reused by every later one.
        if (instance == null) instance = new Utilities();
        return instance;
    }

    public boolean metrics() {
        return FileManager.getConfig().getBoolean("settings.metrics", true);
    }

    public void populateRules() {
        if (rules.isEmpty()) {
            // One Rule is constructed per top-level key under rules.list. The empty-list guard
            // makes repeat calls do nothing until FileManager.reload clears the list.
            for (String section : FileManager.getRules().getConfigurationSection("rules.list").getKeys(false)) {
                new Rule(section);
            }
        }
    }

    public void populateExcessiveUppercaseWhitelist() {
        if (excessiveUppercaseWhitelist.isEmpty()) {
            excessiveUppercaseWhitelist.addAll(FileManager.getConfig().getStringList("settings.excessive-uppercase.whitelisted"));
        }
    }

    public boolean shouldVaultFormat(Player player) {
        // True only when Vault is present and the player's primary group has a non-blank format;
        // the null default makes a missing key count as invalid.
        return CompatUtil.vault() && MessageUtil.isStringValid(FileManager.getFormat().getString("formatting.chat.group-formats." + CompatUtil.getVault().getPrimaryGroup(player), null));
    }

    public ArrayList<Rule> getRules() { return rules; }
    public ArrayList<String> getExcessiveUppercaseWhitelist() { return excessiveUppercaseWhitelist; }
    public WeakHashMap<Player, Location> getLoginLocation() { return loginLocation; }
    public WeakHashMap<Player, Long> getChatCooldown() { return chatCooldown; }
    public WeakHashMap<Player, Long> getCommandCooldown() { return commandCooldown; }
    public WeakHashMap<Player, String> getRecentChat() { return recentChat; }
    public WeakHashMap<Player, String> getRecentCommand() { return recentCommand; }

    public long getChatCooldownExpirationTime() {
        // The deadline is now plus the configured seconds plus one. A setting of 3 gives now +
        // 4,000,000,000 ns, and the default of 0 still gives one second.
        return System.nanoTime() + TimeUnit.NANOSECONDS.convert((FileManager.getConfig().getInt("settings.cooldowns.chat", 0) + 1), TimeUnit.SECONDS);
    }

    public Integer getChatCooldownTime(Player player) {
        // Call only for players with a stored deadline, since the stored Long is unboxed. The
        // conversion truncates, so 2.7 s left reports 2, and Math.toIntExact throws if the value
        // exceeds int range.
        return Math.toIntExact(TimeUnit.SECONDS.convert(chatCooldown.get(player) - System.nanoTime(), TimeUnit.NANOSECONDS));
    }

    public long getCommandCooldownExpirationTime() {
        return System.nanoTime() + TimeUnit.NANOSECONDS.convert((FileManager.getConfig().getInt("settings.cooldowns.commands", 0) + 1), TimeUnit.SECONDS);
    }

    public Integer getCommandCooldownTime(Player player) {
        return Math.toIntExact(TimeUnit.SECONDS.convert(commandCooldown.get(player) - System.nanoTime(), TimeUnit.NANOSECONDS));
    }

    public boolean shouldDropSign() {
        return FileManager.getRules().getBoolean("rules.drop-signs", true);
    }

    /**
     * percentageLimit is a whole-number percentage of counted characters that are uppercase.
     */
    public boolean hasExcessiveUppercase(String input, int percentageLimit) {
        input = ChatColor.stripColor(input);

        if (input == null || input.isEmpty()) return false;

        // Entries are read fresh from config on each call and used as case-insensitive regular
        // expressions, so every match is removed before counting.
        for (String entry : FileManager.getConfig().getStringList("settings.excessive-uppercase.whitelisted"))
            input = input.replaceAll("(?i)" + entry, "");

        if (FileManager.getConfig().getBoolean("settings.excessive-uppercase.ignore-usernames", false))
            for (Player player : Bukkit.getOnlinePlayers()) input = input.replace(player.getName(), "");

        if (FileManager.getConfig().getBoolean("settings.excessive-uppercase.strip-characters", true))
            input = input.replaceAll("[^a-zA-Z]", "");

        // Text shorter than the minimum (default 6) after stripping never counts as excessive.
        if (input.length() < FileManager.getConfig().getInt("settings.excessive-uppercase.minimum-length", 6)) return false;

        int uppercase = 0;

        for (int i = 0; i < input.length(); i++) {
            if (Character.isLetter(input.charAt(i)) && Character.isUpperCase(input.charAt(i))) uppercase++;
        }

        // Integer division truncates. With stripping on, "HELLO world" becomes "HELLOworld": 5 of
        // 10 gives 50, which passes a limit of 50. With stripping off, the space counts too, and
        // 500/11 gives 45.
        return ((uppercase * 100) / input.length()) >= percentageLimit;
    }

    public String stripExcessiveUppercase(String input) {
        return input;
    }
}
