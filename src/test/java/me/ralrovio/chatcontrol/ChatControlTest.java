/*
 * Drives the enabled plug-in end to end and checks the messages, event outcomes and files it
 * produces. One server and one plug-in serve every test, so the configuration and Utilities'
 * static maps are shared. Each test therefore joins fresh, uniquely named players through
 * player(), which keeps cooldowns and message lists apart. A test that changes shared
 * configuration restores it in a finally block. Assertions read what a receiver was sent, mostly
 * its latest message through last().
 */
package me.ralrovio.chatcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import me.ralrovio.chatcontrol.commands.ChatControl;
import me.ralrovio.chatcontrol.commands.ClearChat;
import me.ralrovio.chatcontrol.managers.FileManager;
import me.ralrovio.chatcontrol.utilities.MessageUtil;
import me.ralrovio.chatcontrol.utilities.Utilities;

import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the plug-in as the server loads it: the stand-in host enables Vault, PlaceholderAPI and then
 * ChatControl once for the whole class, and each test acts through players, events and commands.
 */
class ChatControlTest {
    /**
     * Each plug-in gets a subfolder named after it, e.g. ChatControl/ for the files the first test
     * expects.
     */
    private static final File PLUGINS = new File("target/test-server/plugins");
    private static Server server;
    private static JavaPlugin plugin;
    /**
     * Only grows, so the generated names P1, P2, … never repeat across tests, whatever order they
     * run in.
     */
    private static int joined;

    @BeforeAll
    static void enable() throws Exception {
        if (PLUGINS.exists()) {
            try (Stream<Path> files = Files.walk(PLUGINS.toPath())) {
                // Reverse order visits children before their folder, so each folder is already
                // empty when it is deleted. The plug-in then writes its default files afresh.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        server = new Server(PLUGINS);
        // Also loads the plugin.yml found on the test class path and returns the plug-in built
        // from its main class.
        plugin = server.start(ChatControlTest.class.getClassLoader());
    }

    /** A new player who has moved since joining, so that only the check under test applies. */
    private static Player player(String... permissions) {
        // Pre-increment: the first call joins "P1".
        Player player = server.join("P" + ++joined, permissions);
        server.move(player);
        return player;
    }

    private static String last(CommandSender sender) {
        // Throws IndexOutOfBoundsException when the sender has received nothing yet.
        return sender.getMessages().get(sender.getMessages().size() - 1);
    }

    private static <T extends Event> T call(T event) {
        // Returns the same event, so the test can read what the listeners left on it.
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void enableWritesTheFilesAndRegistersTheCommands() {
        for (String file : List.of("configuration.yml", "format.yml", "language.yml", "rules.yml")) {
            // The file name is the assertion message, so a failure names the missing file.
            assertTrue(new File(PLUGINS, "ChatControl/" + file).isFile(), file);
        }
        assertTrue(plugin.getCommand("chatcontrol").getExecutor() instanceof ChatControl);
        assertTrue(plugin.getCommand("clearchat").getExecutor() instanceof ClearChat);
        assertTrue(new File(PLUGINS, "bStats/config.yml").isFile());
    }

    @Test
    void chatControlCommand() throws Exception {
        // "*" passes every hasPermission check.
        CommandSender admin = new CommandSender("admin", Set.of("*"));
        String info = "§8[§bChatControl§8] §7Running ChatControl v1.0.0. Type §b/chatcontrol help §7for help.";

        // With no subcommand, and with an unknown one, the plug-in is expected to answer with the
        // same info line.
        server.dispatchCommand(admin, "chatcontrol");
        assertEquals(info, last(admin));
        // "cc" reaches the same executor through the server's alias map.
        server.dispatchCommand(admin, "cc help");
        assertTrue(last(admin).contains("§b/cc reload"));
        server.dispatchCommand(admin, "chatcontrol nonsense");
        assertEquals(info, last(admin));

        Path language = new File(PLUGINS, "ChatControl/language.yml").toPath();
        // The text is changed on disk after enable, so the new message can only appear if reload
        // reads the file again.
        Files.writeString(language, Files.readString(language).replace("The files were reloaded.", "It's reloaded."));
        server.dispatchCommand(admin, "chatcontrol rl");
        assertEquals("§8[§bChatControl§8] §aIt's reloaded.", last(admin));

        // Matching ignores case: "RE" completes to "reload".
        assertEquals(List.of("reload"), server.tabComplete(admin, "chatcontrol RE"));
        // An empty last argument lists every subcommand.
        assertEquals(List.of("help", "reload"), server.tabComplete(admin, "chatcontrol "));
        // The second argument of chatcontrol has no completions.
        assertEquals(List.of(), server.tabComplete(admin, "chatcontrol help "));
    }

    @Test
    void clearChatCommand() {
        Player reader = player();
        Player keeper = player("chatcontrol.bypass.clear");
        Player moderator = player("chatcontrol.command.clearchat");

        server.dispatchCommand(moderator, "clearchat");
        // The clear reaches the reader as its first message, made of colour-coded blank lines.
        assertTrue(reader.getMessages().get(0).startsWith("§0\n§8\n§7\n§f\n§0"));
        assertEquals("§8[§bChatControl§8] §7The chat was cleared by §b" + moderator.getName() + "§7.", last(reader));
        // The bypassing player gets the announcement but not the blank lines, so it has one
        // message.
        assertEquals(1, keeper.getMessages().size());

        // Silent clear from the console: the reader gains only the blank lines, going from 2 to 3
        // messages, and no new announcement.
        server.dispatchCommand(server.getConsoleSender(), "clearchat -s");
        assertEquals(3, reader.getMessages().size());
        assertTrue(last(reader).startsWith("§0"));
        assertEquals(List.of("silent"), server.tabComplete(moderator, "clearchat S"));
    }

    @Test
    void chatRulesReplaceAndCancel() {
        // Bypassing the chat cooldown lets both chats in a row reach the rules.
        Player player = player("chatcontrol.bypass.cooldown.chat");

        AsyncPlayerChatEvent swearing = server.chat(player, "oh damn it");
        assertFalse(swearing.isCancelled());
        // The swearing rule replaces the word without cancelling, so the line still goes out, but
        // after the rule's response.
        assertEquals("oh **** it", swearing.getMessage());
        assertEquals("§cPlease don't swear.", player.getMessages().get(0));

        // The advertising rule cancels instead of replacing.
        assertTrue(server.chat(player, "join mysite.com").isCancelled());
        assertEquals("§cAdvertising other servers is not allowed.", last(player));
    }

    @Test
    void chatCooldownOpensANewWindowAfterExpiry() {
        Player player = player();

        assertFalse(server.chat(player, "one").isCancelled());
        // The second chat arrives straight after the first, inside the cooldown.
        assertTrue(server.chat(player, "two").isCancelled());
        assertEquals("§cPlease wait 2 more second(s).", last(player));

        // The window has run out.
        Utilities.getInstance().getChatCooldown().put(player, System.nanoTime());
        // With the stored time set to now, "three" passes and starts a new window, and "four"
        // falls inside it.
        assertFalse(server.chat(player, "three").isCancelled());
        assertTrue(server.chat(player, "four").isCancelled());
    }

    @Test
    void chatIsBlockedUntilThePlayerMoves() {
        // Set in memory only. The finally block turns it back off, because the shared
        // configuration would otherwise block every later test's players.
        FileManager.getConfig().set("settings.block-actions-until-moved.chat", true);
        try {
            // Joined directly rather than through player(), so the player has not moved yet.
            Player player = server.join("Still", "chatcontrol.bypass.cooldown.chat");
            assertTrue(server.chat(player, "hello").isCancelled());
            assertEquals("§cPlease move before you chat or use commands.", last(player));

            server.move(player);
            assertFalse(server.chat(player, "hello").isCancelled());
        } finally {
            FileManager.getConfig().set("settings.block-actions-until-moved.chat", false);
        }
    }

    @Test
    void chatUppercaseIsLowered() {
        Player player = player();

        // The whole line is lowered, not only the capitals over the limit, and a warning is sent
        // before the broadcast.
        assertEquals("why is everyone shouting", server.chat(player, "WHY IS EVERYONE SHOUTING").getMessage());
        assertEquals("§cPlease don't use so many capital letters.", player.getMessages().get(0));
    }

    @Test
    void chatFormats() {
        Player player = player();
        // "100%" is passed as a format argument, not as part of the format string, so
        // String.format leaves the "%" alone.
        server.chat(player, "hello 100%");
        assertEquals("§7" + player.getName() + " §8» §fhello 100%", last(player));

        // The admin format fills the PlaceholderAPI placeholder %player_name%.
        Player admin = player("group.admin");
        server.chat(admin, "hi");
        // Checked on the other player, since an accepted chat line is sent to everyone online.
        assertEquals("§c[Admin] §f" + admin.getName() + " §8» §fhi", last(player));
    }

    @Test
    void commandChecks() {
        Player player = player("chatcontrol.command.chatcontrol");
        assertFalse(server.command(player, "/chatcontrol").isCancelled());
        // The same command at once is inside the one-second command cooldown.
        assertTrue(server.command(player, "/chatcontrol").isCancelled());
        assertEquals("§cPlease wait 1 more second(s).", last(player));

        Player other = player("chatcontrol.bypass.cooldown.commands");
        // Only the arguments are judged: "help" is shorter than the minimum length.
        assertEquals("/CHATCONTROL help", server.command(other, "/CHATCONTROL help").getMessage());
        // Only the arguments are lowered; the command name and "/msg tom" stay as typed.
        assertEquals("/msg tom stop yelling", server.command(other, "/msg tom STOP YELLING").getMessage());
        PlayerCommandPreprocessEvent rule = server.command(other, "/msg tom damn");
        assertEquals("/msg tom ****", rule.getMessage());
        // The response is the second-latest message: the rewritten line "msg tom ****" is then
        // dispatched, and since no msg command is registered it ends with "Unknown command: msg".
        assertEquals("§cPlease don't swear.", other.getMessages().get(other.getMessages().size() - 2));
    }

    @Test
    void signsBooksAndAnvils() {
        Player player = player();

        // Neither line holds the word on its own. The sign is still expected to be caught,
        // cancelled and its block broken.
        SignChangeEvent sign = call(new SignChangeEvent(new Block(), player, new String[] {"da", "mn", "", ""}));
        assertTrue(sign.isCancelled());
        assertTrue(sign.getBlock().isBroken());
        assertEquals("§cPlease don't swear.", last(player));

        PlayerEditBookEvent book = call(new PlayerEditBookEvent(player, new BookMeta("Ads", List.of("visit mysite.net")), true));
        assertTrue(book.isCancelled());
        // The cancelled book is also expected to lose its signing flag, so it is not signed.
        assertFalse(book.isSigning());

        // A filtered anvil name clears the result to null, while a blank name keeps the result.
        assertNull(call(new PrepareAnvilEvent(new InventoryView(player), new AnvilInventory("crap"), new ItemStack())).getResult());
        assertNotNull(call(new PrepareAnvilEvent(new InventoryView(player), new AnvilInventory("  "), new ItemStack())).getResult());
    }

    @Test
    void joinMoveAndQuitKeepAndDropTheLoginLocation() {
        Player mover = server.join("Mover");
        // Joining stores the spawn location; moving or quitting must remove the entry.
        assertEquals(mover.getLocation(), Utilities.getInstance().getLoginLocation().get(mover));
        server.move(mover);
        assertFalse(Utilities.getInstance().getLoginLocation().containsKey(mover));

        Player leaver = server.join("Leaver");
        server.quit(leaver);
        assertFalse(Utilities.getInstance().getLoginLocation().containsKey(leaver));
    }

    @Test
    void parseCodesDecidesEachCodeByItsOwnPermission() {
        Player green = player("chatcontrol.color.a", "chatcontrol.format.l");
        // Each code is decided on its own: &a (colour) and &l (format) are granted and converted,
        // while &c and &o stay as typed.
        assertEquals("§aok &cno §lbold &othin", MessageUtil.parseCodes(green, "&aok &cno &lbold &othin"));
        // The reverse grant: only &c is converted.
        assertEquals("&aok §cno", MessageUtil.parseCodes(player("chatcontrol.color.c"), "&aok &cno"));
    }

    @Test
    void excessiveUppercase() {
        Utilities utilities = Utilities.getInstance();
        // Shorter than the minimum length of 6 letters, once the whitelisted "LOL" is taken out.
        assertFalse(utilities.hasExcessiveUppercase("ABCDE", 70));
        assertFalse(utilities.hasExcessiveUppercase("LOLLOL ABC!", 70));
        // 7 of 10 letters is 70%, 7 of 11 is 63%.
        assertTrue(utilities.hasExcessiveUppercase("ABCDEFGhij", 70));
        assertFalse(utilities.hasExcessiveUppercase("ABCDEFGhijk", 70));
    }

    @Test
    void responsePlaceholdersAndMissingKeys() {
        assertEquals("&cPlease don't swear.", MessageUtil.parseResponsePlaceholders("{@swearing}"));
        // Only a response that is the placeholder alone is replaced; embedded in other text it
        // stays as written.
        assertEquals("say {@swearing}", MessageUtil.parseResponsePlaceholders("say {@swearing}"));
        // Missing keys come back as a readable message naming the file and full path, rather than
        // null.
        assertEquals("Missing key in 'language.yml': 'language.responses.nothing'", MessageUtil.parseResponsePlaceholders("{@nothing}"));
        assertEquals("Missing key in 'language.yml': 'language.commands.chatcontrol.nothing'",
                FileManager.getCommandLanguage("chatcontrol.nothing", "cc"));
    }

    @Test
    void aRuleSkipsAPlayerWithItsBypassPermission() {
        Player player = player("chatcontrol.bypass.rule.swearing");

        assertEquals("oh damn", server.chat(player, "oh damn").getMessage());
        // The only message is the player's own broadcast chat line: no rule response, and the text
        // is unchanged.
        assertEquals(1, player.getMessages().size());
    }
}
