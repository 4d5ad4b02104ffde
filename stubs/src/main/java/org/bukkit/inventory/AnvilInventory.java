// Stand-in for the Bukkit API's AnvilInventory: the name typed into the anvil.
package org.bukkit.inventory;

public record AnvilInventory(String getRenameText) {
}
