/*
 * Renders the game's screens and manages the images they need. paint picks a drawer from
 * game.screenMode; the drawers read positions, cursors and counters from game.gameState and place
 * their parts relative to the shared originX and originY, which centerOrigin or the drawer itself
 * sets first. After each clipped draw the shared GraphicsUtil clip is put back to the full screen.
 * Image arrays are filled and emptied by paired load and release methods keyed on the same screen
 * mode, job, skill, map or monster types, so a screen's images must be loaded before paint draws
 * it and released while its mode is still current. Several drawers also advance game state as they
 * draw: damage timers, drop lifetimes, burst and level-up countdowns, hurt sparks and message
 * ticks. Drawing a frame twice therefore advances them twice.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Holds the image slots for each screen. loadStateImages fills slots by game.screenMode and
 * releaseStateImages drops them by the same mode, so a mode added to one switch needs a matching case
 * in the other.
 */
public final class DialogUtil implements TextResources {
    /**
     * drawMainMenu and drawPauseMenu use this as the height of the clip window and as the y step
     * per selected row, so the highlight image's rows are read 26 px apart; row 3 starts 78 px
     * below the origin.
     */
    private static final int ROW_STEP = 26;       // spacing between rows

    /**
     * Set once by the constructor and not reassigned in this class. The drawers and loaders reach
     * gameState, screenMode, sound and keyHandler through it, so no method here works before
     * construction with a real canvas.
     */
    public GameCanvas game = null;

    /**
     * Hero body frame numbers, read as heroFrames[facing + group][frame]. Rows 0 to 3 have four
     * columns and rows 4 to 11 three, so a walking frame must stay in 0..3 and a frame read from
     * the later rows in 0..2. For example, heroFrames[2][1] is 6, the frame drawHero shows for
     * facing 2, walk step 1. Action mode 5 reads rows facing + 4 and facing + 8.
     */
    public byte[][] heroFrames = {{1, 0, 2, 0}, {4, 3, 5, 3}, {7, 6, 8, 6}, {10, 9, 11, 9}, {12, 13, 13}, {14, 15, 15}, {16, 17, 17}, {18, 19, 19}, {20, 21, 21}, {22, 23, 23}, {24, 25, 25}, {26, 27, 27}};
    /**
     * Appended to paths that are built in full and passed straight to loadImage, such as job,
     * monster and item images. loadImageSequence appends imageExtension instead, so changing one
     * of the two affects only its own set of files.
     */
    public static String dataExtension = ".dat";
    public static String imageExtension = ".dat";
    /**
     * One-shot flag. When it is set, the end of paint fills the whole screen with colour 0 over
     * what the mode just drew, then clears the flag again.
     */
    public static boolean needsRedraw = false;
    /**
     * Twenty shared slots whose meaning changes with screenMode. loadStateImages,
     * loadStatusMenuImages, loadShopImages and loadCraftImages fill them, and each mode's drawer
     * reads the slot numbers that its loader filled. drawHero's action mode 6 and reloadTelImage
     * also use slot 0.
     */
    public Image[] menuImages = new Image[20];
    /**
     * Slots for the status menu tab that is showing. setTabImages fills them by pages[0], and
     * releaseTabImages or releaseStatusMenuImages empties them.
     */
    public Image[] panelImages = new Image[15];
    /**
     * Shared top-left point that the page drawers add fixed offsets to. centerOrigin,
     * drawMainPanel, drawNpcWindow, drawSpeech, drawMapPanel and drawIntro overwrite it, so a
     * drawer that reads it without setting it sees whatever the last of those wrote.
     * drawStatusMessage and drawQuestComplete rely on drawMainPanel having set it just before they
     * run.
     */
    public int originX = 0;
    public int originY = 0;
    /**
     * Tile images for the current map. loadMap loads them and hands the array to tileLayer, and
     * clearMap empties all 60 slots.
     */
    public Image[] tileImages = new Image[60];
    /**
     * Slot 0 is the map's object image (ob_ plus the map's set number). Slots 1 to 5 are npc_0 to
     * npc_4 on maps 0 and 38. drawObject maps collision cell 2 to slot 0 and cells 10 to 14 to
     * slots 1 to 5.
     */
    public Image[] objectImages = new Image[6];
    /**
     * View shake in pixels. It is added to the positions of the hero, monsters, drops and effects,
     * and subtracted from the tile layer's target offset. drawBurst sets both values back to 0
     * when its burst ends.
     */
    public int shakeX = 0;
    public int shakeY = 0;
    /**
     * Eight pairs each, as in archerEffectOffsets and mageEffectOffsets, so a row index must stay in 0..7.
     */
    public byte[][] swordsmanEffectOffsets = {{6, -50}, {-15, -41}, {-22, -35}, {-7, -44}, {-17, -47}, {-9, -44}, {-16, -48}, {-7, -43}};
    public byte[][] archerEffectOffsets = {{-17, -33}, {-18, -29}, {-16, -33}, {-19, -28}, {-13, -43}, {-11, -44}, {-14, -41}, {-10, -42}};
    /**
     * drawSkillPose cases 0 and 1 read this table at row facing or facing + 4. Its values equal
     * swordsmanEffectOffsets row for row.
     */
    public byte[][] castEffectOffsets = {{6, -50}, {-15, -41}, {-22, -35}, {-7, -44}, {-17, -47}, {-9, -44}, {-16, -48}, {-7, -43}};
    /**
     * Effect slots filled by loadEffectImages. Slot 0 is the marker drawn by drawObject and
     * drawMonster, 2 the damage digits, 3 the drop sheet, 9 the image drawn under monsters with
     * isStunned set, 10 to 12 the hero state icons, and 14 to 20 the Deffect_ images read by
     * drawHurtSpark and drawDamage. Slots 4 to 8 hold one buff from loadBuffImage, and slot 13
     * holds the level-up sheet from loadLevelUpImage.
     */
    public Image[] effectImages = new Image[21];
    /**
     * Skill sheets. drawLayer uses them through its sheet number, and drawSkillShot, drawBurst and
     * drawHero's action mode 5 also read them. loadSkillEffects and loadJobImages fill them;
     * loadJobImages keeps slots 5, 7 and 8 filled, one per job.
     */
    public Image[] skillEffectImages = new Image[9];
    /**
     * Slots 0 and 1 hold the sprites of the two monster types (typeSlot 0 and 1), slot 2 the death
     * sheet monDie_0 and slot 3 the boss effect sheet. After loadBossImages, slot 1 holds an
     * effect sheet instead of a second monster.
     */
    public Image[] monsterImages = new Image[4];
    /**
     * Shot sprite for each typeSlot. loadMonsterImages loads a slot only when its type appears in
     * the rangedPairs table.
     */
    public Image[] monsterShotImages = new Image[2];
    /**
     * Counts 0, 1, 0, 1 while hp is under a quarter of hpMax. drawMainPanel draws the warning box
     * only on phase 0, so the box shows on alternate frames.
     */
    private int flickerPhase = 0;
    private int animCounter = 0;
    private int shownDamage;
    /**
     * Icons indexed like game.gameState.inventory, 28 entries. loadStatusMenuImages and
     * loadShopImages fill the entries whose item has a non-zero level.
     */
    public Image[] inventoryIcons = new Image[28];
    /**
     * Blink phase for drawMapMarker, toggled between 0 and 1 on each call.
     */
    public int animFrame = 0;
    // Slot 0 holds the b_4 banner that loadBanner fills for drawBannerMessage.
    public Image[] bannerImages = new Image[1];
    /**
     * Built by loadMap from gameState.tiles. It is null before the first loadMap, so drawWorld
     * must not run until a map has been loaded.
     */
    public FrameSprite tileLayer;
    /**
     * Monster body frames, read by drawMonsterFrame at row direction + offset and column
     * stateFrame. Offset 0 (rows 0-3) serves states 0-3, 6 and 9, offset 4 serves state 4 and
     * offset 8 state 5. Rows have six columns, so stateFrame must be 0..5 in those states. For
     * example, direction 2 in state 5 reads row 10, {5, 5, 4, 4, 10, 10}.
     */
    public byte[][] monsterFrames = {{0, 1, 0, 1, 0, 1}, {2, 3, 2, 3, 2, 3}, {4, 5, 4, 5, 4, 5},
        {6, 7, 6, 7, 6, 7}, {8, 8, 0, 0, 8, 8}, {9, 9, 2, 2, 9, 9},
        {10, 10, 4, 4, 10, 10}, {11, 11, 6, 6, 11, 11}, {1, 1, 0, 0, 8, 8},
        {3, 3, 2, 2, 9, 9}, {5, 5, 4, 4, 10, 10}, {7, 7, 6, 6, 11, 11}};
    /**
     * Set at the start of each paint call. drawTextLines, drawIntro and drawEnding pass it to
     * game.sound.drawLines; the other drawing goes through GraphicsUtil's static methods.
     */
    public static GraphicsUtil painter;
    /**
     * HUD slots read by drawMainPanel and the panels it calls. Slot 0 is the panel, 1 to 3 the hp,
     * mp and exp bars, 4 and 5 the monster box parts, 6 the small digits, 10 the skill icon strip,
     * 11 the message banner, 12 the fixed skill icon and 15 the two side pieces.
     */
    public Image[] hudImages = new Image[17];
    /**
     * Hero body sheet of 30x36 frames for the current job, loaded by loadJobImages when null.
     * drawHero, drawAttackFrame and drawHeroFrame read it, and only drawHero's action mode 0
     * checks it for null first.
     */
    public Image heroBodyImage = null;
    /**
     * Attack effect sheet for the current job, drawn by drawJobEffect. Both releaseJobImages and
     * clearJobImages drop it.
     */
    public Image jobEffectImage = null;
    /**
     * The hero's projectile sheet. It is loaded only for jobs other than 0, as jobEffect_<job +
     * 2>, so job 2 uses jobEffect_4.
     */
    public Image heroShotImage = null;
    /**
     * Eight {dx, dy} effect offsets, read at row facing + attackStage*4: attack stage 0 uses rows
     * 0-3 and stage 1 uses rows 4-7. For example, facing 3 at stage 1 reads row 7, {-2, -30}.
     */
    public byte[][] mageEffectOffsets = {{1, -45}, {-11, -37}, {-13, -36}, {0, -37}, {1, -35}, {-15, -30}, {-14, -32}, {-2, -30}};
    /**
     * Goods icons, parallel to gameState.shopGoods. loadRecipeIcons writes the chosen recipe's two
     * ingredient icons into slots 5 and 6.
     */
    public Image[] shopIcons = new Image[21];

    /**
     * Entry 0 is null, so this table is read with 1-based ids. The other name tables start at 0,
     * and materialNames has null entries at 1, 4 and 6.
     */
    public static String equipmentNames[] = {null, "\u6c11\u5175\u77ed\u5251", "\u6b65\u5175\u5251", "\u65cb\u98ce\u4e4b\u5251",
        "\u8fde\u7eed\u4e4b\u5203", "\u8840\u5589\u9b54\u5251", "\u65e0\u5c3d\u4e4b\u5203",
        "\u4f3d\u84dd\u5723\u5251", "\u96f7\u9706\u4e4b\u6012", "\u7070\u6728\u5f13", "\u7cbe\u5236\u957f\u5f13",
        "\u6df1\u51fb\u4e4b\u5f13", "\u51fb\u5fc3\u8005", "\u5929\u706b\u9e70\u5f13", "\u661f\u77e2\u957f\u5f13",
        "\u86c7\u810a\u957f\u5f13", "\u7075\u5f26\u957f\u5f13", "\u5b66\u5f92\u6cd5\u6756",
        "\u957f\u8005\u4e4b\u6756", "\u4e54\u4e39\u6cd5\u6756", "\u7ec6\u788e\u6cd5\u6756",
        "\u6d2a\u6d41\u6cd5\u6756", "\u57c3\u7d22\u8fbe\u6cd5\u6756", "\u8f9b\u591a\u96f7\u91d1\u6756",
        "\u74e6\u89e3\u6cd5\u6756", "\u6728\u76fe", "\u94c1\u76fe", "\u8840\u8272\u4e4b\u76fe",
        "\u5341\u5b57\u519b\u76fe", "\u6df7\u4e71\u4e4b\u76fe", "\u5e1d\u738b\u4e4b\u76fe", "\u5934\u9970",
        "\u94fe\u5f0f\u5934\u76d4", "\u591c\u5e55\u5934\u5dfe", "\u5de8\u4eba\u5934\u76d4",
        "\u6124\u6012\u5934\u76d4", "\u51b2\u950b\u6218\u76d4", "\u5e03\u888d", "\u6218\u6597\u5939\u514b",
        "\u591c\u5e55\u80f8\u7532", "\u5de8\u4eba\u80f8\u7532", "\u6124\u6012\u80f8\u7532",
        "\u51b2\u950b\u80f8\u7532", "\u76ae\u9774", "\u517d\u9aa8\u9774", "\u591c\u5e55\u957f\u9774",
        "\u5de8\u4eba\u957f\u9774", "\u6124\u6012\u9a6c\u9774", "\u51b2\u950b\u80eb\u7532",
        "\u6c34\u6676\u6302\u5760", "\u7fe1\u7fe0\u6302\u9970", "\u739b\u7459\u6302\u9970", "\u94f6\u6212\u6307",
        "\u91d1\u6212\u6307", "\u94bb\u6212"};
    public static String consumableNames[] = {"\u751f\u547d\u836f\u5242\uff08\u5c0f\uff09",
        "\u9b54\u6cd5\u836f\u5242\uff08\u5c0f\uff09", "\u751f\u547d\u836f\u5242\uff08\u4e2d\uff09",
        "\u9b54\u6cd5\u836f\u5242\uff08\u4e2d\uff09", "\u751f\u547d\u836f\u5242\uff08\u5927\uff09",
        "\u9b54\u6cd5\u836f\u5242\uff08\u5927\uff09", "\u51c0\u5316\u836f\u5242",
        "\u7d2b\u8272\u836f\u5242\uff08\u5c0f\uff09", "\u7d2b\u8272\u836f\u5242\uff08\u4e2d\uff09",
        "\u7d2b\u8272\u836f\u5242\uff08\u5927\uff09", "\u56de\u57ce\u5377\u8f74", "\u5f3a\u51fb\u5149\u73af",
        "\u9632\u5fa1\u5149\u73af", "\u751f\u547d\u5149\u73af", "\u901f\u5ea6\u5149\u73af",
        "\u95ea\u907f\u5149\u73af"};
    public static String enhanceNames[] = {"\u6b66\u5668\u589e\u5f3a\u5377\u8f74", "\u88c5\u7532\u589e\u5f3a\u5377\u8f74"};
    public static String materialNames[] = {"\u76ae\u9769", null, "\u706b\u67ad\u4e4b\u9b42", "\u7cbe\u77f3", null,
        "\u5408\u6210\u6676\u4f53", null, "\u7ea2\u5b9d\u77f3", "\u84dd\u5b9d\u77f3", "\u7eff\u5b9d\u77f3",
        "\u9ec4\u5b9d\u77f3", "\u7d2b\u5b9d\u77f3"};
    public static String questItemNames[] = {"\u5c71\u5cad\u4e4b\u9b42", "\u9f99\u5fc3", "\u8054\u76df\u5706\u73af",
        "\u667a\u6167\u7075\u77f3", "\u5305\u88f9", "\u5546\u5bb6\u5546\u54c1 ", "\u9b54\u6756",
        "\u98df\u4eba\u9b54\u9879\u94fe", "\u8bd5\u5242\u74f6", "\u5377\u8f74\u788e\u7247",
        "\u5947\u602a\u7684\u58f6", "\u5deb\u5973\u6307\u73af", "\u7075\u5ca9\u4e4b\u9b42",
        "\u7ea2\u8272\u5fbd\u7ae0", "\u7eff\u8272\u5fbd\u7ae0", "\u9ec4\u8272\u5fbd\u7ae0", "\u8840\u73cd\u73e0",
        "\u6218\u7565\u7269\u8d44", "\u6fc0\u6d3b\u4e4b\u952e"};

    /**
     * Only stores the canvas and loads no image, so a screen's load method must run before paint
     * draws that screen.
     */
    public DialogUtil(GameCanvas gameCanvas) {
        game = gameCanvas;
    }

    /**
     * Fills menuImages for the current screenMode through loadImageSequence, which writes only the
     * slots in each range. Slots outside the ranges keep their old images, which is why
     * releaseStateImages should run first. Modes without a case, such as 6 and 30, load nothing.
     * For example, mode 0 loads lo_0, lo_1 and lo_2 into slots 0 to 2.
     */
    public final void loadStateImages() {
        switch (game.screenMode) {
            case 0:
                loadImageSequence(menuImages, 0, 3, "lo_", 0);
                break;
            case 1:
                loadImageSequence(menuImages, 0, 4, "title_", 0);
                break;
            case 2:
                loadImageSequence(menuImages, 0, 1, "title_", 0);
                loadImageSequence(menuImages, 1, 2, "b_", 0);
                // Slots 2 to 4 get menu_0 to menu_2 and slot 5 gets menu_5. drawMainMenu draws
                // slot 3 as the list and slot 4 as the clipped highlight.
                loadImageSequence(menuImages, 2, 5, "menu_", 0);
                loadImageSequence(menuImages, 5, 6, "menu_", 5);
                break;
            case 3:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 2, "menu_", 5);
                // Slots 2 to 4 are the three portraits heroCh_0 to heroCh_2, so drawHeroChoice can
                // show any hero through slot heroInfo[0] + 2.
                loadImageSequence(menuImages, 2, 5, "heroCh_", 0);
                loadImageSequence(menuImages, 5, 6, "tap_", 0);
                loadImageSequence(menuImages, 6, 7, "info_", 0);
                loadImageSequence(menuImages, 7, 8, "info_", 2);
                // Slot 8 is skipped in this mode. Slots 9 and 10 get heroInfo_0 and heroInfo_1,
                // and slot 11 gets heroInfo_5.
                loadImageSequence(menuImages, 9, 11, "heroInfo_", 0);
                loadImageSequence(menuImages, 11, 12, "heroInfo_", 5);
                loadImageSequence(menuImages, 12, 13, "Num_", 0);
                break;
            case 4:
                loadImageSequence(menuImages, 0, 1, "intro_", 0);
                loadImageSequence(menuImages, 1, 2, "info_", 3);
                // jobType + 1 picks a per-job image, so job 0 loads ending_1 and job 2 loads
                // ending_3.
                loadImageSequence(menuImages, 2, 3, "ending_", game.gameState.jobType + 1);
                break;
            case 5:
                loadImageSequence(menuImages, 0, 3, "loading_", 0);
                break;
            case 7:
            case 9:
            case 10:
            case 11:
            case 21:
            case 24:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                // Shared by the twelve modes above, which paint sends to the load, save, yes-no,
                // no-record, help, forced-save, more-fun and error drawers. Those drawers read
                // slots 0 to 6 from this layout.
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 2, "menu_", 5);
                loadImageSequence(menuImages, 2, 3, "slot_", 0);
                loadImageSequence(menuImages, 3, 4, "tap_", 0);
                loadImageSequence(menuImages, 4, 5, "info_", 0);
                loadImageSequence(menuImages, 5, 6, "tap_", 1);
                loadImageSequence(menuImages, 6, 7, "iNum_", 0);
                break;
            case 8:
            case 22:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                // option_0 to option_2 go to slots 1 to 3. drawOptionsPage draws slot 2 clipped
                // over slot 1 for the volume and takes the state frames from slot 3.
                loadImageSequence(menuImages, 1, 4, "option_", 0);
                loadImageSequence(menuImages, 4, 5, "tap_", 0);
                loadImageSequence(menuImages, 5, 6, "info_", 0);
                loadImageSequence(menuImages, 6, 7, "menu_", 5);
                break;
            case 14:
                // loadImageSequence redirects b_3 to b_3_S, so this slot is loaded from /dat/b_3_S
                // plus imageExtension.
                loadImageSequence(menuImages, 0, 1, "b_", 3);
                // The portrait is the one of the person talked to, npcIndex.
                loadImageSequence(menuImages, 1, 2, "npcCh_", game.gameState.npcIndex);
                loadImageSequence(menuImages, 2, 4, "store_", 0);
                loadImageSequence(menuImages, 4, 5, "tap_", 0);
                break;
            case 15:
                // The shop mode builds its own slot layout. It clears menuImages first and also
                // fills shopIcons and inventoryIcons.
                loadShopImages(game.gameState.inventory);
                break;
            case 17:
                loadImageSequence(menuImages, 0, 1, "b_", 3);
                // Slot 1 is the player's portrait, which drawSpeech draws on the left when
                // speechSide is 0. Slot 2 is the other speaker, drawn on the right.
                loadImageSequence(menuImages, 1, 2, "heroCh_", game.gameState.jobType);
                // With npcIndex below 15, the boss maps 23, 29 and 37 get no portrait. The method then
                // returns and slot 2 keeps whatever it held before.
                if ((game.gameState.npcIndex < 15)
                        && (game.gameState.mapId != 23)
                        && (game.gameState.mapId != 29)
                        && (game.gameState.mapId != 37)) {
                    loadImageSequence(menuImages, 2, 3, "npcCh_", game.gameState.npcIndex);
                } else {
                    if (game.gameState.npcIndex < 15) {
                        return;
                    }
                    // From npcIndex 15 up, the other speaker uses a hero portrait: 15 gives
                    // heroCh_1, 16 gives heroCh_2, and any higher value gives heroCh_0.
                    int i = 0;
                    if (game.gameState.npcIndex == 15) {
                        i = 1;
                    } else if (game.gameState.npcIndex == 16){
                        i = 2;
                    }
                    loadImageSequence(menuImages, 2, 3, "heroCh_", i);
                }
                break;
            case 18:
                // Slot 0 is the 28x7 strip and slot 1 the bar that drawMapPanel clips by
                // completion.
                loadImageSequence(menuImages, 0, 1, "heroInfo_", 5);
                loadImageSequence(menuImages, 1, 2, "mapBar_", 0);
                break;
            case 19:
                loadImageSequence(menuImages, 0, 1, "b_", 1);
                loadImageSequence(menuImages, 1, 2, "statusMenu_", 0);
                loadImageSequence(menuImages, 2, 3, "statusMenu_", 2);
                loadImageSequence(menuImages, 3, 4, "trade_", 0);
                loadImageSequence(menuImages, 4, 5, "info_", 0);
                break;
            case 16:
                // Mode 16 clears and fills its own slots and sets the goods list.
                loadCraftImages();
                break;
            case 20:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 2, "menu_", 0);
                loadImageSequence(menuImages, 2, 5, "menu_", 3);
                break;
            case 13:
                // loadStatusMenuImages clears menuImages itself, then setTabImages loads the panel
                // for the tab in pages[0].
                loadStatusMenuImages();
                setTabImages();
                break;
            case 23:
                loadImageSequence(menuImages, 0, 1, "b_", 0);
                loadImageSequence(menuImages, 1, 2, "tap_", 0);
                loadImageSequence(menuImages, 2, 3, "info_", 0);
                loadImageSequence(menuImages, 3, 4, "menu_", 5);
                break;
            case 31:
                loadImageSequence(menuImages, 0, 1, "gameover_", 0);
                // gameover_0 and gameover_4 are shared by all jobs, while slot 1 takes the per-job
                // gameover_<job + 1>.
                loadImageSequence(menuImages, 1, 2, "gameover_", game.gameState.jobType + 1);
                loadImageSequence(menuImages, 2, 3, "gameover_", 4);
                break;
            case 32:
                loadImageSequence(menuImages, 0, 1, "ending_", 0);
                loadImageSequence(menuImages, 1, 2, "ending_", game.gameState.jobType + 1);
        }
    }

    /**
     * Frees the images that loadStateImages loaded for the mode still in game.screenMode, so it
     * must be called before screenMode changes; called afterwards, it would free the new mode's
     * slots instead. Modes 13, 15 and 16 delegate because their loaders also fill panel, icon and
     * goods arrays. Modes with no case here free nothing.
     */
    public final void releaseStateImages() {
        switch (game.screenMode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                for (int i = 0; i < 20; i++) {
                    menuImages[i] = null;
                }
                break;
            case 13:
                releaseStatusMenuImages();
                releaseTabImages();
                break;
            case 15:
                releaseShopImages();
                break;
            case 16:
                releaseCraftImages();
        }
        // Requested after every release, including for modes that release nothing, such as 6.
        System.gc();
    }

    /**
     * Drops the world-side images and map data: map tiles, job and effect sheets, monsters, HUD,
     * and then gameState's sprites. menuImages and the banner slot are not touched here, so screen
     * images need their own release.
     */
    public final void releaseResources() {
        clearMap();
        clearJobImages();
        clearEffectImages();
        releaseMonsterImages();
        clearHudImages();
        game.gameState.clearSprites();
    }

    /**
     * Full-screen two-answer prompt. The message sits in the middle of the screen, and the two
     * answer labels sit at x 0 and x screenWidth near the bottom edge.
     */
    private void drawConfirm(String message) {
        fillColorRect(0, 0, 0, game.getWidth(), game.getHeight());
        GraphicsUtil.setColor(65280);
        GraphicsUtil.drawStringAligned(message, GameCanvas.screenWidth >> 1, game.getHeight() >> 1, 65);
        // Both answer labels share this y, 6 px above the canvas height.
        int j = game.getHeight() - 6;
        GraphicsUtil.drawStringAligned("是", 0, j, 4 | 64);
        GraphicsUtil.drawStringAligned("否", GameCanvas.screenWidth, j, 8 | 64);
    }

    private void drawMessage(String message) {
        fillColorRect(0, 0, 0, game.getWidth(), game.getHeight());
        GraphicsUtil.setColor(65280);
        GraphicsUtil.drawStringAligned(message, GameCanvas.screenWidth >> 1, game.getHeight() >> 1, 65);
        GraphicsUtil.drawStringAligned("按任意键返回", GameCanvas.screenWidth >> 1, game.getHeight() - 8, 65);
    }

    /**
     * Lines start at y 20 and step by the font height plus 3, so with a 12 px font they sit at 20,
     * 35 and 50. An empty array leaves only the background and the two labels.
     */
    private void drawConfirmList(String[] lines) {
        fillColorRect(0, 0, 0, game.getWidth(), game.getHeight());
        GraphicsUtil.setColor(65280);
        for (int i = 0; i < lines.length; i++) {
            GraphicsUtil.drawStringAligned(lines[i], GameCanvas.screenWidth >> 1, 20 + (GraphicsUtil.getFont().getHeight() + 3) * i, 65);
        }
        int j = game.getHeight() - 6;
        GraphicsUtil.drawStringAligned("是", 0, j, 4 | 64);
        GraphicsUtil.drawStringAligned("否", GameCanvas.screenWidth, j, 8 | 64);
    }

    /**
     * Called with the frame's graphics. The font is reset to SoundPlayer2.font before dispatch
     * because some drawers switch fonts. Modes without a case, such as 12, draw nothing, and only
     * the tail below runs.
     */
    public final void paint(GraphicsUtil g) {
        painter = g;
        GraphicsUtil.setFont(SoundPlayer2.font);
        switch (game.screenMode) {
            case 0:
                drawTitleLogo();
                break;
            case 1:
                drawTitleScreen();
                break;
            case 2:
                // Modes 2, 20 and 100 use cursor[0] as the current selection.
                drawMainMenu(game.gameState.cursor[0]);
                break;
            case 3:
                // cursor doubles as heroData: index 0 is the chosen hero, index 1 the attribute
                // row and index 2 the confirm choice.
                drawHeroCreation(game.gameState.cursor);
                break;
            case 4:
                drawIntro();
                break;
            case 5:
                drawLoadingBar();
                break;
            case 6:
                drawWorld();
                break;
            case 7:
                drawLoadPage(game.gameState.cursor);
                break;
            case 8:
            case 22:
                drawOptionsPage();
                break;
            case 9:
            case 24:
                drawYesNoPage();
                break;
            case 10:
                drawNoRecordPage();
                break;
            case 11:
                drawHelpPage();
                break;
            case 13:
                drawMainPanel();
                drawCurrentTab();
                break;
            case 14:
                drawWorld();
                // Modes 14, 17 and 20 draw the world first, so their window sits over the current
                // map.
                drawNpcWindow();
                break;
            case 15:
                drawMainPanel();
                drawShop();
                break;
            case 16:
                drawCraftPage();
                break;
            case 17:
                drawWorld();
                // speechLine is the index of the first of the three lines drawSpeech shows.
                drawSpeech(game.gameState.speechSide, game.gameState.speechLine);
                break;
            case 18:
                drawMapPanel();
                drawMapMarker();
                break;
            case 19:
                drawWaypointList();
                break;
            case 20:
                drawWorld();
                drawPauseMenu(game.gameState.cursor[0]);
                break;
            case 21:
                drawSavePage(game.gameState.cursor);
                break;
            case 23:
                drawPauseHelpPage(1);
                break;
            case 30:
                drawBannerMessage();
                break;
            case 31:
                drawGameOver();
                break;
            case 32:
                drawEnding();
                break;
            case 33:
                drawForcedSavePage(game.gameState.cursor);
                break;
            case 34:
                drawMoreFunPage();
                break;
            case 37:
                drawErrorPage(0);
                break;
            case 38:
                drawErrorPage(1);
                break;
            case 98:
                drawConfirm("开启声音吗?");
                break;
            case 99:
                drawConfirm("真的退出游戏吗?");
                break;
            case 100:
                fillColorRect(0, 0, 0, game.getWidth(), game.getHeight());
                GraphicsUtil.setColor(65280);
                // Rows advance by the font height plus 4, one more than in drawConfirmList. The row
                // equal to cursor[0] gets the highlight colour and the others get 30464.
                for (int k = 0; k < BattleState.purchaseItems.length; k++) {
                    GraphicsUtil.setColor(k == game.gameState.cursor[0] ? 65280 : 30464);
                    // For example, with a 12 px font row 2 lands at y 52.
                    GraphicsUtil.drawStringAligned(BattleState.purchaseItems[k], GameCanvas.screenWidth >> 1, 20 + (GraphicsUtil.getFont().getHeight() + 4) * k, 65);
                }
                GraphicsUtil.setColor(65280);
                int j = game.getHeight() - 4;
                GraphicsUtil.drawStringAligned("选择", 0, j, 4 | 64);
                GraphicsUtil.drawStringAligned("返回", GameCanvas.screenWidth, j, 8 | 64);
                break;
            case 101:
                // labels supplies the lines of the confirmation list.
                drawConfirmList(game.gameState.labels);
                break;
            case 102:
                fillColorRect(0, 0, 0, game.getWidth(), game.getHeight());
                GraphicsUtil.setColor(65280);
                // A single line at y 20, with no soft-key labels drawn.
                GraphicsUtil.drawStringAligned("发送中...", GameCanvas.screenWidth >> 1, 20, 65);
                break;
            case 103:
                drawMessage("发送失败！");
                break;
            case 104:
                drawMessage("发送成功！");
                break;
        }
        // The key handler's drawing flag is cleared after the mode's drawing and before the
        // optional blackout below.
        game.keyHandler.drawing = false;
        // The clip is set to the whole screen first, so the blackout covers everything whatever
        // clip a drawer left behind.
        if (needsRedraw) {
            GraphicsUtil.setClip(0, 0, game.getWidth(), game.getHeight());
            GraphicsUtil.setColor(0);
            fillColorRect(0, 0, 0, game.getWidth(), game.getHeight());
            needsRedraw = false;
        }
    }

    // Splash: first logo until tick 15, then the second logo on black until tick 30
    private void drawTitleLogo() {
        // counters[0] picks the logo. From 30 on, only this background fill remains.
        fillColorRect(16777215, 0, 0, game.getWidth(), game.getHeight());
        if (game.gameState.counters[0] < 15) {
            GraphicsUtil.drawImageAligned(menuImages[0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            // The image's height is subtracted from the y, so it ends 2 px above the bottom edge.
            GraphicsUtil.drawImageAligned(menuImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - menuImages[2].getHeight() - 2, 1);
        } else if (game.gameState.counters[0] < 30) {
            fillColorRect(0, 0, 0, game.getWidth(), game.getHeight());
            GraphicsUtil.drawImageAligned(menuImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        }
    }

    // Title banner
    private void drawTitleScreen() {
        // Slot 0 goes at the top centre, slot 3 3 px in from the top-right corner and slot 2 2 px
        // above the bottom centre. Slot 1 is hidden whenever barFrame[0] equals 2.
        fillColorRect(0, 0, 0, game.getWidth(), game.getHeight());
        GraphicsUtil.drawImageAligned(menuImages[0], GameCanvas.screenWidth / 2, 0, 1);
        if (game.gameState.barFrame[0] != 2) {
            GraphicsUtil.drawImageAligned(menuImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 8 * 7, 3);
        }
        GraphicsUtil.drawImageAligned(menuImages[3], GameCanvas.screenWidth - 3, 3, 8);
        GraphicsUtil.drawImageAligned(menuImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 2, 33);
    }

    // Selector with the chosen row highlighted
    private void drawMainMenu(int row) {
        fillColorRect(0, 0, 0, GameCanvas.screenWidth, game.getHeight());
        GraphicsUtil.drawImageAligned(menuImages[0], GameCanvas.screenWidth / 2, 0, 1);
        // The list image in slot 3 is centred, and the highlight in slot 4 is drawn at the same
        // origin so the two line up exactly.
        centerOrigin(menuImages[3]);
        GraphicsUtil.drawImageAligned(menuImages[3], originX, originY, 4);
        // Clips to one ROW_STEP-pixel row so only that row of the highlight image shows. Row 2
        // starts the clip at originY + 52.
        GraphicsUtil.setClip(originX, originY + row * ROW_STEP, menuImages[4].getWidth(), ROW_STEP);
        GraphicsUtil.drawImageAligned(menuImages[4], originX, originY, 4);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * pages[0] picks the sub-page: 0 the hero choice, 1 the attribute panel, 2 the panel with the
     * attribute help box, 3 the panel in confirm layout. Other values draw nothing.
     */
    private void drawHeroCreation(byte[] heroData) {
        switch (game.gameState.pages[0]) {
        case 0:
            drawHeroChoice(heroData);
            break;
        case 1:
            drawAttributes(0, heroData, 0);
            break;
        case 2:
            drawAttributeHelp(23, 56, heroData, 0);
            break;
        case 3:
            drawAttributes(1, heroData, 0);
            break;
        }
    }

    // Character info screen
    private void drawHeroChoice(byte[] heroInfo) {
        // heroInfo[0] picks both the name and the portrait slot heroInfo[0] + 2, so it must be 0,
        // 1 or 2, matching the three portraits mode 3 loads.
        centerOrigin(menuImages[0]);
        GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
        drawSmallText(TextResources.heroNames[heroInfo[0]], 6170371, originX + menuImages[0].getWidth() / 2, originY + 33, 17);
        GraphicsUtil.drawImageAligned(menuImages[heroInfo[0] + 2], originX + 55, originY + 50, 0);
        drawTextLines(6170371, 0, originX + 25, originY + 114, 2);
        drawColorLine(13613192, originX + 25, originY + 110, originX + 25 + 114, originY + 110);
        drawColorLine(13613192, originX + 25, originY + 110 + 35, originX + 25 + 97, originY + 110 + 35);
        // Arrows from frames 0 and 1 of the 5x7 strip in slot 5 flank the portrait. The two
        // soft-key frames, 2 and 3 of slot 6, go at the bottom.
        drawSpriteFrame(menuImages[5], 4, originX + 38, originY + 50 + 26, 5, 7, 0);
        drawSpriteFrame(menuImages[5], 4, originX + 123, originY + 50 + 26, 5, 7, 1);
        drawSprite(menuImages[6], 4, originX + 25, originY + 148, 36, 2);
        drawSprite(menuImages[6], 4, originX + 25 + 81, originY + 148, 36, 3);
    }

    // Stat panel
    private void drawAttributes(int mode, byte[] heroInfo, int hideNote) {
        // mode 0 is the distribution layout, with row arrows and the extra image from slot 7. mode
        // 1 is the confirm layout, with heroInfo[2] as the choice frame between two arrows.
        // hideNote 1 leaves out the text lines.
        centerOrigin(menuImages[0]);
        GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
        drawSmallText(TextResources.heroNames[heroInfo[0]], 6170371, originX + menuImages[0].getWidth() / 2, originY + 33, 17);
        drawColorLine(13613192, originX + 25, originY + 48, originX + 25 + 114, originY + 48);
        drawColorLine(13613192, originX + 25, originY + 113, originX + 25 + 114, originY + 113);
        drawColorLine(13613192, originX + 25, originY + 145, originX + 25 + 114, originY + 145);
        for (int i = 0; i < 4; i++) {
            drawColorLine(13613192, originX + 25, originY + 50 + 14 + i * 11, originX + 25 + 60, originY + 50 + 14 + i * 11);
        }
        drawColorLine(13613192, originX + 103, originY + 86, originX + 103 + 36, originY + 86);
        GraphicsUtil.drawImageAligned(menuImages[9], originX + 32, originY + 50 + 6, 0);
        // Rows are 11 px apart, so row 3 shows at originY + 89, level with the fourth number drawn
        // below.
        GraphicsUtil.setClip(originX + 32, originY + 50 + 6 + heroInfo[1] * 11, 17, 7);
        GraphicsUtil.drawImageAligned(menuImages[10], originX + 32, originY + 50 + 6, 0);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (mode == 0) {
            drawSpriteFrame(menuImages[5], 4, originX + 56, originY + 50 + 6 + heroInfo[1] * 11, 5, 7, 0);
            drawSpriteFrame(menuImages[5], 4, originX + 77, originY + 50 + 6 + heroInfo[1] * 11, 5, 7, 1);
            GraphicsUtil.drawImageAligned(menuImages[7], originX + 91, originY + 50 + 51, 0);
        }
        // Slot 11 is a strip of 28x7 labels, and frame 0 labels the points number drawn at originX
        // + 114.
        drawSpriteFrame(menuImages[11], 4, originX + 82 + 25, originY + 50 + 19, 28, 7, 0);
        if (hideNote == 0) {
            drawTextLines(6170371, 0, originX + 25, originY + 114, 2);
        }
        if (mode == 0) {
            drawSprite(menuImages[6], 4, originX + 25, originY + 148, 36, 2);
            drawSprite(menuImages[6], 4, originX + 25 + 81, originY + 148, 36, 3);
        } else {
            drawSprite(menuImages[5], 4, originX + 63, originY + 150, 5, 0);
            drawSprite(menuImages[5], 4, originX + 74 + 25, originY + 150, 5, 1);
            drawSprite(menuImages[6], 4, originX + 47 + 25, originY + 149, 36, heroInfo[2]);
        }
        // Stats use the Num_ digit sheet in slot 12 with 7 px steps, in a fixed three-digit slot
        // (align 0).
        drawNumber(menuImages[12], game.gameState.strength, originX + 55, originY + 50 + 6, 7, 8, 7, 0);
        drawNumber(menuImages[12], game.gameState.dexterity, originX + 55, originY + 50 + 17, 7, 8, 7, 0);
        drawNumber(menuImages[12], game.gameState.vitality, originX + 55, originY + 50 + 28, 7, 8, 7, 0);
        drawNumber(menuImages[12], game.gameState.wisdom, originX + 55, originY + 50 + 39, 7, 8, 7, 0);
        drawNumber(menuImages[12], game.gameState.intelligence, originX + 55, originY + 50 + 50, 7, 8, 7, 0);
        drawNumber(menuImages[12], game.gameState.points, originX + 114, originY + 50 + 28, 7, 8, 7, 0);
    }

    // Stat detail view
    private void drawAttributeHelp(int x, int y, byte[] heroInfo, int step) {
        // step 0 comes from hero creation and redraws the panel underneath. step 1 comes from
        // drawAttributeTab, where drawSpendPage has already drawn the page.
        if (step == 0) {
            // Redraws the panel underneath with hideNote 1, so its option list is left out behind
            // the popup.
            drawAttributes(0, heroInfo, 1);
        }
        // An outline round box, then a filled one at the same corner that is one pixel smaller in
        // each direction.
        drawRoundBox(0, 5645831, originX + x, originY + y, 120, 89, 10);
        drawRoundBox(1, 10584150, originX + x, originY + y, 120 - 1, 89 - 1, 10);
        GraphicsUtil.setColor(16777215);
        // heroInfo[1] picks the three-letter label. Values outside 0 to 4 draw no label but still
        // draw the text lines.
        switch (heroInfo[1]) {
        case 0:
            GraphicsUtil.drawStringAligned("STR", originX + 33, originY + y + 7, 0);
            break;
        case 1:
            GraphicsUtil.drawStringAligned("DEX", originX + 33, originY + y + 7, 0);
            break;
        case 2:
            GraphicsUtil.drawStringAligned("VIT", originX + 33, originY + y + 7, 0);
            break;
        case 3:
            GraphicsUtil.drawStringAligned("WIS", originX + 33, originY + y + 7, 0);
            break;
        case 4:
            GraphicsUtil.drawStringAligned("INT", originX + 33, originY + y + 7, 0);
            break;
        }
        drawTextLines(15656649, 0, originX + 33, originY + y + 26, 2);
    }

    // Title screen
    private void drawIntro() {
        // Slots 0 and 2 are both centred on the screen, with slot 2 drawn over slot 0.
        fillColorRect(0, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImageAligned(menuImages[0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        GraphicsUtil.drawImageAligned(menuImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        // originY is set to the top of slot 1, which is placed 10 px above the bottom edge.
        originY = GameCanvas.screenHeight - menuImages[1].getHeight() - 10;
        GraphicsUtil.drawImageAligned(menuImages[1], GameCanvas.screenWidth / 2, originY, 1);
        // The clip band runs from x 20 to the right edge and starts (lineHeight + 8) * 2 from the
        // top: with lineHeight 12 it starts at y 40. It is scrollHeight tall, so lines outside the
        // band are cut off.
        GraphicsUtil.setClip(20, (game.gameState.lineHeight + 8) * 2, GameCanvas.screenWidth, game.gameState.scrollHeight);
        // The list is drawn at twice the clip's top and moves up as barFrame[0] grows. The
        // returned y replaces textEndY.
        game.gameState.textEndY = game.sound.drawLines(painter, 16777215, game.gameState.textLines, 20, (game.gameState.lineHeight + 8) * 4 - game.gameState.barFrame[0], game.gameState.textLines.length, 8);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // Progress bar, filled in fifths
    private void drawLoadingBar() {
        // The frame in slot 0 is centred, and the bar in slot 1 is drawn 5 px right of and 9 px
        // below its corner.
        fillColorRect(0, 0, 0, GameCanvas.screenWidth, game.getHeight());
        centerOrigin(menuImages[0]);
        GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
        if (game.gameState.barFrame[0] >= 0) {
            // The clip width is the bar width divided by 5, times barFrame[0]: a 100 px bar at
            // barFrame 3 shows 60 px. A negative barFrame skips the bar.
            GraphicsUtil.setClip(originX + 5, originY + 9, menuImages[1].getWidth() / 5 * game.gameState.barFrame[0], menuImages[1].getHeight());
            GraphicsUtil.drawImageAligned(menuImages[1], originX + 5, originY + 9, 0);
            GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        GraphicsUtil.drawImageAligned(menuImages[2], originX + 20, originY + 25, 0);
    }

    // World rendering
    private void drawWorld() {
        // Only the 40 px strip at the bottom edge is cleared, under a clip limited to that strip.
        // drawMapTiles widens the clip again before painting the tiles.
        GraphicsUtil.setClip(0, GameCanvas.screenHeight - 40, GameCanvas.screenWidth, 40);
        GraphicsUtil.setColor(0);
        GraphicsUtil.fillRect(0, GameCanvas.screenHeight - 40, GameCanvas.screenWidth, 40);
        // Passes the difference between the wanted offset and tileLayer.offsetX, and the same for
        // y. The wanted x is (tileX + 1) * 16 + pixelX, minus shake and shiftX: with tileX 3,
        // pixelX 5, no shake or shift and offsetX 40, the wanted x is 69 and the difference is 29.
        tileLayer.scrollBy((game.gameState.tileX + 1) * 16 + game.gameState.pixelX - shakeX - game.gameState.shiftX - tileLayer.offsetX, (game.gameState.tileY + 1) * 16 + game.gameState.pixelY - shakeY - tileLayer.offsetY);
        // The hero position passed on already includes the shake. tileX and tileY become the grid
        // origin that picks which collision cells are walked.
        drawMapTiles(game.gameState.playerX + shakeX, game.gameState.playerY + shakeY, game.gameState.monsters, game.gameState.entityCount, game.gameState.pixelX, game.gameState.pixelY, game.gameState.tileX, game.gameState.tileY, game.gameState.direction, game.gameState.frameIndex, game.gameState.layerCount, game.gameState.collision);
    }

    /**
     * Paints the world in layers: tiles, an optional blackout, drops and boss spells, then a
     * row-by-row pass that interleaves object cells with monsters and the hero by their y. After
     * that come the burst, HUD, monster info boxes, map events and title. mapSize is the
     * layerCount that drawWorld passes.
     */
    private void drawMapTiles(int pxX, int pxY, BattleState[] monsters, int monsterCount, int cameraX, int cameraY, int startCol, int startRow, int facing, int frame, int mapSize, byte[][] collision) {
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Tile layer
        tileLayer.paint(GraphicsUtil.graphics);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // In game phase 4, some mapKind and layerCount pairs black out the whole draw area over
        // the tiles, so only what is drawn later shows. Examples are mapKind 4 with an even
        // layerCount such as 2, and mapKind 6 with layerCount 1.
        if (game.gameState.gamePhase == 4) {
            if (game.gameState.mapKind == 14 && (mapSize == 4 || mapSize == 6)) {
                fillColorRect(0, 0, 0, GameCanvas.drawWidth, GameCanvas.usableHeight);
            } else if (game.gameState.mapKind == 9 && (mapSize == 1 || mapSize == 3)) {
                fillColorRect(0, 0, 0, GameCanvas.drawWidth, GameCanvas.usableHeight);
            } else if ((game.gameState.mapKind == 4 && mapSize % 2 == 0) || (game.gameState.mapKind == 6 && mapSize == 1)) {
                fillColorRect(0, 0, 0, GameCanvas.drawWidth, GameCanvas.usableHeight);
            }
        }

        // Ground drops lie on the tile layer, under the specials and the depth-sorted sprites.
        drawDrops(game.gameState.drops);
        // Boss spells are drawn here under the sprites. On maps 23, 29 and 37, drawHero draws them
        // a second time after the hero.
        drawBossSpell(game.gameState.monsters);

        // firstMonsterIndex is where the monster scans start. prevDepth is the screen y of the
        // last object row handled, which is the exclusive lower bound of the next depth window.
        int firstMonsterIndex = 0;
        int prevDepth = 0;
        // Walks the tile grid and draws tall objects, monsters and the player in depth order
        for (int tileRow = 0; tileRow < GameCanvas.usableHeight / 16 + 2; tileRow++) {
            for (int tileCol = 0; tileCol < GameCanvas.drawWidth / 16 + 2; tileCol++) {
                // Cells 2 and 10 to 14 are the tall objects drawObject knows. Other cells draw
                // nothing in this pass, except the last cell of the grid below.
                if (collision[tileRow + startRow][tileCol + startCol] == 2 || (collision[tileRow + startRow][tileCol + startCol] >= 10 && collision[tileRow + startRow][tileCol + startCol] < 15)) {

                    // drawX is the tile's horizontal centre and drawY its bottom edge on screen.
                    // With tileCol 3, cameraX 5 and no shake or shift, drawX is 32 + 8 - 5 = 35.
                    int drawX = (tileCol - 1) * 16 + 8 - cameraX + shakeX + game.gameState.shiftX;
                    int drawY = (tileRow - 1) * 16 + 16 - cameraY + shakeY;
                    // Scanning starts at the last monster drawn, so entries earlier in party are
                    // never visited again. Party must be ordered by ascending y, or some
                    // monsters are skipped.
                    for (int k = firstMonsterIndex; k < monsterCount; k++) {
                        if (drawMonsterInRow(prevDepth, drawY, pxY, monsters[k], k, 0)) {
                            firstMonsterIndex = k;
                        }
                    }
                    // The hero is drawn in the window whose bounds hold pxY, after the layer 0
                    // monsters and before layer 1 and the object. Within one tile row every object
                    // cell shares drawY, so once prevDepth equals drawY the window is empty and
                    // nothing is drawn twice.
                    if (prevDepth < pxY && drawY >= pxY) {
                        drawHero(game.gameState.jobType, facing, frame, pxX, pxY);
                    }
                    for (int k = firstMonsterIndex; k < monsterCount; k++) {
                        if (drawMonsterInRow(prevDepth, drawY, pxY, monsters[k], k, 1)) {
                            firstMonsterIndex = k;
                        }
                    }
                    // The object is drawn after the sprites of its window, so it covers anything
                    // standing at or above its base line.
                    drawObject(collision[tileRow + startRow][tileCol + startCol], drawX, drawY, pxX, pxY);
                    prevDepth = drawY;
                } else if (tileRow == GameCanvas.usableHeight / 16 + 1 && tileCol == GameCanvas.drawWidth / 16 + 1) {

                    // When it holds no object, the last grid cell closes the final window, so
                    // sprites between the last object row and the bottom of the grid are still
                    // drawn.
                    int drawY2 = (tileRow - 1) * 16 + 16 - cameraY + shakeY;
                    for (int k = firstMonsterIndex; k < monsterCount; k++) {
                        if (drawMonsterInRow(prevDepth, drawY2, pxY, monsters[k], k, 0)) {
                            firstMonsterIndex = k;
                        }
                    }
                    if (prevDepth < pxY && drawY2 >= pxY) {
                        drawHero(game.gameState.jobType, facing, frame, pxX, pxY);
                    }
                    for (int k = firstMonsterIndex; k < monsterCount; k++) {
                        if (drawMonsterInRow(prevDepth, drawY2, pxY, monsters[k], k, 1)) {
                            firstMonsterIndex = k;
                        }
                    }
                    prevDepth = drawY2;
                }
            }
        }

        // The burst, while it lasts.
        if (game.gameState.burstFrame > 0) {
            drawBurst();
        }
        // The HUD is drawn after the world, so it sits on top of the sprites.
        drawMainPanel();
        // Each monster with infoShown draws its box at the same top-left spot, so a later one
        // covers an earlier one.
        for (int k = 0; k < monsterCount; k++) {
            drawMonsterInfo(monsters[k]);
        }
        // With effectKind 7, map events are checked on each call, so they depend on the world
        // being painted.
        if (game.gameState.effectKind == 7) {
            checkMapEvents();
        }
        // The map title shows while effectKind is 0 or more, and only in mode 6, not when the
        // world is drawn under a menu.
        if (game.gameState.effectKind >= 0 && game.screenMode == 6) {
            drawMapTitle();
        }
    }

    /**
     * Draws the monster only when its depth y falls in (y1, y2]. Layer 0 accepts it when
     * the player is lower than y - 8, layer 1 when not. The two conditions exclude each
     * other, so each window draws a monster at most once.
     */
    private boolean drawMonsterInRow(int y1, int y2, int pxY, BattleState monster, int idx, int layer) {
        // For example, with monster.y 104 and pxY 100, 100 is greater than 96, so layer 0 takes
        // it: a monster up to 8 px below the hero's point is still drawn before the hero.
        if (y1 < monster.y && y2 >= monster.y && ((layer == 0 && pxY > monster.y - 8) || (layer == 1 && pxY <= monster.y - 8))) {
            drawMonster(monster, idx, game.gameState.monsterWidths, game.gameState.monsterHeights);
            return true;
        }
        return false;
    }

    public final void loadMap() {
        // The header's data[0] picks the tile image set, the object image and the music file,
        // data[1] is the tile image count, and data[2] and data[3] are the column and row counts.
        // Bytes 4 to 9 are not read here.
        byte[] data = game.sound.readBytes("/text/map_" + game.gameState.mapId + ".dat");
        game.gameState.mapCols = data[2];
        game.gameState.mapRows = data[3];
        int pos = 10;
        // Tiles and collision are stored as pairs, row by row, so cell (y, x) sits at 10 + (y *
        // mapCols + x) * 2. A 40x30 map therefore uses bytes 10 to 2409.
        for (int y = 0; y < game.gameState.mapRows; y++) {
            for (int x = 0; x < game.gameState.mapCols; x++) {
                game.gameState.tiles[y][x] = data[pos];
                game.gameState.collision[y][x] = data[pos + 1];
                pos += 2;
            }
        }
        // While chapterStage is 0, some map and chapter pairs get a barrier of collision values
        // written over the loaded cells. For example, markBarrier(33, 33, 17, 18, 8) sets cells 33
        // to 35 of rows 17 and 18 to 8.
        if (game.gameState.chapterStage == 0) {
            if (game.gameState.mapId == 22 && game.gameState.chapter == 11) {
                markBarrier(33, 33, 17, 18, 8);
            } else if (game.gameState.mapId == 22 && game.gameState.chapter == 14) {
                markBarrier(33, 33, 17, 18, 96);
            } else if (game.gameState.mapId == 28 && game.gameState.chapter == 21) {
                markBarrier(12, 12, 15, 16, 108);
            } else if (game.gameState.mapId == 27 && game.gameState.chapter == 20) {
                markBarrier(26, 26, 17, 18, 118);
            }
        }
        // On map 0 during chapters 13 to 20, or chapter 21 at stage 0, four fixed cells are set to
        // 0, so drawMapTiles and the mini-map pass over them.
        if (game.gameState.mapId == 0 && ((game.gameState.chapter >= 13 && game.gameState.chapter < 21) || (game.gameState.chapter == 21 && game.gameState.chapterStage == 0))) {
            game.gameState.collision[17][9] = 0;
            game.gameState.collision[22][22] = 0;
            game.gameState.collision[8][22] = 0;
            game.gameState.collision[19][39] = 0;
        }
        if (game.gameState.mapId == 29) {
            // Map 29 loads 17 images of the map7_ set in place of what its header names.
            loadImageSequence(tileImages, 0, 17, "map7_", 0);
        } else {
            loadImageSequence(tileImages, 0, data[1], "map" + data[0] + "_", 0);
        }
        // A new FrameSprite over gameState.tiles is built on each load, given the tile images and
        // scrolled to 0, 0. drawWorld then scrolls it relative to that offset.
        tileLayer = new FrameSprite(game.gameState.tiles, 16, 16, GameCanvas.drawWidth, GameCanvas.usableHeight);
        tileLayer.tileImages = tileImages;
        tileLayer.scrollTo(0, 0);
        // Maps 23, 29 and 37 get no ob_ image from this call.
        if (game.gameState.mapId != 29 && game.gameState.mapId != 23 && game.gameState.mapId != 37) {
            loadImageSequence(objectImages, 0, 1, "ob_", data[0]);
        }
        if (game.gameState.mapId == 0 || game.gameState.mapId == 38) {
            loadImageSequence(objectImages, 1, 6, "npc_", 0);
        }
        // The music follows the same set number, data[0], as the tiles.
        game.gameState.playMusic("/sound/bg_" + data[0] + ".mid");
    }

    /**
     * Writes value into three consecutive cells: starting at col1 on row1, and at col2 on row2.
     * The int is narrowed to a byte, so values above 127 come out negative.
     */
    public final void markBarrier(int col1, int col2, int row1, int row2, int value) {
        for (int i = 0; i < 3; i++) {
            game.gameState.collision[row1][i + col1] = (byte) value;
            game.gameState.collision[row2][i + col2] = (byte) value;
        }
    }

    /**
     * Sizes are fixed. tileImages needs at least 60 entries, objectImages at least 6, and tiles and
     * collision at least 60 x 60.
     */
    public final void clearMap() {
        // tileLayer is left as it is and keeps referring to the emptied tileImages array.
        for (int i = 0; i < 60; i++) {
            tileImages[i] = null;
        }
        for (int i = 0; i < 6; i++) {
            objectImages[i] = null;
        }
        for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 60; j++) {
                game.gameState.tiles[i][j] = 0;
                game.gameState.collision[i][j] = 0;
            }
        }
    }

    /**
     * cell must be 2 or 10 to 14, which drawMapTiles guarantees; other values would map to a slot
     * outside 0 to 5.
     */
    private void drawObject(byte cell, int x, int y, int pxX, int pxY) {
        // Tile 2 maps to objectImages[0] and tiles 10 to 14 map to objectImages[1] to [5].
        byte image = cell == 2 ? 0 : (byte) (cell - 9);
        if (pxX <= x + objectImages[image].getWidth() / 2 && pxX >= x - objectImages[image].getWidth() / 2 && pxY <= y) {
            objectImages[image].getHeight();
        }
        GraphicsUtil.drawImageAligned(objectImages[image], x, y, 33);
        // The marker shows when markedNpc equals image - 1, or by the ternary: on map 0 in chapter
        // 21 at stage 1, any NPC image (1 to 5) not yet talked to gets it. Otherwise the marker
        // needs shown[1] to be 0, map 0, an image other than 0 and 1, and talkedTo[image - 1]
        // equal to 0. For example, on map 0 in chapter 5 with shown[1] 0, image 3 is marked while
        // talkedTo[2] is 0.
        if ((game.gameState.markedNpc >= 0 && game.gameState.markedNpc == image - 1) || (game.gameState.chapterStage == 1 && game.gameState.chapter == 21 && game.gameState.mapId == 0 && image != 0 ? game.gameState.talkedTo[image - 1] == 0 : game.gameState.shown[1] == 0 && game.gameState.mapId == 0 && image != 0 && image != 1 && game.gameState.talkedTo[image - 1] == 0)) {
            // The marker is drawn at the object's top, y minus its height, with the same anchor as
            // the object.
            GraphicsUtil.drawImageAligned(effectImages[0], x, y - objectImages[image].getHeight(), 33);
        }
    }

    // Release the cached images
    private void clearJobImages() {
        // Unlike releaseJobImages, this leaves skillEffectImages alone and requests no collection;
        // clearEffectImages empties those slots.
        heroBodyImage = null;
        jobEffectImage = null;
        heroShotImage = null;
    }

    // Hero sprite tables and image slots: draws the hero and its overlays. Image slots are
    // loaded and released per job and per skill to keep only the needed images in memory.
    // Draws the hero for the current action state, then its buff, state, hurt and level-up overlays.
private void drawHero(int job, int facing, int frame, int x, int y) {
        // Shots are painted before the body, so the hero covers them.
        if (this.game.gameState.shotActive) {
            this.drawHeroShot();
        }
        if (this.game.gameState.firstSkillShot) {
            this.drawSkillShot(0);
        }
        if (this.game.gameState.secondSkillShot) {
            this.drawSkillShot(1);
        }
        // actionMode picks the pose. Mode 0 shows frame facing + 32, 1 the walking frames, 2 the
        // attacks, 3 frame facing + 28, 4 the skill poses, 5 a pose with trail copies and skill
        // effects, and 6 frame facing + 32 or an image from menuImages[0]. Other values draw no
        // body, but the overlays below still run.
        switch (this.game.gameState.actionMode) {
            case 0: {
                if (this.heroBodyImage != null) {
                    // For example, facing 2 gives frame 34.
                    this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, facing + 32);
                    break;
                }
                break;
            }
            case 1: {
                // -1 stands for "no frame yet" and is shown as the first frame, because heroFrames
                // has no negative column.
                if (frame == -1) {
                    frame = 0;
                }
                this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, this.heroFrames[facing][frame]);
                break;
            }
            case 2: {
                if (frame == -1) {
                    frame = 0;
                }
                // Job 0 uses its offset table for attack stages 0 and 1 and a separate drawer from
                // stage 2 on. Jobs 1 and 2 pass the stage on to drawAttackFrame.
                if (job == 0) {
                    if (this.game.gameState.attackStage < 2) {
                        this.drawAttackFrame(this.game.gameState.frameGroup, facing, frame, x, y, this.swordsmanEffectOffsets, this.game.gameState.attackStage);
                        break;
                    }
                    this.drawSwordThirdBlow(this.game.gameState.frameGroup, facing, frame, x, y);
                    break;
                }
                if (job == 1) {
                    this.drawAttackFrame(this.game.gameState.frameGroup, facing, frame, x, y, this.archerEffectOffsets, this.game.gameState.attackStage);
                    break;
                }
                if (job == 2) {
                    this.drawAttackFrame(this.game.gameState.frameGroup, facing, frame, x, y, this.mageEffectOffsets, this.game.gameState.attackStage);
                    break;
                }
                // Jobs outside 0 to 2 draw no body in mode 2.
                break;
            }
            case 3: {
                this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, facing + 28);
                break;
            }
            case 4: {
                // The pose frame comes from castFrame, not from the frame argument.
                this.drawSkillPose(facing, this.game.gameState.castFrame, x, y);
                break;
            }
            case 5: {
                int[] trailOffsets;
                if (facing > 0) {
                    trailOffsets = new int[]{
                        0, 0, -20, -10, 20, 10,
                        0, 0, -20, -10, 0, 0
                    };
                    // Each group of four in trailOffsets is {x1, x2, y1, y2} for two trail copies.
                    // With facing 1 they sit 20 and 10 px above, with 2 20 and 10 px right, and with
                    // 3 20 and 10 px left. Any facing above 3 would index past the 12 entries.
                    this.drawSpriteFrame(this.heroBodyImage, 33, x + trailOffsets[(facing - 1) * 4], y + trailOffsets[(facing - 1) * 4 + 2], 30, 36, facing + 28);
                    this.drawSpriteFrame(this.heroBodyImage, 33, x + trailOffsets[(facing - 1) * 4 + 1], y + trailOffsets[(facing - 1) * 4 + 3], 30, 36, facing + 28);
                }
                // Without an active effect, the pose is the plain frame facing + 28. With one,
                // frame 2 shows column 0 of the job's row, and the other frames show column 1
                // together with the skill effects.
                if (!this.game.gameState.effectActive) {
                    this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, facing + 28);
                } else if (frame == 2) {
                    // Job 2 reads rows 8 to 11, and jobs 0 and 1 read rows 4 to 7: job 1 with
                    // facing 3 reads heroFrames[7][0], frame 10.
                    if (this.game.gameState.jobType != 0 && this.game.gameState.jobType != 1) {
                        this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, this.heroFrames[facing + 8][0]);
                    } else {
                        this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, this.heroFrames[facing + 4][0]);
                    }
                } else {
                    // Paint order sets the layering. The effect drawn before the body (facing 0,
                    // and 2 for job 2) ends up behind the hero. The effects drawn after it (1-3)
                    // cover the hero.
                    if (facing == 0) {
                        if (this.game.gameState.jobType == 0) {
                            this.drawSpriteFrame(this.skillEffectImages[5], 4, x + 6, y - 45, 29, 49, 0);
                        } else {
                            if (this.game.gameState.jobType == 1) {
                                this.drawSpriteFrame(this.skillEffectImages[7], 4, x - 20, y - 36, 38, 35, 0);
                            } else {
                                this.drawSpriteFrame(this.skillEffectImages[8], 4, x - 18, y - 35, 42, 30, 0);
                            }
                        }
                    } else if (facing == 2 && this.game.gameState.jobType == 2) {
                        this.drawSpriteFrame(this.skillEffectImages[8], 4, x - 19, y - 34, 42, 30, 0);
                    }
                    if (this.game.gameState.jobType != 0 && this.game.gameState.jobType != 1) {
                        this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, this.heroFrames[facing + 8][1]);
                    } else {
                        this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, this.heroFrames[facing + 4][1]);
                    }
                    if (facing == 1) {
                        if (this.game.gameState.jobType == 0) {
                            this.drawSpriteFrame(this.skillEffectImages[5], 4, x - 14, y - 34, 29, 49, 1);
                        } else {
                            if (this.game.gameState.jobType == 1) {
                                this.drawSpriteFrame(this.skillEffectImages[7], 4, x - 14, y - 39, 38, 35, 1);
                            } else {
                                this.drawSpriteFrame(this.skillEffectImages[8], 4, x - 20, y - 32, 42, 30, 0);
                            }
                        }
                    } else if (facing == 2) {
                        if (this.game.gameState.jobType == 0) {
                            this.drawSpriteFrame(this.skillEffectImages[5], 4, x - 21, y - 32, 29, 49, 1);
                        } else {
                            if (this.game.gameState.jobType == 1) {
                                this.drawSpriteFrame(this.skillEffectImages[7], 4, x - 13, y - 37, 38, 35, 0);
                            }
                        }
                    } else if (facing == 3) {
                        if (this.game.gameState.jobType == 0) {
                            this.drawSpriteFrame(this.skillEffectImages[5], 4, x - 9, y - 39, 29, 49, 2);
                        } else {
                            if (this.game.gameState.jobType == 1) {
                                this.drawSpriteFrame(this.skillEffectImages[7], 4, x - 21, y - 35, 38, 35, 2);
                            } else {
                                this.drawSpriteFrame(this.skillEffectImages[8], 4, x - 23, y - 30, 42, 30, 2);
                            }
                        }
                    }
                }
                // For facing 0 the two trail copies go 10 and 20 px below, since the trail above
                // covers only facings 1-3.
                if (facing == 0) {
                    this.drawSpriteFrame(this.heroBodyImage, 33, x, y + 10, 30, 36, facing + 28);
                    this.drawSpriteFrame(this.heroBodyImage, 33, x, y + 20, 30, 36, facing + 28);
                    break;
                }
                break;
            }
            case 6: {
                // Frames 0 and below show frame facing + 32.
                if (frame < 1) {
                    this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, facing + 32);
                    break;
                }
                // When frame is 1 or more, mode 6 swaps the body for frame frame-1 of menuImages[0].
                this.drawSpriteFrame(this.menuImages[0], 4, x - 16, y - 63, 26, 81, frame - 1);
            }
        }
        // The overlays come after the body, in a fixed order: buff, state icon, hurt spark,
        // level-up, then boss spells on the boss maps.
        if (this.game.gameState.auraId != 0) {
            this.drawBuff(this.game.gameState.auraId, x, y);
        }
        if (this.game.gameState.heroState != 0) {
            this.drawHeroState(this.game.gameState.heroState, this.game.gameState.heroStateFrame, x, y);
        }
        // drawHurtSpark decrements timerFrame itself, so a spark started at 3 shows frames 3, 2, 1
        // and 0 and stops at -1.
        if (this.game.gameState.timerFrame > -1) {
            this.drawHurtSpark(x, y);
        }
        // drawLevelUp decrements levelUpTimer and frees its sheet when the timer reaches 0.
        if (this.game.gameState.levelUpTimer > 0) {
            this.drawLevelUp(x, y);
        }
        if (this.game.gameState.mapId == 23 || this.game.gameState.mapId == 29 || this.game.gameState.mapId == 37) {
            this.drawBossSpell(this.game.gameState.monsters);
        }
    }
    private void drawAttackFrame(int group, int facing, int frame, int x, int y, byte[][] offsets, int stage) {
        // group is added to facing to pick the row, as with group 8 in the check below; frame
        // picks the column.
        this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, this.heroFrames[facing + group][frame]);
        if (frame != 1) {
            return;
        }
        int[] effectSizes = new int[]{ 33, 42, 36, 38, 22, 33 };
        // The effect is skipped at attack stage 2, and for frame group 8 unless the job is 0.
        // effectSizes holds width/height pairs per job: job 0 33x42, job 1 36x38, job 2 22x33.
        if (stage != 2 && (group != 8 || this.game.gameState.jobType == 0)) {
            if (frame == 1) {
                // For example, job 1 with facing 2 at stage 1 reads archerEffectOffsets row 6,
                // {-14, -41}, with size 36x38 and effect frame 6.
                this.drawJobEffect(offsets[facing + stage * 4][0], offsets[facing + stage * 4][1], effectSizes[this.game.gameState.jobType * 2], effectSizes[this.game.gameState.jobType * 2 + 1], facing + stage * 4);
            }
            return;
        }
    }
    private void drawSwordThirdBlow(int group, int facing, int frame, int x, int y) {
        byte[][] offsets = new byte[][]{
            { -11, -45 }, { -10, -43 }, { -31, -28 }, { -6, -28 }
        };
        // The body frame is picked as in drawAttackFrame. On frame 1 the effect is added, using
        // the 33x42 size passed here.
        this.drawSpriteFrame(this.heroBodyImage, 33, x, y, 30, 36, this.heroFrames[facing + group][frame]);
        if (frame == 1) {
            // The effect frame facing+8 follows the eight effect frames used by the offset tables.
            this.drawJobEffect(offsets[facing][0], offsets[facing][1], 33, 42, facing + 8);
        }
    }
    private void drawJobEffect(int dx, int dy, int width, int height, int frame) {
        // The effect is placed from playerX and playerY plus shake rather than from drawHero's x
        // and y. drawWorld passes that same sum, so the two agree. Anchor 4 puts the frame's
        // top-left corner at that point plus dx, dy.
        this.drawSpriteFrame(this.jobEffectImage, 4, this.game.gameState.playerX + dx + this.shakeX, this.game.gameState.playerY + dy + this.shakeY, width, height, frame);
    }
    /**
     * Fills the shared effect slots; slots 1, 4 to 8 and 13 are not touched here.
     */
    public final void loadEffectImages() {
        this.loadImageSequence(this.effectImages, 0, 1, "etc_", 0);
        this.loadImageSequence(this.effectImages, 2, 3, "dNum_", 1);
        this.loadImageSequence(this.effectImages, 3, 4, "Ditem_", 0);
        // buff_6 goes to slot 9, away from the buff slots 4 to 8, and drawMonster draws it under
        // monsters with isStunned set.
        this.loadImageSequence(this.effectImages, 9, 10, "buff_", 0x06);
        this.loadImageSequence(this.effectImages, 10, 13, "heroState_", 0);
        this.loadImageSequence(this.effectImages, 14, 21, "Deffect_", 0);
        // The job images are loaded last, and loadJobImages loads only those that are still null.
        this.loadJobImages();
    }
    /**
     * Loads the sheets for one skill into skillEffectImages. Apart from the first step, no slot is
     * cleared, so sheets from earlier skills stay unless a case overwrites them.
     */
    public final void loadSkillEffects(int skill) {
        // For skills 5, 6, 7 and 9, slots 0 to 6 are emptied first. The loop stops before slot 7,
        // so slots 7 and 8, which loadJobImages fills for jobs 1 and 2, survive.
        if (skill == 5 || skill == 6 || skill == 7 || skill == 9) {
            int n1;
            for (n1 = 0; n1 < 7; ++n1) {
                this.skillEffectImages[n1] = null;
            }
        }
        // Jobs 1 and 2 get their shared sheet in slot 0 before the skill's own sheets. Job 0 gets
        // slot 0 only through skill 2.
        if (this.game.gameState.jobType == 1) {
            this.loadImageSequence(this.skillEffectImages, 0, 1, "sEffect1_", 0);
        } else if (this.game.gameState.jobType == 2) {
            this.loadImageSequence(this.skillEffectImages, 0, 1, "sEffect2_", 0);
        }
        // Each case loads sEffect<set>_<n> into slot n. Skill 9 loads sEffect1_5 and sEffect1_6
        // into slots 5 and 6, and skill 14 overwrites slot 7 with sEffect2_7.
        switch (skill) {
            case 2: {
                this.loadImageSequence(this.skillEffectImages, 0, 2, "sEffect0_", 0);
                break;
            }
            case 3: {
                this.loadImageSequence(this.skillEffectImages, 2, 4, "sEffect0_", 2);
                break;
            }
            case 4: {
                this.loadImageSequence(this.skillEffectImages, 4, 5, "sEffect0_", 4);
                break;
            }
            case 5: {
                this.loadImageSequence(this.skillEffectImages, 1, 2, "sEffect1_", 1);
                break;
            }
            case 6: {
                this.loadImageSequence(this.skillEffectImages, 3, 4, "sEffect1_", 3);
                break;
            }
            case 7: {
                this.loadImageSequence(this.skillEffectImages, 2, 3, "sEffect1_", 2);
                break;
            }
            case 8: {
                this.loadImageSequence(this.skillEffectImages, 4, 5, "sEffect1_", 4);
                break;
            }
            case 9: {
                this.loadImageSequence(this.skillEffectImages, 5, 7, "sEffect1_", 5);
                break;
            }
            case 10: {
                this.loadImageSequence(this.skillEffectImages, 1, 2, "sEffect2_", 1);
                break;
            }
            case 11: {
                this.loadImageSequence(this.skillEffectImages, 2, 3, "sEffect2_", 2);
                break;
            }
            case 12: {
                this.loadImageSequence(this.skillEffectImages, 3, 4, "sEffect2_", 3);
                break;
            }
            case 13: {
                this.loadImageSequence(this.skillEffectImages, 4, 6, "sEffect2_", 4);
                break;
            }
            case 14: {
                this.loadImageSequence(this.skillEffectImages, 6, 8, "sEffect2_", 6);
            }
        }
    }
    /**
     * Empties the slots a skill used: skills 2 to 4 clear 0 to 4, skill 8 clears 0 to 6, and
     * skills 10 to 14 clear 0 to 7. Skills 5, 6, 7 and 9 clear only slot 0, leaving their other
     * sheets until loadSkillEffects clears 0 to 6 again. Slot 8 is never emptied here.
     */
    public final void releaseSkillEffects(int skill) {
        switch (skill) {
            case 2: 
            case 3: 
            case 4: {
                int i;
                for (i = 0; i < 5; ++i) {
                    this.skillEffectImages[i] = null;
                }
                break;
            }
            case 5: 
            case 6: 
            case 7: 
            case 9: {
                this.skillEffectImages[0] = null;
                break;
            }
            case 8: {
                int i;
                for (i = 0; i < 7; ++i) {
                    this.skillEffectImages[i] = null;
                }
                break;
            }
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                int i;
                for (i = 0; i < 8; ++i) {
                    this.skillEffectImages[i] = null;
                }
            }
        }
    }
    /**
     * Loads only what is still missing: the job's skill slot, the body sheet job_<job>, the effect
     * sheet jobEffect_<job> and, for jobs other than 0, the shot sheet. loadImage returns null
     * when it fails, so a missing file leaves its field null and is tried again on the next call.
     */
    public final void loadJobImages() {
        try {
            // The slots 5, 7 and 8 match the skillEffectImages indices that action mode 5 draws for
            // jobs 0, 1 and 2.
            if (this.game.gameState.jobType == 0 && this.skillEffectImages[5] == null) {
                this.loadImageSequence(this.skillEffectImages, 5, 6, "sEffect0_", 5);
            } else if (this.game.gameState.jobType == 1 && this.skillEffectImages[7] == null) {
                this.loadImageSequence(this.skillEffectImages, 7, 8, "sEffect1_", 7);
            } else if (this.game.gameState.jobType == 2 && this.skillEffectImages[8] == null) {
                this.loadImageSequence(this.skillEffectImages, 8, 9, "sEffect2_", 8);
            }
            if (this.heroBodyImage == null) {
                this.heroBodyImage = DialogUtil.loadImage("/dat/job_" + this.game.gameState.jobType + dataExtension);
            }
            if (this.jobEffectImage == null) {
                this.jobEffectImage = DialogUtil.loadImage("/dat/jobEffect_" + this.game.gameState.jobType + dataExtension);
            }
            if (this.game.gameState.jobType != 0 && this.heroShotImage == null) {
                this.heroShotImage = DialogUtil.loadImage("/dat/jobEffect_" + (this.game.gameState.jobType + 2) + dataExtension);
            }
        } catch (Exception exception) {
        }
    }
    /**
     * Empties slot 1 and loads tel_0 into slot 0.
     */
    public final void reloadTelImage() {
        this.menuImages[1] = null;
        this.loadImageSequence(this.menuImages, 0, 1, "tel_", 0);
    }
    public final void releaseJobImages(int keepBody) {
        // The body sprite is kept on maps 0 and 38, or when keepBody is 1. Everything else here is
        // always released.
        if (this.game.gameState.mapId != 0 && this.game.gameState.mapId != 38 && keepBody != 1) {
            this.heroBodyImage = null;
        }
        if (this.game.gameState.jobType == 0) {
            this.skillEffectImages[5] = null;
        } else if (this.game.gameState.jobType == 1) {
            this.skillEffectImages[7] = null;
        } else if (this.game.gameState.jobType == 2) {
            this.skillEffectImages[8] = null;
        }
        // The effect and shot sheets are dropped regardless of keepBody.
        this.jobEffectImage = null;
        this.heroShotImage = null;
        // A collection is requested, then the thread yields and sleeps for 1 ms. An exception from
        // the sleep is ignored.
        System.gc();
        Thread.yield();
        try {
            Thread.sleep(1L);
        } catch (Exception exception) {
        }
    }
    /**
     * buff must be 1 to 5, because buff 0 would write slot 3, the drop sheet.
     */
    public final void loadBuffImage(int buff) {
        // Slots 4-8 are cleared and then one buff is loaded into slot buff+3. For buff 1 to 5 this
        // leaves a single buff image loaded; for example, buff 2 fills slot 5.
        for (int i = 4; i < 9; ++i) {
            this.effectImages[i] = null;
        }
        this.loadImageSequence(this.effectImages, buff + 3, buff + 4, "buff_", buff);
    }
    /**
     * Slot 13 is reloaded from lvup_0 on each call. drawLevelUp frees it when its timer runs out,
     * so this must be called again for each level-up.
     */
    public final void loadLevelUpImage() {
        if (this.effectImages[13] != null) {
            this.effectImages[13] = null;
        }
        this.loadImageSequence(this.effectImages, 13, 14, "lvup_", 0);
    }
    /**
     * Empties every effect and skill sheet. The job's body, effect and shot images are separate
     * fields, which clearJobImages clears.
     */
    private void clearEffectImages() {
        for (int i = 0; i < 21; ++i) {
            this.effectImages[i] = null;
        }
        for (int i = 0; i < 9; ++i) {
            this.skillEffectImages[i] = null;
        }
    }

    private void drawBuff(int buff, int x, int y) {
        byte[][] sizes = new byte[][]{
            { 22, 24, 28, 26, 28 }, { 17, 35, 31, 24, 13 }
        };
        // Buffs 1-5 map to effectImages 4-8, the buff slots, using width sizes[0][buff-1] and
        // height sizes[1][buff-1]. For example, id 2 draws slot 5 at 24x35.
        this.drawSpriteFrame(this.effectImages[buff + 3], 33, x, y + 2, sizes[0][buff - 1], sizes[1][buff - 1], this.game.gameState.auraFrame);
    }
    private void drawHeroState(int state, int frame, int x, int y) {
        byte[][] sizes = new byte[][]{
            { 12, 12 }, { 20, 10 }, { 12, 11 }
        };
        // States 1-3 map to effectImages 10-12, drawn 31 px above the hero. For example, id 1 is
        // 12x12.
        this.drawSpriteFrame(this.effectImages[state + 9], 33, x, y - 31, sizes[state - 1][0], sizes[state - 1][1], frame);
    }

    private void drawHurtSpark(int x, int y) {
        // Drawn centred 21 px above the hero's point, using frame timerFrame of the 21x23 sheet in
        // slot 14.
        this.drawSpriteFrame(this.effectImages[14], 3, x, y - 21, 21, 23, this.game.gameState.timerFrame);
        this.game.gameState.timerFrame--;
    }

    // Shows the hit effect and damage number above an actor while its timer runs, then applies the damage.
    private void drawDamage(BattleState monster, int index, byte[] heightArray) {
        // Starting at 2, the timer runs three drawn ticks. At 2, shownDamage is latched, hit frame
        // 1 shows and the number sits at baseY - 5. At 1, hit frame 0 shows with the number at
        // baseY - 12, and after the decrement to 0 the pending damage is taken from hitPoints. At
        // 0 only the number shows, at baseY - 19, and the decrement to -1 clears showCritical. The
        // number thus rises 7 px per tick.
        if (monster.damageTimer > -1) {
            // shownDamage is one field shared by every actor drawn here. It only takes a new value
            // on the tick where the timer is 2.
            if (monster.damageTimer == 2) {
                this.shownDamage = monster.pendingDamage;
            }
            // baseY is the top of the actor's sprite: its y minus the stored height for its
            // typeSlot.
            int baseY = monster.y - heightArray[monster.typeSlot];
            if (this.shownDamage > 0) {
                if (monster.damageTimer > 0) {
                    this.drawSpriteFrame(this.effectImages[this.game.gameState.hitEffectIndex], 3, monster.x, baseY + heightArray[monster.typeSlot] / 3, 25, 25, monster.damageTimer - 1);
                }
                if (this.game.gameState.showCritical) {
                    GraphicsUtil.drawImageAligned(this.effectImages[19], monster.x, baseY - 28 + monster.damageTimer * 7, 1);
                }
                this.drawNumber(this.effectImages[2], this.shownDamage, monster.x, baseY - 19 + monster.damageTimer * 7, 0, 8, 9, 1);
            } else {
                // A shownDamage of 0 or less shows slot 20 instead of digits, 3 px above the top
                // at timer 1 and 10 px above otherwise.
                GraphicsUtil.drawImageAligned(this.effectImages[20], monster.x, baseY - (monster.damageTimer == 1 ? 3 : 10), 1);
            }
            // The checks below read monster.damageTimer, so they see this decrement only when
            // monster is monsters[index] itself.
            --this.game.gameState.monsters[index].damageTimer;
            if (monster.damageTimer == 0) {
                this.game.gameState.monsters[index].hitPoints -= this.game.gameState.monsters[index].pendingDamage;
                this.game.gameState.monsters[index].pendingDamage = 0;
                return;
            }
            if (monster.damageTimer == -1) {
                this.game.gameState.showCritical = false;
            }
        }
    }

    /**
     * Called from drawMapTiles whenever effectKind is 7. The first matching branch wins, and
     * frameCounter drops by one on each call whichever branch runs.
     */
    private void checkMapEvents() {
        if (this.game.gameState.mapId == 23) {
            this.game.gameState.warpToMap(5);
        } else if (this.game.gameState.mapId == 29) {
            this.game.gameState.warpToMap(7);
        } else if (this.game.gameState.mapId == 37) {
            this.game.gameState.warpToMap(9);
        } else if (this.game.gameState.mapId == 38 && this.game.gameState.tileX == 13 && this.game.gameState.tileY == 0) {
            // On map 38 at tile (13, 0), the phase, progress flag and pose are set, the job images
            // are released (map 38 keeps the body), and the game switches to state 17.
            this.game.gameState.gamePhase = 2;
            this.game.gameState.progress[0] = 1;
            this.game.gameState.actionMode = 0;
            this.releaseJobImages(0);
            this.game.gameState.pendingMenu = 0;
            this.game.changeState((byte) 17);
        } else if (!this.game.gameState.inBattle && (this.game.gameState.mapId == 11 || this.game.gameState.mapId == 12 || this.game.gameState.mapId == 13 || this.game.gameState.mapId == 15 || this.game.gameState.mapId == 31 || this.game.gameState.mapId == 36)) {
            // Outside battle, maps 11, 12, 13, 15, 31 and 36 call warpToMap(11).
            this.game.gameState.warpToMap(11);
        } else if (this.game.gameState.tipsShown[0] == 0) {
            this.game.gameState.showMessage(0, 13);
        } else if (this.game.gameState.tipsShown[2] == 0 && this.game.gameState.mapId == 0 && this.game.gameState.tileX == 1 && this.game.gameState.tileY == 1) {
            this.game.gameState.showMessage(2, 15);
        } else if (this.game.gameState.tipsShown[5] == 0) {
            for (int i = 0; i < GameState.waypoints.length; ++i) {
                // Any waypoint map reached shows the tip. The break shows the message once even if
                // several are reached.
                if (this.game.gameState.reachedMaps[GameState.waypoints[i]] != 1) continue;
                this.game.gameState.showMessage(5, 18);
                break;
            }
        }
        --this.game.gameState.frameCounter;
    }

    private void drawMapTitle() {
        fillColorRect(0, 0, GameCanvas.usableHeight / 2, GameCanvas.screenWidth, 24);
        GraphicsUtil.setColor(0xD8C9BF);
        GraphicsUtil.drawRect(0, GameCanvas.usableHeight / 2, GameCanvas.screenWidth - 1, 24);
        // The shared font is restored after the title is drawn.
        GraphicsUtil.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        GraphicsUtil.setColor(0xFFFFFF);
        GraphicsUtil.drawStringAligned(this.game.gameState.title, GameCanvas.screenWidth / 2, GameCanvas.usableHeight / 2 + 11 - this.game.gameState.titleHeight / 2, 1);
        GraphicsUtil.setFont(SoundPlayer2.font);
        --this.game.gameState.frameCounter;
    }

    private void drawDrops(SessionState[] drops) {
        for (int i = 0; i < 18; ++i) {
            if (drops[i].life <= 0) continue;
            // drops blink: skipped on even countdown values
            if (drops[i].life != 2 && drops[i].life != 4 && drops[i].life != 6 && drops[i].life != 8 && drops[i].life != 10 && drops[i].life != 12) {
                this.drawSpriteFrame(this.effectImages[3], 33, drops[i].x + this.shakeX, drops[i].y + this.shakeY, 16, 16, drops[i].kind - 1);
            }
            // Only the first 14 drops count down here. The last four keep their life until
            // changed elsewhere.
            if (i < 14) {
                --drops[i].life;
            }
            if (drops[i].life == 0) {
                drops[i].reset();
            }
        }
    }

    private void drawLevelUp(int x, int y) {
        int[] frames = new int[]{2, 2, 2, 1, 1, 0, 0};
        this.drawSpriteFrame(this.effectImages[13], 33, x, y, 30, 40, frames[this.game.gameState.levelUpTimer]);
        --this.game.gameState.levelUpTimer;
        if (this.game.gameState.levelUpTimer == 0) {
            this.effectImages[13] = null;
        }
    }

    private void drawHeroShot() {
        this.drawSpriteFrame(this.heroShotImage, 3, this.game.gameState.shotX, this.game.gameState.shotY, 18, 18, this.game.gameState.shotFrame);
    }

    private void drawMonsterShot(BattleState monster) {
        this.drawSpriteFrame(this.monsterShotImages[monster.typeSlot], 3, monster.shotX, monster.shotY, 18, 18, monster.shotFrame);
    }

    public final void loadMonsterImages(byte[] types) {
        int i;
        byte[] fileTable = new byte[]{0, 1, 2, 3, 4, 5, 6, 0, 5, 7, 4, 8, 9, 7, 3, 10, 11, 12, 9, 7, 16, 12, 10, 19, 6, 8, 11, 0, 0, 0, 5};
        byte[] widthTable = new byte[]{26, 32, 28, 35, 28, 23, 24, 26, 23, 30, 28, 29, 27, 30, 35, 39, 24, 24, 27, 30, 33, 24, 39, 28, 24, 29, 24, 0, 0, 0, 23};
        byte[] heightTable = new byte[]{36, 36, 40, 39, 29, 24, 30, 36, 24, 34, 29, 37, 45, 34, 39, 36, 20, 32, 45, 34, 27, 32, 36, 40, 30, 37, 20, 0, 0, 0, 24};
        this.game.gameState.monsterWidths[0] = widthTable[types[0]];
        this.game.gameState.monsterWidths[1] = widthTable[types[1]];
        this.game.gameState.monsterHeights[0] = heightTable[types[0]];
        this.game.gameState.monsterHeights[1] = heightTable[types[1]];
        try {
            this.monsterImages[0] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon_").append(fileTable[types[0]]).append(dataExtension).toString());
            this.monsterImages[1] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon_").append(fileTable[types[1]]).append(dataExtension).toString());
        } catch (Exception e) {
        }
        this.loadImageSequence(this.monsterImages, 2, 3, "monDie_", 0);
        byte[][] rangedPairs = new byte[][]{{4, 10}, {6, 24}, {11, 25}, {12, 18}, {15, 22}};
        i = 0;
        while (i < 5) {
            if (types[0] == rangedPairs[i][0] || types[0] == rangedPairs[i][1]) {
                this.loadImageSequence(this.monsterShotImages, 0, 1, new StringBuffer().append("monlong").append(i).append("_").toString(), 0);
            } else if (types[1] == rangedPairs[i][0] || types[1] == rangedPairs[i][1]) {
                this.loadImageSequence(this.monsterShotImages, 1, 2, new StringBuffer().append("monlong").append(i).append("_").toString(), 0);
            }
            ++i;
        }
    }

    public final void loadBossImages(int stageType) {
        if (stageType == 0) {
            try {
                if (this.game.gameState.mapId == 23) {
                    this.monsterImages[3] = DialogUtil.loadImage(new StringBuffer().append("/dat/sEffect1_4").append(dataExtension).toString());
                } else {
                    this.monsterImages[3] = DialogUtil.loadImage(new StringBuffer().append("/dat/sEffect2_2").append(dataExtension).toString());
                }
                this.monsterImages[0] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon_13").append(dataExtension).toString());
                this.monsterImages[1] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon13Effect_0").append(dataExtension).toString());
                this.loadImageSequence(this.monsterImages, 2, 3, "monDie_", 0);
                this.game.gameState.monsterWidths[0] = 39;
                this.game.gameState.monsterHeights[0] = 42;
            } catch (Exception e) {
            }
        } else {
            try {
                this.monsterImages[0] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon_14").append(dataExtension).toString());
                this.loadImageSequence(this.monsterImages, 1, 2, "sEffect2_", 5);
                this.loadImageSequence(this.monsterImages, 2, 3, "monDie_", 0);
                this.game.gameState.monsterWidths[0] = 48;
                this.game.gameState.monsterHeights[0] = 55;
            } catch (Exception e) {
            }
        }
    }

    public final void releaseMonsterImages() {
        for (int i = 0; i < 4; ++i) {
            this.monsterImages[i] = null;
        }
        for (int i = 0; i < 2; ++i) {
            this.monsterShotImages[i] = null;
        }
    }

    private void drawMonster(BattleState monster, int index, byte[] widthArray, byte[] heightArray) {
        if (monster.isStunned) {
            this.drawSpriteFrame(this.effectImages[9], 33, monster.x + this.shakeX, monster.y + this.shakeY + 4, 33, 13, this.game.gameState.selectionFrame);
        }
        if (monster.shotActive) {
            this.drawMonsterShot(monster);
        }
        switch (monster.state) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 6: 
            case 9: {
                this.drawMonsterFrame(monster, widthArray, heightArray, this.monsterFrames, 0);
                break;
            }
            case 4: {
                this.drawMonsterFrame(monster, widthArray, heightArray, this.monsterFrames, 4);
                break;
            }
            case 5: {
                this.drawMonsterFrame(monster, widthArray, heightArray, this.monsterFrames, 8);
                break;
            }
            case 7: {
                this.drawSpriteFrame(this.monsterImages[2], 33, monster.x + this.shakeX, monster.y + this.shakeY, 37, 26, monster.stateFrame);
                break;
            }
            case 8: {
                byte[][] frames = new byte[][]{{0, 12}, {2, 14}, {4, 16}, {6, 18}};
                // The case 8 rows have two columns, so the body sprite is drawn only for stateFrame 0
                // and 1. From stateFrame 1 on, the overlay shows frame stateFrame - 1.
                if (monster.stateFrame < 2) {
                    this.drawMonsterFrame(monster, widthArray, heightArray, frames, 0);
                }
                if (monster.stateFrame >= 1) {
                    this.drawSpriteFrame(this.monsterImages[1], 3, monster.x + this.shakeX, monster.y + this.shakeY - 21, 28, 34, monster.stateFrame - 1);
                }
                break;
            }
            case 11: {
                // Each row has 10 columns, so stateFrame must stay within 0..9 for this state.
                byte[][] frames = new byte[][]{{0, 8, 8, 8, 8, 8, 8, 8, 8, 8}, {2, 9, 9, 9, 9, 9, 9, 9, 9, 9}, {4, 10, 10, 10, 10, 10, 10, 10, 10, 10}, {6, 11, 11, 11, 11, 11, 11, 11, 11, 11}};
                this.drawMonsterFrame(monster, widthArray, heightArray, frames, 0);
                break;
            }
            case 10: 
            case 12: 
            case 13: {
                byte[][] frames = new byte[][]{{0, 12, 12, 13, 13, 13, 13, 13, 13, 13}, {2, 14, 14, 15, 15, 15, 15, 15, 15, 15}, {4, 16, 16, 17, 17, 17, 17, 17, 17, 17}, {6, 18, 18, 19, 19, 19, 19, 19, 19, 19}};
                byte step = monster.stateFrame;
                if (monster.state == 12) {
                    if (step > 3) {
                        this.drawEffectAt(0, -30, step - 4);
                    }
                    if (step > 4) {
                        this.drawEffectAt(0, -50, step - 5);
                    }
                    if (step > 5) {
                        this.drawEffectAt(0, -70, step - 6);
                    }
                }
                this.drawMonsterFrame(monster, widthArray, heightArray, frames, 0);
                if (monster.state == 12) {
                    if (monster.stateFrame > 3) {
                        this.drawEffectAt(0, 20, step - 4);
                        this.drawEffectAt(30, 0, step - 4);
                        this.drawEffectAt(-30, 0, step - 4);
                    }
                    if (step > 4) {
                        this.drawEffectAt(0, 40, step - 5);
                        this.drawEffectAt(50, 0, step - 5);
                        this.drawEffectAt(-50, 0, step - 5);
                    }
                    if (step > 5) {
                        this.drawEffectAt(0, 60, step - 6);
                        this.drawEffectAt(70, 0, step - 6);
                        this.drawEffectAt(-70, 0, step - 6);
                    }
                }
                break;
            }
        }
        if (this.game.gameState.jobType == 1 && this.game.gameState.actionMode == 4 && this.game.gameState.castSkill == 6) {
            if (this.game.gameState.castFrame > 2 && this.game.gameState.castFrame < 6) {
                this.drawSpriteFrame(this.skillEffectImages[3], 1, monster.x, monster.y - heightArray[monster.typeSlot] - 28, 37, 54, this.game.gameState.castFrame - 3);
            } else if (this.game.gameState.castFrame > 5 && this.game.gameState.castFrame < 9) {
                this.drawSpriteFrame(this.skillEffectImages[3], 1, monster.x, monster.y - heightArray[monster.typeSlot] - 28, 37, 54, this.game.gameState.castFrame - 6);
            }
            if ((monster.state == 0 || monster.state == 1) && monster.isBlocking && this.game.gameState.castFrame > 8) {
                GraphicsUtil.drawImageAligned(this.effectImages[0], monster.x, monster.y - heightArray[monster.typeSlot], 33);
            }
        }
        if (monster.state == 6) {
            this.drawSpriteFrame(this.effectImages[11], 33, monster.x + this.shakeX, monster.y + this.shakeY - heightArray[monster.typeSlot] + 5, 20, 10, monster.ticks % 3);
        }
        if (monster.state != 7) {
            this.drawDamage(monster, index, heightArray);
        }
    }

    private void drawEffectAt(int x, int y, int frame) {
        // Each ring shows only frames 0 and 1. Since each ring starts one stateFrame step later, stateFrame
        // 5 shows ring one at frame 1 and ring two at frame 0.
        if (frame > 1) {
            return;
        }
        // Effects are placed around the first actor's position, not around the monster.
        this.drawSpriteFrame(this.monsterImages[3], 33, this.game.gameState.monsters[0].x + x + this.shakeX, this.game.gameState.monsters[0].y + y + this.shakeY, 34, 84, frame);
    }

    private void drawRing(int frame) {
        if (frame > 1) {
            return;
        }
        this.drawSpriteFrame(this.monsterImages[3], 33, this.game.gameState.playerX + this.shakeX, this.game.gameState.playerY + this.shakeY, 34, 84, frame);
    }

    /**
     * The row is direction + offset, so offsets 0, 4 and 8 pick a block of four rows. The
     * column is stateFrame.
     */
    private void drawMonsterFrame(BattleState monster, byte[] widthArray, byte[] heightArray, byte[][] frameArray, int offset) {
        this.drawSpriteFrame(this.monsterImages[monster.typeSlot], 33, monster.x + this.shakeX, monster.y + this.shakeY, widthArray[monster.typeSlot], heightArray[monster.typeSlot], frameArray[monster.direction + offset][monster.stateFrame]);
    }

    private void drawOrb(int x, int y, int frame) {
        // Only frames 0..2 exist, so each orb wave lasts three stateFrame steps.
        if (frame > 2) {
            return;
        }
        int[] riseY = new int[]{3, -25, -42};
        this.drawSpriteFrame(this.monsterImages[1], 33, this.game.gameState.playerX + x + this.shakeX, this.game.gameState.playerY + y + this.shakeY + riseY[frame], 25, 47, frame);
    }

    private void drawBossSpell(BattleState[] monsters) {
        byte step = monsters[0].stateFrame;
        if (monsters[0].state == 10) {
            if (step >= 3 && step < 6) {
                this.drawSpriteFrame(this.monsterImages[3], 33, this.game.gameState.playerX + this.shakeX, this.game.gameState.playerY + this.shakeY, 40, 30, step - 3);
            } else if (step >= 6) {
                this.drawSpriteFrame(this.monsterImages[3], 33, this.game.gameState.playerX + this.shakeX, this.game.gameState.playerY + this.shakeY, 40, 30, step - 6);
            }
        } else if (monsters[0].state == 11) {
            if (step > 3) {
                this.drawOrb(0, 20, step - 4);
            }
            if (step > 4) {
                this.drawOrb(15, 20, step - 5);
                this.drawOrb(-15, 20, step - 5);
            }
            if (step > 5) {
                this.drawOrb(0, 0, step - 6);
                this.drawOrb(0, 10, step - 6);
            }
            if (step > 6) {
                this.drawOrb(10, 20, step - 7);
                this.drawOrb(-10, 20, step - 7);
                this.drawOrb(0, 30, step - 7);
            }
        } else if (monsters[0].state == 13) {
            if (step > 3) {
                this.drawRing(step - 4);
            }
            if (step > 5) {
                this.drawRing(step - 6);
            }
            if (step > 7) {
                this.drawRing(step - 8);
            }
        }
    }

    private void drawHeroFrame(int frame) {
        this.drawSpriteFrame(this.heroBodyImage, 33, this.game.gameState.playerX + this.shakeX, this.game.gameState.playerY + this.shakeY, 30, 36, frame);
    }

	// Draws one frame of the cast pose of the current skill, castSkill.
	private void drawSkillPose(int facing, int frame, int x, int y) {
		if (frame == -1) frame = 0;
		switch (game.gameState.castSkill) {
			case 0: {
				drawHeroFrame((new byte[][] {{12, 13, 20, 21}, {14, 15, 22, 23}, {16, 17, 24, 25}, {18, 19, 26, 27}})[facing][frame]);
				if (frame == 1) {
					drawJobEffect(castEffectOffsets[facing][0], castEffectOffsets[facing][1], 33, 42, facing);
				} else if (frame == 3) {
					drawJobEffect(castEffectOffsets[facing + 4][0], castEffectOffsets[facing + 4][1], 33, 42, facing + 4);
				}
			}
			break;
			case 1: {
				drawHeroFrame((new byte[][] {{12, 12, 12, 12, 13}, {14, 14, 14, 14, 15}, {16, 16, 16, 16, 17}, {18, 18, 18, 18, 19}})[facing][frame]);
				final int[] effectShift = new int[] {0, 0, 0, 0};
				if (frame == 4) {
					drawJobEffect(castEffectOffsets[facing + effectShift[facing]][0], castEffectOffsets[facing + effectShift[facing]][1],
							33, 42, facing + effectShift[facing]);
				}
			}
			break;
			case 2: {
				final byte[][] bodyFrames = new byte[][] {
						{12, 12, 12, 13, 13, 13}, {22, 22, 22, 23, 23, 23}, {16,
								16, 16, 17, 17, 17}, {18, 18, 18, 19, 19, 19}
				};
				if (frame > 2) {
					final int[][] pos = new int[][] {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
					drawLayer(1, 33, pos[facing][0], pos[facing][1], 38, 39, facing);
				}
				drawHeroFrame(bodyFrames[facing][frame]);
				if (frame < 3) {
					final int[][] pos = new int[][] {{18, 34}, {18, 34}, {18, 34}, {18, 34}};
					drawLayer(0, 4, pos[facing][0], pos[facing][1], 36, 33, frame);
				}
			}
			break;
			case 3: {
				final byte[][] bodyFrames = new byte[][] {{12, 12, 12, 12, 13, 13}, {14, 14, 14, 14, 15, 15}, {16, 16, 16, 16, 17, 17}, {18, 18, 18, 18, 19, 19}};
				if (frame > 3) {
					switch (facing) {
						case 0:
							if (frame == 4) {
								drawLayer(3, 4, 24, 36, 40, 32, 0);
							} else {
								drawLayer(3, 4, -3, 31, 40, 32, 1);
							}
							break;
						case 2:
							if (frame == 5) {
								drawLayer(3, 4, 32, 28, 40, 32, 5);
							}
							break;
						default:
							break;
					}
				}
				drawHeroFrame(bodyFrames[facing][frame]);
				if (frame < 4) {
					drawLayer(2, 33, 0, 0, 60, 34, frame);
				}
				if (frame > 3) {
					switch (facing) {
						case 1:
							if (frame == 4) {
								drawLayer(3, 4, 0, 45, 40, 32, 2);
							} else {
								drawLayer(3, 4, 19, 23, 40, 32, 3);
							}
							break;
						case 2:
							if (frame == 4) {
								drawLayer(3, 4, 33, 21, 40, 32, 4);
							}
							break;
						case 3:
							if (frame == 4) {
								drawLayer(3, 4, 5, 42, 40, 32, 6);
							} else {
								drawLayer(3, 4, 14, 33, 40, 32, 7);
							}
							break;
						default:
							break;
					}
				}
			}
			break;
			case 4: {
				final byte[][] bodyFrames = new byte[][] {
						{12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 13, 13, 13, 13, 13},
						{14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 15, 15, 15, 15, 15},
						{16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 17, 17, 17, 17, 17},
						{18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 19, 19, 19, 19, 19}
				};
				final byte[][] layerFrames = new byte[][] {
						{0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5},
						{0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5},
						{0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5},
						{0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5}
				};
				final byte[][] layerX = new byte[][] {
						{14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14},
						{22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22},
						{32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32},
						{15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15}
				};
				final byte[][] layerY = new byte[][] {
						{35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35},
						{30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
						{27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27},
						{27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27}
				};
				switch (facing) {
					case 0:
						if (frame < 12) {
							drawLayer(4, 4, layerX[facing][frame], layerY[facing][frame], 47, 40, layerFrames[facing][frame]);
						} else if (frame == 16) {
							drawLayer(4, 4, 14, 35, 47, 40, 7);
						}
						break;
					case 1:
					case 2:
					case 3:
						if (frame >= 12) {
							if (facing == 1) {
								drawSpriteFrame(heroBodyImage, 33, x, y - 10, 30, 36, bodyFrames[facing][frame]);
							} else if (facing == 2) {
								drawSpriteFrame(heroBodyImage, 33, x + 10, y, 30, 36, bodyFrames[facing][frame]);
							} else if (facing == 3) {
								drawSpriteFrame(heroBodyImage, 33, x - 10, y, 30, 36, bodyFrames[facing][frame]);
							}
						}
						break;
					default:
						break;
				}
				drawHeroFrame(bodyFrames[facing][frame]);
				switch (facing) {
					case 0:
						if (frame >= 12) {
							drawSpriteFrame(heroBodyImage, 33, x, y + 10, 30, 36, bodyFrames[facing][frame]);
						}
						break;
					case 1:
					case 2:
					case 3:
						if (frame < 12) {
							drawLayer(4, 4, layerX[facing][frame], layerY[facing][frame], 47, 40, layerFrames[facing][frame]);
						} else if (frame == 16) {
							if (facing == 1) {
								drawLayer(4, 4, 22, 30, 47, 40, 9);
							} else if (facing == 2) {
								drawLayer(4, 4, 32, 27, 47, 40, 6);
							} else if (facing == 3) {
								drawLayer(4, 4, 15, 27, 47, 40, 9);
							}
						}
						break;
					default:
						break;
				}
			}
			break;
			case 5: {
				final byte[][] bodyFrames = new byte[][] {
						{20, 20, 20, 21, 21}, {22, 22, 22, 23, 23}, {24, 24, 24, 25, 25},
						{26, 26, 26, 27, 27}
				};
				drawHeroWithEffect(frame, facing, bodyFrames[facing]
						[frame]);
			}
			break;
			case 6: {
				drawHeroFrame((new byte[][] {
						{20, 20, 20, 21, 21, 21, 21, 21, 21},
						{22, 22, 22, 23, 23, 23, 23, 23, 23},
						{24, 24, 24, 25, 25, 25, 25, 25, 25},
						{26, 26, 26, 27, 27, 27, 27, 27, 27}
				})[facing][frame]);
				if (frame < 3) {
					drawLayer(0, 3, 0, 18, 59, 49, frame);
				} else if (frame < 6) {
					drawLayer(0, 3, 0, 18, 59, 49, frame - 3);
				} else if (frame < 9) {
					drawLayer(0, 3, 0, 18, 59, 49, frame - 6);
				}
			}
			break;
			case 7: {
				final byte[][] bodyFrames = new byte[][] {
						{20, 20, 20, 20, 21, 20, 21}, {22, 22, 22, 22, 23, 22, 23},
						{24, 24, 24, 24, 25, 24, 25}, {26, 26, 26, 26, 27, 26, 27}
				};
				drawHeroWithEffect(frame, facing, bodyFrames[facing]
						[frame]);
			}
			break;
			case 8: {
				final byte[][] bodyFrames = new byte[][] {
						{20, 20, 20, 21, 21, 21, 21, 21, 21, 21, 21},
						{22, 22, 22, 23, 23, 23, 23, 23, 23, 23, 23},
						{24, 24, 24, 25, 25, 25, 25, 25, 25, 25, 25},
						{26, 26, 26, 27, 27, 27, 27, 27, 27, 27, 27}
				};
				final int[]    layerFrames = new int[] {
						0, 1, 2, 0, 1, 2, 3
				};
				final int copyOffsets[][] = new int[][] {{48, 49}, {-12, 49}, {18, 79}};
				if (frame >= 4 && frame < 11) {
					drawLayer(4, 4, 18, 49, 40, 30, layerFrames[frame - 4]);
				}
				drawHeroFrame(bodyFrames[facing][frame]);
				if (frame < 3) {
					drawLayer(0, 3, 0, 18, 59, 49, frame);
				} else if (frame >= 4 && frame < 11) {
					for (int i = 0; i < 3; i++) {
						drawLayer(4, 4, copyOffsets[i][0], copyOffsets[i][1], 40, 30, layerFrames[frame - 4]);
					}
				}
			}
			break;
			case 9: {
				final byte[][] bodyFrames = new byte[][] {{
						20, 20, 20, 20, 20, 20, 21, 21
				}, {22, 22, 22, 22, 22, 22, 23, 23}, {
						24, 24, 24, 24, 24, 24, 25, 25
				}, {26, 26, 26, 26, 26, 26, 27, 27}};
				final byte[]   layerFrames = new byte[] {
						0, 1, 2, 0, 1, 2
				};
				final byte[][] layerX = new byte[][] {
						{30, 30, 30, 30, 30, 30},
						{30, 30, 30, 30, 30, 30},
						{41, 41, 41, 41, 41, 41},
						{18, 18, 18, 18, 18, 18}
				};
				final byte[][] layerY = new byte[][] {
						{61, 61, 61, 61, 61, 61},
						{34, 34, 34, 34, 34, 34},
						{46, 46, 46, 46, 46, 46},
						{49, 49, 49, 49, 49, 49}
				};
				switch (facing) {
					case 0: {
						if (frame < 6) {
							drawLayer(0, 4, layerX[facing][frame], layerY[facing][frame], 59, 49, layerFrames[frame]);
						}
					}
					break;
					default:
						break;
				}
				drawHeroFrame(bodyFrames[facing][frame]);
				switch (facing) {
					case 1:
					case 2:
					case 3: {
						if (frame < 6) {
							drawLayer(0, 4, layerX[facing][frame], layerY[facing][frame], 59, 49, layerFrames[frame]);
						}
					}
					break;
					default:
						break;
				}
			}
			break;
			case 10: {
				drawHeroFrame((new byte[][] {
						{12, 12, 12, 12, 20, 21, 21, 21},
						{14, 14, 14, 14, 22, 23, 23, 23},
						{16, 16, 16, 16, 24, 25, 25, 25},
						{18, 18, 18, 18, 26, 27, 27, 27}
				})[facing][frame]);
				drawCastEffect(frame, facing);
				if (frame > 3) {
					drawLayer(1, 33, 0, 4, 22, 40, frame - 4);
				}
			}
			break;
			case 11: {
				final byte[][] bodyFrames = new byte[][] {{
						12, 12, 12, 12, 20, 21, 21, 21, 21, 21
				}, {14, 14, 14, 14, 22, 23, 23, 23, 23, 23}, {
						16, 16, 16, 16, 24, 25, 25, 25, 25, 25
				}, {18, 18, 18, 18, 26, 27, 27, 27, 27, 27}};
				switch (facing) {
					case 0: {
						if (frame > 3) {
							drawSkillPillar(15, 15, frame - 4);
						}
						if (frame > 4) {
							drawSkillPillar(8, 25, frame - 5);
							drawSkillPillar(-12, 20, frame - 5);
						}
						if (frame > 5) {
							drawSkillPillar(13, 40, frame - 6);
						}
						if (frame > 6) {
							drawSkillPillar(0, 55, frame - 7);
							drawSkillPillar(-18, 38, frame - 7);
						}
						if (frame > 7) {
							drawSkillPillar(10, 30, frame - 8);
							drawSkillPillar(-8, 10, frame - 8);
						}
					}
					break;
					default:
						break;
				}
				drawHeroFrame(bodyFrames[facing][frame]);
				drawCastEffect(frame, facing);
				switch (facing) {
					case 1: {
						if (frame > 3) {
							drawSkillPillar(15, -15, frame - 4);
						}
						if (frame > 4) {
							drawSkillPillar(8, -25, frame - 5);
							drawSkillPillar(-12, -20, frame - 5);
						}
						if (frame > 5) {
							drawSkillPillar(13, -40, frame - 6);
						}
						if (frame > 6) {
							drawSkillPillar(0, -55, frame - 7);
							drawSkillPillar(-18, -38, frame - 7);
						}
						if (frame > 7) {
							drawSkillPillar(10, -30, frame - 8);
							drawSkillPillar(-8, -10, frame - 8);
						}
					}
					break;
					case 2: {
						if (frame > 3) {
							drawSkillPillar(20, 5, frame - 4);
						}
						if (frame > 4) {
							drawSkillPillar(29, 12, frame - 5);
							drawSkillPillar(38, -13, frame - 5);
						}
						if (frame > 5) {
							drawSkillPillar(30, -15, frame - 6);
						}
						if (frame > 6) {
							drawSkillPillar(48, -12, frame - 7);
							drawSkillPillar(22, 5, frame - 7);
						}
						if (frame > 7) {
							drawSkillPillar(65, 13, frame - 8);
							drawSkillPillar(55, -10, frame - 8);
						}
					}
					break;
					case 3: {
						if (frame > 3) {
							drawSkillPillar(-20, 5, frame - 4);
						}
						if (frame > 4) {
							drawSkillPillar(-29, 12, frame - 5);
							drawSkillPillar(-38, -13, frame - 5);
						}
						if (frame > 5) {
							drawSkillPillar(-30, -15, frame - 6);
						}
						if (frame > 6) {
							drawSkillPillar(-48, -12, frame - 7);
							drawSkillPillar(-22, 5, frame - 7);
						}
						if (frame > 7) {
							drawSkillPillar(-65, 13, frame - 8);
							drawSkillPillar(-55, -10, frame - 8);
						}
					}
					break;
					default:
						break;
				}
			}
			break;
			case 12: {
				final byte[][] bodyFrames = new byte[][] {
						{12, 13, 28, 28, 28, 28, 28, 28, 28, 28, 28},
		                {14, 15, 29, 29, 29, 29, 29, 29, 29, 29, 29},
		                {16, 17, 30, 30, 30, 30, 30, 30, 30, 30, 30},
		                {18, 19, 31, 31, 31, 31, 31, 31, 31, 31, 31}
				};
				drawHeroFrame(bodyFrames[facing][frame]);
				if ((frame <= 10 && frame > 1)) {
					final int[] glyphFrames = new int[] {
							0, 1, 2, 3, 0, 1, 2, 3, 3
					};
					final int[][] pos = new int[][] {{22, 36}, {20, 50}, {3, 39}, {29, 48}};
					drawLayer(0, 4, pos[facing][0], pos[facing][1], 37, 37, glyphFrames
							[frame - 2]);
				}
				if (frame > 1) {
					final byte[] layerFrames = new byte[] {0, 1, 2, 0, 1, 2, 0, 1, 2};
					final int[] layerY = new int[] {
							13, 5, 3
					};
					drawLayer(3, 33, 0, layerY[layerFrames[frame - 2
					                              ]], 22, 35, layerFrames[frame - 2]);
				}
			}
			break;
			case 13: {
				final byte[][] bodyFrames = new byte[][] {
						{12, 12, 12, 12, 20, 21, 12, 13, 13, 13, 13, 13, 13, 13, 13, 13}
						, {14, 14, 14, 14, 22, 23, 14, 15, 15, 15, 15, 15, 15, 15, 15, 15}, {
								16, 16, 16, 16, 24, 25, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17
								}, {
								18, 18, 18, 18, 26, 27,
								18, 19, 19, 19, 19, 19, 19, 19, 19, 19
						}
				};
				if (frame > 5) {
					GraphicsUtil.drawImageAligned(skillEffectImages[4], x - 28, y - 26, 4);
				}
				if (frame > 9) {
					drawRisingEffect(0, 25, frame - 10);
				}
				if (frame > 10) {
					drawRisingEffect(30, 8, frame - 11);
				}
				if (frame > 12) {
					drawRisingEffect(0, 25, frame - 13);
				}
				if (frame > 13) {
					drawRisingEffect(30, 8, frame - 14);
				}
				drawHeroFrame(bodyFrames[facing][frame]);
				drawCastEffect(frame, facing);
				if (frame > 7) {
					drawRisingEffect(30, 8, frame - 8);
					drawRisingEffect(-29, 8, frame - 8);
				}
				if (frame > 8) {
					drawRisingEffect(16, -21, frame - 9);
				}
				if (frame > 9) {
					drawRisingEffect(-15, -21, frame - 10);
				}
				if (frame > 10) {
					drawRisingEffect(-29, -8, frame - 11);
				}
				if (frame > 11) {
					drawRisingEffect(16, -21, frame - 12);
				}
				if (frame > 12) {
					drawRisingEffect(-15, -21, frame - 13);
				}
				if (frame > 13) {
					drawRisingEffect(16, -21, frame - 14);
					drawRisingEffect(-29, -8, frame - 14);
				}
			}
			break;
			case 14: {
				final byte[][] bodyFrames         = new byte[][] {
						{12, 12, 12, 12, 20, 21, 12, 13, 13, 13, 13, 13, 13, 13}, {
								14, 14, 14, 14, 22, 23, 14, 15, 15, 15, 15, 15, 15, 15
						}, {16, 16, 16, 16, 24, 25, 16, 17, 17, 17, 17, 17, 17, 17}, {18, 18
						, 18, 18, 26, 27, 18, 19, 19, 19, 19, 19, 19, 19}
				};
				final int[][]  pos        = new int[][] {{22, 36}, {20, 50}, {3, 39}, {29, 48}};
				if (frame > 5) {
					drawSkillMeteor(65, 55, frame - 6);
				}
				if (frame > 6) {
					drawSkillMeteor(53, 0, frame - 7);
					drawSkillMeteor(-58, 75, frame - 7);
				}
				if (frame > 7) {
					drawSkillMeteor(-24, 40, frame - 8);
				}
				if (frame > 8) {
					drawSkillMeteor(89, 110, frame - 9);
					drawSkillMeteor(-55, 30, frame - 9);
				}
				if (frame > 9) {
					drawSkillMeteor(-19, 80, frame - 10);
					drawSkillMeteor(53, 76, frame - 10);
					drawSkillMeteor(-75, -105, frame - 10);
				}
				drawHeroFrame(bodyFrames[facing][frame]);
				drawCastEffect(frame, facing);
				if (frame > 7 && frame < 12) {
					drawLayer(0, 4, pos[facing][0], pos[facing][1], 37, 37, frame - 8);
				}
				if (frame > 5) {
					drawSkillMeteor(-94, -115, frame - 6);
					drawSkillMeteor(69, -98, frame - 6);
				}
				if (frame > 6) {
					drawSkillMeteor(-42, -20, frame - 7);
					drawSkillMeteor(35, -47, frame - 7);
				}
				if (frame > 7) {
					drawSkillMeteor(-94, -28, frame - 8);
				}
				if (frame > 8) {
					drawSkillMeteor(-92, -110, frame - 9);
					drawSkillMeteor(75, -98, frame - 9);
				}
				if (frame > 9) {
					drawSkillMeteor(-42, -20, frame - 10);
					drawSkillMeteor(30, 0, frame - 10);
					drawSkillMeteor(-69, -95, frame - 10);
				}
			}
			break;
			default:
				return;
		}
	}

	private void drawLayer(int sheet, int anchor, int dx, int dy, int frameWidth, int frameHeight, int frame) {
		drawSpriteFrame(skillEffectImages[sheet], anchor, game.gameState.playerX - dx + shakeX,
				       game.gameState.playerY - dy + shakeY, frameWidth, frameHeight, frame);
	}

	private void drawCastEffect(int frame, int facing) {
		int[][] offsets = { { 22, 36 }, { 20, 50 }, { 3, 39 }, { 29, 48 } };
		// facing indexes offsets and must be 0..3. A frame of 4 or more draws nothing.
		if (frame < 4) {
			drawLayer(0, 4, offsets[facing][0], offsets[facing][1], 37, 37, frame);
		}
	}

	/**
	 * Facing 0 is drawn beneath the body frame and facings 1..3 on top of it. The body frame is
	 * drawn whatever the effect frame.
	 */
	private void drawHeroWithEffect(int effectFrame, int facing, int bodyFrame) {
		if (effectFrame < 3) {
			switch (facing) {
			case 0:
				drawLayer(0, 4, 30, 61, 59, 49, effectFrame);
				break;
			default:
				break;
			}
		}
		drawHeroFrame(bodyFrame);
		if (effectFrame < 3) {
			switch (facing) {
			case 1:
				drawLayer(0, 4, 30, 34, 59, 49, effectFrame);
				break;
			case 2:
				drawLayer(0, 4, 41, 46, 59, 49, effectFrame);
				break;
			case 3:
				drawLayer(0, 4, 18, 49, 59, 49, effectFrame);
				break;
			default:
				return;
			}
		}
	}

	private void drawSkillPillar(int dx, int dy, int frame) {
		if (frame > 1) {
			return;
		}
		drawLayer(2, 33, dx, dy, 34, 84, frame);
	}

	private void drawRisingEffect(int dx, int dy, int frame) {
		if (frame > 2) {
			return;
		}
		// Subtracting a negative offset moves the layer down: frame 1 draws at dy + 25.
		int[] offsets = { 3, -25, -42 };
		drawLayer(5, 33, dx, dy - offsets[frame], 25, 47, frame);
	}

	private void drawSkillMeteor(int dx, int dy, int frame) {
		if (frame > 5) {
			return;
		}
		// offsets has three rows, so only frames 0..2 draw the marker. Frames 2..5 draw layer frames
		// 0..3.
		int[][] offsets = { { -83, 119 }, { -42, 80 }, { 7, 29 } };
		if (frame > 1) {
			drawLayer(7, 33, dx, dy, 46, 35, frame - 2);
		}
		if (frame < 3) {
			GraphicsUtil.drawImageAligned(skillEffectImages[6], game.gameState.targetX - dx
					+ shakeX - offsets[frame][0]
					, game.gameState.targetY - dy + shakeY - offsets[frame][1], 4);
		}
	}

	private void drawSkillShot(int shot) {
		int sheet = 0;
		int size = 0;
		switch (game.gameState.effectType) {
		case 5:
			sheet = 1;
			size = 27;
			break;
		case 7:
			sheet = 2;
			size = 31;
			break;
		case 9:
			sheet = 5;
			size = 39;
			break;
		default:
			break;
		}
		drawSpriteFrame(skillEffectImages[sheet], 3,
				game.gameState.effectX[shot], game.gameState.effectY[shot]
				, size, size, game.gameState.effectFrame);
	}

	/**
	 * Draws frame burstFrame - 1 and then decrements, so burstFrame must be at least 1 on entry.
	 * Starting at 3, successive calls draw frames 2, 1, 0; once it reaches 0 the view shake,
	 * shakeX and shakeY, is cleared.
	 */
	private void drawBurst() {
		drawSpriteFrame(skillEffectImages[6], 3, game.gameState.burstX,
				game.gameState.burstY, 70, 64,
				game.gameState.burstFrame - 1);
		game.gameState.burstFrame--;
		game.gameState.updateBurst(game.gameState.burstFrame);
		if (game.gameState.burstFrame == 0) {
			shakeX = 0;
			shakeY = 0;
		}
	}

	/**
	 * Slots 7..9 come from loadHotkeyIcons, and 14 and 16 come from setHudState, so those are not
	 * loaded here.
	 */
	public final void loadHudImages() {
		loadImageSequence(hudImages, 0, 6, "interface_", 0);
		loadImageSequence(hudImages, 6, 7, "iNum_", 0);
		loadHotkeyIcons();
		loadImageSequence(hudImages, 10, 11, "skillIcon_", game.gameState.jobType);
		loadImageSequence(hudImages, 11, 12, "b_", 4);
		loadImageSequence(hudImages, 12, 13, "skillIcon_", 3);
		loadImageSequence(hudImages, 13, 14, "interface_", 6);
		loadImageSequence(hudImages, 15, 16, "interface_", 9);
	}

	public final void setHudState(int type) {
		if (hudImages[14] != null) {
			hudImages[14] = null;
		}
		if (hudImages[16] != null) {
			hudImages[16] = null;
		}
		if (type == 0) {
			loadImageSequence(hudImages, 14, 15, "interface_", 7);
		} else {
			if (!game.gameState.hideDayNight) {
				loadImageSequence(hudImages, 16, 17, "nightNday_", 0);
			}
			loadImageSequence(hudImages, 14, 15, "interface_", 8);
		}
	}

	public final void loadHotkeyIcons() {
		for (int i = 0; i < 3; i++) {
			// Slots 7..9 are cleared first so an emptied quick slot, or one whose item has level
			// 0, does not keep its old icon. If a load throws, the rest stay null and the error is
			// swallowed.
			hudImages[i + 7] = null;
		}
		try {
			for (int i = 0; i < 3; i++) {
				if (game.gameState.quickSlots[i] >= 0
						&& game.gameState.inventory[game.gameState.quickSlots[i]].level != 0) {
					hudImages[i + 7] = loadImage(new StringBuffer().append(
							"/dat/item_"
							).append(
									game.gameState.inventory[game.gameState
							                                   .quickSlots[i]].level)
							                                   .append(
							                                		   dataExtension)
							                                		   .toString());
				}
			}
		} catch (Exception ex) {
			return;
		}

	}

	private void clearHudImages() {

		// This covers 0..16, every slot filled by loadHudImages, loadHotkeyIcons and setHudState.
		for (int i = 0; i < 17; i++) {
			hudImages[i] = null;
		}
	}

	private void drawStatusMessage() {
		if (game.gameState.messageTicks > 0) {
			GraphicsUtil.setColor((game.gameState.message
					.equals("\u6211\u4eecphu\u7ed9\u6ce8\u518c\u88c5\u95e8!"))
					? 3407667 : (game.gameState.message.equals("MP\u4e0d\u8db3!!")
							? 16711680
									: 16777215));
			if (!game.gameState.message
					.equals("\u6211\u4eecphu\u7ed9\u6ce8\u518c\u88c5\u95e8!")
					|| game.gameState.messageTicks != 10) {
				GraphicsUtil.drawImageAligned(hudImages[11], GameCanvas.screenWidth / 2, originY - 20, 1);
				GraphicsUtil.drawStringAligned(
						game.gameState.message, GameCanvas.screenWidth / 2, originY - 18, 1);
			}
			if (game.screenMode == 6) {
				game.gameState.messageTicks--;
			}
		}
	}

	/**
	 * chapterDoneTicks starts the banner only in screenMode 6, but once inside it is drawn and
	 * decremented in any mode. It also takes priority, so sideQuestDoneTicks waits until it reaches
	 * 0.
	 */
	private void drawQuestComplete() {
		if ((game.screenMode == 6 && game.gameState.chapterDoneTicks > 0)
				|| game.gameState.sideQuestDoneTicks > 0) {
			GraphicsUtil.setColor(3407667);
			GraphicsUtil.drawImageAligned(
					hudImages[11], GameCanvas.screenWidth / 2,
					originY - 40, 1);
			if (game.gameState.chapterDoneTicks > 0) {
				GraphicsUtil.drawStringAligned(
						"\u4efb\u52a1\u5b8c\u6210",
						GameCanvas.screenWidth / 2, originY - 38, 1);
				game.gameState.chapterDoneTicks--;
				return;
			}
			if (game.gameState.sideQuestDoneTicks > 0) {
				GraphicsUtil.drawStringAligned(
						"\u4efb\u52a1\u5b8c\u6210",
						GameCanvas.screenWidth / 2, originY - 38, 1);
				game.gameState.sideQuestDoneTicks--;
			}
		}
	}

	private void drawHudHotkeys() {
		for (int i = 0; i < 3; i++) {
			if (game.gameState.quickSlots[i] >= 0) {

				GraphicsUtil.drawImageAligned(hudImages[i + 7], 3 + originX + 60 + i
						* 17 + 10, 10 + originY
						+ 3, 0);
				drawNumber(
						hudImages[6], game.gameState.inventory[game.gameState
						                                     .quickSlots[i]].values
						                                     [1], 7 + originX + 69 + i * 17, 10
						                                     + originY + 3 + 9, 4,
						                                     6, 7, 0);
			}
			if (game.gameState.quickSlots[i + 3] == 15) {
				GraphicsUtil.drawImageAligned(hudImages[12], originX + 124 + i * 17,
						10 + originY + 3,
						4);
			} else {
				drawSpriteFrame(
						hudImages[10], 4,
						originX + 124 + i * 17,
						10 + originY + 3, 16, 16, game.gameState
						.quickSlots[i + 3] % 5);
			}
		}
	}

	private void drawMonsterInfo(BattleState monster) {
		if (!monster.infoShown) {
			return;
		}
		// It grows the box for fonts taller than 12 px, so a 16 px font adds 4 px.
		int extraHeight = GraphicsUtil.getFont().getHeight() - 12;
		fillColorRect(15724527, 0, 0, 80, 23 + extraHeight);

		GraphicsUtil.setColor(4929823);
		GraphicsUtil.drawRect(0, 0, 79, 22 + extraHeight);
		drawColorLine(16777215, 1, 1, 78, 1);
		drawColorLine(16777215, 1, 1, 1, 21 + extraHeight);
		drawColorLine(6250335, 78, 2, 78, 21 + extraHeight);
		GraphicsUtil.drawImageAligned(hudImages[4], 5, 14 + extraHeight, 0);
		fillColorRect(0, 26, 16 + extraHeight, 46, 4);
		drawColorLine(8683648, 26, 17 + extraHeight, 71, 17 + extraHeight);
		drawColorLine(6250335, 26, 20 + extraHeight, 71, 20 + extraHeight);
		if (percentOf(monster.maxHitPoints, monster.hitPoints,
				hudImages[5].getWidth()) >= 0) {
			GraphicsUtil.setClip(
					26, 16 + extraHeight, percentOf(monster.maxHitPoints
							, monster.hitPoints, hudImages[5]
							                              .getWidth()),
							                              hudImages[5].getHeight());
			GraphicsUtil.drawImageAligned(
					hudImages[5], 26, 16 + extraHeight, 0);
			GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		drawNumber(
				hudImages[6], game.gameState.displayMode == 1
				? monster.level + 10
						: monster.level, 11
						, 14 + extraHeight,
						4, 6, 7, 0);
		GraphicsUtil.setColor(4929823);
		GraphicsUtil.drawStringAligned(
				monster.name,
				40, 2,
				1);
	}

	private void drawCurrentTab() {
		// The world is drawn under the header only for tab 4 on map 0 or 38.
		if (game.gameState.pages[0] == 4
				&& (game.gameState.mapId == 0 || game.gameState.mapId == 38)) {
			drawWorld();
		}
		drawHeaderBar();
		switch (game.gameState.pages[0]) {
		case 0:
			drawStats();
			return;
		case 1:
			drawAttributeTab(game.gameState.selection);
			return;
		case 2:
			drawBagTab();
			return;
		case 3:
			drawSkillTab();
			return;
		case 4:
			drawQuestTab();
			return;
		default:
			return;
		}
	}

	private void drawMainPanel() {
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, game.getHeight());
		fillColorRect(15724527, 0, GameCanvas.screenHeight - 22
				+ 0, GameCanvas.screenWidth, 32);
		drawColorLine(4929823, 0, GameCanvas.screenHeight - 22
				+ 0,
				GameCanvas.screenWidth,
				GameCanvas.screenHeight - 22
				+ 0);
		drawColorLine(16777215, 0, GameCanvas.screenHeight - 20
				+ 0,
				GameCanvas.screenWidth,
				GameCanvas.screenHeight - 20
				+ 0);
		originX = GameCanvas.screenWidth / 2 - 88;
		originY = GameCanvas.screenHeight - 30;
		// Each gauge is clipped to the width from percentOf and the clip is then reset to
		// full screen. Without the reset, every later draw would be cut.
		GraphicsUtil.setClip(
				originX + 4,
				originY + 2, percentOf(
						game.gameState.expMax,
						game.gameState.exp, hudImages[3].getWidth()),
						hudImages[3].getHeight());
		GraphicsUtil.drawImageAligned(
				hudImages[3], originX + 4, originY
				+ 2, 0);
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImageAligned(
				hudImages[0], originX, originY, 0);
		drawSpriteFrame(
				hudImages[15], 4, originX - 28, originY
				- 3 + 9, 28, 28,
				0);
		drawSpriteFrame(
				hudImages[15], 4, originX + 176,
				originY - 3 + 9,
				28, 28, 1);
		GraphicsUtil.setClip(
				originX + 14, 10 + originY
				+ 4, percentOf(game.gameState.hpMax
						, game.gameState.hp,
						hudImages[1].getWidth()),
						hudImages[1].getHeight());
		GraphicsUtil.drawImageAligned(
				hudImages[1], originX + 14, 10 + originY
				+ 4, 0);
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.setClip(
				originX + 14, 10 + originY
				+ 13, percentOf(game.gameState.mpMax
						, game.gameState.mp,
						hudImages[2].getWidth()),
						hudImages[2].getHeight());
		GraphicsUtil.drawImageAligned(
				hudImages[2], originX + 14, 10 + originY
				+ 13, 0);
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// flash a red box every other frame while below a quarter of the maximum
		if (game.gameState.hpMax / 4 > game.gameState.hp) {
			if (flickerPhase == 0) {
				GraphicsUtil.setColor(16711680);
				GraphicsUtil.fillRect(
						originX + 0,
						10 + originY + 0, 60, 11);
			}
			flickerPhase++;
			if (flickerPhase == 2) {
				flickerPhase = 0;
			}
		}
		drawNumber(hudImages[6],
				game.gameState.heroLevel, originX + 9 + 48
				, originY + 21, 4, 6, 7,
				0);
		drawHudHotkeys();
		drawStatusMessage();
		drawQuestComplete();
	}

	private void drawHelpPage() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		drawColorLine(13613192, originX + 25
				, originY + 55,
				originX + 138,
				originY + 55);
		drawColorLine(13613192, originX + 25
				, originY + 142,
				originX + 138,
				originY + 142);
		drawSpriteFrame(
				menuImages[3], 4, originX + 39, originY
				+ 32, 5, 7, 0);
		drawSpriteFrame(
				menuImages[3], 4, originX + 122,
				originY + 32,
				5, 7, 1);
		if (game.gameState.selection[0] != 0) {
			drawSpriteFrame(
					menuImages[5], 4, originX + 80,
					originY + 49,
					7, 5, 0);
		}
		if (game.gameState.selection[0] != game.gameState.pageCounts[0] - 1) {
			drawSpriteFrame(
					menuImages[5], 4, originX + 80,
					originY + 144,
					7, 5, 1);
		}
		// page indicator "current/total"
		drawSprite(menuImages[6], 4, originX + 125, originY
				+ 147, 6,
				game.gameState.selection[0] + 1);
		drawSprite(menuImages[6], 4, originX + 130, originY
				+ 147, 6, 10);
		drawSprite(menuImages[6], 4, originX + 135, originY
				+ 147, 6,
				game.gameState.pageCounts[0]);
		GraphicsUtil.setColor(6170371);
		GraphicsUtil.drawStringAligned(
				game.gameState.labels[0],
				GameCanvas.screenWidth / 2, originY + 30, 1);
		for (int i = 0; i < game.gameState.linesPerPage
				&& i + game.gameState.selection[0] * game.gameState.linesPerPage <= game.gameState.pageLines.length - 1; i++) {
			GraphicsUtil.drawStringAligned(
					game.gameState.pageLines[i + game.gameState.selection[0]
					            * game.gameState.linesPerPage],
					originX + 32,
					originY + 59 + i
					* (game.gameState.lineHeight + 2), 4);
		}
		drawSprite(menuImages[4], 4, originX + 25, originY
				+ 148, 36, 2);
	}

	private void drawOptionsPage() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		originY -= 10;
		GraphicsUtil.setColor(11703403);
		for (int i = 0; i < 4; i++) {
			GraphicsUtil.drawStringAligned(
					game.gameState.labels[i], originX + 34,
					originY + 54 + i * 24, 0);
		}
		drawColorLine(13613192, originX + 25
				, originY + 72,
				originX + 139,
				originY + 72);
		drawColorLine(13613192, originX + 25
				, originY + 95,
				originX + 139,
				originY + 95);
		drawColorLine(13613192, originX + 25
				, originY + 118,
				originX + 139,
				originY + 118);
		drawColorLine(13613192, originX + 25
				, originY + 146,
				originX + 139,
				originY + 146);
		if (SoundPlayer2.volumeLevel == 0) {
			drawSpriteFrame(
					menuImages[3], 4, originX + 83, originY
					+ 56, 36, 7, 4);
		} else {
			GraphicsUtil.drawImageAligned(
					menuImages[1], originX + 85, originY
					+ 52, 0);
			GraphicsUtil.setClip(
					originX + 85,
					originY + 52, percentOf(4
							, SoundPlayer2.volumeLevel,
							menuImages[1].getWidth()),
							menuImages[1].getHeight());
			GraphicsUtil.drawImageAligned(
					menuImages[2], originX + 85, originY
					+ 52, 0);
			GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		drawSpriteFrame(
				menuImages[3], 4, originX + 83, originY
				+ 80, 36, 7,
				game.speed);
		if (game.sound.vibrationEnabled) {
			drawSpriteFrame(
					menuImages[3], 4, originX + 83, originY
					+ 104, 36, 7, 3);
		} else {
			drawSpriteFrame(
					menuImages[3], 4, originX + 83, originY
					+ 104, 36, 7, 4);
		}
		if (GameCanvas.soundEnabled) {
			drawSpriteFrame(
					menuImages[3], 4, originX + 83, originY
					+ 128, 36, 7, 3);
		} else {
			drawSpriteFrame(
					menuImages[3], 4, originX + 83, originY
					+ 128, 36, 7, 4);
		}
		GraphicsUtil.setColor(6170371);
		for (int row = 0; row < 4; row++) {
			if (game.gameState.selection[0] == row) {
				GraphicsUtil.drawStringAligned(
						game.gameState.labels[row], originX
						+ 34, originY + 54
						+ row * 24, 0);
				drawSpriteFrame(
						menuImages[4], 4, originX + 75, originY
						+ 56 + row * 24, 5, 7, 0);
				drawSpriteFrame(
						menuImages[4], 4, originX + 122,
						originY + 56 + row * 24, 5, 7, 1);
			}
		}
		drawSprite(menuImages[5], 4, originX + 25, originY
				+ 148, 36, 2);
	}

	private void drawNoRecordPage() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		drawTextLines(6170371, 0, originX + 32, originY + 45, 3);
		drawColorLine(13613192, originX + 25
				, originY + 142,
				originX + 139,
				originY + 142);
		drawSpriteFrame(
				menuImages[3], 4, originX + 63, originY
				+ 150, 5, 7, 0);
		drawSpriteFrame(
				menuImages[3], 4, originX + 99, originY
				+ 150, 5, 7, 1);
		drawSpriteFrame(
				menuImages[4], 4, originX + 72, originY
				+ 149, 36, 10,
				game.gameState.selection[0]);
	}

	private void drawYesNoPage() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		drawTextLines(6170371, 0, originX + 32, originY + 45, 3);
		drawColorLine(13613192, originX + 25
				, originY + 142,
				originX + 139,
				originY + 142);
		drawSpriteFrame(
				menuImages[3], 4, originX + 63, originY
				+ 150, 5, 7, 0);
		drawSpriteFrame(
				menuImages[3], 4, originX + 99, originY
				+ 150, 5, 7, 1);
		drawSprite(menuImages[4], 4, originX + 72, originY
				+ 149, 36,
				game.gameState.selection[0]);
	}

	/**
	 * Entries of inventoryIcons whose item has level 0 are not cleared here and keep any earlier
	 * image. A failed load stops the loop silently.
	 */
	private void loadStatusMenuImages() {
		for (int i = 0; i < 20; i++) {
			menuImages[i] = null;
		}
		loadImageSequence(menuImages, 0, 1, "b_", 1);
		loadImageSequence(menuImages, 1, 4, "statusMenu_", 0);
		loadImageSequence(menuImages, 4, 5, "tap_", 0);
		loadImageSequence(menuImages, 5, 8, "info_", 0);
		loadImageSequence(menuImages, 8, 9, "Num_", 0);
		try {
			for (int i = 0; i < 28; i++) {
				if (game.gameState.inventory[i].level != 0) {
					inventoryIcons[i] = loadImage(new StringBuffer().append(
							"/dat/item_").append(game.gameState.inventory[i].level)
							.append(dataExtension).toString());
				}
			}
		} catch (Exception ex) {
			return;
		}

	}

	/**
	 * Tabs outside 0..4 load nothing. Old panelImages are not cleared here; releaseTabImages does
	 * that.
	 */
	public final void setTabImages() {
		switch (game.gameState.pages[0]) {
		case 0:
			loadImageSequence(panelImages, 0, 1, "heroCh_", game.gameState.jobType);
			loadImageSequence(panelImages, 1, 6, "heroInfo_", 2);
			return;
		case 1:
			loadImageSequence(panelImages, 0, 2, "heroInfo_", 0);
			loadImageSequence(panelImages, 2, 3, "heroInfo_", 5);
			return;
		case 2:
			loadImageSequence(panelImages, 0, 1, "b_", 2);
			loadImageSequence(panelImages, 1, 9, "inven_", 0);
			loadImageSequence(panelImages, 9, 10, "itemLevel_", 0);
			loadImageSequence(panelImages, 10, 11, "b_", 4);
			return;
		case 3:
			loadImageSequence(panelImages, 0, 1, "b_", 2);
			loadImageSequence(panelImages, 1, 3, "inven_", 2);
			return;
		case 4:
			loadImageSequence(panelImages, 0, 1, "b_", 2);
			loadImageSequence(panelImages, 1, 2, "questTap_", 0);
			return;
		}
	}

	public final void releaseStatusMenuImages() {
		for (int i = 0; i < 20; i++) {
			menuImages[i] = null;
		}
		for (int i = 0; i < 15; i++) {
			panelImages[i] = null;
		}
		for (int i = 0; i < 28; i++) {
			inventoryIcons[i] = null;
		}
		game.gameState.clearSprites();
	}

	public final void releaseTabImages() {
		for (int i = 0; i < 15; i++) {
			panelImages[i] = null;
		}
	}

	private void drawHeaderBar() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		drawSpriteFrame(
				menuImages[1], 4, originX, originY,
				167, 16, 0);
		drawSpriteFrame(
				menuImages[3], 4, originX + game.gameState.pages
				[0] * 33, originY, 82, 16, 0);
		// the tab strip holds five labels side by side; clip to the active one
		int tabWidth = menuImages[2].getWidth() / 5;
		GraphicsUtil.setClip(originX + game.gameState.pages
				[0] * tabWidth,
				originY + 2, tabWidth,
				menuImages[2].getHeight());
		GraphicsUtil.drawImageAligned(
				menuImages[2], originX, originY + 2, 0);
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		drawColorLine(6758927, originX + 5
				, originY + 20,
				originX + 160,
				originY + 20);
		drawColorLine(6758927, originX + 5
				, originY + 144,
				originX + 160,
				originY + 144);
	}

    // Menu pages. Every position is an offset from originX and originY, so moving the origin
    // moves the whole page.
  private void drawStats()
  {
    GraphicsUtil.drawImageAligned(this.panelImages[0], this.originX + 9, this.originY + 25, 0);
    drawSmallText(TextResources.heroNames[this.game.gameState.jobType], 6758927, this.originX + 116, this.originY + 25, 1);
    
    GraphicsUtil.drawImageAligned(this.panelImages[1], this.originX + 73, this.originY + 46, 0);
    GraphicsUtil.drawImageAligned(this.panelImages[2], this.originX + 73, this.originY + 63, 0);
    
    drawSpriteFrame(this.panelImages[3], 4, this.originX + 9, this.originY + 91, 47, 45, 0);
    drawSpriteFrame(this.panelImages[3], 4, this.originX + 90, this.originY + 91, 47, 45, 1);
    
    GraphicsUtil.drawImageAligned(this.panelImages[5], this.originX + 88, this.originY + 130, 0);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 150, this.originY + 47, 28, 7, 1);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 150, this.originY + 106, 28, 7, 1);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 150, this.originY + 119, 28, 7, 1);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 134, this.originY + 63, 28, 7, 2);
    drawSpriteFrame(this.panelImages[4], 4, this.originX + 134, this.originY + 76, 28, 7, 2);
    
    drawColorLine(6250335, this.originX + 70, this.originY + 54, this.originX + 159, this.originY + 54);
    drawColorLine(6250335, this.originX + 70, this.originY + 73, this.originX + 159, this.originY + 73);
    drawColorLine(6758927, this.originX + 5, this.originY + 85, this.originX + 159, this.originY + 85);
    
    drawNumber(this.menuImages[8], this.game.gameState.sheetLevel, this.originX + 84, this.originY + 46, 6, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.gameState.expPercent, this.originX + 132, this.originY + 46, 6, 8, 7, 0);
    // gold is drawn as plain text, not with the digit sheet menuImages[8] that the other numbers
    // use.
    GraphicsUtil.drawStringAligned("" + this.game.gameState.gold, this.originX + 130, this.originY + 130, 1);
    drawNumber(this.menuImages[8], this.game.gameState.hp, this.originX + 114, this.originY + 63, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.gameState.mp, this.originX + 114, this.originY + 76, 6, 8, 7, 
      0);
    
    drawNumber(this.menuImages[8], this.game.gameState.hpMax, this.originX + 140, this.originY + 63, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.gameState.mpMax, this.originX + 140, this.originY + 76, 6, 8, 7, 
      0);
    
    drawNumber(this.menuImages[8], this.game.gameState.attackPower, this.originX + 63, this.originY + 92, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.gameState.magicPower, this.originX + 63, this.originY + 104, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.gameState.moveSpeed, this.originX + 63, this.originY + 116, 6, 8, 7, 
      0);
    drawNumber(this.menuImages[8], this.game.gameState.defense, this.originX + 63, this.originY + 128, 6, 8, 7, 
      0);
    
    drawNumber(this.menuImages[8], this.game.gameState.hitChance, this.originX + 138, this.originY + 92, 6, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.gameState.evadeChance, this.originX + 131, this.originY + 105, 6, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.gameState.critChance, this.originX + 131, this.originY + 118, 6, 8, 7, 0);
    
    drawSprite(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  /**
   * Picks the page from pages[1]. Values outside 0 to 3 draw nothing.
   */
  private void drawAttributeTab(byte[] cursor)
  {
    switch (this.game.gameState.pages[1])
    {
    case 0: 
      drawPointsPage();
      break;
    case 1: 
      drawSpendPage(cursor);
      break;
    case 2: 
      drawSpendPage(cursor);
      drawAttributeHelp(23, 48, cursor, 1);
      break;
    case 3: 
      drawSpendConfirm();
    }
  }
  
  /**
   * The five left-hand numbers are spaced 11 px apart, at y offsets 46 to 90. drawSpendPage
   * depends on that pitch for its row highlight.
   */
  private void drawAttributeRows()
  {
    GraphicsUtil.drawImageAligned(this.panelImages[0], this.originX + 19, this.originY + 46, 0);
    drawSmallText(TextResources.heroNames[this.game.gameState.jobType], 6758927, this.originX + 116, this.originY + 25, 1);
    
    drawNumber(this.menuImages[8], this.game.gameState.strength, this.originX + 47, this.originY + 46, 7, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.gameState.dexterity, this.originX + 47, this.originY + 57, 7, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.gameState.vitality, this.originX + 47, this.originY + 68, 7, 8, 7, 0);
    
    drawNumber(this.menuImages[8], this.game.gameState.wisdom, this.originX + 47, this.originY + 79, 7, 8, 7, 0);
    drawNumber(this.menuImages[8], this.game.gameState.intelligence, this.originX + 47, this.originY + 90, 7, 8, 7, 0);
    drawSpriteFrame(this.panelImages[2], 4, this.originX + 114, this.originY + 56, 28, 7, 0);
    drawNumber(this.menuImages[8], this.game.gameState.points, this.originX + 118, this.originY + 66, 7, 8, 7, 0);
    
    drawColorLine(6250335, this.originX + 12, this.originY + 54, this.originX + 72, this.originY + 54);
    drawColorLine(6250335, this.originX + 12, this.originY + 65, this.originX + 72, this.originY + 65);
    drawColorLine(6250335, this.originX + 12, this.originY + 76, this.originX + 72, this.originY + 76);
    drawColorLine(6250335, this.originX + 12, this.originY + 87, this.originX + 72, this.originY + 87);
    
    drawColorLine(6250335, this.originX + 102, this.originY + 76, this.originX + 144, this.originY + 76);
    
    drawColorLine(6758927, this.originX + 5, this.originY + 105, this.originX + 159, this.originY + 105);
  }
  
  private void drawPointsPage()
  {
    drawAttributeRows();
    // The left soft-key image and the option list appear only while points is positive.
    if (this.game.gameState.points > 0)
    {
      drawSprite(this.menuImages[5], 4, this.originX + 11, this.originY + 147, 36, 2);
      drawTextLines(5977872, 0, this.originX + 12, this.originY + 112, 2);
    }
    drawSprite(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  private void drawSpendPage(byte[] cursor)
  {
    drawAttributeRows();
    // Clipping to one 17x7 row means panelImages[1] only shows on the selected row. With the 11 px
    // row pitch, cursor[0] = 2 gives y = originY + 68, the third number row of drawAttributeRows.
    GraphicsUtil.setClip(this.originX + 19, this.originY + 46 + cursor[0] * 11, 17, 7);
    
    GraphicsUtil.drawImageAligned(this.panelImages[1], this.originX + 19, this.originY + 46, 0);
    GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    
    drawSpriteFrame(this.menuImages[4], 4, this.originX + 42, this.originY + 46 + cursor[0] * 11, 5, 7, 
      0);
    drawSpriteFrame(this.menuImages[4], 4, this.originX + 68, this.originY + 46 + cursor[0] * 11, 5, 7, 
      1);
    
    GraphicsUtil.drawImageAligned(this.menuImages[7], this.originX + 104, this.originY + 92, 0);
    // Sub-page 2 leaves out the option list, because drawAttributeTab draws the attribute help in that area
    // instead.
    if (this.game.gameState.pages[1] != 2) {
      drawTextLines(5977872, 0, this.originX + 12, this.originY + 112, 2);
    }
    drawSprite(this.menuImages[5], 4, this.originX + 11, this.originY + 147, 36, 2);
    drawSprite(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  private void drawSpendConfirm()
  {
    drawAttributeRows();
    drawTextLines(5977872, 0, this.originX + 12, this.originY + 112, 2);
    
    drawSprite(this.menuImages[4], 4, this.originX + 62, this.originY + 149, 5, 0);
    drawSprite(this.menuImages[4], 4, this.originX + 97, this.originY + 149, 5, 1);
    drawSprite(this.menuImages[5], 4, this.originX + 70, this.originY + 148, 36, this.game.gameState.cursor[2]);
  }
  
  /**
   * Cases 3 and 4 share drawItemChoicePage, which tells them apart itself by checking pages[1].
   * Values outside 0 to 5 draw nothing.
   */
  private void drawBagTab()
  {
    switch (this.game.gameState.pages[1])
    {
    case 0: 
      drawBagOverview();
      break;
    case 1: 
      drawBagCursorPage();
      break;
    case 2: 
      drawItemCard(this.game.gameState.inventory, this.game.gameState.lineHeight);
      break;
    case 3: 
    case 4: 
      drawItemChoicePage(this.game.gameState.inventory, this.game.gameState.quickSlots);
      break;
    case 5: 
      drawInventoryPage2();
    }
  }
  
  private void drawGridFrame()
  {
    drawRoundBox(1, 4929823, this.originX + 5, this.originY + 22, 67, 83, 3);
    drawRoundBox(1, 6250335, this.originX + 75, this.originY + 22, 85, 83, 3);
    drawColorLine(6250335, this.originX + 5, this.originY + 107, this.originX + 159, this.originY + 107);
    
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        GraphicsUtil.drawImageAligned(this.panelImages[2], this.originX + 78 + j * 18, this.originY + 27 + i * 18, 0);
      }
    }
    GraphicsUtil.drawImageAligned(this.panelImages[6], this.originX + 152, this.originY + 26, 0);
    GraphicsUtil.drawImageAligned(this.panelImages[7], this.originX + 152, this.originY + 32 + this.panelImages[7].getHeight() * this.game.gameState.scrollRows, 0);
  }
  
  private void drawItemGrid()
  {
    GraphicsUtil.setClip(this.originX + 77, this.originY + 26, 73, 73);
    for (int i = 0; i < 7; i++) {
      for (int j = 0; j < 4; j++) {
        if (this.game.gameState.inventory[(j + i * 4)].level != 0) {
          GraphicsUtil.drawImageAligned(this.inventoryIcons[(j + i * 4)], this.originX + 78 + j * 18, this.originY + 27 + i * 18 + this.game.gameState.scrollY, 0);
        }
      }
    }
    GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }
  
  private void drawItemName(int mode, LevelData[] items, int col, int row, int textY)
  {
    // mode 0 lays the items out four to a row, any other mode three to a row
    int i = mode == 0 ? col + row * 4 : col + row * 3;
    if (items[i].level != 0)
    {
      String name = items[i].name;
      if (mode == 0)
      {
        if (items[i].equipped == 1) {
          name = name + "(\u88c5\u5907)";
        }
        if (items[i].level >= 100) {
          name = name + "(" + items[i].values[1] + ")";
        }
      }
      // Level 100 and above always uses a fixed colour in place of the rank colour. drawItemCard
      // and drawItemChoicePage repeat the same rule.
      if (items[i].level >= 100) {
        GraphicsUtil.setColor(5977872);
      } else {
        setGradeColor(items, i);
      }
      // enhancement is 1-based here, and 0 means no enhancement icon. The icon sheet depends on the
      // screen mode. Text moves from x+11 to x+24 to make room for the 13 px wide icon.
      if (items[i].enhancement > 0)
      {
        Image[] icons = game.screenMode == 15 ? menuImages : panelImages;
        int j = game.screenMode == 15 ? 14 : 9;
        drawSpriteFrame(icons[j], 4, originX + 8, originY + textY + 1, 13, 11, items[i].enhancement - 1);
        
        GraphicsUtil.drawStringAligned(name, originX + 24, originY + textY, 0);
      }
      else
      {
        GraphicsUtil.drawStringAligned(name, originX + 11, originY + textY, 0);
      }
    }
  }
  
  /**
   * Each equipped entry is a 1-based index into inventoryIcons, and 0 means the slot is empty. When
   * the selected item is equipped and the sub-page isn't 0, a highlight frame is drawn first, one
   * pixel up and left of the slot whose index equals the item's tier. For example, tier 3 puts the
   * frame at (28,46), under the icon of equipped[3] at (29,47). The equipped icons are drawn
   * afterwards, so they land on top of the highlight.
   */
  private void drawEquipIcons(LevelData[] items, byte[] equipped)
  {
    int i = game.gameState.bagCol + game.gameState.bagRow * 4;
    if ((items[i].equipped == 1) && (game.gameState.pages[1] != 0))
    {
      if (items[i].tier == 2) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 28, originY + 27, 0);
      }
      if (items[i].tier == 5) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 47, originY + 27, 0);
      }
      if (items[i].tier == 6) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 47, originY + 46, 0);
      }
      if (items[i].tier == 0) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 9, originY + 65, 0);
      }
      if (items[i].tier == 3) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 28, originY + 46, 0);
      }
      if (items[i].tier == 1) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 47, originY + 65, 0);
      }
      if (items[i].tier == 4) {
        GraphicsUtil.drawImageAligned(panelImages[3], originX + 28, originY + 84, 0);
      }
    }
    if (equipped[2] != 0) {
      GraphicsUtil.drawImageAligned(inventoryIcons[(equipped[2] - 1)], originX + 29, originY + 28, 0);
    }
    if (equipped[5] != 0) {
      GraphicsUtil.drawImageAligned(inventoryIcons[(equipped[5] - 1)], originX + 48, originY + 28, 0);
    }
    if (equipped[6] != 0) {
      GraphicsUtil.drawImageAligned(inventoryIcons[(equipped[6] - 1)], originX + 48, originY + 47, 0);
    }
    if (equipped[0] != 0) {
      GraphicsUtil.drawImageAligned(inventoryIcons[(equipped[0] - 1)], originX + 10, originY + 66, 0);
    }
    if (equipped[3] != 0) {
      GraphicsUtil.drawImageAligned(inventoryIcons[(equipped[3] - 1)], originX + 29, originY + 47, 0);
    }
    if (equipped[1] != 0) {
      GraphicsUtil.drawImageAligned(inventoryIcons[(equipped[1] - 1)], originX + 48, originY + 66, 0);
    }
    if (equipped[4] != 0) {
      GraphicsUtil.drawImageAligned(inventoryIcons[(equipped[4] - 1)], originX + 29, originY + 85, 0);
    }
  }
  
  private void drawBagOverview()
  {
    drawGridFrame();
    GraphicsUtil.drawImageAligned(this.panelImages[1], this.originX + 17, this.originY + 30, 0);
    drawItemGrid();
    // The equip page passes equipSlots. drawBagTab hands quickSlots to drawItemChoicePage
    // instead.
    drawEquipIcons(this.game.gameState.inventory, this.game.gameState.equipSlots);
    drawSprite(this.menuImages[5], 4, this.originX + 11, this.originY + 147, 36, 2);
    drawSprite(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  private void drawBagCursorPage()
  {
    drawGridFrame();
    GraphicsUtil.drawImageAligned(this.panelImages[1], this.originX + 17, this.originY + 30, 0);
    GraphicsUtil.drawImageAligned(this.panelImages[3], this.originX + 77 + this.game.gameState.selCol * 18, this.originY + 26 + this.game.gameState.selRow * 18, 0);
    
    drawEquipIcons(this.game.gameState.inventory, this.game.gameState.equipSlots);
    drawItemGrid();
    drawItemName(0, this.game.gameState.inventory, this.game.gameState.bagCol, this.game.gameState.bagRow, 114);
    drawSprite(this.menuImages[5], 4, this.originX + 11, this.originY + 147, 36, 2);
    drawSprite(this.menuImages[5], 4, this.originX + 119, this.originY + 147, 36, 3);
  }
  
  private void drawItemCard(LevelData[] items, int lineHeight)
  {
    // stat label indices for weapons (row 0) and armour (row 1)
    byte[][] labelIndices = { { 0, 2, 4, 7, 8 }, { 1, 3, 9, 5, 6 } };
    
    int i = game.gameState.bagCol + game.gameState.bagRow * 4;
    centerOrigin(panelImages[0]);
    GraphicsUtil.drawImageAligned(panelImages[0], originX + 0, originY + 0, 0);
    
    GraphicsUtil.drawImageAligned(panelImages[3], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(inventoryIcons[i], originX + 9, originY + 12, 0);
    if (items[i].enhancement > 0) {
      drawSpriteFrame(panelImages[9], 4, originX + 8, originY + 31, 13, 11, items[i].enhancement - 1);
    }
    if (items[i].level >= 100) {
      GraphicsUtil.setColor(5977872);
    } else {
      setGradeColor(items, i);
    }
    GraphicsUtil.drawStringAligned(items[i].name, originX + 32, originY + 8, 0);
    
    drawTextLines(15724527, 0, originX + 32, originY + 22, 2);
    
    drawColorLine(6250335, originX + 4, originY + 52, originX + 128, originY + 52);
    
    // row counts only non-zero stats, so zero values leave no blank line. Lines sit lineHeight + 2
    // apart: with lineHeight 12 they fall at 56, 70, 84. Tier 0 uses label row 0, and tiers 1 to
    // 4 use row 1. Any other tier prints nothing here, although row still advances.
    String line = "";
    GraphicsUtil.setColor(15724527);
    int row = 0;
    for (int k = 0; k < 5; k++) {
      if (items[i].values[k] != 0) {
        if (items[i].tier == 0)
        {
          // Only the first stat gets the enhanceBonus adjustment for the item's enhancement. The
          // other stats are printed as stored.
          if (k == 0) {
            line = statLabels[labelIndices[0][k]] + (items[i].values[k] + GameState.enhanceBonus(items[i].values[k], items[i].enhancement));
          } else {
            line = statLabels[labelIndices[0][k]] + items[i].values[k];
          }
          GraphicsUtil.drawStringAligned(line, originX + 10, originY + 56 + row * (lineHeight + 2), 0);
        }
        else if ((items[i].tier > 0) && (items[i].tier < 5))
        {
          if (k == 0) {
            line = statLabels[labelIndices[1][k]] + (items[i].values[k] + GameState.enhanceBonus(items[i].values[k], items[i].enhancement));
          } else {
            line = statLabels[labelIndices[1][k]] + items[i].values[k];
          }
          GraphicsUtil.drawStringAligned(line, originX + 10, originY + 56 + row * (lineHeight + 2), 0);
        }
        row++;
      }
    }
    if ((items[i].level == 159) || (items[i].level == 160) || (items[i].level == 151))
    {
      GraphicsUtil.drawStringAligned("\u672a\u77e5\u7684", GameCanvas.screenWidth / 2, originY + 80, 1);
      GraphicsUtil.drawStringAligned("\u4e1c\u897f", GameCanvas.screenWidth / 2, originY + 100, 1);
    }
    else if ((items[i].level == 7) || (items[i].level == 15) || (items[i].level == 23))
    {
      GraphicsUtil.drawStringAligned("\u5bf9\u9f99\u9020\u6210", GameCanvas.screenWidth / 2, originY + 103, 1);
      GraphicsUtil.drawStringAligned("\u66f4\u591a\u4f24\u5bb3", GameCanvas.screenWidth / 2, originY + 120, 1);
    }
    drawItemActions();
  }
  
  private void drawItemActions()
  {
    // The left and right arrows are hidden when itemKind is 1, 2 or 5. The cursor[0] frame is
    // drawn in every case.
    if ((game.gameState.itemKind != 1) && (game.gameState.itemKind != 2) && (game.gameState.itemKind != 5))
    {
      drawSpriteFrame(menuImages[4], 4, originX + 38, originY + 142, 5, 7, 0);
      drawSpriteFrame(menuImages[4], 4, originX + 90, originY + 142, 5, 7, 1);
    }
    drawSprite(menuImages[6], 4, originX + 50, originY + 140, 30, game.gameState.cursor[0]);
  }
  
  private void drawItemChoicePage(LevelData[] items, int[] quickSlots)
  {
    int i = game.gameState.bagCol + game.gameState.bagRow * 4;
    centerOrigin(panelImages[0]);
    GraphicsUtil.drawImageAligned(panelImages[0], originX, originY, 0);
    
    GraphicsUtil.drawImageAligned(panelImages[3], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(inventoryIcons[i], originX + 9, originY + 12, 0);
    if (items[i].enhancement > 0) {
      drawSpriteFrame(panelImages[9], 4, originX + 8, originY + 31, 13, 11, items[i].enhancement - 1);
    }
    if (items[i].level >= 100) {
      GraphicsUtil.setColor(5977872);
    } else {
      setGradeColor(items, i);
    }
    GraphicsUtil.drawStringAligned(items[i].name, originX + 32, originY + 8, 0);
    
    drawTextLines(15724527, 0, originX + 32, originY + 22, 2);
    drawTextLines(15724527, 1, originX + 10, originY + 55, 2);
    
    drawColorLine(6250335, originX + 4, originY + 52, originX + 128, originY + 52);
    // Sub-page 3 shows three slot boxes 32 px apart, at x offsets 25, 57 and 89. The selection
    // frame follows cursor[2], so cursor[2] = 2 lands on x + 89. A slot icon appears only when
    // its entry is 0 or more.
    if (game.gameState.pages[1] == 3)
    {
      drawSprite(menuImages[6], 4, originX + 50, originY + 140, 30, 3);
      
      drawSpriteFrame(menuImages[4], 4, originX + 14, originY + 108, 5, 7, 0);
      drawSpriteFrame(menuImages[4], 4, originX + 113, originY + 108, 5, 7, 1);
      
      GraphicsUtil.drawImageAligned(panelImages[3], originX + 25, originY + 102, 0);
      GraphicsUtil.drawImageAligned(panelImages[3], originX + 57, originY + 102, 0);
      GraphicsUtil.drawImageAligned(panelImages[3], originX + 89, originY + 102, 0);
      if (quickSlots[0] >= 0) {
        GraphicsUtil.drawImageAligned(hudImages[7], originX + 26, originY + 103, 0);
      }
      if (quickSlots[1] >= 0) {
        GraphicsUtil.drawImageAligned(hudImages[8], originX + 58, originY + 103, 0);
      }
      if (quickSlots[2] >= 0) {
        GraphicsUtil.drawImageAligned(hudImages[9], originX + 90, originY + 103, 0);
      }
      GraphicsUtil.setColor(15724527);
      GraphicsUtil.drawStringAligned("1", originX + 31, originY + 122, 0);
      GraphicsUtil.drawStringAligned("7", originX + 63, originY + 122, 0);
      GraphicsUtil.drawStringAligned("*", originX + 95, originY + 122, 0);
      
      GraphicsUtil.drawImageAligned(panelImages[4], originX + 25 + game.gameState.cursor[2] * 32, originY + 102, 0);
    }
    else
    {
      // Every sub-page other than 3 falls through here. It shows left and right arrows around the
      // cursor[2] frame in place of the slot picker.
      drawSprite(menuImages[4], 4, originX + 38, originY + 142, 5, 0);
      drawSprite(menuImages[4], 4, originX + 90, originY + 142, 5, 1);
      drawSprite(menuImages[5], 4, originX + 55, originY + 141, 36, game.gameState.cursor[2]);
    }
  }
  
  private void drawInventoryPage2()
  {
    drawGridFrame();
    GraphicsUtil.drawImageAligned(panelImages[8], originX + 9, originY + 48, 0);
    drawItemGrid();
    drawItemName(0, game.gameState.inventory, game.gameState.bagCol, game.gameState.bagRow, 114);
    
    GraphicsUtil.drawImageAligned(panelImages[4], originX + 77 + game.gameState.selCol * 18, originY + 26 + game.gameState.selRow * 18, 0);
    
    drawSprite(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
    drawSprite(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
  }
  
  /**
   * pages[1] values other than 0, 1 and 2 draw nothing.
   */
  private void drawSkillTab()
  {
    switch (game.gameState.pages[1])
    {
    case 0: 
      drawSkillRows();
      break;
    case 1: 
      drawSkillInfo(game.gameState.cursor[0]);
      break;
    case 2: 
      drawHotkeySlots(game.gameState.cursor[1]);
      break;
    }
  }

    // Menu, shop and status panels. Every drawer positions its parts relative to originX and
    // originY, so these must be set before drawing.
    // 等级列表：每 8 级解锁一项，未达到的以红色显示所需等级
    private void drawSkillRows() {
        GraphicsUtil.drawImageAligned(hudImages[12], originX + 14, originY + 27, 0);
        GraphicsUtil.drawStringAligned("\u6321\u9694", originX + 40, originY + 28, 0);

        for (int i = 0; i < 5; i++) {
            drawSpriteFrame(hudImages[10], 4, originX + 14, originY + 46 + i * 19, 16, 16, i);

            if (game.gameState.heroLevel >= (i + 1) * 8) {
                GraphicsUtil.setColor(5977872);
            } else {
                GraphicsUtil.setColor(16711680);
                GraphicsUtil.drawStringAligned(new StringBuffer().append("Lv.").append((i + 1) * 8).toString(), originX + 125, originY + 47 + i * 19, 0);
            }

            GraphicsUtil.drawStringAligned(game.gameState.heroSkillNames[i], originX + 40, originY + 47 + i * 19, 0);
        }

        drawSprite(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
        drawSprite(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
    }

    private void drawSkillInfo(int skillRow) {
        // The highlight box moves 19 px per cursor[0] step, the same spacing as the list rows.
        drawRoundBox(0, 6250335, originX + 9, originY + 25 + game.gameState.cursor[0] * 19, 37, 20, 5);
        drawRoundBox(0, 6250335, originX + 40, originY + 25, 117, 115, 5);

        GraphicsUtil.drawImageAligned(hudImages[12], originX + 14, originY + 27, 0);

        for (int i = 0; i < 5; i++) {
            drawSpriteFrame(hudImages[10], 4, originX + 14, originY + 46 + i * 19, 16, 16, i);
        }

        // Entry 0 is the fixed first entry. Entry k > 0 shows heroSkillNames[k - 1] with threshold k *
        // 8, the same as list row k - 1.
        if (game.gameState.heroLevel >= skillRow * 8) {
            GraphicsUtil.setColor(5977872);
            drawSprite(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
        } else {
            GraphicsUtil.setColor(16711680);
        }

        if (skillRow > 0) {
            GraphicsUtil.drawStringAligned(game.gameState.heroSkillNames[skillRow - 1], originX + 54, originY + 32, 0);
            drawTextLines(4929823, 1, originX + 54, originY + 54, 2);
        } else {
            GraphicsUtil.drawStringAligned("\u6321\u9694", originX + 54, originY + 32, 0);
            GraphicsUtil.drawStringAligned("\u9632\u5fa1", originX + 54, originY + 54, 0);
            GraphicsUtil.drawStringAligned("\u654c\u4eba\u8fdb\u653b", originX + 54, originY + 54 + game.gameState.lineHeight + 2, 0);
        }

        drawSprite(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
    }

    // 快捷键 3、9、# 对应的三个槽位，selectedSlot 为当前选中的槽位
    private void drawHotkeySlots(int selectedSlot) {
        centerOrigin(panelImages[0]);

        GraphicsUtil.drawImageAligned(panelImages[0], originX, originY, 0);
        GraphicsUtil.drawImageAligned(panelImages[1], originX + 8, originY + 11, 0);

        String name;

        // cursor[0] of 0 means the fixed entry. Any other value n shows heroSkillNames[n - 1] and
        // frame n - 1.
        if (game.gameState.cursor[0] > 0) {
            drawSpriteFrame(hudImages[10], 4, originX + 9, originY + 12, 16, 16, game.gameState.cursor[0] - 1);

            GraphicsUtil.setColor(4929823);

            name = game.gameState.heroSkillNames[game.gameState.cursor[0] - 1];
        } else {
            GraphicsUtil.drawImageAligned(hudImages[12], originX + 9, originY + 12, 0);

            GraphicsUtil.setColor(4929823);

            name = "\u6321\u9694";
        }

        GraphicsUtil.drawStringAligned(name, originX + 32, originY + 13, 0);

        drawTextLines(15724527, 1, originX + 10, originY + 55, 2);

        drawSprite(menuImages[6], 4, originX + 50, originY + 140, 30, 3);

        drawSprite(menuImages[4], 4, originX + 14, originY + 108, 5, 0);
        drawSprite(menuImages[4], 4, originX + 113, originY + 108, 5, 1);

        GraphicsUtil.drawImageAligned(panelImages[1], originX + 25, originY + 102, 0);
        GraphicsUtil.drawImageAligned(panelImages[1], originX + 57, originY + 102, 0);
        GraphicsUtil.drawImageAligned(panelImages[1], originX + 89, originY + 102, 0);

        for (int i = 0; i < 3; i++) {
            if (game.gameState.quickSlots[i + 3] == 15) {
                GraphicsUtil.drawImageAligned(hudImages[12], originX + 26 + i * 32, originY + 103, 0);
            } else {
                drawSpriteFrame(hudImages[10], 4, originX + 26 + i * 32, originY + 103, 16, 16, game.gameState.quickSlots[i + 3] % 5);
            }
        }

        GraphicsUtil.setColor(15724527);

        GraphicsUtil.drawStringAligned("3", originX + 31, originY + 122, 0);
        GraphicsUtil.drawStringAligned("9", originX + 63, originY + 122, 0);
        GraphicsUtil.drawStringAligned("#", originX + 95, originY + 122, 0);

        GraphicsUtil.drawImageAligned(panelImages[2], originX + 25 + selectedSlot * 32, originY + 102, 0);

        GraphicsUtil.setColor(6250335);

        GraphicsUtil.drawLine(originX + 4, originY + 52, originX + 128, originY + 52);
    }

    private void drawQuestTab() {
        // Values of pages[1] other than 0 to 2 draw nothing.
        switch (game.gameState.pages[1]) {
        case 0:
            drawQuestRows();
            return;
        case 1:
            drawQuestInfo(game.gameState.cursor[0]);
            return;
        case 2:
            drawQuestGoals(game.gameState.cursor[0]);
            break;
        default:
            break;
        }
    }

    private void drawQuestRows() {
        drawSpriteFrame(panelImages[1], 4, originX + 14, originY + 43, 16, 16, 0);
        drawSpriteFrame(panelImages[1], 4, originX + 14, originY + 105, 16, 16, 1);

        GraphicsUtil.setColor(4929823);

        if (game.gameState.chapter == 0 || game.gameState.chapterStage == 2 || game.gameState.chapterStage == 3) {
            GraphicsUtil.drawStringAligned("\u65e0", originX + 43, originY + 43, 4);

            if (game.gameState.chapterStage == 2 || game.gameState.chapterStage == 3) {
                // 各章节的下一等级要求，0 表示无限制
                GraphicsUtil.setColor(16711680);

                if (GameState.chapterReqLevels[game.gameState.chapter - 1] != 0) {
                    GraphicsUtil.drawStringAligned(new StringBuffer().append("NEXT LV.").append(GameState.chapterReqLevels[game.gameState.chapter - 1]).toString(), originX + 90, originY + 60, 4);
                } else {
                    GraphicsUtil.drawStringAligned("NEXT. \u65e0\u9650\u5236", originX + 70, originY + 60, 4);
                }
            }
        } else {
            GraphicsUtil.setColor(4929823);

            GraphicsUtil.drawStringAligned(game.gameState.questTitles[0], originX + 43, originY + 43, 4);
        }

        if (game.gameState.sideQuestTaken == 0 || game.gameState.sideQuestStage == 2 || game.gameState.sideQuestStage == 3) {
            GraphicsUtil.setColor(4929823);

            GraphicsUtil.drawStringAligned("\u65e0", originX + 43, originY + 106, 4);

            GraphicsUtil.setColor(16711680);

            // Cases 1 to 4 all draw the same text. Any other sideQuestId draws nothing under the
            // blank entry.
            switch (game.gameState.sideQuestId) {
            case 1:
            case 2:
            case 3:
            case 4:
                GraphicsUtil.drawStringAligned("\u652f\u7ebf\u4efb\u52a1", originX + 43, originY + 123, 4);
                break;
            default:
                break;
            }
        } else {
            GraphicsUtil.setColor(4929823);

            GraphicsUtil.drawStringAligned(game.gameState.questTitles[1], originX + 43, originY + 106, 4);
        }

        drawColorLine(6250335, originX + 5, originY + 82, originX + 160, originY + 82);

        drawSprite(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
        drawSprite(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
    }

    private void drawQuestInfo(int questIndex) {
        drawRoundBox(0, 6250335, originX + 9, originY + 24 + questIndex * 62, 33, 54, 5);

        drawSpriteFrame(panelImages[1], 4, originX + 14, originY + 43, 16, 16, 0);
        drawSpriteFrame(panelImages[1], 4, originX + 14, originY + 105, 16, 16, 1);

        drawRoundBox(0, 6250335, originX + 37, originY + 24, 119, 116, 5);

        GraphicsUtil.setColor(16776960);

        GraphicsUtil.drawStringAligned(game.gameState.questTitles[questIndex], originX + 96, originY + 32, 1);

        drawTextLines(4929823, questIndex == 0 ? 0 : 1, originX + 49, originY + 50, 3);

        drawSprite(menuImages[5], 4, originX + 11, originY + 147, 36, 2);
        drawSprite(menuImages[5], 4, originX + 119, originY + 147, 36, 3);
    }

    private void drawQuestGoals(int questIndex) {
        centerOrigin(panelImages[0]);

        GraphicsUtil.drawImageAligned(panelImages[0], originX, originY, 0);
        drawSprite(menuImages[5], 1, GameCanvas.screenWidth / 2, originY + 141, 36, 2);

        GraphicsUtil.setColor(16776960);

        GraphicsUtil.drawStringAligned(game.gameState.questTitles[questIndex], GameCanvas.screenWidth / 2, originY + 15, 1);

        if (questIndex == 0) {
            // 各章节的目标条数及每条目标的上限

            GraphicsUtil.setColor(15656649);

            // Both tables are indexed by chapter - 1 and have 21 rows. A chapter has at most 3
            // goals, matching the 3 columns of goalLimits. For example, chapter 2 has 2 goals
            // with limits 20 and 5.
            for (int i = 0; i < GameState.chapterGoalCounts[game.gameState.chapter - 1]; i++) {
                GraphicsUtil.drawStringAligned(game.gameState.goalTexts[i], originX + 15, originY + 37 + i * 32, 4);
                GraphicsUtil.drawStringAligned(new StringBuffer().append("").append(game.gameState.goalProgress[i]).append(" / ").append(GameState.goalLimits[game.gameState.chapter - 1][i]).toString(), originX + 120, originY + 53 + i * 32, 8); // 当前次数 / 上限
            }
            return;
        }

        GraphicsUtil.setColor(15656649);

        GraphicsUtil.drawStringAligned(game.gameState.goalTexts[0], originX + 15, originY + 37, 4);

        GraphicsUtil.drawStringAligned(new StringBuffer().append("").append(game.gameState.sideQuestProgress[0]).append(" / ").append(1).toString(), originX + 120, originY + 53, 8);
    }

    private void drawNpcWindow() {
        originX = (GameCanvas.screenWidth - menuImages[0].getWidth()) / 2;
        originY = GameCanvas.screenHeight - 91;

        GraphicsUtil.drawImageAligned(menuImages[1], originX + 110, originY - 60, 0);

        GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);

        drawTextLines(16777215, 0, originX + 16, originY + 9, 3);

        // The cursor moves 35 px per cursor[0] step, which matches the two icons at x + 96 and x
        // + 131.
        GraphicsUtil.drawImageAligned(menuImages[2], originX + 86 + game.gameState.cursor[0] * 35, originY + 56, 0); // 光标

        // The first icon switches to frame 2 only while npcIndex is 4.
        drawSpriteFrame(menuImages[3], 4, originX + 96, originY + 56, 18, 10, game.gameState.npcIndex != 4 ? 0 : 2);

        drawSpriteFrame(menuImages[3], 4, originX + 131, originY + 56, 18, 10, 1);

        drawSpriteFrame(menuImages[4], 4, originX + 79, originY + 58, 5, 7, 0); // 左箭头

        drawSpriteFrame(menuImages[4], 4, originX + 159, originY + 58, 5, 7, 1); // 右箭头
    }

    private void loadShopImages(LevelData[] items) {
        // 商店物品编号，按 npcIndex 选取一行
        byte[][] stockLevels = { {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                                   {31, 32, 33, 37, 38, 39, 43, 44, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                                   {100, 101, 0, 102, 103, 0, 104, 105, 106, 107, 108, 109, 110, 120, 121, 0, 0, 0, 0, 0, 0 } };

        // 第一行前 5 个物品，按难度选取
        byte[][] weaponLevels = { {1, 2, 3, 4, 5 }, {9, 10, 11, 12, 13 }, {17, 18, 19, 20, 21 } };

        if (game.gameState.jobType == 0) {
            stockLevels[1][9] = 25;
            stockLevels[1][10] = 26;
            stockLevels[1][11] = 27;
        }

        if (game.gameState.chapter > 13 || (game.gameState.chapter == 13 && (game.gameState.chapterStage != 0))) {
            weaponLevels = new byte[][] { {3, 4, 5, 6, 8 }, {11, 12, 13, 14, 16 }, {19, 20, 21, 22, 24 } };

            byte[] laterStockLevels = { 34, 35, 36, 40, 41, 42, 46, 47, 48, 28, 29, 30 };

            int copyCount = 9;

            if (game.gameState.jobType == 0) {
                copyCount = 12;
            }

            for (int i = 0; i < copyCount; i++) {
                stockLevels[1][i] = laterStockLevels[i];
            }
        }

        for (int i = 0; i < 5; i++) {
            // jobType indexes the three rows of weaponLevels, so it must be 0 to 2.
            stockLevels[0][i] = weaponLevels[game.gameState.jobType][i];
        }

        // 清空菜单图片
        for (int i = 0; i < 18; i++) {
            menuImages[i] = null;
        }

        loadImageSequence(menuImages, 0, 2, "b_", 1);
        loadImageSequence(menuImages, 2, 3, "b_", 4);
        loadImageSequence(menuImages, 3, 4, "statusMenu_", 0);
        loadImageSequence(menuImages, 4, 5, "statusMenu_", 2);
        loadImageSequence(menuImages, 5, 6, "trade_", 0);
        loadImageSequence(menuImages, 7, 14, "inven_", 1);
        loadImageSequence(menuImages, 14, 15, "itemLevel_", 0);
        loadImageSequence(menuImages, 15, 16, "heroInfo_", 6);
        loadImageSequence(menuImages, 16, 17, "tap_", 0);
        loadImageSequence(menuImages, 17, 18, "info_", 0);

        for (int i = 0; i < 21; i++) {
            // npcIndex - 1 selects the row, so npcIndex must be 1 to 3. Row 0 holds only the
            // five difficulty items, and the rest are 0.
            game.gameState.setShopItem(i, stockLevels[game.gameState.npcIndex - 1][i]);
        }

        try {
            for (int i = 0; i < 28; i++) {
                if (items[i].level != 0) {
                    inventoryIcons[i] = loadImage(new StringBuffer().append("/dat/item_").append(items[i].level).append(dataExtension).toString());
                }
            }

            for (int i = 0; i < 21; i++) {
                if (game.gameState.shopGoods[i].level != 0) {
                    shopIcons[i] = loadImage(new StringBuffer().append("/dat/item_").append(game.gameState.shopGoods[i].level).append(dataExtension).toString());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * This also nulls the shopGoods entries. Drawers and loadShopImages read shopGoods[i].level,
     * so shopGoods has to be refilled before they run again.
     */
    public final void releaseShopImages() {
        for (int i = 0; i < 20; i++) {
            menuImages[i] = null;
        }

        for (int i = 0; i < 21; i++) {
            shopIcons[i] = null;
        }

        for (int i = 0; i < 28; i++) {
            inventoryIcons[i] = null;
        }

        for (int i = 0; i < 21; i++) {
            game.gameState.shopGoods[i] = null;
        }
    }

    private void drawShop() {
        switch (game.gameState.pages[0]) {
        case 0:
            drawWorld();
            drawShopChoice();
            return;
        case 1:
            drawGoodsPage();
            return;
        case 2:
            drawBagPage();
            return;
        case 3:
            drawGoodsPage();
            drawBuyPanel();
            return;
        case 4:
            drawBagPage();
            drawNoSaleCard();
            return;
        case 5:
            drawBagPage();
            drawSellCard();
            break;
        default:
            break;
        }
    }

    private void drawShopFrame() {
        centerOrigin(menuImages[0]);

        GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);

        drawSpriteFrame(menuImages[3], 4, originX, originY, 167, 16, 1);

        drawColorLine(6758927, originX + 5, originY + 20, originX + 160, originY + 20);
        drawColorLine(6758927, originX + 5, originY + 144, originX + 142, originY + 144);
        drawColorLine(6758927, originX + 5, originY + 121, originX + 159, originY + 121);

        fillColorRect(6250335, originX + 5, originY + 22, 67, 83);
        fillColorRect(6250335, originX + 75, originY + 22, 85, 83);

        // 左侧格子
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                GraphicsUtil.drawImageAligned(menuImages[7], originX + 8 + j * 18, originY + 27 + i * 18, 0);
            }
        }

        GraphicsUtil.drawImageAligned(menuImages[11], originX + 63, originY + 26, 0);
        GraphicsUtil.drawImageAligned(menuImages[12], originX + 63, originY + 32 + menuImages[12].getHeight() * game.gameState.leftSlotRow, 0);

        // 右侧格子
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                GraphicsUtil.drawImageAligned(menuImages[7], originX + 78 + j * 18, originY + 27 + i * 18, 0);
            }
        }

        GraphicsUtil.drawImageAligned(menuImages[11], originX + 152, originY + 26, 0);
        GraphicsUtil.drawImageAligned(menuImages[12], originX + 152, originY + 32 + menuImages[12].getHeight() * game.gameState.rightSlotRow, 0);

        // 所持金币
        GraphicsUtil.drawImageAligned(menuImages[15], originX + 97, originY + 107, 0);
        GraphicsUtil.setColor(5977872);
        GraphicsUtil.drawStringAligned(new StringBuffer().append("").append(game.gameState.gold).toString(), originX + 135, originY + 107, 1);
    }

    private void drawGoodsGrid() {
        // The clip limits drawing to the left grid. There are 7 rows of 3 (21 entries, the size of
        // shopGoods), but only about 4 rows fit, so scrolled rows are cut off.
        GraphicsUtil.setClip(originX + 6, originY + 25, 55, 73);

        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 3; x++) {
                if (game.gameState.shopGoods[x + y * 3].level != 0) {
                    GraphicsUtil.drawImageAligned(shopIcons[x + y * 3], originX + 8 + x * 18, originY + 27 + y * 18 + game.gameState.scrollOffset, 0);
                }
            }
        }

        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void drawShopChoice() {
        drawShopFrame();

        if (game.gameState.cursor[0] == 0) {
            drawSpriteFrame(menuImages[4], 4, originX, originY, 82, 16, 1);
            drawSprite(menuImages[5], 4, originX + 27, originY + 2, 43, 0);
        } else {
            drawSpriteFrame(menuImages[4], 4, originX + 83, originY, 82, 16, 1);
            drawSprite(menuImages[5], 4, originX + 110, originY + 2, 43, 1);
        }

        drawGoodsGrid();
        drawItemGrid();

        drawSprite(menuImages[17], 4, originX + 11, originY + 147, 36, 2);
        drawSprite(menuImages[17], 4, originX + 119, originY + 147, 36, 3);
    }

    private void drawGoodsPage() {
        drawShopFrame();

        drawSpriteFrame(menuImages[4], 4, originX, originY, 82, 16, 1);
        drawSprite(menuImages[5], 4, originX + 27, originY + 2, 43, 0);

        GraphicsUtil.drawImageAligned(menuImages[8], originX + 7 + game.gameState.goodsViewCol * 18, originY + 26 + game.gameState.goodsViewRow * 18, 0);

        drawGoodsGrid();
        drawItemGrid();

        drawItemName(1, game.gameState.shopGoods, game.gameState.goodsCol, game.gameState.goodsRow, 124);

        drawSprite(menuImages[17], 4, originX + 11, originY + 147, 36, 2);
        drawSprite(menuImages[17], 4, originX + 119, originY + 147, 36, 3);

        // The 3-wide grid index is column + row * 3, with goodsCol as the column and goodsRow as
        // the row. Column 2, row 1 gives index 5.
        int selectedIndex = game.gameState.goodsCol + game.gameState.goodsRow * 3;

        if (game.gameState.shopGoods[selectedIndex].level != 0) {
            // When the price is affordable, the colour stays the one set last in drawShopFrame.
            if (game.gameState.shopGoods[selectedIndex].price > game.gameState.gold) {
                GraphicsUtil.setColor(16711680);
            }

            GraphicsUtil.drawStringAligned(new StringBuffer().append("\u4ef7\u683c: ").append(game.gameState.shopGoods[selectedIndex].price).toString(), originX + 11, originY + 107, 4);
        }
    }

    private void drawBagPage() {
        drawShopFrame();

        drawSpriteFrame(menuImages[4], 4, originX + 83, originY, 82, 16, 1);
        drawSprite(menuImages[5], 4, originX + 110, originY + 2, 43, 1);

        GraphicsUtil.drawImageAligned(menuImages[8], originX + 77 + game.gameState.bagViewCol * 18, originY + 26 + game.gameState.bagViewRow * 18, 0);

        drawGoodsGrid();
        drawItemGrid();

        drawItemName(0, game.gameState.inventory, game.gameState.bagCol, game.gameState.bagRow, 124);

        drawSprite(menuImages[17], 4, originX + 11, originY + 147, 36, 2);
        drawSprite(menuImages[17], 4, originX + 119, originY + 147, 36, 3);

        // The 4-wide grid index is bagCol + bagRow * 4. Column 3, row 2 gives index 11.
        int index = game.gameState.bagCol + game.gameState.bagRow * 4;

        if (game.gameState.inventory[index].level != 0) {
            // 售价百分比：基础 15%，每个附加属性加 2%
            int percent = 15;
            if (game.gameState.inventory[index].tier < 7) {
                for (int i = 0; i < 4; i++) {
                    if (game.gameState.inventory[index].values[i + 1] > 0) {
                        percent += 2;
                    }
                }
            }
            GraphicsUtil.drawStringAligned(new StringBuffer().append("\u4ef7\u683c: ").append(game.gameState.inventory[index].price * percent / 100).toString(), originX + 11, originY + 107, 4);
        }
    }

    // Menu, dialog, status, map and shop rendering.
  // -------------------------------------------------------------------- //
  //  Panel renderers (shop, item compare, slot preview)
  // -------------------------------------------------------------------- //

  private void drawBuyPanel() {
    // The buy grid is three wide, offset by goodsCol.
    int idx = game.gameState.goodsCol + game.gameState.goodsRow * 3;
    drawItemStats(game.gameState.shopGoods, idx, shopIcons, game.gameState.lineHeight);
    int totalPrice = game.gameState.shopGoods[idx].price * game.gameState.quantity;
    GraphicsUtil.setColor(totalPrice > game.gameState.gold ? 0xff0000 : 0xefefef);
    GraphicsUtil.drawStringAligned("\u8d2d\u4e70\u4ef7 : " + totalPrice, originX + 10, originY + 72, 0); // "购买价 : "
    drawTextLines(0xefefef, 1, originX + 10, originY + 92, 3);
    if (game.gameState.shopGoods[idx].tier >= 7) {
      drawSpriteFrame(menuImages[16], 4, originX + 16, originY + 142, 5, 7, 0);
      drawSpriteFrame(menuImages[16], 4, originX + 42, originY + 142, 5, 7, 1);
      GraphicsUtil.setColor(0x5b3710);
      String txtQty = "";
      // Shows MAX once the selected quantity reaches buyLimit.
      if (game.gameState.buyLimit > game.gameState.quantity) {
        txtQty = txtQty + game.gameState.quantity;
      } else {
        txtQty = "MAX";
      }
      GraphicsUtil.drawStringAligned(txtQty, originX + 32, originY + 139, 1);
    }
    drawSprite(menuImages[17], 4, originX + 88, originY + 141, 0x24, 3);
  }

  private void drawNoSaleCard() {
    int idx = game.gameState.bagCol + game.gameState.bagRow * 4;
    drawItemStats(game.gameState.inventory, idx, inventoryIcons, game.gameState.lineHeight);
    drawSprite(menuImages[17], 4, originX + 88, originY + 141, 0x24, 3);
  }

  private void drawSellCard() {
    int idx = game.gameState.bagCol + game.gameState.bagRow * 4;
    centerOrigin(menuImages[1]);
    GraphicsUtil.drawImageAligned(menuImages[1], originX, originY, 0);
    // Unlike drawItemStats, this item detail view draws the separator before the name.
    drawColorLine(0x5f5f5f, originX + 4, originY + 52, originX + 128, originY + 52);
    GraphicsUtil.drawImageAligned(menuImages[8], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(inventoryIcons[idx], originX + 9, originY + 12, 0);
    if (game.gameState.inventory[idx].enhancement > 0) {
      drawSpriteFrame(menuImages[14], 4, originX + 8, originY + 31, 13, 11,
          game.gameState.inventory[idx].enhancement - 1);
    }
    if (game.gameState.inventory[idx].level >= 100) {
      GraphicsUtil.setColor(0x5b3710);
    } else {
      setGradeColor(game.gameState.inventory, idx);
    }
    GraphicsUtil.drawStringAligned(game.gameState.inventory[idx].name, originX + 32, originY + 8, 0);
    drawTextLines(0xefefef, 0, originX + 33, originY + 22, 2);
    int price = 0xf;
    if (game.gameState.inventory[idx].tier < 7) {
      for (int i = 0; i < 4; i++) {
        if (game.gameState.inventory[idx].values[i + 1] > 0) {
          price += 2;
        }
      }
    }
    price = price * game.gameState.inventory[idx].price / 100 * game.gameState.quantity;
    GraphicsUtil.drawStringAligned("\u4ef7\u683c : " + price, originX + 10, originY + 67, 0);
    drawTextLines(0xefefef, 1, originX + 10, originY + 92, 3);
    if (game.gameState.inventory[idx].tier >= 7) {
      drawSpriteFrame(menuImages[16], 4, originX + 16, originY + 142, 5, 7, 0);
      drawSpriteFrame(menuImages[16], 4, originX + 42, originY + 142, 5, 7, 1);
      GraphicsUtil.setColor(0x5b3710);
      String txtQty = "";
      if (game.gameState.quantity < game.gameState.inventory[idx].values[1]) {
        txtQty = txtQty + game.gameState.quantity;
      } else {
        txtQty = "MAX";
      }
      GraphicsUtil.drawStringAligned(txtQty, originX + 32, originY + 139, 1);
    }
    drawSprite(menuImages[17], 4, originX + 88, originY + 141, 0x24, 3);
  }

  // -------------------------------------------------------------------- //
  //  Item detail row drawer (shared)
  // -------------------------------------------------------------------- //

  private void drawItemStats(LevelData[] list, int idx, Image[] icons, int rowH) {
    byte[][] statLayout = { { 0, 2, 4, 7, 8 }, { 1, 3, 9, 5, 6 } };
    centerOrigin(menuImages[1]);
    GraphicsUtil.drawImageAligned(menuImages[1], originX, originY, 0);
    GraphicsUtil.drawImageAligned(menuImages[8], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(icons[idx], originX + 9, originY + 12, 0);
    if (list[idx].enhancement > 0) {
      drawSpriteFrame(menuImages[14], 4, originX + 8, originY + 31, 13, 11, list[idx].enhancement - 1);
    }
    if (list[idx].level >= 100) {
      GraphicsUtil.setColor(0x5b3710);
    } else {
      setGradeColor(list, idx);
    }
    GraphicsUtil.drawStringAligned(list[idx].name, originX + 32, originY + 8, 0);
    drawTextLines(0xefefef, 0, originX + 33, originY + 22, 2);
    drawColorLine(0x5f5f5f, originX + 4, originY + 52, originX + 128, originY + 52);
    GraphicsUtil.setColor(0xefefef);
    int curRow = 0;
    if (list[idx].tier < 7) {
      // curRow advances only for non-zero values, so zero stats leave no gap in the list.
      for (int s = 0; s < 5; s++) {
        if (list[idx].values[s] != 0) {
          if (list[idx].tier == 0) {
            if (s == 0) {
              // Only the first stat has enhanceBonus added for the item's enhancement; the other
              // stats print raw.
              GraphicsUtil.drawStringAligned(
                  statLabels[statLayout[0][s]] + (list[idx].values[s] + GameState.enhanceBonus(list[idx].values[s], list[idx].enhancement)),
                  originX + 10, originY + 56 + curRow * (rowH + 2), 0);
            } else {
              GraphicsUtil.drawStringAligned(
                  statLabels[statLayout[0][s]] + list[idx].values[s],
                  originX + 10, originY + 56 + curRow * (rowH + 2), 0);
            }
          } else if (list[idx].tier > 0 && list[idx].tier < 5) {
            if (s == 0) {
              GraphicsUtil.drawStringAligned(
                  statLabels[statLayout[1][s]] + (list[idx].values[s] + GameState.enhanceBonus(list[idx].values[s], list[idx].enhancement)),
                  originX + 10, originY + 56 + curRow * (rowH + 2), 0);
            } else {
              GraphicsUtil.drawStringAligned(
                  statLabels[statLayout[1][s]] + list[idx].values[s],
                  originX + 10, originY + 56 + curRow * (rowH + 2), 0);
            }
          }
          curRow++;
        }
      }
    }
    if (list[idx].level == 0x9f || list[idx].level == 0xa0 || list[idx].level == 0x97) {
      GraphicsUtil.drawStringAligned("\u672a\u77e5\u7684", GameCanvas.screenWidth / 2, originY + 80, 1); // "未知的" unknown
      GraphicsUtil.drawStringAligned("\u4e1c\u897f", GameCanvas.screenWidth / 2, originY + 100, 1);       // "东西" thing
    } else if (list[idx].level == 7 || list[idx].level == 0xf || list[idx].level == 0x17) {
      GraphicsUtil.drawStringAligned("\u5bf9\u9f99\u9020\u6210", GameCanvas.screenWidth / 2, originY + 95, 1); // "对龙造成" dealt to dragon
      GraphicsUtil.drawStringAligned("\u66f4\u591a\u4f24\u5bb3", GameCanvas.screenWidth / 2, originY + 112, 1); // "更多伤害" more damage
    }
  }

  // -------------------------------------------------------------------- //
  //  Per-resource load routines
  // -------------------------------------------------------------------- //

  private void loadCraftImages() {
    byte[] itemCodes = {
        0x6f, 0x70, 0x71, 0x72, 0x73,
        0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0
    };
    for (int i = 0; i < 12; i++) {
      menuImages[i] = null;
    }
    loadImageSequence(menuImages, 0, 2, "b_", 1);
    loadImageSequence(menuImages, 2, 3, "b_", 4);
    loadImageSequence(menuImages, 3, 4, "statusMenu_", 0);
    loadImageSequence(menuImages, 4, 5, "statusMenu_", 2);
    loadImageSequence(menuImages, 5, 6, "trade_", 0);
    loadImageSequence(menuImages, 6, 0xa, "inven_", 1);
    loadImageSequence(menuImages, 0xa, 0xb, "tap_", 0);
    loadImageSequence(menuImages, 0xb, 0xc, "info_", 0);
    for (int i = 0; i < 21; i++) {
      game.gameState.setShopItem(i, itemCodes[i]);
    }
    try {
      for (int i = 0; i < 5; i++) {
        if (game.gameState.shopGoods[i].level != 0) {
          shopIcons[i] = loadImage("/dat/item_" + game.gameState.shopGoods[i].level + dataExtension);
        }
      }
    } catch (Exception e) {
      // loading stops at the first image that fails
    }
  }

  public final void loadRecipeIcons() {
    int[][] gemLevels = {
        { 0x87, 0x89 }, { 0x87, 0x8a }, { 0x87, 0x8b }, { 0x87, 0x8c }, { 0x87, 0x8d }
    };
    try {
      for (int i = 0; i < 2; i++) {
        // cursor[0] picks the row and must be 0 to 4; any exception, including an out-of-range
        // index, is swallowed and leaves those slots unchanged. This fills shopIcons[5] and [6],
        // which drawRecipeCard needs.
        shopIcons[i + 5] = loadImage("/dat/item_" + gemLevels[game.gameState.cursor[0]][i] + dataExtension);
      }
    } catch (Exception e) { }
  }

  public final void releaseCraftImages() {
    for (int i = 0; i < 20; i++) {
      menuImages[i] = null;
    }
    for (int i = 0; i < 21; i++) {
      shopIcons[i] = null;
    }
    for (int i = 0; i < 21; i++) {
      game.gameState.shopGoods[i] = null;
    }
  }

  // -------------------------------------------------------------------- //
  //  Gem page dispatcher
  // -------------------------------------------------------------------- //

  private void drawCraftPage() {
    switch (game.gameState.pages[0]) {
      case 0:
        drawWorld();
        drawRecipeList();
        break;
      case 1:
        drawRecipeList();
        drawRecipeCard();
        break;
      default:
    }
  }

  private void drawRecipeList() {
    centerOrigin(menuImages[0]);
    GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
    drawSpriteFrame(menuImages[3], 4, originX, originY, 0xa7, 0x10, 1);
    fillColorRect(0x202020, originX + 33, originY + 6, 0x64, 7);
    GraphicsUtil.setColor(0x67220f);
    GraphicsUtil.drawLine(originX + 5, originY + 20, originX + 0xa0, originY + 20);
    GraphicsUtil.drawLine(originX + 5, originY + 0x90, originX + 0x8e, originY + 0x90);
    drawSpriteFrame(menuImages[4], 4, originX + 0x29, originY, 0x52, 16, 1);
    drawSprite(menuImages[5], 4, originX + 0x43, originY + 2, 0x2b, 2);
    GraphicsUtil.setColor(0x5f5f5f);
    GraphicsUtil.fillRoundRect(originX + 11, originY + 0x19, 0x8f, 0x72, 3, 3);
    GraphicsUtil.setColor(0x4b391f);
    GraphicsUtil.fillRoundRect(originX + 0x26, originY + 28 + game.gameState.cursor[0] * 0x16, 0x68, 0x14, 3, 3);
    for (int i = 0; i < 5; i++) {
      GraphicsUtil.fillRoundRect(originX + 0x13, originY + 28 + i * 0x16, 0x19, 0x14, 3, 3);
    }
    for (int i = 0; i < 5; i++) {
      GraphicsUtil.drawImageAligned(shopIcons[i], originX + 0x18, originY + 30 + i * 0x16, 0);
      GraphicsUtil.setColor(i == game.gameState.cursor[0] ? 0xffff00 : 0x4b391f);
      GraphicsUtil.drawStringAligned(game.gameState.shopGoods[i].name, originX + 0x36, originY + 31 + i * 0x16, 0);
    }
    drawSprite(menuImages[11], 4, originX + 11, originY + 0x93, 0x24, 2);
    drawSprite(menuImages[11], 4, originX + 0x77, originY + 0x93, 0x24, 3);
  }

  private void drawRecipeCard() {
    centerOrigin(menuImages[1]);
    GraphicsUtil.drawImageAligned(menuImages[1], originX, originY, 0);
    GraphicsUtil.drawImageAligned(menuImages[7], originX + 8, originY + 11, 0);
    GraphicsUtil.drawImageAligned(shopIcons[game.gameState.cursor[0]], originX + 9, originY + 12, 0);
    GraphicsUtil.setColor(0x5b3710);
    GraphicsUtil.drawStringAligned(game.gameState.shopGoods[game.gameState.cursor[0]].name, originX + 32, originY + 8, 0);
    drawTextLines(0xefefef, 0, originX + 33, originY + 22, 2);
    GraphicsUtil.setColor(0x5f5f5f);
    GraphicsUtil.drawLine(originX + 4, originY + 52, originX + 0x80, originY + 52);
    GraphicsUtil.setColor(0xefefef);
    GraphicsUtil.drawImageAligned(menuImages[7], originX + 8, originY + 61, 0);
    GraphicsUtil.drawImageAligned(shopIcons[5], originX + 9, originY + 62, 0);
    GraphicsUtil.drawStringAligned("\u5408\u6210\u6676\u4f53", originX + 35, originY + 63, 0); // "合成晶体"
    GraphicsUtil.drawImageAligned(menuImages[9], originX + 15, originY + 85, 0);
    GraphicsUtil.drawImageAligned(menuImages[7], originX + 8, originY + 96, 0);
    GraphicsUtil.drawImageAligned(shopIcons[6], originX + 9, originY + 97, 0);
    switch (game.gameState.cursor[0]) {
      case 0:
        GraphicsUtil.drawStringAligned("\u7ea2\u5b9d\u77f3", originX + 35, originY + 98, 0);
        break;
      case 1:
        GraphicsUtil.drawStringAligned("\u84dd\u5b9d\u77f3", originX + 35, originY + 98, 0);
        break;
      case 2:
        GraphicsUtil.drawStringAligned("\u7eff\u5b9d\u77f3", originX + 35, originY + 98, 0);
        break;
      case 3:
        GraphicsUtil.drawStringAligned("\u9ec4\u5b9d\u77f3", originX + 35, originY + 98, 0);
        break;
      case 4:
        GraphicsUtil.drawStringAligned("\u7d2b\u5b9d\u77f3", originX + 35, originY + 98, 0);
        break;
      default:
    }
    GraphicsUtil.drawStringAligned("\u5408\u6210", GameCanvas.screenWidth / 2, originY + 121, 1); // "合成" craft
    drawSprite(menuImages[11], 4, originX + 88, originY + 141, 0x24, 3);
  }

  // -------------------------------------------------------------------- //
  //  Dialog panel
  // -------------------------------------------------------------------- //

  private void drawSpeech(byte side, int firstLine) {
    originX = (GameCanvas.screenWidth - menuImages[0].getWidth()) / 2;
    originY = GameCanvas.screenHeight - 91;
    if (side == 0) {
      GraphicsUtil.drawImageAligned(menuImages[1], originX + 11, originY - 60, 0); // left pop-up
    } else if (game.gameState.mapId != 23 && game.gameState.mapId != 29 && game.gameState.mapId != 37) {
      GraphicsUtil.drawImageAligned(menuImages[2], originX + 110, originY - 60, 0); // right pop-up
    }
    GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
    GraphicsUtil.setColor(0xffffff);
    for (int i = 0; i < 3; i++) {
      if (firstLine + i < game.gameState.lines.length - 1) {
        GraphicsUtil.drawStringAligned(game.gameState.lines[firstLine + i],
            originX + 16, originY + 9 + i * (game.gameState.lineHeight + 4), 0);
      }
      if (firstLine + i == game.gameState.lines.length - 2) {
        game.gameState.lastLinesShown = true;
      }
    }
    game.gameState.busy = false;
  }

  // -------------------------------------------------------------------- //
  //  Status ledger
  // -------------------------------------------------------------------- //

  private void drawWaypointList() {
    centerOrigin(menuImages[0]);
    GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
    drawSpriteFrame(menuImages[1], 4, originX, originY, 0xa7, 16, 1);
    fillColorRect(0x202020, originX + 33, originY + 6, 100, 7);
    GraphicsUtil.setColor(0x67220f);
    GraphicsUtil.drawLine(originX + 5, originY + 20, originX + 0xa0, originY + 20);
    GraphicsUtil.drawLine(originX + 5, originY + 0x90, originX + 0x8e, originY + 0x90);
    drawSpriteFrame(menuImages[2], 4, originX + 0x29, originY, 0x52, 16, 1);
    drawSprite(menuImages[3], 4, originX + 0x3e, originY + 2, 0x2b, 3);
    GraphicsUtil.setColor(0x5f5f5f);
    GraphicsUtil.fillRoundRect(originX + 11, originY + 0x19, 0x8f, 0x72, 3, 3);
    GraphicsUtil.setColor(0x4b391f);
    GraphicsUtil.fillRoundRect(originX + 18, originY + 28 + game.gameState.cursor[0] * 0x16, 0x81, 0x14, 3, 3);
    for (int i = 0; i < 5; i++) {
      GraphicsUtil.setColor(i == game.gameState.cursor[0] ? 0xffff00 : 0x4b391f);
      // A waypoint row shows its line only when its map's reached flag is exactly 1; otherwise
      // it shows "?".
      String label = game.gameState.reachedMaps[GameState.waypoints[i]] == 1 ? game.gameState.lines[i] : "?";
      GraphicsUtil.drawStringAligned(label, GameCanvas.screenWidth / 2, originY + 31 + i * 0x16, 1);
    }
    drawSprite(menuImages[4], 4, originX + 11, originY + 0x93, 0x24, 2);
    drawSprite(menuImages[4], 4, originX + 0x77, originY + 0x93, 0x24, 3);
  }

  // -------------------------------------------------------------------- //
  //  Progress bar and mini-map
  // -------------------------------------------------------------------- //

  public final void drawMapPanel() {
    GraphicsUtil.setFont(SoundPlayer2.font);
    originX = GameCanvas.screenWidth / 2 - 70;
    originY = GameCanvas.screenHeight / 2 - 84;
    fillColorRect(0xd9cda8, originX, originY, 140, 168);
    GraphicsUtil.setColor(0x5b3710);
    GraphicsUtil.drawRect(originX, originY, 0x8b, 0xa7);
    GraphicsUtil.setColor(0xffffff);
    GraphicsUtil.drawRect(originX + 1, originY + 1, 0x89, 0xa5);
    GraphicsUtil.drawRect(originX + 5, originY + 5, 0x81, 0x11);
    fillColorRect(0xeee6c9, originX + 6, originY + 6, 0x80, 16);
    GraphicsUtil.setColor(0x5b3750);
    GraphicsUtil.drawStringAligned(game.gameState.message, originX + 70, originY + 8, 1);
    fillColorRect(0x825d34, originX + 5, originY + 0x93, 0x82, 18);
    GraphicsUtil.setColor(0xeee6c9);
    GraphicsUtil.drawRect(originX + 5, originY + 0x93, 0x81, 0x11);
    GraphicsUtil.setColor(0xffffff);
    GraphicsUtil.drawStringAligned("\u8fdb\u5c55", originX + 8, originY + 0x95, 4); // "进展" progress
    fillColorRect(0xd9cda8, originX + 45, originY + 0x95, 88, 14);
    fillColorRect(0, originX + 47, originY + 0x99, 61, 6);
    drawColorLine(0x403f3f, originX + 48, originY + 0x9a, originX + 106, originY + 0x9a);
    drawColorLine(0xbdb9b9, originX + 48, originY + 155, originX + 106, originY + 155);
    drawColorLine(0x403f3f, originX + 48, originY + 156, originX + 106, originY + 156);
    drawSpriteFrame(menuImages[0], 4, originX + 0x7c, originY + 0x98, 28, 7, 1);
    int completion = 0;
    for (int i = 0; i < 38; i++) {
      if (game.gameState.reachedMaps[i] == 1) {
        completion++;
      }
    }
    if (game.gameState.chapter != 0) {
      if (game.gameState.chapterStage > 1) {
        completion += game.gameState.chapter * 2;
      } else {
        // While chapterStage is 1 or less, the current chapter is not yet counted. Chapter 3 then adds 4
        // instead of 6.
        completion += (game.gameState.chapter - 1) * 2;
      }
    }
    for (int i = 0; i < 4; i++) {
      if (game.gameState.sideQuestStates[i] == 2) {
        completion += 5;
      }
    }
    GraphicsUtil.setClip(originX + 48, originY + 0x9a, percentOf(100, completion, menuImages[1].getWidth()), menuImages[1].getHeight());
    GraphicsUtil.drawImageAligned(menuImages[1], originX + 48, originY + 0x9a, 4);
    GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    drawNumber(hudImages[6], completion, originX + 110, originY + 0x98, 4, 6, 7, 0);
    if (game.gameState.mapId == 30 || game.gameState.mapId <= 10 || game.gameState.mapId >= 38) {
      // Centres the mini-map on the panel: the map is (mapCols - 2) tiles wide, and each tile is 2
      // pixels.
      int sx = originX + 74 - game.gameState.mapCols - 2;
      int sy = originY + 90 - game.gameState.mapRows - 2;
      GraphicsUtil.setColor(0xff);
      GraphicsUtil.drawRect(sx - 1, sy - 1, (game.gameState.mapCols - 2) * 2 + 1, (game.gameState.mapRows - 2) * 2 + 1);
      // Only interior tiles are drawn, hence the +1 on both indices. collision is indexed by row,
      // then column.
      for (int row = 0; row < game.gameState.mapRows - 2; row++) {
        for (int col = 0; col < game.gameState.mapCols - 2; col++) {
          int dotColor = 0;
          if (game.gameState.collision[row + 1][col + 1] == 1 || game.gameState.collision[row + 1][col + 1] == 2) {
            dotColor = 0x663300;
          } else if (game.gameState.collision[row + 1][col + 1] >= 10 && game.gameState.collision[row + 1][col + 1] <= 14) {
            dotColor = 0xffcc00;
          } else if (game.gameState.collision[row + 1][col + 1] >= GameState.EXIT) {
            dotColor = 0x00ff33;
          }
          if (dotColor != 0) {
            drawDot(dotColor, sx + col * 2, sy + row * 2);
          }
        }
      }
    } else {
      GraphicsUtil.setColor(0xff0000);
      GraphicsUtil.drawStringAligned("\u65e0", GameCanvas.screenWidth / 2, originY + 80, 1); // "无" none
    }
  }

  /** Blinks the player marker on the mini-map. */
  private void drawMapMarker() {
    if (game.gameState.mapId != 30 && game.gameState.mapId > 10 && game.gameState.mapId < 38) {
      return;
    }
    int sx = originX + 74 - game.gameState.mapCols - 2;
    int sy = originY + 90 - game.gameState.mapRows - 2;
    // The player tile is the camera offset plus the pixel position divided by 16. For example,
    // playerX + shakeX = 40 gives tileX + 2.
    int px = game.gameState.tileX + (game.gameState.playerX + shakeX) / 16;
    int py = game.gameState.tileY + (game.gameState.playerY + shakeY) / 16;
    GraphicsUtil.setColor(animFrame == 0 ? 0xff0000 : 0xd9cda8);
    GraphicsUtil.fillRect(sx + px * 2, sy + py * 2, 2, 2);
    animFrame++;
    if (animFrame == 2) {
      animFrame = 0;
    }
  }

  private static void drawDot(int color, int dx, int dy) {
    GraphicsUtil.setColor(color);
    GraphicsUtil.fillRect(dx, dy, 2, 2);
  }

    private void drawPauseMenu(byte row) {
        centerOrigin(this.menuImages[2]);
        GraphicsUtil.drawImageAligned(this.menuImages[2], originX, originY, 0);
        // only the selected row of the highlight image is shown
        GraphicsUtil.setClip(this.originX, this.originY + row * ROW_STEP, this.menuImages[3].getWidth(), ROW_STEP);
        GraphicsUtil.drawImageAligned(this.menuImages[3], originX, originY, 0);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

   private void drawSavePage(byte[] frames) {
      centerOrigin(this.menuImages[0]);
      GraphicsUtil.drawImageAligned(this.menuImages[0], originX, originY, 0);
      switch(this.game.gameState.selection[0]) {
      case 0:
         drawSlotPage(frames);
         return;
      case 1:
         drawQuestionPage(frames);
         return;
      case 2:
          drawInfoPage(frames);
          break;
      default:
          break;
      }
   }

    private void drawSlotPage(byte[] frames) {
        drawSpriteFrame(this.menuImages[3], 4, this.originX + 40, this.originY + 42, 5, 7, 0);
        drawSpriteFrame(this.menuImages[3], 4, this.originX + 120, this.originY + 42, 5, 7, 1);
        drawSpriteFrame(this.menuImages[2], 4, this.originX + 58, this.originY + 39, 52, 10, frames[0]);
        drawColorLine(13613192, this.originX + 25, this.originY + 55, this.originX + 138, this.originY + 55);
        drawColorLine(13613192, this.originX + 25, this.originY + 142, this.originX + 138, this.originY + 142);
        GraphicsUtil.setColor(6170371);
        if (this.game.gameState.slotUsed) {
            for (int i = 0; i < 4; i++) {
                GraphicsUtil.drawStringAligned(this.game.gameState.textLines[i], this.originX + 83, this.originY + 64 + i * 19, 1);
            }
        } else {
            GraphicsUtil.drawStringAligned("未使用", this.originX + 83, this.originY + 90, 1);
        }
        if (this.game.screenMode != 33) {
            drawSprite(this.menuImages[4], 4, this.originX + 106, this.originY + 148, 36, 3);
        }
        drawSprite(this.menuImages[4], 4, this.originX + 25, this.originY + 148, 36, 2);
    }

    private void drawQuestionPage(byte[] frames) {
        drawSpriteFrame(this.menuImages[2], 4, this.originX + 58, this.originY + 39, 52, 10, frames[0]);
        drawColorLine(13613192, this.originX + 25, this.originY + 55, this.originX + 138, this.originY + 55);
        drawColorLine(13613192, this.originX + 25, this.originY + 142, this.originX + 138, this.originY + 142);
        drawTextLines(6170371, 0, this.originX + 35, this.originY + 70, 5);
        drawSprite(this.menuImages[3], 4, this.originX + 63, this.originY + 150, 5, 0);
        drawSprite(this.menuImages[3], 4, this.originX + 99, this.originY + 150, 5, 1);
        drawSprite(this.menuImages[4], 4, this.originX + 72, this.originY + 149, 36, frames[1]);
    }

    private void drawInfoPage(byte[] frames) {
        drawSpriteFrame(this.menuImages[2], 4, this.originX + 58, this.originY + 39, 52, 10, frames[0]);
        drawColorLine(13613192, this.originX + 25, this.originY + 55, this.originX + 138, this.originY + 55);
        drawColorLine(13613192, this.originX + 25, this.originY + 142, this.originX + 138, this.originY + 142);
        drawTextLines(6170371, 0, this.originX + 35, this.originY + 70, 5);
    }

    private void drawLoadPage(byte[] frames) {
        centerOrigin(this.menuImages[0]);
        GraphicsUtil.drawImageAligned(this.menuImages[0], originX, originY, 0);
        // Same as drawSavePage but without the info page, so selection 2 shows only the background.
        switch (this.game.gameState.selection[0]) {
            case 0:
                drawSlotPage(frames);
                return;
            case 1:
                drawQuestionPage(frames);
                break;
            default:
                break;
        }
    }

   private void drawPauseHelpPage(int page) {
      centerOrigin(this.menuImages[0]);
      GraphicsUtil.drawImageAligned(this.menuImages[0], originX, originY, 0);
      GraphicsUtil.setColor(13613192);
      GraphicsUtil.drawLine(originX + 25, originY + 142, originX + 138, originY + 142);
      drawTextLines(6170371, 0, originX + 35, originY + 60, 5);
      drawSprite(this.menuImages[1], 4, originX + 63, originY + 150, 5, 0);
      drawSprite(this.menuImages[1], 4, originX + 99, originY + 150, 5, 1);
      drawSprite(this.menuImages[2], 4, originX + 72, originY + 149, 36, this.game.gameState.counters[0]);
   }

   private void drawGameOver() {
        fillColorRect(0, 0, 0, GameCanvas.screenWidth, this.game.getHeight());
        GraphicsUtil.drawImageAligned(this.menuImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 25, 3);
        GraphicsUtil.drawImageAligned(this.menuImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10, 3);
        // menuImages[0] is drawn last so it lies over the other two.
        GraphicsUtil.drawImageAligned(this.menuImages[0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 30, 3);
    }

    private void drawEnding() {
        fillColorRect(0, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int left = GameCanvas.screenWidth / 2 - this.menuImages[0].getWidth() / 2;
        GraphicsUtil.drawImageAligned(this.menuImages[0], left, 10, 4);
        // The hero's picture is clipped to a 170x100 window at the panel's top-left. An endingHero
        // outside 0 to 2 draws no picture.
        GraphicsUtil.setClip(left, 10, 170, 100);
        // its place depends on the hero
        if (this.game.gameState.endingHero == 0) {
            GraphicsUtil.drawImageAligned(this.menuImages[1], left + 19, -4, 4);
        } else if (this.game.gameState.endingHero == 1) {
            GraphicsUtil.drawImageAligned(this.menuImages[1], left + 102, 35, 4);
        } else if (this.game.gameState.endingHero == 2) {
            GraphicsUtil.drawImageAligned(this.menuImages[1], left + 19, 34, 4);
        }
        GraphicsUtil.setClip(0, 20 + this.menuImages[0].getHeight(), GameCanvas.screenWidth, this.game.gameState.scrollHeight);
        // Text starts three blank line-heights (lineHeight + 8 each) below the band top and moves
        // up as barFrame[0] grows. A 60-tall header, lineHeight 12 and offset 0 give y 140.
        // The y below the last line is kept in textEndY.
        this.game.gameState.textEndY = this.game.sound.drawLines(painter, 16777215, this.game.gameState.textLines, 20,
                20 + this.menuImages[0].getHeight() + (this.game.gameState.lineHeight + 8) * 3 - this.game.gameState.barFrame[0],
                this.game.gameState.textLines.length, 8);
        GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void drawForcedSavePage(byte[] frames) {
        centerOrigin(this.menuImages[0]);
        GraphicsUtil.drawImageAligned(this.menuImages[0], originX, originY, 0);
        switch (this.game.gameState.selection[0]) {
            case 0:
                drawTextLines(6170371, 0, originX + 35, originY + 40, 5);
                drawSprite(this.menuImages[4], 4, originX + 25, originY + 148, 36, 2);
                return;
            case 1:
                drawSlotPage(frames);
                return;
            case 2:
                drawQuestionPage(frames);
                return;
            case 3:
                drawInfoPage(frames);
                break;
            default:
                break;
        }
    }

    public final void loadBanner() {
        loadImageSequence(this.bannerImages, 0, 1, "b_", 4);
    }

    public final void releaseBanner() {
        // After this, drawBannerMessage needs loadBanner again before it can draw the banner.
        this.bannerImages[0] = null;
    }

    private void drawBannerMessage() {
        if (this.game.gameState.messageType == 12 || this.game.gameState.messageType == 13) {
            drawWorld();
        }
        GraphicsUtil.drawImageAligned(this.bannerImages[0], GameCanvas.screenWidth / 2, GameCanvas.usableHeight - GameCanvas.usableHeight / 3, 3);
        setMessageColor();
        GraphicsUtil.drawStringAligned(this.game.gameState.message, GameCanvas.screenWidth / 2, GameCanvas.usableHeight - GameCanvas.usableHeight / 3 - 6, 1);
    }

    private void setMessageColor() {
        int color;
        switch (this.game.gameState.messageType) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
                color = 16711680;
                break;
            case 3:
            case 10:
            case 13:
                color = 3407667;
                break;
            default:
                return;
        }
        GraphicsUtil.setColor(color);
    }

    private void drawMoreFunPage() {
        centerOrigin(this.menuImages[0]);
        GraphicsUtil.drawImageAligned(this.menuImages[0], originX, originY, 0);
        for (int i = 0; i < 2; i++) {
            GraphicsUtil.setColor(i == this.game.gameState.counters[0] ? 6170371 : 11703403);
            GraphicsUtil.drawStringAligned(this.game.gameState.textLines[i], GameCanvas.screenWidth / 2, originY + 60 + i * 40, 1);
        }
        drawColorLine(13613192, originX + 25, originY + 142, originX + 139, originY + 142);
        drawSpriteFrame(this.menuImages[4], 4, originX + 25, originY + 148, 36, 10, 2);
        drawSpriteFrame(this.menuImages[4], 4, originX + 106, originY + 148, 36, 10, 3);
    }

    private void drawErrorPage(int kind) {
        centerOrigin(this.menuImages[0]);
        GraphicsUtil.drawImageAligned(this.menuImages[0], originX, originY, 0);
        drawColorLine(13613192, originX + 25, originY + 142, originX + 139, originY + 142);
        GraphicsUtil.setColor(6170371);
        Image image;
        int anchor;
        int x;
        int y;
        int frameWidth;
        int frameHeight;
        byte frame;
        if (kind == 0) {
            Image titleImage;
            int titleAnchor;
            int titleX;
            int titleY;
            int titleWidth;
            int titleHeight;
            int titleFrame;
            if (this.game.gameState.scrollHeight == 0) {
                titleImage = this.menuImages[1];
                titleAnchor = 4;
                titleX = originX + 57;
                titleY = originY + 6;
                titleWidth = 53;
                titleHeight = 14;
                titleFrame = 13;
            } else {
                titleImage = this.menuImages[1];
                titleAnchor = 4;
                titleX = originX + 57;
                titleY = originY + 6;
                titleWidth = 53;
                titleHeight = 14;
                titleFrame = 14;
            }
            drawSpriteFrame(titleImage, titleAnchor, titleX, titleY, titleWidth, titleHeight, titleFrame);
            GraphicsUtil.drawStringAligned("连接失败!!", GameCanvas.screenWidth / 2, originY + 78, 33);
            GraphicsUtil.drawStringAligned("ERROR", GameCanvas.screenWidth / 2, originY + 99, 33);
            GraphicsUtil.drawStringAligned("ERROR", GameCanvas.screenWidth / 2, originY + 119, 33);
            drawSpriteFrame(this.menuImages[3], 4, originX + 63, originY + 150, 5, 7, 0);
            drawSpriteFrame(this.menuImages[3], 4, originX + 99, originY + 150, 5, 7, 1);
            image = this.menuImages[4];
            anchor = 4;
            x = originX + 72;
            y = originY + 149;
            frameWidth = 36;
            frameHeight = 10;
            frame = this.game.gameState.counters[0];
        } else {
            drawSpriteFrame(this.menuImages[1], 4, originX + 57, originY + 6, 53, 14, 13);
            GraphicsUtil.drawStringAligned("ERROR", GameCanvas.screenWidth / 2, originY + 90, 33);
            GraphicsUtil.drawStringAligned("ERROR", GameCanvas.screenWidth / 2, originY + 105, 33);
            image = this.menuImages[4];
            anchor = 4;
            x = originX + 106;
            y = originY + 148;
            frameWidth = 36;
            frameHeight = 10;
            frame = 3;
        }
        drawSpriteFrame(image, anchor, x, y, frameWidth, frameHeight, frame);
    }

    private void loadImageSequence(Image[] images, int from, int to, String prefix, int number) {
        for (int index = from; index < to; index++) {
            try {
                String path;
                if ((path = new StringBuffer().append("/dat/").append(prefix).append(number).toString()).equals("/dat/b_3")) {
                    path = "/dat/b_3_S";
                }
                if (path.equals("/dat/title_0")) {
                    path = "/dat/title_0_S";
                }
                images[index] = loadImage(new StringBuffer().append(path).append(imageExtension).toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            number++;
        }
    }

    private static void fillColorRect(int color, int x, int y, int width, int height) {
        GraphicsUtil.setColor(color);
        GraphicsUtil.fillRect(x, y, width, height);
    }

    private static void drawRoundBox(int style, int color, int x, int y, int width, int height, int arc) {
        GraphicsUtil.setColor(color);
        if (style == 0) {
            GraphicsUtil.drawRoundRect(x, y, width, height, arc, arc);
            return;
        }
        GraphicsUtil.fillRoundRect(x, y, width, height, arc, arc);
    }

    private static void drawColorLine(int color, int x1, int y1, int x2, int y2) {
        GraphicsUtil.setColor(color);
        GraphicsUtil.drawLine(x1, y1, x2, y2);
    }

    private void centerOrigin(Image image) {
        originX = (GameCanvas.screenWidth - image.getWidth()) / 2;
        originY = (GameCanvas.screenHeight - image.getHeight()) / 2;
    }

    private static void drawSmallText(String text, int color, int x, int y, int anchor) {
        GraphicsUtil.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        GraphicsUtil.setColor(color);
        GraphicsUtil.drawStringAligned(text, x, y, anchor);
        GraphicsUtil.setFont(SoundPlayer2.font);
    }

    private void drawTextLines(int color, int source, int x, int y, int spacing) {
        if (source == 0) {
            this.game.sound.drawLines(painter, color, this.game.gameState.textLines, x, y, this.game.gameState.textLines.length, spacing);
            return;
        }
        this.game.sound.drawLines(painter, color, this.game.gameState.altLines, x, y, this.game.gameState.altLines.length, spacing);
    }

    private void drawSprite(Image image, int anchor, int x, int y, int frameWidth, int frame) {
        drawSpriteFrame(image, anchor, x, y, frameWidth, image.getHeight(), frame);
    }

    // Draws one frame of a sprite sheet by clipping to the frame's area.
    private static void drawSpriteFrame(Image image, int anchor, int x, int y, int frameWidth, int frameHeight, int frame) {
        int columns = image.getWidth() / frameWidth;
        int srcX = frame % columns * frameWidth;
        int srcY = frame / columns * frameHeight;
        int clipX = 0;
        int clipY = 0;
        int clipWidth = frameWidth;
        int clipHeight = frameHeight;
        placement: {
            int baseY;
            int shiftY;
            if (anchor == 4) {
                clipX = x;
                if (x < 0) {
                    clipWidth += clipX;
                    clipX = 0;
                }
                clipY = y;
                if (y < 0) {
                    clipHeight += clipY;
                    clipY = 0;
                }
                x -= srcX;
                baseY = y;
                shiftY = srcY;
            } else if (anchor == 33) {
                if ((clipX = x - frameWidth / 2) < 0) {
                    clipWidth += clipX;
                    clipX = 0;
                }
                if ((clipY = y - frameHeight) < 0) {
                    clipHeight += clipY;
                    clipY = 0;
                }
                x = x - srcX - frameWidth / 2;
                baseY = y - srcY;
                shiftY = frameHeight;
            } else if (anchor == 1) {
                if ((clipX = x - frameWidth / 2) < 0) {
                    clipWidth += clipX;
                    clipX = 0;
                }
                clipY = y;
                if (y < 0) {
                    clipHeight += clipY;
                    clipY = 0;
                }
                x = x - srcX - frameWidth / 2;
                baseY = y;
                shiftY = srcY;
            } else if (anchor == 8) {
                if ((clipX = x - frameWidth) < 0) {
                    clipWidth += clipX;
                    clipX = 0;
                }
                clipY = y;
                if (y < 0) {
                    clipHeight += clipY;
                    clipY = 0;
                }
                x = x - srcX - frameWidth;
                baseY = y;
                shiftY = srcY;
            } else if (anchor == 36) {
                clipX = x;
                if (x < 0) {
                    clipWidth += clipX;
                    clipX = 0;
                }
                if ((clipY = y - frameHeight) < 0) {
                    clipHeight += clipY;
                    clipY = 0;
                }
                x -= srcX;
                baseY = y - srcY;
                shiftY = frameHeight;
            } else {
                int baseX;
                int shiftX;
                if (anchor == 6) {
                    clipX = x;
                    if (x < 0) {
                        clipWidth += clipX;
                        clipX = 0;
                    }
                    if ((clipY = y - frameHeight / 2) < 0) {
                        clipHeight += clipY;
                        clipY = 0;
                    }
                    baseX = x;
                    shiftX = srcX;
                } else if (anchor == 10) {
                    if ((clipX = x - frameWidth) < 0) {
                        clipWidth += clipX;
                        clipX = 0;
                    }
                    if ((clipY = y - frameHeight / 2) < 0) {
                        clipHeight += clipY;
                        clipY = 0;
                    }
                    baseX = x - srcX;
                    shiftX = frameWidth;
                } else {
                    if (anchor != 3) {
                        break placement;
                    }
                    if ((clipX = x - frameWidth / 2) < 0) {
                        clipWidth += clipX;
                        clipX = 0;
                    }
                    if ((clipY = y - frameHeight / 2) < 0) {
                        clipHeight += clipY;
                        clipY = 0;
                    }
                    baseX = x - srcX;
                    shiftX = frameWidth / 2;
                }
                x = baseX - shiftX;
                baseY = y - srcY;
                shiftY = frameHeight / 2;
            }
            y = baseY - shiftY;
        }
        if (clipX <= GameCanvas.screenWidth && clipY <= GameCanvas.screenHeight && clipWidth >= 0 && clipHeight >= 0) {
            // GraphicsUtil's clip is shared state, so it is put back to the full screen right after the
            // frame is drawn.
            GraphicsUtil.setClip(clipX, clipY, clipWidth, clipHeight);
            GraphicsUtil.drawImageAligned(image, x, y, 4);
            GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    // Draws a number of up to three digits; align 0 keeps a fixed three-digit slot, else centres on x.
    private void drawNumber(Image image, int value, int x, int y, int step, int digitWidth, int digitHeight, int align) {
        Image target;
        int anchor;
        int drawX;
        int drawY;
        int width;
        int height;
        int digit;
        if (align == 0) {
            if (value >= 100) {
                drawSpriteFrame(image, 4, x, y, digitWidth, digitHeight, value / 100);
                drawSpriteFrame(image, 4, x + step, y, digitWidth, digitHeight, value / 10 % 10);
                target = image;
                anchor = 4;
                drawX = x + step * 2;
                drawY = y;
                width = digitWidth;
                height = digitHeight;
                digit = value % 10;
                drawSpriteFrame(target, anchor, drawX, drawY, width, height, digit);
                return;
            }
            if (value >= 10 && value < 100) {
                drawSpriteFrame(image, 4, x + step, y, digitWidth, digitHeight, value / 10);
                target = image;
                anchor = 4;
                drawX = x + step * 2;
                drawY = y;
                width = digitWidth;
                height = digitHeight;
                digit = value % 10;
                drawSpriteFrame(target, anchor, drawX, drawY, width, height, digit);
                return;
            }
            target = image;
            anchor = 4;
            drawX = x + step * 2;
        } else {
            if (value >= 100) {
                drawSpriteFrame(image, 4, x - digitWidth * 3 / 2, y, digitWidth, digitHeight, value / 100);
                drawSpriteFrame(image, 4, x - digitWidth / 2, y, digitWidth, digitHeight, value / 10 % 10);
                target = image;
                anchor = 4;
                drawX = x + digitWidth / 2;
                drawY = y;
                width = digitWidth;
                height = digitHeight;
                digit = value % 10;
                drawSpriteFrame(target, anchor, drawX, drawY, width, height, digit);
                return;
            }
            if (value >= 10 && value < 100) {
                drawSpriteFrame(image, 4, x - digitWidth, y, digitWidth, digitHeight, value / 10);
                target = image;
                anchor = 4;
                drawX = x;
                drawY = y;
                width = digitWidth;
                height = digitHeight;
                digit = value % 10;
                drawSpriteFrame(target, anchor, drawX, drawY, width, height, digit);
                return;
            }
            target = image;
            anchor = 4;
            drawX = x - digitWidth / 2;
        }
        drawY = y;
        width = digitWidth;
        height = digitHeight;
        digit = value;
        drawSpriteFrame(target, anchor, drawX, drawY, width, height, digit);
    }

    private static int percentOf(int total, int part, int length) {
        int percent = part * 100 / total * 100;
        return percent / 100 * length / 100;
    }

    // Picks a colour from the number of positive values (of the first five) of the item.
    private static void setGradeColor(LevelData[] items, int index) {
        int filled = 0;
        for (int i = 0; i < 5; i++) {
            // values needs at least five entries. An item with no positive value leaves the current
            // colour unchanged.
            if (items[index].values[i] > 0) {
                filled++;
            }
        }
        int color;
        switch (filled) {
            case 1:
                color = 5977872;
                break;
            case 2:
                color = 65280;
                break;
            case 3:
                color = 13311;
                break;
            case 4:
                color = 16711680;
                break;
            case 5:
                color = 13075968;
                break;
            default:
                return;
        }
        GraphicsUtil.setColor(color);
    }

    // Splits text into lines that fit the given width, breaking at '\n' too.
    public static String[] wrapText(String text, Font font, int maxWidth) {
        String[] result = null;
        if (text != null) {
            Vector vector = new Vector();
            int next;
            for (int start = 0; start < text.length(); start = next) {
                int width = 0;
                int end = 0;
                next = 0;
                int pos;
                for (pos = start; pos < text.length(); pos++) {
                    char ch;
                    if ((ch = text.charAt(pos)) == '\n') {
                        end = pos;
                        next = pos + 1;
                        break;
                    }
                    if ((width += font.charWidth(ch)) > maxWidth) {
                        end = pos;
                        next = pos;
                        break;
                    }
                }
                if (pos == text.length()) {
                    end = pos;
                    next = pos;
                }
                vector.addElement(text.substring(start, end));
            }
            result = new String[vector.size()];
            for (int i = 0; i < vector.size(); i++) {
                result[i] = ((String) vector.elementAt(i)).trim();
            }
        }
        return result;
    }

    // Loads an image resource whose first ten bytes are inverted.
    public static Image loadImage(String path) {
        Image image = null;
        try {
            InputStream resourceAsStream = new Object().getClass().getResourceAsStream(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int read;
            while ((read = resourceAsStream.read()) != -1) {
                stream.write(read);
            }
            byte[] bytes = stream.toByteArray();
            for (int i = 0; i < 10; i++) {
                bytes[i] ^= 0xff;
            }
            image = Image.createImage(bytes, 0, bytes.length);
            resourceAsStream.close();
            stream.close();
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("Error getImg ").append(path).toString());
            e1.printStackTrace();
        }
        return image;
    }
}
