// Stand-in for the Bukkit API's InventoryView: the player looking at it.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public record InventoryView(Player getPlayer) {
}
