public final class BattleState {
  public byte hitBonus = 0;

  public byte defenseBonus = 0;

  public byte speedBonus = 0;

  public byte luckBonus = 0;

  public String itemName = null;

  public byte statusEffect = 0;

  public byte flags = 0;

  public int gold = 0;

  public int experience = 0;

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

  public boolean isCharging = false;

  public byte combo = 0;

  public byte target = 0;

  public boolean isHidden = false;

  public int moveCount = 0;

  public int totalDamage = 0;

  public byte weapon = -1;

  public byte armor = 0;

  public byte accessory = 0;

  public byte skill = -1;

  public byte potion = 0;

  public byte shield = -1;

  public byte buff = 0;

  public int turnCount = 0;

  public byte elementType = -1;

  public int lastDamage = 0;

  public int lastHealing = 0;

  /**
   * Hit display countdown: a hit sets it to 2 with pendingDamage, the drawing counts it down and
   * takes pendingDamage off experience (the current HP) at 0; -1 is idle.
   */
  public int damageTimer = -1;

  public int pendingDamage = 0;

  /**
   * Rows of the text-message purchase list (screen 100).
   */
  public static String[] itemNames = new String[] {"购买金币"};

  /**
   * Only per-battle fields are reset; gold, experience, hp, rank, kill count and similar progress
   * fields are kept. The -1 fields return to their unset value.
   */
  public final void reset() {
    this.hitBonus = 0;
    this.defenseBonus = 0;
    this.speedBonus = 0;
    this.luckBonus = 0;
    this.stance = 0;
    this.isStunned = false;
    this.isCharging = false;
    this.isPoisoned = false;
    this.isBlocking = false;
    this.skill = -1;
    this.potion = 0;
    this.shield = -1;
    this.buff = 0;
    this.weapon = -1;
    this.armor = 0;
    this.turnCount = 0;
    this.elementType = -1;
    this.lastDamage = 0;
    this.lastHealing = 0;
  }
}
