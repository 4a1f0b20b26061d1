import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The status menu: a point spent on STR, a sword put on, a potion on key 7, a skill on key 9, both used in the world. */
public class StatusMenuTest {
    static Object state() { return Emulator.state(); }

    static int[] quickSlots() { return (int[]) Emulator.get(state(), "quickSlots"); }

    /** Presses the keys in turn: -1..-4 up, down, left, right, -5 fire, -6/-7 the soft keys. */
    static void keys(int... codes) {
        for (int code : codes)
            Emulator.press(code);
    }

    @Test
    public void pointsEquipmentAndHotkeys() {
        Emulator.newGame();
        Emulator.run(() -> {
            Emulator.call(state(), "addItem", 2, 1);
            Emulator.set(state(), "heroLevel", 8);
        });
        Emulator.press(-6);
        Emulator.waitMode(13);

        // Tab 1: one point on STR, confirmed.
        Emulator.press(-4);
        int str = Emulator.field("strength"), points = Emulator.field("points"), attack = Emulator.field("attackPower");
        keys(-6, -4, -6, -6);
        assertEquals(0, ((byte[]) Emulator.get(state(), "pages"))[1]);
        assertEquals(str + 1, Emulator.field("strength"));
        assertEquals(points - 1, Emulator.field("points"));
        assertEquals(attack + 2, Emulator.field("attackPower"));

        // Tab 2: the new sword (bag slot 3) replaces the first.
        keys(-4, -6, -4, -4, -4, -5, -5);
        byte[] equipped = (byte[]) Emulator.get(state(), "equipSlots");
        assertEquals(4, equipped[0]);
        int[] base = (int[]) Emulator.get("GameState", "baseStats");
        assertEquals(attack + 2 + base[2] - base[1], Emulator.field("attackPower"));

        // The HP potion (slot 1) on key 7: its second action, the second key.
        keys(-3, -3, -5, -4, -5, -4, -5);
        assertEquals(1, quickSlots()[1]);

        // Tab 3: the first skill (the row under the block) on key 9.
        keys(-7, -4, -6, -2, -5, -4, -5);
        assertEquals(0, quickSlots()[4]);

        // Tab 4 shows chapter 1's quest; back to the world, where both keys work.
        keys(-7, -4);
        assertEquals("村外的怪物", ((String[]) Emulator.get(state(), "questTitles"))[0]);
        Emulator.press(-7);
        Emulator.waitMode(6);
        Emulator.run(() -> {
            Emulator.set(state(), "hp", 1);
            Emulator.set(state(), "mp", 50);
        });
        Emulator.press('7');
        assertEquals(51, Emulator.field("hp"));
        Emulator.press('9');
        assertEquals(45, Emulator.field("mp"));
        assertEquals(4, Emulator.field("actionMode"));
    }
}
