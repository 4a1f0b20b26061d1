/*
 * Saves a game with 777 gold from the pause menu, mode 20, through the slot list, mode 21, and
 * quits to the main menu through mode 24. It then loads that game from the title's mode 7. The
 * gold and the hero's tile column must come back unchanged, and bag slot 1 must hold 3.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pause menu saves in a record-store slot; the title's 继续 shows its summary, refuses an empty slot and loads it. */
public class SaveTest {
    @Test
    public void saveThenLoadGivesTheSameGame() {
        Emulator.newGame();
        Emulator.run(() -> Emulator.set(Emulator.state(), "gold", 777));
        // heroX / 16 is the tile column, so the position within the tile is not compared.
        int col = (Integer) Emulator.call(Emulator.state(), "heroX") / 16;
        Emulator.press(-7);
        Emulator.waitMode(20);
        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.waitMode(21);
        Emulator.press(-5);
        assertEquals("保存成功!", ((String[]) Emulator.get(Emulator.state(), "textLines"))[0]);
        Emulator.press(-5);
        Emulator.waitMode(20);
        Emulator.press(-1);
        Emulator.press(-5);
        Emulator.waitMode(24);
        Emulator.press(-5);
        Emulator.waitMode(2);

        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.waitMode(7);
        assertEquals("金钱:777", ((String[]) Emulator.get(Emulator.state(), "textLines"))[2]);
        // After the right arrow and fire, selection[0] is back at 0: the empty slot is refused and
        // nothing loads.
        Emulator.press(-4);
        Emulator.press(-5);
        assertEquals(0, ((byte[]) Emulator.get(Emulator.state(), "selection"))[0]);
        // Left returns to the saved slot; two fire presses load it.
        Emulator.press(-3);
        Emulator.press(-5);
        Emulator.press(-5);
        Emulator.waitFor("the saved game", 20000, () -> Emulator.mode() == 6);
        assertEquals(777, Emulator.field("gold"));
        assertEquals(col, (Integer) Emulator.call(Emulator.state(), "heroX") / 16);
        assertEquals(3, ((int[]) Emulator.get(((Object[]) Emulator.get(Emulator.state(), "inventory"))[1], "values"))[1]);
    }
}
