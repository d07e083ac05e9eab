// Bukkit stand-in.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements Entity, CommandSender {
    public final List<String> messages = new ArrayList<>();
    public final Map<PotionEffectType, PotionEffect> potionEffects = new EnumMap<>(PotionEffectType.class);
    public GameMode gameMode = GameMode.SURVIVAL;
    public Scoreboard scoreboard;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final AttributeInstance maxHealth = new AttributeInstance();
    private Location location;
    private double health = 20;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.world(); }
    public void teleport(Location location) { this.location = location; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public PlayerInventory getInventory() { return inventory; }
    public void addPotionEffect(PotionEffect effect) { potionEffects.put(effect.type(), effect); }
    public boolean hasPotionEffect(PotionEffectType type) { return potionEffects.containsKey(type); }
    public void removePotionEffect(PotionEffectType type) { potionEffects.remove(type); }

    public void tickPotionEffects() {
        potionEffects.replaceAll((type, effect) -> new PotionEffect(type, effect.duration() - 1, effect.amplifier()));
        potionEffects.values().removeIf(effect -> effect.duration() <= 0);
    }

    /**
     * Every attribute, even null, returns the one max-health instance here, unlike Bukkit, which
     * returns a separate instance per attribute.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }
    /**
     * No range check here; Bukkit throws when health is below zero or above the maximum.
     */
    public void setHealth(double health) { this.health = health; }
    public double getHealth() { return health; }
    public Server getServer() { return Bukkit.getServer(); }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    /**
     * Titles arrive as chat lines prefixed "(title)" here, not as a screen title.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { sendMessage("(title) " + title + " / " + subtitle); }

    @Override
    public void sendMessage(String message) { Server.print(name, message, messages); }
}
