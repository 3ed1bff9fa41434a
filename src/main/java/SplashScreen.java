/*
 * Runs a startup splash: a black title screen with logos, then a timed frame animation with
 * optional MIDI music, after which it sets GameCanvas.gameState to the title state. It also draws
 * and drives an exit-confirmation screen. The caller sets hasSound before calling loadImages, then
 * calls paint once per frame; paint moves from the title to the animation only when hasSound is
 * false, and drawAnimation counts frames until it hands over. For the exit screen, loadMenuImages
 * must run before either paintExitScreen method; the soft-key handlers change menuState, and
 * exitGame acts once they clear keepRunning.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SplashScreen 
{
	GameCanvas game=null;
	Graphics graphics;
	MIDlet midlet;
	private int screenWidth;
	private int screenHeight;
	private int centerX;
	private int centerY;
	/**
	 * These codes are compared with the key passed to handleSoftKey and handleSoftKeyReverse,
	 * which give the two keys opposite roles.
	 */
	private final int leftSoftKey = -6;
	private final int rightSoftKey = -7;

	/**
	 * Slot 0 holds the sound logo and stays null without sound, so drawLogos draws it only when
	 * hasSound is true; slot 2 holds the title name.
	 */
	Image titleImages[] = new Image[3];

	int phase = 0;
	final int initialPhase = 0;
	final int secondPhase = 1;

	/**
	 * Counts title paints when there is no sound: calls 1 to 10 return early, and the 11th
	 * switches phase.
	 */
	int fadeCounter;

	int animFrame; 

	public int counter = 0;
	Image background; 
	Image bubbles[]; 

	Image spingifs[]; 

	/**
	 * The three spinner indices start one frame apart and each advances mod 3 per frame, so 0,1,2
	 * becomes 1,2,0 and the spinners never show the same frame together.
	 */
	int spinAniIndex0 = 0;
	int spinAniIndex1 = 1;
	int spinAniIndex2 = 2;

	//菜单
	String labels[] = { "确认退出" };
	
	static final int STATE_FADE = 0;
	static final int STATE_ANIM = 1;
	static final int STATE_MENU = 2;
	int menuState;
	Image backMenuImage;
	Image[] menuImages;
	int spare = 0;

	public Player player;
	public boolean hasSound = false;
	public boolean keepRunning = true;
	
	public SplashScreen(GameCanvas game,int screenWidth,int screenHeight,MIDlet midlet)
	{
		this.game=game;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.centerX = screenWidth / 2;
		this.centerY = screenHeight / 2;
		this.midlet = midlet;
	}

	public void setGraphics(Graphics g)	{
		graphics = g;
	}



	/**
	 * Any exception here ends loading silently, so if the title image fails, music is not loaded
	 * either.
	 */
	public void loadImages(){
		try{
			if(hasSound){
				for (int n = 0; n < 2; n++){
					titleImages[n] = loadImage("s" + (n));
				}
			}else{
				titleImages[1] = loadImage("s" + 1);
			}
			titleImages[2] = Image.createImage("/Title/title_name.png");
			if(hasSound){
				loadMusic();
			}
		}catch(Exception e){}

	}

	public void drawLogos(){
		if (hasSound)
			graphics.drawImage(titleImages[0],0, screenHeight - 55 , Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(titleImages[1],centerX, screenHeight - 60 , Graphics.BOTTOM | Graphics.HCENTER);
	}

	public void drawTitle(){
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// Centers the title within a top band whose height is half the screen width, e.g. width
		// 240 and image height 40 give (120-40)/2 = 40, so the image center sits at 40+20 = 60; a
		// negative value is clamped so the image top stays on screen.
		int tempy =(screenWidth/2-titleImages[2].getHeight())/2;
		if (tempy<0) tempy=0;
		graphics.drawImage(titleImages[2], screenWidth / 2, tempy+ titleImages[2].getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		drawLogos();
	}

	public void releaseImages(){
		if (titleImages != null){
			for (int i = 0; i < titleImages.length; i++){
				titleImages[i] = null;
			}
		}
		titleImages = null;
	}

	/**
	 * The fade count runs after drawing, so the 11th call still draws the title before the
	 * animation images are loaded.
	 */
	public void paint(Graphics g)
	{
		graphics = g; 
		if (phase == initialPhase)
			drawTitle();
		else if (phase == secondPhase)
			drawAnimation();

		//分开展示Logo，
		if (!hasSound && phase == initialPhase){
			fadeCounter++;
			if (fadeCounter <= 10){
				return;
			}
			phase = secondPhase;
			loadAnimation();
		}
	}
	public void onKeyRelease(int keyCode){
	}

	/**
	 * Loads bg, bubbles from files 0 to 4 and spinner frames from files 5 to 7, then resets
	 * animFrame so drawAnimation starts again at frame 1.
	 */
	public void loadAnimation(){
		try{    
			background = loadImage("bg");
			bubbles = new Image[5];
			for (int i = 0; i < bubbles.length; i++){
				bubbles[i] = loadImage("" + i);
			}
			spingifs = new Image[3];
			for (int i = 0; i < spingifs.length; i++){
				spingifs[i] = loadImage("" + (i + 5));
			}
		}catch(Exception e){}                
		animFrame = 0;
	} 

	/**
	 * animFrame is incremented before use, so the first call is frame 1; frames 1-19 show bubbles
	 * 0,1,2, frames 20-39 spin with music starting at 20, frames 40-59 show bubbles 3,0,4, and
	 * frame 60 releases everything and hands over to the title state.
	 */
	public void drawAnimation(){
		graphics.setClip(0, 0, 320, 320);

		animFrame++;

		if (animFrame < 60){
			graphics.drawImage(background, centerX, centerY,  Graphics.VCENTER | Graphics.HCENTER);
		}
		// By frame 22 the phase is past the title, so the title images are no longer drawn and can
		// be dropped.
		if (animFrame == 22){
			releaseImages();//只释放logo热素材
		}
		if (animFrame < 20){
			graphics.drawImage(bubbles[0], centerX - bubbles[0].getWidth() - 5, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(bubbles[1], centerX - 1, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(bubbles[2], centerX + bubbles[2].getWidth() + 3, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
		}else if (animFrame < 40){
			if (animFrame == 20 && hasSound){
				startMusic();
			}

			// All three spinner offsets use the width of frame 0, so the positions stay fixed
			// while the frames change.
			graphics.drawImage(spingifs[spinAniIndex0], centerX - spingifs[0].getWidth() - 5, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(spingifs[spinAniIndex1],  centerX - 1, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(spingifs[spinAniIndex2], centerX + spingifs[0].getWidth() + 3, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);

			spinAniIndex0 = (spinAniIndex0 + 1) % 3;
			if (spinAniIndex0 == 0) spinAniIndex0 = 0;
			spinAniIndex1 = (spinAniIndex1 + 1) % 3;
			if (spinAniIndex1 == 0) spinAniIndex1 = 0;
			spinAniIndex2 = (spinAniIndex2 + 1) % 3;
			if (spinAniIndex2 == 0) spinAniIndex2 = 0;
		}else if (animFrame < 60){
			graphics.drawImage(bubbles[3], centerX - bubbles[3].getWidth() - 5, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(bubbles[0], centerX + 1, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(bubbles[4], centerX + bubbles[4].getWidth() + 5, centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
		}else if (animFrame >= 60){
			releaseAnimation();
			stopMusic();
			GameCanvas.gameState=GameCanvas.STATE_TITLE;
		}
	}

	public void tick()
	{
		counter++;
	}
	public void releaseAnimation(){
		background = null;
		bubbles = null;
		spingifs = null;
	}	

	/**
	 * loadImage returns null for a missing file, so a missing menu image only surfaces when it is
	 * drawn.
	 */
	public void loadMenuImages(){
		backMenuImage = loadImage("exit");
		menuImages = new Image[4];
		for(int i=0;i<4;i++)
			menuImages[i] = loadImage("0"+i);


	}

	/**
	 * STATE_FADE shows only the black fill, and STATE_MENU falls through into the -1 case, which
	 * only breaks.
	 */
	public void paintExitScreen(Graphics g){
		graphics = g;
		graphics.setClip(0, 0, 320, 320);

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		switch(menuState){
		case STATE_FADE:
			graphics.setColor(0xffffff);
			break;
		case STATE_ANIM:
			graphics.drawImage(backMenuImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
			break;
		case STATE_MENU:
			graphics.setColor(0xffffff);
			graphics.drawImage(backMenuImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);

			graphics.drawImage(menuImages[1],0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(menuImages[0],screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		case -1:

			break;
		}
	}

	/**
	 * Same states as paintExitScreen, but STATE_FADE draws the prompt text with images 0 and 1,
	 * and STATE_ANIM uses images 3 and 2.
	 */
	public void paintExitScreenWithText(Graphics g){
		graphics = g;
		graphics.setClip(0, 0, 320, 320);

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		switch(menuState){
		case STATE_FADE:
			graphics.setColor(0xffffff);
			graphics.drawString("确认退出", screenWidth/2, screenHeight/2-10, Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(menuImages[0],0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(menuImages[1],screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case STATE_ANIM:
			graphics.drawImage(backMenuImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(menuImages[3],0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(menuImages[2],screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case STATE_MENU:
			graphics.setColor(0xffffff);
			graphics.drawImage(backMenuImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
			
			graphics.drawImage(menuImages[1],0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(menuImages[0],screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		case -1:

			break;
		}
	}
	/**
	 * Left key: FADE goes to ANIM, ANIM ends the MIDlet, MENU clears keepRunning. Right key: FADE
	 * and MENU reset GameCanvas.menuState and drop the menu images, so loadMenuImages must run
	 * again before the next paint; ANIM clears keepRunning.
	 */
	public void handleSoftKey(int key){
		switch(key){
		case leftSoftKey:
			switch(menuState){
			case STATE_FADE:
				menuState = STATE_ANIM;
				spare = 0;
				break;
			case STATE_ANIM:
				midlet.notifyDestroyed();;
				break;
			case STATE_MENU:
				keepRunning = false;
				break;
			}
			break;
		case rightSoftKey:
			switch(menuState){
			case STATE_FADE:
				GameCanvas.menuState=0;
				releaseMenuImages();

				break;
			case STATE_ANIM:
				keepRunning = false;

				break;
			case STATE_MENU:
				releaseMenuImages();
				GameCanvas.menuState=0;
				menuState = STATE_FADE;
				break;
			}
			break;

		}

	}

	/**
	 * Swaps the FADE and ANIM actions between the two keys, while MENU behaves as in
	 * handleSoftKey.
	 */
	public void handleSoftKeyReverse(int key){
		switch(key){
		case rightSoftKey:
			switch(menuState){
			case STATE_FADE:
				menuState = STATE_ANIM;
				spare = 0;
				break;
			case STATE_ANIM:

				midlet.notifyDestroyed();
				break;
			case STATE_MENU:
				releaseMenuImages();
				GameCanvas.menuState=0;
				menuState = STATE_FADE;
				break;
			}
			break;
		case leftSoftKey:
			switch(menuState){
			case STATE_FADE:
				GameCanvas.menuState=0;
				releaseMenuImages();
				break;
			case STATE_ANIM:
				keepRunning = false;
				break;
			case STATE_MENU:
				 keepRunning = false;
				break;
			}
			break;

		}

	}

	public void releaseMenuImages(){
		backMenuImage = null;
		menuImages = null;
	}

	/**
	 * Loads /logo/<name>.png and logs then returns null on any failure instead of throwing.
	 */
	public Image loadImage(String name){
		try{
			Image i = Image.createImage("/logo/" + name + ".png");
			return i;
		}catch(Exception e){
			System.out.println("load_Image:"+name+" don't exist!");
		}
		return null;
	}

	/**
	 * Called once, at animation frame 20, when sound is on.
	 */
	public void startMusic(){
		try{
			player.start();
		}catch(MediaException e){}
	}

	/**
	 * Builds the player only while it is null; prefetch acquires its resources up front so the
	 * later start has less to do.
	 */
	public void loadMusic(){
		try{
			if (player == null){
				String filename = "/logo/G+.mid";
				String type = "audio/midi";
				InputStream inputstream =
					getClass().getResourceAsStream(filename);
				player = Manager.createPlayer(inputstream, type);
				player.prefetch();
			}
		}catch(Exception e){
			System.out.println("G+.mid,声音文件没有导入");
		}
	}

	/**
	 * Stops, frees and closes the player, then nulls it so a later loadMusic builds a new one.
	 */
	public void stopMusic(){
		try{
			if (player != null){
				player.stop();
				player.deallocate();
				player.close();
				player=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only after a handler has cleared keepRunning; it makes a platform request, ends the
	 * MIDlet and sets the flag again so repeated calls do nothing.
	 */
	public void exitGame(){
		if(!keepRunning){
			try {
				midlet.platformRequest("http://portal.example/go/game");
				System.out.println("run this ");
			}
			catch (Exception e) {
				
			}
			midlet.notifyDestroyed();
			keepRunning = true;
		}
	}
}
