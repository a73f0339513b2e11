import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs Mazeness in MicroEmulator's headless mode inside the test JVM, sends keys the way
 * MicroEmulator delivers them and reads back what the MIDlet painted.
 */
final class Phone {
    // MicroEmulator's key codes for the default device's joystick and soft keys
    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    // The placeholder art's colours
    static final int MENU_BACKGROUND = 0x141e5a, TEXT = 0xf5f5f5, MARKER = 0xffdc00, ON = 0x00c800, OFF = 0xdc0000,
            INFO_LABEL = 0xa0a0a0;

    static Mazeness midlet;
    static volatile int vibrations;

    /** Starts the MIDlet with no record store left from an earlier start and waits for the main menu. */
    static MenuCanvas startClean() {
        // The file record store lives under this folder. Deleting it gives each test fresh
        // settings.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        return start();
    }

    /** Starts the MIDlet again, as a new start on the phone does, and waits for the main menu. */
    static MenuCanvas start() {
        // File storage keeps records between starts within one JVM, which start() relies on.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "Mazeness"});
        midlet = (Mazeness) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> current() instanceof MenuCanvas && (Integer) get(current(), "screen") == 0);
        return (MenuCanvas) current();
    }

    static Displayable current() {
        return Mazeness.display.getCurrent();
    }

    /** Where MicroEmulator delivers the phone's key presses and releases. */
    static DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases each key in turn, waiting until the MIDlet has handled both. */
    static void press(int... keys) {
        for (int key : keys) {
            keys().keyPressed(key);
            keys().keyReleased(key);
            // callSerially runs after the queued key events, so this returns only once both are
            // handled.
            onEventThread(() -> null);
        }
    }

    /** The colour painted at x, y of the 176 x 220 screen, read between two paints. */
    static int pixel(int x, int y) {
        // The pixel is read on the event thread, between two paints.
        return onEventThread(() -> {
            J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
            // The mask drops the alpha byte, so the result compares with the RGB constants.
            return ((BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage()).getRGB(x, y) & 0xffffff;
        });
    }

    static void waitForPixel(int x, int y, int colour) {
        waitFor(() -> pixel(x, y) == colour);
    }

    static int state(Object owner, String playerField) {
        return ((Player) get(owner, playerField)).getState();
    }

    /** From here on, counts the calls to the phone's vibrator. */
    static void countVibrations() throws Exception {
        final Device device = DeviceFactory.getDevice();
        Field field = DeviceFactory.class.getDeclaredField("device");
        field.setAccessible(true);
        // The static device is swapped for a proxy that counts vibrate calls and forwards every
        // call to the real device.
        field.set(null, Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("vibrate"))
                        vibrations++;
                    return method.invoke(device, args);
                }));
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(Callable<Boolean> condition) {
        // A wait fails after 10 seconds and polls every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting for the MIDlet");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T onEventThread(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        Mazeness.display.callSerially(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or a missing path. Children go first, since a
        // folder must be empty to delete.
        if (files != null)
            for (File f : files)
                delete(f);
        file.delete();
    }
}
