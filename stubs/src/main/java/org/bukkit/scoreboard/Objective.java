// Bukkit stand-in.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    public final Map<String, Integer> scores = new HashMap<>();
    public final String displayName;
    public DisplaySlot displaySlot;
    private final Map<String, Objective> objectives;

    Objective(Map<String, Objective> objectives, String displayName) {
        this.objectives = objectives;
        this.displayName = displayName;
    }

    public void setDisplaySlot(DisplaySlot displaySlot) { this.displaySlot = displaySlot; }
    public Score getScore(String entry) { return new Score(scores, entry); }
    /**
     * Removes from the shared map without a check; Bukkit throws IllegalStateException if already
     * unregistered.
     */
    public void unregister() { objectives.values().remove(this); }
}
