import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Main View class.
 * The game is on the form of a grid of 8 rows by 15 columns
 * Tiles are 12x12 square pixels
 *
 */
public final class GameView extends Canvas implements Runnable {
    
    private Image[] levelImages= new Image[10];
    private Image[] playerImages= new Image[4];
    /**
     * fallFrame indexes playerImages for the first player, and secondFallFrame indexes
     * secondPlayerImages for the second. Both stay 0 until a player falls.
     */
    private int fallFrame, pixelX, pixelY;// images display location and positioning index
    private boolean onTarget, secondOnTarget;//if the players are positioned on their targets
    private int moveProgress,secondPixelX,secondPixelY;// moveProgress animation/moving speed index
    private boolean movingDown, movingLeft;//child player direction
    private int col, row;//child player position in the grid array
    private boolean canMoveDown;//checks if child player can move based on grid position/tile value and boundaries
    private boolean canMoveLeft;//checks if child player can move based on grid position/tile value and boundaries
    private boolean canMoveRight;//checks if child player can move based on grid position/tile value and boundaries
    private boolean canMoveUp;//checks if child player can move based on grid position/tile value and boundaries
    private boolean movingRight;//child player direction
    private int startCol, startRow;//hold current position on each level and set's palyer to that position after death
    private boolean movingUp;//child player direction
    private Image[] tileImages = new Image[4], secondPlayerImages = new Image[4]; //tiles and palyer images array
    /**
     * tileStartX of -1 and tileY of 82 are the grid origin, and resetPlayers hard-codes the same
     * values.
     */
    private int tileStartX = -1, tileX = -1, tileY = 82; //tile image start x position and current x and y position
    private int width = 176, canvasHeight = 220;//screen width and height
    private Image image;//image buffer
    private Graphics graphics;//graphics object for the buffered image
    private int anchor = Graphics.TOP | Graphics.LEFT;//anchor for the image -> setting point x,y os image on top left ov existing viewport
    private Image[] menuImages = new Image[5], letterImages; // menu images and letter images
    private char[] alphabet = {'a', 'b', 'v', 'g', 'd', 'e', 'j', 'z', 'i', 'k', 'l', 'm', 'n', 'o', 'p', 'r', 's', 't', 'y',
            'f', 'x', 'c', 'q', 'w', 'h', ')', '&', '(', '%', 'u', '$', ':', '.', '-', '*', '#', ' '}; // letters matching the letter images
    private MenuCanvas menuCanvas;    
    private Thread runThread; // thread used for repainting the game
    private boolean holdLeft,holdRight,holdUp,holdDown,secondMovingDown,secondMovingLeft;
    private int gameAction,secondCol, secondRow, secondFallFrame,secondStartCol,secondStartRow;
    private int secondMoveProgress;
    private boolean running = true,secondCanMoveDown,secondCanMoveLeft,secondCanMoveRight,secondCanMoveUp,secondMovingRight,secondMovingUp;
    private int delay = 50, stepSize = 1, levelIndex;
    /**
     * Indexed [row][col][0] for the tile kind and [row][col][1] for the wall code.
     */
    private int[][][] level = new int[8][15][2];//level array gets the values from the level file
    private boolean vibrated, vibrateEnabled = true, musicEnabled = true, ready, levelDone;  
    private Player player;
    private Mazeness midlet;
    
    /**
     * Creates the game view and loads the player, tile and menu images.
     *
     * @param midlet     The MIDlet
     * @param menuCanvas The menu shown when the game is left
     * @param letters    The letter images
     * @param levels     The level number images
     */
    public GameView(Mazeness midlet, MenuCanvas menuCanvas, Image[] letters, Image[] levels) {        
        this.midlet=midlet;
        this.menuCanvas=menuCanvas;
        letterImages=letters;
        levelImages=levels;
        this.setFullScreenMode(true);
        try 
        { 
            // The whole resource is read into memory, then each image is cut out by byte offset
            // and length. playerImages[3] and secondPlayerImages[3] use the same slice.
            InputStream is = this.getClass().getResourceAsStream("/g.aga");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) 
            {
                bos.write(b);
            }
            is.close();
            byte[] received = bos.toByteArray();  
            playerImages[0] = Image.createImage(received, 0, 156);
            playerImages[1]= Image.createImage(received, 156, 145);
            playerImages[2] = Image.createImage(received, 301, 131);             
            playerImages[3] = Image.createImage(received, 1296, 106);
            
            secondPlayerImages[0] = Image.createImage(received, 432, 156);
            secondPlayerImages[1]= Image.createImage(received, 588, 145);
            secondPlayerImages[2] = Image.createImage(received, 733, 131);             
            secondPlayerImages[3] = Image.createImage(received, 1296, 106);
            
            tileImages[0] = Image.createImage(received, 864, 124);
            tileImages[1]= Image.createImage(received, 988, 92);
            tileImages[2] = Image.createImage(received, 1080, 92);             
            tileImages[3] = Image.createImage(received, 1172, 124);
            
            System.gc();
        } catch (Exception ex) 
        {
            // If reading fails, the images not yet created stay null and the failure is only
            // printed to the console.
            System.out.println("here cast");
        }
        
            try 
            { 
                InputStream is = this.getClass().getResourceAsStream("/gm.aga");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int b;
                while ((b = is.read()) != -1) 
                {
                    bos.write(b);
                }
                is.close();
                byte[] received = bos.toByteArray(); 
                menuImages[0] = Image.createImage(received, 0, 152);
                menuImages[1]= Image.createImage(received, 152, 157);
                menuImages[2] = Image.createImage(received, 309, 142);               
                menuImages[3] = Image.createImage(received, 451, 143);  
                menuImages[4] = Image.createImage(received, 594, 3211);  
                System.gc();
        } catch (Exception ex) 
        {
            System.out.println("here g_menu");
        }
        
        
        // The buffer is fixed at 176 × 220 rather than taken from the canvas size, and all layout
        // coordinates assume that size.
        image = Image.createImage(width, canvasHeight);
        graphics = image.getGraphics();        
    }
    
    /**
     * Called when a key is pressed.
     * if 0 is pressed stops the music and sets the viewport to the game menu;
     * The game is designed around each value of the level map file:
     ************************************************
     * 0 - falling down
     * 1 - right not fillable / not movable
     * 2 - left not fillable / not movable
     * 3 - top not fillable / not movable
     * 4 - bottom not fillable / not movable
     * 5 - left and bottom closed fillable
     * 6 - right and top closed fillable
     * 7 - left and top closed fillable
     * 8 - right and bottom closed fillable
     * 9 - left and right closed fillable
     * 10 - top and bottom closed fillable
     *************************************************
     * Based on these values I draw the current level - graphics - images 
     * Based o these values, in the paint() method, I determine the movement boundaries for the palayers
     * Simple logic
     *
     * @param keyCode   Integer identifying the key that was pressed.
     **/
    public final  void keyPressed(final int keyCode) {
        gameAction = this.getGameAction(keyCode);
        // The 0 key stops the music and shows the menu. A failing stop is ignored so the screen
        // switch still happens.
        if (keyCode == KEY_NUM0) 
        {
            if(player!=null)
            {
                try
                {
                    player.stop();
                 }catch(Exception e)
                {                    
                }
            }
            midlet.display.setCurrent(menuCanvas);
        }    
        
        if((keyCode==KEY_STAR || keyCode==-6)&& ready)
        {
            // Cleared first so a repeated press is ignored until loadLevel sets ready again. The
            // index wraps between 0 and 11 in both directions.
            ready=false;
            if(levelIndex>0)
            {
                levelIndex--;
                loadLevel();
            }
            else
            {
                levelIndex=11;
                loadLevel();
            }            
        } 
        
        if((keyCode==KEY_POUND|| keyCode==-7 )&& ready)
        {
            ready=false;
            if(levelIndex<11)
            {
                levelIndex++;
                loadLevel();
            }
            else
            {
                levelIndex=0;
                loadLevel();
            }
            
        } 
        // New input is taken only when no player is mid-step. Both players get the same direction,
        // so they move in lockstep unless one is blocked.
        if(!canMoveRight && !canMoveLeft && !canMoveUp && !canMoveDown && !secondCanMoveRight && !secondCanMoveLeft && !secondCanMoveUp && !secondCanMoveDown)
        {
            if (gameAction == Canvas.RIGHT || keyCode==Canvas.KEY_NUM6) 
            {            
                movingRight = true;
                secondMovingRight = true;
                holdRight = true;
            }
            if (gameAction == Canvas.LEFT || keyCode==Canvas.KEY_NUM4) 
            {            
                movingLeft = true;
                secondMovingLeft = true;
                holdLeft = true;
            }
            if (gameAction == Canvas.UP|| keyCode==Canvas.KEY_NUM2) 
            {            
                movingUp = true;
                secondMovingUp = true;
                holdUp = true;
            }
            if (gameAction == Canvas.DOWN|| keyCode==Canvas.KEY_NUM8) 
            {            
                movingDown = true;
                secondMovingDown = true;
                holdDown = true;
            }
        }
        
    }//keypressed ends
    
    /**
     * Any key release clears every hold flag, not just the released direction. The current step
     * still finishes, then movement stops.
     */
    public final  void keyReleased(final int keyCode) {         
        holdRight = false;
        holdLeft = false;
        holdUp = false;
        holdDown = false;         
    } //keyreleased ends
    
    /**
     * The Game viewport - paint method
     * Here is done all the logic for the game
     * @param g
     */
    @Override
    public final void paint(Graphics g) 
    {        
        // The off-screen image holds the static level. It is drawn first each frame so the
        // indicators and players overlay it.
        g.drawImage(image,0,0,anchor);
        // All movement and the first player's target check run only while the first player stands
        // on a non-zero tile. On a zero tile both players freeze until the fall finishes.
        if(level[row][col][0]>0)
        {
            if (movingLeft) {
                //based on the level file and game ruless  check if it can move                
                if(col==0 || level[row][col][1]==2 || level[row][col][1]==5 || level[row][col][1]==7 || level[row][col][1]==9 || level[row][col-1][1]==1 || level[row][col-1][1]==6 || level[row][col-1][1]==8 || level[row][col-1][1]==9)
                {
                    canMoveLeft = false;
                }
                else
                {
                    canMoveLeft = true;
                }
                //animates moving
                if (canMoveLeft) {                
                    pixelX -= stepSize;
                    moveProgress += stepSize;
                    
                    //new tile
                    
                    if (moveProgress == 12) {                    
                        col--;
                        moveProgress = 0;
                        // While the key is held the direction stays set, so the player carries on
                        // into the next tile. Once it is released the player stops at the tile
                        // boundary.
                        if(!holdLeft)
                        {
                            movingLeft = false;
                            canMoveLeft = false;
                        }
                    }   
                } 
                else {
                    // A blocked move drops the direction and resets the progress counter to 0.
                    movingLeft = false;
                    moveProgress = 0;
                }
            }//end child left moving
            
            if (secondMovingLeft)
            {
                if(secondCol==0 || level[secondRow][secondCol][1]==2 || level[secondRow][secondCol][1]==5 || level[secondRow][secondCol][1]==7 || level[secondRow][secondCol][1]==9 || level[secondRow][secondCol-1][1]==1 || level[secondRow][secondCol-1][1]==6 || level[secondRow][secondCol-1][1]==8 || level[secondRow][secondCol-1][1]==9)
                {
                    secondCanMoveLeft = false;
                }
                else
                {
                    secondCanMoveLeft = true;
                }
                
                if(secondCanMoveLeft)
                {
                    secondPixelX-=stepSize;
                    // The second player keeps its own counter, secondMoveProgress, so each player can
                    // be blocked on its own.
                    secondMoveProgress += stepSize;
                    if(secondMoveProgress == 12)
                    {
                        secondCol--;
                        secondMoveProgress = 0;
                        if(!holdLeft)
                        {
                            secondMovingLeft = false;
                            secondCanMoveLeft = false;
                        }
                    }
                }
                else
                {
                    secondMovingLeft = false;
                    secondMoveProgress = 0;
                }
            }//end second left moving            
            
            
            if (movingRight)
            {
                //based on the level file and game ruless  check if it can move                
                if(col==14 || level[row][col][1]==1 || level[row][col][1]==6 || level[row][col][1]==8 || level[row][col][1]==9 || level[row][col+1][1]==2 || level[row][col+1][1]==5 || level[row][col+1][1]==7 || level[row][col+1][1]==9)
                {
                    canMoveRight = false;
                }
                else
                {
                    canMoveRight = true;
                }
                //animates moving
                if (canMoveRight) {                
                    pixelX += stepSize;
                    moveProgress += stepSize;
                    
                    //new tile
                    
                    if (moveProgress == 12) {                    
                        col++;
                        moveProgress = 0;
                        if(!holdRight)
                        {
                            movingRight = false;
                            canMoveRight = false;
                        }
                    }   
                } 
                else {
                    movingRight = false;
                    moveProgress = 0;
                }
            }//end child right moving
            
            if (secondMovingRight)
            {
                if(secondCol==14 || level[secondRow][secondCol][1]==1 || level[secondRow][secondCol][1]==6 || level[secondRow][secondCol][1]==8 || level[secondRow][secondCol][1]==9 || level[secondRow][secondCol+1][1]==2 || level[secondRow][secondCol+1][1]==5 || level[secondRow][secondCol+1][1]==7 || level[secondRow][secondCol+1][1]==9)
                {
                    secondCanMoveRight = false;
                }
                else
                {
                    secondCanMoveRight = true;
                }
                
                if(secondCanMoveRight)
                {
                    secondPixelX+=stepSize;
                    secondMoveProgress += stepSize;
                    if(secondMoveProgress == 12)
                    {
                        secondCol++;
                        secondMoveProgress = 0;
                        if(!holdRight)
                        {
                            secondMovingRight = false;
                            secondCanMoveRight = false;
                        }
                    }
                }
                else
                {
                    secondMovingRight = false;
                    secondMoveProgress = 0;
                }
            }//end second right moving
            
            
            if (movingUp) {
                //based on the level file and game ruless  check if it can move                
                if(row==0 || level[row][col][1]==3 || level[row][col][1]==6 || level[row][col][1]==7  || level[row][col][1]==10 || level[row-1][col][1]==4 || level[row-1][col][1]==5 || level[row-1][col][1]==8 || level[row-1][col][1]==10)
                {
                    canMoveUp = false;
                }
                else
                {
                    canMoveUp = true;
                }
                //animates moving
                if (canMoveUp) {                
                    pixelY -= stepSize;
                    moveProgress += stepSize;
                    
                    //new tile
                    
                    if (moveProgress == 12) {                    
                        row--;
                        moveProgress = 0;
                        if(!holdUp)
                        {
                            movingUp = false;
                            canMoveUp = false;
                        }
                    }   
                } 
                else {
                    movingUp = false;
                    moveProgress = 0;
                }
            }//end child up moving
            
            if (secondMovingUp)
            {
                if(secondRow==0 || level[secondRow][secondCol][1]==3 || level[secondRow][secondCol][1]==6 || level[secondRow][secondCol][1]==7 || level[secondRow][secondCol][1]==10 || level[secondRow-1][secondCol][1]==4 || level[secondRow-1][secondCol][1]==5 || level[secondRow-1][secondCol][1]==8 || level[secondRow-1][secondCol][1]==10)
                {
                    secondCanMoveUp = false;
                }
                else
                {
                    secondCanMoveUp = true;
                }
                
                if(secondCanMoveUp)
                {
                    secondPixelY-=stepSize;
                    secondMoveProgress += stepSize;
                    if(secondMoveProgress == 12)
                    {
                        secondRow--;
                        secondMoveProgress = 0;
                        if(!holdUp)
                        {
                            secondMovingUp = false;
                            secondCanMoveUp = false;
                        }
                    }
                }
                else
                {
                    secondMovingUp = false;
                    secondMoveProgress = 0;
                }
            }//end second up moving
            
            
            if (movingDown)
            {
                //based on the level file and game ruless  check if it can move                
                if(row==7 || level[row][col][1]==4 || level[row][col][1]==8 || level[row][col][1]==5 || level[row][col][1]==10 || level[row+1][col][1]==3 || level[row+1][col][1]==6 || level[row+1][col][1]==7|| level[row+1][col][1]==10)
                {
                    canMoveDown = false;
                }
                else
                {
                    canMoveDown = true;
                }
                //animates moving
                if (canMoveDown) {                
                    pixelY += stepSize;
                    moveProgress += stepSize;
                    
                    //new tile
                    
                    if (moveProgress == 12) {                    
                        row++;
                        moveProgress = 0;
                        if(!holdDown)
                        {
                            movingDown = false;
                            canMoveDown = false;
                        }
                    }   
                } 
                else {
                    movingDown = false;
                    moveProgress = 0;
                }
            }//end child down moving
            
            if (secondMovingDown)
            {
                if(secondRow==7 || level[secondRow][secondCol][1]==4 || level[secondRow][secondCol][1]==8 || level[secondRow][secondCol][1]==5 || level[secondRow][secondCol][1]==10 || level[secondRow+1][secondCol][1]==3 || level[secondRow+1][secondCol][1]==6 || level[secondRow+1][secondCol][1]==7 || level[secondRow+1][secondCol][1]==10)
                {
                    secondCanMoveDown = false;
                }
                else
                {
                    secondCanMoveDown = true;
                }
                
                if(secondCanMoveDown)
                {
                    secondPixelY+=stepSize;
                    secondMoveProgress += stepSize;
                    if(secondMoveProgress == 12)
                    {
                        secondRow++;
                        secondMoveProgress = 0;
                        if(!holdDown)
                        {
                            secondMovingDown = false;
                            secondCanMoveDown = false;
                        }
                    }
                }
                else
                {
                    secondMovingDown = false;
                    secondMoveProgress = 0;
                }
            }//end SECOND DOWN moving
            
            //checks if the first player is on its target tile
            if(level[row][col][0]==3)
            {
                onTarget=true;
            }
            else
            {
                onTarget=false;
            }
        }//end moving checks            
        
        
        
        
        
        // secondOnTarget is updated every frame, even while the first player is falling, whereas
        // onTarget only changes inside the movement block.
        if(level[secondRow][secondCol][0]==5)
        {
            secondOnTarget=true;
        }
        else
        {
            secondOnTarget=false;
        }
        
        // Tile kind 0 is a drop. The frame advances once per paint from 0 to 3, and the fourth
        // paint returns both players to their starts, about 200 ms at the 50 ms delay.
        if(level[row][col][0]==0)
        {
            switch(fallFrame)
            {
                case 0:                    
                    fallFrame=1;
                    
                    // resetPlayers sets vibrated back to false, so each fall vibrates once.
                    if(vibrateEnabled && !vibrated)
                    {
                        try 
                        {
                            midlet.display .vibrate(250);
                            vibrated = true;
                        } catch (Exception e) 
                        {
                            
                        }
                    }
                    break;
                case 1:                    
                    fallFrame=2;
                    break;
                case 2:                    
                    fallFrame=3;
                    break;
                case 3:                    
                    // Either player falling resets both, which also clears both frame counters and
                    // every motion flag.
                    resetPlayers();
                break;
            }
            
        }
        
        if(level[secondRow][secondCol][0]==0)
        {
            switch(secondFallFrame)
            {
                case 0:                    
                    secondFallFrame=1;
                    
                    if(vibrateEnabled && !vibrated)
                    {
                        try 
                        {
                            midlet.display.vibrate(250);
                            vibrated = true;
                        } catch (Exception e) 
                        {
                            
                        }
                    }
                    break;
                case 1:                    
                    secondFallFrame=2;
                    break;
                case 2:                    
                    secondFallFrame=3;
                    break;
                case 3:                    
                    resetPlayers();
                break;
            }
            
        }
        
        // The left indicator shows whether the first player is on its target and the right one the
        // second. Both are redrawn every frame.
        if(!onTarget)
        {
            g.drawImage(menuImages[0],42,63, anchor);
        }
        else
        {
            g.drawImage(menuImages[1],42,63, anchor);
        }
        if(!secondOnTarget)
        {
            g.drawImage(menuImages[0],124,63, anchor);
        }
        else
        {
            g.drawImage(menuImages[1],124,63, anchor);
        }
        
        //pLayers draw
        g.drawImage(playerImages[fallFrame],pixelX,pixelY, anchor);
        g.drawImage(secondPlayerImages[secondFallFrame],secondPixelX,secondPixelY, anchor);
        
        //end current level and start next level
        if(onTarget && secondOnTarget)
        {
            
            // Completing a level needs both players on their targets at the same time. The index
            // wraps from 11 back to 0, so play cycles through twelve levels.
            if(levelIndex<11)
            {
                levelIndex++;
            }
            else
            {
                levelIndex=0;
            }
            // levelDone lets loadLevel restart the music only after a finished level, not after a
            // level change by key.
            levelDone=true;
            loadLevel();
        }    
    }//paint ends    
    
    //starts the game
    public final void startLevel(int index, boolean vibrate, boolean music, Player player)
    {
        // index picks the level, 0 to 11. The player is kept so the 0 key and level completion can
        // stop or restart it. Each call starts its own repaint thread.
        this.levelIndex=index;
        this.vibrateEnabled=vibrate;
        this.musicEnabled=music;
        this.player=player;
        loadLevel();
        try {                
            runThread = new Thread(this);
            runThread.start();
        } catch (Exception e) {
        }
    }
    
    
    //loads levels from file
    private void loadLevel()
    {
        // Level art goes into the off-screen buffer, not the screen, so it is drawn once per load
        // rather than every frame.
        graphics.drawImage(menuImages[4],0,0, anchor);
        String fileName="";
        switch(levelIndex)
        {
            case 0:
            fileName="/m_1.aga";
            graphics.drawImage(levelImages[1],84,180,anchor);
            break;
            case 1:
            fileName="/m_2.aga";
            graphics.drawImage(levelImages[2],84,180,anchor);
            break;
            case 2:
            fileName="/m_3.aga";
            graphics.drawImage(levelImages[3],84,180,anchor);
            break;
            case 3:
            fileName="/m_4.aga";
            graphics.drawImage(levelImages[4],84,180,anchor);
            break;
            case 4:
            fileName="/m_5.aga";
            graphics.drawImage(levelImages[5],84,180,anchor);
            break;
            case 5:
            fileName="/m_6.aga";
            graphics.drawImage(levelImages[6],84,180,anchor);
            break;
            case 6:
            fileName="/m_7.aga";
            graphics.drawImage(levelImages[7],84,180,anchor);
            break;
            case 7:
            fileName="/m_8.aga";
            graphics.drawImage(levelImages[8],84,180,anchor);
            break;
            case 8:
            fileName="/m_9.aga";
            graphics.drawImage(levelImages[9],84,180,anchor);
            break;
            case 9:
            fileName="/m_10.aga";
            // Levels 10 to 12 show two digit images side by side at x 81 and 88. Single digits sit
            // at 84.
            graphics.drawImage(levelImages[1],81,180,anchor);
            graphics.drawImage(levelImages[0],88,180,anchor);
            break;
            case 10:
            fileName="/m_11.aga";
            graphics.drawImage(levelImages[1],81,180,anchor);
            graphics.drawImage(levelImages[1],88,180,anchor);
            break;
            case 11:
            fileName="/m_12.aga";
            graphics.drawImage(levelImages[1],81,180,anchor);
            graphics.drawImage(levelImages[2],88,180,anchor);
            break;
        }
           
        try 
        { 
            InputStream is = this.getClass().getResourceAsStream(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int b;
            
            while ((b = is.read()) != -1)
            {
                
                bos.write(b);
            }
            is.close();
            byte[] binaryFileData = bos.toByteArray();  
           
                int index=0;
                // Cells are read row by row, 15 per row, two bytes each: tile kind, then wall
                // code. 8 × 15 × 2 = 240 bytes are needed.
                for(int r=0;r<8;r++)
                {
                    for(int c=0;c<15;c++)
                    {
                        for(int s=0;s<2;s++)
                        {
                            // Bytes are signed, so a stored value above 127 reads as negative.
                            level[r][c][s]=binaryFileData[index];
                            index++;
                        }
                    }
                }
           
            System.gc();
        } catch (Exception ex) 
        {
            // A missing resource or a file shorter than 240 bytes ends up here. Cells not yet read
            // keep the previous level's values.
            System.out.println("Error reading binary file");        
        }
        for(int r=0;r<8;r++)
        {
            for(int c=0;c<15;c++)
            {
                
                if(level[r][c][0]>0)//if it's a fillable tile
                {
                    // Every tile with a kind above 0 gets the base tile. Kind 0 is left as
                    // background, which is where players fall.
                    graphics.drawImage(tileImages[0],tileX,tileY,anchor);//draw the grid
                    // Kinds 2 and 4 place the first and second player, and 3 and 5 mark their
                    // targets. If a file holds several start tiles of one kind, the last one read
                    // wins.
                    switch(level[r][c][0])//if it's player start position or finish position
                    {
                        case 2:       //left children player start position
                            // The start pixel is the tile origin: x = c * 12 - 1, y = r * 12 + 82.
                            // Column 2, row 1 gives (23, 94), the same formula resetPlayers uses.
                            pixelX=tileX;
                            pixelY=tileY;
                            col=c;
                            row=r;
                            startCol=c;
                            startRow=r;
                        break;
                        case 3:            //left children player target position                        
                            graphics.drawImage(tileImages[3],tileX,tileY,anchor);                       
                        break;
                            
                        case 4:   //right children player start position
                            secondPixelX=tileX;
                            secondPixelY=tileY;
                            secondCol=c;
                            secondRow=r;
                            secondStartCol=c;
                            secondStartRow=r;
                        break;
                        case 5:   //right children player target position
                            graphics.drawImage(tileImages[3],tileX,tileY,anchor);    
                        break;
                    }
                    
                    // Wall pieces sit at offset 10 for the right and bottom sides and at 0 for
                    // left and top. They are inset by 1 along their length, inside the 12-pixel
                    // tile.
                    switch(level[r][c][1])//draw the neighbours
                    {
                        case 1:
                            graphics.drawImage(tileImages[1],tileX+10,tileY+1,anchor);
                        break;
                        case 2:
                            graphics.drawImage(tileImages[1],tileX,tileY+1,anchor);
                        break;
                        case 3:
                            graphics.drawImage(tileImages[2],tileX+1,tileY,anchor);
                        break;
                        case 4:
                            graphics.drawImage(tileImages[2],tileX+1,tileY+10,anchor);
                        break;
                        
                        case 5:
                            graphics.drawImage(tileImages[2],tileX+1,tileY+10,anchor);
                            graphics.drawImage(tileImages[1],tileX,tileY+1,anchor);  
                        break;
                        
                        case 6:
                            graphics.drawImage(tileImages[2],tileX+1,tileY,anchor);
                            graphics.drawImage(tileImages[1],tileX+10,tileY+1,anchor);
                        break;
                        
                        case 7:
                            graphics.drawImage(tileImages[2],tileX+1,tileY,anchor);
                            graphics.drawImage(tileImages[1],tileX,tileY+1,anchor);
                        break;
                        
                        case 8:
                            graphics.drawImage(tileImages[2],tileX+1,tileY+10,anchor);
                            graphics.drawImage(tileImages[1],tileX+10,tileY+1,anchor);
                        break;
                        
                        case 9:
                            graphics.drawImage(tileImages[1],tileX,tileY+1,anchor);
                            graphics.drawImage(tileImages[1],tileX+10,tileY+1,anchor);
                        break;
                        
                        case 10:
                            graphics.drawImage(tileImages[2],tileX+1,tileY+10,anchor);
                            graphics.drawImage(tileImages[2],tileX+1,tileY,anchor);
                        break;                        
                    }
                    
                }   
                tileX+=12;
            }
            
            tileY+=12;
            tileX=tileStartX;
        }
        // Restoring the origin matters because loadLevel runs again for every level. Without it
        // the next grid would be drawn below this one.
        tileY=82;
        // A level can change mid-step or mid-fall, so both players start it at rest.
        resetPlayers();
        //draw the bottom bar images
        graphics.drawImage(menuImages[2],48,192,anchor);
        graphics.drawImage(menuImages[3],124,192,anchor);
        
        String message ="* yroven( #";       
        int j = 0,i=0, xText=56;        
        
        
        // Each character is drawn from letterImages at its alphabet index and advances 6 pixels. A
        // space advances without drawing, and a character missing from alphabet neither draws nor
        // advances.
        for (i=0;i<message.length();i++)
        {
            char ch = message.charAt(i);
            for (j=0;j<alphabet.length;j++)
            {
                if (ch == alphabet[j])
                {
                    if(ch !=' ')
                        graphics.drawImage(letterImages[j],xText,192,anchor);
                    xText+=6;
                }          
            }
        } 
        if(musicEnabled && levelDone)
        {
            levelDone=false;
            try
            {
                player.start();                
            }
            catch(Exception e)
            {
                
            }
        }
        // The key handlers clear ready before loading and only this line sets it, so level-change
        // keys are ignored until the load completes.
        ready=true;
    }
    
    //resets the players to the original pisition on the map
    private void resetPlayers()
    {
    //reset player 1
    col = startCol;
    row = startRow;
    // Uses the same origin as loadLevel, tileStartX of -1 and tileY of 82, so a reset puts each
    // player exactly on its start tile.
    pixelX = startCol*12 - 1;
    pixelY =startRow*12+82;
    fallFrame = 0;
    moveProgress = 0;
    //reset player 2
    secondCol = secondStartCol;
    secondRow = secondStartRow;
    secondPixelX = secondStartCol*12 - 1;
    secondPixelY = secondStartRow*12+82;
    secondFallFrame = 0;
    secondMoveProgress = 0;
    
    holdUp = false;
    holdDown = false;
    holdRight = false;
    holdLeft = false;
    secondMovingUp = false;
    secondMovingDown = false;
    secondMovingLeft = false;
    secondMovingRight = false;
    movingUp = false;
    movingDown = false;
    movingLeft = false;
    movingRight = false;
    canMoveUp = false;
    canMoveDown = false;
    canMoveLeft = false;
    canMoveRight = false;
    secondCanMoveUp = false;
    secondCanMoveDown = false;
    secondCanMoveLeft = false;
    secondCanMoveRight = false;
    onTarget = false;
    secondOnTarget = false;
    vibrated = false;
    
    }//reset palyers ends
 
    /**
     * Repaints the display while the game runs.
     */
    public final void run() {

        try {
            while (running) {
                // Game logic runs inside paint, so this 50 ms repaint cycle sets the game speed,
                // about 20 frames a second. An exception ends the loop silently.
                this.repaint(0, 0, width, canvasHeight);                
                Thread.sleep(delay);
            }
        } catch (Exception e) {
        }
    }   
    
}//class GameView ends
