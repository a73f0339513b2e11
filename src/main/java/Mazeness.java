/*
 * Starts the game by making a new menu canvas the current screen on the device display, and quit
 * ends the application; pausing and destroying do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mazeness extends MIDlet 
{
    /**
     * GameView reaches this through midlet.display to switch screens and vibrate.
     */
    public static Display display; 
    private static MenuCanvas menu;
    
 
    protected final void destroyApp(final boolean unconditional) 
    {
    } 
 
    public final void quit() 
    {
        this.notifyDestroyed();
    } 
 
    protected final void pauseApp() 
    {
    } 
 
 
    protected final void startApp() 
    {
        menu= new MenuCanvas(this);
        display=Display.getDisplay(this);
        display.setCurrent(menu);
    } 
    
}//class Mazeness ends
