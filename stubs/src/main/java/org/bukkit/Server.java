// Minecraft server stand-in, with a console.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final World world = new World();
    public final List<BossBar> bossBars = new ArrayList<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public final List<String> consoleLines = new ArrayList<>();
    public final CommandSender console = message -> print("Console", message, consoleLines);
    public long currentTick;
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private Map<?, ?> commands;
    private JavaPlugin plugin;

    public Server() { Bukkit.server = this; }

    public static void print(String sender, String message, List<String> kept) {
        kept.add(message);
        System.out.println("[" + sender + "] " + message.replaceAll("§.", ""));
    }

    public void load(ClassLoader loader) throws ReflectiveOperationException {
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public List<Player> getOnlinePlayers() { return players; }

    /**
     * Only commands declared in plugin.yml reach the plugin here; any other line is just logged
     * with a "ran: " prefix and reported as successful, unlike Bukkit, which would execute it as a
     * server command.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        if (!commands.containsKey(words[0])) {
            print("Server", "ran: " + line, consoleLines);
            return true;
        }
        return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * No PlayerJoinEvent is fired here, unlike Bukkit; the player simply appears at the world
     * spawn.
     */
    public Player join(String name) {
        players.add(new Player(name, world.spawn));
        return player(name);
    }

    public Player player(String name) { return players.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null); }

    /**
     * A tick here only counts down potion effects and runs due tasks, with no movement or entity
     * updates as on a real server.
     */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            players.forEach(Player::tickPotionEffects);
            new ArrayList<>(tasks).forEach(task -> task.runIfDue(currentTick));
        }
    }

    public boolean fire(Event event) { return pluginManager.callEvent(event); }
    public String hit(Player damager, Player target) { return damage(new EntityDamageByEntityEvent(damager, target, 1)); }
    public String fall(Player player, double damage) { return damage(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL, damage)); }

    /**
     * Damage is subtracted and clamped at zero without any death event, unlike Bukkit, which fires
     * PlayerDeathEvent when a player's health reaches zero.
     */
    private String damage(EntityDamageEvent event) {
        if (!fire(event)) return "cancelled";
        Player target = (Player) event.getEntity();
        target.setHealth(Math.max(0, target.getHealth() - event.getDamage()));
        return target.getName() + " health " + target.getHealth();
    }

    public String move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        if (fire(event)) player.teleport(event.getTo());
        return player.getName() + " at " + player.getLocation();
    }

    public String quit(Player player) {
        fire(new PlayerQuitEvent(player));
        players.remove(player);
        return player.getName() + " left";
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        Server server = new Server();
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}));
        for (Scanner in = new Scanner(System.in, StandardCharsets.UTF_8); in.hasNextLine(); ) {
            String[] words = in.nextLine().trim().split(" +");
            try {
                System.out.print(server.run(words).replaceAll("§.", ""));
            } catch (RuntimeException e) {
                System.out.println("usage: join|show|quit|break|place NAME, NAME /sk ..., /sk ..., tick N, move NAME X Y Z, hit NAME TARGET, fall NAME DAMAGE");
            }
        }
    }

    private String run(String[] words) {
        int at = words[0].startsWith("/") ? 0 : 1;
        if (words[at].startsWith("/")) {
            dispatchCommand(at == 0 ? console : player(words[0]), String.join(" ", Arrays.copyOfRange(words, at, words.length)).substring(1));
            return "";
        }
        Player player = words[0].equals("join") ? join(words[1]) : player(words[1]);
        return switch (words[0]) {
            case "tick" -> {
                tick(Integer.parseInt(words[1]));
                yield "tick " + currentTick;
            }
            case "move" -> move(player, new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "hit" -> hit(player, player(words[2]));
            case "fall" -> fall(player, Double.parseDouble(words[2]));
            case "break", "place" -> fire(words[0].equals("break") ? new BlockBreakEvent() : new BlockPlaceEvent()) ? words[0] + " done" : "cancelled";
            case "quit" -> quit(player);
            case "join", "show" -> show(player);
            default -> throw new IllegalArgumentException(words[0]);
        } + "\n";
    }

    private String show(Player player) {
        String screen = player.getName() + " at " + player.getLocation() + ", " + player.gameMode + ", health " + player.getHealth() + " of "
                + player.getAttribute(Attribute.GENERIC_MAX_HEALTH).baseValue + "\n  effects " + player.potionEffects.values() + "\n  items";
        for (var item : player.getInventory().items) screen += " " + item.getType() + " " + item.getItemMeta().displayName + " " + item.getItemMeta().enchants;
        for (BossBar bar : bossBars) if (bar.players.contains(player)) screen += "\n  boss bar " + bar.title + " " + bar.progress;
        if (player.scoreboard != null) for (var objective : player.scoreboard.objectives.values()) if (objective.displaySlot == DisplaySlot.SIDEBAR) {
            screen += "\n  sidebar " + objective.displayName;
            for (var score : objective.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).toList()) {
                screen += "\n    " + score.getValue() + " " + score.getKey();
            }
        }
        return screen + "\n  border centre " + world.getWorldBorder().center + ", size " + world.getWorldBorder().size;
    }
}
