import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The potion seller's shop: a buy of two, a buy refused, sales by the price rule; the crafter's aura. */
public class ShopTest {
    static int gold() { return Emulator.field("gold"); }

    static int page() { return ((byte[]) Emulator.get(Emulator.state(), "pages"))[0]; }

    static Object slot(int i) { return ((Object[]) Emulator.get(Emulator.state(), "inventory"))[i]; }

    static int level(int i) { return ((Number) Emulator.get(slot(i), "level")).intValue(); }

    static int count(int i) { return ((int[]) Emulator.get(slot(i), "values"))[1]; }

    /** Stands the hero under the town person at col, row, facing him, and opens his window. */
    static void visit(int col, int row) {
        Runnable place = () -> Emulator.call(Emulator.state(), "placeHero", col * 16 + 8, (row + 1) * 16 + 12);
        Emulator.run(place);
        Emulator.press(-1);
        Emulator.run(place);
        Emulator.press(-5);
        Emulator.waitMode(14);
        Emulator.press(-5);
    }

    static void press(int... keys) { for (int k : keys) Emulator.press(k); }

    @Test
    public void buySellAndCraft() {
        Emulator.newGame();
        // An unequipped weapon of level 5 (price 3000) with two bonus values joins the bag in slot 3.
        Emulator.run(() -> {
            Emulator.set(Emulator.state(), "gold", 480);
            Emulator.call(Emulator.state(), "addItem", 5, 1);
            int[] values = (int[]) Emulator.get(slot(3), "values");
            values[2] = 4;
            values[3] = 1;
        });

        visit(22, 8);
        Emulator.waitMode(15);
        press(-5, -5, -4);
        assertEquals(3, page());
        assertEquals(2, Emulator.field("quantity"));
        Emulator.press(-5);
        assertEquals(1, page());
        assertEquals(480 - 2 * 20, gold());
        assertEquals(5, count(1));

        // The scroll of level 120 (price 500) costs more than the gold: the card stays and says so.
        press(-4, -2, -2, -2, -2, -5, -5);
        assertEquals(3, page());
        assertEquals(440, gold());
        assertEquals("金钱不足!", ((String[]) Emulator.get(Emulator.state(), "altLines"))[0]);

        // Selling: the equipped sword is refused; three potions at 15%, the bonus sword at 15 + 2 * 2 %.
        press(-7, -7, -4, -5, -5);
        assertEquals(4, page());
        press(-7, -4, -5, -4, -4, -5);
        assertEquals(440 + 3 * (20 * 15 / 100), gold());
        assertEquals(2, count(1));
        press(-4, -4, -5, -5);
        assertEquals(440 + 9 + 3000 * 19 / 100, gold());
        assertEquals(0, level(3));
        press(-7, -7);
        Emulator.waitMode(6);

        // The crafter: the first aura (level 111) needs the crystal (135) and the first gem (137).
        visit(39, 19);
        Emulator.waitMode(16);
        press(-5, -5);
        assertEquals("材料不足!", ((String[]) Emulator.get(Emulator.state(), "textLines"))[0]);
        Emulator.run(() -> {
            Emulator.call(Emulator.state(), "addItem", 135, 1);
            Emulator.call(Emulator.state(), "addItem", 137, 2);
        });
        Emulator.press(-5);
        assertEquals("合成成功!", ((String[]) Emulator.get(Emulator.state(), "textLines"))[0]);
        assertEquals(0, level(3));
        assertEquals(137, level(4));
        assertEquals(1, count(4));
        assertEquals(111, level(5));
        assertEquals(1, count(5));
    }
}
