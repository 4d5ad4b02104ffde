// The example server: a stand-in host that loads the built plug-in jar, with the data folder
// plugins/ChatControl, and turns each line of standard input into a player's event or a command.
// Run: java -jar stubs/target/chatcontrol-stubs-1.0.0-server.jar target/ChatControl-1.0.0.jar
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class ExampleServer {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.start(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ExampleServer.class.getClassLoader()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.equals("stop"); ) {
            String[] words = line.split(" ", 3);
            String rest = words.length > 2 ? words[2] : "";
            Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1], rest.isEmpty() ? new String[0] : rest.split(" "));
                    case "move" -> server.move(player);
                    case "chat" -> server.chat(player, rest);
                    case "cmd" -> server.command(player, rest);
                    case "tab" -> System.out.println(server.tabComplete(words[1].equals("console") ? server.getConsoleSender() : player, rest));
                    case "sign" -> {
                        SignChangeEvent event = new SignChangeEvent(new Block(), player, (rest + "|||").split("\\|", -1));
                        server.getPluginManager().callEvent(event);
                        System.out.println("sign cancelled: " + event.isCancelled() + ", block broken: " + event.getBlock().isBroken());
                    }
                    case "book" -> {
                        List<String> parts = Arrays.asList(rest.split("\\|"));
                        PlayerEditBookEvent event = new PlayerEditBookEvent(player, new BookMeta(parts.get(0), parts.subList(1, parts.size())), true);
                        server.getPluginManager().callEvent(event);
                        System.out.println("book cancelled: " + event.isCancelled() + ", signing: " + event.isSigning());
                    }
                    case "anvil" -> {
                        PrepareAnvilEvent event = new PrepareAnvilEvent(new InventoryView(player), new AnvilInventory(rest), new ItemStack());
                        server.getPluginManager().callEvent(event);
                        System.out.println("anvil result " + (event.getResult() == null ? "cleared" : "kept"));
                    }
                    case "quit" -> server.quit(player);
                    default -> server.dispatchCommand(server.getConsoleSender(), line);
                }
            } catch (RuntimeException e) {
                System.out.println("Could not run '" + line + "': " + e);
            }
        }
        // Ends the threads a plug-in left running, as a server does when it stops.
        System.exit(0);
    }
}
