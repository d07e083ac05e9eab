// Bukkit stand-in.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.ChatColor;

public class Team {
    public enum Option { NAME_TAG_VISIBILITY }
    public enum OptionStatus { NEVER }

    public final Map<Option, OptionStatus> options = new HashMap<>();
    public ChatColor color;
    public String prefix;
    private final Set<String> entries = new LinkedHashSet<>();

    public void setColor(ChatColor color) { this.color = color; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public void setOption(Option option, OptionStatus status) { options.put(option, status); }
    public Set<String> getEntries() { return new LinkedHashSet<>(entries); }
    public void addEntry(String entry) { entries.add(entry); }
    /**
     * Returns nothing, unlike Bukkit, whose removeEntry reports whether the entry was removed.
     */
    public void removeEntry(String entry) { entries.remove(entry); }
}
