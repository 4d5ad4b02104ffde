// Stand-in for Vault's Permission service: a player's primary group is the one the host gave as a
// permission "group.<name>".
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission {
    public String getPrimaryGroup(Player player) {
        return player.getPermissions().stream().filter(permission -> permission.startsWith("group."))
                .map(permission -> permission.substring("group.".length())).findFirst().orElse(null);
    }
}
