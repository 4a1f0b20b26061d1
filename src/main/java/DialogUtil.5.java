import javax.microedition.lcdui.Image;

public final class DialogUtil implements TextResources {
	public Game game;
	public Image[] menuImages;
	public Image[] iconImages;
	public Image[] panelImages;
	public int offsetX;
	public int offsetY;
	public Image overlayImage;
	public byte[][] cursorPositions = {};
	public Image[] effectImages;
	public Image[] buttonImages;
	public Image[] jobImages;
	public Image[] frameImages;

	// Draws one animation frame of the current menu state for the given slot.
	private void drawCursor(int job, int frame, int x, int y) {
		if (frame == -1) frame = 0;
		switch (game.mainMenu.menuState) {
			case 0: {
				drawFrame((new byte[][] {})[job][frame]);
				if (frame == 1) {
					drawJobEffect(cursorPositions[job][0], cursorPositions[job][1], 33, 42, job);
				} else if (frame == 3) {
					drawJobEffect(cursorPositions[job + 4][0], cursorPositions[job + 4][1], 33, 42, job + 4);
				}
			}
			break;
			case 1: {
				drawFrame((new byte[][] {})[job][frame]);
				final int[] yjust = new int[] {};
				if (frame == 4) {
					drawJobEffect(cursorPositions[job + yjust[job]][0], cursorPositions[job + yjust[job]][1],
							33, 42, job + yjust[job]);
				}
			}
			break;
			case 2: {
				final byte[][] st = new byte[][] {
						{12, 12, 12, 13, 13, 13}, {22, 22, 22, 23, 23, 23}, {16,
								16, 16, 17, 17, 17}, {18, 18, 18, 19, 19, 19}
				};
				if (frame > 2) {
					final int[][] pos = new int[][] {};
					drawLayer(1, 33, pos[job][0], pos[job][1], 38, 39, job);
				}
				drawFrame(st[job][frame]);
				if (frame < 3) {
					final int[][] pos = new int[][] {};
					drawLayer(0, 4, pos[job][0], pos[job][1], 36, 33, frame);
				}
			}
			break;
			case 3: {
				final byte[][] st = new byte[][] {};
				if (frame > 3) {
					switch (job) {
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
				drawFrame(st[job][frame]);
				if (frame < 4) {
					drawLayer(2, 33, 0, 0, 60, 34, frame);
				}
				if (frame > 3) {
					switch (job) {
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
				final byte[][] st = new byte[][] {};
				final byte[][] layerFrames = new byte[][] {};
				final byte[][] layerX = new byte[][] {};
				final byte[][] layerY = new byte[][] {};
				switch (job) {
					case 0:
						if (frame < 12) {
							drawLayer(4, 4, layerX[job][frame], layerY[job][frame], 47, 40, layerFrames[job][frame]);
						} else if (frame == 16) {
							drawLayer(4, 4, 14, 35, 47, 40, 7);
						}
						break;
					case 1:
					case 2:
					case 3:
						if (frame >= 12) {
							if (job == 1) {
								drawSpriteFrame(overlayImage, 33, x, y - 10, 30, 36, st[job][frame]);
							} else if (job == 2) {
								drawSpriteFrame(overlayImage, 33, x + 10, y, 30, 36, st[job][frame]);
							} else if (job == 3) {
								drawSpriteFrame(overlayImage, 33, x - 10, y, 30, 36, st[job][frame]);
							}
						}
						break;
					default:
						break;
				}
				drawFrame(st[job][frame]);
				switch (job) {
					case 0:
						if (frame >= 12) {
							drawSpriteFrame(overlayImage, 33, x, y + 10, 30, 36, st[job][frame]);
						}
						break;
					case 1:
					case 2:
					case 3:
						if (frame < 12) {
							drawLayer(4, 4, layerX[job][frame], layerY[job][frame], 47, 40, layerFrames[job][frame]);
						} else if (frame == 16) {
							if (job == 1) {
								drawLayer(4, 4, 22, 30, 47, 40, 9);
							} else if (job == 2) {
								drawLayer(4, 4, 32, 27, 47, 40, 6);
							} else if (job == 3) {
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
				final byte[][] st = new byte[][] {
						{20, 20, 20, 21, 21}, {22, 22, 22, 23, 23}, {24, 24, 24, 25, 25},
						{26, 26, 26, 27, 27}
				};
				drawTabButton(frame, job, st[job]
						[frame]);
			}
			break;
			case 6: {
				drawFrame((new byte[][] {})[job][frame]);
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
				final byte[][] st = new byte[][] {
						{20, 20, 20, 20, 21, 20, 21}, {22, 22, 22, 22, 23, 22, 23},
						{24, 24, 24, 24, 25, 24, 25}, {26, 26, 26, 26, 27, 26, 27}
				};
				drawTabButton(frame, job, st[job]
						[frame]);
			}
			break;
			case 8: {
				final byte[][] st = new byte[][] {};
				final int[]    ox = new int[] {
						0, 1, 2, 0, 1, 2, 3
				};
				final int c[][] = new int[][] {};
				if (frame >= 4 && frame < 11) {
					drawLayer(4, 4, 18, 49, 40, 30, ox[frame - 4]);
				}
				drawFrame(st[job][frame]);
				if (frame < 3) {
					drawLayer(0, 3, 0, 18, 59, 49, frame);
				} else if (frame >= 4 && frame < 11) {
					for (int i = 0; i < 3; i++) {
						drawLayer(4, 4, c[i][0], c[i][1], 40, 30, ox[frame - 4]);
					}
				}
			}
			break;
			case 9: {
				final byte[][] st = new byte[][] {{
						20, 20, 20, 20, 20, 20, 21, 21
				}, {22, 22, 22, 22, 22, 22, 23, 23}, {
						25, 25, 25, 25, 25, 25, 25, 25
				}, {26, 26, 26, 26, 26, 26, 27, 27}};
				final byte[]   ox = new byte[] {
						0, 1, 2, 0, 1, 2
				};
				final byte[][] cx = new byte[][] {};
				final byte[][] cy = new byte[][] {};
				switch (job) {
					case 0: {
						if (frame < 6) {
							drawLayer(0, 4, cx[job][frame], cy[job][frame], 59, 49, ox[frame]);
						}
					}
					break;
					default:
						break;
				}
				drawFrame(st[job][frame]);
				switch (job) {
					case 1:
					case 2:
					case 3: {
						if (frame < 6) {
							drawLayer(0, 4, cx[job][frame], cy[job][frame], 59, 49, ox[frame]);
						}
					}
					break;
					default:
						break;
				}
			}
			break;
			case 10: {
				drawFrame((new byte[][] {})[job][frame]);
				drawStatusIcon(frame, job);
				if (frame > 3) {
					drawLayer(1, 33, 0, 4, 22, 40, frame - 4);
				}
			}
			break;
			case 11: {
				final byte[][] st = new byte[][] {{
						12, 12, 12, 12, 20, 21, 21, 21, 21, 21
				}, {14, 14, 14, 14, 22, 23, 23, 23, 23, 23}, {
						16, 16, 16, 16, 24, 25, 25, 25, 25, 25
				}, {18, 18, 18, 18, 26, 27, 27, 27, 27, 27}};
				switch (job) {
					case 0: {
						if (frame > 3) {
							drawPanelSlot(15, 15, frame - 4);
						}
						if (frame > 4) {
							drawPanelSlot(8, 25, frame - 5);
							drawPanelSlot(-12, 20, frame - 5);
						}
						if (frame > 5) {
							drawPanelSlot(13, 40, frame - 6);
						}
						if (frame > 6) {
							drawPanelSlot(0, 55, frame - 7);
							drawPanelSlot(-18, 38, frame - 47);
						}
						if (frame > 7) {
							drawPanelSlot(10, 30, frame - 8);
							drawPanelSlot(-8, 10, frame - 8);
						}
					}
					break;
					default:
						break;
				}
				drawFrame(st[job][frame]);
				drawStatusIcon(frame, job);
				switch (job) {
					case 1: {
						if (frame > 3) {
							drawPanelSlot(15, -15, frame - 4);
						}
						if (frame > 4) {
							drawPanelSlot(8, -25, frame - 5);
							drawPanelSlot(-12, -20, frame - 5);
						}
						if (frame > 5) {
							drawPanelSlot(13, -40, frame - 6);
						}
						if (frame > 6) {
							drawPanelSlot(0, -55, frame - 7);
							drawPanelSlot(-18, -38, frame - 47);
						}
						if (frame > 7) {
							drawPanelSlot(10, -30, frame - 8);
							drawPanelSlot(-8, -10, frame - 8);
						}
					}
					break;
					case 2: {
						if (frame > 3) {
							drawPanelSlot(20, 5, frame - 4);
						}
						if (frame > 4) {
							drawPanelSlot(29, 12, frame - 5);
							drawPanelSlot(38, -13, frame - 5);
						}
						if (frame > 5) {
							drawPanelSlot(30, -15, frame - 6);
						}
						if (frame > 6) {
							drawPanelSlot(48, -12, frame - 7);
							drawPanelSlot(22, 5, frame - 7);
						}
						if (frame > 7) {
							drawPanelSlot(65, 13, frame - 8);
							drawPanelSlot(55, -10, frame - 8);
						}
					}
					break;
					case 3: {
						if (frame > 3) {
							drawPanelSlot(-20, 5, frame - 4);
						}
						if (frame > 4) {
							drawPanelSlot(-29, 12, frame - 5);
							drawPanelSlot(-38, -13, frame - 5);
						}
						if (frame > 5) {
							drawPanelSlot(-30, -15, frame - 6);
						}
						if (frame > 6) {
							drawPanelSlot(-48, -12, frame - 7);
							drawPanelSlot(-22, 5, frame - 7);
						}
						if (frame > 7) {
							drawPanelSlot(-65, 13, frame - 8);
							drawPanelSlot(-55, -10, frame - 8);
						}
					}
					break;
					default:
						break;
				}
			}
			break;
			case 12: {
				final byte[][] st = new byte[][] {
						{12, 13, 28, 28, 28, 28, 28, 28, 28, 28, 28},
		                {14, 15, 29, 29, 29, 29, 29, 29, 29, 29, 29},
		                {16, 17, 30, 30, 30, 30, 30, 30, 30, 30, 30},
		                {18, 19, 31, 31, 31, 31, 31, 31, 31, 31, 31}
				};
				drawFrame(st[job][frame]);
				if ((frame <= 10 && frame > 1)) {
					final int[] ox = new int[] {
							0, 1, 2, 3, 0, 1, 2, 3, 3
					};
					final int[][] pos = new int[][] {};
					drawLayer(0, 4, pos[job][0], pos[job][1], 37, 37, ox
							[frame - 2]);
				}
				if (frame > 1) {
					final byte[] ox2 = new byte[] {};
					final int[] offsetx = new int[] {
							13, 5, 3
					};
					drawLayer(3, 33, 0, offsetx[ox2[frame - 2
					                              ]], 22, 35, ox2[frame - 2]);
				}
			}
			break;
			case 13: {
				final byte[][] st = new byte[][] {
						{12, 12, 12, 12, 20, 21, 12, 13, 13, 13, 13, 13, 13, 13, 13, 13}
						, {14, 14, 14, 14, 22, 23, 14, 15, 15, 15, 15, 15, 15, 15, 15, 15}, {
								16, 16, 16, 16, 24, 25, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17
								}, {
								18, 18, 18, 18, 26, 27,
								18, 19, 19, 19, 19, 19, 19, 19, 19, 19
						}
				};
				if (frame > 5) {
					GraphicsUtil.drawImageAligned(buttonImages[4], x - 28, y - 26, 4);
				}
				if (frame > 9) {
					drawHeaderItem(0, 25, frame - 10);
				}
				if (frame > 10) {
					drawHeaderItem(30, 8, frame - 11);
				}
				if (frame > 12) {
					drawHeaderItem(0, 25, frame - 13);
				}
				if (frame > 13) {
					drawHeaderItem(30, 8, frame - 14);
				}
				drawFrame(st[job][frame]);
				drawStatusIcon(frame, job);
				if (frame > 7) {
					drawHeaderItem(30, 8, frame - 8);
					drawHeaderItem(-29, 8, frame - 8);
				}
				if (frame > 8) {
					drawHeaderItem(16, -21, frame - 9);
				}
				if (frame > 9) {
					drawHeaderItem(-15, -21, frame - 9);
				}
				if (frame > 10) {
					drawHeaderItem(-29, -8, frame - 11);
				}
				if (frame > 11) {
					drawHeaderItem(16, -21, frame - 12);
				}
				if (frame > 12) {
					drawHeaderItem(-15, -21, frame - 13);
				}
				if (frame > 13) {
					drawHeaderItem(16, -21, frame - 14);
					drawHeaderItem(-29, -8, frame - 14);
				}
			}
			break;
			case 14: {
				final byte[][] st         = new byte[][] {
						{12, 12, 12, 12, 20, 21, 12, 13, 13, 13, 13, 13, 13, 13}, {
								14, 14, 14, 14, 22, 23, 14, 15, 15, 15, 15, 15, 15, 15
						}, {16, 16, 16, 16, 24, 25, 16, 17, 17, 17, 17, 17, 17, 17}, {18, 18
						, 18, 18, 26, 27, 18, 19, 19, 19, 19, 19, 19, 19}
				};
				final int[][]  pos        = new int[][] {};
				if (frame > 5) {
					drawEquipSlot(65, 55, frame - 6);
				}
				if (frame > 6) {
					drawEquipSlot(53, 0, frame - 7);
					drawEquipSlot(-58, 75, frame - 7);
				}
				if (frame > 7) {
					drawEquipSlot(-24, 40, frame - 8);
				}
				if (frame > 8) {
					drawEquipSlot(89, 110, frame - 9);
					drawEquipSlot(-55, 30, frame - 9);
				}
				if (frame > 9) {
					drawEquipSlot(-19, 80, frame - 10);
					drawEquipSlot(53, 76, frame - 10);
					drawEquipSlot(-75, -105, frame - 10);
				}
				drawFrame(st[job][frame]);
				drawStatusIcon(frame, job);
				if (frame > 7 && frame < 12) {
					drawLayer(0, 4, pos[job][0], pos[job][1], 37, 37, frame - 8);
				}
				if (frame > 5) {
					drawEquipSlot(-94, -115, frame - 6);
					drawEquipSlot(69, -98, frame - 6);
				}
				if (frame > 6) {
					drawEquipSlot(-42, -20, frame - 7);
					drawEquipSlot(35, -47, frame - 7);
				}
				if (frame > 7) {
					drawEquipSlot(-94, -28, frame - 8);
				}
				if (frame > 8) {
					drawEquipSlot(-92, -110, frame - 9);
					drawEquipSlot(75, -98, frame - 9);
				}
				if (frame > 9) {
					drawEquipSlot(-42, -20, frame - 10);
					drawEquipSlot(30, 0, frame - 10);
					drawEquipSlot(-69, -95, frame - 10);
				}
			}
			break;
			default:
				return;
		}
	}

	private void drawLayer(int i, int ay, int ax, int sy, int ah, int sx, int j) {
		drawSpriteFrame(buttonImages[i], ay, game.mainMenu.posX - ax + offsetX,
				       game.mainMenu.posY - sy + offsetY, ah, sx, j);
	}
}
