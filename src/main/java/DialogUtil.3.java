import javax.microedition.lcdui.Image;

/**
 * Holds the hero sprite tables and image slots, and draws the hero and its overlays. Image slots
 * are loaded and released per job and per skill to keep only the needed images in memory.
 */
public final class DialogUtil implements TextResources {

  public static GraphicsUtil painter;
  /**
   * Eight {dx, dy} effect offsets, read at row n2 + attackStage*4: attack stage 0 uses rows 0-3
   * and stage 1 uses rows 4-7. For example, n2=3 at stage 1 reads row 7, {-2, -30}.
   */
  public byte[][] evadeTable = {
    { 1, -45 }, { -11, -37 }, { -13, -36 }, { 0, -37 },
    { 1, -35 }, { -15, -30 }, { -14, -32 }, { -2, -30 }
  };
  public byte[][] frameOffsetsA = {
    { 6, -50 }, { -15, -41 }, { -22, -35 }, { -7, -44 },
    { -17, -47 }, { -9, -44 }, { -16, -48 }, { -7, -43 }
  };
  public byte[][] frameOffsetsB = {
    { -17, -33 }, { -18, -29 }, { -16, -33 }, { -19, -28 },
    { -13, -43 }, { -11, -44 }, { -14, -41 }, { -10, -42 }
  };
  public int offsetX;
  public int offsetY;
  public GameCanvas game;
  public static String dataExtension = ".dat";
  /**
   * Rows 0-3 have four frame columns and rows 4-11 only three, so a column of 3 is valid only for
   * rows 0-3. Action mode 5 reads row n+4 (jobs 0 and 1) or n+8 (other jobs), so n there must stay
   * within 0-3.
   */
  public byte[][] frameTable = { { 1, 0, 2, 0 }, { 4, 3, 5, 3 }, { 7, 6, 8, 6 },
    { 10, 9, 11, 9 }, { 12, 13, 13 }, { 14, 15, 15 },
    { 16, 17, 17 }, { 18, 19, 19 },
    { 20, 21, 21 }, { 22, 23, 23 }, { 24, 25, 25 }, { 26, 27, 27 }
  };
  public Image cursorImage;
  public Image[] extraImages;
  public Image[] buttonImages;
  public Image[] menuImages;
  public Image[] effectImages;
  public Image[] iconImages;
  public Image[] itemImages;
  public Image[] frameImages;
  public Image[] panelImages;
  public Image[] contentImages;
  public Image background;
  public Image background2;


    // Draws the hero for the current action state, then its item, timer and phase overlays.
private void drawJobCharacter(int jobarraycircle, int n, int n2, int n3, int n4) {
        // The player and item panels are drawn first so that the hero sprite and the later
        // overlays paint over them.
        if (this.game.mainMenu.playerVisible) {
            this.drawPlayer();
        }
        if (this.game.mainMenu.firstItemPanelShown) {
            this.drawItemPanel(0);
        }
        if (this.game.mainMenu.secondItemPanelShown) {
            this.drawItemPanel(1);
        }
        switch (this.game.mainMenu.actionMode) {
            case 0: {
                if (this.background != null) {
                    this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, n + 32);
                    break;
                }
                break;
            }
            case 1: {
                // -1 stands for "no frame yet" and is shown as the first frame, because frameTable
                // has no negative column.
                if (n2 == -1) {
                    n2 = 0;
                }
                this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, this.frameTable[n][n2]);
                break;
            }
            case 2: {
                if (n2 == -1) {
                    n2 = 0;
                }
                if (jobarraycircle == 0) {
                    if (this.game.mainMenu.attackStage < 2) {
                        this.drawFrame(this.game.mainMenu.frameGroup, n, n2, n3, n4, this.frameOffsetsA, this.game.mainMenu.attackStage);
                        break;
                    }
                    this.drawJobSimple(this.game.mainMenu.frameGroup, n, n2, n3, n4);
                    break;
                }
                if (jobarraycircle == 1) {
                    this.drawFrame(this.game.mainMenu.frameGroup, n, n2, n3, n4, this.frameOffsetsB, this.game.mainMenu.attackStage);
                    break;
                }
                if (jobarraycircle == 2) {
                    this.drawFrame(this.game.mainMenu.frameGroup, n, n2, n3, n4, this.evadeTable, this.game.mainMenu.attackStage);
                    break;
                }
                break;
            }
            case 3: {
                this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, n + 28);
                break;
            }
            case 4: {
                this.drawSkillPose(n, this.game.mainMenu.castFrame, n3, n4);
                break;
            }
            case 5: {
                int[] dset1;
                if (n > 0) {
                    dset1 = new int[]{
                        0, 0, -20, -10, 20, 10,
                        0, 0, -20, -10, 0, 0
                    };
                    // Each group of four in dset1 is {x1, x2, y1, y2} for two trail copies. With
                    // n=1 they sit 20 and 10 px above, with n=2 20 and 10 px right, and with n=3
                    // 20 and 10 px left. Any n above 3 would index past the 12 entries.
                    this.drawSpriteFrame(this.background, 33, n3 + dset1[(n - 1) * 4], n4 + dset1[(n - 1) * 4 + 2], 30, 36, n + 28);
                    this.drawSpriteFrame(this.background, 33, n3 + dset1[(n - 1) * 4 + 1], n4 + dset1[(n - 1) * 4 + 3], 30, 36, n + 28);
                }
                if (!this.game.mainMenu.effectActive) {
                    this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, n + 28);
                } else if (n2 == 2) {
                    if (this.game.mainMenu.jobType != 0 && this.game.mainMenu.jobType != 1) {
                        this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, this.frameTable[n + 8][0]);
                    } else {
                        this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, this.frameTable[n + 4][0]);
                    }
                } else {
                    // Paint order sets the layering. The effect drawn before the body (n==0, and
                    // n==2 for job 2) ends up behind the hero. The effects drawn after it (n 1-3)
                    // cover the hero.
                    if (n == 0) {
                        if (this.game.mainMenu.jobType == 0) {
                            this.drawSpriteFrame(this.buttonImages[5], 4, n3 + 6, n4 - 45, 29, 49, 0);
                        } else {
                            if (this.game.mainMenu.jobType == 1) {
                                this.drawSpriteFrame(this.buttonImages[7], 4, n3 - 20, n4 - 36, 38, 35, 0);
                            } else {
                                this.drawSpriteFrame(this.buttonImages[8], 4, n3 - 18, n4 - 35, 42, 30, 0);
                            }
                        }
                    } else if (n == 2 && this.game.mainMenu.jobType == 2) {
                        this.drawSpriteFrame(this.buttonImages[8], 4, n3 - 19, n4 - 34, 42, 30, 0);
                    }
                    if (this.game.mainMenu.jobType != 0 && this.game.mainMenu.jobType != 1) {
                        this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, this.frameTable[n + 8][1]);
                    } else {
                        this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, this.frameTable[n + 4][1]);
                    }
                    if (n == 1) {
                        if (this.game.mainMenu.jobType == 0) {
                            this.drawSpriteFrame(this.buttonImages[5], 4, n3 - 14, n4 - 34, 29, 49, 1);
                        } else {
                            if (this.game.mainMenu.jobType == 1) {
                                this.drawSpriteFrame(this.buttonImages[7], 4, n3 - 14, n4 - 39, 38, 35, 1);
                            } else {
                                this.drawSpriteFrame(this.buttonImages[8], 4, n3 - 20, n4 - 32, 42, 30, 0);
                            }
                        }
                    } else if (n == 2) {
                        if (this.game.mainMenu.jobType == 0) {
                            this.drawSpriteFrame(this.buttonImages[5], 4, n3 - 21, n4 - 32, 29, 49, 1);
                        } else {
                            if (this.game.mainMenu.jobType == 1) {
                                this.drawSpriteFrame(this.buttonImages[7], 4, n3 - 13, n4 - 37, 38, 35, 0);
                            }
                        }
                    } else if (n == 3) {
                        if (this.game.mainMenu.jobType == 0) {
                            this.drawSpriteFrame(this.buttonImages[5], 4, n3 - 9, n4 - 39, 29, 49, 2);
                        } else {
                            if (this.game.mainMenu.jobType == 1) {
                                this.drawSpriteFrame(this.buttonImages[7], 4, n3 - 21, n4 - 35, 38, 35, 2);
                            } else {
                                this.drawSpriteFrame(this.buttonImages[8], 4, n3 - 23, n4 - 30, 42, 30, 2);
                            }
                        }
                    }
                }
                // For n==0 the two trail copies go 10 and 20 px below, since the n>0 trail above
                // covers only n 1-3.
                if (n == 0) {
                    this.drawSpriteFrame(this.background, 33, n3, n4 + 10, 30, 36, n + 28);
                    this.drawSpriteFrame(this.background, 33, n3, n4 + 20, 30, 36, n + 28);
                    break;
                }
                break;
            }
            case 6: {
                if (n2 < 1) {
                    this.drawSpriteFrame(this.background, 33, n3, n4, 30, 36, n + 32);
                    break;
                }
                // When n2 is 1 or more, mode 6 swaps the body for frame n2-1 of menuImages[0].
                this.drawSpriteFrame(this.menuImages[0], 4, n3 - 16, n4 - 63, 26, 81, n2 - 1);
            }
        }
        if (this.game.mainMenu.equipItemId != 0) {
            this.drawEquipItem(this.game.mainMenu.equipItemId, n3, n4);
        }
        if (this.game.mainMenu.heroItemId != 0) {
            this.drawHeroItem(this.game.mainMenu.heroItemId, this.game.mainMenu.heroItemFrame, n3, n4);
        }
        if (this.game.mainMenu.timerFrame > -1) {
            this.drawTimerEffect(n3, n4);
        }
        if (this.game.mainMenu.phaseCount > 0) {
            this.drawPhase(n3, n4);
        }
        if (this.game.mainMenu.sceneId == 23 || this.game.mainMenu.sceneId == 29 || this.game.mainMenu.sceneId == 37) {
            this.drawSpecial(this.game.mainMenu.specialParam);
        }
    }
    private void drawFrame(int n, int n2, int n3, int n4, int n5, byte[][] dset, int n6) {
        this.drawSpriteFrame(this.background, 33, n4, n5, 30, 36, this.frameTable[n2 + n][n3]);
        // Only frame column 1 carries an effect, so the other columns draw the body alone.
        if (n3 != 1) {
            return;
        }
        int[] dset1 = new int[]{ 33, 42, 36, 38, 22, 33 };
        // The effect is skipped at attack stage 2, and for frame group 8 unless the job is 0.
        // dset1 holds width/height pairs per job: job 0 33x42, job 1 36x38, job 2 22x33.
        if (n6 != 2 && (n != 8 || this.game.mainMenu.jobType == 0)) {
            if (n3 == 1) {
                this.drawJobEffect(dset[n2 + n6 * 4][0], dset[n2 + n6 * 4][1], dset1[this.game.mainMenu.jobType * 2], dset1[this.game.mainMenu.jobType * 2 + 1], n2 + n6 * 4);
            }
            return;
        }
    }
    private void drawJobSimple(int n, int n2, int n3, int n4, int n5) {
        byte[][] dset = new byte[][]{
            { -11, -45 }, { -10, -43 }, { -31, -28 }, { -6, -28 }
        };
        this.drawSpriteFrame(this.background, 33, n4, n5, 30, 36, this.frameTable[n2 + n][n3]);
        if (n3 == 1) {
            // The effect frame n2+8 follows the eight effect frames used by the offset tables.
            this.drawJobEffect(dset[n2][0], dset[n2][1], 33, 42, n2 + 8);
        }
    }
    private void drawJobEffect(int n, int n2, int n3, int n4, int n5) {
        // The effect is placed from the hero position plus the view offset, not from the body
        // coordinates that the caller passes in.
        this.drawSpriteFrame(this.background2, 4, this.game.mainMenu.heroX + n + this.offsetX, this.game.mainMenu.heroY + n2 + this.offsetY, n3, n4, n5);
    }
    public final void loadEffectImages() {
        this.loadImageSequence(this.effectImages, 0, 1, "etc_", 0);
        this.loadImageSequence(this.effectImages, 2, 3, "dNum_", 1);
        this.loadImageSequence(this.effectImages, 3, 4, "Ditem_", 0);
        this.loadImageSequence(this.effectImages, 9, 10, "buff_", 0x06);
        this.loadImageSequence(this.effectImages, 10, 13, "heroState_", 0);
        this.loadImageSequence(this.effectImages, 14, 21, "Deffect_", 0);
        this.loadJobImages();
    }
    public final void loadSkillEffects(int n) {
        // These skills clear slots 0-6 first, so that no earlier skill's images stay loaded beside
        // the new ones.
        if (n == 5 || n == 6 || n == 7 || n == 9) {
            int n1;
            for (n1 = 0; n1 < 7; ++n1) {
                this.buttonImages[n1] = null;
            }
        }
        // This loads the per-job image into slot 0. The skill switch below runs afterwards and can
        // load into slot 0 again.
        if (this.game.mainMenu.jobType == 1) {
            this.loadImageSequence(this.buttonImages, 0, 1, "sEffect1_", 0);
        } else if (this.game.mainMenu.jobType == 2) {
            this.loadImageSequence(this.buttonImages, 0, 1, "sEffect2_", 0);
        }
        switch (n) {
            case 2: {
                this.loadImageSequence(this.buttonImages, 0, 2, "sEffect0_", 0);
                break;
            }
            case 3: {
                this.loadImageSequence(this.buttonImages, 2, 4, "sEffect0_", 2);
                break;
            }
            case 4: {
                this.loadImageSequence(this.buttonImages, 4, 5, "sEffect0_", 4);
                break;
            }
            case 5: {
                this.loadImageSequence(this.buttonImages, 1, 2, "sEffect1_", 1);
                break;
            }
            case 6: {
                this.loadImageSequence(this.buttonImages, 3, 4, "sEffect1_", 3);
                break;
            }
            case 7: {
                this.loadImageSequence(this.buttonImages, 2, 3, "sEffect1_", 2);
                break;
            }
            case 8: {
                this.loadImageSequence(this.buttonImages, 4, 5, "sEffect1_", 4);
                break;
            }
            case 9: {
                this.loadImageSequence(this.buttonImages, 5, 7, "sEffect1_", 5);
                break;
            }
            case 10: {
                this.loadImageSequence(this.buttonImages, 1, 2, "sEffect2_", 1);
                break;
            }
            case 11: {
                this.loadImageSequence(this.buttonImages, 2, 3, "sEffect2_", 2);
                break;
            }
            case 12: {
                this.loadImageSequence(this.buttonImages, 3, 4, "sEffect2_", 3);
                break;
            }
            case 13: {
                this.loadImageSequence(this.buttonImages, 4, 6, "sEffect2_", 4);
                break;
            }
            case 14: {
                this.loadImageSequence(this.buttonImages, 6, 8, "sEffect2_", 6);
            }
        }
    }
    public final void releaseSkillEffects(int n) {
        switch (n) {
            case 2: 
            case 3: 
            case 4: {
                int i;
                for (i = 0; i < 5; ++i) {
                    this.buttonImages[i] = null;
                }
                break;
            }
            case 5: 
            case 6: 
            case 7: 
            // Only slot 0 is cleared for these skills, because they load into slot 0 and one other
            // slot.
            case 9: {
                this.buttonImages[0] = null;
                break;
            }
            case 8: {
                int i;
                for (i = 0; i < 7; ++i) {
                    this.buttonImages[i] = null;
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
                    this.buttonImages[i] = null;
                }
            }
        }
    }
    public final void loadJobImages() {
        // Any exception stops the remaining loads without notice, and those fields stay null. Each
        // image loads only while its slot is null, so repeated calls do not reload.
        try {
            // The slots 5, 7 and 8 match the buttonImages indices that action mode 5 draws for
            // jobs 0, 1 and 2.
            if (this.game.mainMenu.jobType == 0 && this.buttonImages[5] == null) {
                this.loadImageSequence(this.buttonImages, 5, 6, "sEffect0_", 5);
            } else if (this.game.mainMenu.jobType == 1 && this.buttonImages[7] == null) {
                this.loadImageSequence(this.buttonImages, 7, 8, "sEffect1_", 7);
            } else if (this.game.mainMenu.jobType == 2 && this.buttonImages[8] == null) {
                this.loadImageSequence(this.buttonImages, 8, 9, "sEffect2_", 8);
            }
            if (this.background == null) {
                // The file depends on jobType, but an image already present is kept. A job change
                // therefore needs releaseJobImages first, or the old job's sprites stay.
                this.background = DialogUtil.loadImage("/dat/job_" + this.game.mainMenu.jobType + dataExtension);
            }
            if (this.background2 == null) {
                this.background2 = DialogUtil.loadImage("/dat/jobEffect_" + this.game.mainMenu.jobType + dataExtension);
            }
            if (this.game.mainMenu.jobType != 0 && this.cursorImage == null) {
                // Jobs 1 and 2 read jobEffect_3 and jobEffect_4. Job 0 has no cursor image.
                this.cursorImage = DialogUtil.loadImage("/dat/jobEffect_" + (this.game.mainMenu.jobType + 2) + dataExtension);
            }
        } catch (Exception exception) {
        }
    }
    public final void reloadTelImage() {
        this.menuImages[1] = null;
        this.loadImageSequence(this.menuImages, 0, 1, "tel_", 0);
    }
    public final void releaseJobImages(int n) {
        // The body sprite is kept in scenes 0 and 38, or when n is 1. Everything else here is
        // always released.
        if (this.game.mainMenu.sceneId != 0 && this.game.mainMenu.sceneId != 38 && n != 1) {
            this.background = null;
        }
        if (this.game.mainMenu.jobType == 0) {
            this.buttonImages[5] = null;
        } else if (this.game.mainMenu.jobType == 1) {
            this.buttonImages[7] = null;
        } else if (this.game.mainMenu.jobType == 2) {
            this.buttonImages[8] = null;
        }
        this.background2 = null;
        this.cursorImage = null;
        // The collect, yield and short sleep give the VM a chance to reclaim the dropped images
        // before the next loads.
        System.gc();
        Thread.yield();
        try {
            Thread.sleep(1L);
        } catch (Exception exception) {
        }
    }
    public final void loadBuffImage(int n) {
        // Slots 4-8 are cleared and then one buff is loaded into slot n+3. For n from 1 to 5 this
        // leaves a single buff image loaded; for example, n=2 fills slot 5.
        for (int i = 4; i < 9; ++i) {
            this.effectImages[i] = null;
        }
        this.loadImageSequence(this.effectImages, n + 3, n + 4, "buff_", n);
    }
    public final void loadLevelUpImage() {
        if (this.effectImages[13] != null) {
            this.effectImages[13] = null;
        }
        this.loadImageSequence(this.effectImages, 13, 14, "lvup_", 0);
    }
    private void clearImages() {
        for (int i = 0; i < 21; ++i) {
            this.effectImages[i] = null;
        }
        for (int i = 0; i < 9; ++i) {
            this.buttonImages[i] = null;
        }
    }

    private void drawEquipItem(int n, int n2, int n3) {
        byte[][] dset = new byte[][]{
            { 22, 24, 28, 26, 28 }, { 17, 35, 31, 24, 13 }
        };
        // Item ids 1-5 map to effectImages 4-8, the buff slots, using width dset[0][n-1] and
        // height dset[1][n-1]. For example, id 2 draws slot 5 at 24x35.
        this.drawSpriteFrame(this.effectImages[n + 3], 33, n2, n3 + 2, dset[0][n - 1], dset[1][n - 1], this.game.mainMenu.equipFrame);
    }
    private void drawHeroItem(int n, int n2, int n3, int n4) {
        byte[][] dset = new byte[][]{
            { 12, 12 }, { 20, 10 }, { 12, 11 }
        };
        // Item ids 1-3 map to effectImages 10-12, drawn 31 px above the hero. For example, id 1 is
        // 12x12.
        this.drawSpriteFrame(this.effectImages[n + 9], 33, n3, n4 - 31, dset[n - 1][0], dset[n - 1][1], n2);
    }

    private void drawTimerEffect(int n, int n2) {
        // timerFrame counts down once per draw, and drawing runs while it is above -1. A start
        // value of k therefore shows frames k down to 0, which is k+1 draws.
        this.drawSpriteFrame(this.effectImages[14], 3, n, n2 - 21, 21, 23, this.game.mainMenu.timerFrame);
        MainMenu mainMenu = this.game.mainMenu;
        mainMenu.timerFrame--;
    }
}
