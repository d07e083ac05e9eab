// Bukkit stand-in.
package org.bukkit;

/**
 * A class with public fields here; in Bukkit, WorldBorder is an interface.
 */
public class WorldBorder {
    public Location center;
    public double size;
    public int warningDistance;

    public WorldBorder() { reset(); }

    public void setCenter(Location center) { this.center = center; }
    public void setSize(double size) { this.size = size; }
    public void setWarningDistance(int warningDistance) { this.warningDistance = warningDistance; }

    public void reset() {
        center = new Location(null, 0, 0, 0);
        size = 6.0E7;
        warningDistance = 5;
    }
}
