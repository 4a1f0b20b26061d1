/*
 * Walks from the world through the pause menu, mode 20, to screen mode 34, first into the page of
 * mode 37 and then into the purchase screens, modes 100 to 104. Gold is read before the purchases
 * and compared after each one. Carrier's static sent flag decides whether the purchase reaches
 * mode 104 and adds 1000 gold.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 更多乐趣: the page fails with 连接失败!!; the text-message purchase fails and grants nothing unless the test makes the stand-in send. */
public class MoreFunTest {
    @Test
    public void pageFailsAndOnlyASentPurchaseGivesGold() {
        Emulator.newGame();
        int gold = Emulator.field("gold");
        Emulator.press(-7);
        Emulator.waitMode(20);
        Emulator.press(-5);
        Emulator.waitMode(34);
        Emulator.press(-5);
        Emulator.waitMode(37);
        // scrollHeight 0: the failed page has nothing to scroll.
        assertEquals(0, Emulator.field("scrollHeight"));
        Emulator.press(-4);
        Emulator.press(-5);
        Emulator.waitMode(34);
        Emulator.press(-7);
        Emulator.waitMode(20);
        Emulator.press(-7);
        Emulator.waitMode(6);

        Emulator.press(-7);
        Emulator.press(-5);
        Emulator.waitMode(34);
        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.waitMode(100);
        Emulator.press(-6);
        Emulator.waitMode(101);
        Emulator.press(-6);
        Emulator.waitMode(102);
        Emulator.waitMode(103);
        assertEquals(gold, Emulator.field("gold"));
        Emulator.press(-5);
        Emulator.waitMode(100);

        // Set by class name, so this is the static field as the MIDlet's class loader sees it; the
        // finally block clears it even when the assertion fails.
        Emulator.run(() -> Emulator.set("Carrier", "sent", true));
        try {
            Emulator.press(-5);
            Emulator.press(-6);
            Emulator.waitMode(104);
            assertEquals(gold + 1000, Emulator.field("gold"));
        } finally {
            Emulator.run(() -> Emulator.set("Carrier", "sent", false));
        }
        Emulator.press(-5);
        Emulator.waitMode(100);
        Emulator.press(-7);
        Emulator.waitMode(34);
    }
}
