/**
 * Per-session record of a kind, value, position, life and four byte slots. reset zeroes every
 * field and all slot contents, keeping the same array.
 */
public final class SessionState {
  public byte kind = 0;

  public int value = 0;

  public byte[] slots = new byte[4];

  public int x = 0;

  public int y = 0;

  public int life = 0;

  public final void reset() {
    this.kind = 0;
    this.value = 0;
    this.x = 0;
    this.y = 0;
    this.life = 0;
    for (int i = 0; i < 4; i++)
      this.slots[i] = 0;
  }
}
