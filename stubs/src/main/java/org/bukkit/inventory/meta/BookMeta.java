// Stand-in for the Bukkit API's BookMeta.
package org.bukkit.inventory.meta;

import java.util.List;

public record BookMeta(String getTitle, List<String> getPages) {
}
