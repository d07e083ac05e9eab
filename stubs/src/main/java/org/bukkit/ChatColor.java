// Bukkit stand-in.
package org.bukkit;

/**
 * Only six colors here, unlike Bukkit's full set of colors and formats.
 */
public enum ChatColor {
    RED('c'), GREEN('a'), GRAY('7'), GOLD('6'), YELLOW('e'), DARK_GRAY('8');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "§" + code; }
}
