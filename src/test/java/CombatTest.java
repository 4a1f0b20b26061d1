/*
 * Takes a new game onto map 1 and fights its first monster. It checks that the damage the scene
 * shows is what the monster loses, and that a kill made one point below expMax raises the hero to
 * level 2 with five more points. It also checks that standing on the drop picks it up, and that a
 * monster striking a hero with 1 HP leads to screen mode 31 and back to the main menu. inFront
 * stages each blow and hp reads its result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Combat on map 1: a hit takes the shown damage off, a kill gives experience, a level and a drop, HP 0 ends the game. */
public class CombatTest {
    static Object state() { return Emulator.state(); }

    /** Puts monster m right of the hero, who faces it; it attacks when attacks is set. */
    static Object inFront(Object m, boolean attacks) {
        // All four writes run in one event-thread call, so no frame sees the monster half moved.
        Emulator.run(() -> {
            Emulator.set(m, "x", Emulator.field("playerX") + 18);
            Emulator.set(m, "y", Emulator.field("playerY"));
            Emulator.set(m, "waitTicks", attacks ? 0 : 1000);
            Emulator.set(state(), "direction", 3);
        });
        return m;
    }

    static int hp(Object m) { return ((Number) Emulator.get(m, "hitPoints")).intValue(); }

    @Test
    public void fightingOnTheMap() {
        Emulator.newGame();
        // Tile column 39, row 12; the right-arrow press from there takes the hero onto map 1.
        Emulator.run(() -> Emulator.call(state(), "placeHero", 39 * 16 + 8, 12 * 16 + 12));
        Emulator.press(-4);
        Emulator.waitFor("map 1", 20000, () -> Emulator.mode() == 6 && Emulator.field("mapId") == 1);
        Emulator.run(() -> Emulator.set(state(), "hitChance", 1000));

        Object m = inFront(((Object[]) Emulator.get(state(), "monsters"))[0], false);
        // With 999 HP, one blow leaves the monster alive, so its loss can be compared with the
        // shown damage.
        Emulator.run(() -> Emulator.set(m, "hitPoints", 999));
        int before = hp(m);
        Emulator.press(-5);
        // damageTimer turns non-negative when a hit registers and goes back to -1 once it has been
        // shown; after that, the scene's shownDamage holds the amount.
        Emulator.waitFor("a hit", () -> ((Number) Emulator.get(m, "damageTimer")).intValue() >= 0);
        Emulator.waitFor("the hit shown", () -> ((Number) Emulator.get(m, "damageTimer")).intValue() == -1);
        int shown = ((Number) Emulator.get(Emulator.get(Emulator.canvas(), "scene"), "shownDamage")).intValue();
        assertTrue(shown > 0);
        assertEquals(before - shown, hp(m));

        Emulator.waitFor("the blow ends", () -> Emulator.field("actionMode") == 0);
        Emulator.run(() -> {
            // HP 1 and exp one short of expMax, so the kill that follows must bring the level.
            Emulator.set(m, "hitPoints", 1);
            Emulator.set(state(), "exp", Emulator.field("expMax") - 1);
        });
        int points = Emulator.field("points");
        // Up to five blows, with the monster placed in front again before each one, stopping as
        // soon as heroLevel leaves 1.
        for (int i = 0; i < 5 && Emulator.field("heroLevel") == 1; i++) {
            inFront(m, false);
            Emulator.press(-5);
            Emulator.waitFor("the blow ends", () -> Emulator.field("actionMode") == 0);
            Emulator.waitFor("its effect", () -> ((Number) Emulator.get(m, "damageTimer")).intValue() == -1);
        }
        Emulator.waitFor("a level", () -> Emulator.field("heroLevel") == 2);
        assertEquals(points + 5, Emulator.field("points"));
        Object[] drops = (Object[]) Emulator.get(state(), "drops");
        Emulator.waitFor("a drop", () -> ((Number) Emulator.get(drops[0], "life")).intValue() > 0);
        int gold = Emulator.field("gold");
        // The drop's x and y plus camX and camY give the position handed to placeHero, standing
        // the hero on the drop.
        Emulator.run(() -> Emulator.call(state(), "placeHero", ((Number) Emulator.get(drops[0], "x")).intValue() + (Integer) Emulator.call(state(), "camX"),
                ((Number) Emulator.get(drops[0], "y")).intValue() + (Integer) Emulator.call(state(), "camY")));
        Emulator.waitFor("picked up", () -> ((Number) Emulator.get(drops[0], "life")).intValue() == 0);
        Object[] bag = (Object[]) Emulator.get(state(), "inventory");
        // The drop may be gold, an item of level 100 or more in slot 3, or more stock in slots 1
        // and 2, so any one of these counts as picked up.
        assertTrue(Emulator.field("gold") > gold || ((Number) Emulator.get(bag[3], "level")).intValue() >= 100
                || ((int[]) Emulator.get(bag[1], "values"))[1] + ((int[]) Emulator.get(bag[2], "values"))[1] > 6);

        Emulator.run(() -> Emulator.set(state(), "hp", 1));
        Object[] all = (Object[]) Emulator.get(state(), "monsters");
        int live = 0;
        // Skips monsters in state 7, as the one just killed should be, to find one that can still
        // attack.
        while (((Number) Emulator.get(all[live], "state")).intValue() == 7)
            live++;
        // With hp 1 and waitTicks 0, this monster's strike brings screen mode 31.
        inFront(all[live], true);
        Emulator.waitMode(31);
        Emulator.press('5');
        Emulator.waitMode(2);
    }
}
