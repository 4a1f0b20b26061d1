/*
 * Walks through each start-up screen by waiting for its mode number and pressing the key that
 * leads on to the next one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Start-up: sound question, splash, title, main menu, quit confirmation and exit. */
public class StartupTest {
    @Test
    public void startsAtTheSoundQuestionAndWalksToExit() {
        Emulator.waitMode(98);
        Emulator.press(-6);
        Emulator.waitMode(0);
        assertEquals(true, Emulator.get("GameCanvas", "soundEnabled"));
        Emulator.waitMode(1);
        Emulator.press('5');
        Emulator.waitMode(2);
        Object state = Emulator.state();
        Emulator.press(-1);
        // A single up press must leave cursor[0] at 4.
        assertEquals(4, ((byte[]) Emulator.get(state, "cursor"))[0]);
        Emulator.press(-5);
        Emulator.waitMode(99);
        Emulator.press(-7);
        Emulator.waitMode(2);
        Emulator.press(-1);
        Emulator.press(-6);
        Emulator.waitMode(99);
        // The canvas is kept here because the final checks read it after the exit.
        Object canvas = Emulator.canvas();
        // The key is sent through displayAccess, and gameState must then become null.
        Emulator.displayAccess().keyPressed(-6);
        Emulator.waitFor("the MIDlet exits", () -> Emulator.get(canvas, "gameState") == null);
        assertNull(Emulator.get(canvas, "scene"));
    }
}
