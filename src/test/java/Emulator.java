import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Runs GameApp in MicroEmulator's Headless host, in this JVM (surefire gives each test class a fresh JVM).
 * Game classes are loaded by the emulator's MIDlet class loader, a second copy of target/classes:
 * reach them only by reflection, through {@link #cls}, {@link #get}, {@link #set}, {@link #call}.
 */
public final class Emulator {
    public static final long TIMEOUT = 10000;
    private static boolean started;

    private Emulator() {}

    /** Starts the emulator with GameApp once per JVM and waits until the MIDlet shows a screen. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        Headless.main(new String[] {"--logCallLocation", "false", "--rms", "memory",
                "--resizableDevice", "240", "320", "GameApp"});
        waitFor("MIDlet shows a screen", () -> {
            MIDletAccess a = MIDletBridge.getMIDletAccess();
            return a != null && a.getDisplayAccess() != null && a.getDisplayAccess().getCurrent() != null;
        });
    }

    public static MIDlet midlet() { start(); return MIDletBridge.getMIDletAccess().midlet; }
    public static DisplayAccess displayAccess() { start(); return MIDletBridge.getMIDletAccess().getDisplayAccess(); }
    public static Display display() { return displayAccess().getDisplay(); }
    public static Displayable current() { return displayAccess().getCurrent(); }

    /**
     * Presses and releases a key (MIDP code: -6/-7 soft keys, -1..-4 arrows, -5 fire, '0'..'9', '*', '#'),
     * each followed by a painted frame, since the game handles queued keys at the start of a frame.
     */
    public static void press(int keyCode) {
        displayAccess().keyPressed(keyCode);
        frame();
        displayAccess().keyReleased(keyCode);
        frame();
    }

    /** Waits until every event queued so far on the emulator's event thread has been handled. */
    public static void sync() {
        CountDownLatch latch = new CountDownLatch(1);
        display().callSerially(latch::countDown);
        try {
            if (!latch.await(TIMEOUT, TimeUnit.MILLISECONDS)) throw new AssertionError("event queue stuck");
        } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    /**
     * Runs r on the emulator's event thread, where the game's frames run, so the game state does
     * not change under it; returns when it has run.
     */
    public static void run(Runnable r) {
        display().callSerially(r);
        sync();
    }

    /** Asks for a repaint of the current canvas and waits until it is painted. Call from the test thread. */
    public static void frame() {
        Displayable d = current();
        if (d instanceof Canvas) { ((Canvas) d).repaint(); ((Canvas) d).serviceRepaints(); }
        sync();
    }

    /** The emulator's screen as last painted (240x320). */
    public static BufferedImage screen() {
        return (BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage)
                DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
    }

    /** Waits until cond holds; fails after TIMEOUT ms. */
    public static void waitFor(String what, BooleanSupplier cond) { waitFor(what, TIMEOUT, cond); }

    public static void waitFor(String what, long timeoutMs, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for: " + what);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The game's canvas, its GameState, its screen mode. */
    public static Object canvas() { return get(midlet(), "gameCanvas"); }

    public static Object state() { return get(canvas(), "gameState"); }

    public static int mode() { return ((Number) get(canvas(), "screenMode")).intValue(); }

    public static void waitMode(int m) { waitFor("screen mode " + m, () -> mode() == m); }

    /** From the sound question (sound on) through the splash and title to the main menu. */
    public static void toMenu() {
        waitMode(98);
        press(-6);
        waitMode(1);
        press('5');
        waitMode(2);
    }

    /** From the main menu: a new game with the first hero and the default attributes, into the world. */
    public static void newGame() {
        toMenu();
        press(-5);
        waitMode(3);
        press(-6);
        press(-6);
        press(-6);
        waitMode(4);
        press('5');
        waitFor("the world", 20000, () -> mode() == 6);
    }

    /** An int field of the game state. */
    public static int field(String name) { return ((Number) get(state(), name)).intValue(); }

    /** A game class as the running MIDlet sees it. */
    public static Class<?> cls(String name) {
        try { return Class.forName(name, true, midlet().getClass().getClassLoader()); }
        catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    /** Field of target; target is an object, or a class name (String) for a static field. */
    public static Object get(Object target, String field) {
        try { return field(target, field).get(target instanceof String ? null : target); }
        catch (IllegalAccessException e) { throw new AssertionError(e); }
    }

    public static void set(Object target, String field, Object value) {
        try { field(target, field).set(target instanceof String ? null : target, value); }
        catch (IllegalAccessException e) { throw new AssertionError(e); }
    }

    /** Calls the method of that name and argument count (static when target is a class name). */
    public static Object call(Object target, String method, Object... args) {
        for (Class<?> c = owner(target); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    try { m.setAccessible(true); return m.invoke(target instanceof String ? null : target, args); }
                    catch (ReflectiveOperationException e) { throw new AssertionError(e); }
                }
        throw new AssertionError("no method " + method + "/" + args.length + " in " + owner(target));
    }

    private static Class<?> owner(Object target) { return target instanceof String ? cls((String) target) : target.getClass(); }

    private static Field field(Object target, String name) {
        for (Class<?> c = owner(target); c != null; c = c.getSuperclass())
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f; }
            catch (NoSuchFieldException e) { /* try the superclass */ }
        throw new AssertionError("no field " + name + " in " + owner(target));
    }
}
