// Bukkit stand-in.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public class BossBar {
    public final List<Player> players = new ArrayList<>();
    public String title;
    public double progress = 1;

    public BossBar(String title) { this.title = title; }
    public void addPlayer(Player player) { players.add(player); }
    public void removeAll() { players.clear(); }
    public void setTitle(String title) { this.title = title; }
    /**
     * No 0 to 1 range check here, unlike Bukkit, which throws.
     */
    public void setProgress(double progress) { this.progress = progress; }
}
