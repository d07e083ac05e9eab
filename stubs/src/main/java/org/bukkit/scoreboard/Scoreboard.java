// Bukkit stand-in.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Scoreboard {
    public final Map<String, Team> teams = new LinkedHashMap<>();
    public final Map<String, Objective> objectives = new LinkedHashMap<>();

    /**
     * Reuses an existing team name, where Bukkit throws.
     */
    public Team registerNewTeam(String name) { return teams.computeIfAbsent(name, n -> new Team()); }

    /**
     * Same reuse for objectives; Bukkit throws on duplicates.
     */
    public Objective registerNewObjective(String name, String criteria, String displayName) {
        return objectives.computeIfAbsent(name, n -> new Objective(objectives, displayName));
    }

    public Set<String> getEntries() { return objectives.values().stream().flatMap(o -> o.scores.keySet().stream()).collect(Collectors.toSet()); }

    public void resetScores(String entry) { objectives.values().forEach(objective -> objective.scores.remove(entry)); }
}
