/**
 * Keeps one static volume, reports 100 as its maximum and makes a new SoundPlayer per call.
 */
public final class Settings {
    public static int volume;

    public static int getMaxVolume() {
        return 100;
    }

    public static SoundPlayer createSoundClip() {
        return new SoundPlayer();
    }

    public static void setVolume(int volume) {
        Settings.volume = volume;
    }
}
