import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class DialogUtil implements TextResources {
   private static final int ROW_STEP = 26;       // spacing between rows

   public GameCanvas game;
   public Image[] guiImages;
   public Image[] panelImages;
   public static Painter painter;
   public int originX;
   public int originY;
   public Image[] fontImages;
   public Image[] iconImages;
   public Image[] statusImages;
   public Image[] itemImages;
   public Image[] effectImages;
   public Image[] numberImages;
   public Image[] titleImages;
   public Image[] bannerImages;
   public static String imageExtension = ".dat";

    private void drawDialogFrame(byte row) {
        String[] labels = new String[]{"更多乐趣", "保存记录", "设 置", "帮 助", "返回菜单"};
        centerOrigin(this.guiImages[2]);
        Painter.drawImageAligned(this.guiImages[2], originX, originY, 0);
        // only the selected row of the highlight image is shown
        Painter.setClip(this.originX, this.originY + row * ROW_STEP, this.guiImages[3].getWidth(), ROW_STEP);
        Painter.drawImageAligned(this.guiImages[3], originX, originY, 0);
        // Without this reset, later drawing would stay confined to the highlight strip.
        Painter.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

   private void drawPage(byte[] frames) {
      centerOrigin(this.guiImages[0]);
      Painter.drawImageAligned(this.guiImages[0], originX, originY, 0);
      // selection[0] picks the sub-page. Other values leave only the background.
      switch(this.game.mainMenu.selection[0]) {
      case 0:
         drawRowPage(frames);
         return;
      case 1:
         drawSelectionPage(frames);
         return;
      case 2:
          drawInfoPage(frames);
          break;
      default:
          break;
      }
   }

    private void drawRowPage(byte[] frames) {
        drawSpriteFrame(this.guiImages[3], 4, this.originX + 40, this.originY + 42, 5, 7, 0);
        drawSpriteFrame(this.guiImages[3], 4, this.originX + 120, this.originY + 42, 5, 7, 1);
        drawSpriteFrame(this.guiImages[2], 4, this.originX + 58, this.originY + 39, 52, 10, frames[0]);
        drawLineList(13613192, this.originX + 25, this.originY + 55, this.originX + 138, this.originY + 55);
        drawLineList(13613192, this.originX + 25, this.originY + 142, this.originX + 138, this.originY + 142);
        Painter.setColor(6170371);
        // When the slot is used, textLines must hold at least four entries. They are drawn 19 px
        // apart.
        if (this.game.mainMenu.slotUsed) {
            for (int i = 0; i < 4; i++) {
                Painter.drawString(this.game.mainMenu.textLines[i], this.originX + 83, this.originY + 64 + i * 19, 1);
            }
        } else {
            Painter.drawString("未使用", this.originX + 83, this.originY + 90, 1);
        }
        // screenMode 33 hides the right-hand button.
        if (this.game.screenMode != 33) {
            drawSprite(this.guiImages[4], 4, this.originX + 106, this.originY + 148, 36, 3);
        }
        drawSprite(this.guiImages[4], 4, this.originX + 25, this.originY + 148, 36, 2);
    }

    private void drawSelectionPage(byte[] frames) {
        drawSpriteFrame(this.guiImages[2], 4, this.originX + 58, this.originY + 39, 52, 10, frames[0]);
        drawLineList(13613192, this.originX + 25, this.originY + 55, this.originX + 138, this.originY + 55);
        drawLineList(13613192, this.originX + 25, this.originY + 142, this.originX + 138, this.originY + 142);
        drawTextLines(6170371, 0, this.originX + 35, this.originY + 70, 5);
        drawSprite(this.guiImages[3], 4, this.originX + 63, this.originY + 150, 5, 0);
        drawSprite(this.guiImages[3], 4, this.originX + 99, this.originY + 150, 5, 1);
        drawSprite(this.guiImages[4], 4, this.originX + 72, this.originY + 149, 36, frames[1]);
    }

    private void drawInfoPage(byte[] frames) {
        drawSpriteFrame(this.guiImages[2], 4, this.originX + 58, this.originY + 39, 52, 10, frames[0]);
        drawLineList(13613192, this.originX + 25, this.originY + 55, this.originX + 138, this.originY + 55);
        drawLineList(13613192, this.originX + 25, this.originY + 142, this.originX + 138, this.originY + 142);
        drawTextLines(6170371, 0, this.originX + 35, this.originY + 70, 5);
    }

    private void drawBasicPage(byte[] frames) {
        centerOrigin(this.guiImages[0]);
        Painter.drawImageAligned(this.guiImages[0], originX, originY, 0);
        // Same as drawPage but without the info page, so selection 2 shows only the background.
        switch (this.game.mainMenu.selection[0]) {
            case 0:
                drawRowPage(frames);
                return;
            case 1:
                drawSelectionPage(frames);
                break;
            default:
                break;
        }
    }

   private void drawTextPage(int page) {
      centerOrigin(this.guiImages[0]);
      Painter.drawImageAligned(this.guiImages[0], originX, originY, 0);
      Painter.setColor(13613192);
      Painter.drawLine(originX + 25, originY + 142, originX + 138, originY + 142);
      drawTextLines(6170371, 0, originX + 35, originY + 60, 5);
      drawSprite(this.guiImages[1], 4, originX + 63, originY + 150, 5, 0);
      drawSprite(this.guiImages[1], 4, originX + 99, originY + 150, 5, 1);
      drawSprite(this.guiImages[2], 4, originX + 72, originY + 149, 36, this.game.mainMenu.counters[0]);
   }

   private void drawLoadingView() {
        // game must be a GameScreen, or the cast throws.
        fillColorRect(0, 0, 0, GameCanvas.screenWidth, ((GameScreen) this.game).getHeight());
        Painter.drawImageAligned(this.guiImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 25, 3);
        Painter.drawImageAligned(this.guiImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10, 3);
        // guiImages[0] is drawn last so it lies over the other two.
        Painter.drawImageAligned(this.guiImages[0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 30, 3);
    }

    private void drawScrollView() {
        fillColorRect(0, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int left = GameCanvas.screenWidth / 2 - this.guiImages[0].getWidth() / 2;
        Painter.drawImageAligned(this.guiImages[0], left, 10, 4);
        // The cursor is clipped to a 170x100 window at the panel's top-left. A menuIndex outside 0
        // to 2 draws no cursor.
        Painter.setClip(left, 10, 170, 100);
        // cursor position depends on the selected menu entry
        Image image;
        int x;
        int y;
        if (this.game.mainMenu.menuIndex == 0) {
            image = this.guiImages[1];
            x = left + 19;
            y = -4;
            Painter.drawImageAligned(image, x, y, 4);
        } else if (this.game.mainMenu.menuIndex == 1) {
            image = this.guiImages[1];
            x = left + 102;
            y = 35;
            Painter.drawImageAligned(image, x, y, 4);
        } else if (this.game.mainMenu.menuIndex == 2) {
            image = this.guiImages[1];
            x = left + 19;
            y = 34;
            Painter.drawImageAligned(image, x, y, 4);
        }
        // Text is confined to a band starting 20 px below the header's height, scrollHeight tall.
        Painter.setClip(0, 20 + this.guiImages[0].getHeight(), GameCanvas.screenWidth, this.game.mainMenu.scrollHeight);
        // Text starts three blank line-heights (fontHeight + 8 each) below the band top and moves
        // up as scrollOffset[0] grows. A 60-tall header, fontHeight 12 and offset 0 give y 140.
        // The returned count is kept in drawnLines.
        this.game.mainMenu.drawnLines = this.game.textRenderer.drawLines(painter, 16777215, this.game.mainMenu.textLines, 20,
                20 + this.guiImages[0].getHeight() + (this.game.mainMenu.fontHeight + 8) * 3 - this.game.mainMenu.scrollOffset[0],
                this.game.mainMenu.textLines.length, 8);
        Painter.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void drawOptionPage(byte[] frames) {
        centerOrigin(this.guiImages[0]);
        Painter.drawImageAligned(this.guiImages[0], originX, originY, 0);
        // Here selection 0 is a text-only page, and the row, selection and info pages move up by
        // one.
        switch (this.game.mainMenu.selection[0]) {
            case 0:
                drawTextLines(6170371, 0, originX + 35, originY + 40, 5);
                drawSprite(this.guiImages[4], 4, originX + 25, originY + 148, 36, 2);
                return;
            case 1:
                drawRowPage(frames);
                return;
            case 2:
                drawSelectionPage(frames);
                return;
            case 3:
                drawInfoPage(frames);
                break;
            default:
                break;
        }
    }

    public final void loadBanner() {
        // Fills bannerImages[0] from "/dat/b_4" plus imageExtension. bannerImages must already
        // have a slot 0.
        loadImages(this.bannerImages, 0, 1, "b_", 4);
    }

    public final void releaseBanner() {
        // After this, drawMessage needs loadBanner again before it can draw the banner.
        this.bannerImages[0] = null;
    }

    private void drawMessage() {
        // Message types 12 and 13 repaint the scene underneath first.
        if (this.game.mainMenu.messageType == 12 || this.game.mainMenu.messageType == 13) {
            redrawScene();
        }
        // The banner is centred a third of the view height above the view bottom, and the text
        // goes 6 px above that centre.
        Painter.drawImageAligned(this.bannerImages[0], GameCanvas.screenWidth / 2, GameCanvas.viewHeight - GameCanvas.viewHeight / 3, 3);
        setMessageColor();
        Painter.drawString(this.game.mainMenu.message, GameCanvas.screenWidth / 2, GameCanvas.viewHeight - GameCanvas.viewHeight / 3 - 6, 1);
    }

    private void setMessageColor() {
        int color;
        switch (this.game.mainMenu.messageType) {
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
            // Unknown message types keep whatever colour was set last.
            default:
                return;
        }
        Painter.setColor(color);
    }

    private void drawConfirmPage() {
        centerOrigin(this.guiImages[0]);
        Painter.drawImageAligned(this.guiImages[0], originX, originY, 0);
        for (int i = 0; i < 2; i++) {
            // The row matching counters[0] gets the highlight colour. Rows are 40 px apart.
            Painter.setColor(i == this.game.mainMenu.counters[0] ? 6170371 : 11703403);
            Painter.drawString(this.game.mainMenu.textLines[i], GameCanvas.screenWidth / 2, originY + 60 + i * 40, 1);
        }
        drawLineList(13613192, originX + 25, originY + 142, originX + 139, originY + 142);
        drawSpriteFrame(this.guiImages[4], 4, originX + 25, originY + 148, 36, 10, 2);
        drawSpriteFrame(this.guiImages[4], 4, originX + 106, originY + 148, 36, 10, 3);
    }

    private void drawErrorPage(int kind) {
        centerOrigin(this.guiImages[0]);
        Painter.drawImageAligned(this.guiImages[0], originX, originY, 0);
        drawLineList(13613192, originX + 25, originY + 142, originX + 139, originY + 142);
        Painter.setColor(6170371);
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
            // The two title choices differ only in the frame: 13 when scrollHeight is 0, 14
            // otherwise.
            if (this.game.mainMenu.scrollHeight == 0) {
                titleImage = this.guiImages[1];
                titleAnchor = 4;
                titleX = originX + 57;
                titleY = originY + 6;
                titleWidth = 53;
                titleHeight = 14;
                titleFrame = 13;
            } else {
                titleImage = this.guiImages[1];
                titleAnchor = 4;
                titleX = originX + 57;
                titleY = originY + 6;
                titleWidth = 53;
                titleHeight = 14;
                titleFrame = 14;
            }
            drawSpriteFrame(titleImage, titleAnchor, titleX, titleY, titleWidth, titleHeight, titleFrame);
            Painter.drawString("连接失败!!", GameCanvas.screenWidth / 2, originY + 78, 33);
            Painter.drawString("ERROR", GameCanvas.screenWidth / 2, originY + 99, 33);
            Painter.drawString("ERROR", GameCanvas.screenWidth / 2, originY + 119, 33);
            drawSpriteFrame(this.guiImages[3], 4, originX + 63, originY + 150, 5, 7, 0);
            drawSpriteFrame(this.guiImages[3], 4, originX + 99, originY + 150, 5, 7, 1);
            image = this.guiImages[4];
            anchor = 4;
            x = originX + 72;
            y = originY + 149;
            frameWidth = 36;
            frameHeight = 10;
            frame = this.game.mainMenu.counters[0];
        } else {
            drawSpriteFrame(this.guiImages[1], 4, originX + 57, originY + 6, 53, 14, 13);
            Painter.drawString("ERROR", GameCanvas.screenWidth / 2, originY + 90, 33);
            Painter.drawString("ERROR", GameCanvas.screenWidth / 2, originY + 105, 33);
            image = this.guiImages[4];
            anchor = 4;
            x = originX + 106;
            y = originY + 148;
            frameWidth = 36;
            frameHeight = 10;
            frame = 3;
        }
        // Both branches end by drawing the one button set up above.
        drawSpriteFrame(image, anchor, x, y, frameWidth, frameHeight, frame);
    }

    private void loadImages(Image[] images, int from, int to, String prefix, int number) {
        // Slot "from" gets prefix+number, and number advances with the slot, so from 0, to 2 and
        // number 5 load files ending 5 and 6. A failed load is logged and leaves that slot as it
        // was.
        for (int index = from; index < to; index++) {
            try {
                String path;
                // Two exact paths are swapped for their "_S" files before the extension is added.
                // Every other path is used unchanged.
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
        Painter.setColor(color);
        Painter.fillRect(x, y, width, height);
    }

    private static void drawRoundBox(int style, int color, int x, int y, int width, int height, int arc) {
        Painter.setColor(color);
        // Style 0 draws an outline, and any other value fills.
        if (style == 0) {
            Painter.drawRoundRect(x, y, width, height, arc, arc);
            return;
        }
        Painter.fillRoundRect(x, y, width, height, arc, arc);
    }

    private static void drawLineList(int color, int x1, int y1, int x2, int y2) {
        Painter.setColor(color);
        Painter.drawLine(x1, y1, x2, y2);
    }

    /**
     * Every page sets the shared origin from its own background before any offset is used. A
     * 164-wide image on a 240-wide screen gives originX 38.
     */
    private void centerOrigin(Image image) {
        originX = (GameCanvas.screenWidth - image.getWidth()) / 2;
        originY = (GameCanvas.screenHeight - image.getHeight()) / 2;
    }

    private static void drawSmallText(String text, int color, int x, int y, int anchor) {
        Painter.setFont(Font.getFont(0, 1, 8));
        Painter.setColor(color);
        Painter.drawString(text, x, y, anchor);
        // The default font is restored so text drawn later is not small.
        Painter.setFont(Fonts.defaultFont);
    }

    private void drawTextLines(int color, int source, int x, int y, int spacing) {
        // Source 0 draws textLines, and any other value draws altLines.
        if (source == 0) {
            this.game.textRenderer.drawLines(painter, color, this.game.mainMenu.textLines, x, y, this.game.mainMenu.textLines.length, spacing);
            return;
        }
        this.game.textRenderer.drawLines(painter, color, this.game.mainMenu.altLines, x, y, this.game.mainMenu.altLines.length, spacing);
    }

    private void drawSprite(Image image, int anchor, int x, int y, int frameWidth, int frame) {
        // Uses the full image height, so the sheet must be a single row of frames.
        drawSpriteFrame(image, anchor, x, y, frameWidth, image.getHeight(), frame);
    }

    // Draws one frame of a sprite sheet by clipping to the frame's area.
    private static void drawSpriteFrame(Image image, int anchor, int x, int y, int frameWidth, int frameHeight, int frame) {
        // Frames are read row by row across the sheet, so frameWidth must be positive and no wider
        // than the image, or the modulo divides by zero. Example: a 180-wide sheet with 36-wide
        // frames has 5 columns, so frame 7 sits at srcX 72, one frameHeight down.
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
            // x,y name the frame's reference point: 4 top-left, 1 top-centre, 8 top-right, 33
            // bottom-centre, 36 bottom-left, 6 left-middle, 10 right-middle, 3 centre.
            if (anchor == 4) {
                clipX = x;
                // A frame starting left of the screen shrinks the clip by the overhang instead of
                // keeping a negative origin. x = -10 with width 36 gives a clip at 0 with width
                // 26. The same trimming is repeated for y and in every branch below.
                if (x < 0) {
                    clipWidth += clipX;
                    clipX = 0;
                }
                clipY = y;
                if (y < 0) {
                    clipHeight += clipY;
                    clipY = 0;
                }
                // Moving the whole sheet back by the frame's source offset puts the chosen frame
                // exactly inside the clip.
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
        // Nothing is drawn when the trimmed clip starts past the right or bottom edge or its size
        // has gone negative, which means the frame lies wholly off-screen.
        if (clipX <= GameCanvas.screenWidth && clipY <= GameCanvas.screenHeight && clipWidth >= 0 && clipHeight >= 0) {
            // Painter's clip is shared state, so it is put back to the full screen right after the
            // frame is drawn.
            Painter.setClip(clipX, clipY, clipWidth, clipHeight);
            Painter.drawImageAligned(image, x, y, 4);
            Painter.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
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
        // value must lie in 0..999. Each digit is used directly as the frame index, so the sheet
        // holds the digits 0 to 9 in order.
        if (align == 0) {
            // With align 0 the digits are right-aligned in three slots a step apart. 42 draws '4'
            // at x+step and '2' at x+2*step, and 7 draws only at x+2*step.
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
            // When centred, three digits start 1.5 digit widths left of x, two digits straddle x,
            // and one digit sits half a width left of x. With digitWidth 8 and value 42, '4' goes
            // at x-8 and '2' at x.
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
        // This integer maths truncates to a whole percent first. total must be non-zero, and
        // part*100 must stay within int range. Example: total 300, part 150 and length 80 give 50,
        // then 5000, then 40.
        int percent = part * 100 / total * 100;
        return percent / 100 * length / 100;
    }

    // Picks a colour from the number of filled grades of the unit.
    private static void setGradeColor(Unit[] units, int index) {
        int filled = 0;
        for (int i = 0; i < 5; i++) {
            // grades needs at least five entries. A unit with no filled grade leaves the current
            // colour unchanged.
            if (units[index].grades[i] > 0) {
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
        Painter.setColor(color);
    }

    // Splits text into lines that fit the given width, breaking at '\n' too.
    public static String[] wrapText(String text, Font font, int maxWidth) {
        String[] result = null;
        // A null text returns null, and an empty string returns an empty array.
        if (text != null) {
            Vector vector = new Vector<>();
            int next;
            for (int start = 0; start < text.length(); start = next) {
                int width = 0;
                int end = 0;
                next = 0;
                int pos;
                for (pos = start; pos < text.length(); pos++) {
                    char ch;
                    // A newline ends the line and is skipped, so "ab\n" yields the single line
                    // "ab" with no trailing empty line.
                    if ((ch = text.charAt(pos)) == '\n') {
                        end = pos;
                        next = pos + 1;
                        break;
                    }
                    // The character that overflows is not consumed and begins the next line.
                    if ((width += font.charWidth(ch)) > maxWidth) {
                        end = pos;
                        next = pos;
                        break;
                    }
                }
                // Reaching the end without a break takes the rest of the text as the last line.
                if (pos == text.length()) {
                    end = pos;
                    next = pos;
                }
                vector.addElement(text.substring(start, end));
            }
            result = new String[vector.size()];
            for (int i = 0; i < vector.size(); i++) {
                // Lines are trimmed only after measuring, so the width check counted their leading
                // and trailing spaces.
                result[i] = ((String) vector.elementAt(i)).trim();
            }
        }
        return result;
    }

    // Loads an image resource whose first ten bytes are inverted.
    public static Image loadImage(String path) {
        Image image = null;
        try {
            // Any failure, including a missing resource, is caught and yields null, so callers get
            // null rather than an exception.
            InputStream resourceAsStream = new Object().getClass().getResourceAsStream(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int read;
            while ((read = resourceAsStream.read()) != -1) {
                stream.write(read);
            }
            byte[] bytes = stream.toByteArray();
            // Flipping the bytes back must come before createImage. A resource shorter than ten
            // bytes ends in the catch and returns null.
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
