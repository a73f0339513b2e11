/*
 * Drives the game screen of the running MIDlet with key presses and checks player tiles, level,
 * vibration count and music state by reading private fields and screen pixels through Phone. Each
 * test starts from an empty record store and opens the game with play. Because moves animate over
 * time, tests wait on conditions rather than sleeping where they can. The at and step helpers tie
 * each key press to the tiles both players must reach before the test goes on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Level 1: the first player starts at row 2, column 0 with its target at column 4; the second
 * starts at row 5, column 8 with its target at column 11 and a wall on that target's right side.
 */
public class GameTest {
    /**
     * Colours the two players are painted in, compared with screen pixels whose alpha is masked
     * off.
     */
    private static final int FIRST_PLAYER = 0x005aff, SECOND_PLAYER = 0xe600c8;

    /**
     * Fire on the main menu's first row opens the game, and the wait spans the loading screen
     * shown first.
     */
    private static GameView play() {
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.current() instanceof GameView);
        return (GameView) Phone.current();
    }

    /**
     * The field holds a zero-based index, so level 1 reads 0 there.
     */
    private static int level(GameView game) {
        return (Integer) Phone.get(game, "levelIndex") + 1;
    }

    /** Presses a key and waits until the players stand at the given tiles. */
    private static void step(GameView game, int key, int col, int row, int secondCol, int secondRow) {
        Phone.press(key);
        Phone.waitFor(at(game, col, row, secondCol, secondRow));
    }

    /** Three steps right on level 1 put the second player on its target, the first one short of it. */
    private static void nextToTheTargetsOfLevelOne(GameView game) {
        for (int col = 1; col <= 3; col++)
            step(game, Phone.RIGHT, col, 2, 8 + col, 5);
    }

    /**
     * All four fields are read again on each poll, so waitFor keeps checking until every position
     * matches at once.
     */
    private static Callable<Boolean> at(GameView game, int col, int row, int secondCol, int secondRow) {
        return () -> (Integer) Phone.get(game, "col") == col && (Integer) Phone.get(game, "row") == row
                && (Integer) Phone.get(game, "secondCol") == secondCol && (Integer) Phone.get(game, "secondRow") == secondRow;
    }

    @Test
    public void playShowsLevelOneAfterTheLoadingScreen() {
        MenuCanvas menu = Phone.startClean();
        Phone.press(Phone.FIRE);
        Phone.waitForPixel(64, 114, Phone.TEXT);
        Phone.waitFor(() -> Phone.current() instanceof GameView);
        GameView game = (GameView) Phone.current();
        assertEquals(1, level(game));
        assertEquals(Player.PREFETCHED, Phone.state(menu, "gameMusic"));
        // Tiles are 12 pixels apart: column 0, row 2 gives 4, 111 and column 8, row 5 gives 100,
        // 147.
        Phone.waitForPixel(4, 2 * 12 + 87, FIRST_PLAYER);
        Phone.waitForPixel(8 * 12 + 4, 5 * 12 + 87, SECOND_PLAYER);
    }

    @Test
    public void eachPressMovesBothPlayersOneTileUnlessAnEdgeOrWallStopsOne() throws Exception {
        Phone.startClean();
        GameView game = play();
        step(game, Phone.RIGHT, 1, 2, 9, 5);
        // One step to column 1 gives 11, that is 1 times 12 minus 1.
        assertEquals(11, Phone.get(game, "pixelX"));
        // Holding the key repeats the move, so the first player stops at the edge in column 0
        // while the second goes on to column 7.
        Phone.keys().keyPressed(Canvas.KEY_NUM4);
        Phone.waitFor(at(game, 0, 2, 8, 5));
        Phone.keys().keyReleased(Canvas.KEY_NUM4);
        Phone.waitFor(at(game, 0, 2, 7, 5));

        Phone.keys().keyPressed(Canvas.KEY_NUM6);
        Phone.waitFor(at(game, 2, 2, 9, 5));
        Phone.keys().keyReleased(Canvas.KEY_NUM6);
        Phone.waitFor(() -> !(Boolean) Phone.get(game, "canMoveRight") && !(Boolean) Phone.get(game, "secondCanMoveRight"));

        // Level 2: two columns, the second target at row 3 closed at its bottom
        Phone.press(Canvas.KEY_POUND);
        step(game, Canvas.KEY_NUM8, 2, 2, 10, 2);
        step(game, Canvas.KEY_NUM8, 2, 3, 10, 3);
        // On the third press the first player reaches row 4 but the second stays at row 3.
        step(game, Canvas.KEY_NUM8, 2, 4, 10, 3);
    }

    @Test
    public void aStepOntoAHolePutsBothPlayersBackVibratingOnceEachFall() throws Exception {
        Phone.startClean();
        GameView game = play();
        Phone.countVibrations();
        // Each up press from the start tiles lands on a hole, so both players return to their
        // start tiles and one vibration is added.
        for (int fall = 1; fall <= 2; fall++) {
            Phone.press(Phone.UP);
            int falls = fall;
            Phone.waitFor(() -> Phone.vibrations >= falls);
            Phone.waitFor(at(game, 0, 2, 8, 5));
            // The pause leaves time for a late extra vibration before the exact count is checked.
            Thread.sleep(300);
            assertEquals(fall, Phone.vibrations);
        }

        // Leaves to the menu, opens settings, turns the third setting off and returns, after which
        // a fall adds no vibration.
        Phone.press(Canvas.KEY_NUM0, Phone.DOWN, Phone.FIRE, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Phone.FIRE, Canvas.KEY_POUND);
        play();
        Phone.press(Canvas.KEY_NUM2);
        Thread.sleep(1000);
        // The step right from the start tiles shows the fall reset the players, while the count
        // stays at 2.
        step(game, Canvas.KEY_NUM6, 1, 2, 9, 5);
        assertEquals(2, Phone.vibrations);
    }

    @Test
    public void bothOnTheirTargetsLoadsTheNextLevelAndLevelTwelveWrapsToOne() {
        Phone.startClean();
        GameView game = play();
        nextToTheTargetsOfLevelOne(game);
        // With the second player on its target, 129, 68 shows ON, while 47, 68 stays OFF since the
        // first is one tile short.
        Phone.waitForPixel(129, 68, Phone.ON);
        assertEquals(Phone.OFF, Phone.pixel(47, 68));
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> level(game) == 2 && Phone.state(game, "player") == Player.STARTED);

        // Level 12: the first player in a row, the second in a column, each walled in along it
        Phone.press(Canvas.KEY_STAR, Canvas.KEY_STAR);
        // Two stars go from level 2 to 1 and then wrap to 12.
        Phone.waitFor(at(game, 4, 2, 10, 4));
        // Right moves only the first player and down only the second.
        step(game, Phone.RIGHT, 5, 2, 10, 4);
        step(game, Phone.RIGHT, 6, 2, 10, 4);
        step(game, Phone.DOWN, 6, 2, 10, 5);
        step(game, Phone.DOWN, 6, 2, 10, 6);
        step(game, Phone.DOWN, 6, 2, 10, 7);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> level(game) == 1);
    }

    @Test
    public void starAndPoundChangeTheLevelWithWrapEvenMidStep() throws Exception {
        Phone.startClean();
        GameView game = play();
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> (Integer) Phone.get(game, "moveProgress") > 0);
        Phone.press(Canvas.KEY_STAR);
        Thread.sleep(800);
        // 47 is 4 times 12 minus 1, column 4's value, so the unfinished step was dropped rather
        // than carried into level 12.
        assertEquals(4 * 12 - 1, Phone.get(game, "pixelX"));
        Phone.waitFor(at(game, 4, 2, 10, 4));
        assertEquals(12, level(game));
        Phone.press(Canvas.KEY_POUND);
        // Read straight after the press, because press waits until the event thread has handled
        // the key.
        assertEquals(1, level(game));
        // Right soft goes to level 2, starting at column 2, row 1 and column 10, row 1, and left
        // soft goes back.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(at(game, 2, 1, 10, 1));
        assertEquals(2, level(game));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(1, level(game));
    }

    @Test
    public void zeroStopsTheMusicAndShowsTheMenuWherePlayStartsLevelOneAgain() {
        MenuCanvas menu = Phone.startClean();
        GameView game = play();
        nextToTheTargetsOfLevelOne(game);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> level(game) == 2);
        Phone.press(Canvas.KEY_NUM0);
        Phone.waitFor(() -> Phone.current() == menu);
        assertNotEquals(Player.STARTED, Phone.state(game, "player"));
        Phone.waitForPixel(56, 90, Phone.MARKER);
        // Playing again restarts at level 1's start tiles on the same game view, not at level 2
        // where it was left.
        play();
        Phone.waitFor(at(game, 0, 2, 8, 5));
        assertEquals(1, level(game));
    }
}
