// Stand-in for the Bukkit API's static facade: it hands every call on to the one Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    /**
     * Replaces any earlier server, whereas Bukkit's setServer throws once a server is already set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
    public static boolean getOnlineMode() { return false; }
    public static String getVersion() { return "1.18 (stand-in)"; }
    public static String getName() { return "ChatControl example server"; }
}
