/*
 * Runs one hide-and-seek round on the server, driven by the /sk command and a set of event
 * listeners. /sk ayarla stores the caller's location and centres the world border there. /sk
 * baslat shuffles the online players into hunters and hiders, equips each side, and starts a
 * once-per-second countdown shown in a boss bar. While gameRunning is true, the listeners enforce
 * the rules: hunters stay frozen while slowed, only stick hits from hunters on hiders count, and a
 * hit that would bring a hider to zero makes them a spectator. endGame closes the round when the
 * timer expires, the last hider is caught or /sk durdur is used, and every path reads and writes
 * the same fields.
 */
package com.example.hideandseek;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WorldBorder;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * The plugin registers itself as its own listener in onEnable, so the handlers and the command
 * methods share every field below.
 */
public class HideAndSeek extends JavaPlugin implements Listener {

    /**
     * Every listener and both scheduled tasks check this flag; setting it false in endGame makes
     * the timer task cancel itself on its next tick.
     */
    private boolean gameRunning = false;
    private Location gameCenter;
    private WorldBorder worldBorder;
    /**
     * Round length in seconds, because the timer ticks every 20 game ticks; 240 shows as 04:00 at
     * the start.
     */
    private int gameTime = 240;
    private BossBar bossBar;
    /**
     * Credits are keyed by player name and only kept in this map, so they add up across rounds
     * while the plugin stays enabled.
     */
    private HashMap<String, Integer> credits = new HashMap<>();
    /**
     * Rebuilt by assignTeams each round; players missing from it are read with getOrDefault, and
     * each check picks its own default.
     */
    private HashMap<Player, Boolean> isHunter = new HashMap<>();
    /**
     * Time in epoch milliseconds of each hunter's last accepted stick hit, used for the
     * five-second cooldown.
     */
    private HashMap<Player, Long> lastHitTime = new HashMap<>();
    /**
     * A separate scoreboard; players see it only after updateScoreboard assigns it to them.
     */
    private Scoreboard scoreboard;
    private Objective objective;
    private Team huntersTeam;
    private Team hidersTeam;
    private Team spectatorsTeam;

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // The teams must exist before any command runs, because assignTeams, resetPlayer and
        // endGame use them without null checks.
        setupScoreboard();
    }

    private void setupScoreboard() {
        scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        
        huntersTeam = scoreboard.registerNewTeam("hunters");
        huntersTeam.setColor(ChatColor.RED);
        huntersTeam.setPrefix(ChatColor.RED + "[A] ");
        
        hidersTeam = scoreboard.registerNewTeam("hiders");
        hidersTeam.setColor(ChatColor.GREEN);
        hidersTeam.setPrefix(ChatColor.GREEN + "[S] ");
        // Hiders' name tags are never drawn, so hunters cannot find them by the floating names.
        hidersTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        
        spectatorsTeam = scoreboard.registerNewTeam("specs");
        spectatorsTeam.setColor(ChatColor.GRAY);
        spectatorsTeam.setPrefix(ChatColor.GRAY + "[Ö] ");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Players only, because the subcommands use the sender's location, world and name.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Bu komutu sadece oyuncular kullanabilir!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (cmd.getName().equalsIgnoreCase("sk")) {
            if (args.length == 0) {
                return sendHelp(player);
            }
            
            // The first argument is lower-cased so matching ignores case; unknown words fall back
            // to the help text, and extra arguments are ignored.
            switch (args[0].toLowerCase()) {
                case "ayarla":
                    return setGameArea(player);
                case "baslat":
                    return startGame(player);
                case "durdur":
                    return stopGame(player);
                case "kredi":
                    return showCredits(player);
                default:
                    return sendHelp(player);
            }
        }
        // Returning false makes Bukkit print the usage text for any other command routed to this
        // executor.
        return false;
    }

        private boolean sendHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "⚜️ HideAndSeek Komutları ⚜️");
        player.sendMessage(ChatColor.YELLOW + "/sk ayarla - Oyun alanını ayarla");
        player.sendMessage(ChatColor.YELLOW + "/sk baslat - Oyunu başlat");
        player.sendMessage(ChatColor.YELLOW + "/sk durdur - Oyunu durdur");
        player.sendMessage(ChatColor.YELLOW + "/sk kredi - Kredilerini gör");
        return true;
        }

    private boolean setGameArea(Player player) {
        if (gameRunning) {
            player.sendMessage(ChatColor.RED + "Oyun devam ederken ayar yapılamaz!");
            return true;
        }

        // This exact location, including facing, becomes the teleport target for every player in
        // startGame.
        gameCenter = player.getLocation();
        // The world's shared border is changed, so it limits everyone in that world, not just
        // round participants.
        worldBorder = player.getWorld().getWorldBorder();
        worldBorder.setCenter(gameCenter);
        // Size is the full side length, so 512 reaches 256 blocks each way from the centre.
        worldBorder.setSize(512);
        worldBorder.setWarningDistance(0);
        
        player.sendMessage(ChatColor.GREEN + "Oyun alanı ayarlandı! (512 blok çap)");
        return true;
    }

    private boolean startGame(Player player) {
        if (gameRunning) {
            player.sendMessage(ChatColor.RED + "Oyun zaten devam ediyor!");
            return true;
        }

        if (gameCenter == null) {
            player.sendMessage(ChatColor.RED + "Önce oyun alanını ayarlayın (/sk ayarla)");
            return true;
        }

        // A mutable copy is needed because assignTeams shuffles the list in place.
        List<Player> players = new ArrayList<>(getServer().getOnlinePlayers());
        if (players.size() < 2) {
            player.sendMessage(ChatColor.RED + "Oyun başlatmak için en az 2 oyuncu gereklidir!");
            return true;
        }

        // The flag is set before setup so the listeners already apply round rules while players
        // are teleported and equipped.
        gameRunning = true;
        // The border is set again because a previous endGame may have reset it since setGameArea
        // ran.
        worldBorder.setCenter(gameCenter);
        worldBorder.setSize(512);
        worldBorder.setWarningDistance(0);
        assignTeams(players);
        
        for (Player p : players) {
            p.teleport(gameCenter);
            p.setGameMode(GameMode.ADVENTURE);
            p.getInventory().clear();
            
            // get is unboxed directly; assignTeams has just put an entry for every player in this
            // list.
            if (isHunter.get(p)) {
                setupHunter(p);
            } else {
                setupHider(p);
            }
        }

        // Order matters: startGameTimer captures the bar created here, and updateScoreboard lists
        // the teams filled by assignTeams.
        startBossBar();
        startGameTimer();
        updateScoreboard();
        broadcastMessage(ChatColor.GOLD + "⚜️ HideAndSeek başladı! ⚜️");
        return true;
    }

    private void setupHunter(Player hunter) {
        // 600 ticks is 30 seconds at 20 ticks per second, matching the hiders' title. The slowness
        // effect is also the condition onPlayerMove uses to hold the hunter still.
        hunter.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 600, 1));
        hunter.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 600, 255));
        
        // Fires once after 600 ticks, when both effects expire, and checks gameRunning and the
        // role again so nobody gets a stick after the round ended.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (gameRunning && isHunter.get(hunter)) {
                    giveHunterItems(hunter);
                    hunter.sendTitle(ChatColor.RED + "AVCILAR SERBEST!", 
                                   ChatColor.YELLOW + "Saklananları bulun!", 
                                   10, 70, 20);
                }
            }
        }.runTaskLater(this, 600);
    }

    private void setupHider(Player hider) {
        setPlayerScale(hider, 0.6f);
        // Integer.MAX_VALUE duration lasts for the whole round; resetPlayer removes these effects
        // afterwards.
        hider.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, Integer.MAX_VALUE, 1));
        hider.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));
        
        // With 40 health and fixed 10-damage hits, the fourth hit is the capture: 40, 30, 20, then
        // 10 minus 10 reaches 0.
        Objects.requireNonNull(hider.getAttribute(Attribute.GENERIC_MAX_HEALTH)).setBaseValue(40.0);
        hider.setHealth(40.0);
        
        hider.sendTitle(ChatColor.GREEN + "SAKLAN!",
                      ChatColor.YELLOW + "30 saniyen var!",
                      10, 70, 20);
    }

/**
 * Scale is set by running the attribute command from the console against the player's name, with
 * the value written to one decimal place.
 */
private void setPlayerScale(Player player, float scale) {
    try {
        player.getServer().dispatchCommand(
            Bukkit.getConsoleSender(),
            String.format("execute as %s run attribute @s generic.scale base set %.1f", 
                player.getName(), scale)
        );
    } catch (Exception e) {
        // Only exceptions thrown by dispatchCommand are caught; they are logged and the round
        // carries on.
        getLogger().warning("Boyut ayarlanamadı: " + e.getMessage());
    }
}
   
    private void giveHunterItems(Player hunter) {
        ItemStack stick = new ItemStack(Material.STICK);
        ItemMeta meta = stick.getItemMeta();
        meta.setDisplayName(ChatColor.RED + "Avcı Çubuğu");
        // The stick is the only item onEntityDamage accepts for a hit.
        meta.addEnchant(Enchantment.KNOCKBACK, 1, true);
        stick.setItemMeta(meta);
        hunter.getInventory().addItem(stick);
    }

    private void startBossBar() {
        // Viewers are removed from the previous bar so bars from earlier rounds do not pile up on
        // screen.
        if (bossBar != null) bossBar.removeAll();
        bossBar = Bukkit.createBossBar(ChatColor.GOLD + "Kalan Süre: " + formatTime(gameTime), 
                                     BarColor.YELLOW, BarStyle.SOLID);
        // Only players online at this moment are added to the bar.
        Bukkit.getOnlinePlayers().forEach(bossBar::addPlayer);
    }

    private void startGameTimer() {
        new BukkitRunnable() {
            // The task keeps its own countdown. It also captures the bar that exists at start, so
            // a timer from an earlier round stops as soon as a new bar replaces it.
            int timeLeft = gameTime;
            BossBar bar = bossBar;
            
            @Override
            public void run() {
                if (!gameRunning || bar != bossBar) {
                    cancel();
                    return;
                }
                
                // The first run has no delay and decrements first, so 240 is first shown as 03:59.
                timeLeft--;
                bossBar.setTitle(ChatColor.GOLD + "Kalan Süre: " + formatTime(timeLeft));
                // Progress falls linearly; for example, 120 left of 240 gives 0.5.
                bossBar.setProgress(timeLeft / (double) gameTime);
                
                if (timeLeft <= 0) {
                    // endGame decides the winner from the teams, so when time runs out with any
                    // hider still listed, the hiders win.
                    endGame(false);
                    cancel();
                }
            }
        }.runTaskTimer(this, 0, 20);
    }

    private void assignTeams(List<Player> players) {
        // After shuffling, the first `hunters` positions become hunters, so the roles are random.
        Collections.shuffle(players);
        isHunter.clear();
        
        // All three teams are emptied first, so roles and spectators from an earlier round do not
        // carry over.
        huntersTeam.getEntries().forEach(huntersTeam::removeEntry);
        hidersTeam.getEntries().forEach(hidersTeam::removeEntry);
        spectatorsTeam.getEntries().forEach(spectatorsTeam::removeEntry);

        int hunters = calculateHunterCount(players.size());

        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            if (i < hunters) {
                isHunter.put(p, true);
                huntersTeam.addEntry(p.getName());
            } else {
                isHunter.put(p, false);
                hidersTeam.addEntry(p.getName());
            }
        }
    }

    private int calculateHunterCount(int totalPlayers) {
        // 2–3 players give 1 hunter, 4–5 give 2, and 6 or more give 3; startGame requires at least
        // 2 players, so at least one hider always remains.
        if (totalPlayers <= 3) return 1;
        else if (totalPlayers <= 5) return 2;
        else return 3;
    }

    private boolean stopGame(Player player) {
        if (!gameRunning) {
            player.sendMessage(ChatColor.RED + "Oyun zaten başlamamış!");
            return true;
        }

        endGame(true);
        player.sendMessage(ChatColor.GREEN + "Oyun durduruldu!");
        return true;
    }

    private void endGame(boolean byCommand) {
        gameRunning = false;
        // The winner depends only on whether any hider entries remain; moveToSpectators has taken
        // captured hiders out of that team.
        boolean hidersAlive = !hidersTeam.getEntries().isEmpty();

        String winner = hidersAlive ? "Saklananlar" : "Avcılar";
        broadcastMessage(ChatColor.GOLD + "⚜️ Oyun Bitti! " + winner + " Takımı Kazandı! ⚜️");

        for (Player p : Bukkit.getOnlinePlayers()) {
            resetPlayer(p);
            
            // && binds tighter than ||, so a player gets 100 if the hiders won and they are not a
            // hunter, or the hunters won and they are one; everyone else gets 50. Players with no
            // role count as non-hunters.
            int reward = hidersAlive && !isHunter.getOrDefault(p, false) || !hidersAlive && isHunter.getOrDefault(p, false) ? 100 : 50;
            credits.put(p.getName(), credits.getOrDefault(p.getName(), 0) + reward);
            p.sendMessage(ChatColor.GOLD + "Kazandın! +" + reward + " kredi");
        }

        if (bossBar != null) bossBar.removeAll();
        // reset returns the world's border to its defaults.
        if (worldBorder != null) worldBorder.reset();
        clearScoreboard();
    }

    /**
     * Restores normal scale, 20 max health, survival mode and an empty inventory, and removes the
     * name from all three teams.
     */
    private void resetPlayer(Player p) {
        setPlayerScale(p, 1.0f);
        p.removePotionEffect(PotionEffectType.JUMP_BOOST);
        p.removePotionEffect(PotionEffectType.SPEED);
        p.removePotionEffect(PotionEffectType.BLINDNESS);
        p.removePotionEffect(PotionEffectType.SLOWNESS);
        Objects.requireNonNull(p.getAttribute(Attribute.GENERIC_MAX_HEALTH)).setBaseValue(20.0);
        p.setHealth(20.0);
        p.setGameMode(GameMode.SURVIVAL);
        p.getInventory().clear();
        
        huntersTeam.removeEntry(p.getName());
        hidersTeam.removeEntry(p.getName());
        spectatorsTeam.removeEntry(p.getName());
    }

    private void clearScoreboard() {
        // Resetting the scores of every entry clears the sidebar lines, and the entries are also
        // dropped from every team.
        scoreboard.getEntries().forEach(entry -> {
            scoreboard.resetScores(entry);
            huntersTeam.removeEntry(entry);
            hidersTeam.removeEntry(entry);
            spectatorsTeam.removeEntry(entry);
        });
    }

    private boolean showCredits(Player player) {
        player.sendMessage(ChatColor.GOLD + "Kredilerin: " + credits.getOrDefault(player.getName(), 0));
        return true;
    }

    private String formatTime(int seconds) {
        int minutes = seconds / 60;
        int secs = seconds % 60;
        return String.format("%02d:%02d", minutes, secs);
    }

    private void broadcastMessage(String message) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(message));
    }

    private void updateScoreboard() {
        // The objective is rebuilt from scratch each time so lines for players who changed team
        // disappear.
        if (objective != null) objective.unregister();
        
        objective = scoreboard.registerNewObjective("HideAndSeek", "dummy", ChatColor.GOLD + "⚜️ HideAndSeek ⚜️");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        // The sidebar sorts scores in descending order, so the headers at 4, 2 and 0 each sit
        // above their members at 3, 1 and -1.
        objective.getScore(ChatColor.RED + "➨ Avcılar:").setScore(4);
        huntersTeam.getEntries().forEach(name -> 
            objective.getScore(ChatColor.GRAY + " ・" + name).setScore(3));

        objective.getScore(ChatColor.GREEN + "➨ Saklananlar:").setScore(2);
        hidersTeam.getEntries().forEach(name -> 
            objective.getScore(ChatColor.GRAY + " ・" + name).setScore(1));

        objective.getScore(ChatColor.GRAY + "➨ Ölenler:").setScore(0);
        spectatorsTeam.getEntries().forEach(name -> 
            objective.getScore(ChatColor.DARK_GRAY + " ・" + name).setScore(-1));

        // The board is assigned to all online players, including players who joined after the
        // start.
        Bukkit.getOnlinePlayers().forEach(p -> p.setScoreboard(scoreboard));
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!gameRunning) return;
        Player player = event.getPlayer();
        // Players who joined after the start have no role
        if (isHunter.getOrDefault(player, false) && player.hasPotionEffect(PotionEffectType.SLOWNESS)) {
            // Sending the player back to the from location also undoes head turns, because that
            // location holds the old yaw and pitch.
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Order matters here. updateScoreboard draws the player under spectators, resetPlayer then
        // removes them from every team, and the last line adds them back to spectators.
        if (gameRunning) {
            Player player = event.getPlayer();
            moveToSpectators(player);
            updateScoreboard();
            resetPlayer(player);
            spectatorsTeam.addEntry(player.getName());
        }
    }


    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!gameRunning || !(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Player)) return;
        
        Player damager = (Player) event.getDamager();
        Player target = (Player) event.getEntity();

        // Only hunters may hit hiders
        if (!isHunter.getOrDefault(damager, false) || isHunter.getOrDefault(target, true)) {
            event.setCancelled(true);
            return;
        }

        if (damager.getInventory().getItemInMainHand().getType() != Material.STICK) {
            event.setCancelled(true);
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Cooldown of 5000 ms: after a hit at t=0, hits are refused until t=5000, and refused hits
        // do not restart the wait.
        if (lastHitTime.containsKey(damager) && (currentTime - lastHitTime.get(damager)) < 5000) {
            damager.sendMessage(ChatColor.RED + "Bekle! Çubuk henüz hazır değil!");
            event.setCancelled(true);
            return;
        }

        lastHitTime.put(damager, currentTime);
        // Every accepted hit deals exactly 10, whatever the stick's own damage.
        event.setDamage(10.0);

        // This checks health before the damage is applied; a hider at 10 health gives 10 − 10 = 0,
        // so they are captured.
        if (target.getHealth() - 10 <= 0) {
            handleHunterCapture(damager, target);
        }
    }

    private void handleHunterCapture(Player damager, Player target) {
        moveToSpectators(target);
        damager.sendMessage(ChatColor.GREEN + "Bir saklananı yakaladın! +25 kredi");
        credits.put(damager.getName(), credits.getOrDefault(damager.getName(), 0) + 25);
        
        // Catching the last hider ends the round, and endGame then declares the hunters the
        // winners.
        if (hidersTeam.getEntries().isEmpty()) {
            endGame(false);
        } else {
            updateScoreboard();
        }
    }

    private void moveToSpectators(Player player) {
        huntersTeam.removeEntry(player.getName());
        hidersTeam.removeEntry(player.getName());
        spectatorsTeam.addEntry(player.getName());
        player.setGameMode(GameMode.SPECTATOR);
        
        // Captured players return to normal scale, but their raised max health is kept until
        // resetPlayer runs.
        setPlayerScale(player, 1.0f);
        player.setHealth(20.0);
        player.sendMessage(ChatColor.RED + "Öldün! Artık izleyici modundasın.");
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Block changes are cancelled for everyone during a round, in any world.
        if (gameRunning) event.setCancelled(true);
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (gameRunning) event.setCancelled(true);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!gameRunning || !(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();

        if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
            // Players with no role default to hunter here, so only known hiders are spared fall
            // damage from their jump boost.
            if (!isHunter.getOrDefault(player, true)) event.setCancelled(true);
        }
    }
}
