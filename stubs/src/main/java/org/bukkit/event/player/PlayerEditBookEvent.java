// Stand-in for the Bukkit API's PlayerEditBookEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {
    private final BookMeta newBookMeta;
    private boolean signing;

    public PlayerEditBookEvent(Player player, BookMeta newBookMeta, boolean signing) {
        super(player);
        this.newBookMeta = newBookMeta;
        this.signing = signing;
    }

    public BookMeta getNewBookMeta() { return newBookMeta; }
    public boolean isSigning() { return signing; }
    public void setSigning(boolean signing) { this.signing = signing; }
}
