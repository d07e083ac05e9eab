// Bukkit stand-in.
package org.bukkit.attribute;

/**
 * An interface in Bukkit; here a class whose base value starts at 20.
 */
public class AttributeInstance {
    public double baseValue = 20;

    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
}
