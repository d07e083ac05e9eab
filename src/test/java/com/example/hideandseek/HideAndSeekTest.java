/*
 * Drives the hide-and-seek plugin through an in-process Server: each test loads the plugin from
 * plugin.yml and places P0 at a fixed centre. It then sends /sk subcommands, advances ticks, and
 * fires hits, falls, quits and block events. The checks read chat lines, teams, potion effects,
 * boss bars and the world border. start(count) fills the server to count players, runs ayarla then
 * baslat as P0, and picks the first hunter and first hider from P0's scoreboard teams.
 */
package com.example.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HideAndSeekTest {
    /**
     * Constructing a Server sets the static Bukkit.server, and JUnit builds a new test instance
     * per test method by default, so each test gets its own world, players and tasks.
     */
    private final Server server = new Server();
    private final Location centre = new Location(server.world, 10, 64, -20);
    private Player first;
    private Player hunter;
    private Player hider;

    @BeforeEach
    void load() throws Exception {
        server.load(getClass().getClassLoader());
        first = server.join("P0");
        // P0 stands here before any ayarla, which is why the border check later reads a centre of
        // 10 64 -20.
        first.teleport(centre);
    }

    private void start(int count) {
        while (server.getOnlinePlayers().size() < count) server.join("P" + server.getOnlinePlayers().size());
        command(first, "ayarla");
        command(first, "baslat");
        hunter = member("hunters", 0);
        hider = member("hiders", 0);
    }

    private void command(Player player, String word) {
        server.dispatchCommand(player, "sk " + word);
    }

    private Player member(String team, int index) {
        // Copying into a list allows indexing, and index 0 is the earliest entry added to the
        // team.
        return server.player(List.copyOf(first.scoreboard.teams.get(team).getEntries()).get(index));
    }

    @Test
    void skSendsTheHelpAndAyarlaCentresTheBorderAndEachCommandRefusesAtTheWrongTime() {
        command(first, "");
        command(first, "bilinmeyen");
        // The empty subcommand and an unknown one must produce the same first five lines, the help
        // text.
        assertEquals(first.messages.subList(0, 5), first.messages.subList(5, 10));
        server.dispatchCommand(server.console, "sk");
        assertEquals(List.of("§cBu komutu sadece oyuncular kullanabilir!"), server.consoleLines);
        // The five refusals come in call order: durdur before any game, baslat before ayarla,
        // baslat with one player, then baslat and ayarla while a game runs.
        command(first, "durdur");
        command(first, "baslat");
        command(first, "ayarla");
        command(first, "baslat");
        start(2);
        command(first, "baslat");
        command(first, "ayarla");
        var border = server.world.getWorldBorder();
        assertEquals("10.0 64.0 -20.0 512.0 0", border.center + " " + border.size + " " + border.warningDistance);
        assertEquals(List.of("§cOyun zaten başlamamış!", "§cÖnce oyun alanını ayarlayın (/sk ayarla)", "§cOyun başlatmak için en az 2 oyuncu gereklidir!",
                "§cOyun zaten devam ediyor!", "§cOyun devam ederken ayar yapılamaz!"), first.messages.stream().filter(m -> m.startsWith("§c")).toList());
    }

    @Test
    void loadAndBaslatSetUpTheTeamsFrozenHuntersAndHiders() {
        start(3);
        String teams = "";
        for (var team : first.scoreboard.teams.values()) teams += team.color + team.prefix + team.options;
        // Teams print in registration order, and only the second one hides name tags.
        assertEquals("§c§c[A] {}§a§a[S] {NAME_TAG_VISIBILITY=NEVER}§7§7[Ö] {}", teams);
        assertEquals("[BLINDNESS, SLOWNESS] [JUMP_BOOST, SPEED] 40.0 40.0 ADVENTURE 10.0 64.0 -20.0", hunter.potionEffects.keySet() + " "
                + hider.potionEffects.keySet() + " " + hider.getHealth() + " " + hider.getAttribute(null).baseValue + " " + hider.gameMode + " " + hider.getLocation());
        assertTrue(server.consoleLines.contains("ran: execute as " + hider.getName() + " run attribute @s generic.scale base set 0.6"));
        // After 599 ticks the hunter's move is still refused and they stay at the centre; the next
        // tick (600, thirty seconds at 20 ticks a second) lets the move through and hands out the
        // stick.
        server.tick(599);
        assertEquals(hunter.getName() + " at 10.0 64.0 -20.0", server.move(hunter, server.world.spawn));
        server.tick(1);
        server.move(hunter, server.world.spawn);
        var stick = hunter.getInventory().getItemInMainHand().getItemMeta();
        assertEquals("0.0 64.0 0.0 §cAvcı Çubuğu {KNOCKBACK=1}", hunter.getLocation() + " " + stick.displayName + " " + stick.enchants);
        // Hunter counts for 3, 4, 5 and 6 players are 1, 2, 2 and 3, which matches count / 2 with
        // integer division.
        for (int count = 3; count <= 6; count++) {
            assertEquals(new int[] {1, 2, 2, 3}[count - 3], first.scoreboard.teams.get("hunters").getEntries().size());
            command(first, "durdur");
            start(count + 1);
        }
    }

    @Test
    void theTimerFollowsTheTimeLeftAndEndsTheGame() {
        start(2);
        server.tick(21);
        // After 21 ticks the bar shows 238 of 240 seconds left, so the title reads 03:58 and the
        // progress is 238 / 240.
        assertEquals("§6Kalan Süre: 03:58 " + 238 / 240.0, server.bossBars.get(0).title + " " + server.bossBars.get(0).progress);
        server.tick(238 * 20);
        command(first, "baslat");
        assertTrue(hider.messages.contains("§6⚜️ Oyun Bitti! Saklananlar Takımı Kazandı! ⚜️") && server.world.getWorldBorder().size == 512);
    }

    @Test
    void onlyAHunterWithTheStickHitsAHiderOnceEachFiveSeconds() {
        start(3);
        // Before the 600-tick release, hits are cancelled in both directions.
        assertEquals("cancelled cancelled", server.hit(hider, hunter) + " " + server.hit(hunter, hider));
        server.tick(600);
        // The first hit leaves the hider at 30 of 40 health, and an immediate second hit is
        // refused with the cooldown message.
        assertEquals(hider.getName() + " health 30.0 cancelled", server.hit(hunter, hider) + " " + server.hit(hunter, hider));
        assertTrue(hunter.messages.contains("§cBekle! Çubuk henüz hazır değil!"));
    }

    @Test
    void catchesMakeSpectatorsAndTheLastEndsTheGameWithTheHuntersWinning() {
        start(4);
        server.tick(600);
        var lastHider = member("hiders", 1);
        // Ten health is exactly one hit of the 10 damage seen above, so each hit catches.
        hider.setHealth(10);
        lastHider.setHealth(10);
        server.hit(hunter, hider);
        assertEquals("SPECTATOR", hider.gameMode.name());
        server.hit(member("hunters", 1), lastHider);
        assertTrue(hunter.messages.contains("§6⚜️ Oyun Bitti! Avcılar Takımı Kazandı! ⚜️"));
        command(hunter, "kredi");
        assertTrue(hunter.messages.contains("§6Kredilerin: 125"));
    }

    @Test
    void durdurResetsEveryoneAlsoAPlayerWhoJoinedLate() {
        start(2);
        server.join("Late");
        command(first, "durdur");
        for (var p : server.getOnlinePlayers()) {
            // After durdur, every player, including one who joined mid-game, is back to survival
            // with a max health of 20, no effects and an empty inventory.
            assertEquals("SURVIVAL 20.0 {} []", p.gameMode + " " + p.getAttribute(null).baseValue + " " + p.potionEffects + " " + p.getInventory().items);
            assertTrue(p.messages.contains("§6Kazandın! +" + (p == hunter ? 50 : 100) + " kredi"));
        }
        assertTrue(server.bossBars.get(0).players.isEmpty() && first.scoreboard.getEntries().isEmpty() && server.world.getWorldBorder().size == 6.0E7);
    }

    @Test
    void duringAGameQuitsBlocksAndFallsFollowTheRules() {
        start(3);
        assertTrue(!server.fire(new BlockBreakEvent()) && !server.fire(new BlockPlaceEvent()));
        // A hider's fall damage is cancelled, while a hunter loses the full 5 of 20.
        assertEquals("cancelled " + hunter.getName() + " health 15.0", server.fall(hider, 5) + " " + server.fall(hunter, 5));
        server.quit(hider);
        // The quitter's sidebar line is set to -1, and the quitter is returned to survival.
        assertEquals("-1 SURVIVAL", hunter.scoreboard.objectives.get("HideAndSeek").scores.get("§8 ・" + hider.getName()) + " " + hider.gameMode);
    }
}
