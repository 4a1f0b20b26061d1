/*
 * Swaps the hero type in place on map 1 instead of starting three games. Each pass rewrites
 * jobType, reloads the scene's job images and binds that hero's first skill, index hero * 5, to
 * the slot key 3 uses. The later steps use the last hero, jobType 1, whose flying shot blocks a
 * second cast. They then drain the MP and drink a potion with key 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Hotkeys: each hero's first skill (key 3) spends MP and hurts a monster in reach; no cast while a shot flies;
 * no MP, no cast; key 1 drinks a potion.
 */
public class SkillTest {
    static Object state() { return Emulator.state(); }

    @Test
    public void skillsAndItemsFromTheHotkeys() {
        Emulator.newGame();
        Emulator.call(state(), "placeHero", 39 * 16 + 8, 12 * 16 + 12);
        Emulator.press(-4);
        Emulator.waitFor("map 1", 20000, () -> Emulator.mode() == 6 && Emulator.field("mapId") == 1);
        Object scene = Emulator.get(Emulator.canvas(), "scene");
        Object m = ((Object[]) Emulator.get(state(), "monsters"))[0];
        // Order 0, 2, 1 leaves jobType 1 for the later steps; hero 2, for example, binds skill 10
        // and pays skillCosts[10].
        for (int hero : new int[] {0, 2, 1}) {
            Emulator.run(() -> {
                Emulator.set(state(), "jobType", hero);
                Emulator.call(scene, "releaseJobImages", 1);
                Emulator.set(scene, "heroBodyImage", null);
                Emulator.call(scene, "loadJobImages");
                ((int[]) Emulator.get(state(), "quickSlots"))[3] = hero * 5;
                Emulator.set(state(), "heroLevel", 8);
                Emulator.set(state(), "hitChance", 1000);
                Emulator.set(state(), "mp", 100);
                // The monster stands 40 pixels right with 999 HP, so any hit shows, and waitTicks
                // 1000, so it does not attack.
                Emulator.set(m, "x", Emulator.field("playerX") + 40);
                Emulator.set(m, "y", Emulator.field("playerY"));
                Emulator.set(m, "hitPoints", 999);
                Emulator.set(m, "waitTicks", 1000);
                Emulator.set(state(), "direction", 3);
            });
            Emulator.press('3');
            // MP is taken by the key press itself, before the skill hits.
            assertEquals(100 - ((int[]) Emulator.get("GameState", "skillCosts"))[hero * 5], Emulator.field("mp"));
            Emulator.waitFor("the skill hits", 5000, () -> ((Number) Emulator.get(m, "hitPoints")).intValue() < 999);
            Emulator.waitFor("the cast ends", () -> Emulator.field("actionMode") == 0);
        }

        // The archer's shot flies down, away from the monster: 乱射 on key 9 is not cast until it ends.
        Emulator.run(() -> {
            ((int[]) Emulator.get(state(), "quickSlots"))[4] = 6;
            Emulator.set(state(), "heroLevel", 16);
            Emulator.set(state(), "mp", 100);
            Emulator.set(state(), "direction", 1);
        });
        Emulator.press('3');
        Emulator.waitFor("the shot flies", () -> Emulator.field("actionMode") == 0 && (Boolean) Emulator.get(state(), "firstSkillShot"));
        Emulator.press('9');
        assertEquals(0, Emulator.field("actionMode"));
        // 95 is 100 minus the first skill's cost of 5, so the refused cast spent nothing.
        assertEquals(95, Emulator.field("mp"));
        assertTrue((Boolean) Emulator.get(state(), "firstSkillShot"));
        Emulator.waitFor("the shot ends", () -> !(Boolean) Emulator.get(state(), "firstSkillShot"));

        Emulator.run(() -> Emulator.set(state(), "mp", 0));
        Emulator.press('3');
        assertEquals(0, Emulator.field("actionMode"));
        assertEquals("MP不足!!", Emulator.get(state(), "message"));

        Emulator.run(() -> Emulator.set(state(), "hp", 1));
        Emulator.press('1');
        // 1 + 50 HP from one potion, and slot 1 drops from 3 to 2.
        assertEquals(51, Emulator.field("hp"));
        assertEquals(2, ((int[]) Emulator.get(((Object[]) Emulator.get(state(), "inventory"))[1], "values"))[1]);
    }
}
