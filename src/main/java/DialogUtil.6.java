import javax.microedition.lcdui.Image;

public final class DialogUtil implements TextResources {

	public GameCanvas game;
	public Image[] panelImages;
	private int flickerPhase;
	public Image[] badgeIcons;
	public static GraphicsUtil painter;
	public Image[] menuImages;
	public int offsetX;
	public int offsetY;
	public Image[] cornerIcons;
	public Image[] buttonImages;
	public Image[] iconImages;
	public Image[] itemImages;
	public Image[] itemImages2;
	public Image background2;
	public static String dataExtension = ".dat";
	public Image[] frameImages;
	public Image[] extraImages;
	public byte[][] frameTable = {
		{ 1, 0, 2, 0 }, { 4, 3, 5, 3 }, { 7, 6, 8, 6 }, { 10, 9, 11, 9 },
		{ 12, 13, 13 }, { 14, 15, 15 }, { 16, 17, 17 }, { 18, 19, 19 },
		{ 20, 21, 21 }, { 22, 23, 23 }, { 24, 25, 25 }, { 26, 27, 27 }
	};
	public int animFrame;
	public int originX;
	public int originY;


	private void drawStatusIcon(int slot, int kind) {
		int[][] offsets = { { 22, 36 }, { 20, 50 }, { 3, 39 }, { 29, 48 } };
		// kind indexes offsets and must be 0..3. A slot of 4 or more draws nothing.
		if (slot < 4) {
			drawLayer(0, 4, offsets[kind][0], offsets[kind][1], 37, 37, slot);
		}
	}

	/**
	 * Kind 0 is drawn beneath the cursor and kinds 1..3 on top of it. The cursor is drawn whatever
	 * the slot.
	 */
	private void drawTabButton(int slot, int kind, int frame) {
		if (slot < 3) {
			switch (kind) {
			case 0:
				drawLayer(0, 4, 30, 61, 59, 49, slot);
				break;
			default:
				break;
			}
		}
		drawCursor(frame);
		if (slot < 3) {
			switch (kind) {
			case 1:
				drawLayer(0, 4, 30, 34, 59, 49, slot);
				break;
			case 2:
				drawLayer(0, 4, 41, 46, 59, 49, slot);
				break;
			case 3:
				drawLayer(0, 4, 18, 49, 59, 49, slot);
				break;
			default:
				return;
			}
		}
	}

	private void drawPanelSlot(int x, int y, int slot) {
		if (slot > 1) {
			return;
		}
		drawLayer(2, 33, x, y, 34, 84, slot);
	}

	private void drawHeaderItem(int x, int y, int slot) {
		if (slot > 2) {
			return;
		}
		// Subtracting a negative offset moves the item down: slot 1 draws at y + 25.
		int[] offsets = { 3, -25, -42 };
		drawLayer(5, 33, x, y - offsets[slot], 25, 47, slot);
	}

	private void drawEquipSlot(int x, int y, int slot) {
		if (slot > 5) {
			return;
		}
		// offsets has three rows, so only slots 0..2 draw the marker. Slots 2..5 draw layer frames
		// 0..3.
		int[][] offsets = { { -83, 119 }, { -42, 80 }, { 7, 29 } };
		if (slot > 1) {
			drawLayer(7, 33, x, y, 46, 35, slot - 2);
		}
		if (slot < 3) {
			GraphicsUtil.drawImageAligned(buttonImages[6], game.mainMenu.targetX - x
					+ offsetX - offsets[slot][0]
					, game.mainMenu.targetY - y + offsetY - offsets[slot][1], 4);
		}
	}

	private void drawItemPanel(int slot) {
		int imageIndex = 0;
		int size = 0;
		// Any other effectType falls back to image 0 with size 0.
		switch (game.mainMenu.effectType) {
		case 5:
			imageIndex = 1;
			size = 27;
			break;
		case 7:
			imageIndex = 2;
			size = 31;
			break;
		case 9:
			imageIndex = 5;
			size = 39;
			break;
		default:
			break;
		}
		drawSpriteFrame(buttonImages[imageIndex], 3,
				game.mainMenu.effectX[slot], game.mainMenu.effectY[slot]
				, size, size, game.mainMenu.effectFrame);
	}

	/**
	 * Draws frame burstFrame - 1 and then decrements, so burstFrame must be at least 1 on entry.
	 * Starting at 3, successive calls draw frames 2, 1, 0; once it reaches 0 the drag offsets used
	 * by drawEquipSlot are cleared.
	 */
	private void popQueueItem() {
		drawSpriteFrame(buttonImages[6], 3, game.mainMenu.burstX,
				game.mainMenu.burstY, 70, 64,
				game.mainMenu.burstFrame - 1);
		game.mainMenu.burstFrame--;
		game.mainMenu.updateBurst(game.mainMenu.burstFrame);
		if (game.mainMenu.burstFrame == 0) {
			offsetX = 0;
			offsetY = 0;
		}
	}

	/**
	 * Slots 7..9 come from loadItemImages, and 14 and 16 come from setHudState, so those are not
	 * loaded here.
	 */
	public final void initLabels() {
		loadImageSequence(iconImages, 0, 6, "interface_", 0);
		loadImageSequence(iconImages, 6, 7, "iNum_", 0);
		loadItemImages();
		loadImageSequence(iconImages, 10, 11, "skillIcon_", game.mainMenu.heroIndex);
		loadImageSequence(iconImages, 11, 12, "b_", 4);
		loadImageSequence(iconImages, 12, 13, "skillIcon_", 3);
		loadImageSequence(iconImages, 13, 14, "interface_", 6);
		loadImageSequence(iconImages, 15, 16, "interface_", 9);
	}

	public final void setHudState(int type) {
		// Slots 14 and 16 are dropped before reloading. After type 0, or when hideDayNight is set,
		// slot 16 stays null.
		if (iconImages[14] != null) {
			iconImages[14] = null;
		}
		if (iconImages[16] != null) {
			iconImages[16] = null;
		}
		if (type == 0) {
			loadImageSequence(iconImages, 14, 15, "interface_", 7);
		} else {
			if (!game.mainMenu.hideDayNight) {
				loadImageSequence(iconImages, 16, 17, "nightNday_", 0);
			}
			loadImageSequence(iconImages, 14, 15, "interface_", 8);
		}
	}

	public final void loadItemImages() {
		for (int i = 0; i < 3; i++) {
			// Slots 7..9 are cleared first so an emptied quick slot, or one whose item has iconId
			// 0, does not keep its old icon. If a load throws, the rest stay null and the error is
			// swallowed.
			iconImages[i + 7] = null;
		}
		try {
			for (int i = 0; i < 3; i++) {
				// A negative quick slot means empty. Any other value indexes inventory directly.
				if (game.mainMenu.quickSlots[i] >= 0
						&& game.mainMenu.inventory[game.mainMenu.quickSlots[i]].iconId != 0) {
					iconImages[i + 7] = loadImage(new StringBuffer().append(
							"/dat/item_"
							).append(
									game.mainMenu.inventory[game.mainMenu
							                                   .quickSlots[i]].iconId)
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

		// This covers 0..16, every slot filled by initLabels, loadItemImages and setHudState.
		for (int i = 0; i < 17; i++) {
			iconImages[i] = null;
		}
	}

	private void drawStatusMessage() {
		if (game.mainMenu.messageTicks > 0) {
			// Two exact message texts select 0x33FF33 and 0xFF0000. Every other message is drawn
			// in 0xFFFFFF.
			GraphicsUtil.setColor((game.mainMenu.message
					.equals("\u6211\u4eec phu\u7ed9\u6ce8\u518c\u88c5\u95e8!"))
					? 3407667 : (game.mainMenu.message.equals("MP\u4e0d\u8db3!!")
							? 16711680
									: 16777215));
			// The bubble and text are skipped only when the message equals this text and
			// messageTicks is exactly 10.
			if (!game.mainMenu.message
					.equals("\u6211\u4eecphu\u7ed9\u6ce8\u518c\u88c5\u95e8!")
					|| game.mainMenu.messageTicks != 10) {
				GraphicsUtil.drawImageAligned(iconImages[11], GameCanvas.screenWidth / 2, originY - 20, 1);
				GraphicsUtil.drawStringAligned(
						game.mainMenu.message, GameCanvas.screenWidth / 2, originY - 18, 1);
			}
			// Ticks count down only in screenMode 6. In other modes the message stays on screen.
			if (game.screenMode == 6) {
				game.mainMenu.messageTicks--;
			}
		}
	}

	/**
	 * questCompleteTicks starts the banner only in screenMode 6, but once inside it is drawn and
	 * decremented in any mode. It also takes priority, so taskCompleteTicks waits until it reaches
	 * 0.
	 */
	private void drawQuestComplete() {
		if ((game.screenMode == 6 && game.mainMenu.questCompleteTicks > 0)
				|| game.mainMenu.taskCompleteTicks > 0) {
			GraphicsUtil.setColor(3407667);
			GraphicsUtil.drawImageAligned(
					iconImages[11], GameCanvas.screenWidth / 2,
					originY - 40, 1);
			if (game.mainMenu.questCompleteTicks > 0) {
				GraphicsUtil.drawStringAligned(
						"\u4efb\u52a1\u5b8c\u6210",
						GameCanvas.screenWidth / 2, originY - 38, 1);
				game.mainMenu.questCompleteTicks--;
				return;
			}
			if (game.mainMenu.taskCompleteTicks > 0) {
				GraphicsUtil.drawStringAligned(
						"\u4efb\u52a1\u5b8c\u6210",
						GameCanvas.screenWidth / 2, originY - 38, 1);
				game.mainMenu.taskCompleteTicks--;
			}
		}
	}

	private void drawBagSlots() {
		for (int i = 0; i < 3; i++) {
			if (game.mainMenu.quickSlots[i] >= 0) {

				GraphicsUtil.drawImageAligned(iconImages[i + 7], 3 + originX + 60 + i
						* 17 + 10, 10 + originY
						+ 3, 0);
				drawNumber(
						iconImages[6], game.mainMenu.inventory[game.mainMenu
						                                     .quickSlots[i]].counts
						                                     [1], 7 + originX + 69 + i * 17, 10
						                                     + originY + 3 + 9, 4,
						                                     6, 7, 0);
			}
			// A value of 15 shows a fixed icon. Any other value picks a frame of a 16x16 strip by
			// value % 5, so 7 shows frame 2 and 12 also shows frame 2.
			if (game.mainMenu.quickSlots[i + 3] == 15) {
				GraphicsUtil.drawImageAligned(iconImages[12], originX + 124 + i * 17,
						10 + originY + 3,
						4);
			} else {
				drawSpriteFrame(
						iconImages[10], 4,
						originX + 124 + i * 17,
						10 + originY + 3, 16, 16, game.mainMenu
						.quickSlots[i + 3] % 5);
			}
		}
	}

	private void drawHeroEntry(BattleState hero) {
		if (!hero.isCharging) {
			return;
		}
		// This local shadows the field. It grows the box for fonts taller than 12 px, so a 16 px
		// font adds 4 px.
		int offsetY = GraphicsUtil.getFont().getHeight() - 12;
		fillScreenRect(15724527, 0, 0, 80, 23 + offsetY);

		GraphicsUtil.setColor(4929823);
		GraphicsUtil.drawRect(0, 0, 79, 22 + offsetY);
		drawScreenRect(16777215, 1, 1, 78, 1);
		drawScreenRect(16777215, 1, 1, 1, 21 + offsetY);
		drawScreenRect(6250335, 78, 2, 78, 21 + offsetY);
		GraphicsUtil.drawImageAligned(iconImages[4], 5, 14 + offsetY, 0);
		fillScreenRect(0, 26, 16 + offsetY, 46, 4);
		drawScreenRect(8683648, 26, 17 + offsetY, 71, 17 + offsetY);
		drawScreenRect(6250335, 26, 20 + offsetY, 71, 20 + offsetY);
		// The gauge is clipped and drawn only when the computed width is non-negative.
		if (computePercent(hero.gold, hero.experience,
				iconImages[5].getWidth()) >= 0) {
			GraphicsUtil.setClip(
					26, 16 + offsetY, computePercent(hero.gold
							, hero.experience, iconImages[5]
							                              .getWidth()),
							                              iconImages[5].getHeight());
			GraphicsUtil.drawImageAligned(
					iconImages[5], 26, 16 + offsetY, 0);
			GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		// With displayMode 1 the shown value is shifted by 10.
		drawNumber(
				iconImages[6], game.mainMenu.displayMode == 1
				? hero.statusEffect + 10
						: hero.statusEffect, 11
						, 14 + offsetY,
						4, 6, 7, 0);
		GraphicsUtil.setColor(4929823);
		GraphicsUtil.drawStringAligned(
				hero.itemName,
				40, 2,
				1);
	}

	private void drawCurrentTab() {
		// The world is drawn under the header only for tab 4 in subState 0 or 38.
		if (game.mainMenu.tabIndex[0] == 4
				&& (game.mainMenu.subState == 0 || game.mainMenu.subState == 38)) {
			drawWorld();
		}
		drawHeaderBar();
		switch (game.mainMenu.tabIndex[0]) {
		case 0:
			drawStats();
			return;
		case 1:
			drawByState2(game.mainMenu.selection);
			return;
		case 2:
			drawStatePage();
			return;
		case 3:
			drawActionPage();
			return;
		case 4:
			drawSubPanel();
			return;
		default:
			return;
		}
	}

	private void drawMainPanel() {
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, ((KeyCanvas) game).getHeight());
		fillScreenRect(15724527, 0, GameCanvas.screenHeight - 22
				+ 0, GameCanvas.screenWidth, 32);
		drawScreenRect(4929823, 0, GameCanvas.screenHeight - 22
				+ 0,
				GameCanvas.screenWidth,
				GameCanvas.screenHeight - 22
				+ 0);
		drawScreenRect(16777215, 0, GameCanvas.screenHeight - 20
				+ 0,
				GameCanvas.screenWidth,
				GameCanvas.screenHeight - 20
				+ 0);
		// This centres a 176 px bar, so on a 240 px screen originX is 32. The side icons sit just
		// outside it, at -28 and +176.
		originX = GameCanvas.screenWidth / 2 - 88;
		originY = GameCanvas.screenHeight - 30;
		// Each gauge is clipped to the width from computePercent and the clip is then reset to
		// full screen. Without the reset, every later draw would be cut.
		GraphicsUtil.setClip(
				originX + 4,
				originY + 2, computePercent(
						game.mainMenu.expMax,
						game.mainMenu.exp, iconImages[3].getWidth()),
						iconImages[3].getHeight());
		GraphicsUtil.drawImageAligned(
				iconImages[3], originX + 4, originY
				+ 2, 0);
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImageAligned(
				iconImages[0], originX, originY, 0);
		drawSpriteFrame(
				iconImages[15], 4, originX - 28, originY
				- 3 + 9, 28, 28,
				0);
		drawSpriteFrame(
				iconImages[15], 4, originX + 176,
				originY - 3 + 9,
				28, 28, 1);
		GraphicsUtil.setClip(
				originX + 14, 10 + originY
				+ 4, computePercent(game.mainMenu.hpMax
						, game.mainMenu.hp,
						iconImages[1].getWidth()),
						iconImages[1].getHeight());
		GraphicsUtil.drawImageAligned(
				iconImages[1], originX + 14, 10 + originY
				+ 4, 0);
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.setClip(
				originX + 14, 10 + originY
				+ 13, computePercent(game.mainMenu.mpMax
						, game.mainMenu.mp,
						iconImages[2].getWidth()),
						iconImages[2].getHeight());
		GraphicsUtil.drawImageAligned(
				iconImages[2], originX + 14, 10 + originY
				+ 13, 0);
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// flash a red box every other frame while below a quarter of the maximum
		if (game.mainMenu.hpMax / 4 > game.mainMenu.hp) {
			if (flickerPhase == 0) {
				GraphicsUtil.setColor(16711680);
				GraphicsUtil.fillRect(
						originX + 0,
						10 + originY + 0, 60, 11);
			}
			// The phase advances only while HP is low. If HP recovers on an odd frame, phase stays
			// 1 and the next warning starts without a box.
			flickerPhase++;
			if (flickerPhase == 2) {
				flickerPhase = 0;
			}
		}
		drawNumber(iconImages[6],
				game.mainMenu.level, originX + 9 + 48
				, originY + 21, 4, 6, 7,
				0);
		drawBagSlots();
		drawStatusMessage();
		drawQuestComplete();
	}

	private void drawInventoryPage() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		drawScreenRect(13613192, originX + 25
				, originY + 55,
				originX + 138,
				originY + 55);
		drawScreenRect(13613192, originX + 25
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
		// The up arrow is hidden on page 0 and the down arrow on the last page.
		if (game.mainMenu.selection[0] != 0) {
			drawSpriteFrame(
					menuImages[5], 4, originX + 80,
					originY + 49,
					7, 5, 0);
		}
		if (game.mainMenu.selection[0] != game.mainMenu.pageCounts[0] - 1) {
			drawSpriteFrame(
					menuImages[5], 4, originX + 80,
					originY + 144,
					7, 5, 1);
		}
		// page indicator "current/total"
		drawImageAligned(menuImages[6], 4, originX + 125, originY
				+ 147, 6,
				game.mainMenu.selection[0] + 1);
		// Frame 10 of the digit strip is the separator between the two numbers.
		drawImageAligned(menuImages[6], 4, originX + 130, originY
				+ 147, 6, 10);
		drawImageAligned(menuImages[6], 4, originX + 135, originY
				+ 147, 6,
				game.mainMenu.pageCounts[0]);
		GraphicsUtil.setColor(6170371);
		GraphicsUtil.drawStringAligned(
				game.mainMenu.labels[0],
				GameCanvas.screenWidth / 2, originY + 30, 1);
		// The loop stops at linesPerPage or at the end of pageLines, so the last page may be
		// partial. With 10 lines at 4 per page, page 2 shows indices 8 and 9.
		for (int i = 0; i < game.mainMenu.linesPerPage
				&& i + game.mainMenu.selection[0] * game.mainMenu.linesPerPage <= game.mainMenu.pageLines.length - 1; i++) {
			GraphicsUtil.drawImageAligned(
					game.mainMenu.pageLines[i + game.mainMenu.selection[0]
					            * game.mainMenu.linesPerPage],
					originX + 32,
					originY + 59 + i
					* (game.mainMenu.lineHeight + 2), 4);
		}
		drawImageAligned(menuImages[4], 4, originX + 25, originY
				+ 148, 36, 2);
	}

	private void drawEquipPage() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		// The shift happens after the background is drawn, and originY stays shifted until the
		// next centerOrigin.
		originY -= 10;
		GraphicsUtil.setColor(11703403);
		for (int i = 0; i < 4; i++) {
			GraphicsUtil.drawStringAligned(
					game.mainMenu.labels[i], originX + 34,
					originY + 54 + i * 24, 0);
		}
		drawScreenRect(13613192, originX + 25
				, originY + 72,
				originX + 139,
				originY + 72);
		drawScreenRect(13613192, originX + 25
				, originY + 95,
				originX + 139,
				originY + 95);
		drawScreenRect(13613192, originX + 25
				, originY + 118,
				originX + 139,
				originY + 118);
		drawScreenRect(13613192, originX + 25
				, originY + 146,
				originX + 139,
				originY + 146);
		// Volume 0 shows frame 4 instead of the bar. Otherwise the fill covers volumeLevel of 4
		// parts of the bar width.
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
					originY + 52, computePercent(4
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
		if (game.settings.enabled) {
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
		// The selected row's label is drawn again in the highlight colour over the first pass.
		for (int slot = 0; slot < 4; slot++) {
			if (game.mainMenu.selection[0] == slot) {
				GraphicsUtil.drawStringAligned(
						game.mainMenu.labels[slot], originX
						+ 34, originY + 54
						+ slot * 24, 0);
				drawSpriteFrame(
						menuImages[4], 4, originX + 75, originY
						+ 56 + slot * 24, 5, 7, 0);
				drawSpriteFrame(
						menuImages[4], 4, originX + 122,
						originY + 56 + slot * 24, 5, 7, 1);
			}
		}
		drawImageAligned(menuImages[5], 4, originX + 25, originY
				+ 148, 36, 2);
	}

	private void drawSkillPage() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		drawOptionList(6170371, 0, originX + 32, originY + 45, 3);
		drawScreenRect(13613192, originX + 25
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
				game.mainMenu.selection[0]);
	}

	private void drawSkillPageSimple() {
		centerOrigin(menuImages[0]);
		GraphicsUtil.drawImageAligned(menuImages[0], originX, originY, 0);
		drawOptionList(6170371, 0, originX + 32, originY + 45, 3);
		drawScreenRect(13613192, originX + 25
				, originY + 142,
				originX + 139,
				originY + 142);
		drawSpriteFrame(
				menuImages[3], 4, originX + 63, originY
				+ 150, 5, 7, 0);
		drawSpriteFrame(
				menuImages[3], 4, originX + 99, originY
				+ 150, 5, 7, 1);
		drawImageAligned(menuImages[4], 4, originX + 72, originY
				+ 149, 36,
				game.mainMenu.selection[0]);
	}

	/**
	 * Entries of itemImages2 whose item has iconId 0 are not cleared here and keep any earlier
	 * image. A failed load stops the loop silently.
	 */
	private void loadItemData() {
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
				if (game.mainMenu.inventory[i].iconId != 0) {
					itemImages2[i] = loadImage(new StringBuffer().append(
							"/dat/item_").append(game.mainMenu.inventory[i].iconId)
							.append(dataExtension).toString());
				}
			}
		} catch (Exception ex) {
			return;
		}

	}

	/**
	 * Tabs outside 0..4 load nothing. Old panelImages are not cleared here; releaseBagImages does
	 * that.
	 */
	public final void setTabImages() {
		switch (game.mainMenu.tabIndex[0]) {
		case 0:
			loadImageSequence(panelImages, 0, 1, "heroCh_", game.mainMenu.heroIndex);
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

	/**
	 * Nulling the references lets the images be collected. The arrays must hold at least 20, 15
	 * and 28 entries.
	 */
	public final void releaseResources2() {
		for (int i = 0; i < 20; i++) {
			menuImages[i] = null;
		}
		for (int i = 0; i < 15; i++) {
			panelImages[i] = null;
		}
		for (int i = 0; i < 28; i++) {
			itemImages2[i] = null;
		}
		game.mainMenu.freeImages();
	}

	public final void releaseBagImages() {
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
		// The highlight moves 33 px per tab index.
		drawSpriteFrame(
				menuImages[3], 4, originX + game.mainMenu.tabIndex
				[0] * 33, originY, 82, 16, 0);
		// the tab strip holds five labels side by side; clip to the active one
		int tabWidth = menuImages[2].getWidth() / 5;
		GraphicsUtil.setClip(originX + game.mainMenu.tabIndex
				[0] * tabWidth,
				originY + 2, tabWidth,
				menuImages[2].getHeight());
		GraphicsUtil.drawImageAligned(
				menuImages[2], originX, originY + 2, 0);
		GraphicsUtil.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		drawScreenRect(6758927, originX + 5
				, originY + 20,
				originX + 160,
				originY + 20);
		drawScreenRect(6758927, originX + 5
				, originY + 144,
				originX + 160,
				originY + 144);
	}
}
