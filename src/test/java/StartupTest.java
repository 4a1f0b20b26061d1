import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Start-up: sound question, splash, title, main menu, quit confirmation and exit. */
public class StartupTest {
    static Object canvas() { return Emulator.get(Emulator.midlet(), "gameCanvas"); }

    static int mode() { return ((Number) Emulator.get(canvas(), "screenMode")).intValue(); }

    static void waitMode(int m) { Emulator.waitFor("screen mode " + m, () -> mode() == m); }

    @Test
    public void startsAtTheSoundQuestionAndWalksToExit() {
        waitMode(98);
        Emulator.press(-6);
        waitMode(0);
        assertEquals(true, Emulator.get("GameCanvas", "soundEnabled"));
        waitMode(1);
        Emulator.press('5');
        waitMode(2);
        Object state = Emulator.get(canvas(), "mainMenu");
        Emulator.press(-1);
        assertEquals(4, ((byte[]) Emulator.get(state, "mapData"))[0]);
        Emulator.press(-5);
        waitMode(99);
        Emulator.press(-7);
        waitMode(2);
        Emulator.press(-1);
        Emulator.press(-6);
        waitMode(99);
        Object canvas = canvas();
        Emulator.press(-6);
        Emulator.waitFor("the MIDlet exits", () -> Emulator.get(canvas, "mainMenu") == null);
        assertNull(Emulator.get(canvas, "scene"));
    }
}
