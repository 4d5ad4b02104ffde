// Stand-in for the Bukkit API's Location: a position that equals another at the same coordinates.
package org.bukkit;

/**
 * Equality ignores world, yaw and pitch, unlike Bukkit's Location, which compares those too.
 */
public record Location(double x, double y, double z) {
}
