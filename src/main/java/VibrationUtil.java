/**
 * Vibrates for the given duration through the shared Display, so DisplayHolder must be constructed
 * first.
 */
public final class VibrationUtil {

  public static void vibrate(int duration) { DisplayHolder.display.vibrate(duration); }
}
