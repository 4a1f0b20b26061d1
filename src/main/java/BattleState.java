public final class BattleState {
  public byte state = 0;

  public byte direction = 0;

  public byte speedBonus = 0;

  public byte typeSlot = 0;

  public String name = null;

  public byte level = 0;

  public byte flags = 0;

  public int maxHitPoints = 0;

  public int hitPoints = 0;

  public int maxHp = 0;

  public int hp = 0;

  public int mp = 0;

  public byte rank = 0;

  public int exp = 0;

  public byte killCount = 0;

  public byte turnOrder = 0;

  public byte stance = 0;

  public boolean isDead = false;

  public boolean isPoisoned = false;

  public boolean isStunned = false;

  public boolean isBlocking = false;

  public boolean infoShown = false;

  public byte shotFrame = 0;

  public byte shotStep = 0;

  public boolean shotActive = false;

  public int shotX = 0;

  public int shotY = 0;

  public byte weapon = -1;

  public byte stateFrame = 0;

  public byte ticks = 0;

  public byte skill = -1;

  public byte potion = 0;

  public byte shield = -1;

  public byte buff = 0;

  public int waitTicks = 0;

  public byte elementType = -1;

  public int x = 0;

  public int y = 0;

  /**
   * Hit display countdown: a hit sets it to 2 with pendingDamage, the drawing counts it down and
   * takes pendingDamage off hitPoints at 0; -1 is idle.
   */
  public int damageTimer = -1;

  public int pendingDamage = 0;

  /**
   * Rows of the text-message purchase list (screen 100).
   */
  public static String[] purchaseItems = new String[] {"购买金币"};

  /**
   * Only per-battle fields are reset; maxHitPoints, hitPoints, hp, rank, kill count and similar progress
   * fields are kept. The -1 fields return to their unset value.
   */
  public final void reset() {
    this.state = 0;
    this.direction = 0;
    this.speedBonus = 0;
    this.typeSlot = 0;
    this.stance = 0;
    this.isStunned = false;
    this.infoShown = false;
    this.isPoisoned = false;
    this.isBlocking = false;
    this.skill = -1;
    this.potion = 0;
    this.shield = -1;
    this.buff = 0;
    this.weapon = -1;
    this.stateFrame = 0;
    this.waitTicks = 0;
    this.elementType = -1;
    this.x = 0;
    this.y = 0;
  }
}
