// Bukkit stand-in.
package org.bukkit;

public enum GameMode {
    ADVENTURE, SURVIVAL, SPECTATOR
}
