/*
 * Opens help from the main menu with two up presses and fire. It pages the first topic past both
 * ends, then switches to the next topic. A second test calls the static text wrapper directly,
 * with a width that just fits its text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The paged help from the main menu: paging stops at the first and last page, topics change. */
public class HelpTest {
    static int page() { return ((byte[]) Emulator.get(Emulator.state(), "selection"))[0]; }

    @Test
    public void helpPagesTurnWithinTheirBounds() {
        Emulator.toMenu();
        Emulator.press(-1);
        Emulator.press(-1);
        Emulator.press(-5);
        Emulator.waitMode(11);
        // Page count of the first topic; paging must stop at 0 and at pages - 1.
        int pages = ((int[]) Emulator.get(Emulator.state(), "pageCounts"))[0];
        assertTrue(pages > 1);
        Emulator.press(-1);
        assertEquals(0, page());
        // pages + 1 down presses, two more than reaching the last page needs, to push past it.
        for (int i = 0; i <= pages; i++)
            Emulator.press(-2);
        assertEquals(pages - 1, page());
        Emulator.press(-4);
        assertEquals("游戏说明", ((String[]) Emulator.get(Emulator.state(), "labels"))[0]);
        assertEquals(0, page());
        Emulator.press(-7);
        Emulator.waitMode(2);
    }

    @Test
    public void aLineStartingWithASpaceWrapsBeforeTheEndMark() {
        Object font = Emulator.get("SoundPlayer2", "font");
        int width = 0;
        // Width of the space and both characters, so the whole line fits; the first line comes
        // back without its leading space.
        for (char c : " 一二".toCharArray())
            width += (Integer) Emulator.call(font, "charWidth", c);
        String[] lines = (String[]) Emulator.call("SoundPlayer2", "wrapText", " 一二/", width);
        assertEquals("一二", lines[0]);
    }
}
