/*
 * Drives the game's front end on a fixed-size canvas. The constructor creates two MIDI players,
 * slices four resource files into image arrays, restores three on/off settings from a record
 * store, and starts a thread whose run loop repaints every frameDelay ms while running is true.
 * paint draws the current screen and, on the logo and loading screens, also advances the shared
 * frame counter, so those sequences and the switch into gameplay are paced by the repaints.
 * keyPressed moves the cursors, switches screens, toggles settings and rewrites the record store.
 * The logo sequence builds the GameView, and the loading screen later hands control to it through
 * startGameplay.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Screen numbers: 0 main menu, 1 settings toggles, 2 text lines beside digit labels, 3 and 4 text
 * pages, 5 loading, 6 logo. paint and keyPressed both switch on screen, so a new screen needs a
 * case in each, and keyPressed's back-key check after its switch covers screens 1 to 4.
 */
public final class MenuCanvas extends Canvas implements Runnable {
    /**
     * Owning MIDlet, used to quit from the menu and passed on to GameView.
     */
    private Mazeness midlet;
    /**
     * Most recent repaint thread; another one is started when the loading screen opens.
     */
    private Thread thread;
    /**
     * Loop flag read by run(); every repaint thread started here checks this one field, so
     * clearing it stops them all after their current sleep.
     */
    private boolean running = true;
    /**
     * Fixed canvas size used for the logo background fill and the repaint region; all layout
     * coordinates in paint assume it, e.g. the bottom labels at y=210.
     */
    private int width = 176;
    private int height = 220;
    /**
     * gameMusic is created at construction but prefetched only in startGameplay; menuMusic is
     * prefetched at once and set to null when gameplay begins, so each use of it is null-checked
     * or inside a try.
     */
    private Player gameMusic, menuMusic;
    private Image[] logoImages = new Image[10];
    /**
     * Loaded at logo frame 14 and released in startGame.
     */
    private Image splashImage;
    /**
     * Digit images: numImages[j] shows digitChars[j].
     */
    private Image[] numImages = new Image[10];
    /**
     * Index 0 is the cursor, 1 and 2 the on and off marks beside settings, 3 the full-screen
     * background, 4 an image on the info screen.
     */
    private Image[] uiImages = new Image[5];
    /**
     * One image per charTable entry except the last: charTable has 37 entries and the final one, a
     * space, has no glyph, so every text loop skips drawing it and only advances the pen.
     */
    private Image[] glyphs = new Image[36];
    // Every drawImage position is the image's top-left corner.
    private int anchor = Graphics.TOP | Graphics.LEFT;
    // Starts with the logo animation (screen 6)
    private int screen = 6;
    /**
     * selected (0 to 4) picks a main-menu row and optionIndex (0 to 2) a settings row; cursorY and
     * arrowY stay at 90 + 12*selected and 100 + 12*optionIndex, matching the rows paint draws,
     * e.g. selected 3 gives cursorY 126.
     */
    private int selected = 0, optionIndex = 0;
    private int cursorY = 90, arrowY = 100;
    /**
     * frame counts paints on screens 6 and 5 and is reset to 0 when loading begins; frameDelay is
     * the run loop's sleep in ms, so 200 gives about five paints a second.
     */
    private int frame = 0, frameDelay = 200;
    /**
     * Cleared when loading is chosen; the first screen-5 paint does its one-time setup and sets it
     * back to true.
     */
    private boolean loaded = true;
    /**
     * Built at logo frame 18 by startGame; startGameplay needs it to exist.
     */
    private GameView game;
    /**
     * Defaults kept when the record store holds no records; loadSettings overwrites them from
     * records 1, 2 and 3.
     */
    private boolean musicOn = true, soundOn = true, vibraOn = true;
    private String recordName = "rec_bool";
    /**
     * Opened and closed around each load and save; between those it is left closed.
     */
    private RecordStore store = null;
    /**
     * Staging copy of the three flags in record order, filled before each save.
     */
    private boolean[] options = new boolean[3];
    // Characters in the order of the bitmap font glyphs
    private char[] charTable = {'a','b','v','g','d','e','j','z','i','k','l','m','n','o','p','r','s','t','y','f','x','c','q','w','h',')','&','(','%','u','$',':','.','-','*','#',' '};
    /**
     * Index j here selects numImages[j] when digit text is drawn.
     */
    private char[] digitChars = {'0','1','2','3','4','5','6','7','8','9'};

    /**
     * Each failure is swallowed: a missing MIDI file leaves its player null, and since all four
     * image files share one try, a failure in one leaves every image loaded after it null.
     */
    public MenuCanvas(Mazeness midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        try {
            gameMusic = Manager.createPlayer(getClass().getResourceAsStream("/l.mid"), "audio/midi");
        } catch(Exception e) {}
        try {
            menuMusic = Manager.createPlayer(getClass().getResourceAsStream("/m.mid"), "audio/midi");
            // Prefetched now so start() at logo frame 18 has less work left to do.
            menuMusic.prefetch();
        } catch(Exception e) {}
        try {
            int read;
            // Reads the whole resource into memory one byte at a time; a missing file gives a null
            // stream, which throws here and ends image loading.
            InputStream resStream = getClass().getResourceAsStream("/logo.aga");
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            while((read = resStream.read()) != -1)
                buffer.write(read);
            resStream.close();
            byte[] data = buffer.toByteArray();
            // Each image is decoded from a slice given by offset and length; slices are back to
            // back, each offset being the previous offset plus its length, e.g. 0+360 = 360 and
            // 360+119 = 479, so resizing one image shifts every offset after it.
            logoImages[0] = Image.createImage(data, 0, 360);
            logoImages[1] = Image.createImage(data, 360, 119);
            logoImages[2] = Image.createImage(data, 479, 120);
            logoImages[3] = Image.createImage(data, 599, 119);
            logoImages[4] = Image.createImage(data, 718, 112);
            logoImages[5] = Image.createImage(data, 830, 116);
            logoImages[6] = Image.createImage(data, 946, 119);
            logoImages[7] = Image.createImage(data, 1065, 119);
            logoImages[8] = Image.createImage(data, 1184, 117);
            logoImages[9] = Image.createImage(data, 1301, 132);
            System.gc();
            resStream = getClass().getResourceAsStream("/num.aga");
            buffer = new ByteArrayOutputStream();
            while((read = resStream.read()) != -1)
                buffer.write(read);
            resStream.close();
            data = buffer.toByteArray();
            // Same back-to-back layout: ten digit images in digitChars order.
            numImages[0] = Image.createImage(data, 0, 144);
            numImages[1] = Image.createImage(data, 144, 138);
            numImages[2] = Image.createImage(data, 282, 141);
            numImages[3] = Image.createImage(data, 423, 141);
            numImages[4] = Image.createImage(data, 564, 143);
            numImages[5] = Image.createImage(data, 707, 142);
            numImages[6] = Image.createImage(data, 849, 143);
            numImages[7] = Image.createImage(data, 992, 140);
            numImages[8] = Image.createImage(data, 1132, 143);
            numImages[9] = Image.createImage(data, 1275, 141);
            System.gc();
            resStream = getClass().getResourceAsStream("/m.aga");
            buffer = new ByteArrayOutputStream();
            while((read = resStream.read()) != -1)
                buffer.write(read);
            resStream.close();
            data = buffer.toByteArray();
            // Five UI images; the fourth slice, 2533 bytes, is much larger than the rest and is
            // drawn as the full-screen background.
            uiImages[0] = Image.createImage(data, 0, 143);
            uiImages[1] = Image.createImage(data, 143, 173);
            uiImages[2] = Image.createImage(data, 316, 148);
            uiImages[3] = Image.createImage(data, 464, 2533);
            uiImages[4] = Image.createImage(data, 2997, 207);
            System.gc();
            resStream = getClass().getResourceAsStream("/font.aga");
            buffer = new ByteArrayOutputStream();
            while((read = resStream.read()) != -1)
                buffer.write(read);
            resStream.close();
            data = buffer.toByteArray();
            // Glyphs in charTable order, again back to back, ending at 4794 + 138 = 4932 bytes.
            glyphs[0] = Image.createImage(data, 0, 141);
            glyphs[1] = Image.createImage(data, 141, 141);
            glyphs[2] = Image.createImage(data, 282, 141);
            glyphs[3] = Image.createImage(data, 423, 140);
            glyphs[4] = Image.createImage(data, 563, 141);
            glyphs[5] = Image.createImage(data, 704, 143);
            glyphs[6] = Image.createImage(data, 847, 121);
            glyphs[7] = Image.createImage(data, 968, 141);
            glyphs[8] = Image.createImage(data, 1109, 123);
            glyphs[9] = Image.createImage(data, 1232, 142);
            glyphs[10] = Image.createImage(data, 1374, 141);
            glyphs[11] = Image.createImage(data, 1515, 140);
            glyphs[12] = Image.createImage(data, 1655, 122);
            glyphs[13] = Image.createImage(data, 1777, 144);
            glyphs[14] = Image.createImage(data, 1921, 122);
            glyphs[15] = Image.createImage(data, 2043, 142);
            glyphs[16] = Image.createImage(data, 2185, 143);
            glyphs[17] = Image.createImage(data, 2328, 140);
            glyphs[18] = Image.createImage(data, 2468, 138);
            glyphs[19] = Image.createImage(data, 2606, 142);
            glyphs[20] = Image.createImage(data, 2748, 123);
            glyphs[21] = Image.createImage(data, 2871, 143);
            glyphs[22] = Image.createImage(data, 3014, 143);
            glyphs[23] = Image.createImage(data, 3157, 121);
            glyphs[24] = Image.createImage(data, 3278, 141);
            glyphs[25] = Image.createImage(data, 3419, 143);
            glyphs[26] = Image.createImage(data, 3562, 127);
            glyphs[27] = Image.createImage(data, 3689, 142);
            glyphs[28] = Image.createImage(data, 3831, 141);
            glyphs[29] = Image.createImage(data, 3972, 146);
            glyphs[30] = Image.createImage(data, 4118, 140);
            glyphs[31] = Image.createImage(data, 4258, 132);
            glyphs[32] = Image.createImage(data, 4390, 129);
            glyphs[33] = Image.createImage(data, 4519, 137);
            glyphs[34] = Image.createImage(data, 4656, 138);
            glyphs[35] = Image.createImage(data, 4794, 138);
            System.gc();
        } catch(Exception e) {}
        // Settings are read before the thread starts, so musicOn already holds the stored value
        // when logo frame 18 decides whether to start menu music.
        loadSettings();
        try {
            // Starts the repaint loop that drives the logo animation.
            thread = new Thread(this);
            thread.start();
        } catch(Exception e) {}
    }
    
    /**
     * Called once from logo frame 18: drops the logo and splash images so they can be collected,
     * then builds the GameView, sharing the glyph and digit images with it. paint sets screen to 0
     * right after this call and nothing here sets it back to 6, so the nulled logo array is not
     * drawn again.
     */
    private void startGame() {
        splashImage = null;
        logoImages[9] = null;
        logoImages[8] = null;
        logoImages[7] = null;
        logoImages[6] = null;
        logoImages[5] = null;
        logoImages[4] = null;
        logoImages[3] = null;
        logoImages[2] = null;
        logoImages[1] = null;
        logoImages[0] = null;
        logoImages = null;
        System.gc();
        game = new GameView(midlet, this, glyphs, numImages);
    }
    
    /**
     * Negative values are device-specific soft and direction key codes. Keys are ignored while
     * screen is 5 or 6.
     */
    public final void keyPressed(int key) {
        // Only screens 0 and 1 have cases; the back-key check after the switch serves screens 1 to
        // 4.
        switch(screen) {
            case 0:
                // Up is 2 or -1, down is 8 or -2; movement stops at rows 0 and 4, keeping cursorY
                // between 90 and 138.
                if(key == KEY_NUM2 || key == -1) {
                    if(selected > 0) {
                        cursorY -= 12;
                        selected--;
                        repaint();
                        System.gc();
                    }
                } else if(key == KEY_NUM8 || key == -2) {
                    if(selected < 4) {
                        cursorY += 12;
                        selected++;
                        repaint();
                        System.gc();
                    }
                }
                // Select is 5, star, -6 or -5. Row 0 opens the loading screen; rows 1 to 4 open
                // the screen with the same number.
                if(key == KEY_NUM5 || key == KEY_STAR || key == -6 || key == -5) {
                    switch(selected) {
                        case 0:
                            // Loading starts on the next paint, where loaded being false triggers
                            // screen 5's setup; menu music is stopped here and released later in
                            // startGameplay.
                            screen = 5;
                            loaded = false;
                            if(menuMusic != null)
                                try {
                                    menuMusic.stop();
                                } catch(Exception e) {}
                            repaint();
                            break;
                        case 1:
                            screen = 1;
                            repaint();
                            break;
                        case 2:
                            screen = 2;
                            repaint();
                            break;
                        case 3:
                            screen = 3;
                            repaint();
                            break;
                        case 4:
                            screen = 4;
                            repaint();
                    }
                }
                // On the main menu pound or -7 stops menu music and asks the MIDlet to quit; on
                // screens 1 to 4 the same keys go back, handled after the switch.
                if(key == KEY_POUND || key == -7) {
                    if(menuMusic != null)
                        try {
                            menuMusic.stop();
                        } catch(Exception e) {}
                    midlet.quit();
                }
                break;
            case 1:
                if(key == KEY_NUM2 || key == -1) {
                    if(optionIndex > 0) {
                        arrowY -= 12;
                        optionIndex--;
                        repaint();
                    }
                } else if(key == KEY_NUM8 || key == -2) {
                    // Rows 0 to 2 keep arrowY between 100 and 124.
                    if(optionIndex < 2) {
                        arrowY += 12;
                        optionIndex++;
                        repaint();
                    }
                }
                if(key == KEY_NUM5 || key == KEY_STAR || key == -6 || key == -5) {
                    switch(optionIndex) {
                        case 0:
                            // Turning music off stops menu music at once; turning it on only sets
                            // the flag and does not restart the player.
                            if(musicOn) {
                                musicOn = false;
                                if(menuMusic != null)
                                    try {
                                        menuMusic.stop();
                                    } catch(Exception e) {}
                            } else {
                                musicOn = true;
                            }
                            break;
                        case 1:
                            if(soundOn)
                                soundOn = false;
                            else
                                soundOn = true;
                            break;
                        case 2:
                            if(vibraOn)
                                vibraOn = false;
                            else
                                vibraOn = true;
                            break;
                    }
                    // Every toggle rewrites the whole store with all three flags.
                    repaint();
                    options[0] = musicOn;
                    options[1] = soundOn;
                    options[2] = vibraOn;
                    try {
                        // The store is deleted and recreated so the new records get IDs 1, 2 and
                        // 3, the IDs loadSettings maps to music, sound and vibration; adding to
                        // the old store would give them higher IDs. Deletion needs the store
                        // closed, which loadSettings and the end of this block leave it.
                        RecordStore.deleteRecordStore(recordName);
                    } catch(Exception e) {}
                    try {
                        store = RecordStore.openRecordStore(recordName, true);
                    } catch(Exception e) {}
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        // Each flag becomes a one-byte record: writeBoolean writes a single byte,
                        // flush pushes it into baos, and reset empties baos so the next record
                        // holds only its own flag.
                        for(int i = 0; i < options.length; i++) {
                            dos.writeBoolean(options[i]);
                            dos.flush();
                            byte[] data = baos.toByteArray();
                            store.addRecord(data, 0, data.length);
                            baos.reset();
                        }
                        baos.close();
                        dos.close();
                    } catch(Exception e) {}
                    try {
                        // Closed so the next toggle can delete the store again.
                        store.closeRecordStore();
                    } catch(Exception e) {}
                }
        }
        // Back on screens 1 to 4 returns to the main menu with the cursor on row 0; optionIndex
        // and arrowY are kept, so the settings arrow reopens where it was left.
        if(screen > 0 && screen < 5 && (key == KEY_POUND || key == -7)) {
            screen = 0;
            selected = 0;
            cursorY = 90;
            repaint();
        }
    }
    
    /**
     * Draws the current screen. Text uses the bitmap font: each character is looked up in
     * charTable and the glyph at the same index is drawn, 6 px per character, and characters
     * missing from charTable are neither drawn nor advance the pen. On screens 5 and 6 each call
     * also advances frame, so paint is where those sequences move on.
     */
    public final void paint(Graphics g) {
        String menuText;
        int textX, textY, c;
        switch(screen) {
            case 0:
                // Background first, then five rows from y=90 at 12 px spacing, the same rows
                // cursorY points at.
                g.drawImage(uiImages[3], 0, 0, anchor);
                textX = 70;
                textY = 90;
                String[] menuTexts = {"igrat(","nastroiki","ypravlenie","pomoh(","info"};
                for(int i = 0; i < menuTexts.length; i++) {
                    menuText = menuTexts[i];
                    for(c = 0; c < menuText.length(); c++) {
                        char ch = menuText.charAt(c);
                        // The scan does not stop at a match, but charTable entries are distinct,
                        // so at most one index matches.
                        for(int j = 0; j < charTable.length; j++) {
                            if(ch == charTable[j]) {
                                // A space matches index 36, which has no glyph, so it only moves
                                // the pen.
                                if(ch != charTable[36])
                                    g.drawImage(glyphs[j], textX, textY, anchor);
                                textX += 6;
                            }
                        }
                    }
                    textY += 12;
                    textX = 70;
                }
                // Cursor at x=56, left of the row text that starts at x=70.
                g.drawImage(uiImages[0], 56, cursorY, anchor);
                // Soft-key labels sit at y=210 in the bottom corners; at 6 px per character the
                // six-character right label from x=137 ends at 137 + 36 = 173, inside the 176 px
                // width.
                textX = 2;
                textY = 210;
                menuText = "v&brat(*";
                for(c = 0; c < menuText.length(); c++) {
                    char ch = menuText.charAt(c);
                    for(int j = 0; j < charTable.length; j++) {
                        if(ch == charTable[j]) {
                            if(ch != charTable[36])
                                g.drawImage(glyphs[j], textX, textY, anchor);
                            textX += 6;
                        }
                    }
                }
                textX = 137;
                textY = 210;
                menuText = "v&xod#";
                for(c = 0; c < menuText.length(); c++) {
                    char ch = menuText.charAt(c);
                    for(int j = 0; j < charTable.length; j++) {
                        if(ch == charTable[j]) {
                            if(ch != charTable[36])
                                g.drawImage(glyphs[j], textX, textY, anchor);
                            textX += 6;
                        }
                    }
                }
                break;
            case 1:
                g.drawImage(uiImages[3], 0, 0, anchor);
                // Three rows at y=100, 112 and 124, the values arrowY takes.
                textX = 70;
                textY = 100;
                String[] optionLines = {"myz&ka","zvyk","vibra"};
                for(int i = 0; i < optionLines.length; i++) {
                    menuText = optionLines[i];
                    for(c = 0; c < menuText.length(); c++) {
                        char ch = menuText.charAt(c);
                        for(int j = 0; j < charTable.length; j++) {
                            if(ch == charTable[j]) {
                                if(ch != charTable[36])
                                    g.drawImage(glyphs[j], textX, textY, anchor);
                                textX += 6;
                            }
                        }
                    }
                    textY += 12;
                    textX = 70;
                }
                // On or off mark at x=114 on each settings row, uiImages[1] when the flag is true
                // and uiImages[2] when false.
                if(musicOn)
                    g.drawImage(uiImages[1], 114, 100, anchor);
                else
                    g.drawImage(uiImages[2], 114, 100, anchor);
                if(soundOn)
                    g.drawImage(uiImages[1], 114, 112, anchor);
                else
                    g.drawImage(uiImages[2], 114, 112, anchor);
                if(vibraOn)
                    g.drawImage(uiImages[1], 114, 124, anchor);
                else
                    g.drawImage(uiImages[2], 114, 124, anchor);
                g.drawImage(uiImages[0], 56, arrowY, anchor);
                textX = 2;
                textY = 210;
                menuText = "v&brat(*";
                for(c = 0; c < menuText.length(); c++) {
                    char ch = menuText.charAt(c);
                    for(int j = 0; j < charTable.length; j++) {
                        if(ch == charTable[j]) {
                            if(ch != charTable[36])
                                g.drawImage(glyphs[j], textX, textY, anchor);
                            textX += 6;
                        }
                    }
                }
                textX = 137;
                textY = 210;
                menuText = "nazad#";
                for(c = 0; c < menuText.length(); c++) {
                    char ch = menuText.charAt(c);
                    for(int j = 0; j < charTable.length; j++) {
                        if(ch == charTable[j]) {
                            if(ch != charTable[36])
                                g.drawImage(glyphs[j], textX, textY, anchor);
                            textX += 6;
                        }
                    }
                }
                break;
            case 2:
                g.drawImage(uiImages[3], 0, 0, anchor);
                textX = 54;
                textY = 84;
                String[] instrLines = {"djoistik ili:","- vverx","- vniz","- vpravo","- vlevo","- menu"};
                for(int i = 0; i < instrLines.length; i++) {
                    menuText = instrLines[i];
                    for(c = 0; c < menuText.length(); c++) {
                        char ch = menuText.charAt(c);
                        for(int j = 0; j < charTable.length; j++) {
                            if(ch == charTable[j]) {
                                if(ch != charTable[36])
                                    g.drawImage(glyphs[j], textX, textY, anchor);
                                textX += 6;
                            }
                        }
                    }
                    textY += 12;
                    // Lines after the first start at x=69, leaving a column for the digit labels
                    // drawn from x=54 on the same rows.
                    textX = 69;
                }
                textX = 54;
                textY = 84;
                // One label per text row; the first entry, a space, matches nothing in digitChars,
                // so the first row gets no label and no advance.
                String[] keyLabels = {" ","2","8","6","4","0"};
                for(int k = 0; k < keyLabels.length; k++) {
                    menuText = keyLabels[k];
                    for(c = 0; c < menuText.length(); c++) {
                        char ch = menuText.charAt(c);
                        for(int j = 0; j < digitChars.length; j++) {
                            if(ch == digitChars[j]) {
                                if(digitChars[j] != 32)
                                    g.drawImage(numImages[j], textX, textY, anchor);
                                textX += 6;
                            }
                        }
                    }
                    textY += 12;
                    textX = 54;
                }
                textX = 137;
                textY = 210;
                menuText = "nazad#";
                for(c = 0; c < menuText.length(); c++) {
                    char ch = menuText.charAt(c);
                    for(int j = 0; j < charTable.length; j++) {
                        if(ch == charTable[j]) {
                            if(ch != charTable[36])
                                g.drawImage(glyphs[j], textX, textY, anchor);
                            textX += 6;
                        }
                    }
                }
                break;
            case 3:
                g.drawImage(uiImages[3], 0, 0, anchor);
                textX = 44;
                textY = 83;
                String[] taskLines = {"zadaqa:","pomestit(","oba warika","na jelt&e","kvadrat&","odnovrmenno"};
                for(int i = 0; i < taskLines.length; i++) {
                    menuText = taskLines[i];
                    for(c = 0; c < menuText.length(); c++) {
                        char ch = menuText.charAt(c);
                        for(int j = 0; j < charTable.length; j++) {
                            if(ch == charTable[j]) {
                                if(ch != charTable[36])
                                    g.drawImage(glyphs[j], textX, textY, anchor);
                                textX += 6;
                            }
                        }
                    }
                    textY += 12;
                    textX = 44;
                }
                textX = 137;
                textY = 210;
                menuText = "nazad#";
                for(c = 0; c < menuText.length(); c++) {
                    char ch = menuText.charAt(c);
                    for(int j = 0; j < charTable.length; j++) {
                        if(ch == charTable[j]) {
                            if(ch != charTable[36])
                                g.drawImage(glyphs[j], textX, textY, anchor);
                            textX += 6;
                        }
                    }
                }
                break;
            case 4:
                g.drawImage(uiImages[3], 0, 0, anchor);
                textX = 44;
                textY = 83;
                // Characters of the first line sit at 44 + 6*k, so its two spaces fall at 80 and
                // 86 and the dot at 92; the digit images drawn below at x=85 and x=99 sit just
                // before and just after that dot.
                String[] infoLines = {"versi$  .","razrabotqiki:","i.petrov","m.sidorov","d.volkov"};
                for(int i = 0; i < infoLines.length; i++) {
                    menuText = infoLines[i];
                    for(c = 0; c < menuText.length(); c++) {
                        char ch = menuText.charAt(c);
                        for(int j = 0; j < charTable.length; j++) {
                            if(ch == charTable[j]) {
                                if(ch != charTable[36])
                                    g.drawImage(glyphs[j], textX, textY, anchor);
                                textX += 6;
                            }
                        }
                    }
                    textY += 12;
                    textX = 44;
                }
                // An image and four digit images on one row at y=153, the digits 7 px apart from
                // x=106.
                g.drawImage(uiImages[4], 44, 153, anchor);
                g.drawImage(numImages[2], 106, 153, anchor);
                g.drawImage(numImages[0], 113, 153, anchor);
                g.drawImage(numImages[0], 120, 153, anchor);
                g.drawImage(numImages[5], 127, 153, anchor);
                g.drawImage(numImages[1], 85, 83, anchor);
                g.drawImage(numImages[0], 99, 83, anchor);
                textX = 137;
                textY = 210;
                menuText = "nazad#";
                for(c = 0; c < menuText.length(); c++) {
                    char ch = menuText.charAt(c);
                    for(int j = 0; j < charTable.length; j++) {
                        if(ch == charTable[j]) {
                            if(ch != charTable[36])
                                g.drawImage(glyphs[j], textX, textY, anchor);
                            textX += 6;
                        }
                    }
                }
                break;
            case 5:
                // First screen-5 paint after loading was chosen: draws the loading text once,
                // starts a repaint thread and resets frame so the count below starts from this
                // paint.
                if(!loaded) {
                    g.drawImage(uiImages[3], 0, 0, anchor);
                    textY = 114;
                    textX = 64;
                    menuText = "zagryzka";
                    for(c = 0; c < menuText.length(); c++) {
                        char ch = menuText.charAt(c);
                        for(int j = 0; j < charTable.length; j++) {
                            if(ch == charTable[j]) {
                                if(ch != charTable[36])
                                    g.drawImage(glyphs[j], textX, textY, anchor);
                                textX += 6;
                            }
                        }
                    }
                    // running is set true so the new thread's loop actually runs.
                    running = true;
                    try {
                        thread = new Thread(this);
                        thread.start();
                    } catch(Exception e) {}
                    frame = 0;
                    loaded = true;
                }
                // frame is 0 on the setup paint, so gameplay starts on the fifth screen-5 paint,
                // about 4 * 200 = 800 ms later.
                if(frame == 4)
                    startGameplay();
                frame++;
                break;
            case 6:
                // Logo animation, one step per repaint
                switch(frame) {
                    case 0:
                        // Only frame 0 fills the background; frames 1 to 12 each draw one more
                        // image at a new position, and frames 13 and 15 to 17 draw nothing, acting
                        // as pauses.
                        g.setColor(108, 166, 209);
                        g.fillRect(0, 0, width, height);
                        g.drawImage(logoImages[0], 35, 87, anchor);
                        break;
                    case 1:
                        g.drawImage(logoImages[4], 35, 135, anchor);
                        break;
                    case 2:
                        g.drawImage(logoImages[5], 43, 136, anchor);
                        break;
                    case 3:
                        g.drawImage(logoImages[7], 54, 135, anchor);
                        break;
                    case 4:
                        g.drawImage(logoImages[3], 64, 136, anchor);
                        break;
                    case 5:
                        g.drawImage(logoImages[6], 75, 136, anchor);
                        break;
                    case 6:
                        g.drawImage(logoImages[1], 86, 136, anchor);
                        break;
                    case 7:
                        g.drawImage(logoImages[2], 97, 136, anchor);
                        break;
                    case 8:
                        g.drawImage(logoImages[7], 108, 135, anchor);
                        break;
                    case 9:
                        g.drawImage(logoImages[4], 119, 135, anchor);
                        break;
                    case 10:
                        g.drawImage(logoImages[8], 127, 136, anchor);
                        break;
                    case 11:
                        g.drawImage(logoImages[3], 138, 136, anchor);
                        break;
                    case 12:
                        g.drawImage(logoImages[9], 65, 117, anchor);
                        break;
                    case 14:
                        try {
                            // Frame 14 loads the splash from its resource and draws it over the
                            // whole screen; a failure leaves splashImage null and the logo
                            // showing.
                            splashImage = Image.createImage("/splash.aga");
                            g.drawImage(splashImage, 0, 0, anchor);
                        } catch(Exception e) {}
                        break;
                    case 18:
                        // Frame 18, about 18 repaints in, starts menu music if enabled, builds the
                        // game and switches to the main menu; frame++ below still runs, leaving
                        // frame at 19.
                        if(musicOn)
                            try {
                                menuMusic.start();
                            } catch(Exception e) {}
                        startGame();
                        screen = 0;
                        break;
                    case 19:
                        running = false;
                }
                frame++;
        }
    }
    
    /**
     * Restores the flags from the record store: record 1 is music, 2 sound, 3 vibration, the order
     * keyPressed writes them. An empty or newly created store keeps the defaults, and a failing
     * read ends the loop keeping whatever was set so far.
     */
    private void loadSettings() {
        try {
            store = RecordStore.openRecordStore(recordName, true);
        } catch(Exception e) {}
        try {
            // One 50-byte buffer is reused for every record; getRecord copies each record to index
            // 0, and a record longer than 50 bytes throws and ends the loop.
            byte[] data = new byte[50];
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            for(int i = 1; i <= store.getNumRecords(); i++) {
                store.getRecord(i, data, 0);
                boolean flag = dis.readBoolean();
                switch(i) {
                    case 1:
                        if(flag)
                            musicOn = true;
                        else
                            musicOn = false;
                        break;
                    case 2:
                        if(flag)
                            soundOn = true;
                        else
                            soundOn = false;
                        break;
                    case 3:
                        if(flag)
                            vibraOn = true;
                        else
                            vibraOn = false;
                }
                // reset rewinds the stream to index 0, where the next record is copied; without it
                // the next readBoolean would read data[1].
                bais.reset();
            }
            bais.close();
            dis.close();
        } catch(Exception e) {}
        try {
            // Closed so a later toggle can delete and recreate the store.
            store.closeRecordStore();
        } catch(Exception e) {}
    }
    
    /**
     * Requests a full-canvas repaint every frameDelay ms until running is false; paint itself
     * advances the logo and loading frames. An interrupt or any other exception ends the loop
     * silently.
     */
    public final void run() {
        try {
            while(running) {
                repaint(0, 0, width, height);
                Thread.sleep(frameDelay);
            }
        } catch(Exception e) {}
    }
    
    /**
     * Called from the fifth screen-5 paint. game is non-null here because screen 5 is only
     * reachable from the main menu, which is entered only after startGame has run. Clearing
     * running at the end stops the repaint loop once the game view is current.
     */
    private void startGameplay() {
        try {
            // The menu player is stopped and deallocated before the game player is prefetched; any
            // failure here is ignored and the level still starts.
            if(menuMusic != null) {
                menuMusic.stop();
                menuMusic.realize();
                menuMusic.deallocate();
                menuMusic = null;
                gameMusic.prefetch();
            }
        } catch(Exception e) {}
        game.startLevel(0, vibraOn, soundOn, gameMusic);
        Mazeness.display.setCurrent(game);
        // Screen 0 so the main menu shows if this canvas is displayed again.
        screen = 0;
        running = false;
    }
}
