import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
  public Player player;

  public String name;

  public boolean playing;

  public boolean stopped;

  /**
   * A started player is stopped, rewound and deallocated before restarting; otherwise it is
   * realized first. Any failure leaves the flags unchanged.
   */
  public final void play() {
    if (player == null)
      return;
    try {
      if (player.getState() == Player.STARTED) {
        try {
          player.stop();
          player.setMediaTime(0L);
        } catch (Exception e) {}
        player.deallocate();
      } else {
        player.realize();
      }
      // Volume is reapplied on every play so changes to Settings.volume take effect.
      VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
      control.setLevel(Settings.volume);
      player.start();
      stopped = false;
      playing = true;
    } catch (Exception e) {}
  }

  /**
   * A null type leaves any earlier player in place.
   */
  public final void load(byte[] data, String fileType) {
    if (fileType == null)
      return;
    ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
    try {
      player = Manager.createPlayer(inputStream, fileType);
      inputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The stopped flag makes repeated calls cheap and skips the player call.
   */
  public final void stop() {
    if (stopped || player == null)
      return;
    playing = false;
    stopped = true;
    try {
      player.stop();
    } catch (Exception e) {}
  }

  /**
   * An already closed player is not closed again; the reference is cleared even if close throws.
   */
  public final void close() {
    if (player == null)
      return;
    stop();
    try {
      if (player.getState() != Player.CLOSED)
        player.close();
    } finally {
      player = null;
      System.gc();
    }
  }
}
