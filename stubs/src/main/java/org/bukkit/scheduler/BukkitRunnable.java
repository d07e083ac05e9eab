// Bukkit stand-in.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long nextTick;
    private long period;

    public void runTaskLater(JavaPlugin plugin, long delay) { runTaskTimer(plugin, delay, 0); }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.nextTick = plugin.getServer().currentTick + Math.max(delay, 1);
        this.period = period;
        plugin.getServer().tasks.add(this);
    }

    /**
     * No not-scheduled check here; Bukkit throws IllegalStateException.
     */
    public void cancel() { Bukkit.getServer().tasks.remove(this); }

    public void runIfDue(long tick) {
        if (tick != nextTick) return;
        if (period > 0) nextTick += period;
        else cancel();
        run();
    }
}
