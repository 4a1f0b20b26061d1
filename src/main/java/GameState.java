/**
 * All game state and the rules that move it, one frame at a time. GameCanvas calls update() every
 * frame after the queued keys, and enter() after every screen change; DialogUtil reads the fields
 * to draw. Several countdowns (timerFrame, fadeTimer, burstFrame, messageTicks, frameCounter, the
 * quest banners and BattleState.damageTimer) are counted down by the drawing itself, so they are
 * only set here.
 */
public final class GameState {
  /**
   * Base attack (weapons, levels 1 to 24) or base defence and bonus (levels 25 to 54) by item level.
   */
  public static int[] baseStats = {0,
    8, 14, 22, 32, 44, 58, 74, 92, 7, 12, 19, 28, 39, 52, 67, 84, 6, 11, 17, 25, 35, 47, 61, 77,
    3, 6, 10, 15, 21, 28, 2, 5, 9, 14, 20, 27, 5, 10, 16, 23, 31, 40, 2, 4, 7, 11, 16, 22,
    10, 25, 45, 10, 25, 45};

  /**
   * Price by item level 0 to 54.
   */
  public static int[] baseTiers = {0,
    100, 300, 700, 1500, 3000, 6000, 12000, 25000, 100, 300, 700, 1500, 3000, 6000, 12000, 25000,
    100, 300, 700, 1500, 3000, 6000, 12000, 25000,
    80, 240, 600, 1300, 2600, 5000, 60, 180, 450, 1000, 2000, 4000, 120, 360, 900, 1900, 3800, 7500,
    60, 180, 450, 1000, 2000, 4000, 800, 2500, 6000, 800, 2500, 6000};

  /**
   * Effect amount of the potions, scroll and auras, levels 100 to 115.
   */
  public static int[] statValues = {50, 150, 400, 30, 90, 250, 100, 300, 80, 200, 0, 20, 20, 100, 2, 10};

  /**
   * Price of the potions, scroll and auras, levels 100 to 115.
   */
  public static int[] statBonuses = {20, 60, 150, 20, 60, 150, 50, 150, 60, 180, 100, 1000, 1000, 1000, 1000, 1000};

  /**
   * Price of the two enhancement scrolls, levels 120 and 121.
   */
  public static int[] rankValues = {500, 500};

  /**
   * Price of the materials and gems, levels 130 to 141.
   */
  public static int[] rankBonuses = {30, 0, 40, 50, 0, 200, 0, 150, 150, 150, 150, 150};

  /**
   * Names of the four option rows: volume, speed, vibration, sound effects.
   */
  public static final String[] optionLabels = {"音量", "速度", "震动", "音效"};

  /**
   * Help topics: the title and the text of each, wrapped to the page; '/' ends a text.
   */
  public static final String[] helpTitles = {"按键说明", "游戏说明"};

  public static final String[] helpTexts = {
    "方向键:行走,选择\n确定键或5:攻击,确认\n1、7、*:使用快捷物品\n3、9、#:使用快捷技能\n左软键:状态菜单\n右软键:游戏菜单\n上下翻页,左右换主题/",
    "选择英雄,分配属性点后开始冒险。\n打倒怪物获得经验和金钱,升级后获得属性点。\n在城镇里与人交谈,接受任务,购买装备和药水。\n宝石可以合成光环。\n完成所有章节的任务,打败最后的敌人。/"};

  /**
   * Save slots: one record each, as many as the slot_0 strip has frames.
   */
  public static final int SLOT_COUNT = 3;

  public GameCanvas game;

  // screen cursors and pages
  public byte[] mapData = new byte[3];
  public byte[] selection = new byte[2];
  public byte[] counters = new byte[1];
  public byte[] levelBuffer = new byte[2];
  public int[] barFrame = new int[1];
  public int[] pageCounts = new int[1];
  public int menuIndex;
  public int linesPerPage;
  public String[] pageLines = new String[0];
  public String[] labels = new String[4];
  public String[] textLines = new String[0];
  public String[] altLines = new String[0];
  public String[] lines = new String[0];
  public boolean slotUsed;
  public boolean wasSkipped;
  public boolean busy;
  public byte flashA;
  public int flashB;
  public int listIndex;
  // font height, the text row unit
  public int phase = SoundPlayer2.font.getHeight();
  public int scrollHeight;
  public String title;
  public int titleHeight;
  public int frameCounter;
  public boolean paused;
  public int idleCount;

  // the hero
  public int jobType;
  public int heroLevel;
  public int hp;
  public int hpMax = 1;
  public int mp;
  public int mpMax = 1;
  public int exp;
  public int expMax = 1;
  public int gold2;
  public int hitRows;
  public int defRows;
  public int speedRows;
  public int luckRows;
  public int expRows;
  public int turns;
  public int armor;
  public int action;
  public int attackPower;
  public int magicPower;
  public int bonus;
  public int defense;
  public int hitChance;
  public int evadeChance;
  public int bossDelay;
  public String[] levelNames = new String[5];
  public LevelData[] inventory = new LevelData[28];
  public int[] quickSlots = {-1, -1, -1, 15, 15, 15};
  public byte[] equipSlots2 = new byte[7];

  // the hero on the map
  public int playerX;
  public int playerY;
  public int animStep;
  public int frameIndex = -1;
  public int turnState;
  public int attackStage;
  public int frameGroup = 4;
  public int comboCount;
  public int menuState;
  public boolean effectActive;
  public boolean playerVisible;
  public int cursorX;
  public int cursorY;
  public int iconFrame;
  public boolean firstItemPanelShown;
  public boolean secondItemPanelShown;
  public int effectType = 5;
  public int[] effectX = new int[2];
  public int[] effectY = new int[2];
  public int effectFrame;
  public int burstX;
  public int burstY;
  public int burstFrame;
  public int targetX;
  public int targetY;
  public int equipItemId;
  public int equipFrame;
  public int heroItemId;
  public int heroItemFrame;
  public int timerFrame = -1;
  public int fadeTimer;
  public int hitEffectIndex = 15;
  public boolean showCritical;
  public int selectionFrame;

  // the map
  public int mapId;
  public int delay;
  public int cooldownTimer;
  public byte[][] tiles = new byte[60][60];
  public byte[][] collision = new byte[60][60];
  public int tileX;
  public int tileY;
  public int pixelX;
  public int pixelY;
  public int shiftX;
  public int mapKind;
  public int layerCount;
  public int gamePhase;
  public int lastSpecial = -1;
  public byte[] revealed = new byte[5];
  public byte[] shown = new byte[2];
  public BattleState[] heroes = new BattleState[8];
  public int entityCount;
  public byte[] monsterWidths = new byte[2];
  public byte[] monsterHeights = new byte[2];
  public SessionState[] drops = new SessionState[18];
  public boolean inBattle;
  public boolean hideDayNight;
  public int displayMode;

  // messages
  public int effectKind = -1;
  public int messageType;
  public String message;
  public int messageTicks;
  public int questCompleteTicks;
  public int taskCompleteTicks;

  // story and quests
  public int chapter = 1;
  public int areaId;
  public byte[] progress = new byte[1];
  public byte[] questFlags = new byte[8];
  public byte[] activatedFlags = new byte[38];
  public byte[] lootCount = new byte[4];
  public int pendingMenu;
  public String[] questTitles = new String[2];
  public int endFlag;
  public int actionStep2;
  public int dropIndex;
  public String[] skillLabels = new String[3];
  public int[] counters2 = new int[3];
  public int[] actionArgs = new int[1];

  // status menu, shop and crafting
  public int actionStep;
  public LevelData[] enemyList = new LevelData[21];
  public int costTotal;
  public int buyLimit;
  public int scrollRows;
  public int scrollY;
  public int shopCol;
  public int shopRow;
  public int selCol;
  public int selRow;
  public int leftSlotRow;
  public int rightSlotRow;
  public int scrollOffset;
  public int sellCol;
  public int spawnDelay;
  public int itemCount;
  public int cursorX2;
  public int buyCol;
  public int buyRow;
  public int cursorY2 = 1;

  public GameState(GameCanvas game) {
    this.game = game;
    for (int i = 0; i < this.inventory.length; i++)
      this.inventory[i] = new LevelData(0);
    for (int i = 0; i < this.drops.length; i++)
      this.drops[i] = new SessionState();
    for (int i = 0; i < this.heroes.length; i++)
      this.heroes[i] = new BattleState();
  }

  /**
   * Bonus added to an item's base attack or defence by its enhancement level (0 = none): a tenth of
   * the base per level, at least one point per level.
   */
  public static int accumulateDelta(int base, byte group) {
    return Math.max(base / 10, 1) * group;
  }

  /**
   * Runs once after every screen change, with the new mode already set and its images loaded.
   */
  public final void enter() {
    switch (this.game.screenMode) {
      case 0:
        this.counters[0] = 0;
        break;
      case 1:
        this.counters[0] = 0;
        this.barFrame[0] = 0;
        break;
      case 2:
        this.mapData[0] = 0;
        break;
      case 8:
      case 22:
        this.selection[0] = 0;
        this.labels = optionLabels;
        break;
      case 9:
        this.selection[0] = 0;
        this.textLines = SoundPlayer2.wrapText("已有游戏记录,确定开始新游戏吗?/", 100);
        break;
      case 10:
        this.selection[0] = 0;
        this.textLines = SoundPlayer2.wrapText("没有游戏记录,开始新游戏吗?/", 100);
        break;
      case 11:
        openHelp(0);
        break;
    }
  }

  /**
   * Shows help topic 0 or 1 from its first page; the page holds as many lines as fit between the
   * two rules.
   */
  public final void openHelp(int topic) {
    this.mapData[0] = (byte) topic;
    this.selection[0] = 0;
    this.labels = new String[] {helpTitles[topic]};
    this.pageLines = SoundPlayer2.wrapText(helpTexts[topic], 104);
    this.linesPerPage = 83 / (this.phase + 2);
    this.pageCounts[0] = (this.pageLines.length + this.linesPerPage - 1) / this.linesPerPage;
  }

  /**
   * Left or right on an option row: volume 0 to 4, speed 0 to 2, vibration and sound effects on or
   * off.
   */
  public final void changeOption(int step) {
    switch (this.selection[0]) {
      case 0:
        SoundPlayer2.volumeLevel = Math.max(0, Math.min(4, SoundPlayer2.volumeLevel + step));
        this.game.settings.applyVolume();
        break;
      case 1:
        this.game.speed = (byte) Math.max(0, Math.min(2, this.game.speed + step));
        break;
      case 2:
        this.game.settings.soundEnabled = !this.game.settings.soundEnabled;
        break;
      case 3:
        GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
        break;
    }
  }

  /**
   * Writes the 16-byte option.dat record in the order GameCanvas.loadOptions reads it.
   */
  public final void saveOptions() {
    byte[] data = new byte[16];
    SoundPlayer2.writeInt(SoundPlayer2.volumeLevel, data, 0);
    SoundPlayer2.writeInt(this.game.speed, data, 4);
    SoundPlayer2.writeInt(this.game.settings.soundEnabled ? 0 : 1, data, 8);
    SoundPlayer2.writeInt(GameCanvas.soundEnabled ? 0 : 1, data, 12);
    SoundPlayer2.writeRecord("option.dat", data);
  }

  /**
   * A slot is used when its record exists and holds a whole game; asking first keeps a read from
   * creating an empty record.
   */
  public static boolean slotUsed(int slot) {
    try {
      return RecordLookup.recordExists("slot" + slot, 1) && RecordStoreManager.getRecordSize() >= 1200;
    } catch (java.io.IOException e) {
      return false;
    }
  }

  public static boolean anySlotUsed() {
    for (int i = 0; i < SLOT_COUNT; i++)
      if (slotUsed(i))
        return true;
    return false;
  }

  public final void update() {
    switch (this.game.screenMode) {
      case 0:
        // Two logos for 15 frames each, then the title.
        if (++this.counters[0] >= 30)
          this.game.changeState((byte) 1);
        break;
      case 1:
        // The prompt hides for a third of every 18 frames.
        this.counters[0] = (byte) ((this.counters[0] + 1) % 18);
        this.barFrame[0] = this.counters[0] / 6;
        break;
    }
  }

  public final void saveState() {
  }

  public final void setScreen(int map) {
  }

  public final void showMessage(int flag, int text) {
  }

  public final void setShopItem(int index, byte level) {
    this.enemyList[index] = new LevelData(level);
  }

  public final void updateBurst(int frame) {
  }

  public final void clearSprites() {
  }
}
