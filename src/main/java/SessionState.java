public final class SessionState {
  public byte mode = 0;

  public int timer = 0;

  public byte[] slots = new byte[4];

  public int count = 0;

  public int score = 0;

  public int level = 0;

  /**
   * Slots are zeroed in place; the array keeps its length of four.
   */
  public final void reset() {
    this.mode = 0;
    this.timer = 0;
    this.count = 0;
    this.score = 0;
    this.level = 0;
    for (int i = 0; i < 4; i++)
      this.slots[i] = 0;
  }
}
