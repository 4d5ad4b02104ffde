/*
 * Records once, in init(), whether PlaceholderAPI is enabled and which Vault Permission service is
 * registered. The getters only read these static fields, so they report false and null until
 * init() has run.
 */
package me.ralrovio.chatcontrol.utilities;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;

/**
 * Soft hooks into PlaceholderAPI and Vault, looked up once by init().
 */
public class CompatUtil {
    private static boolean papi;
    private static Permission vault;

    public static void init() {
        papi = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
        // Stays null when Vault is off, or when no Permission provider is registered, since load
        // then returns null.
        vault = Bukkit.getPluginManager().isPluginEnabled("Vault") ? Bukkit.getServicesManager().load(Permission.class) : null;
    }

    public static boolean papi() { return papi; }
    public static boolean vault() { return vault != null; }
    public static Permission getVault() { return vault; }
}
