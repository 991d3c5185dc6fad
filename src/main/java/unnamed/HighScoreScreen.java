/*
 * Keeps two local high-score tables (modes 0 and 1), draws the screens for entering a name and
 * viewing scores, and stores the tables in record 1. The constructor calls loadScores, which also
 * restores the saved level, saved score and three unlock flags. saveScores writes these back in
 * the same order. drawNameInput lays out the form and records the name box rectangle;
 * pointerPressed uses that rectangle to open or close a TextEditor, or submits through addScore.
 * addScore stores the score, sorts and saves, then moves the game to scene 5 or state 19.
 * drawResultMenu shows a local or global table, chosen by state and game index.
 */
package unnamed;

import com.nokia.mid.ui.TextEditor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import main.GameMIDlet;

public class HighScoreScreen
{	
	/**
	 * Supplies strings, record storage and the game index used to pick the table to show.
	 */
	private GameEngine display;
	public GameSettings host;		

	public static int maxEntries = 10;
	public int modeCount = 2;	
	/**
	 * Indexed as [mode][slot]; each table holds maxEntries slots, and null marks an empty one.
	 */
	private ScoreEntry scores[][];
	public int score = 0;
	public String name;
	private long startTime ;
	public int selectedIndex = 0;
	public static int visibleRows = 5;
	public Image rightArrowOff ;
	public Image rightArrowOn ;	
	public Image leftArrowOn ;	
	public Image leftArrowOff ;
	
	/**
	 * Created only in startSession, so startSession must run before addScore plays a sound.
	 */
	public SoundManager audio;
	public TextEditor nameEditor;
	/**
	 * Recomputed by every drawNameInput call; pointerPressed and openNameEditor read the last
	 * values drawn.
	 */
	public int editorWidth , editorHeight,editorX,editorY;
	public String playerName="";
	public int fieldColor = 0xFF6306;
	public int textColor = 0xFFFF00;
	/**
	 * Set when a score is stored locally; drawResultMenu uses it to pick the soft keys for state
	 * 5.
	 */
	public static boolean scoreSubmitted;
	// The title's y on a screen-sized background.
	public static int titleY = 100;
	/**
	 * Counts frames with an arrow key flag set; the flags are cleared once it passes 5.
	 */
	public int arrowClicks = 0;
	
	public Image backgroundImage;
	/**
	 * Height of the cached background image, which is also the height of the submit tap area.
	 */
	public int backgroundHeight = 0;
    
	/**
	 * Loads saved data at once, so record 1 is read before any table is drawn.
	 */
	public HighScoreScreen(GameEngine render, GameSettings host)
	{
		display = render;
		scores = new ScoreEntry[2][maxEntries];
		this.host = host;
		loadScores();
	}	
	
	/**
	 * Records the score to submit and creates the sound player that addScore needs.
	 */
	public void startSession(int score)
	{
		startTime = System.currentTimeMillis();		
		this.score = score;
		audio = new SoundManager();				
	}	
	
	/**
	 * Shows the name-entry form only; score tables are drawn by drawResultMenu.
	 */
	public void render(Graphics g)
	{			
		drawNameInput(g);
	}	
	
	/**
	 * Fills the first empty slot, or, when the table is full, overwrites the last slot if the new
	 * score is higher. Both paths then run the same scene change, and the table is re-sorted
	 * descending and saved.
	 */
	public void addScore(String name, int score, int num)
	{
		boolean changed = false;
		for(int i = 0; i < scores[num].length; i++)
		{
			// Empty slots sit after the filled ones, because sorting never moves a null, so this
			// first null is the next free position.
			if( scores[num][i] == null)
			{
				scores[num][i] = new ScoreEntry();
				scores[num][i].name = name;
				scores[num][i].score = score;
				if( num == 0)
				{
					// Mode 0 goes to state 19 only when remote use is "true" and a non-empty key
					// is set. Otherwise it finishes locally. remoteEnabled must be non-null
					// because equals is called on it.
					if(!GameMIDlet.remoteEnabled.equals("true") ||  GameMIDlet.remoteKey == null || GameMIDlet.remoteKey.equals(""))
					{
						SceneController.currentScene = 5 ;
						GameSettings.stateTimer = 0;
						audio.play(1, true);
						scoreSubmitted = true;
					}
					else
					{
						GameSettings.currentState = 19;
					}
				}
				else
				{
					SceneController.currentScene = 5 ;
					GameSettings.stateTimer = 0;
					audio.play(1, true);
					scoreSubmitted = true;
				}
				changed = true;
				break;
			}
			else if(i == scores[num].length - 1)
			{
				// table is full: the new score replaces the last entry if it is higher
				if(scores[num][i].score < score)
				{
					scores[num][i].name = name;
					scores[num][i].score = score;
				}
				if( num == 0)
				{
					if(!GameMIDlet.remoteEnabled.equals("true") || GameMIDlet.remoteKey == null || GameMIDlet.remoteKey.equals(""))
					{
						SceneController.currentScene = 5 ;
						GameSettings.stateTimer = 0;
						audio.play(1, true);
						scoreSubmitted = true;
					}
					else
					{
						GameSettings.currentState = 19;
					}
				}
				else
				{
					SceneController.currentScene = 5 ;
					GameSettings.stateTimer = 0;
					audio.play(1, true);
					scoreSubmitted = true;
				}
				changed = true;
				break;
			}
		}
		// Descending order keeps the lowest score in the last slot, which is the one a full table
		// replaces.
		sortScores(false, num);
		if(changed)
			saveScores();	
	}
	
	public void drawResultMenu(Graphics g, int state)
	{
		int centerX = GameSettings.screenWidth>>1;
		int centerY = GameSettings.screenHeight>>1;
    	// Loads both sprites together if either is missing.
    	if(GameEngine.cursorImage == null || GameEngine.iconImage == null)
		{		
			GameEngine.cursorImage = ResourceLoader.loadSprite(2050);
			GameEngine.iconImage = ResourceLoader.loadSprite(2049);			
		}
    	// Both heights are measured with the same style, so menuNameHeight and itemHeight are
    	// equal.
    	GameEngine.textFont.setStyle(GameEngine.textStyle);
		int menuNameHeight = GameEngine.textFont.getHeight();
		GameEngine.textFont.setStyle(GameEngine.textStyle);
		int itemHeight = GameEngine.textFont.getHeight();
        // Column widths come from sample strings: a 15-space gap, a name column as wide as "tarel"
        // and a score column as wide as "99999". rowX centres the whole row.
        int gap = GameEngine.textFont.stringWidth("               ");
		int nameColumnWidth = GameEngine.textFont.stringWidth("tarel");
		int scoreColumnWidth = GameEngine.textFont.stringWidth("99999");
		int total = gap + nameColumnWidth + scoreColumnWidth;	
		String title = null;

		int titleTop= 10;
		
		// Rows start two item heights below the column headings. Example: with titleTop at 10 and
		// both heights at 20, the headings sit at 50 and the first row at 90.
		int firstRowY = titleTop + menuNameHeight + itemHeight + (itemHeight<<1);
		int rowX = (GameSettings.screenWidth-total)>>1;
				
		// States 5 and 13 show the local table, 5 for game index 1 and 13 for game index 2; states
		// 6 and 17 show the global table the same way.
		if(( state == 5 && display.gameInfo.getGameIndex() == 1) || (state == 13 && display.gameInfo.getGameIndex() == 2)) 
		{
			int titleId;
			// String 20 titles mode 0 and string 21 titles every other mode.
			if(GameSettings.mode == 0)
				titleId = 20;
			else
				titleId = 21;
			
			if(state == 5 && display.gameInfo.getGameIndex() == 1)
			{
				title = display.getString(titleId);
			}
			else
			{
				title = display.getString(titleId);
			}
		}
		else if((state == 6 && display.gameInfo.getGameIndex() == 1) || (state == 17 && display.gameInfo.getGameIndex() == 2))
		{
			title = display.getString(50);
		}
		
		// For any other state and game-index pair, title stays null and the toUpperCase call below
		// throws. Callers must pass one of the pairs above.
		GameEngine.textFont.drawString(g, title,GameSettings.screenWidth>>1, titleTop, Graphics.TOP|Graphics.HCENTER);

		// the arrows to switch tables are not drawn on the page titled with text 50
		if(!title.toUpperCase().equals( GameEngine.strings.get(50).toUpperCase()))
		{            	
			// Horizontal distance from the screen centre to each arrow. Example: a title 100 wide
			// gives 50 + 10 = 60; with arrows 12 wide this becomes 60 + 24 = 84. The left arrow's
			// left edge is then at centre − 84 and the right arrow's right edge at centre + 84.
			int arrowOffsetX = (GameEngine.textFont.stringWidth(title)>>1)+10;
          
			if(leftArrowOn == null)
            	leftArrowOn = ResourceLoader.getImage(34816);    
			if(leftArrowOff == null)
        		leftArrowOff = ResourceLoader.getImage(34817);    
			if(rightArrowOn == null)
        		rightArrowOn = ResourceLoader.getImage(34822); 
			if(rightArrowOff == null)
        		rightArrowOff = ResourceLoader.getImage(34823); 
			
			arrowOffsetX = arrowOffsetX+(rightArrowOff.getWidth()<<1);
        
			int arrowOffsetY=6;
        
			// The key flags come from SceneController and are cleared here after a few frames, not
			// by the key handler.
			if(SceneController.upKeyPressed)
			{
				g.drawImage(leftArrowOn,(GameSettings.screenWidth>>1)-arrowOffsetX, titleTop+arrowOffsetY, Graphics.TOP |Graphics.LEFT );
				arrowClicks++;
			}
			else
			{
				g.drawImage(leftArrowOff,(GameSettings.screenWidth>>1)-arrowOffsetX, titleTop+arrowOffsetY, Graphics.TOP |Graphics.LEFT );
			}
            
			if(SceneController.downKeyPressed)
			{
				g.drawImage(rightArrowOn,(GameSettings.screenWidth>>1)+arrowOffsetX, titleTop+arrowOffsetY, Graphics.TOP |Graphics.RIGHT );
				arrowClicks++;
			}
			else
			{
				g.drawImage(rightArrowOff,(GameSettings.screenWidth>>1)+arrowOffsetX, titleTop+arrowOffsetY, Graphics.TOP |Graphics.RIGHT );
			}
        
			g.setClip(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
            // Stores the arrow positions as touch targets. Both y values use the left arrow's
            // height.
            GameEngine.touchX[GameEngine.leftArrowTouch] = (GameSettings.screenWidth>>1)-arrowOffsetX;
        	GameEngine.touchY[GameEngine.leftArrowTouch] = titleTop + leftArrowOn.getHeight()/2;
        	GameEngine.touchX[GameEngine.rightArrowTouch] = (GameSettings.screenWidth>>1)+arrowOffsetX;
        	GameEngine.touchY[GameEngine.rightArrowTouch] = titleTop + leftArrowOn.getHeight()/2;
        	// the pressed arrow stays highlighted for a few frames
        	if(arrowClicks > 5)
        	{
        		SceneController.upKeyPressed= false;
        		SceneController.downKeyPressed= false;
        		arrowClicks = 0;
        	}
        }
		
		GameEngine.textFont.setStyle(GameEngine.textStyle);	
        	
		String nameHeading  = display.getString(36);
		int nameWidth = GameEngine.textFont.stringWidth(nameHeading);
		String scoreHeading = display.getString(43);
	    int scoreWidth = GameEngine.textFont.stringWidth(scoreHeading);
		// Centres each heading within its column, so the name heading sits inside the name column
		// and the score heading inside the score column.
		int lx = rowX + ((nameColumnWidth - nameWidth)>>1);	
        int rx = rowX + nameColumnWidth + gap + ((scoreColumnWidth - scoreWidth)>>1);
        	
        GameEngine.textFont.drawString(g, nameHeading,lx , titleTop+menuNameHeight + itemHeight, Graphics.TOP|Graphics.LEFT);		
		GameEngine.textFont.drawString(g, scoreHeading, rx, titleTop+ menuNameHeight + itemHeight, Graphics.TOP|Graphics.LEFT);		
			
		// Local states need slot 0 of the current mode's table to be filled; global states need a
		// non-zero global count. Other states pass both tests.
		if((state != 5 && state != 13 || scores[GameSettings.mode][0] != null)
				&& (state != 6 && state != 17 || host.globalScores.count != 0))
        {
        	int rowY = firstRowY;

            if((state == 5 && display.gameInfo.getGameIndex() == 1) || (state == 13 && display.gameInfo.getGameIndex() == 2))
	        {
	        	// Row j is drawn at firstRowY + j × itemHeight, so empty slots leave their row
	        	// blank.
	        	for(int j=0; j < scores[GameSettings.mode].length; j++)
	        	{
	        		if(scores[GameSettings.mode][j] != null)
	        		{
	        			GameEngine.textFont.setStyle(GameEngine.textStyle);
	        			// Names are centred under the name heading.
	        			GameEngine.textFont.drawString(g, scores[GameSettings.mode][j].name, lx+(nameWidth>>1), rowY + itemHeight*j, Graphics.TOP | Graphics.HCENTER);
	        			
	        			// Scores are right-aligned to the right edge of the row.
	        			int sx = rowX + total - GameEngine.textFont.stringWidth(scores[GameSettings.mode][j].score+"");
	        			GameEngine.textFont.drawString(g, scores[GameSettings.mode][j].score+"", sx, rowY + itemHeight*j, Graphics.TOP|Graphics.LEFT);
	        		}	            		
	        	}
			                	
	        	// In state 13, mode 0 passes 35 as the first soft key and other modes pass −1; the
	        	// second is 6 in both cases.
	        	if(state == 13)
	        	{
	        		if(GameSettings.mode == 0)
	        		{
	        			host.drawSoftKeys(35, 6, g, false);
	        			return;
	        		}
	        		host.drawSoftKeys(-1, 6, g, false);
	        		return;
	        	}
	        	if(state == 5)
	        	{
	        		// Before submission the second soft key is 1; after it the key is 6.
	        		if( scoreSubmitted)
	        		{
	        			host.drawSoftKeys(-1, 6, g, false);
	        			return;
	        		}
	        		host.drawSoftKeys(-1, 1, g, false);
	        	}
	        	return;
			}
			
			if((state == 6 && display.gameInfo.getGameIndex() == 1) || (state == 17 && display.gameInfo.getGameIndex() == 2))
			{
				// Global rows are listed only when onlineStatus is "YES". Otherwise the screen is
				// blanked and the status text is shown.
				if(Strings.onlineStatus.equals("YES"))
				{
					for(int j=0; j < host.globalScores.entries.length; j++)
					{
						// Entries at or past count are skipped even if the array still holds them.
						if(host.globalScores.entries[j] != null && j < host.globalScores.count)
						{
							GameEngine.textFont.setStyle(GameEngine.textStyle);
							GameEngine.textFont.drawString(g, host.globalScores.entries[j].name, rowX, rowY + itemHeight*j, Graphics.TOP | Graphics.LEFT);
							
							int sx = rowX + total - GameEngine.textFont.stringWidth(host.globalScores.entries[j].score+"");
							GameEngine.textFont.drawString(g, host.globalScores.entries[j].score+"", sx, rowY + itemHeight*j, Graphics.TOP|Graphics.LEFT);
						}
					}
					if(state == 17)
					{
						host.drawSoftKeys(-1, 6, g, false);
						return;
					}
					if(state == 6)
						host.drawSoftKeys(-1, 1, g, false);
					return;
				}
				// Clears everything drawn so far, including title and headings, before showing the
				// status text.
				g.setColor(0x0); 
           		g.fillRect(0,0,GameSettings.screenWidth,GameSettings.screenHeight);
           		GameEngine.textFont.setStyle(GameEngine.textStyle);
	        	GameEngine.textFont.drawString(g, Strings.onlineStatus,GameSettings.screenWidth>>1,GameSettings.screenHeight>>1, Graphics.TOP|Graphics.HCENTER);
	        	if(state == 17)
					host.drawSoftKeys(-1, 6, g, false); 
				else if( state == 6)
					host.drawSoftKeys(-1, 1, g, false);
			}
		}	
		else if( (state==6 || state==17) && Strings.onlineStatus.equals("YES") 
        		|| (state ==5 || state==13))
		{
			// Empty-table message: a local table with no entries, or an online global table with a
			// count of zero.
			GameEngine.textFont.setStyle(GameEngine.textStyle);
			int height2 = GameEngine.textFont.getHeight();
			GameEngine.textFont.drawString(g, GameEngine.strings.get(41), centerX, centerY - height2, Graphics.TOP|Graphics.HCENTER);
			if(state != 5 && state != 6)
				host.drawSoftKeys(-1, 6, g, false);
			else if(scoreSubmitted)
				host.drawSoftKeys(-1, 6, g, false);
			else
				host.drawSoftKeys(-1, -1, g, false);
		}
		else
		{
			// Reached only for global states while offline with a count of zero.
			g.setColor(0x0); 
       		g.fillRect(0,0,GameSettings.screenWidth,GameSettings.screenHeight);
       		GameEngine.textFont.setStyle(GameEngine.textStyle);
        	GameEngine.textFont.drawString(g, Strings.onlineStatus,GameSettings.screenWidth>>1,GameSettings.screenHeight>>1, Graphics.TOP|Graphics.HCENTER);
        	if(state != 5 && state != 6)
				host.drawSoftKeys(-1, 6, g, false); 
			else
				host.drawSoftKeys(-1, 1, g, false);
		}
	}


	/**
	 * Creates the native editor over the name box whose position drawNameInput last computed.
	 */
	public void openNameEditor()
	{
		int inputMode = TextField.ANY;
		// Allows up to 20 characters of any input type, starting from the last confirmed name.
		nameEditor = TextEditor.createTextEditor(playerName, 20, inputMode, editorWidth, editorHeight);
		
		// TextEditor colours are ARGB, so the alpha byte is forced opaque; the background value 0
		// has zero alpha and is transparent.
		nameEditor.setForegroundColor(0xff000000 | textColor);
		nameEditor.setBackgroundColor(0x0);
		
		nameEditor.setVisible(true);

        // Attaches the editor to the game canvas so it appears over it; the caret starts after the
        // existing text.
        nameEditor.setParent(GameEngine.instance);
        nameEditor.setPosition(editorX, editorY);
        nameEditor.setCaret(playerName.length());
        nameEditor.setFocus(true);
    }
   
    /**
     * Copies the typed text into playerName; an open editor's text is not seen by pointerPressed
     * until this runs.
     */
    public void closeNameEditor()
    {
    	if(nameEditor != null )
    	{
    		playerName = nameEditor.getContent();
        	nameEditor.setParent(null);
        	nameEditor = null;
        	// Repaints so drawNameInput draws playerName again, since it does so only while no
        	// editor is open.
        	GameEngine.instance.repaint();
    	}
    }

	/**
	 * Depends on a prior drawNameInput call for the editor rectangle and backgroundHeight. The
	 * name box test runs first, so a tap inside it never submits.
	 */
	public void pointerPressed(int x, int y)
    {
		System.out.println(" in pointer Pressed x,y "+x+" "+y);
		if( x >= editorX && x <= editorX+ editorWidth && y >= editorY && y <= editorY+ editorHeight)
		{
			if(nameEditor == null)
				openNameEditor();
		}		
		else if(x > (GameSettings.screenWidth>>1) && x < (GameSettings.screenWidth) && y > 0 && y < backgroundHeight  )
		{
			System.out.println(" In Pressed");
			// Requires at least two characters. Otherwise the tap toggles the editor, and closing
			// it captures the typed name for the next tap.
			if(playerName.length() > 1) 
			{				
				addScore(playerName, score, GameSettings.mode);
			}
			else
			{
				if (nameEditor == null)
					openNameEditor();
				else
					closeNameEditor();
			}		
		}
		else
		{
			// A tap anywhere else confirms the name by closing the editor.
			closeNameEditor();
		}
    }
    
    /**
     * Also sets the editor geometry, so it must run before taps are handled or the editor opens.
     */
    public void drawNameInput(Graphics g)
    {
		int y = 40;
		int x = 10;
		int sw = 15;
		int sh = 2;
		int barY = 15;
		int gap = 2;
		int headingX  = 40;
		String headingText = "name input";
		String scoreText = "score";
		String nameText = "your name";
		// The box is the screen width less 20, so editorX is 10.
		editorWidth  = GameSettings.screenWidth - 20;
		editorHeight = 30;
		editorX      = (GameSettings.screenWidth - editorWidth)>>1;
		editorY      = 50;		
		// Loads and caches the background once, recording its height for the submit tap test.
		if(backgroundImage == null)
		{
			backgroundImage = ResourceLoader.getImage(2055);
			backgroundHeight = backgroundImage.getHeight();
		}
		int lineGap = 30;
        int color = textColor;		
        
        g.drawImage(backgroundImage, GameSettings.screenWidth - 5, 1, Graphics.TOP | Graphics.RIGHT );
        g.setColor(0xD3D3D3);		
        // Draws three bars 2 high, 4 apart: at y 15, 19 and 23.
        for( int i = 0; i < 3; i++)
        {
        	g.fillRect(x, barY, sw, sh);
        	barY += sh + gap;
        } 		
        g.setColor(0x000);
        g.setColor(textColor);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
    			Font.STYLE_PLAIN, Font.SIZE_LARGE));

        // Shift binds looser than minus, so the y is (40 − font height) >> 1. Example: a height of
        // 16 gives 12.
        g.drawString(headingText, headingX, y-Font.getDefaultFont().getHeight()>>1, Graphics.TOP | Graphics.LEFT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
    			Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        
        if(nameEditor==null)
        {
        	color |= 0xff000000;
        }
        g.drawLine(0, y, GameSettings.screenWidth, y);
        g.setColor(textColor);
        g.drawString(scoreText, editorX, editorY ,Graphics.TOP | Graphics.LEFT);
        // editorY moves down the form: with a default font height of 16 the score label is at 50,
        // the score box at 80, the name label at 80 + 30 + 30 − 16 = 124, and the name box at 154.
        // The name box position is the one kept for taps.
        editorY += lineGap;
        
        g.setColor(fieldColor);
        g.fillRect(editorX, editorY, editorWidth, editorHeight);
        g.setColor(textColor);
        g.drawRoundRect(editorX-1, editorY-1, editorWidth + 1, editorHeight + 1, 10, 10);
        g.drawString(score + "", editorX+1, editorY + ( editorHeight - Font.getDefaultFont().getHeight()>>1 )
        		, Graphics.TOP | Graphics.LEFT);
        editorY += editorHeight +lineGap- Font.getDefaultFont().getHeight();
        g.drawString(nameText, editorX, editorY, Graphics.TOP | Graphics.LEFT);
        editorY += lineGap;
        
        g.setColor(0xD3D3D3);
        g.fillRect(editorX, editorY, editorWidth, editorHeight);
        g.setColor(color );
        g.drawRoundRect(editorX-1, editorY-1, editorWidth + 1, editorHeight + 1, 10, 10);
    	// While the editor is open it shows the text itself, so the name is drawn here only when
    	// it is closed.
    	if(nameEditor==null)
    	{
	        g.setColor(color);
	        g.drawString(playerName, editorX+1, editorY + (editorHeight - Font.getFont(Font.FACE_PROPORTIONAL, 
	    			Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight()>>1 )
	        	, Graphics.TOP | Graphics.LEFT);
    	}
    }
	
	/**
	 * Exchange sort over each pair (i, j > i). Pairs with a null are skipped, so empty slots keep
	 * their places.
	 */
	public void sortScores( boolean ascending, int num)
	{
		if( !ascending)
		{
			ScoreEntry e;
			for ( int i = 0; i < scores[num].length; i++  )
		    {
				for( int j = i+1; j < scores[num].length ; j++)
				{				
					if( scores[num][i] != null && scores[num][j] != null)
					{
						if( scores[num][i].score < scores[num][j].score)
				    	{
				    			e = scores[num][i];
			    				scores[num][i] = scores[num][j];
			    				scores[num][j] = e;			    			
				    	}
					}
				}
			}
		}
		else
		{
			ScoreEntry e;
			for ( int i = 0; i < scores[num].length; i++  )
		    {
				for( int j = i+1; j < scores[num].length ; j++)
				{
					if( scores[num][i] != null && scores[num][j] != null)
					{
						if( scores[num][i].score > scores[num][j].score)
				    	{
				    			e = scores[num][i];
			    				scores[num][i] = scores[num][j];
			    				scores[num][j] = e;			    			
				    	}
					}
				}
			}
		}
	} // end sortScores()

	/**
	 * Record layout: saved level, saved score, three unlock flags, then for mode 0 and then mode
	 * 1, maxEntries name/score pairs. An empty name marks an empty slot.
	 */
	public void loadScores()
	{
		GameCanvas.readPos = 0;
		// The read position is reset first because the GameCanvas read calls advance from the
		// shared static position.
		GameCanvas.loadedData = display.loadRecord(1);
				
		if(GameCanvas.loadedData != null)
		{
			GameSettings.savedLevel = GameCanvas.readValue();
			GameSettings.savedScore = GameCanvas.readInt();
			for( int i = 0 ; i <3; i++)
            {
            	GameSettings.levelUnlocked[i] = GameCanvas.readFlag();
            	System.out.println("StateCommonData.pLevelUnlocked[i]----load--i"+i+"--"
            			+GameSettings.levelUnlocked[i]);
            }
            
            System.out.println("loadgame.level..."+GameSettings.savedLevel);
           
			for( int i = 0; i < 2; i++ )
			{		
				for(int k=0; k < scores[i].length; k++)
				{												
					String s1 = GameCanvas.readString();
					int intValue = GameCanvas.readInt();
					
					// Fills only slots that are still null, so entries already in memory are not
					// overwritten.
					if(!s1.equals("") && scores[i][k] == null)
					{
						scores[i][k] = new ScoreEntry();
						scores[i][k].name = s1;
						scores[i][k].score = intValue;
						
						System.out.println("loadgame.level..."+i+" "+k+" "+scores[i][k].name+" "+scores[i][k].score);
					}
				}// end for
			}// end for
			return;
		}		
		// With no record, existing entries are reset rather than removed, so their slots stay
		// non-null.
		System.out.println("Unable to load");
		for( int i = 0; i < 2; i++ )
		{
			for(int k=0; k < scores[GameSettings.mode].length; k++)
			{
				if(scores[i][k] != null)
				{
					scores[i][k].reset();
				}
			}// end for
		}// end for
	} // end load()

	/**
	 * Looks only at slot 0 of each table, which is filled whenever that table has any entry.
	 */
	public boolean hasScores()
	{
		boolean found = false;
		if(GameSettings.savedLevel > 0)
			found = true;
		for( int i = 0; i < 2; i++ )
		{
			if( scores[i][0] != null )
				found = true;
		}
		return found;
	}


	/**
	 * Writes the same layout that loadScores reads, in a fresh 512-byte buffer.
	 */
	public void saveScores()
	{    	 				
		GameCanvas.writePos  = 0;
		GameCanvas.writeBuffer = new byte[ 512];

		// In modes other than 1, the current level is saved; at level 0 the saved score is written
		// as 0.
		if(GameSettings.mode != 1){
			GameSettings.savedLevel = GameSettings.currentLevel;
			if(GameSettings.currentLevel == 0)
			{
				GameSettings.savedScore = 0;
			}
		}

		GameCanvas.writeValue(GameSettings.savedLevel);
		GameCanvas.writeInt(GameSettings.savedScore);

		for(int p=0; p<3;p++){
			GameCanvas.writeFlag(GameSettings.levelUnlocked[p]);
		}

		for(int p=0; p<3;p++){
			System.out.println("StateCommonData.pLevelUnlocked[i]--save-----"+GameSettings.levelUnlocked[p]);
		}
		// Every slot is written, using "" and 0 for empty ones, so the record always contains all
		// slots of both tables.
		for( int i = 0; i <2; i++ )
		{
			for(int k=0; k < scores[i].length; k++)
			{				
				if(scores[i][k] != null)
				{
					GameCanvas.writeString(scores[i][k].name);

					GameCanvas.writeInt (scores[i][k].score);

					System.out.println("loadgame.level..."+i+" "+k+" "+scores[i][k].name+" "+scores[i][k].score);
				}
				else
				{     		
					GameCanvas.writeString("");
					GameCanvas.writeInt (0);
				}
			}// end for
		}// end for


		// The saved score is written before it is updated below, so the record keeps the earlier
		// value.
		display.saveRecord(1, GameCanvas.writeBuffer);

		// After the write, modes other than 1 take host.levelScore as the saved score, unless the
		// level is 0, in which case it is set to 0.
		if(GameSettings.mode != 1){
			if(GameSettings.currentLevel == 0){
				GameSettings.savedLevel = GameSettings.currentLevel;
				GameSettings.savedScore = 0;
			}
			else{
				GameSettings.savedScore = host.levelScore;
			}
		}
	}

}
