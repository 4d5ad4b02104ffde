// Stand-in for the Bukkit API's Player: a command sender with a location.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private Location location;

    public Player(String name, Set<String> permissions, Location location) {
        super(name, permissions);
        this.location = location;
    }

    public String getDisplayName() { return getName(); }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    /**
     * Does nothing here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() { }
}
