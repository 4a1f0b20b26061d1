/*
 * Drives one game through the chapter story by calling the game's own methods on its event thread
 * and pressing keys between those calls, checking chapter and chapterStage after each step. The
 * first half starts chapter 1 from a person on map 0, then feeds it goal counts and experience.
 * The second half jumps to chapter 21 on map 37, kills the boss and follows the screens back to
 * the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The story: a chapter's goal moves the chapter on; the last boss falls, the game asks to save, the ending returns to the title. */
public class ChapterTest {
    /**
     * Reads gameState through the canvas on every call rather than keeping it in a field.
     */
    static Object state() { return Emulator.state(); }

    @Test
    public void chaptersBossAndEnding() {
        Emulator.newGame();
        // Tile column 13, row 12: 13 * 16 + 8 = 216 and 12 * 16 + 12 = 204 in pixels.
        Emulator.run(() -> Emulator.call(state(), "placeHero", 13 * 16 + 8, 12 * 16 + 12));
        Emulator.press(-4);
        // The hero is placed again after the arrow press, so the fire press starts from the same
        // spot whatever that press moved.
        Emulator.run(() -> Emulator.call(state(), "placeHero", 13 * 16 + 8, 12 * 16 + 12));
        Emulator.press(-5);
        Emulator.waitMode(17);
        assertEquals(1, Emulator.field("chapterStage"));
        // Key 5 is pressed until the game leaves screen mode 17, however many presses that takes.
        while (Emulator.mode() == 17)
            Emulator.press('5');
        // Four goal counts still leave stage 1; the fifth, below, moves the chapter to stage 2.
        Emulator.run(() -> {
            for (int i = 0; i < 4; i++)
                Emulator.call(state(), "countGoal", 0);
        });
        assertEquals(1, Emulator.field("chapterStage"));
        Emulator.run(() -> Emulator.call(state(), "countGoal", 0));
        assertEquals(2, Emulator.field("chapterStage"));
        assertEquals(1, Emulator.field("chapter"));
        // At stage 2 the experience gain moves the chapter from 1 to 2 and resets the stage to 0.
        Emulator.run(() -> Emulator.call(state(), "gainExp", 2000));
        assertEquals(2, Emulator.field("chapter"));
        assertEquals(0, Emulator.field("chapterStage"));

        Emulator.run(() -> {
            Emulator.set(state(), "chapter", 21);
            Emulator.set(state(), "chapterStage", 1);
            Emulator.call(state(), "changeMap", 37);
        });
        Emulator.waitFor("the last boss", 20000, () -> Emulator.mode() == 6 && Emulator.field("mapId") == 37);
        Object boss = ((Object[]) Emulator.get(state(), "monsters"))[0];
        assertEquals("深渊魔王", Emulator.get(boss, "name"));
        // HP 1 so one hit kills, waitTicks 1000 so it does not strike, 18 pixels right of the hero
        // with direction 3 facing it, and hitChance 1000 as in the other fight tests.
        Emulator.run(() -> {
            Emulator.set(boss, "hitPoints", 1);
            Emulator.set(boss, "waitTicks", 1000);
            Emulator.set(boss, "x", Emulator.field("playerX") + 18);
            Emulator.set(boss, "y", Emulator.field("playerY"));
            Emulator.set(state(), "direction", 3);
            Emulator.set(state(), "hitChance", 1000);
        });
        Emulator.press(-5);
        Emulator.waitFor("the forced save", 20000, () -> Emulator.mode() == 33);
        assertEquals(9, Emulator.field("mapId"));
        // Three fire presses lead on to screen mode 32, where key 5 returns to the main menu, mode
        // 2.
        Emulator.press(-5);
        Emulator.press(-5);
        Emulator.press(-5);
        Emulator.waitMode(32);
        Emulator.press('5');
        Emulator.waitMode(2);
    }
}
