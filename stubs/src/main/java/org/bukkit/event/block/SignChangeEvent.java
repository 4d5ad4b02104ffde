// Stand-in for the Bukkit API's SignChangeEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/**
 * Bukkit's SignChangeEvent is a BlockEvent, not a PlayerEvent.
 */
public class SignChangeEvent extends PlayerEvent implements Cancellable {
    private final Block block;
    private final String[] lines;

    public SignChangeEvent(Block block, Player player, String[] lines) {
        super(player);
        this.block = block;
        this.lines = lines;
    }

    public Block getBlock() { return block; }
    public String getLine(int index) { return lines[index]; }
}
