/**
 * Describes an item by a numeric level. The constructor places the level in one of eleven tiers,
 * then fills the name, the first value and the price from static tables chosen by level range.
 */
public final class LevelData {
  public int level = 0;

  public byte tier = 0;

  public byte equipped = 0;

  public byte enhancement = 0;

  public String name = null;

  public String separator = null;

  public int price = 0;

  public int[] values = new int[5];

  /**
   * The tier is the position of the first bound the level falls below (25, 31, 37, 43, 49, 52,
   * 100, 110, 120, 130), or 10 when none applies. For example, level 40 gives tier 3 and level 115
   * gives tier 8.
   */
  public LevelData(int level) {
    this.level = level;
    if (this.level < 25) {
      this.tier = 0;
    } else if (this.level < 31) {
      this.tier = 1;
    } else if (this.level < 37) {
      this.tier = 2;
    } else if (this.level < 43) {
      this.tier = 3;
    } else if (this.level < 49) {
      this.tier = 4;
    } else if (this.level < 52) {
      this.tier = 5;
    } else if (this.level < 100) {
      this.tier = 6;
    } else if (this.level < 110) {
      this.tier = 7;
    } else if (this.level < 120) {
      this.tier = 8;
    } else if (this.level < 130) {
      this.tier = 9;
    } else {
      this.tier = 10;
    }
    loadTables();
  }

  /**
   * Each level range indexes its own tables by offset; e.g. level 105 reads index 5 of the extra
   * tables. Levels 55 to 99 have no tables: no name and no price, like level 0.
   */
  private void loadTables() {
    if (this.level <= 54) {
      this.name = DialogUtil.equipmentNames[this.level];
      this.values[0] = GameState.baseStats[this.level];
      this.price = GameState.equipmentPrices[this.level];
    } else if (this.level < 100) {
    } else if (this.level < 120) {
      this.name = DialogUtil.consumableNames[this.level - 100];
      this.values[0] = GameState.consumableAmounts[this.level - 100];
      this.price = GameState.consumablePrices[this.level - 100];
    } else if (this.level < 130) {
      // Levels 120 to 149 set a name and price but leave values[0] at 0.
      this.name = DialogUtil.enhanceNames[this.level - 120];
      this.price = GameState.scrollPrices[this.level - 120];
    } else if (this.level < 150) {
      this.name = DialogUtil.materialNames[this.level - 130];
      this.price = GameState.materialPrices[this.level - 130];
    } else {
      // Levels of 150 and above get only a name, with price and values left at 0.
      this.name = DialogUtil.questItemNames[this.level - 150];
    }
    this.separator = "  /";
  }
}
