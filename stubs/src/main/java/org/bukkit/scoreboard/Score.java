// Bukkit stand-in.
package org.bukkit.scoreboard;

import java.util.Map;

public record Score(Map<String, Integer> scores, String entry) {
    /**
     * Writes even after unregister; Bukkit throws IllegalStateException then.
     */
    public void setScore(int score) { scores.put(entry, score); }
}
