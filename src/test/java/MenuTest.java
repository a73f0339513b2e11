/*
 * Checks the main menu's marker, the screen each row opens, the settings stored in the rec_bool
 * record store and how the right soft key ends the MIDlet. The marked row is read both from the
 * selected field and from the marker colour at x 56, y 90 plus 12 per row. Each screen returns to
 * the main menu with the first row marked, so every loop counts its down presses from row 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    @Test
    public void markerStopsAtTheFirstAndLastRowAndEachSelectKeyOpensTheMarkedRow() {
        MenuCanvas menu = Phone.startClean();
        // Up and 2 on the first row keep the selection at 0.
        Phone.press(Phone.UP, Canvas.KEY_NUM2);
        assertEquals(0, Phone.get(menu, "selected"));
        // Five down presses over five rows stop at row 4, painted at y 138.
        Phone.press(Phone.DOWN, Canvas.KEY_NUM8, Phone.DOWN, Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertEquals(4, Phone.get(menu, "selected"));
        Phone.waitForPixel(56, 90 + 4 * 12, Phone.MARKER);
        Phone.press(Phone.UP, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Phone.UP);
        Phone.waitForPixel(56, 90, Phone.MARKER);
        int[] selectKeys = {Canvas.KEY_NUM5, Canvas.KEY_STAR, Phone.FIRE, Phone.LEFT_SOFT};
        // Row r is reached with r down presses and opens screen r, and pound brings the menu back
        // at row 0.
        for (int row = 1; row <= 4; row++) {
            for (int i = 0; i < row; i++)
                Phone.press(Phone.DOWN);
            Phone.press(selectKeys[row - 1]);
            assertEquals(row, Phone.get(menu, "screen"));
            Phone.press(Canvas.KEY_POUND);
        }
    }

    @Test
    public void settingsStartOnToggleIntoTheRecordStoreAndAreReadBackOnTheNextStart() throws Exception {
        MenuCanvas menu = Phone.startClean();
        Phone.press(Phone.DOWN, Phone.FIRE);
        // All three settings start ON, and turning the first off stops the menu music.
        Phone.waitForPixel(114, 100, Phone.ON);
        assertEquals(Phone.ON, Phone.pixel(114, 112));
        assertEquals(Phone.ON, Phone.pixel(114, 124));
        assertEquals(Player.STARTED, Phone.state(menu, "menuMusic"));
        Phone.press(Phone.FIRE);
        Phone.waitForPixel(114, 100, Phone.OFF);
        assertNotEquals(Player.STARTED, Phone.state(menu, "menuMusic"));
        // Two downs and 5 reach the third setting and turn it off, leaving the second ON.
        Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        Phone.waitForPixel(114, 124, Phone.OFF);
        RecordStore store = RecordStore.openRecordStore("rec_bool", false);
        // One record per setting in row order, byte 1 for ON and 0 for OFF.
        assertEquals(3, store.getNumRecords());
        assertArrayEquals(new byte[] {0}, store.getRecord(1));
        assertArrayEquals(new byte[] {1}, store.getRecord(2));
        assertArrayEquals(new byte[] {0}, store.getRecord(3));
        store.closeRecordStore();

        // start keeps the record store, so the saved values return: menu music stays off and the
        // third setting stays OFF.
        menu = Phone.start();
        assertNotEquals(Player.STARTED, Phone.state(menu, "menuMusic"));
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForPixel(114, 100, Phone.OFF);
        assertEquals(Phone.ON, Phone.pixel(114, 112));
        assertEquals(Phone.OFF, Phone.pixel(114, 124));
    }

    @Test
    public void controlsHelpAndInfoShowTheirTextAndGoBackToTheFirstRow() {
        MenuCanvas menu = Phone.startClean();
        // Each entry holds a pixel x and y, the colour expected there and the key that leaves that
        // screen, for rows 2 to 4.
        int[][] screens = {{54, 84, Phone.TEXT, Canvas.KEY_POUND}, {44, 83, Phone.TEXT, Phone.RIGHT_SOFT},
                {44, 153, Phone.INFO_LABEL, Canvas.KEY_POUND}};
        for (int row = 2; row <= 4; row++) {
            int[] screen = screens[row - 2];
            for (int i = 0; i < row; i++)
                Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
            Phone.waitForPixel(screen[0], screen[1], screen[2]);
            Phone.press(screen[3]);
            assertEquals(0, Phone.get(menu, "screen"));
            assertEquals(0, Phone.get(menu, "selected"));
            Phone.waitForPixel(56, 90, Phone.MARKER);
        }
    }

    @Test
    public void rightSoftOnTheMainMenuEndsTheMidlet() {
        Phone.startClean();
        Phone.keys().keyPressed(Phone.RIGHT_SOFT);
        // Ending shows as MicroEmulator no longer reporting this MIDlet as current.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
