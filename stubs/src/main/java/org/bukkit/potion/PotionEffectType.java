// Bukkit stand-in.
package org.bukkit.potion;

/**
 * An enum here; in Bukkit, PotionEffectType is not an enum.
 */
public enum PotionEffectType {
    BLINDNESS, SLOWNESS, JUMP_BOOST, SPEED
}
