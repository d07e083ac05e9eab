// Bukkit stand-in.
package org.bukkit;

import java.util.List;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static ScoreboardManager getScoreboardManager() { return new ScoreboardManager(); }

    /**
     * Color, style and flags are ignored here, unlike Bukkit, which applies them.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar(title);
        server.bossBars.add(bar);
        return bar;
    }

    public static List<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static CommandSender getConsoleSender() { return server.console; }
}
