/*
 * Checks that walls block the hero, that a person can be talked to, and that a way out loads
 * another map. Each part first moves the hero with placeHero and then presses keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The world: walls block, a way out leads to the next map, a town person talks until the end. */
public class WorldTest {
    static int hero(String axis) { return ((Number) Emulator.call(Emulator.state(), axis)).intValue(); }

    /**
     * Cells are 16 pixels wide, so cell (1, 1) becomes the point (24, 28).
     */
    static void placeOnCell(int col, int row) { Emulator.run(() -> Emulator.call(Emulator.state(), "placeHero", col * 16 + 8, row * 16 + 12)); }

    @Test
    public void wallsBlockExitsChangeMapAndPeopleTalk() {
        Emulator.newGame();
        placeOnCell(1, 1);
        // Four left presses from column 1 must keep the hero in that column while turning it to
        // direction 2.
        for (int i = 0; i < 4; i++)
            Emulator.press(-3);
        assertEquals(1, hero("heroX") / 16);
        assertEquals(2, Emulator.field("direction"));

        placeOnCell(13, 12);
        Emulator.press(-4);
        // The hero is placed again after the turn, so the talk starts from the same cell.
        placeOnCell(13, 12);
        Emulator.press(-5);
        Emulator.waitMode(17);
        int pages = 0;
        // At most 20 pages are read, so a talk that never ends cannot hang the test.
        while (Emulator.mode() == 17 && pages++ < 20)
            Emulator.press('5');
        Emulator.waitMode(6);
        assertTrue(pages > 1);

        placeOnCell(39, 12);
        Emulator.press(-4);
        Emulator.waitFor("map 1", 20000, () -> Emulator.mode() == 6 && Emulator.field("mapId") == 1);
        byte[][] collision = (byte[][]) Emulator.get(Emulator.state(), "collision");
        int col = hero("heroX") / 16, row = hero("heroY") / 16;
        // A collision value of 50 next to the hero must mark the way back.
        assertTrue("beside the way back", collision[row][col - 1] == 50 || collision[row][col + 1] == 50
                || collision[row - 1][col] == 50 || collision[row + 1][col] == 50);
    }
}
