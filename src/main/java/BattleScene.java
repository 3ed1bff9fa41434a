/*
 * Drives the player hero for a small MIDP game: it holds the hero's level, HP and stats, runs a
 * per-tick state machine for walking, a three-step attack chain, knockback after a hit and a timed
 * finishing strike, draws the matching layered sprite frames, and also runs an in-game system menu
 * with settings and help pages. Key handlers (handleKey, onBack, handleMenuKey) only change state
 * fields, and update then advances frames, moves the hero, scrolls GameMap offsets and calls
 * tryAttack on overlapping enemies. paint and paintMenu read the same fields, so a key handler's
 * change shows on the next update/paint pair. HP, max HP and the experience counters are static,
 * so every instance and other classes share one copy.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene {

		/**
		 * Starts at 0 and becomes 1 in resetGame; the %5 and %10 checks in levelUp depend on it
		 * counting up by exactly one per level.
		 */
		int iK_Hero_Level = 0;
		
        /**
         * Horizontal walk limits; the hero is kept 15 px inside minX and inside maxX plus any
         * screen width beyond 240.
         */
        static int minX = 0;
        static int maxX = 240;
        /**
         * Upper walk limit: heroY is clamped to maxY + mapOffsetY + hitHeight, so with mapOffsetY
         * = -40 the hero cannot go above y = 160 - 40 + 15 = 135.
         */
        static int maxY = 160 - 0;
        /**
         * Lower walk limit, also shifted by the vertical map scroll.
         */
        static int maxYScroll = 285 - 0;

        /**
         * Base attack and defence; attack is sent to enemies together with GameData.attackBonus,
         * and defence is subtracted from incoming damage in takeDamage.
         */
        int heroAtk;
		int heroDef;	
    	
    	/**
    	 * Static so other classes can read and change the shared HP; levelling restores it to max
    	 * plus GameData.hpBonus.
    	 */
    	static int iK_Hero_Hp = 0;	
    	static int iK_Hero_MaxHp = 0;
		
		/**
		 * Extra hit values passed to tryAttack; hScrollLevel is also the percent chance to dodge
		 * in takeDamage. All three grow by one every tenth level.
		 */
		int hScrollTime = 1;
		int hScrollLevel = 1;
		int sc = 1;
		
		/**
		 * States read by update and paint. modeAttack, modeHurt and modeRetreat play the three
		 * steps of the attack chain, modeLoot is the knockback after taking damage, and modeDefeat
		 * is the timed strike driven by deathTick.
		 */
		final int modeIdle = 0x0;
    	final int modeMove = 0x1;
    	final int modeAttack = 0x2;
        final int modeHurt = 0x3;
		final int modeRetreat = 0x4;
        final int modeLoot = 0x5;
		final int modeDefeat = 0x6;
        
        /**
         * Experience needed for the next level; levelUp sets it to 10*(10L + L*L), so level 2
         * needs 240 and level 5 needs 750.
         */
        static int NextLevelTime = 100;
        
        /**
         * Hero collision box relative to the foot anchor: x - 12, y - 14, 25 wide and 15 high,
         * used for map hit tests.
         */
        int offsetX = -14 + 2;
        int offsetY = -16 + 2;
        int hitWidth = 20 + 5;
        int hitHeight = 16 - 1;
        /**
         * Static scratch value: findImageIndex writes the row inside the chosen image here, and
         * the next drawImageRegion call reads it as the source y, so the two calls must stay next
         * to each other.
         */
        static int lastFrame;
        int state;
        /**
         * Follow-up state queued by a fire press during an attack step and taken when the current
         * animation ends; 0 means return to idle.
         */
        int nextState = 0x0;
        /**
         * 0 faces right and 2 faces left; 2 is also the transform value passed to drawImageRegion,
         * and it triggers the mirror offsets in paint.
         */
        int direction;
        int frameIndex;
		int scrollX = 25;
		int fallSpeed = 42;
        int moveStep = 8;
        /**
         * Direction key that started the current walk (-1 up, -2 down, -3 left, -4 right); update
         * keeps moving that way every tick until resetToIdle clears it.
         */
        int pendingAction;
        int selectedOption = 10*10;
        int tickCount;

		/**
		 * Slots 0 to 2 hold body, weapon and attack sheets, treated as one tall sheet stacked in
		 * that order; slot 3 is the shadow, which findImageIndex never selects.
		 */
		Image[] images;
                
        /**
         * Each frame is a list of parts drawn in order; a part is {source x, source y in the
         * stacked sheet, width, height, x offset, y offset from the hero's foot point}, so
         * negative y offsets draw above the feet.
         */
        final short[][][] walkFrames = new short[][][]
        {
        // 右动
		   {{0,     0,         23,        39,        -11,       -39},
		    {0,     117,       17,        17,        4,         -33}},
		   
		   {{23,    0,         16,        39,        -9,        -39},
		    {17,    117,       19,        12,        1,         -25}},
		   
		   {{39,   0,        23,        39,        -11,       -38},
		    {36,    117,       19,        13,        -6,        -16}},
		   
		   {{23,    0,         16,        39,        -10,       -39},
		    {17,    117,       19,        12,        -2,        -24}}         
        };
    
		/**
		 * Idle loop, three frames long; update wraps frameIndex at this length.
		 */
		final short[][][] idleFrames = new short[][][]
        {
        // 等待姿势
			   {{0,    39,        24,        39,        -12,       -39},
			    {0,    117,       17,        17,        -1,        -32}},
			   
			   {{24,   39,        24,        39,        -12,       -38},
			    {0,    117,       17,        17,        -1,        -31}},
			   
			   {{0,    39,        24,        39,        -12,       -39},
			    {0,    117,       17,        17,        -1,        -32}}
        };
    
		/**
		 * Four frames for the first attack step; hitBoxesA has one row per frame.
		 */
		final short[][][] attackFrames = new short[][][]
        {
        // 攻击姿势
				{{48,    39,        25,        39,        -14,       -39},
			    {0,     78,         12,        21,        -20,       -52}},
			   
			   {{73,    39,        23,        32,        -11,       -32},
			    {31,    78,        10,         7,        -15,       -16},
			    {0,     134,        46,        44,        -19,       -53}},
			   
			   {{46,    134,       39,        36,        -14,       -44},
			    {73,    39,        23,        32,        -11,       -32},
			    {31,    78,        10,         7,        -15,       -16}},
			   
			   {{85,   134,        32,         12,        -21,       -19},
			    {96,    39,        23,        31,        -13,       -31},
			    {41,   78,         14,        6,         -21,       -16}}
			   
        };
    
		/**
		 * Three frames for the second step of the attack chain, paired row by row with hitBoxesB.
		 */
		final short[][][] hurtFrames = new short[][][]
        {
			   {{96,   39,        23,        31,        -11,        -31},
			    {41,    78,        14,       6,        -19,       -16},
			    {85,    134,        32,        12,        -18,       -19}},
			   
			   {{119,   39,        26,        36,        -14,       -36},
			    {55,    78,        17,        13,        -29,       -22},
			    {0,     178,        54,        24,        -26,       -33}},
			   
			   {{145,  39,        26,        35,        -15,       -35},
			    {72,    78,        20,        9,        -24,       -25},
			    {54,    178,        41,        14,        -31,       -23}}
           
        };
    
		/**
		 * Four frames for the third step of the chain, paired with hitBoxesC.
		 */
		final short[][][] deathFrames = new short[][][]
        {
			   {{145,   39,        26,        35,        -16,       -35},
			    {72,    78,        20,       9,       -32,      -23}},
			   
			   {{171,   39,        19,        34,        -9,        -34},
			    {0,    100,         17,       17,        -8,        -48},
			    {0,     202,        40,        44,       -21,       -50}},
			   
			   {{171,    39,        19,       34,        -9,        -34},
			    {0,   100,         17,        17,        -9,        -48},
			    {40,    202,        28,        42,        -9,        -49}},
			   
			   {{171,    39,        19,        34,        -9,        -34},
			    {0,    100,        17,        17,        -8,       -48},
			    {68,    202,        23,        18,         -6,       -48}}
        };
		
		/**
		 * Single frame drawn during modeLoot knockback.
		 */
		final short[][][] specialFrames = new short[][][]
        {
			   {{139,  0,        23,        38,        -10,       -38},
			    {17,    117,        19,       12,        -5,      -24}}
        };
		
      /**
       * Attack rectangles {x, y, width, height} relative to the hero for facing right; an x of
       * -9999 marks a frame with no hit, and that value ends the enemy loop in update before any
       * test.
       */
      short[][] hitBoxesA = new short[][]
      {
        {-9999,0,0,0},//第一帧不产生攻击
		
				 {7,      -18,        21,       15},
			   
			   {10,    -16,       15,       15},
			   
			   {-2,    -13,       12,       7}
      
      };
      
      short[][] hitBoxesB = new short[][]
      {
			   {3,    -16,        12,       11},
			   
			   {10,   -21,         19,       21},
			   
			   {8,    -7,         4,       6}
      
      };
      
      short[][] hitBoxesC = new short[][]
      {
        {-9999,0,0,0},//第一帧不产生攻击
        
			   {6,     -18,         14,       17},
			   
			   {7,    -14,        12,       12},
			   
			   {-9999,0,0,0}       
      
      };
      /**
       * takeDamage sets these to 0 on a dodge, a hit or a doubled hit; they start at 100 and are
       * not read in this class.
       */
      int dodged = 100;
      int damage = 0;
      int dodgeTimer = 100;
      int attackFlag = 100;
      
      /**
       * Static flags shared with other classes; reward is set by the modeDefeat strike and cleared
       * by resetGame.
       */
      public static boolean isLoaded = false;
      public static int reward;
      public static int baseReward = 100;
      public static boolean enabled;
      
      /**
       * Ticks of knockback left before modeLoot ends; takeDamage sets it to 2.
       */
      int hurtTimer;
      /**
       * Hits taken in a row; it makes knockback grow quadratically and is cleared when comboTimer
       * runs out or on the fifth hit.
       */
      int hitCombo;

	  int comboTimer;

	  /**
	   * Tick counter for modeDefeat; paint shows an attack frame only while it is below 2, and
	   * update ends the state once it passes 7.
	   */
	  public int deathTick;
     
	  /**
	   * Images must load before resetGame, and paint expects the images array to exist.
	   */
	  public BattleScene()
      {
		  loadImages();
		  resetGame();
      }
      
      public void setPosition(int x,int y,int dir)
      {
        heroX = x;
        heroY = y;
        direction = dir;
      }
      
      /**
       * Returns the hero to level 1 with fixed starting stats; the static HP and experience fields
       * are reset too, so every instance sees the new values.
       */
      public void resetGame()
      {
		iK_Hero_Level = 1;
		iK_Hero_Hp = 200;
		iK_Hero_MaxHp = 200;	
		NowTime = 0;
		NextLevelTime = 100;
		heroAtk = 10;
		heroDef = 5;	
		hScrollLevel = 1;
		hScrollTime = 1;
		sc = 1;	
		reward = 0;	
      }
	  
	  /**
	   * Experience gained toward NextLevelTime; levelling resets it to 0.
	   */
	  static int NowTime = 0;
	  
	  public void updateTimer(int t)
	  {
		// Gain is scaled by GameData.expBonus: t = 10 with a bonus of 1 adds 20.
		NowTime += t + t*GameData.expBonus;
		// At most one level per call: any surplus above NextLevelTime is dropped when NowTime is
		// set to 0.
		if (NowTime >= NextLevelTime)
		{
			levelUp();

			// Levelling fully heals to the new maximum plus the HP bonus.
			iK_Hero_Hp = iK_Hero_MaxHp + GameData.hpBonus;
			NowTime = 0;
		}
	  }
      
      public void levelUp()
      {
		iK_Hero_Level++;
		// Every fifth level gives a big boost (+50 HP, +15 attack, +5 defence); other levels give
		// +2, +10 and +1. Level 10 gets both this and the tenth-level block below.
		if (iK_Hero_Level%5 == 0) {
			iK_Hero_MaxHp += 50;	
			heroAtk += 15;
			heroDef += 5;
		}
		else
		{	
			iK_Hero_MaxHp += 2;	
			heroAtk += 10;
			heroDef++;
	    }		
		if (iK_Hero_Level%10 == 0)
		{
			hScrollLevel++;
			hScrollTime++;	
			sc++;
		}
		// Uses the level just reached, e.g. reaching level 3 sets 10*(30+9) = 390.
		NextLevelTime = 10*(iK_Hero_Level*10 + iK_Hero_Level*iK_Hero_Level);
		// Equipment stats are recomputed for the new level.
		GameData.equip(GameData.equipped, iK_Hero_Level);		
		selectedOption = 00;
      }

      /**
       * Paths are resources on the classpath; if a load throws, the remaining slots stay null.
       */
      public void loadImages()
      {
        try
        {
		  images = new Image[4];			
		  images[0] = Image.createImage("/Hero/hero_body.png");	
		  images[1] = Image.createImage("/Hero/hero_weapon.png");
		  images[2] = Image.createImage("/Hero/hero_attack.png");
		  images[3] = Image.createImage("/Monster/shadow.png");

        }
        catch (IOException e)
        {
		}
      }
	  
      /**
       * Drops the references so the sprites can be reclaimed; paint and findImageIndex need
       * loadImages to run again before the next use.
       */
      public void releaseImages()
      {
		  for (int i = 0; i < images.length;i ++) {
			  images[i] = null;
		  }
		  images = null;
      }
      
      /**
       * Each case draws the shadow first and then every part of the current frame. For direction 2
       * each part is mirrored about heroX: the offset w - 2(w + dx) puts the part at heroX - w -
       * dx. For example, the walk body part with w = 23 and dx = -11 moves from heroX-11..heroX+12
       * to heroX-12..heroX+11.
       */
      public void paint(Graphics g)
      {
        int i = 0;    
        switch(state)
        {
        case modeIdle:
			// Guards against a frameIndex left over from a longer animation when the state
			// changed.
			if (frameIndex > idleFrames.length - 1)
				frameIndex = 0;
			int temp5 = 0;
			// With x fixed at 11, both branches give 24 - 22 = 2, so a flipped shadow is drawn at
			// heroX - 11 instead of heroX - 13, the mirror image of the 24 px wide shadow.
			if(direction == 2)   //翻转
			{
				int x = 11;		  
				if (x < 0)
					temp5 = 24 - x * 2;
				else
					temp5 = - (2 * x - 2 * 12);
			}
			
			c_drawShadow:
			Tools.drawImageRegion(images[3],
			0, 0, 24, 11, direction,
			heroX + GameCanvas.viewOffsetX + temp5 - 13,
			heroY - 7, 0);  
			// A part whose source y lies past the three stacked sheets gets -1 and is skipped.
			for (int j = 0; j < idleFrames[frameIndex].length; j++) {

				int imgIndex = findImageIndex(idleFrames[frameIndex][j][1]);
					
				   int temp3 = 0;
				   if (imgIndex >= 0) {
					   if(direction == 2)
					   {
						   int x = idleFrames[frameIndex][j][2] + idleFrames[frameIndex][j][4];		  
						   if (x < 0)
							   temp3 = idleFrames[frameIndex][j][2] - x * 2;
						   else
							   temp3 = - (2 * x - idleFrames[frameIndex][j][2]);
					   }
					   
					   // The source y comes from lastFrame, set by the findImageIndex call just
					   // above.
					   Tools.drawImageRegion(images[imgIndex],
					   idleFrames[frameIndex][j][0], lastFrame, idleFrames[frameIndex][j][2],
					   idleFrames[frameIndex][j][3], direction,
					   heroX + GameCanvas.viewOffsetX + temp3 + idleFrames[frameIndex][j][4],
					   heroY + idleFrames[frameIndex][j][5], 0);
				   }             
			}
			break;
		 // Same drawing scheme with the walk frames; update keeps frameIndex within walkFrames.
		 case modeMove:	
			 int temp6 = 0;
			 if(direction == 2)   //翻转
			 {
				 int x = 11;		  
				 if (x < 0)
					 temp6 = 24 - x * 2;
				 else
					 temp6 = - (2 * x - 2 * 12);
			 }
			 
			Tools.drawImageRegion(images[3], 
			0, 0, 24, 11, direction, 
			heroX + GameCanvas.viewOffsetX +temp6 - 12 - 1,
			heroY + 0 - 7,
			0);
			for (int j = 0; j < walkFrames[frameIndex].length; j++) {
				
				  int imgIndex = findImageIndex(walkFrames[frameIndex][j][1]);
				  
				  int temp4 = 0;
				  if (imgIndex >= 0) {
					  
					   if(direction == 2)   //翻转
					   {
						   int x = walkFrames[frameIndex][j][2] + walkFrames[frameIndex][j][4];		  
						   if (x < 0)
							   temp4 = walkFrames[frameIndex][j][2] - x * 2;
						   else
							   temp4 = - (2 * x - walkFrames[frameIndex][j][2]);
					   }
					   
					  Tools.drawImageRegion(images[imgIndex], 
					  walkFrames[frameIndex][j][0], lastFrame, walkFrames[frameIndex][j][2],
					  walkFrames[frameIndex][j][3], direction, 
					  heroX + GameCanvas.viewOffsetX + temp4 + walkFrames[frameIndex][j][4], heroY + walkFrames[frameIndex][j][5], 0);
				  }              
			}
			break;
		 // First attack step, drawn from attackFrames.
		 case modeAttack:
			int temp9 = 0;
			if(direction == 2)
			{
				int x = 11;		  
				if (x < 0)
					temp9 = 24 - x * 2;
				else
					temp9 = - (2 * x - 2 * 12);
			}
			
			Tools.drawImageRegion(images[3], 
			0, 0, 24, 11, direction, 
			heroX + GameCanvas.viewOffsetX +temp9 - 13,
			heroY - 7,
			0);
			for (int j = 0; j < attackFrames[frameIndex].length; j++) {
				
				  int imgIndex = findImageIndex(attackFrames[frameIndex][j][1]);
				  
				  int temp7 = 0;
				  if (imgIndex >= 0) {
					   if(direction == 2)
					   {
						   int x = attackFrames[frameIndex][j][2] + attackFrames[frameIndex][j][4];		  
						   if (x < 0)
							   temp7 = attackFrames[frameIndex][j][2] - x * 2;
						   else
							   temp7 = - (2 * x - attackFrames[frameIndex][j][2]);
					   }					   
					
					  Tools.drawImageRegion(images[imgIndex], 
					  attackFrames[frameIndex][j][0], lastFrame, attackFrames[frameIndex][j][2],
					  attackFrames[frameIndex][j][3], direction, 
					  heroX + GameCanvas.viewOffsetX + temp7 + attackFrames[frameIndex][j][4], heroY + attackFrames[frameIndex][j][5], 0);
				  }             
			}
			break;
		 // Second attack step; it reuses the modeHurt state and draws hurtFrames.
		 case  modeHurt:
			int temp10 = 0;
			
			if(direction == 2)   //翻转
			{
				int x = 11;		  
				if (x < 0)
					temp10 = 24 - x * 2;
				else
					temp10 = - (2 * x - 2 * 12);
			}
			
			Tools.drawImageRegion(images[3],
			0, 0, 24, 11, direction, 
			heroX + GameCanvas.viewOffsetX +temp10 - 13, 
			heroY - 7, 0);
			for (int j = 0; j < hurtFrames[frameIndex].length; j++) {
				
				  int imgIndex = findImageIndex(hurtFrames[frameIndex][j][1]);
				  
				  int temp8 = 0;
				  if (imgIndex >= 0) {
									  
					   if(direction == 2)   //翻转
					   {
						   int x = hurtFrames[frameIndex][j][2] + hurtFrames[frameIndex][j][4];		  
						   if (x < 0)
							   temp8 = hurtFrames[frameIndex][j][2] - x * 2;
						   else
							   temp8 = - (2 * x - hurtFrames[frameIndex][j][2]);
					   }					   
					   
					  Tools.drawImageRegion(images[imgIndex], 
					  hurtFrames[frameIndex][j][0], lastFrame, hurtFrames[frameIndex][j][2],
					  hurtFrames[frameIndex][j][3], direction, 
					  heroX + GameCanvas.viewOffsetX + temp8 + hurtFrames[frameIndex][j][4], heroY + hurtFrames[frameIndex][j][5], 0);
					  
				  }              
			}
			break;			 
		 // Third attack step, drawn from deathFrames.
		 case modeRetreat:
			int temp1 = 0;
			
			 if(direction == 2)   //翻转
			 {
				 int x = 11;		  
				 if (x < 0)
					 temp1 = 24 - x * 2;
				 else
					 temp1 = - (2 * x - 2 * 12);
			 }
			 
			Tools.drawImageRegion(images[3],
			0, 0, 24, 11, direction,
			heroX + GameCanvas.viewOffsetX + temp1 - 13,
			heroY - 7, 0);  
			for (int j = 0; j < deathFrames[frameIndex].length; j++)
			{
				int imgIndex = findImageIndex(deathFrames[frameIndex][j][1]);
				  int temp2 = 0;
				  
				  if (imgIndex >= 0) {
					  if(direction == 2)   //翻转
					   {
						   int x = deathFrames[frameIndex][j][2] + deathFrames[frameIndex][j][4];		  
						   if (x < 0)
							   temp2 = deathFrames[frameIndex][j][2] - x * 2;
						   else
							   temp2 = - (2 * x - deathFrames[frameIndex][j][2]);
					   }
					   

					  Tools.drawImageRegion(images[imgIndex],
					  deathFrames[frameIndex][j][0], lastFrame, deathFrames[frameIndex][j][2],
					  deathFrames[frameIndex][j][3], direction,
					  heroX + GameCanvas.viewOffsetX + temp2 + deathFrames[frameIndex][j][4],
					  heroY + deathFrames[frameIndex][j][5], 0);
				  }
			}
			 break;
		 // Knockback pose: always the single frame in specialFrames, whatever frameIndex holds.
		 case modeLoot:
			int temp11 = 0;
			
			 if(direction == 2)   //翻转
			 {
				 int x = 11;		  
				 if (x < 0)
					 temp11 = 24 - x * 2;
				 else
					 temp11 = - (2 * x - 2 * 12);
			 }
			 
			Tools.drawImageRegion(images[3],
			0, 0, 24, 11, direction,
			heroX + GameCanvas.viewOffsetX + temp11 - 13,
			heroY - 7, 0);  
			for (int j = 0; j < specialFrames[0].length; j++)
			{
				int imgIndex = findImageIndex(specialFrames[0][j][1]);
				  int temp3 = 0;
			  
				  if (imgIndex >= 0) {
					  if(direction == 2)   //翻转
					   {
						   int x = specialFrames[0][j][2] + specialFrames[0][j][4];		  
						   if (x < 0)
							   temp3 = specialFrames[0][j][2] - x * 2;
						   else
							   temp3 = - (2 * x - specialFrames[0][j][2]);
					   }
					   

					  Tools.drawImageRegion(images[imgIndex],
					  specialFrames[0][j][0], lastFrame, specialFrames[0][j][2],
					  specialFrames[0][j][3], direction,
					  heroX + GameCanvas.viewOffsetX + temp3 + specialFrames[0][j][4],
					  heroY + specialFrames[0][j][5], 0);
				  }
			}
			 break;
			 
		 // Shows attack frames 0 and 1 as deathTick counts 0 and 1, and nothing for later ticks;
		 // this case adds no viewOffsetX and no shadow.
		 case modeDefeat:
			int temp13 = 0;
			 if(direction == 2)   //翻转
			 {
				 int x = 11;		  
				 if (x < 0)
					 temp13 = 24 - x * 2;
				 else
					 temp13 = - (2 * x - 2 * 12);
			 }
		  
			if (deathTick < 2) {
				for (int j = 0; j < attackFrames[deathTick].length; j++) {

					int imgIndex = findImageIndex(attackFrames[deathTick][j][1]);
				
				   int temp7 = 0;
				   if (imgIndex >= 0) {
					   if(direction == 2)
					   {
						   int x = attackFrames[deathTick][j][2] + attackFrames[deathTick][j][4];		  
						   if (x < 0)
							   temp7 = attackFrames[deathTick][j][2] - x * 2;
						   else
							   temp7 = - (2 * x - attackFrames[deathTick][j][2]);
					   }					   
					   
					  Tools.drawImageRegion(images[imgIndex], 
					  attackFrames[deathTick][j][0], lastFrame, attackFrames[deathTick][j][2],
					  attackFrames[deathTick][j][3], direction, 
					  heroX + temp7 + attackFrames[deathTick][j][4], heroY + attackFrames[deathTick][j][5], 0);
				  }
				  
				}
			}
			break;
		 }
      }
      
      /**
       * Only reacts in idle and during the first two attack steps; other states ignore keys here.
       * Menu and popup keys only set GameCanvas.nextState, saving the previous value in
       * pendingState so handleMenuKey can return to it.
       */
      public void handleKey(int key, GameMap tiledMap, PopupMenu popup, int battleStarted)
      {
        switch(state)
        {
        case modeIdle:
		  switch(key)
          {
		  // Opens the map menu and switches the canvas to state 3.
		  case -7:
			tiledMap.openMenu();
			GameCanvas.pendingState = GameCanvas.nextState;
			GameCanvas.nextState = 3;
			break;
		  // Loads the system menu images before switching the canvas to state 6, where paintMenu
		  // and handleMenuKey take over.
		  case -6:
			System.gc();
			loadUiImages();
			GameCanvas.pendingState = GameCanvas.nextState;
			GameCanvas.nextState = 6;
			break;
		  case -5:
		  case 53:
		  {
			// Tests the hero box against special map spots; ids 5 and 4 open a popup with image
			// sets 1 and 0, and any other id starts an attack.
			int id = tiledMap.hitTestSpecial(heroX + offsetX, heroY + offsetY, hitWidth, hitHeight);
			// During a battle the special spots are ignored, so fire always attacks.
			if (battleStarted != 0) id = -1;
		    if (id == 5)
			{							
				popup.loadImages(1);						
				GameCanvas.pendingState = GameCanvas.nextState;
				GameCanvas.nextState = 4;		
				break;
			}
			if (id == 4)
			{							
				popup.loadImages(0);						
				GameCanvas.pendingState = GameCanvas.nextState;
				GameCanvas.nextState = 4;	
				break;
			}
			// Starts the chain at its first step; pressing fire again before it ends queues the
			// second step.
			state = modeAttack;
			nextState = modeIdle;
			frameIndex = 0;
            break;
		  }
		  // Horizontal keys set the facing; the vertical keys below keep the current facing.
		  case -4:
		  case 54:
			direction = 0;
            state = modeMove;
			pendingAction = -4;
			frameIndex = 0;
			break;
		  case -3:
		  case 52:
			direction = 2;
			state = modeMove;
			pendingAction = -3;
			frameIndex = 0;
			break;
		  case -2:
		  case 56:
			state = modeMove;
			pendingAction = -2;
			frameIndex = 0;
			break;
		  case -1:
		  case 50:
			state = modeMove;
			pendingAction = -1;
			frameIndex = 0;
            break;
		  case 48:
			if (isLoaded && reward < 0) {}
			break;
		  // Adds a full level's worth of experience in one call.
		  case 49:
			if (GameCanvas.debugMode)
			{
				updateTimer(NextLevelTime);	
			}
	        break; 
		  }
		  break;
        // A fire press here only queues the next step, which update takes when this animation
        // finishes.
        case modeAttack:
		  switch(key)
          {
          case -5:
          case 53:
	       nextState = modeHurt;
	       break;
          }
          break;
		  
		case modeHurt:
			switch(key)
			{
			case -5:
			case 53:
				nextState = modeRetreat;	
				break;
			}
			break;
        }
      }
      
      /**
       * Only walking is cancelled; attacks and knockback always play out.
       */
      public void onBack(int battleStarted)
      {
        switch(state)
        {
         case modeMove:
			resetToIdle();
			break;
		}
      }
      
      public void resetToIdle()
      {
        frameIndex = 0;
        state = modeIdle;
        pendingAction = 0;    
      }
      

      /**
       * Advances one tick of the current state. Movement first moves the hero, and near the screen
       * centre it moves the map offset instead, clamped to the map edges. Attack steps then test
       * hit boxes against enemies. The combo timer counts down at the end, except when a fatal
       * knockback returns early.
       */
      public void update(GameMap tiledMap, PopupMenu popup, Monster[] enemies, int battleStarted)
      {   
        tickCount++;
		switch(state)
        {
        case modeIdle:
			frameIndex++;
			if(frameIndex>=idleFrames.length)
			frameIndex = 0;
			break; 
		case modeMove:
			if(pendingAction == -1)
            {		
				// Vertical speed uses a third of the speed bonus with integer division, so a bonus
				// of 5 adds 1 px; horizontal moves use the full bonus.
				heroY -= moveStep + GameData.speedBonus / 3;
				// Above the upper scroll line with map left to reveal: the hero's move is undone
				// and the map scrolls down instead.
				if(heroY < GameCanvas.SCREEN_HEIGHT/2 - 5 && GameMap.mapOffsetY < 0)
				{
					heroY += moveStep + GameData.speedBonus / 3;
					GameMap.mapOffsetY += moveStep + GameData.speedBonus / 3;
					// If the scroll overshoots the top of the map, the map is pinned at 0 and the
					// hero takes the move after all.
					if(GameMap.mapOffsetY > 0)
					{
						GameMap.mapOffsetY = 0;
						heroY -= moveStep + GameData.speedBonus / 3;
					}
				}
				// Final clamp to the top walk limit, which moves with the map scroll.
				if(heroY <= maxY + GameMap.mapOffsetY + hitHeight)
				{
					heroY = maxY + GameMap.mapOffsetY + hitHeight;
				}
				
				// Map triggers are only checked outside battle; a non -1 result switches the map's
				// mode.
				if(battleStarted == 0)
				{
					int sx = tiledMap.hitTest(heroX + offsetX, heroY + offsetY, hitWidth, hitHeight);
					if (sx!= -1)  
					{
						tiledMap.setMode(sx); 
					}
				}
				
            }
			else if(pendingAction == -2)
            {
				heroY += moveStep + GameData.speedBonus / 3;
				// The map scrolls up until its offset reaches -(320 - screen height), so the map
				// is treated as 320 px tall here.
				if(heroY > GameCanvas.SCREEN_HEIGHT/2 + 5 && GameMap.mapOffsetY > -(320 - GameCanvas.SCREEN_HEIGHT))
				{
					heroY -= moveStep + GameData.speedBonus / 3;
					GameMap.mapOffsetY -= moveStep + GameData.speedBonus / 3;
					if(GameMap.mapOffsetY < -(320 - GameCanvas.SCREEN_HEIGHT))
					{
						GameMap.mapOffsetY = -(320 - GameCanvas.SCREEN_HEIGHT);
						heroY += moveStep + GameData.speedBonus / 3;
					}
				}
				if(heroY >= maxYScroll + GameMap.mapOffsetY)
				{
					heroY = maxYScroll + GameMap.mapOffsetY;
				}
				
				if(battleStarted == 0)
				{
					int sx = tiledMap.hitTest(heroX + offsetX, heroY + offsetY, hitWidth, hitHeight);
					if (sx!= -1)  
					{
						tiledMap.setMode(sx); 
					}
				}				
            }
			else if(pendingAction == -3)
            {
				// Left uses the same undo-and-scroll scheme horizontally, with scrolling stopping
				// at offset 0.
				heroX -= moveStep + GameData.speedBonus;
				if(heroX < GameCanvas.SCREEN_WIDTH/2 - 5 && GameMap.mapOffsetX < 0)
				{
					heroX += moveStep + GameData.speedBonus;
					GameMap.mapOffsetX += moveStep + GameData.speedBonus;
					if(GameMap.mapOffsetX > 0)
					{
						GameMap.mapOffsetX = 0;
						heroX -= moveStep + GameData.speedBonus;
					}
				}
				// Hero x never goes below 15.
				if(heroX <= minX + 15)
				{
					heroX = minX + 15;
				}
				
				if(battleStarted == 0)
				{
					int sx = tiledMap.hitTest(heroX + offsetX, heroY + offsetY, hitWidth, hitHeight);
					if (sx!= -1)  
					{
						tiledMap.setMode(sx);					
					}	
				}
				
            }
			else if(pendingAction == -4)
            {
				// The right scroll limit is screen width minus map width, e.g. -240 for a 480 px
				// map on a 240 px screen.
				heroX += moveStep + GameData.speedBonus;
				if(heroX > GameCanvas.SCREEN_WIDTH/2 + 5 && GameMap.mapOffsetX > GameCanvas.SCREEN_WIDTH - GameMap.mapWidth)
				{
					heroX -= moveStep + GameData.speedBonus;
					GameMap.mapOffsetX -= moveStep + GameData.speedBonus;
					if(GameMap.mapOffsetX < GameCanvas.SCREEN_WIDTH - GameMap.mapWidth)
					{
						GameMap.mapOffsetX = GameCanvas.SCREEN_WIDTH - GameMap.mapWidth;
						heroX += moveStep + GameData.speedBonus;
					}
				}		
				// Equals screen width - 15, because maxX is 240.
				if(heroX >= maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15)
				{
					heroX = maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15;
				}
				
				if(battleStarted == 0)
				{
					int sx = tiledMap.hitTest(heroX + offsetX, heroY + offsetY, hitWidth, hitHeight);
					if (sx!= -1)
					{
						tiledMap.setMode(sx);					
					}				
				}
            }
			// Walking animates every tick, even when the hero is pinned at a limit.
			frameIndex++;
			if(frameIndex >= walkFrames.length)
			{
				frameIndex = 0;    
			}
			break;  
		// Each attack step lunges moveStep px toward the facing on its first frame, then checks
		// hits on every frame.
		case modeAttack:
            if(frameIndex==0)
            {
				if(direction == 0)
				{
					heroX += moveStep;
					// The right scroll here starts only while the offset is above -halfMapWidth,
					// but is still clamped to screen width minus map width.
					if(heroX > GameCanvas.SCREEN_WIDTH/2 + 5 && GameMap.mapOffsetX > -GameMap.halfMapWidth)
					{
						heroX -= moveStep;
						GameMap.mapOffsetX -= moveStep;
						if(GameMap.mapOffsetX < GameCanvas.SCREEN_WIDTH - GameMap.mapWidth)
						{
							GameMap.mapOffsetX = GameCanvas.SCREEN_WIDTH - GameMap.mapWidth;
							heroX += moveStep;
						}
					}
					
					if(heroX >= maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15)
				    {
						heroX = maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15;
					}
				}
				else
				{
					heroX += -moveStep;
					if(heroX < GameCanvas.SCREEN_WIDTH/2 - 5&& GameMap.mapOffsetX < 0)
					{
						heroX -= -moveStep;
						GameMap.mapOffsetX += moveStep;
						if(GameMap.mapOffsetX > 0)
						{
							GameMap.mapOffsetX = 0;
							heroX += -moveStep;
						}
					}
					
					if(heroX <= minX + 15)
				    {
						heroX = minX + 15;
					}
				}
            }
			
			if(enemies != null)
            {
				// A -9999 row ends the loop at once, so no enemy is tested on that frame.
				for(int index = 0; index < enemies.length && hitBoxesA[frameIndex][0] != -9999; index++)
				{
					// Enemies with a non-zero hitFlag are skipped.
					if (enemies[index].hitFlag != 0) continue;
					short[] attackRect = hitBoxesA[frameIndex];
					
					int x1 = 0;
					if(direction != 0)
					{
						// Mirrors the box about heroX when facing left: {7,-18,21,15} covers
						// heroX+7..+28 facing right; flipped, w = 28 and x1 = 21 - 56 = -35, so it
						// covers heroX-28..-7.
						int w = attackRect[2] + attackRect[0];		  
						if (w < 0)
							x1 = attackRect[2] - w * 2;
						else
							x1 = - (2 * w - attackRect[2]);
					}
					
					// Enemy boxes are converted to screen space with the map offsets; hero
					// coordinates are already in screen space.
					if(Tools.rectsOverlap(heroX + attackRect[0] + x1, heroY + attackRect[1], 
					attackRect[2], attackRect[3],
					enemies[index].posX + GameMap.mapOffsetX + enemies[index].offsetX,
					enemies[index].posY + GameMap.mapOffsetY + enemies[index].offsetY,
					enemies[index].offsetSpan, enemies[index].detectRange))
					{
						// The second argument is the attack step (1, 2, 3, or 4 for the modeDefeat
						// strike); the damage is base attack plus GameData.attackBonus.
						enemies[index].tryAttack(direction, 1, heroAtk + GameData.attackBonus, hScrollTime + GameData.critBonus, sc + GameData.luckBonus);
					}
				}
			}
			// The queued next step starts only after the last frame; without a queued step the
			// hero returns to idle.
			frameIndex++;
            if(frameIndex>=attackFrames.length)
            {         
				if (nextState != 0)
				{
					state = nextState;
					nextState = 0;
				}
				else state = modeIdle;
                frameIndex = 0;
            }
		  break;
		// Second attack step: same lunge and hit test as the first, but with hitBoxesB and step
		// value 2; a fire press queues the third step.
		case modeHurt:
			if(frameIndex==0)
            {
				if(direction == 0)
				{
					heroX += moveStep;
					if(heroX > GameCanvas.SCREEN_WIDTH/2 + 5 && GameMap.mapOffsetX > -GameMap.halfMapWidth)
					{
						heroX -= moveStep;
						GameMap.mapOffsetX -= moveStep;
						if(GameMap.mapOffsetX < GameCanvas.SCREEN_WIDTH - GameMap.mapWidth)
						{
							GameMap.mapOffsetX = GameCanvas.SCREEN_WIDTH - GameMap.mapWidth;
							heroX += moveStep;
						}
					}
					
					if(heroX >= maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15)
				    {
						heroX = maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15;
					}
				}
				else
				{
					heroX += -moveStep;
					if(heroX < GameCanvas.SCREEN_WIDTH/2 - 5&& GameMap.mapOffsetX < 0)
					{
						heroX -= -moveStep;
						GameMap.mapOffsetX += moveStep;
						if(GameMap.mapOffsetX > 0)
						{
							GameMap.mapOffsetX = 0;
							heroX += -moveStep;
						}
					}
					
					if(heroX <= minX + 15)
				    {
						heroX = minX + 15;
					}
				}
            }
			
            if(enemies != null)
            {
				// hitBoxesB has 3 rows, one per hurtFrames frame, so frameIndex stays in range.
				for(int index = 0; index < enemies.length && hitBoxesB[frameIndex][0] != -9999; index++)
				{
					if (enemies[index].hitFlag != 0) continue;
					short[] attackRect = hitBoxesB[frameIndex];
					int x1 = 0;
					if(direction != 0)
					{
						int w = attackRect[2] + attackRect[0];		  
						if (w < 0)
							x1 = attackRect[2] - w * 2;
						else
							x1 = - (2 * w - attackRect[2]);
					}
					if(Tools.rectsOverlap(heroX + attackRect[0] + x1, heroY + attackRect[1], 
					attackRect[2], attackRect[3],
					enemies[index].posX + GameMap.mapOffsetX + enemies[index].offsetX,
					enemies[index].posY + GameMap.mapOffsetY + enemies[index].offsetY,
					enemies[index].offsetSpan, enemies[index].detectRange))
					{
						enemies[index].tryAttack(direction, 2, heroAtk + GameData.attackBonus, hScrollTime + GameData.critBonus, sc + GameData.luckBonus);
					}
				}
            }
			
            frameIndex++;
            if(frameIndex>=hurtFrames.length)
            {
				if (nextState != 0)
				{
					state = nextState;
					nextState = 0;
				}
				else state = modeIdle;
                frameIndex = 0;
            }
            break;
		 // Last step of the chain: when it ends the hero always returns to idle, even if something
		 // is queued.
		 case modeRetreat:
            if(frameIndex==0)
            {
				if(direction == 0)
				{
					heroX += moveStep;
					if(heroX > GameCanvas.SCREEN_WIDTH/2 + 5 && GameMap.mapOffsetX > -GameMap.halfMapWidth)
					{
						heroX -= moveStep;
						GameMap.mapOffsetX -= moveStep;
						if(GameMap.mapOffsetX < GameCanvas.SCREEN_WIDTH - GameMap.mapWidth)
						{
							GameMap.mapOffsetX = GameCanvas.SCREEN_WIDTH - GameMap.mapWidth;
							heroX += moveStep;
						}
					}
					
					if(heroX >= maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15)
				    {
						heroX = maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15;
					}
				}
				else
				{
					heroX += -moveStep;
					if(heroX < GameCanvas.SCREEN_WIDTH/2 - 5&& GameMap.mapOffsetX < 0)
					{
						heroX -= -moveStep;
						GameMap.mapOffsetX += moveStep;
						if(GameMap.mapOffsetX > 0)
						{
							GameMap.mapOffsetX = 0;
							heroX += -moveStep;
						}
					}
					
					if(heroX <= minX + 15)
				    {
						heroX = minX + 15;
					}
				}
            }
			 
			if(enemies != null)
            {
				// hitBoxesC marks its first and last frames with -9999, so only frames 1 and 2 can
				// hit.
				for(int index = 0; index < enemies.length && hitBoxesC[frameIndex][0] != -9999; index++)
				{
					if (enemies[index].hitFlag != 0) continue;
					short[] attackRect = hitBoxesC[frameIndex];
					
					int x1 = 0;
					if(direction != 0)
					{
						int w = attackRect[2] + attackRect[0];		  
						if (w < 0)
							x1 = attackRect[2] - w * 2;
						else
							x1 = - (2 * w - attackRect[2]);
					}
					if(Tools.rectsOverlap(heroX + attackRect[0] + x1, heroY + attackRect[1], 
					attackRect[2], attackRect[3],
					enemies[index].posX + GameMap.mapOffsetX + enemies[index].offsetX,
					enemies[index].posY + GameMap.mapOffsetY + enemies[index].offsetY,
					enemies[index].offsetSpan, enemies[index].detectRange))
					{
						enemies[index].tryAttack(direction, 3, heroAtk + GameData.attackBonus, hScrollTime + GameData.critBonus, sc + GameData.luckBonus);
					}
				}
            }
			 {
				 frameIndex++;
				if(frameIndex>=deathFrames.length)
				{    
					state = modeIdle;
					nextState = 0;
					frameIndex = 0;
				}
			}
		  break;
			
		  case modeLoot:
				// 受击后被击退，连击越多退得越远
				int skip = (moveStep/2) + hitCombo*hitCombo;
				// The hero is pushed against the facing set by takeDamage. With moveStep 8 and
				// hitCombo 2 the push is 4 + 4 = 8 px per tick, and with hitCombo 4 it is 20.
				if(direction == 0)
				{
					heroX += -skip;
					if(heroX < GameCanvas.SCREEN_WIDTH/2 - 5 && GameMap.mapOffsetX < 0)
					{
						heroX += skip;
						GameMap.mapOffsetX += skip;
						if(GameMap.mapOffsetX > 0)
						{
							GameMap.mapOffsetX = 0;
							heroX -= skip;
						}
					}
					if(heroX <= minX + 15)
					{
						heroX = minX + 15;
					}				
				}
				else
				{
					heroX += skip;
					if(heroX > GameCanvas.SCREEN_WIDTH/2 + 5 && GameMap.mapOffsetX > -GameMap.halfMapWidth)
					{
						heroX -= skip;
						GameMap.mapOffsetX -= skip;
						if(GameMap.mapOffsetX < GameCanvas.SCREEN_WIDTH - GameMap.mapWidth)
						{
							GameMap.mapOffsetX = GameCanvas.SCREEN_WIDTH - GameMap.mapWidth;
							heroX += skip;
						}
					}
					if(heroX >= maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15)
					{
						heroX = maxX + (GameCanvas.SCREEN_WIDTH - 240) - 15;
					}
				}
				
				// With hurtTimer = 2 the knockback moves the hero on three ticks; the first two
				// only count down.
				if(hurtTimer > 0)
				{
					hurtTimer--;
					break;
				}
				// At zero HP the game switches to screen 6 and returns. That skips the combo
				// countdown and leaves the state as modeLoot.
				if (iK_Hero_Hp <= 0 )
				{
					GameCanvas.nextScreen = 6; 
					return;						
				}
				state = modeIdle;
		  break;
		 
		// Timed strike: after deathTick passes 7 it grants a reward and hits every enemy without a
		// hitFlag, with no range test.
		case modeDefeat:
			  {
				 deathTick++;
				 if(deathTick>7)
				 {
					 state = modeIdle;
					 // Reward is baseReward divided by GameData.cooldownDivisor, e.g. 100 / 4 =
					 // 25.
					 reward = baseReward / GameData.cooldownDivisor;
					 if(enemies != null)
					 {
						 for(int index = 0; index < enemies.length; index++)
						 {
							 if (enemies[index].hitFlag != 0) continue;
							 // Strike damage scales with level: a level 6 hero sends 60.
							 enemies[index].tryAttack(direction, 4, iK_Hero_Level * 10, 10, 10);			 
						 }
					 }
				 }
			 }
			 break;
		}
		// Post-decrement: after takeDamage sets 10, ten more ticks pass and hitCombo is cleared on
		// the eleventh tick without a hit.
		if (comboTimer-- <= 0) {

			hitCombo = 0;
			comboTimer = 0;
		}	
      }
      
      // 根据纵向偏移找到所在的图片，图片内的偏移存入 lastFrame
      int findImageIndex(int size)
      {
      
        // Walks the stacked sheets, subtracting each height until the offset fits. With a body
        // sheet 117 px high, an offset of 134 lands in the weapon sheet at row 17. The last image
        // (the shadow) is never considered.
        for(int i = 0; i < images.length - 1; i++)
        {
          if(size < images[i].getHeight())
          {
            // Stores the row inside the found image for the drawing call that follows.
            lastFrame = size;
            return i;
          }          
          size -= images[i].getHeight();
        }
        // Offsets past the three sheets give -1, and paint then skips that part.
        lastFrame = 0;
        return -1;        
      }
      
		
		/**
		 * Hero foot position in screen coordinates; the map offsets, not heroX, track how far the
		 * view has scrolled.
		 */
		int heroX = 0;
		int heroY = 0;
			  
      /**
       * Returns the first row at or after beginIndex whose seventh value equals frameNum; if none
       * matches it logs the fact and returns null.
       */
      short[] findFrameRow(short frames[][], int beginIndex, int frameNum)
      {
        for(int i = beginIndex; i < frames.length; i++)
          if(frames[i][6] == frameNum)
            return frames[i];

        Tools.logDebug("没有找到相对应的部件");
        return null;
      }

      /**
       * Ignored while already knocked back. Otherwise it rolls a dodge, applies defence, may
       * double the damage, and starts modeLoot facing back toward the attacker.
       */
      public void takeDamage(int lRfrom, int damage2, int left)
      {
        
        // The next line dodges with a chance of hScrollLevel + dodgeBonus percent, e.g. 3% at
        // level 20 with no bonus.
        if (state == modeLoot)  return;
            // 按概率闪避
            if (Math.abs(Tools.random.nextInt())%100 < hScrollLevel + GameData.dodgeBonus)
            {
				dodged = 0;
				return;
            }
			damage = 0;
            // Doubling happens before the minimum is applied: 30 - 5 = 25, doubled to 50; 3 - 5 =
            // -2 doubles to -4 and then becomes 1.
            damage = damage2-heroDef;
            if(left == 1)
            {
                damage = damage*2;
                attackFlag = 0;
            }
            // Every hit that is not dodged costs at least 1 HP.
            if(damage <=0)
                damage = 1;
            iK_Hero_Hp -= damage;
			// The damage is also added to GameCanvas.clearTimer.
			GameCanvas.clearTimer += damage;
			System.out.println("run iK_Hero_Hp="+iK_Hero_Hp);			
            dodgeTimer = 0;
			state = modeLoot;
			hurtTimer = 2;
			
            // lRfrom 0 gives facing 2 and lRfrom 2 gives facing 0, and modeLoot pushes the hero
            // against that facing.
            direction = 2-lRfrom;
			hitCombo++;
			comboTimer = 10;
			// A fifth hit in a row clears the combo, so knockback drops back to its smallest size.
			if (hitCombo > 4)
			{
				hitCombo = 0;
				comboTimer = 0;				
			}
      }
	  
	  // UI系统
      int uiPage = 1;
	  /**
	   * Menu paging: uiPage selects the page, and menuState is 0 before entry, 1 when choosing in
	   * the list, 2 for settings, 3 for help and 4 for the confirm popup.
	   */
	  int uiReady;
	  int ticks;
	  
	  int menuState;
	  int menuIndex;
	  Image bgImage;	
	  
	  Image lrIcon;
	  Image itemIcon;
	  
	  Image popMenuBg;
	  
	 Image excaliburIcon;
	 Image excaliburUse;
	 Image excaliburName;
	 
	 Image[] popupImages;
	 
      /**
       * Entering the menu always starts at page 1; a load failure leaves the icon null.
       */
      public void loadUiImages()
      {
        try
        {
			lrIcon = Image.createImage("/UI/LR.png");
			popMenuBg = Image.createImage("/PopMenu/kakuninn.png");
	
			uiPage = 1;
			uiReady = 0; 	
        }
        catch (IOException e)
        {
        }
      }
      
		/**
		 * Clears every menu image reference, including popup images, when the menu closes.
		 */
		public void releaseUiImages()
		{
			bgImage = null;
			lrIcon = null;
			itemIcon = null;
			popMenuBg = null;
			
			excaliburIcon = null;
			excaliburUse = null;
			excaliburName = null;
			
			if (popupImages != null)
			{
				for (int i = 0; i < popupImages.length; i++){
					popupImages[i] = null;
				}
			}
			popupImages = null;			
		}

      /**
       * Clears the previous item images first, so only set 1 loads anything; other values leave
       * them null.
       */
      public void loadItemImages(int n)
	  {
		itemIcon = null;
		
		excaliburIcon = null;
		excaliburUse = null;
		excaliburName = null;
	  
		try
		{
			switch (n)
			{
			case 1:
				excaliburIcon = Image.createImage("/Smenu/Excalibur.png");
				excaliburUse = Image.createImage("/Smenu/Excalibur_use.png");
				excaliburName = Image.createImage("/Smenu/Excalibur_use_name.png");
				break;
					
			}
		}
		catch (IOException e)
		{
		}		
	}		  
	  
	  /**
	   * Draws the menu on a 176x208 panel centred on screen. Page 1 draws the three-entry list or
	   * hands off to the settings, help or popup drawing, and each path ends with the corner icon.
	   */
	  public void paintMenu(PopupMenu popup)
      {
		
		int x = (GameCanvas.SCREEN_WIDTH - 176)/2;
		int y = (GameCanvas.SCREEN_HEIGHT-208)/2;
		
		Tools.setColor(0xAA7D7D);
		Tools.graphics.fillRect(0,0,176,220);
		Tools.graphics.setColor(0xFFFFFF);	
		int few = 0;
		
		{
		// The sideways jitter from the tick stops while the list or popup is active.
		if (uiReady == 1 || menuState == 1 || menuState == 4) {
			few = 0;
		}
		else {
			few = -GameCanvas.tick%4;	//左右刷新
		}
		Tools.graphics.setClip(x + 8 + few + 10 , y + 0 +7, 10, 13);
		if (uiReady == 1 || menuState == 1 || menuState == 4) {
			few = 0;
		}
		else {
			few = GameCanvas.tick%4;	//左右刷新
		}
		Tools.graphics.setClip(x + 176 - 8 - 10 +few - 10, y + 0 +7 , 10, 13);						
		}
	
		Tools.graphics.setClip(0,0,GameCanvas.SCREEN_WIDTH,GameCanvas.SCREEN_HEIGHT);
		int cx = GameCanvas.SCREEN_WIDTH/2;
		int cy = y + 0 + 13;		
		switch(uiPage)
		{
		case 1:
			Tools.setColor(0xFFFF00);
			Tools.drawText("系统", 88, 5, Graphics.HCENTER | Graphics.TOP);
			switch(menuState)
			{
			case 0:
			case 4: 
			case 1:
			{
				// On a 176 px wide screen, twidth = 43 and the highlight rows fall at y + 56, 91
				// and 126, just behind the labels at 57, 92 and 127.
				int tx = y+50, twidth = (GameCanvas.SCREEN_WIDTH - 90)/2;
					
					for (int i = 0; i < 3; i++)
					{
						if (menuState == 1 && menuIndex == i)
						{
							Tools.graphics.setColor(0x9E3D00);
							Tools.graphics.fillRect(twidth,tx +i*35+6, 90, 20);
						}
						Tools.setColor(0x3F35BC);
						Tools.drawText("游戏设置", 88, 57, Graphics.HCENTER | Graphics.TOP);
						Tools.drawText("游戏帮助", 88, 92, Graphics.HCENTER | Graphics.TOP);
						Tools.drawText("主菜单", 88, 127, Graphics.HCENTER | Graphics.TOP);
						
					}
					if (menuState == 4)
					{
						popup.paint();
					}
				}
				Tools.drawIconInBox(popMenuBg, null, x + 176 - 28, y + 208 - 16, 2, 1);
				return;
			case 2:
				paintSettings(x, y);
				Tools.drawIconInBox(popMenuBg, null, x + 176 - 28, y + 208 - 16, 2, 1);			
				return;
			case 3:
				paintHelp(x, y);
				Tools.drawIconInBox(popMenuBg, null, x + 176 - 28, y + 208 - 16, 2, 1);			
				return;				
			default:
				Tools.drawIconInBox(popMenuBg, null, x + 176 -28, y + 208 -16, 2, 1);				
				return;
			}
		}
		Tools.drawIconInBox(popMenuBg, null, x + 176 - 28, y + 208 - 16, 2, 1);
	}
	
	/**
	 * The steps depend on menuState. From state 0 a -7 press leaves the menu and restores the
	 * canvas state saved in pendingState. In state 1, -7 only goes back to state 0.
	 */
	public void handleMenuKey(int key, PopupMenu popup, GameMap tiledMap)
	{
		if (uiPage == 1)
		{
			if (menuState == 0)
			{
				switch(key)
				{
				case 53:
				case -5:
					
					menuState = 1;
					menuIndex = 0;
					return;
								
				}
			}
			else if (menuState == 1)
			{
				// Up and down wrap through the three entries, e.g. up from 0 goes to 2.
				if (key == -1 || key == 50) {
				menuIndex--;
				if (menuIndex < 0) menuIndex = 2;			
				}
				if (key == -2 || key == 56) {
					menuIndex++;
					if (menuIndex > 2) menuIndex = 0;			
				}			
				if (key == -5 || key == 53) {
					// The entry index maps straight to the next state: settings 2, help 3, and the
					// third entry opens the confirm popup as state 4.
					menuState = 2 + menuIndex;
					if (menuState == 2)	loadOptionImages();
					if (menuState == 3)	loadHelpImages();
					if (menuState == 4)
					{
						popup.loadImages(4);
					}
				}
				if (key == -7) menuState = 0;
				return;
			}
			else if (menuState == 2)
			{
				// Leaving settings saves the options before the images are released.
				if (key == -7)
				{
					GameCanvas.saveOptions();
					optionChanged = 0;
					releaseOptionImages();
					menuState = 1;
				}
				
				// Left lowers soundLevel, and right or fire raises it; both wrap within 0..2.
				if(key == -3 || key == 52)
				{ 
					optionChanged = 1;
					if (optionChanged != 0)
					{
						GameCanvas.soundLevel--;
						if (GameCanvas.soundLevel < 0) GameCanvas.soundLevel = 2;				
					}
				}
				if(key == -4 || key == 54 || key == 53 || key == -5)
				{ 
					optionChanged = 1;
					if (optionChanged != 0)
					{				
						GameCanvas.soundLevel++;
						if (GameCanvas.soundLevel > 2) GameCanvas.soundLevel = 0;				
					}
				}
				return;
			}
			else if (menuState == 3)
			{
				if (key == -7)
				{
					menuState = 1;
					releaseHelpImages();				
				}	
				// Help scrolls only once per painted frame: paintHelp sets this flag and each
				// scroll clears it.
				if (helpScrollPending)
				{
					if (key == -3 || key == 52) {
						// At the top of a page, left goes to the previous page (wrapping) and
						// jumps to that page's last screen.
						if (helpScroll == 0)
						{
							helpPage--;
							if (helpPage < 0) helpPage = GameCanvas.helpTexts.length-1;
							int msgHeight = Tools.measureTextHeight(GameCanvas.helpTexts[helpPage][0], 160, Tools.getFontHeight());
							// Screen height rounded down to whole lines: a 13 px font gives 120/13
							// = 9 lines, so 117 px.
							int sh = 120/Tools.getFontHeight()  * Tools.getFontHeight();
							// A 234 px text with 117 px screens gives 2, reduced to 1 because it
							// divides exactly, so the second and last screen shows.
							helpScroll = msgHeight / sh;
							if (msgHeight % sh == 0)
								helpScroll--;								
						}
						else
						{
							helpScroll--;
						}
						helpScrollPending = false;	
					}
					// Right scrolls down until drawMessageBox reports the end, then moves to the
					// next page's top, wrapping after the last page.
					if (key == -4 || key == 54) {
						if (helpAtEnd)
						{
							helpPage++;
							if (helpPage > GameCanvas.helpTexts.length-1) helpPage = 0;
							helpScroll = 0;							
						}	
						else
						{
							helpScroll++;
						}						
						helpScrollPending = false;	
					}				
				}
				return;
			}
			else if (menuState == 4)
			{
				// The popup processes the key first, so selectedIndex already reflects this press.
				popup.handleKey(key);
	
				if (key == -5 || key == 53)
				{
					// Choice 1 starts loading screen 3; any other choice closes the popup and
					// returns to the list.
					if (popup.selectedIndex == 1)
					{
						GameCanvas.showLoading(3);					
					}
					else
					{
						menuState = 1;
						popup.releaseImages();
					}
				}
				return;
			}		
		}
		// Reached only when page 1 did not return, i.e. from state 0; it releases the menu and
		// restores the canvas state saved by handleKey.
		if (key == -7)
		{
			releaseUiImages();
			GameCanvas.nextState = GameCanvas.pendingState;
			GameCanvas.pendingState = -1;

		}	
	}
	
	Image[] optionImages;
	
	/**
	 * Loads /option/0.png to 3.png; a file that fails to load leaves its slot null.
	 */
	public void loadOptionImages()
	{
		optionImages = new Image[4];
		
		for (int i = 0; i < optionImages.length; i++)
		{
			try 
			{
				optionImages[i] = Image.createImage("/option/"+i+".png");
				
			}
			catch(IOException e)
			{}
		}	
	}
	
	public void releaseOptionImages()
	{
		for (int i = 0; i < optionImages.length; i++)
		{
			optionImages[i] = null;
		}
		optionImages = null;
	}
	
	public int optionChanged;
	
	/**
	 * Draws the speed row: a 13 px clip window over a strip image picks the cell for the current
	 * soundLevel, with two arrows that bob with the tick.
	 */
	public void paintSettings(int x, int y)
	{
		Tools.graphics.setClip(0,0,GameCanvas.SCREEN_WIDTH,GameCanvas.SCREEN_HEIGHT);
		Tools.setColor(0xAA7D7D);
		Tools.graphics.fillRect(0,0,176,220);
	 
		int tx = (GameCanvas.SCREEN_WIDTH - 90)/2;
		int ty = y+3;	
		Tools.setColor(0xFFFF00);
		Tools.drawText("游戏设置", 88, 5, Graphics.HCENTER | Graphics.TOP);				
		

		{
			int cx = x + 26;
			int cy = y + 26 + 80 - 6;	
			Tools.graphics.setColor(0xFFF600);					
						
			Tools.drawText("速度:", cx, cy, 0);
					
			// The strip moves left 13 px per level, so level 2 shows its third 13 px cell through
			// the window.
			Tools.graphics.setClip(cx + 80, cy, 13, 13);
			Tools.drawImage(optionImages[3], cx + 80 -  GameCanvas.soundLevel*13, cy, 0);
			Tools.graphics.setClip(0,0,GameCanvas.SCREEN_WIDTH,GameCanvas.SCREEN_HEIGHT);
			// Left arrow sits just before the window, and the right arrow 34 px to the right of
			// that point.
			int arrowX = cx + 80 - 4 - optionImages[0].getWidth();
			Tools.drawImage(optionImages[0], arrowX - GameCanvas.tick%5, cy, 0);
			Tools.drawImage(optionImages[1], arrowX + 34 + GameCanvas.tick%5, cy, 0);
		}
	}
	
	Image settingsIcon;
	Image helpIcon;
	
	/**
	 * Loads the same first two option images as the settings arrows, for the help page's bobbing
	 * arrows.
	 */
	public void loadHelpImages()
	{
		try
		{
			settingsIcon = Image.createImage("/option/0.png");
			helpIcon = Image.createImage("/option/1.png");
			
		}
		catch (IOException e)
		{
		}
	}
	
	public void releaseHelpImages()
	{
		settingsIcon = null;
		helpIcon = null;
	}
	
	/**
	 * Help position: page index into GameCanvas.helpTexts, screens scrolled down within it, and
	 * whether the last paint reached the end of the text.
	 */
	int helpPage;
	int helpScroll;
	boolean helpScrollPending;
	boolean helpAtEnd;
	
	/**
	 * Each help entry is {body text, title}; the title is centred and the body fills a 160 px wide
	 * box.
	 */
	public void paintHelp(int x, int y)
	{
		Tools.graphics.setClip(0,0,GameCanvas.SCREEN_WIDTH,GameCanvas.SCREEN_HEIGHT);
		Tools.setColor(0xAA7D7D);
		Tools.graphics.fillRect(0,0,176,220);
		Tools.graphics.setColor(0xFFFFFF);	
		
		int tx = (GameCanvas.SCREEN_WIDTH - 90)/2;
		int ty = y+3;	
		Tools.setColor(0xFFFF00);
		Tools.drawText("游戏帮助", 88, 5, Graphics.HCENTER | Graphics.TOP);			
		
		{
			int cx = (GameCanvas.SCREEN_WIDTH - Tools.textWidth(GameCanvas.helpTexts[helpPage][1]))>>1;
			int cy = y + 30;
			Tools.setColor(0xFFE1A0);
			Tools.drawText(GameCanvas.helpTexts[helpPage][1], cx, cy, 0);
			
			cx = x + 7;
			cy = y + 30 + 26;
			
			int sy = cy;
			int sh = 120/Tools.getFontHeight()  * Tools.getFontHeight();
			// Text starts helpScroll screens above the box top, and the returned flag tells
			// handleMenuKey whether a right press should turn the page.
			helpAtEnd = Tools.drawMessageBox(GameCanvas.helpTexts[helpPage][0], cx, sy - helpScroll * sh, sy, sh, 160, Tools.getFontHeight(), 
			0xFFFFFF, 0);			
			
			cx = x + 89;
			cy = y + 208 - 11;
			
			Tools.drawImage(settingsIcon, cx - GameCanvas.tick%5 - 20, cy, Graphics.HCENTER | Graphics.VCENTER);
			Tools.drawImage(helpIcon, cx + 20 + GameCanvas.tick%5, cy , Graphics.HCENTER | Graphics.VCENTER);		
			
		}
		// Set last so the next key press can scroll once against what was just drawn.
		helpScrollPending = true;
	}	
}
