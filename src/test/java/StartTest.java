/*
 * After a clean start the logo gives way to the main menu, with the first row marked and the menu
 * music playing.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoHandsOverToTheMainMenuWithItsMusic() {
        MenuCanvas menu = Phone.startClean();
        Phone.waitForPixel(1, 1, Phone.MENU_BACKGROUND);
        assertEquals(Phone.TEXT, Phone.pixel(70, 90));
        assertEquals(Phone.MARKER, Phone.pixel(56, 90));
        assertEquals(Player.STARTED, Phone.state(menu, "menuMusic"));
    }
}
