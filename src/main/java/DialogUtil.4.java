import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class DialogUtil implements TextResources {
    public int offsetX;
    public int offsetY;
    private int buttonIndex;
    public GameCanvas game;
    public static GraphicsUtil painter;
    public static String dataExtension = ".dat";
    public Image[] buttonImages;
    public Image[] frameImages;
    public Image[] extraImages;
    public Image[] iconImages;
    public Image[] effectImages;
    public Image[] menuImages;
    public Image[] itemImages;
    public Image[] itemImages2;
    public Image[] panelImages;
    public Image background;
    public Image cursorImage;

    // Shows the hit effect and damage number above an actor while its timer runs, then applies the damage.
    private void drawStatusEffect(BattleState data, int type, byte[] heightArray) {
        if (data.damageTimer > -1) {
            // buttonIndex is one field shared by every actor drawn here. It only takes a new value
            // on the tick where the timer is 2.
            if (data.damageTimer == 2) {
                this.buttonIndex = data.pendingDamage;
            }
            int baseY = data.lastHealing - heightArray[data.luckBonus];
            if (this.buttonIndex > 0) {
                if (data.damageTimer > 0) {
                    this.drawSpriteFrame(this.effectImages[this.game.mainMenu.hitEffectIndex], 3, data.lastDamage, baseY + heightArray[data.luckBonus] / 3, 25, 25, data.damageTimer - 1);
                }
                if (this.game.mainMenu.showCritical) {
                    GraphicsUtil.drawImageAligned(this.effectImages[19], data.lastDamage, baseY - 28 + data.damageTimer * 7, 1);
                }
                // The number rises as the timer counts down. Timer 2 draws it at baseY - 5, and
                // timer 0 draws it at baseY - 19.
                this.drawNumber(this.effectImages[2], this.buttonIndex, data.lastDamage, baseY - 19 + data.damageTimer * 7, 0, 8, 9, 1);
            } else {
                Image image;
                int x;
                int y;
                int lift;
                // A zero or negative amount shows image 20 instead of a number. It sits 10px up
                // and drops to 3px on the last tick.
                if (data.damageTimer == 1) {
                    image = this.effectImages[20];
                    x = data.lastDamage;
                    y = baseY;
                    lift = 3;
                } else {
                    image = this.effectImages[20];
                    x = data.lastDamage;
                    y = baseY;
                    lift = 10;
                }
                GraphicsUtil.drawImageAligned(image, x, y - lift, 1);
            }
            // The checks below read data.damageTimer, so they see this decrement only when data is
            // heroes[type] itself.
            --this.game.mainMenu.heroes[type].damageTimer;
            // Damage lands when the timer reaches 0 and returns early. The critical flag is only
            // cleared on the following call, when the timer drops to -1.
            if (data.damageTimer == 0) {
                this.game.mainMenu.heroes[type].hitPoints -= this.game.mainMenu.heroes[type].pendingDamage;
                this.game.mainMenu.heroes[type].pendingDamage = 0;
                return;
            }
            if (data.damageTimer == -1) {
                this.game.mainMenu.showCritical = false;
            }
        }
    }

    private void updateState() {
        if (this.game.mainMenu.screen == 23) {
            this.game.mainMenu.setScreen(5);
        } else if (this.game.mainMenu.screen == 29) {
            this.game.mainMenu.setScreen(7);
        } else if (this.game.mainMenu.screen == 37) {
            this.game.mainMenu.setScreen(9);
        } else if (this.game.mainMenu.screen == 38 && this.game.mainMenu.tileX == 13 && this.game.mainMenu.tileY == 0) {
            this.game.mainMenu.phase = 2;
            this.game.mainMenu.progress[0] = 1;
            this.game.mainMenu.turnState = 0;
            this.releaseJobImages(0);
            this.game.mainMenu.pendingMenu = 0;
            this.game.changeState((byte) 17);
        } else if (!this.game.mainMenu.inBattle && (this.game.mainMenu.screen == 11 || this.game.mainMenu.screen == 12 || this.game.mainMenu.screen == 13 || this.game.mainMenu.screen == 15 || this.game.mainMenu.screen == 31 || this.game.mainMenu.screen == 36)) {
            this.game.mainMenu.setScreen(11);
        } else if (this.game.mainMenu.questFlags[0] == 0) {
            this.game.mainMenu.showMessage(0, 13);
        } else if (this.game.mainMenu.questFlags[2] == 0 && this.game.mainMenu.screen == 0 && this.game.mainMenu.tileX == 1 && this.game.mainMenu.tileY == 1) {
            this.game.mainMenu.showMessage(2, 15);
        } else if (this.game.mainMenu.questFlags[5] == 0) {
            int[] questTable = new int[]{4, 6, 8, 10, 26};
            for (int i = 0; i < 5; ++i) {
                // learnedSkills is indexed by skill number minus one. The break shows the message
                // once even if several skills are learned.
                if (this.game.mainMenu.learnedSkills[questTable[i] - 1] != 1) continue;
                this.game.mainMenu.showMessage(5, 18);
                break;
            }
        }
        // The frame counter is decremented on every path.
        --this.game.mainMenu.frameCounter;
    }

    private void drawMessage() {
        fillScreenRect(0, 0, GameCanvas.usableHeight / 2, GameCanvas.screenWidth, 24);
        GraphicsUtil.setColor(0xD8C9BF);
        GraphicsUtil.drawRect(0, GameCanvas.usableHeight / 2, GameCanvas.screenWidth - 1, 24);
        // System face, bold, large. The shared font is restored after the title is drawn.
        Font tempFont = Font.getFont(0, 1, 16);
        GraphicsUtil.setFont(tempFont);
        GraphicsUtil.setColor(0xFFFFFF);
        // The title is vertically centred in the 24px band that starts at mid-height.
        GraphicsUtil.drawStringAligned(this.game.mainMenu.title, GameCanvas.screenWidth / 2, GameCanvas.usableHeight / 2 + 11 - this.game.mainMenu.titleHeight / 2, 1);
        GraphicsUtil.setFont(Typography.font);
        --this.game.mainMenu.frameCounter;
    }

    private void updateBubbles(Bubble[] bubbles) {
        for (int i = 0; i < 18; ++i) {
            if (bubbles[i].level <= 0) continue;
            // bubbles blink: skipped on even countdown values
            if (bubbles[i].level != 2 && bubbles[i].level != 4 && bubbles[i].level != 6 && bubbles[i].level != 8 && bubbles[i].level != 10 && bubbles[i].level != 12) {
                this.drawSpriteFrame(this.effectImages[3], 33, bubbles[i].count + this.offsetX, bubbles[i].score + this.offsetY, 16, 16, bubbles[i].mode - 1);
            }
            // Only the first 14 bubbles count down here. The last four keep their level until
            // changed elsewhere.
            if (i < 14) {
                --bubbles[i].level;
            }
            if (bubbles[i].level == 0) {
                bubbles[i].reset();
            }
        }
    }

    private void drawPhase(int x, int y) {
        int[] effectTable = new int[]{2, 2, 2, 1, 1, 0, 0};
        // The timer must be 0..6 to index the table. Counting down from 6 gives frames
        // 0,0,1,1,2,2.
        this.drawSpriteFrame(this.effectImages[13], 33, x, y, 30, 40, effectTable[this.game.mainMenu.fadeTimer]);
        --this.game.mainMenu.fadeTimer;
        // The image slot is dropped once the fade ends, so this must not run again until slot 13
        // is reloaded.
        if (this.game.mainMenu.fadeTimer == 0) {
            this.effectImages[13] = null;
        }
    }

    private void drawPlayer() {
        this.drawSpriteFrame(this.cursorImage, 3, this.game.mainMenu.cursorX, this.game.mainMenu.cursorY, 18, 18, this.game.mainMenu.iconFrame);
    }

    private void drawActorIcon(BattleState hero) {
        this.drawSpriteFrame(this.extraImages[hero.luckBonus], 3, hero.moveCount, hero.totalDamage, 18, 18, hero.combo);
    }

    public final void loadMonsterImages(byte[] typeArray) {
        int i;
        // Types index all three tables, so they must be 0..30. Type 20 maps to file 16, which
        // gives "/dat/mon_16.dat". Types 27..29 have zero size.
        byte[] fileTable = new byte[]{0, 1, 2, 3, 4, 5, 6, 0, 5, 7, 4, 8, 9, 7, 3, 10, 11, 12, 9, 7, 16, 12, 10, 19, 6, 8, 11, 0, 0, 0, 5};
        byte[] widthTable = new byte[]{26, 32, 28, 35, 28, 23, 24, 26, 23, 30, 28, 29, 27, 30, 35, 39, 24, 24, 27, 30, 33, 24, 39, 28, 24, 29, 24, 0, 0, 0, 23};
        byte[] heightTable = new byte[]{36, 36, 40, 39, 29, 24, 30, 36, 24, 34, 29, 37, 45, 34, 39, 36, 20, 32, 45, 34, 27, 32, 36, 40, 30, 37, 20, 0, 0, 0, 24};
        this.game.mainMenu.monsterWidths[0] = widthTable[typeArray[0]];
        this.game.mainMenu.monsterWidths[1] = widthTable[typeArray[1]];
        this.game.mainMenu.monsterHeights[0] = heightTable[typeArray[0]];
        this.game.mainMenu.monsterHeights[1] = heightTable[typeArray[1]];
        // Both loads share one try block. If the first throws, slot 1 is not loaded either, and
        // both slots keep their old images.
        try {
            this.frameImages[0] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon_").append(fileTable[typeArray[0]]).append(dataExtension).toString());
            this.frameImages[1] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon_").append(fileTable[typeArray[1]]).append(dataExtension).toString());
        } catch (Exception e) {
        }
        this.loadImageSequence(this.frameImages, 2, 3, "monDie_", 0);
        // Each pair of types shares long sprite set i. Slot 0 is checked first, so when both
        // monsters match the same pair, only slot 0 is loaded.
        byte[][] typeTable = new byte[][]{{4, 10}, {6, 24}, {11, 25}, {12, 18}, {15, 22}};
        i = 0;
        while (i < 5) {
            if (typeArray[0] == typeTable[i][0] || typeArray[0] == typeTable[i][1]) {
                this.loadImageSequence(this.extraImages, 0, 1, new StringBuffer().append("monlong").append(i).append("_").toString(), 0);
            } else if (typeArray[1] == typeTable[i][0] || typeArray[1] == typeTable[i][1]) {
                this.loadImageSequence(this.extraImages, 1, 2, new StringBuffer().append("monlong").append(i).append("_").toString(), 0);
            }
            ++i;
        }
    }

    /**
     * Sizes are set after the loads inside the try block, so a failed load leaves the previous
     * sizes in place.
     */
    public final void loadStage(int stageType) {
        if (stageType == 0) {
            try {
                // Screen 23 uses a different effect sheet in slot 3.
                if (this.game.mainMenu.screen == 23) {
                    this.frameImages[3] = DialogUtil.loadImage(new StringBuffer().append("/dat/sEffect1_4").append(dataExtension).toString());
                } else {
                    this.frameImages[3] = DialogUtil.loadImage(new StringBuffer().append("/dat/sEffect2_2").append(dataExtension).toString());
                }
                this.frameImages[0] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon_13").append(dataExtension).toString());
                this.frameImages[1] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon13Effect_0").append(dataExtension).toString());
                this.loadImageSequence(this.frameImages, 2, 3, "monDie_", 0);
                this.game.mainMenu.monsterWidths[0] = 39;
                this.game.mainMenu.monsterHeights[0] = 42;
            } catch (Exception e) {
            }
        } else {
            try {
                this.frameImages[0] = DialogUtil.loadImage(new StringBuffer().append("/dat/mon_14").append(dataExtension).toString());
                this.loadImageSequence(this.frameImages, 1, 2, "sEffect2_", 5);
                this.loadImageSequence(this.frameImages, 2, 3, "monDie_", 0);
                this.game.mainMenu.monsterWidths[0] = 48;
                this.game.mainMenu.monsterHeights[0] = 55;
            } catch (Exception e) {
            }
        }
    }

    /**
     * These are the frame and extra slots filled by the monster and stage loaders.
     */
    public final void releaseImages3() {
        for (int i = 0; i < 4; ++i) {
            this.frameImages[i] = null;
        }
        for (int i = 0; i < 2; ++i) {
            this.extraImages[i] = null;
        }
    }

    private void drawMonster(BattleState data, int type, byte[] widthArray, byte[] heightArray) {
        if (data.isStunned) {
            this.drawSpriteFrame(this.effectImages[9], 33, data.lastDamage + this.offsetX, data.lastHealing + this.offsetY + 4, 33, 13, this.game.mainMenu.selectionFrame);
        }
        if (data.isHidden) {
            this.drawActorIcon(data);
        }
        switch (data.hitBonus) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 6: 
            case 9: {
                this.drawSprite(data, widthArray, heightArray, this.frameTable2, 0);
                break;
            }
            case 4: {
                this.drawSprite(data, widthArray, heightArray, this.frameTable2, 4);
                break;
            }
            case 5: {
                this.drawSprite(data, widthArray, heightArray, this.frameTable2, 8);
                break;
            }
            case 7: {
                this.drawSpriteFrame(this.frameImages[2], 33, data.lastDamage + this.offsetX, data.lastHealing + this.offsetY, 37, 26, data.armor);
                break;
            }
            case 8: {
                byte[][] tempArray = new byte[][]{{0, 12}, {2, 14}, {4, 16}, {6, 18}};
                // The case 8 rows have two columns, so the body sprite is drawn only for armor 0
                // and 1. From armor 1 on, the overlay shows frame armor - 1.
                if (data.armor < 2) {
                    this.drawSprite(data, widthArray, heightArray, tempArray, 0);
                }
                if (data.armor >= 1) {
                    this.drawSpriteFrame(this.frameImages[1], 3, data.lastDamage + this.offsetX, data.lastHealing + this.offsetY - 21, 28, 34, data.armor - 1);
                }
                break;
            }
            case 11: {
                // Each row has 10 columns, so armor must stay within 0..9 for this state.
                byte[][] tempArray = new byte[][]{{0, 8, 8, 8, 8, 8, 8, 8, 8, 8}, {2, 9, 9, 9, 9, 9, 9, 9, 9, 9}, {4, 10, 10, 10, 10, 10, 10, 10, 10, 10}, {6, 11, 11, 11, 11, 11, 11, 11, 11, 11}};
                this.drawSprite(data, widthArray, heightArray, tempArray, 0);
                break;
            }
            case 10: 
            case 12: 
            case 13: {
                byte[][] tempArray = new byte[][]{{0, 12, 12, 13, 13, 13, 13, 13, 13, 13}, {2, 14, 14, 15, 15, 15, 15, 15, 15, 15}, {4, 16, 16, 17, 17, 17, 17, 17, 17, 17}, {6, 18, 18, 19, 19, 19, 19, 19, 19, 19}};
                byte magic = data.armor;
                if (data.hitBonus == 12) {
                    // These rings are drawn before the body so the sprite covers them. The rings
                    // below the sprite and to its sides are drawn after it, on top.
                    if (magic > 3) {
                        this.drawEffectAt(0, -30, magic - 4);
                    }
                    if (magic > 4) {
                        this.drawEffectAt(0, -50, magic - 5);
                    }
                    if (magic > 5) {
                        this.drawEffectAt(0, -70, magic - 6);
                    }
                }
                this.drawSprite(data, widthArray, heightArray, tempArray, 0);
                if (data.hitBonus == 12) {
                    if (data.armor > 3) {
                        this.drawEffectAt(0, 20, magic - 4);
                        this.drawEffectAt(30, 0, magic - 4);
                        this.drawEffectAt(-30, 0, magic - 4);
                    }
                    if (magic > 4) {
                        this.drawEffectAt(0, 40, magic - 5);
                        this.drawEffectAt(50, 0, magic - 5);
                        this.drawEffectAt(-50, 0, magic - 5);
                    }
                    if (magic > 5) {
                        this.drawEffectAt(0, 60, magic - 6);
                        this.drawEffectAt(70, 0, magic - 6);
                        this.drawEffectAt(-70, 0, magic - 6);
                    }
                }
                break;
            }
        }
        if (this.game.mainMenu.areaType == 1 && this.game.mainMenu.turnState == 4 && this.game.mainMenu.actionType == 6) {
            // Counts 3..5 and 6..8 both map to frames 0..2, so this overlay plays twice.
            if (this.game.mainMenu.comboCount > 2 && this.game.mainMenu.comboCount < 6) {
                this.drawSpriteFrame(this.itemImages[3], 1, data.lastDamage, data.lastHealing - heightArray[data.luckBonus] - 28, 37, 54, this.game.mainMenu.comboCount - 3);
            } else if (this.game.mainMenu.comboCount > 5 && this.game.mainMenu.comboCount < 9) {
                this.drawSpriteFrame(this.itemImages[3], 1, data.lastDamage, data.lastHealing - heightArray[data.luckBonus] - 28, 37, 54, this.game.mainMenu.comboCount - 6);
            }
            if ((data.hitBonus == 0 || data.hitBonus == 1) && data.isBlocking && this.game.mainMenu.comboCount > 8) {
                GraphicsUtil.drawImageAligned(this.effectImages[0], data.lastDamage, data.lastHealing - heightArray[data.luckBonus], 33);
            }
        }
        if (data.hitBonus == 6) {
            this.drawSpriteFrame(this.effectImages[11], 33, data.lastDamage + this.offsetX, data.lastHealing + this.offsetY - heightArray[data.luckBonus] + 5, 20, 10, data.accessory % 3);
        }
        // State 7 gets no hit number or damage application here.
        if (data.hitBonus != 7) {
            this.drawStatusEffect(data, type, heightArray);
        }
    }

    private void drawEffectAt(int x, int y, int frame) {
        // Each ring shows only frames 0 and 1. Since each ring starts one armor step later, armor
        // 5 shows ring one at frame 1 and ring two at frame 0.
        if (frame > 1) {
            return;
        }
        // Effects are placed around the first actor's position, not around data.
        this.drawSpriteFrame(this.frameImages[3], 33, this.game.mainMenu.heroes[0].lastDamage + x + this.offsetX, this.game.mainMenu.heroes[0].lastHealing + y + this.offsetY, 34, 84, frame);
    }

    private void drawRing(int frame) {
        if (frame > 1) {
            return;
        }
        this.drawSpriteFrame(this.frameImages[3], 33, this.game.mainMenu.playerX + this.offsetX, this.game.mainMenu.playerY + this.offsetY, 34, 84, frame);
    }

    /**
     * The row is defenseBonus + offset, so offsets 0, 4 and 8 pick a block of four rows. The
     * column is armor.
     */
    private void drawSprite(BattleState data, byte[] widthArray, byte[] heightArray, byte[][] frameArray, int offset) {
        this.drawSpriteFrame(this.frameImages[data.luckBonus], 33, data.lastDamage + this.offsetX, data.lastHealing + this.offsetY, widthArray[data.luckBonus], heightArray[data.luckBonus], frameArray[data.defenseBonus + offset][data.armor]);
    }

    private void drawOrb(int x, int y, int frame) {
        // Only frames 0..2 exist, so each orb wave lasts three armor steps.
        if (frame > 2) {
            return;
        }
        // The orb rises as it animates. Frame 1 draws 25px above the base point and frame 2 draws
        // 42px above it.
        int[] tempArray = new int[]{3, -25, -42};
        this.drawSpriteFrame(this.frameImages[1], 33, this.game.mainMenu.playerX + x + this.offsetX, this.game.mainMenu.playerY + y + this.offsetY + tempArray[frame], 25, 47, frame);
    }

    private void drawSpecial(BattleState[] data) {
        byte magic = data[0].armor;
        if (data[0].hitBonus == 10) {
            if (magic >= 3 && magic < 6) {
                this.drawSpriteFrame(this.frameImages[3], 33, this.game.mainMenu.playerX + this.offsetX, this.game.mainMenu.playerY + this.offsetY, 40, 30, magic - 3);
            } else if (magic >= 6) {
                this.drawSpriteFrame(this.frameImages[3], 33, this.game.mainMenu.playerX + this.offsetX, this.game.mainMenu.playerY + this.offsetY, 40, 30, magic - 6);
            }
        } else if (data[0].hitBonus == 11) {
            if (magic > 3) {
                this.drawOrb(0, 20, magic - 4);
            }
            if (magic > 4) {
                this.drawOrb(15, 20, magic - 5);
                this.drawOrb(-15, 20, magic - 5);
            }
            if (magic > 5) {
                this.drawOrb(0, 0, magic - 6);
                this.drawOrb(0, 10, magic - 6);
            }
            if (magic > 6) {
                this.drawOrb(10, 20, magic - 7);
                this.drawOrb(-10, 20, magic - 7);
                this.drawOrb(0, 30, magic - 7);
            }
        } else if (data[0].hitBonus == 13) {
            // A new ring starts every two steps, and each ring lasts two frames.
            if (magic > 3) {
                this.drawRing(magic - 4);
            }
            if (magic > 5) {
                this.drawRing(magic - 6);
            }
            if (magic > 7) {
                this.drawRing(magic - 8);
            }
        }
    }

    private void drawCursor(int frame) {
        this.drawSpriteFrame(this.background, 33, this.game.mainMenu.playerX + this.offsetX, this.game.mainMenu.playerY + this.offsetY, 30, 36, frame);
    }
}
