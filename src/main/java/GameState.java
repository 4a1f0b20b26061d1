import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;

/**
 * All game state and the rules that move it, one frame at a time. GameCanvas calls update() every
 * frame after the queued keys, and enter() after every screen change; DialogUtil reads the fields
 * to draw. Several countdowns (timerFrame, levelUpTimer, burstFrame, messageTicks, frameCounter, the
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
  public static int[] equipmentPrices = {0,
    100, 300, 700, 1500, 3000, 6000, 12000, 25000, 100, 300, 700, 1500, 3000, 6000, 12000, 25000,
    100, 300, 700, 1500, 3000, 6000, 12000, 25000,
    80, 240, 600, 1300, 2600, 5000, 60, 180, 450, 1000, 2000, 4000, 120, 360, 900, 1900, 3800, 7500,
    60, 180, 450, 1000, 2000, 4000, 800, 2500, 6000, 800, 2500, 6000};

  /**
   * Effect amount of the potions, scroll and auras, levels 100 to 115.
   */
  public static int[] consumableAmounts = {50, 30, 150, 90, 400, 250, 100, 80, 200, 300, 0, 20, 20, 100, 2, 10};

  /**
   * Price of the potions, scroll and auras, levels 100 to 115.
   */
  public static int[] consumablePrices = {20, 20, 60, 60, 150, 150, 50, 60, 150, 180, 100, 1000, 1000, 1000, 1000, 1000};

  /**
   * Price of the two enhancement scrolls, levels 120 and 121.
   */
  public static int[] scrollPrices = {500, 500};

  /**
   * Price of the materials and gems, levels 130 to 141.
   */
  public static int[] materialPrices = {30, 0, 40, 50, 0, 200, 0, 150, 150, 150, 150, 150};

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
    "选择英雄,分配属性点后开始冒险。\n打倒怪物获得经验和金钱,升级后获得属性点。\n在城镇里与人交谈,接受任务,购买装备和药水。\n宝石能合成光环。\n完成各章的任务,\n打败最后的敌人。/"};

  /**
   * Base STR, DEX, VIT, WIS, INT of the three heroes; a new hero has FREE_POINTS more to spend.
   */
  public static final int[][] heroStats = {{8, 5, 7, 3, 2}, {5, 8, 5, 4, 3}, {3, 4, 5, 7, 8}};

  public static final int FREE_POINTS = 5;

  public static final String[] heroTexts = {"剑士:力量和体力出众,近身作战。/", "弓手:敏捷出众,远程射击。/",
    "法师:智力出众,精通法术。/"};

  public static final String[] statTexts = {"力量:提高剑士的攻击力。/", "敏捷:提高弓手的攻击力,命中和躲避。/",
    "体力:提高生命上限和防御。/", "精神:提高魔法上限和躲避。/", "智力:提高法师的攻击力和魔法力。/"};

  public static final String storyText = "很久以前,大陆上的人们过着平静的日子。\n直到有一天,黑暗的力量从北方的深渊中苏醒,怪物开始袭击村庄。\n"
      + "三位年轻的勇士听说了这个消息,决定离开家乡,去寻找黑暗的源头。\n他们的冒险,就从这个小小的村庄开始……/";

  public static final String[] mapNames = {"晨风村", "村外小路", "青草原", "河边", "古桥", "十字路口", "麦田", "风车村旧址",
    "丘陵", "山脚", "山道", "废弃矿坑", "矿坑深处", "地下河", "水晶洞", "熔岩洞", "迷雾森林", "林中空地", "古树林",
    "沼泽", "毒沼深处", "枯木林", "森林神殿", "神殿祭坛", "荒漠", "沙丘", "绿洲", "古城外围", "古城内城", "古城王座",
    "雪原", "冰洞", "雪山小径", "冰川", "寒风峡谷", "冰封要塞", "暗影洞窟", "深渊之门", "山顶小镇"};

  /**
   * Map files /text/map_<id>.dat: byte 0 tileset, 1 tile image count, 2 columns, 3 rows, 4 and 5
   * the two monster types, 6 how many monsters, then two bytes a cell (tile, collision). Collision
   * 0 is free; 1 and 2 (an object) block, as do the town NPCs 10 to 14 and the story barriers;
   * 50 + m is the way to map m, whose own way back is 50 + this map. Row 1 blocks but for its ways
   * out: the view starts at row 1, and a hero standing there would be drawn above it.
   */
  public static final int EXIT = 50;

  /**
   * Tips that showMessage shows, by text number from 13.
   */
  public static final String[] tips = {"方向键行走,确定键攻击,左软键:状态菜单。", "", "走近村民按确定键交谈。", "", "",
    "地图(0键)中按左软键前往到过的传送点。"};

  /**
   * What the five town people say; the first character of a speech is the speaker side, 0 the
   * hero and 1 the other.
   */
  public static final String[][] npcTalks = {
    {"1年轻人,黑暗的力量正在蔓延。去村外看看吧,打倒那些怪物。", "0我明白了,长老。"},
    {"1这里有最好的武器,需要什么尽管看看。"}, {"1盾牌,头盔,铠甲和靴子,这里都有。"},
    {"1药水和卷轴,出门冒险少不了。"}, {"1把合成晶体和宝石交给我,我能为你合成光环。"}};

  /**
   * The scene at the top of the mountain town: the other two heroes are met.
   */
  public static final String[] meetingTalk = {"1你也是为了寻找黑暗的源头而来的吗?", "0是的,我已经打倒了很多怪物。",
    "1那我们一起走吧,深渊之门就在前方。", "0好,一起去结束这一切!"};

  /**
   * Waypoint rows of the list page: the map each leads to, usable once that map has been reached.
   */
  public static final byte[] waypoints = {3, 5, 7, 9, 25};

  /**
   * The chapter script, chapters 1 to 21, after the goals the quest page counts (chapterGoalCounts
   * goals a chapter, goalLimits the count of each): a monster type to defeat (0 to 30), 200 + a
   * boss map, 300 + a map to reach, 400 + a quest item (150 on) to find. A chapter's goals count once the
   * hero has taken it from the village elder (chapterStage 1); met, the chapter is done (chapterStage 2) and
   * the next begins when the hero has the level the quest page shows for it.
   */
  public static final int[][] chapterTargets = {{0}, {1, 3}, {2}, {4, 5}, {409}, {6, 7}, {8, 9}, {10, 11}, {12, 13},
    {14}, {401}, {15, 16}, {223}, {324}, {229}, {13, 14}, {15}, {17, 18}, {19, 20, 21}, {336}, {237}};

  public static final int[] chapterGoalCounts = {1, 2, 1, 2, 1, 2, 2, 2, 2, 1, 1, 2, 1, 1, 1, 2, 1, 2, 3, 1, 1};

  public static final int[][] goalLimits = {{5, 0, 0}, {20, 5, 0}, {10, 0, 0}, {20, 15, 0}, {1, 0, 0}, {5, 25, 0},
    {30, 30, 0}, {35, 35, 0}, {10, 10, 0}, {10, 0, 0}, {1, 0, 0}, {15, 10, 0}, {1, 0, 0}, {1, 0, 0}, {1, 0, 0},
    {30, 30, 0}, {40, 0, 0}, {30, 30, 0}, {30, 30, 30}, {1, 0, 0}, {1, 0, 0}};

  /**
   * The side quests 1 to 4, given by town people 1 to 4, each met by a search on one map.
   */
  public static final byte[] sideMaps = {2, 12, 17, 5};

  /**
   * Level needed before chapter c + 1 begins, as the quest page shows it (0: none).
   */
  public static final int[] chapterReqLevels = {5, 8, 13, 17, 20, 22, 25, 26, 28, 30, 0, 0, 0, 0, 33, 36, 38, 41, 0, 0};

  /**
   * The bosses of maps 23, 29 and 37: name, level, HP, and the spell states they cast.
   */
  public static final String[] bossNames = {"神殿守护者", "古城之王", "深渊魔王"};

  public static final int[] bossLevels = {20, 32, 45};

  public static final int[] bossHps = {1500, 4000, 8000};

  public static final byte[][] bossSpells = {{8, 10, 10}, {11, 11, 11}, {8, 12, 13}};

  public static final String endingText = "深渊魔王倒下了,黑暗的力量渐渐散去。\n三位勇士回到了晨风村,人们为他们举行了盛大的庆典。\n"
      + "大陆又恢复了往日的平静。\n\n谢谢您的游戏!/";

  /**
   * Monster names by type (types 27 to 29 are never used).
   */
  public static final String[] monsterNames = {"野狼", "哥布林", "骷髅兵", "巨蜘蛛", "哥布林弓手", "史莱姆", "毒蜂", "灰狼",
    "红史莱姆", "蜥蜴人", "骷髅弓手", "树妖", "石像鬼", "狼人", "毒蜘蛛", "沙漠巫师", "蝙蝠", "沼泽怪", "暗影法师", "巨蜥",
    "蝎子", "食人花", "冰霜巫师", "雪怪", "冰蜂", "古树精", "幽灵", "", "", "", "冰史莱姆"};

  /**
   * The types that shoot: the pairs whose long sprite sets loadMonsterImages loads.
   */
  public static final byte[] rangedTypes = {4, 10, 6, 24, 11, 25, 12, 18, 15, 22};

  public static final java.util.Random random = new java.util.Random();

  /**
   * Skills by id (hero * 5 + k): MP cost, power in percent of attack plus magic power, reach
   * (pixels in front; 0 all around within 90; 999 everything in view; -1 a shot), and the last
   * frame of the cast animation. Skill k unlocks at level (k + 1) * 8, as the skill list shows.
   */
  public static final int[] skillCosts = {5, 10, 15, 20, 30, 5, 10, 15, 20, 30, 6, 12, 18, 24, 35};

  public static final int[] skillPowers = {150, 220, 260, 300, 400, 150, 120, 220, 260, 400, 160, 220, 200, 300, 400};

  public static final int[] skillReaches = {40, 48, 56, 64, 0, -1, 999, -1, 96, -1, 80, 120, 64, 0, 999};

  public static final int[] skillLasts = {3, 4, 5, 5, 16, 4, 8, 6, 10, 7, 7, 9, 10, 15, 13};

  /**
   * What the potions restore, by level from 100: 1 HP, 2 MP, 3 both (amounts in consumableAmounts).
   */
  public static final int[] potionKinds = {1, 2, 1, 2, 1, 2, 3, 3, 3, 3};

  /**
   * What the status menu offers on a bag item, by its kind (itemKind): frames of the action label,
   * 0 put on, 1 take off, 2 use, 3 put on a key, 4 drop. Kind 0 is equipment the hero can wear, 1
   * what he wears, 2 anything else (one action each, so the page hides the arrows), 3 the potions,
   * the scroll and the auras.
   */
  public static final byte[][] itemActions = {{0, 4}, {1}, {4}, {2, 3, 4}};

  /**
   * The item card's text: the weapons by hero, the other equipment by tier, the potions by what
   * they restore (the amount follows), the scroll and the auras, then the enhancement scrolls, the
   * materials and the quest items.
   */
  public static final String[] itemTexts = {"剑士的武器", "弓手的武器", "法师的武器", "盾牌", "头盔", "铠甲", "靴子", "挂坠",
    "戒指", "恢复生命", "恢复魔法", "恢复生命和魔法", "回到晨风村", "暂时提高攻击力", "暂时提高防御力", "暂时提高生命上限",
    "暂时提高移动速度", "暂时提高躲避", "强化装备", "合成光环的材料", "任务物品"};

  /**
   * Hints of the attribute tab's pages 0, 1 and 3; page 2 explains the attribute.
   */
  public static final String[] pointHints = {"左软键:分配属性点/", "上下选择属性,左右加减,确定键:说明/", "", "确定这样分配吗?/"};

  /**
   * The names of each hero's five skills.
   */
  public static final String[][] skillNames = {{"重斩", "裂地斩", "震击", "剑气斩", "旋风斩"},
    {"强力箭", "乱射", "双重箭", "箭雨", "爆裂箭"}, {"雷击", "火柱", "冰冻术", "光球术", "流星火雨"}};

  /**
   * The quest of chapters 1 to 21 and its goals, as many as the quest page counts for the chapter.
   */
  public static final String[] chapterTitles = {"村外的怪物", "草原上的哥布林", "河边的骷髅", "古桥之战", "风车村的秘密",
    "丘陵的狼群", "废弃矿坑", "矿坑深处", "地下河", "水晶洞", "熔岩洞", "迷雾森林", "森林神殿", "穿过荒漠", "古城的传说",
    "古城之战", "古城王座", "雪原", "冰封要塞", "暗影洞窟", "深渊之门"};

  /**
   * The side quest by sideQuestId (0 none, 1 to 4) and its one goal.
   */
  public static final String[] sideTitles = {"无", "走失的羊", "铁匠的矿石", "药师的请求", "长老的信"};

  public static final String[][] sideGoals = {{}, {"找到羊"}, {"找到矿石"}, {"采集草药"}, {"把信交给长老"}};

  /**
   * Keys 1, 7, *, 3, 9, # in the order of quickSlots.
   */
  public static final int[] hotkeys = {'1', '7', '*', '3', '9', '#'};

  /**
   * Steps of the four facings: up, down, left, right.
   */
  public static final int[] stepX = {0, 0, -1, 1};

  public static final int[] stepY = {-1, 1, 0, 0};

  /**
   * Save slots: one record each, as many as the slot_0 strip has frames.
   */
  public static final int SLOT_COUNT = 3;

  /**
   * The page the 更多游戏 row of 更多乐趣 opens.
   */
  public static final String PAGE_URL = "http://wap.example.com/";

  /**
   * The text-message purchase (screens 100 to 104): its confirmation and the gold it gives.
   */
  public static final String[] purchaseLines = {"购买金币", "发送一条短信", "获得1000金币", "确定购买吗?"};
  public static final int PURCHASE_GOLD = 1000;

  public GameCanvas game;

  // screen cursors and pages
  public byte[] cursor = new byte[3];
  public byte[] selection = new byte[2];
  public byte[] counters = new byte[1];
  public byte[] pages = new byte[2];
  public int[] barFrame = new int[1];
  public int[] pageCounts = new int[1];
  public int endingHero;
  public int linesPerPage;
  public String[] pageLines = new String[0];
  public String[] labels = new String[4];
  public String[] textLines = new String[0];
  public String[] altLines = new String[0];
  public String[] lines = new String[0];
  public boolean slotUsed;
  public boolean lastLinesShown;
  public boolean busy;
  public byte speechSide;
  public int speechLine;
  public int textEndY;
  // font height, the text row unit
  public int lineHeight = SoundPlayer2.font.getHeight();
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
  public int gold;
  public int strength;
  public int dexterity;
  public int vitality;
  public int wisdom;
  public int intelligence;
  public int points;
  public int sheetLevel;
  public int expPercent;
  public int attackPower;
  public int magicPower;
  public int moveSpeed;
  public int defense;
  public int hitChance;
  public int evadeChance;
  // critical chance in percent
  public int critChance = 10;
  public String[] heroSkillNames = new String[5];
  public LevelData[] inventory = new LevelData[28];
  public int[] quickSlots = {-1, -1, -1, 15, 15, 15};
  public byte[] equipSlots = new byte[7];

  // the hero on the map
  public int playerX;
  public int playerY;
  public int direction;
  public int frameIndex = -1;
  public int actionMode;
  public int attackStage;
  public int frameGroup = 4;
  public int castFrame;
  public int castSkill;
  public boolean effectActive;
  public boolean shotActive;
  public int shotX;
  public int shotY;
  public int shotFrame;
  public boolean firstSkillShot;
  public boolean secondSkillShot;
  public int effectType = 5;
  public int[] effectX = new int[2];
  public int[] effectY = new int[2];
  public int effectFrame;
  public int burstX;
  public int burstY;
  public int burstFrame;
  public int targetX;
  public int targetY;
  public int auraId;
  public int auraFrame;
  public int heroState;
  public int heroStateFrame;
  public int timerFrame = -1;
  public int levelUpTimer;
  public int hitEffectIndex = 15;
  public boolean showCritical;
  public int selectionFrame;

  // the map
  public int mapId;
  public int mapCols;
  public int mapRows;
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
  public int markedNpc = -1;
  public byte[] talkedTo = new byte[5];
  public byte[] shown = new byte[2];
  public BattleState[] monsters = new BattleState[8];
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
  public int chapterDoneTicks;
  public int sideQuestDoneTicks;

  // story and quests
  public int chapter = 1;
  public int chapterStage;
  public byte[] progress = new byte[1];
  public byte[] tipsShown = new byte[8];
  public byte[] reachedMaps = new byte[39];
  public byte[] sideQuestStates = new byte[4];
  public int pendingMenu;
  public String[] questTitles = new String[2];
  public int sideQuestTaken;
  public int sideQuestStage;
  public int sideQuestId;
  public String[] goalTexts = new String[3];
  public int[] goalProgress = new int[3];
  public int[] sideQuestProgress = new int[1];

  // status menu, shop and crafting
  public int npcIndex;
  public LevelData[] shopGoods = new LevelData[21];
  public int itemKind;
  public int buyLimit;
  public int scrollRows;
  public int scrollY;
  public int bagCol;
  public int bagRow;
  public int selCol;
  public int selRow;
  public int leftSlotRow;
  public int rightSlotRow;
  public int scrollOffset;
  public int goodsViewCol;
  public int goodsViewRow;
  public int goodsCol;
  public int goodsRow;
  public int bagViewCol;
  public int bagViewRow;
  public int quantity = 1;

  // where loading puts the hero: beside the way back to fromMap, else on cell entryCol, entryRow
  private int fromMap = -1;
  private int entryCol = 9;
  private int entryRow = 10;
  private byte[] monsterTypes = new byte[2];
  private int monsterCount;
  // set when a boss falls: the forced save follows the warp out of its map
  private boolean afterBoss;

  // the attributes allocation cannot go below: the hero's base at creation, else the values when
  // the status menu's allocation began
  private int[] pointBase;
  // the conversation shown in mode 17 and its current speech
  private String[] talk = new String[0];
  private int speech;
  // the map a teleport leads to
  private int teleportMap;
  // frames since the hero's last attack ended, for the combo
  private int attackPause = 99;
  // facing of the hero's shot
  private int shotStep;
  // facing of the skill shots, frames the block and the aura have left
  private int effectStep;
  private int blockTicks;
  private int auraTicks;
  // the current screen's music, kept while sound is off
  private String music;

  public GameState(GameCanvas game) {
    this.game = game;
    for (int i = 0; i < this.inventory.length; i++)
      this.inventory[i] = new LevelData(0);
    for (int i = 0; i < this.drops.length; i++)
      this.drops[i] = new SessionState();
    for (int i = 0; i < this.monsters.length; i++)
      this.monsters[i] = new BattleState();
  }

  /**
   * Bonus added to an item's base attack or defence by its enhancement level (0 = none): a tenth of
   * the base per level, at least one point per level.
   */
  public static int enhanceBonus(int base, byte group) {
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
        playMusic("/sound/title.mid");
        break;
      case 2:
        this.cursor[0] = 0;
        playMusic("/sound/title.mid");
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
      case 3:
        this.pages[0] = 0;
        this.cursor[0] = 0;
        chooseHero(0);
        break;
      case 4:
        this.barFrame[0] = 0;
        this.textLines = SoundPlayer2.wrapText(storyText, GameCanvas.screenWidth - 40);
        this.scrollHeight = GameCanvas.screenHeight - 60 - (this.lineHeight + 8) * 2;
        this.textEndY = GameCanvas.screenHeight;
        playMusic("/sound/intro.mid");
        break;
      case 5:
        this.barFrame[0] = 0;
        break;
      case 13:
        // The left soft key chose the tab; the hero stops walking.
        this.actionMode = 0;
        this.frameIndex = -1;
        statusPage(0);
        break;
      case 14:
      case 20:
        this.cursor[0] = 0;
        break;
      case 7:
      case 21:
      case 33:
        this.selection[0] = 0;
        this.textLines = SoundPlayer2.wrapText("游戏进度已经到了一个新的阶段,请保存记录。/", 100);
        if (this.game.screenMode != 33)
          showSlot(0);
        break;
      case 32:
        this.endingHero = this.jobType;
        this.barFrame[0] = 0;
        this.textLines = SoundPlayer2.wrapText(endingText, GameCanvas.screenWidth - 40);
        this.scrollHeight = GameCanvas.screenHeight - 140;
        this.textEndY = GameCanvas.screenHeight;
        playMusic("/sound/ending.mid");
        break;
      case 34:
        this.counters[0] = 0;
        this.textLines = new String[] {"更多游戏", "游戏商城"};
        break;
      case 100:
        this.cursor[0] = 0;
        break;
      case 101:
        this.labels = purchaseLines;
        break;
      case 102:
        this.counters[0] = 0;
        break;
      case 23:
        this.counters[0] = 2;
        showHelpPage(0);
        break;
      case 24:
        this.selection[0] = 0;
        this.textLines = SoundPlayer2.wrapText("返回主菜单吗?未保存的进度将会丢失。/", 100);
        break;
      case 15:
        // Both grid cursors back to their first cell, the page back to the choice.
        moveShopCursor(true, -6, -6);
        moveShopCursor(false, -6, -6);
        this.pages[0] = 0;
        this.cursor[0] = 0;
        break;
      case 16:
        this.pages[0] = 0;
        this.cursor[0] = 0;
        break;
      case 17:
        this.speech = 0;
        if (this.gamePhase == 2) {
          this.talk = meetingTalk;
          this.effectKind = -1;
        }
        showSpeech();
        break;
      case 18:
        // The panel's title takes the message; a tip still showing is dropped.
        this.message = mapNames[this.mapId];
        this.messageTicks = 0;
        break;
      case 19:
        this.cursor[0] = 0;
        this.lines = new String[5];
        for (int i = 0; i < 5; i++)
          this.lines[i] = mapNames[waypoints[i]];
        break;
      case 31:
        playMusic("/sound/gameOver.mid");
        break;
    }
  }

  /**
   * Makes name the screen's music: loaded and played in a loop while sound is on (music that
   * already plays goes on), stopped while it is off.
   */
  public final void playMusic(String name) {
    SoundPlayer2 sound = this.game.sound;
    this.music = name;
    if (!GameCanvas.soundEnabled) {
      sound.stop();
      return;
    }
    if (sound.currentMusic == null || !name.equals(sound.currentMusic.name))
      sound.loadMusic(name);
    if (!SoundPlayer2.musicPlaying)
      sound.playMusic(true);
  }

  /**
   * Puts the current speech in the dialogue window, wrapped to its width, from its first line.
   * The window never shows the last entry of lines, so an empty one is added.
   */
  private void showSpeech() {
    String text = this.talk[this.speech];
    String[] wrapped = SoundPlayer2.wrapText(text.substring(1) + "/", 150);
    this.lines = new String[wrapped.length + 1];
    System.arraycopy(wrapped, 0, this.lines, 0, wrapped.length);
    this.lines[wrapped.length] = "";
    this.speechSide = (byte) (text.charAt(0) - '0');
    this.speechLine = 0;
    this.lastLinesShown = false;
  }

  /**
   * A key in the dialogue: the next three lines, or once the last ones show, the next speech, or
   * back to the world after the last.
   */
  public final void nextLines() {
    if (this.busy)
      return;
    this.busy = true;
    if (!this.lastLinesShown) {
      this.speechLine += 3;
    } else if (++this.speech < this.talk.length) {
      showSpeech();
    } else {
      this.gamePhase = 0;
      this.game.changeState((byte) 6);
      this.game.scene.loadJobImages();
    }
  }

  /**
   * Fire in the world: the town person in front of the hero talks, or opens his window when he
   * keeps a shop. Person k of a town is shop k (1 to 3) or the crafter (4).
   */
  public final void act() {
    int code = cellAt(heroX() + stepX[this.direction] * 12, heroY() - 4 + stepY[this.direction] * 12);
    if (code >= 10 && code < 15) {
      this.npcIndex = code - 10;
      this.talkedTo[this.npcIndex] = 1;
      if (this.npcIndex == 0 && this.chapterStage == 0) {
        this.chapterStage = 1;
        this.markedNpc = -1;
      } else if (this.npcIndex > 0) {
        sideQuest(this.npcIndex);
      }
      this.talk = npcTalks[this.npcIndex];
      this.textLines = SoundPlayer2.wrapText(this.talk[0].substring(1) + "/", 150);
      this.game.changeState((byte) (this.npcIndex == 0 ? 17 : 14));
    } else {
      attack();
    }
  }

  /**
   * Teleport from the waypoint list: the beam plays in the world, then the map loads.
   */
  public final void teleport(int map) {
    this.teleportMap = map;
    this.game.changeState((byte) 6);
    this.game.scene.reloadTelImage();
    this.actionMode = 6;
    this.frameIndex = 0;
  }

  /**
   * Hero creation: shows hero 0 to 2 with its base attributes and all free points unspent.
   */
  public final void chooseHero(int hero) {
    this.cursor[0] = (byte) hero;
    this.cursor[1] = 0;
    this.cursor[2] = 0;
    this.textLines = SoundPlayer2.wrapText(heroTexts[hero], 112);
    int[] base = heroStats[hero];
    this.strength = base[0];
    this.dexterity = base[1];
    this.vitality = base[2];
    this.wisdom = base[3];
    this.intelligence = base[4];
    this.points = FREE_POINTS;
    this.pointBase = base;
  }

  /**
   * The five attributes in row order STR, DEX, VIT, WIS, INT.
   */
  public final int attribute(int row) {
    switch (row) {
      case 0:
        return this.strength;
      case 1:
        return this.dexterity;
      case 2:
        return this.vitality;
      case 3:
        return this.wisdom;
      default:
        return this.intelligence;
    }
  }

  /**
   * Moves one point between the unspent points and an attribute; step is +1 or -1. An attribute
   * cannot fall below its value in pointBase.
   */
  public final void movePoint(int row, int step) {
    int value = attribute(row) + step;
    if (step > 0 ? this.points == 0 : value < this.pointBase[row])
      return;
    this.points -= step;
    switch (row) {
      case 0:
        this.strength = value;
        break;
      case 1:
        this.dexterity = value;
        break;
      case 2:
        this.vitality = value;
        break;
      case 3:
        this.wisdom = value;
        break;
      default:
        this.intelligence = value;
    }
    recomputeStats();
  }

  /**
   * Allocation in the status menu starts from the attributes as they are: points spent there can
   * be taken back until they are confirmed, not after.
   */
  public final void startPoints() {
    this.pointBase = new int[5];
    for (int i = 0; i < 5; i++)
      this.pointBase[i] = attribute(i);
  }

  /**
   * Takes back the points spent since the allocation started.
   */
  public final void resetPoints() {
    for (int i = 0; i < 5; i++)
      while (attribute(i) > this.pointBase[i])
        movePoint(i, -1);
  }

  /**
   * Shows tab 0 to 4 of the status menu from its first page, with the tab's images.
   */
  public final void showTab(int tab) {
    this.pages[0] = (byte) tab;
    this.game.scene.releaseTabImages();
    this.game.scene.setTabImages();
    statusPage(0);
  }

  /**
   * Goes to a page of the status menu's tab and sets what it shows: the hero sheet's top row (the
   * level, the experience in percent), the attribute tab's hint or explanation, the bag item's
   * kind, action and card, the skill's text, the quests and their goals.
   */
  public final void statusPage(int page) {
    this.pages[1] = (byte) page;
    switch (this.pages[0]) {
      case 0:
        this.sheetLevel = this.heroLevel;
        this.expPercent = this.exp * 100 / this.expMax;
        break;
      case 1:
        this.textLines = page == 2 ? SoundPlayer2.wrapText(statTexts[this.selection[0]], 104) : SoundPlayer2.wrapText(pointHints[page], 148);
        break;
      case 2:
        if (page < 2)
          break;
        LevelData item = this.inventory[this.bagCol + this.bagRow * 4];
        if (item.equipped == 1) {
          this.itemKind = 1;
        } else if (item.tier < 7) {
          this.itemKind = item.tier > 0 || (item.level - 1) / 8 == this.jobType ? 0 : 2;
        } else {
          this.itemKind = item.level < 116 ? 3 : 2;
        }
        this.cursor[0] = itemActions[this.itemKind][this.cursor[1]];
        this.textLines = SoundPlayer2.wrapText(itemText(item) + "/", 96);
        this.altLines = SoundPlayer2.wrapText(page == 3 ? "左右选择按键,确定放上/" : "确定丢弃吗?/", 118);
        break;
      case 3:
        this.heroSkillNames = skillNames[this.jobType];
        int id = this.jobType * 5 + this.cursor[0] - 1;
        this.altLines = SoundPlayer2.wrapText(this.cursor[0] == 0 ? "受到的伤害减为四分之一/" : "消耗MP " + skillCosts[id] + "\n威力" + skillPowers[id] + "%/", 96);
        break;
      default:
        this.questTitles[0] = chapterTitles[this.chapter - 1];
        this.textLines = goalLabels();
        this.questTitles[1] = sideTitles[this.sideQuestId];
        this.altLines = sideGoals[this.sideQuestId];
        this.goalTexts = this.cursor[0] == 0 ? this.textLines : this.altLines;
    }
  }

  /**
   * The item card's text, from itemTexts.
   */
  public static String itemText(LevelData item) {
    if (item.tier == 0)
      return itemTexts[(item.level - 1) / 8];
    if (item.tier < 7)
      return itemTexts[item.tier + 2];
    if (item.level < 110)
      return itemTexts[8 + potionKinds[item.level - 100]] + item.values[0];
    if (item.level < 120)
      return itemTexts[item.level - 98];
    return itemTexts[item.level < 130 ? 18 : item.level < 150 ? 19 : 20];
  }

  /**
   * Moves the bag cursor one cell: columns wrap, rows stop at the ends, and the four rows in view
   * scroll to keep it in sight.
   */
  public final void moveBagCursor(int dx, int dy) {
    this.bagCol = (this.bagCol + dx + 4) % 4;
    this.bagRow = Math.max(0, Math.min(6, this.bagRow + dy));
    this.scrollRows = Math.max(this.bagRow - 3, Math.min(this.scrollRows, this.bagRow));
    this.selCol = this.bagCol;
    this.selRow = this.bagRow - this.scrollRows;
    this.scrollY = -18 * this.scrollRows;
  }

  /**
   * Puts on bag item index in the doll slot of its tier, taking off what was there, or takes it
   * off when it is worn; the stats follow.
   */
  public final void equip(int index) {
    LevelData item = this.inventory[index];
    int slot = this.equipSlots[item.tier];
    if (slot > 0)
      this.inventory[slot - 1].equipped = 0;
    boolean off = slot == index + 1;
    this.equipSlots[item.tier] = (byte) (off ? 0 : index + 1);
    item.equipped = (byte) (off ? 0 : 1);
    recomputeStats();
  }

  /**
   * Empties bag slot index and the item keys that held it.
   */
  public final void dropItem(int index) {
    this.inventory[index] = new LevelData(0);
    for (int i = 0; i < 3; i++)
      if (this.quickSlots[i] == index)
        this.quickSlots[i] = -1;
    this.game.scene.loadHotkeyIcons();
  }

  /**
   * Starts the chosen hero at level 1 in the first town, with a weapon of its kind in hand and
   * potions on keys 1 and 7.
   */
  public final void newGame() {
    this.heroLevel = 1;
    this.exp = 0;
    this.expMax = expForLevel(1);
    this.gold = 100;
    this.inventory[0] = new LevelData(1 + this.jobType * 8);
    this.inventory[0].equipped = 1;
    this.equipSlots[0] = 1;
    this.inventory[1] = new LevelData(100);
    this.inventory[1].values[1] = 3;
    this.inventory[2] = new LevelData(101);
    this.inventory[2].values[1] = 3;
    this.quickSlots = new int[] {1, 2, -1, this.jobType * 5, 15, 15};
    recomputeStats();
    this.hp = this.hpMax;
    this.mp = this.mpMax;
    this.markedNpc = 0;
    this.mapId = 0;
    this.fromMap = -1;
    this.entryCol = 9;
    this.entryRow = 10;
  }

  public static int expForLevel(int level) {
    return 20 * level * level + 30 * level;
  }

  /**
   * Derived values from the attributes, the level and the equipped items' base and bonus values.
   */
  public final void recomputeStats() {
    int weapon = 0;
    int armour = 0;
    for (int i = 0; i < 7; i++) {
      if (this.equipSlots[i] > 0) {
        LevelData item = this.inventory[this.equipSlots[i] - 1];
        int base = item.values[0] + enhanceBonus(item.values[0], item.enhancement);
        if (i == 0) {
          weapon += base + item.values[1];
        } else {
          armour += base + item.values[1];
        }
      }
    }
    int main = this.jobType == 0 ? this.strength : this.jobType == 1 ? this.dexterity : this.intelligence;
    this.attackPower = weapon + main * 2;
    this.magicPower = this.intelligence * 2 + this.wisdom;
    this.defense = armour + this.vitality / 2;
    this.hpMax = 40 + this.vitality * 10 + this.heroLevel * 8;
    this.mpMax = 10 + this.wisdom * 5 + this.intelligence * 2 + this.heroLevel * 3;
    this.hitChance = 70 + this.dexterity;
    this.evadeChance = this.dexterity / 2 + this.wisdom / 3;
    // the walking step in pixels
    this.moveSpeed = 4;
    // An aura (items 111 to 115) adds its amount while it lasts.
    int aura = this.auraId == 0 ? 0 : consumableAmounts[10 + this.auraId];
    switch (this.auraId) {
      case 1:
        this.attackPower += this.attackPower * aura / 100;
        break;
      case 2:
        this.defense += this.defense * aura / 100;
        break;
      case 3:
        this.hpMax += aura;
        break;
      case 4:
        this.moveSpeed += aura;
        break;
      case 5:
        this.evadeChance += aura;
        break;
    }
    this.hp = Math.min(this.hp, this.hpMax);
    this.mp = Math.min(this.mp, this.mpMax);
  }

  /**
   * One loading step a frame, shown by the bar in fifths: the map, the hero and effect sheets,
   * the map's monsters, the HUD, then the hero's place; then the world.
   */
  private void loadStep(int step) {
    DialogUtil scene = this.game.scene;
    switch (step) {
      case 0:
        scene.clearMap();
        scene.loadMap();
        byte[] data = this.game.sound.readBytes("/text/map_" + this.mapId + ".dat");
        this.monsterTypes[0] = data[4];
        this.monsterTypes[1] = data[5];
        this.monsterCount = data[6];
        this.inBattle = data[6] > 0;
        break;
      case 1:
        scene.loadEffectImages();
        break;
      case 2:
        if (bossMap()) {
          scene.loadBossImages(this.mapId == 29 ? 1 : 0);
        } else {
          scene.loadMonsterImages(this.monsterTypes);
        }
        break;
      case 3:
        scene.loadHudImages();
        scene.setHudState(this.mapId == 0 || this.mapId == 38 ? 0 : 1);
        break;
      case 4:
        enterMap();
        break;
      default:
        this.game.changeState((byte) (this.afterBoss ? 33 : 6));
        this.afterBoss = false;
    }
  }

  /**
   * Puts the hero beside the way back to the map he came from (or on the entry cell) and shows
   * the map's name in the title band.
   */
  private void enterMap() {
    int col = this.entryCol;
    int row = this.entryRow;
    for (int y = 0; y < this.mapRows; y++) {
      for (int x = 0; x < this.mapCols; x++) {
        int code = this.collision[y][x];
        if (code == EXIT + this.fromMap || (this.fromMap < -1 && code >= EXIT && code < EXIT + mapNames.length)) {
          for (int d = 0; d < 4; d++) {
            if (this.collision[y + stepY[d]][x + stepX[d]] == 0) {
              col = x + stepX[d];
              row = y + stepY[d];
              this.direction = d;
            }
          }
        }
      }
    }
    for (int i = 0; i < this.drops.length; i++)
      this.drops[i].reset();
    this.shotActive = false;
    placeHero(col * 16 + 8, row * 16 + 12);
    spawnMonsters(this.monsterCount);
    if (bossMap() && this.chapterStage == 1 && chapterTargets[this.chapter - 1][0] == 200 + this.mapId)
      spawnBoss();
    this.actionMode = 0;
    this.frameIndex = -1;
    this.title = mapNames[this.mapId];
    this.titleHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE).getHeight();
    this.frameCounter = 100;
    this.reachedMaps[this.mapId] = 1;
    countGoal(300 + this.mapId);
    // The meeting at the top of the mountain town happens once; the other heroes' portraits
    // follow this hero's (15 and 16 are heroes 1 and 2, above 16 hero 0).
    this.npcIndex = 15 + this.jobType;
    // The event checks (effectKind 7) are left out of the boss maps, whose check leads away.
    this.effectKind = (this.mapId == 38 && this.progress[0] == 1) || bossMap() ? 0 : 7;
  }

  public final boolean bossMap() {
    return this.mapId == 23 || this.mapId == 29 || this.mapId == 37;
  }

  /**
   * Leaves for another map through the loading screen; the hero appears beside the way back.
   */
  public final void changeMap(int map) {
    changeMap(map, this.mapId);
  }

  /**
   * from is the map whose way back the hero appears beside; -2 puts him beside any way out.
   */
  public final void changeMap(int map, int from) {
    this.fromMap = from;
    this.mapId = map;
    this.game.changeState((byte) 5);
  }

  /**
   * The hero's feet in map pixels.
   */
  public final int heroX() {
    return this.playerX + (this.tileX + 1) * 16 + this.pixelX;
  }

  public final int heroY() {
    return this.playerY + (this.tileY + 1) * 16 + this.pixelY;
  }

  /**
   * Puts the hero's feet on map pixel x, y and moves the camera to keep him in the middle of the
   * view, inside the map. Column and row 0 never show: the view starts at tile 1.
   */
  public final void placeHero(int x, int y) {
    int viewHeight = GameCanvas.screenHeight - 40;
    int camX = Math.max(16, Math.min(x - GameCanvas.screenWidth / 2, this.mapCols * 16 - GameCanvas.screenWidth));
    int camY = Math.max(16, Math.min(y - viewHeight / 2, this.mapRows * 16 - viewHeight));
    shiftView(camX(), camY(), camX, camY);
    this.tileX = camX / 16 - 1;
    this.pixelX = camX % 16;
    this.tileY = camY / 16 - 1;
    this.pixelY = camY % 16;
    this.playerX = x - camX;
    this.playerY = y - camY;
  }

  /**
   * The map pixel at the view's top left corner.
   */
  public final int camX() {
    return (this.tileX + 1) * 16 + this.pixelX;
  }

  public final int camY() {
    return (this.tileY + 1) * 16 + this.pixelY;
  }

  /**
   * Monsters, their shots, the hero's shot and the drops are kept in view coordinates, as they are
   * drawn; a camera move from (x0, y0) to (x1, y1) moves them the other way.
   */
  private void shiftView(int x0, int y0, int x1, int y1) {
    int dx = x0 - x1;
    int dy = y0 - y1;
    for (int i = 0; i < this.monsters.length; i++) {
      BattleState m = this.monsters[i];
      m.x += dx;
      m.y += dy;
      m.shotX += dx;
      m.shotY += dy;
    }
    for (int i = 0; i < this.drops.length; i++) {
      this.drops[i].x += dx;
      this.drops[i].y += dy;
    }
    this.shotX += dx;
    this.shotY += dy;
    for (int i = 0; i < 2; i++) {
      this.effectX[i] += dx;
      this.effectY[i] += dy;
    }
    this.burstX += dx;
    this.burstY += dy;
  }

  /**
   * Collision code of the cell under map pixel x, y.
   */
  public final int cellAt(int x, int y) {
    return this.collision[y / 16][x / 16];
  }

  /**
   * One walking step of bonus pixels (four, more under the speed aura) in the facing direction,
   * blocked by walls, objects, NPCs and barriers; a way out leads to its map.
   */
  public final void walk() {
    int x = heroX() + stepX[this.direction] * this.moveSpeed;
    int y = heroY() + stepY[this.direction] * this.moveSpeed;
    int code = cellAt(x + stepX[this.direction] * 4, y);
    this.frameIndex = (this.frameIndex + 1) % 4;
    if (code == 0 || (code >= EXIT && code < EXIT + mapNames.length)) {
      placeHero(x, y);
      if (code >= EXIT)
        changeMap(code - EXIT);
    }
  }

  /**
   * Shows help topic 0 or 1 from its first page; the page holds as many lines as fit between the
   * two rules.
   */
  public final void openHelp(int topic) {
    this.cursor[0] = (byte) topic;
    this.selection[0] = 0;
    this.labels = new String[] {helpTitles[topic]};
    this.pageLines = SoundPlayer2.wrapText(helpTexts[topic], 104);
    this.linesPerPage = 83 / (this.lineHeight + 2);
    this.pageCounts[0] = (this.pageLines.length + this.linesPerPage - 1) / this.linesPerPage;
  }

  /**
   * The pause menu's help, four lines a page of the key help; the pages go round.
   */
  public final void showHelpPage(int page) {
    String[] all = SoundPlayer2.wrapText(helpTexts[0], 100);
    int pages = (all.length + 3) / 4;
    page = (page + pages) % pages;
    this.cursor[0] = (byte) page;
    this.textLines = new String[Math.min(4, all.length - page * 4)];
    System.arraycopy(all, page * 4, this.textLines, 0, this.textLines.length);
  }

  /**
   * Left or right on an option row: volume 0 to 4, speed 0 to 2, vibration and sound effects on or
   * off. The music plays again at the new volume (none at 0), and stops or resumes with the sound.
   */
  public final void changeOption(int step) {
    switch (this.selection[0]) {
      case 0:
        SoundPlayer2.volumeLevel = Math.max(0, Math.min(4, SoundPlayer2.volumeLevel + step));
        this.game.sound.applyVolume();
        if (GameCanvas.soundEnabled)
          this.game.sound.playMusic(true);
        break;
      case 1:
        this.game.speed = (byte) Math.max(0, Math.min(2, this.game.speed + step));
        break;
      case 2:
        this.game.sound.vibrationEnabled = !this.game.sound.vibrationEnabled;
        break;
      case 3:
        GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
        playMusic(this.music);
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
    SoundPlayer2.writeInt(this.game.sound.vibrationEnabled ? 0 : 1, data, 8);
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
    if (this.effectKind >= 0 && this.frameCounter <= 0)
      this.effectKind = -1;
    // A paused phone (GameApp.pauseApp) comes back to the pause menu.
    if (this.paused) {
      this.paused = false;
      if (this.game.screenMode == 6)
        this.game.changeState((byte) 20);
    }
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
      case 4:
        // The story scrolls up until its last line has passed the top of the band.
        this.barFrame[0] += 2;
        if (this.textEndY < (this.lineHeight + 8) * 2)
          this.game.changeState((byte) 5);
        break;
      case 5:
        loadStep(this.barFrame[0]++);
        break;
      case 32:
        // The ending text scrolls up until it has passed; then a key returns to the title.
        if (this.textEndY > 120)
          this.barFrame[0]++;
        break;
      case 6:
        if (this.actionMode == 1) {
          walk();
        } else if (this.actionMode == 2) {
          updateAttack();
        } else if (this.actionMode == 4) {
          updateCast();
        } else if (this.actionMode == 3 && --this.blockTicks <= 0) {
          this.actionMode = 0;
        } else if (this.actionMode == 6 && ++this.frameIndex > 4) {
          changeMap(this.teleportMap, -2);
        }
        if (this.actionMode != 2)
          this.attackPause++;
        if (this.shotActive)
          moveHeroShot();
        if (this.firstSkillShot || this.secondSkillShot)
          moveSkillShots();
        if (this.auraId != 0) {
          this.auraFrame = (this.auraFrame + 1) % 4;
          if (--this.auraTicks <= 0) {
            this.auraId = 0;
            recomputeStats();
          }
        }
        pickUp();
        updateMonsters();
        break;
      case 102:
        // 发送中... shows for ten frames, then the message goes out.
        if (++this.counters[0] == 10) {
          boolean sent = Carrier.send(BattleState.purchaseItems[this.cursor[0]]);
          if (sent)
            this.gold += PURCHASE_GOLD;
          this.game.changeState((byte) (sent ? 104 : 103));
        }
        break;
    }
  }

  /**
   * Opens the 更多游戏 page through the phone, by the MIDlet's platformRequest. A phone that cannot
   * open the address gives the error page (screen 38); otherwise the page needs the carrier's
   * network, whose stand-in never connects, so 连接失败!! (screen 37) follows. Its title is this
   * row's while scrollHeight is 0 (the story scroll leaves it set).
   */
  public final void openPage() {
    this.scrollHeight = 0;
    try {
      this.game.midlet.platformRequest(PAGE_URL);
    } catch (ConnectionNotFoundException e) {
      this.game.changeState((byte) 38);
      return;
    }
    if (!Carrier.connect(PAGE_URL))
      this.game.changeState((byte) 37);
  }

  public static int monsterLevel(int type) {
    return (type == 30 ? 27 : type) * 3 / 2 + 1;
  }

  public static boolean ranged(int type) {
    for (int i = 0; i < rangedTypes.length; i++)
      if (rangedTypes[i] == type)
        return true;
    return false;
  }

  /**
   * Fills the map with count monsters of its two types, away from the hero.
   */
  private void spawnMonsters(int count) {
    this.entityCount = 0;
    for (int i = 0; i < this.monsters.length; i++) {
      this.monsters[i].isDead = true;
      this.monsters[i].shotActive = false;
      this.monsters[i].infoShown = false;
    }
    for (int i = 0; i < count; i++)
      spawn(this.monsters[i], i % 2);
  }

  /**
   * Brings a monster to life on a free cell at least six cells from the hero, as live entry
   * entityCount.
   */
  private void spawn(BattleState m, int slot) {
    int col;
    int row;
    do {
      col = 1 + random.nextInt(this.mapCols - 2);
      row = 1 + random.nextInt(this.mapRows - 2);
    } while (this.collision[row][col] != 0 || Math.abs(col * 16 - heroX()) + Math.abs(row * 16 - heroY()) < 96);
    int type = this.monsterTypes[slot];
    int level = monsterLevel(type);
    m.reset();
    m.isDead = false;
    m.shotActive = false;
    m.infoShown = false;
    m.typeSlot = (byte) slot;
    m.x = col * 16 + 8 - camX();
    m.y = row * 16 + 12 - camY();
    m.maxHitPoints = 20 + level * 12;
    m.hitPoints = m.maxHitPoints;
    m.level = (byte) level;
    m.name = monsterNames[type];
    m.damageTimer = -1;
    m.pendingDamage = 0;
    for (int i = 0; i < this.monsters.length; i++) {
      if (this.monsters[i] == m) {
        this.monsters[i] = this.monsters[this.entityCount];
        this.monsters[this.entityCount++] = m;
        return;
      }
    }
  }

  /**
   * Every live monster takes its step, dead ones come back after a while, and the live ones stay
   * sorted by their feet, as the drawing requires.
   */
  private void updateMonsters() {
    this.selectionFrame = (this.selectionFrame + 1) % 4;
    for (int i = this.entityCount; i < this.monsters.length && !bossMap(); i++) {
      BattleState m = this.monsters[i];
      if (m.isDead && m.waitTicks > 0 && --m.waitTicks == 0)
        spawn(m, m.typeSlot);
    }
    for (int i = 0; i < this.entityCount; i++)
      updateMonster(this.monsters[i]);
    for (int i = 1; i < this.entityCount; i++) {
      BattleState m = this.monsters[i];
      int j = i;
      for (; j > 0 && this.monsters[j - 1].y > m.y; j--)
        this.monsters[j] = this.monsters[j - 1];
      this.monsters[j] = m;
    }
  }

  /**
   * One monster's frame. States (state): 0 idle, 1 walking, 4 striking, 5 shooting, 6 stunned,
   * 7 dying; stateFrame is the step within the state.
   */
  private void updateMonster(BattleState m) {
    int type = this.monsterTypes[m.typeSlot];
    int dx = this.playerX - m.x;
    int dy = this.playerY - m.y;
    int distance = Math.abs(dx) + Math.abs(dy);
    if (m.shotActive)
      moveShot(m);
    if (m.state != 7 && m.hitPoints <= 0 && m.damageTimer < 0) {
      killMonster(m);
      return;
    }
    if (bossMap() && m.state != 7) {
      updateBoss(m);
      if (m.state >= 8 && m.state != 9)
        return;
    }
    switch (m.state) {
      case 7:
        if (++m.stateFrame > 5) {
          m.isDead = true;
          m.infoShown = false;
          m.waitTicks = 300;
          m.y = -1000;
          this.monsters[indexOf(m)] = this.monsters[--this.entityCount];
          this.monsters[this.entityCount] = m;
        }
        return;
      case 6:
        m.ticks++;
        if (--m.waitTicks <= 0) {
          m.state = 0;
          m.isStunned = false;
        }
        return;
      case 4:
      case 5:
        if (++m.stateFrame == 3) {
          if (m.state == 5) {
            m.shotActive = true;
            m.shotStep = m.direction;
            m.shotX = m.x;
            m.shotY = m.y - 16;
          } else if (distance < 28) {
            hurtHero(5 + m.level * 3);
          }
        }
        if (m.stateFrame > 5) {
          m.state = 0;
          m.stateFrame = 0;
          m.waitTicks = 15;
        }
        return;
    }
    if (m.waitTicks > 0)
      m.waitTicks--;
    boolean shooter = ranged(type);
    if (distance < 110 && m.waitTicks == 0 && (distance < 24 || (shooter && (Math.abs(dx) < 10 || Math.abs(dy) < 10)))) {
      m.direction = (byte) facingTo(dx, dy);
      m.state = (byte) (shooter ? 5 : 4);
      m.stateFrame = 0;
      return;
    }
    int step = -1;
    if (distance < 100) {
      step = facingTo(dx, dy);
    } else if (random.nextInt(20) == 0) {
      step = random.nextInt(5) - 1;
    } else if (m.state == 1) {
      step = m.direction;
    }
    if (step < 0) {
      m.state = 0;
      return;
    }
    m.state = 1;
    m.direction = (byte) step;
    m.stateFrame = (byte) ((m.stateFrame + 1) % 6);
    int x = m.x + stepX[step] * 2;
    int y = m.y + stepY[step] * 2;
    if (cellAt(x + camX() + stepX[step] * 6, y + camY()) == 0 && Math.abs(x - this.playerX) + Math.abs(y - this.playerY) >= 16) {
      m.x = x;
      m.y = y;
    }
  }

  private int indexOf(BattleState m) {
    int i = 0;
    while (this.monsters[i] != m)
      i++;
    return i;
  }

  /**
   * The facing (0 up, 1 down, 2 left, 3 right) toward a point dx, dy away, by the longer axis.
   */
  public static int facingTo(int dx, int dy) {
    if (Math.abs(dx) > Math.abs(dy))
      return dx < 0 ? 2 : 3;
    return dy < 0 ? 0 : 1;
  }

  /**
   * A monster's shot flies six pixels a frame; it hurts the hero it reaches and ends off the view.
   */
  private void moveShot(BattleState m) {
    m.shotX += stepX[m.shotStep] * 6;
    m.shotY += stepY[m.shotStep] * 6;
    m.shotFrame = (byte) ((m.shotFrame + 1) % 4);
    if (Math.abs(m.shotX - this.playerX) < 12 && Math.abs(m.shotY - (this.playerY - 16)) < 16) {
      m.shotActive = false;
      hurtHero(4 + m.level * 3);
    } else if (m.shotX < 0 || m.shotX > GameCanvas.screenWidth || m.shotY < 0 || m.shotY > GameCanvas.screenHeight) {
      m.shotActive = false;
    }
  }

  /**
   * Fire in the world, with no one to talk to: the next blow of the three-step combo when it
   * follows the last one closely, else the first.
   */
  public final void attack() {
    this.attackStage = this.attackPause < 8 ? (this.attackStage + 1) % 3 : 0;
    this.frameGroup = this.attackStage == 1 ? 8 : 4;
    this.actionMode = 2;
    this.frameIndex = 0;
    this.attackPause = 0;
    this.game.sound.playSfx(false, GameCanvas.SFX_ATTACK);
  }

  /**
   * The attack's frame columns 0, 1, 2, two frames each. Column 1 lands the blow: the sword hits
   * what stands in front, the bow and the staff shoot.
   */
  private void updateAttack() {
    if (++this.attackPause % 2 == 1)
      return;
    if (++this.frameIndex == 1) {
      if (this.jobType == 0) {
        int x = this.playerX + stepX[this.direction] * 18;
        int y = this.playerY + stepY[this.direction] * 14;
        for (int i = 0; i < this.entityCount; i++) {
          BattleState m = this.monsters[i];
          if (m.state != 7 && Math.abs(m.x - x) < 22 && Math.abs(m.y - y) < 18)
            hitMonster(m, this.attackPower);
        }
      } else {
        this.shotActive = true;
        this.shotStep = this.direction;
        this.shotX = this.playerX;
        this.shotY = this.playerY - 16;
      }
    } else if (this.frameIndex > 2) {
      this.actionMode = 0;
      this.frameIndex = -1;
      this.attackPause = 0;
    }
  }

  /**
   * The hero's shot flies eight pixels a frame until it hits a monster or leaves the view.
   */
  private void moveHeroShot() {
    this.shotX += stepX[this.shotStep] * 8;
    this.shotY += stepY[this.shotStep] * 8;
    this.shotFrame = (this.shotFrame + 1) % 4;
    for (int i = 0; i < this.entityCount; i++) {
      BattleState m = this.monsters[i];
      if (m.state != 7 && Math.abs(m.x - this.shotX) < 14 && Math.abs(m.y - 16 - this.shotY) < 18) {
        hitMonster(m, this.attackPower);
        this.shotActive = false;
        return;
      }
    }
    if (this.shotX < 0 || this.shotX > GameCanvas.screenWidth || this.shotY < 0 || this.shotY > GameCanvas.screenHeight)
      this.shotActive = false;
  }

  /**
   * A blow of the given power: a miss against the monster's level, else the power less half the
   * monster's defence, doubled on a critical. The drawing shows it and takes it off the HP.
   */
  public final void hitMonster(BattleState m, int power) {
    for (int i = 0; i < this.entityCount; i++)
      this.monsters[i].infoShown = false;
    m.infoShown = true;
    this.game.sound.playSfx(false, GameCanvas.SFX_HIT);
    this.hitEffectIndex = 15 + this.jobType;
    this.showCritical = false;
    if (random.nextInt(100) >= this.hitChance - m.level) {
      m.pendingDamage = 0;
    } else {
      int damage = Math.max(1, power - m.level + random.nextInt(5));
      if (random.nextInt(100) < this.critChance) {
        damage *= 2;
        this.showCritical = true;
      }
      m.pendingDamage = Math.min(damage, 999);
    }
    m.damageTimer = 2;
    if (m.state == 0 || m.state == 1)
      m.direction = (byte) facingTo(this.playerX - m.x, this.playerY - m.y);
  }

  /**
   * A monster whose HP has run out dies: experience, and gold (half the time), a potion or a
   * crafting stone on the ground.
   */
  private void killMonster(BattleState m) {
    m.state = 7;
    m.stateFrame = 0;
    m.shotActive = false;
    m.isStunned = false;
    int level = m.level;
    gainExp(5 + level * level / 2 + level * 3);
    if (bossMap()) {
      this.afterBoss = true;
      this.effectKind = 7;
      this.frameCounter = 60;
      this.title = m.name;
      countGoal(200 + this.mapId);
    } else {
      countGoal(this.monsterTypes[m.typeSlot]);
    }
    if (this.sideQuestTaken == 1 && this.mapId == sideMaps[this.sideQuestId - 1] && this.sideQuestProgress[0] == 0) {
      this.sideQuestProgress[0] = 1;
      this.message = "找到了!";
      this.messageTicks = 30;
    }
    int roll = random.nextInt(10);
    int wanted = this.chapterStage == 1 && chapterTargets[this.chapter - 1][0] >= 400 ? chapterTargets[this.chapter - 1][0] - 250 : 0;
    for (int i = 0; i < 14; i++) {
      SessionState drop = this.drops[i];
      if (drop.life <= 0) {
        drop.x = m.x;
        drop.y = m.y;
        drop.life = 300;
        if (wanted > 0 && roll < 3) {
          drop.kind = 3;
          drop.value = wanted;
        } else if (roll < 5) {
          drop.kind = 1;
          drop.value = 3 + level * 2;
        } else if (roll < 8) {
          drop.kind = 2;
          drop.value = roll == 5 ? 101 : 100;
        } else {
          drop.kind = 3;
          drop.value = roll == 8 ? 135 : 137 + random.nextInt(5);
        }
        return;
      }
    }
  }

  /**
   * Experience; each level gained raises the maxima, refills HP and MP, gives five points and
   * plays the level-up glow.
   */
  public final void gainExp(int amount) {
    this.exp += amount;
    while (this.exp >= this.expMax) {
      this.exp -= this.expMax;
      this.heroLevel++;
      this.expMax = expForLevel(this.heroLevel);
      this.points += 5;
      recomputeStats();
      this.hp = this.hpMax;
      this.mp = this.mpMax;
      this.game.scene.loadLevelUpImage();
      this.levelUpTimer = 6;
      this.game.sound.playSfx(false, GameCanvas.SFX_LEVEL_UP);
      nextChapter();
    }
  }

  /**
   * The hero is hit unless he evades: defence takes off half its value, a block three quarters
   * of the rest; the spark shows, the phone vibrates; at no HP the game is over.
   */
  public final void hurtHero(int power) {
    if (random.nextInt(100) < this.evadeChance)
      return;
    int damage = Math.max(1, power - this.defense / 2);
    this.hp -= this.actionMode == 3 ? damage / 4 : damage;
    this.timerFrame = 3;
    this.game.sound.playSfx(false, GameCanvas.SFX_HURT);
    this.game.sound.vibrate(2);
    if (this.hp <= 0) {
      this.hp = 0;
      this.game.changeState((byte) 31);
    }
  }

  /**
   * Walking over a drop picks it up: gold, or an item into the bag when there is room.
   */
  private void pickUp() {
    for (int i = 0; i < this.drops.length; i++) {
      SessionState drop = this.drops[i];
      if (drop.life > 0 && Math.abs(drop.x - this.playerX) < 12 && Math.abs(drop.y - this.playerY) < 12) {
        if (drop.kind == 1) {
          this.gold += drop.value;
          this.message = "获得金钱" + drop.value;
        } else if (addItem(drop.value, 1)) {
          this.message = "获得" + new LevelData(drop.value).name;
          countGoal(drop.value + 250);
        } else {
          this.message = "背包已满!";
          this.messageTicks = 30;
          return;
        }
        this.messageTicks = 30;
        this.game.sound.playSfx(false, GameCanvas.SFX_PICK_UP);
        drop.reset();
      }
    }
  }

  /**
   * Puts count of an item in the bag: items from level 100 on stack, the others take a slot
   * each. False when there is no room.
   */
  public final boolean addItem(int level, int count) {
    for (int i = 0; i < this.inventory.length && level >= 100; i++) {
      if (this.inventory[i].level == level) {
        this.inventory[i].values[1] += count;
        return true;
      }
    }
    for (int i = 0; i < this.inventory.length; i++) {
      if (this.inventory[i].level == 0) {
        this.inventory[i] = new LevelData(level);
        if (level >= 100)
          this.inventory[i].values[1] = count;
        return true;
      }
    }
    return false;
  }

  /**
   * Keys 1, 7, * use the items on them, 3, 9, # the skills; 15 on a skill key is the block.
   */
  public final void useHotkey(int slot) {
    if (slot < 3) {
      useItem(this.quickSlots[slot]);
    } else if (this.quickSlots[slot] == 15) {
      this.actionMode = 3;
      this.blockTicks = 12;
    } else if (this.quickSlots[slot] >= 0) {
      cast(this.quickSlots[slot]);
    }
  }

  /**
   * Casts a skill: not while a shot or burst of an earlier cast is live (they are drawn from its
   * sheets); refused below its level or without the MP; else the MP is spent, the skill's sheets
   * load and its animation plays.
   */
  public final void cast(int id) {
    if (this.firstSkillShot || this.secondSkillShot || this.burstFrame > 0)
      return;
    if (this.heroLevel < (id % 5 + 1) * 8) {
      this.message = "等级不足!";
    } else if (this.mp < skillCosts[id]) {
      this.message = "MP不足!!";
    } else {
      this.mp -= skillCosts[id];
      this.game.scene.loadSkillEffects(id);
      this.castSkill = id;
      this.castFrame = 0;
      this.actionMode = 4;
      this.effectStep = this.direction;
      return;
    }
    this.messageTicks = 30;
  }

  /**
   * One frame of the cast: halfway through, the skill strikes what is in its reach, or lets its
   * shots go; after the last frame the hero stands again.
   */
  private void updateCast() {
    int id = this.castSkill;
    if (this.castFrame == skillLasts[id] / 2) {
      if (skillReaches[id] < 0) {
        this.effectType = id;
        this.effectFrame = 0;
        for (int i = 0; i < 2; i++) {
          this.effectX[i] = this.playerX + (i == 0 ? 0 : stepY[this.effectStep] * 16);
          this.effectY[i] = this.playerY - 16 + (i == 0 ? 0 : stepX[this.effectStep] * 16);
        }
        this.firstSkillShot = true;
        this.secondSkillShot = id == 7;
      } else {
        for (int i = 0; i < this.entityCount; i++) {
          BattleState m = this.monsters[i];
          if (m.state != 7 && inReach(m, skillReaches[id]))
            skillHit(m, id);
        }
      }
    }
    if (++this.castFrame > skillLasts[id]) {
      this.actionMode = 0;
      this.frameIndex = -1;
      this.game.scene.releaseSkillEffects(id);
    }
  }

  private boolean inReach(BattleState m, int reach) {
    int dx = m.x - this.playerX;
    int dy = m.y - this.playerY;
    if (reach == 999)
      return m.x >= 0 && m.x <= GameCanvas.screenWidth && m.y >= 0 && m.y <= GameCanvas.screenHeight;
    if (reach == 0)
      return Math.abs(dx) + Math.abs(dy) < 90;
    int along = dx * stepX[this.direction] + dy * stepY[this.direction];
    int across = Math.abs(dx * stepY[this.direction] - dy * stepX[this.direction]);
    return along > 0 && along <= reach && across < 24;
  }

  /**
   * A skill's blow; skills 2 and 12 also stun.
   */
  private void skillHit(BattleState m, int id) {
    hitMonster(m, (this.attackPower + this.magicPower) * skillPowers[id] / 100);
    if ((id == 2 || id == 12) && m.state <= 1) {
      m.state = 6;
      m.isStunned = true;
      m.waitTicks = 40;
    }
  }

  /**
   * The skill shots fly eight pixels a frame; the first monster reached takes the skill's blow,
   * and skill 9's shot bursts there.
   */
  private void moveSkillShots() {
    this.effectFrame = (this.effectFrame + 1) % 4;
    for (int k = 0; k < 2; k++) {
      if (k == 0 ? !this.firstSkillShot : !this.secondSkillShot)
        continue;
      this.effectX[k] += stepX[this.effectStep] * 8;
      this.effectY[k] += stepY[this.effectStep] * 8;
      boolean end = this.effectX[k] < 0 || this.effectX[k] > GameCanvas.screenWidth || this.effectY[k] < 0 || this.effectY[k] > GameCanvas.screenHeight;
      for (int i = 0; i < this.entityCount && !end; i++) {
        BattleState m = this.monsters[i];
        if (m.state != 7 && Math.abs(m.x - this.effectX[k]) < 16 && Math.abs(m.y - 16 - this.effectY[k]) < 20) {
          skillHit(m, this.effectType);
          end = true;
          if (this.effectType == 9) {
            this.burstX = this.effectX[k];
            this.burstY = this.effectY[k];
            this.burstFrame = 3;
          }
        }
      }
      if (end) {
        if (k == 0) {
          this.firstSkillShot = false;
        } else {
          this.secondSkillShot = false;
        }
      }
    }
  }

  /**
   * The burst of skill 9, as the drawing counts it down: its first frame strikes all around it,
   * and the view shakes until it ends.
   */
  public final void updateBurst(int frame) {
    if (frame == 2) {
      for (int i = 0; i < this.entityCount; i++) {
        BattleState m = this.monsters[i];
        if (m.state != 7 && m.damageTimer < 0 && Math.abs(m.x - this.burstX) + Math.abs(m.y - this.burstY) < 60)
          hitMonster(m, (this.attackPower + this.magicPower) * skillPowers[9] / 200);
      }
    }
    this.game.scene.shakeX = frame % 2 == 0 ? 3 : -3;
  }

  /**
   * Uses the item in bag slot index: a potion restores, an aura starts, the return scroll takes
   * the hero home. One of the stack is spent; an empty stack leaves the bag and its key.
   */
  public final void useItem(int index) {
    if (index < 0)
      return;
    LevelData item = this.inventory[index];
    if (item.level >= 100 && item.level < 110) {
      int kind = potionKinds[item.level - 100];
      if ((kind & 1) != 0)
        this.hp = Math.min(this.hpMax, this.hp + item.values[0]);
      if ((kind & 2) != 0)
        this.mp = Math.min(this.mpMax, this.mp + item.values[0]);
    } else if (item.level == 110) {
      teleport(0);
    } else if (item.level > 110 && item.level < 116) {
      this.auraId = item.level - 110;
      this.game.scene.loadBuffImage(this.auraId);
      this.auraTicks = 1100;
      recomputeStats();
    } else {
      return;
    }
    takeItem(index, 1);
  }

  /**
   * Takes count of the item in bag slot index (an item below level 100 is one); a slot left empty
   * leaves the bag and its key.
   */
  public final void takeItem(int index, int count) {
    LevelData item = this.inventory[index];
    if (item.level < 100 || (item.values[1] -= count) <= 0)
      dropItem(index);
  }

  /**
   * Moves the cursor of the shop's goods grid (3 wide) or of the bag grid (4 wide) by dx, dy cells
   * within its 7 rows; 4 rows show, and the view scrolls to keep the cursor in it.
   */
  public final void moveShopCursor(boolean goods, int dx, int dy) {
    if (goods) {
      this.goodsCol = Math.max(0, Math.min(2, this.goodsCol + dx));
      this.goodsRow = Math.max(0, Math.min(6, this.goodsRow + dy));
      this.leftSlotRow = Math.max(this.goodsRow - 3, Math.min(this.goodsRow, this.leftSlotRow));
      this.goodsViewCol = this.goodsCol;
      this.goodsViewRow = this.goodsRow - this.leftSlotRow;
      this.scrollOffset = -18 * this.leftSlotRow;
    } else {
      this.bagCol = Math.max(0, Math.min(3, this.bagCol + dx));
      this.bagRow = Math.max(0, Math.min(6, this.bagRow + dy));
      this.rightSlotRow = Math.max(this.bagRow - 3, Math.min(this.bagRow, this.rightSlotRow));
      this.bagViewCol = this.bagCol;
      this.bagViewRow = this.bagRow - this.rightSlotRow;
      this.scrollY = -18 * this.rightSlotRow;
    }
  }

  /**
   * Fire on a shop grid (page 1 the goods, 2 the bag): the goods open the buy card (page 3), the
   * bag the sell card (5), or for an equipped item or one without a price, which cannot be sold,
   * the plain card (4) that says so. The quantity starts at 1 and goes up to buyLimit: as many
   * as the gold buys, or the stack, for items from tier 7 on; 1 for equipment.
   */
  public final void openCard() {
    boolean goods = this.pages[0] == 1;
    LevelData item = goods ? this.shopGoods[this.goodsCol + this.goodsRow * 3] : this.inventory[this.bagCol + this.bagRow * 4];
    if (item.level == 0)
      return;
    this.textLines = new String[0];
    this.altLines = new String[0];
    this.quantity = 1;
    this.buyLimit = item.tier < 7 ? 1 : goods ? Math.max(1, this.gold / item.price) : item.values[1];
    if (goods) {
      this.pages[0] = 3;
    } else if (item.equipped == 1 || item.price == 0) {
      this.textLines = SoundPlayer2.wrapText(item.equipped == 1 ? "装备中的物品不能出售!/" : "该物品不能出售!/", 95);
      this.pages[0] = 4;
    } else {
      this.pages[0] = 5;
    }
  }

  /**
   * Buys quantity of the goods on the buy card into the bag and back to the goods; refused, on the
   * card, without the gold or the room.
   */
  public final void buy() {
    LevelData item = this.shopGoods[this.goodsCol + this.goodsRow * 3];
    int total = item.price * this.quantity;
    if (total > this.gold) {
      this.altLines = SoundPlayer2.wrapText("金钱不足!/", 110);
    } else if (!addItem(item.level, this.quantity)) {
      this.altLines = SoundPlayer2.wrapText("背包已满!/", 110);
    } else {
      this.gold -= total;
      // The shop's loader also loads the icons of the bag.
      this.game.scene.loadStateImages();
      this.pages[0] = 1;
    }
  }

  /**
   * Sells quantity of the item on the sell card and goes back to the bag.
   */
  public final void sell() {
    int index = this.bagCol + this.bagRow * 4;
    this.gold += sellPrice(this.inventory[index]) * this.quantity;
    takeItem(index, this.quantity);
    this.pages[0] = 2;
  }

  /**
   * What the shop pays for one of an item, as its pages show it: 15 percent of the price, and 2
   * more for each bonus value of an item below tier 7.
   */
  public static int sellPrice(LevelData item) {
    int percent = 15;
    for (int i = 1; i < 5 && item.tier < 7; i++)
      if (item.values[i] > 0)
        percent += 2;
    return item.price * percent / 100;
  }

  /**
   * Opens the card of recipe cursor[0]; its ingredients' icons load first.
   */
  public final void openRecipe() {
    this.game.scene.loadRecipeIcons();
    this.textLines = new String[0];
    this.pages[0] = 1;
  }

  /**
   * Crafts the aura of the recipe card from a 合成晶体 (level 135) and its gem (137 on), one of
   * each; refused, on the card, without both or without room for the aura.
   */
  public final void craft() {
    int crystal = -1;
    int gem = -1;
    for (int i = 0; i < this.inventory.length; i++) {
      if (this.inventory[i].level == 135)
        crystal = i;
      if (this.inventory[i].level == 137 + this.cursor[0])
        gem = i;
    }
    String text = "合成成功!/";
    if (crystal < 0 || gem < 0) {
      text = "材料不足!/";
    } else if (!addItem(111 + this.cursor[0], 1)) {
      text = "背包已满!/";
    } else {
      takeItem(crystal, 1);
      takeItem(gem, 1);
    }
    this.textLines = SoundPlayer2.wrapText(text, 95);
  }

  /**
   * The boss stands alone in the middle of its arena as monster 0, slot 0.
   */
  private void spawnBoss() {
    int b = this.mapId == 23 ? 0 : this.mapId == 29 ? 1 : 2;
    BattleState m = this.monsters[0];
    spawn(m, 0);
    m.x = this.mapCols * 8 - camX();
    m.y = this.mapRows * 8 - camY();
    m.maxHitPoints = bossHps[b];
    m.hitPoints = m.maxHitPoints;
    m.level = (byte) bossLevels[b];
    m.name = bossNames[b];
  }

  /**
   * The boss between blows casts one of its spells every so often: 8 vanishes and comes back
   * beside the hero, 10 and 13 strike where the hero stands, 11 drops orbs on him, 12 rings the
   * boss itself. Steps 0 to 9 (8: 0 to 6), one every two frames; the blows land as the drawing
   * shows them.
   */
  private void updateBoss(BattleState m) {
    int b = this.mapId == 23 ? 0 : this.mapId == 29 ? 1 : 2;
    if (m.state >= 8 && m.state != 9) {
      if (++m.ticks % 2 == 1)
        return;
      m.stateFrame++;
      boolean near = Math.abs(m.x - this.playerX) + Math.abs(m.y - this.playerY) < 75;
      if ((m.state == 10 && (m.stateFrame == 4 || m.stateFrame == 7)) || (m.state == 11 && m.stateFrame == 6)
          || (m.state == 13 && (m.stateFrame == 5 || m.stateFrame == 7 || m.stateFrame == 9)) || (m.state == 12 && m.stateFrame == 6 && near))
        hurtHero(10 + bossLevels[b] * 3);
      if (m.state == 8 && m.stateFrame == 6) {
        m.x = this.playerX + (random.nextInt(2) == 0 ? -40 : 40);
        m.y = this.playerY;
      }
      if (m.stateFrame >= (m.state == 8 ? 6 : 9)) {
        m.state = 0;
        m.stateFrame = 0;
        m.waitTicks = 40;
      }
    } else if (m.state <= 1 && m.waitTicks == 0 && random.nextInt(30) == 0) {
      m.state = bossSpells[b][random.nextInt(3)];
      m.stateFrame = 0;
      m.ticks = 0;
    }
  }

  /**
   * Counts a target of the chapter taken (a defeated type, a found item, a beaten boss, a reached
   * map); with all its goals met the chapter is done: the notice shows, and the next chapter
   * begins at once or when the hero reaches its level.
   */
  public final void countGoal(int target) {
    if (this.chapterStage != 1)
      return;
    int c = this.chapter - 1;
    boolean done = true;
    for (int i = 0; i < chapterGoalCounts[c]; i++) {
      if (chapterTargets[c][i] == target && this.goalProgress[i] < goalLimits[c][i])
        this.goalProgress[i]++;
      done &= this.goalProgress[i] >= goalLimits[c][i];
    }
    if (done) {
      this.chapterStage = 2;
      this.chapterDoneTicks = 40;
      nextChapter();
    }
  }

  /**
   * Begins the next chapter when the level allows it; the elder gets the marker.
   */
  public final void nextChapter() {
    if (this.chapterStage < 2 || this.chapter == chapterTargets.length || this.heroLevel < chapterReqLevels[this.chapter - 1])
      return;
    this.chapter++;
    this.chapterStage = 0;
    this.markedNpc = 0;
    for (int i = 0; i < 3; i++)
      this.goalProgress[i] = 0;
  }

  /**
   * The labels of the chapter's goals on the quest page.
   */
  public final String[] goalLabels() {
    int c = this.chapter - 1;
    String[] labels = new String[chapterGoalCounts[c]];
    for (int i = 0; i < labels.length; i++) {
      int t = chapterTargets[c][i];
      labels[i] = t < 100 ? "消灭" + monsterNames[t] : t < 300 ? "打败" + bossNames[t == 223 ? 0 : t == 229 ? 1 : 2]
          : t < 400 ? "到达" + mapNames[t - 300] : "找到" + new LevelData(t - 250).name;
    }
    return labels;
  }

  /**
   * Town person k (1 to 4) gives side quest k once; coming back after the search completes it.
   */
  public final void sideQuest(int k) {
    if (this.sideQuestStates[k - 1] == 0 && this.sideQuestTaken == 0) {
      this.sideQuestStates[k - 1] = 1;
      this.sideQuestId = k;
      this.sideQuestTaken = 1;
      this.sideQuestStage = 0;
      this.sideQuestProgress[0] = 0;
    } else if (this.sideQuestId == k && this.sideQuestProgress[0] == 1) {
      this.sideQuestStates[k - 1] = 2;
      this.sideQuestTaken = 0;
      this.sideQuestStage = 2;
      this.sideQuestId = 0;
      this.gold += 200 * k;
      this.sideQuestDoneTicks = 40;
    }
  }

  /**
   * Where the game goes after the forced save: the ending after the last chapter, else the world.
   */
  public final byte afterSave() {
    return (byte) (this.chapter == chapterTargets.length && this.chapterStage == 2 ? 32 : 6);
  }

  /**
   * GameApp.pauseApp: the options are kept; the game itself stops in the pause menu at the next
   * frame (see update).
   */
  public final void saveState() {
    saveOptions();
  }

  /**
   * Shows save slot 0 to 2 on the slot page: its summary (hero and level, map, gold, HP) from the
   * record's header, or 未使用.
   */
  public final void showSlot(int slot) {
    this.cursor[0] = (byte) slot;
    this.slotUsed = slotUsed(slot);
    if (this.slotUsed) {
      int[] h = this.game.sound.readHeaderInts("slot" + slot);
      this.textLines = new String[] {TextResources.heroNames[h[0]] + " Lv." + h[1], mapNames[h[2]], "金钱:" + h[3],
        "HP " + h[8] + "/" + h[9]};
    }
  }

  /**
   * A slot record: 300 ints. 0 to 7 and 45, 46 are the header the slot page reads (hero, level,
   * map, gold, chapter, its stage, EXP, EXP needed; HP, HP maximum); then MP, the attributes and
   * points, the hero's cell and facing, the hotkeys, the equipment, the story flags, and from 150
   * the bag, four ints an item.
   */
  public final void saveGame(int slot) {
    int[] v = new int[300];
    int[] head = {this.jobType, this.heroLevel, this.mapId, this.gold, this.chapter, this.chapterStage, this.exp, this.expMax,
      this.mp, this.strength, this.dexterity, this.vitality, this.wisdom, this.intelligence, this.points, heroX() / 16,
      heroY() / 16, this.direction, this.gamePhase, this.markedNpc, this.sideQuestTaken, this.sideQuestStage, this.sideQuestId};
    System.arraycopy(head, 0, v, 0, head.length);
    v[45] = this.hp;
    v[46] = this.hpMax;
    System.arraycopy(this.quickSlots, 0, v, 50, 6);
    byte[][] flags = {this.equipSlots, this.reachedMaps, this.tipsShown, this.sideQuestStates, this.talkedTo, this.shown, this.progress};
    int n = 60;
    for (int i = 0; i < flags.length; i++)
      for (int j = 0; j < flags[i].length; j++)
        v[n++] = flags[i][j];
    for (int i = 0; i < 3; i++)
      v[130 + i] = this.goalProgress[i];
    v[133] = this.sideQuestProgress[0];
    for (int i = 0; i < 28; i++) {
      LevelData item = this.inventory[i];
      v[150 + i * 4] = item.level;
      v[151 + i * 4] = item.equipped << 8 | item.enhancement;
      v[152 + i * 4] = item.values[1];
      v[153 + i * 4] = item.values[2] << 16 | item.values[3] << 8 | item.values[4];
    }
    byte[] data = new byte[1200];
    for (int i = 0; i < 300; i++)
      SoundPlayer2.writeInt(v[i], data, i * 4);
    SoundPlayer2.writeRecord("slot" + slot, data);
  }

  /**
   * Reads a slot written by saveGame into this fresh state; the loading screen then puts the hero
   * on his cell.
   */
  public final void loadGame(int slot) {
    int[] v = this.game.sound.readIntArray("slot" + slot);
    this.jobType = v[0];
    this.heroLevel = v[1];
    this.mapId = v[2];
    this.gold = v[3];
    this.chapter = v[4];
    this.chapterStage = v[5];
    this.exp = v[6];
    this.expMax = v[7];
    this.mp = v[8];
    this.strength = v[9];
    this.dexterity = v[10];
    this.vitality = v[11];
    this.wisdom = v[12];
    this.intelligence = v[13];
    this.points = v[14];
    this.entryCol = v[15];
    this.entryRow = v[16];
    this.direction = v[17];
    this.gamePhase = v[18];
    this.markedNpc = v[19];
    this.sideQuestTaken = v[20];
    this.sideQuestStage = v[21];
    this.sideQuestId = v[22];
    this.hp = v[45];
    System.arraycopy(v, 50, this.quickSlots, 0, 6);
    byte[][] flags = {this.equipSlots, this.reachedMaps, this.tipsShown, this.sideQuestStates, this.talkedTo, this.shown, this.progress};
    int n = 60;
    for (int i = 0; i < flags.length; i++)
      for (int j = 0; j < flags[i].length; j++)
        flags[i][j] = (byte) v[n++];
    for (int i = 0; i < 3; i++)
      this.goalProgress[i] = v[130 + i];
    this.sideQuestProgress[0] = v[133];
    for (int i = 0; i < 28; i++) {
      LevelData item = new LevelData(v[150 + i * 4]);
      item.equipped = (byte) (v[151 + i * 4] >> 8);
      item.enhancement = (byte) v[151 + i * 4];
      item.values[1] = v[152 + i * 4];
      item.values[2] = v[153 + i * 4] >> 16;
      item.values[3] = v[153 + i * 4] >> 8 & 255;
      item.values[4] = v[153 + i * 4] & 255;
      this.inventory[i] = item;
    }
    this.fromMap = -1;
    int hp = this.hp;
    int mp = this.mp;
    recomputeStats();
    this.hp = hp;
    this.mp = mp;
  }

  /**
   * Sends the hero to another map, beside one of its ways out.
   */
  public final void warpToMap(int map) {
    this.effectKind = -1;
    changeMap(map, -2);
  }

  /**
   * Shows tip text (13 on) in the message bubble once: flag marks it as shown. A tip waits while
   * another message shows.
   */
  public final void showMessage(int flag, int text) {
    if (this.messageTicks > 0)
      return;
    this.tipsShown[flag] = 1;
    this.message = tips[text - 13];
    this.messageTicks = 40;
  }

  public final void setShopItem(int index, byte level) {
    this.shopGoods[index] = new LevelData(level);
  }

  public final void clearSprites() {
  }
}
