/*
 * Drives the running game through Emulator and checks which music plays on each screen and whether
 * effects sound. The small helpers re-read the canvas's sound object on every call, so each
 * assertion sees the current music name, its playing flag and the currentSfx number. The single
 * test follows one path: the menu, a screen reached from it, the title, the intro, the world, and
 * finally game over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The music each screen loads, stopped by sound off and volume 0; no effect plays with the sound off. */
public class SoundTest {
    /**
     * The sound object is looked up again each time instead of being cached, so the helpers still
     * work if the canvas replaces it.
     */
    static Object sound() { return Emulator.get(Emulator.canvas(), "sound"); }

    static String music() { return (String) Emulator.get(Emulator.get(sound(), "currentMusic"), "name"); }

    static boolean playing() { return (Boolean) Emulator.get(Emulator.get(sound(), "currentMusic"), "playing"); }

    /**
     * Casting through Number accepts currentSfx whatever its numeric field type.
     */
    static int effect() { return ((Number) Emulator.get(sound(), "currentSfx")).intValue(); }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++)
            Emulator.press(key);
    }

    @Test
    public void musicByScreenAndEffectsBySound() {
        Emulator.toMenu();
        assertEquals("/sound/title.mid", music());
        assertTrue(playing());
        // Down twice and fire must open the screen that waitMode knows as mode 8.
        press(-2, 2);
        Emulator.press(-5);
        Emulator.waitMode(8);
        // Up then right must stop the music and a second right must restart it.
        Emulator.press(-1);
        Emulator.press(-4);
        assertFalse(playing());
        Emulator.press(-4);
        assertTrue(playing());
        Emulator.press(-2);
        // Four left presses must stop the music and three right presses must start it again.
        press(-3, 4);
        assertFalse(playing());
        press(-4, 3);
        assertTrue(playing());
        Emulator.press(-6);
        Emulator.waitMode(2);
        assertEquals("/sound/title.mid", music());

        Emulator.press(-5);
        Emulator.waitMode(3);
        press(-6, 3);
        Emulator.waitMode(4);
        assertEquals("/sound/intro.mid", music());
        // Loading the world can be slow, so this wait gets a 20000 timeout.
        Emulator.press('5');
        Emulator.waitFor("the world", 20000, () -> Emulator.mode() == 6);
        assertEquals("/sound/bg_0.mid", music());
        assertTrue(playing());

        Emulator.press(-5);
        assertEquals(1, effect());
        // The second blow can only start once the first one has finished, which is when actionMode
        // is back at 0.
        Emulator.waitFor("the blow ends", () -> Emulator.field("actionMode") == 0);
        Emulator.run(() -> {
            Emulator.set("GameCanvas", "soundEnabled", false);
            // currentSfx is reset to 0 so that any effect played with the sound off would show up
            // as a nonzero value.
            Emulator.set(sound(), "currentSfx", 0);
        });
        Emulator.press(-5);
        Emulator.run(() -> Emulator.call(Emulator.state(), "gainExp", 1000));
        assertEquals(0, effect());

        Emulator.run(() -> {
            Emulator.set("GameCanvas", "soundEnabled", true);
            // With evadeChance at 0 the 99999 damage cannot be dodged, so the hero dies and the
            // game reaches mode 31.
            Emulator.set(Emulator.state(), "evadeChance", 0);
            Emulator.call(Emulator.state(), "hurtHero", 99999);
        });
        Emulator.waitMode(31);
        assertEquals("/sound/gameOver.mid", music());
    }
}
