// Stand-in for the Bukkit API's Block: it only knows whether it was broken.
package org.bukkit.block;

public class Block {
    private boolean broken;

    /**
     * Only sets a flag, while Bukkit's also turns the block to air and drops its items.
     */
    public boolean breakNaturally() {
        boolean wasWhole = !broken;
        broken = true;
        return wasWhole;
    }

    public boolean isBroken() { return broken; }
}
