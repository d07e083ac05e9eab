// Bukkit stand-in.
package org.bukkit;

/**
 * A plain class here; in Bukkit, World is an interface.
 */
public class World {
    public final Location spawn = new Location(this, 0, 64, 0);
    private final WorldBorder worldBorder = new WorldBorder();

    public WorldBorder getWorldBorder() { return worldBorder; }
}
