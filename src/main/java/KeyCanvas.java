/*
 * Turns raw key codes and bottom-strip touches into calls of the abstract handleKey, marking
 * presses with 1 and releases with 2, and sends painting to the abstract render. Key codes pass
 * first through mapKeyCode, which folds the soft keys into 999 or 998 depending on the static
 * motorolaKeys flag, and then through normalizeKey.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Abstract superclass for the canvas displayed by the midlet. Switches to full screen,
 * maps soft key codes (with special handling for Motorola phones) and touch input,
 * and passes painting on to render().
 */
public abstract class KeyCanvas extends Canvas {

    /**
     * Static, so one detection serves every canvas; nothing here sets it back to false.
     */
    public static boolean motorolaKeys = false;

    public KeyCanvas() {
        setFullScreenMode(true);

        // getGameAction throws IllegalArgumentException for a code the device does not define, and
        // the catch then leaves the flag false.
        try {
            // a game action on key code -6 indicates Motorola key codes
            if (getGameAction(-6) != 0) {
                motorolaKeys = true;
                System.out.println("is Moto");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Soft keys therefore reach handleKey as 90 (from 999) or 99 (from 998); other codes pass
     * through unchanged.
     */
    public static int normalizeKey(int keyCode) {
        switch (keyCode) {
            case 998:
                return 99;
            case 999:
                return 90;
            default:
                return keyCode;
        }
    }

    public static int denormalizeKey(int keyCode) {
        switch (keyCode) {
            case 99:
                return 998;
            case 90:
                return 999;
            default:
                return keyCode;
        }
    }

    // Maps touches at the bottom of the screen to key presses
    public void pointerPressed(int x, int y) {

        // Only touches below y 280 count; fixed x bands press digit keys, while the outer edges
        // call handleKey with the press codes the soft keys produce.
        if (y > 280)
		{
            if (x > 100 && x < 120)
                keyPressed(KEY_NUM1);
            if (x > 120 && x < 140)
                keyPressed(KEY_NUM7);
            if (x > 140 && x < 155)
                keyPressed(KEY_STAR);
            if (x > 155 && x < 172)
                keyPressed(KEY_NUM3);
            if (x > 172 && x < 189)
                keyPressed(KEY_NUM9);
            if (x > 189 && x <= 210)
                keyPressed(KEY_POUND);
            if (x < 30)
                handleKey(1, 90);
            if (x > 210)
                handleKey(1, 99);

        }
    }

    public void keyPressed(int keyCode) {
        // Example: with motorolaKeys false, -6 maps to 999 and then to 90, so handleKey(1, 90)
        // runs.
        handleKey(1, normalizeKey(mapKeyCode(keyCode)));
    }

    static private int mapKeyCode(int keyCode) {

        // Detect Motorola phones correctly
        if (keyCode == -21 || keyCode == 21 || keyCode == -22 || keyCode == 22) {
            // Any of these codes turns the static flag on for good, after which -6, -7, -30 and
            // -31 pass through untranslated.
            motorolaKeys = true;
        }

        if (motorolaKeys) {
            switch (keyCode) {
                case -21:
                case 21:
                    return 999;
                case -22:
                case 22:
                    return 998;
            }
        } else
            {
            switch (keyCode) {
                case -6:
                    return 999;
                case -7:
                    return 998;
                case -30:
                    return 999;
                case -31:
                    return 998;
            }

        }

        return keyCode;
    }

    public void keyReleased(int keyCode) {
        handleKey(2, normalizeKey(mapKeyCode(keyCode)));
    }

    // type 1 = pressed, 2 = released
    public abstract boolean handleKey(int type, int keyCode);

    public void paint(Graphics graphics) {
        GraphicsUtil.graphics = graphics;
        // render draws through the shared GraphicsUtil.instance, so it must run inside paint,
        // after the static graphics field has been pointed at this call's Graphics.
        render(GraphicsUtil.instance);
    }

    public int getHeight() {
        return super.getHeight();
    }

    public abstract void render(GraphicsUtil graphics);
    
    
}
