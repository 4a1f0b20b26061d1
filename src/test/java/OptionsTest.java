import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The options page: changes are saved as option.dat and read back by the next GameCanvas. */
public class OptionsTest {
    @Test
    public void optionsAreSavedAndReadAtTheNextStart() throws Exception {
        Emulator.toMenu();
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.waitMode(8);
        Emulator.press(-3);
        Emulator.press(-2);
        Emulator.press(-4);
        Emulator.press(-4);
        Emulator.press(-2);
        Emulator.press(-4);
        Emulator.press(-6);
        Emulator.waitMode(2);
        assertEquals(2, ((Number) Emulator.get(Emulator.canvas(), "speed")).intValue());

        Object next = Emulator.cls("GameCanvas").getConstructor(Emulator.cls("GameApp")).newInstance(Emulator.midlet());
        assertEquals(2, ((Number) Emulator.get(next, "speed")).intValue());
        assertEquals(2, Emulator.get("SoundPlayer2", "volumeLevel"));
        assertEquals(false, Emulator.get(Emulator.get(next, "sound"), "vibrationEnabled"));
        assertEquals(true, Emulator.get("GameCanvas", "soundEnabled"));
    }

    @Test
    public void anOptionRecordWithNoOptionsLeavesTheDefaults() throws Exception {
        // The name record with an empty data record, as the first save leaves it when its write fails.
        Emulator.cls("RecordStoreManager").getConstructor(String.class, int.class).newInstance("option.dat", 3);
        Emulator.call("RecordStoreManager", "writeRecord", new byte[0]);
        Object next = Emulator.cls("GameCanvas").getConstructor(Emulator.cls("GameApp")).newInstance(Emulator.midlet());
        assertEquals(1, ((Number) Emulator.get(next, "speed")).intValue());
    }
}
