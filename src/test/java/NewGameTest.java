/*
 * Builds a new game by keys alone. The right arrow on mode 3 picks the hero that ends up as
 * jobType 1, and the arrow and soft-key presses after it set the attributes. Fire opens the
 * explanation, pages[0] 2. The assertions check the attributes, the points left, map 0 and full
 * HP.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A new game: hero choice, attribute points, their explanation, confirm, story, loading, world. */
public class NewGameTest {
    /**
     * Same result as Emulator.field.
     */
    static int field(String name) { return ((Number) Emulator.get(Emulator.state(), name)).intValue(); }

    @Test
    public void newGameReachesTheWorldWithTheChosenHero() {
        Emulator.toMenu();
        Emulator.press(-5);
        Emulator.waitMode(3);
        Emulator.press(-4);
        Emulator.press(-6);
        Emulator.press(-4);
        Emulator.press(-4);
        Emulator.press(-2);
        Emulator.press(-3);
        Emulator.press(-5);
        assertEquals(2, ((byte[]) Emulator.get(Emulator.state(), "pages"))[0]);
        Emulator.press(-5);
        Emulator.press(-6);
        Emulator.press(-6);
        Emulator.waitMode(4);
        Emulator.press('5');
        Emulator.waitFor("the world", 20000, () -> Emulator.mode() == 6);
        assertEquals(1, field("jobType"));
        assertEquals(7, field("strength"));
        assertEquals(8, field("dexterity"));
        assertEquals(3, field("points"));
        assertEquals(0, field("mapId"));
        assertTrue(field("hp") > 0);
        assertEquals(field("hpMax"), field("hp"));
    }
}
