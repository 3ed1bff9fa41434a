/*
 * Drives the whole game on one Canvas. run() loops on its own thread: it updates the play
 * sub-states and repaints at a delay set by gameSpeed. Meanwhile paint and keyPressed dispatch on
 * the static gameState and, during play, on nextState, with pendingState holding the scene under
 * an overlay. Screen changes that swap resources go through startLoading, and drawLoading runs its
 * scripted steps, one per matching paint. Progress lives in static fields of MapScreen, Hero and
 * WeaponConfig plus counters here; serializeGame and deserializeGame pack them in one fixed order,
 * in a layout chosen by saveMode.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so the constructor can start run() on its own thread. That thread and the
 * paint and key callbacks read and write the same static state fields, so a value set by one is
 * seen on the next pass of the other.
 */
public class GameCanvas extends Canvas implements Runnable {
   Hero hero;
   MapScreen mapScreen;
   PopupMenu menuPanel;
   /**
    * Monsters of the current room or encounter, or null when the room is already cleared.
    * drawBattle keys them as 7 + index and drawBattleResult as 1 + index, and both switches handle
    * ids only up to 11.
    */
   Monster[] monsters;
   Sound sound;
   SplashScreen splash;
   static int screenWidth;
   static int screenHeight;
   /**
    * Top-level screen, one of the STATE_ constants; paint, keyPressed and run all switch on it.
    * STATE_PAUSE is 100, apart from the contiguous values 0-7.
    */
   static int gameState;
   static final int STATE_SPLASH = 0;
   static final int STATE_TITLE = 1;
   static final int STATE_MENU = 2;
   static final int STATE_LOADING = 3;
   static final int STATE_GAME = 4;
   static final int STATE_EXTRA = 5;
   static final int STATE_PAUSE = 100;
   static final int STATE_DEAD = 6;
   static final int STATE_UNFINISHED = 7;
   /**
    * Sub-state while gameState is STATE_GAME, one of the SUB_ constants. Overlays such as the
    * minimap and popup are entered by setting it, while pendingState keeps the scene underneath.
    */
   static int nextState;
   static int lastState = -1;
   /**
    * Sub-state to resume when an overlay closes, or -1 for none. When it holds SUB_BATTLE or
    * SUB_RESULT, paint draws that scene first so the overlay appears on top of it. Closing the
    * minimap or popup copies it back into nextState.
    */
   static int pendingState = -1;
   static final int SUB_NONE = 0;
   static final int SUB_BATTLE = 1;
   static final int SUB_TRANSITION = 2;
   static final int SUB_MINIMAP = 3;
   static final int SUB_POPUP = 4;
   static final int SUB_STORY = 5;
   static final int SUB_HERO_MENU = 6;
   static final int SUB_RESULT = 7;
   /**
    * Inside SUB_STORY, SUB_NONE shows the scrolling story and 1 shows the level select. Key 106 or
    * the end of the story switches it to 1.
    */
   static int subState;
   static final int MODE_PLAY = 0;
   static final int MODE_MENU = 1;
   /**
    * Chooses which popup handleMode serves: 0 is the popup whose option 1 starts loading type 1,
    * and 1 is the save-stone popup. Any other value, such as the initial -1, makes handleMode
    * ignore keys.
    */
   public static int keyMode = -1;
   Font font;
   int prevState;
   static boolean loading;
   static int frameDelay;
   /**
    * Incremented once per run() pass and wrapped to 0 after 99999. The draw methods take it modulo
    * 4 or 5 to bob arrows and blink images, so the wrap causes at most one uneven step.
    */
   static int frameCounter;
   Image levelBg;
   Image openImg;
   Image openImg1;
   Image arrowImg;
   Image skipImg;
   /**
    * Level-select cursor, 0-9, wrapped in moveLevelCursor. Loading type 0 loads layout levelIndex
    * + 1 and then resets the cursor to 0.
    */
   int levelIndex;
   /**
    * One entry per story step, indexed by MapScreen.lockLevel in drawStory. Entries 0-10 exist,
    * and drawStory goes straight to the level select once lockLevel is above 10.
    */
   String[] storyText = new String[]{
           "很久以前魔族统治着世界，人类过着像奴隶一样的生活。"
                   + "终于，魔族残暴的统治使被压迫的人类再也无法忍受。"
                   + "最终暴发了大规模的反抗行动。创世王杰德尼集结了人类的力量向魔族展开了全面攻击。"
                   + "虽然付出了巨大的代价，但人类终于获得了胜利，魔族被驱逐到了西部大陆。"
                   + "公元385年，魔族解开了封印魔法重新发动战争。面对不利战局，"
                   + "龙骑士史丹和他的同伴，还有英雄王克里阿日英勇作战，使人类又一次获得了胜利。"
                   + "魔神战争结束后魔族的首都巴迪奥德沦陷了，人类开始开拓西部大陆。从那以后又过了30年……&",
           "斯科拉经历了一小段没有惊险的战斗后，将此处裂缝壳的守护者-"
                   + "-克雷九世消灭了。终于迈出了开拓西部大陆的第一步，等待他的将是什么.......&",
           "斯科拉怀揣着男儿的梦想，戴着一腔撒不完的热血，迎着北风来到了北部平原........这里是天苍苍，野茫茫，风吹，草低，灰茫茫。只有欧克还是欧克....欧克...欧克...&",
           "斯科拉从欧克的漩涡中出来后，收到了好友米卢的一封信.....喂，朋友！在那个乡下过的好吗。我在首都当大法师的实习生。过一阵子可能就顺利得到任命为正式的了。这是个很漂亮的都市，也有美女啊。你在干什么？不会是还跟以前一样整天没事干吧？------此时的斯科拉忍无可忍！这家伙敢戏弄我！绝不原谅！我这就去首都让他领教下我斯科拉的可怕！&",
           "斯科拉在不断战斗的同时也听闻了一个传说.....一个美丽而善良的魔族公主被丑陋的恶魔手下囚禁在了西部大陆的一个很隐蔽的裂缝壳中，备受煎熬.......正在等待一位英雄去营救！&",
           "斯科拉梦想成为一个英........雄。这就是给他的机会去实现理想。他不在犹豫了！&",
           "斯科拉在没完没了的战斗中发现，这西部大陆貌似被一个叫'克雷'的家族占据着。而这个克雷家族成员貌似张得也不是很丑陋，更确切的说是很英俊！英俊的一塌糊涂！斯科拉在犹豫了------‘公主在备受煎熬吗？？’|&",
           "斯科拉在战斗中已经忘记了消灭了多少欧克，消灭了多少世克雷了。他终于在不断地磨练中成熟了。也在怀疑是否有公主，是否需要英雄。------我本不是英雄，只是英雄多了。我也就成为了英雄！&",
           "斯科拉不断的寻觅着英雄的足迹，履行着英雄的义务，去印证那古老而又美丽的传说&",
           "斯科拉终于见到了克雷家族的一世，以为这就是最后的挑战。可是......一二三.......九------原来这只是数字与时间的叠加，还有一个源，始之祖。&",
           "斯科拉终于在最后一击中击败了最后一位挡在面前的克雷始祖，可是公主并未出现，英雄也未诞生。这只是英雄救美大冒险传说路上的一个小小的插曲。此时他倒是想起了米卢的那封信.....等待他的会是另一个世界。&"
   };
   /**
    * Pixels the story has scrolled. drawStory adds one per paint, and both switches to the level
    * select reset it to 0.
    */
   int scrollOffset;
   /**
    * When true, moveLevelCursor enters locked stages and resetGame sets every weapon unlock flag
    * to 1.
    */
   static boolean cheatUnlock = false;
   static Image loadingImage;
   /**
    * loadingType picks the step script drawLoading runs. loadingFrame rises by 5 per paint, so a
    * step keyed at 50 runs on the eleventh paint after startLoading.
    */
   static int loadingType;
   static int loadingFrame;
   /**
    * Horizontal pan driven by updateScroll in phases 0 and 1 of the encounter; loading type 1
    * resets it to 0.
    */
   static int scrollX;
   /**
    * Encounter stage: 0 pans out, 1 pans back, 2 is the fight and 3 is the appraisal. Loading type
    * 1 sets it to 0 before the encounter starts.
    */
   static int phase = 1;
   /**
    * Per-stage counters shown on the appraisal and used for the star rating. Loading type 0 zeroes
    * both, and a mid-stage save stores and restores them.
    */
   static int savesUsed;
   static int stageDamage;
   /**
    * Appraisal flags. drawBattleResult sets them in phase 3 and keyPressed consumes them.
    * resultDone holds back the confirm key until one appraisal frame is drawn, rewardShown and
    * unlockPending record which grants to apply, and randomRoll is drawn once per encounter so
    * repeated paints agree.
    */
   public boolean resultDone;
   public boolean rewardShown;
   public boolean unlockPending;
   public int randomRoll;
   Image appraiseImg;
   Image openImg1Copy;
   Image numImg;
   Image titleBg;
   Image titleName;
   Image titleKey;
   /**
    * Main menu cursor over charImages, wrapping at both ends; confirm sets menuState to
    * selectedItem + 1.
    */
   int selectedItem;
   /**
    * Main-menu sub-screen: 0 is the list, 1 is new game, 2 is continue, 3 is help, 4 and 7 are the
    * splash exit screen, 5 is options and 6 is credits. unloadMenuImages resets it to 0.
    */
   static int menuState;
   Image menuBg;
   Image tbImg;
   Image panelImg;
   Image popImg;
   Image[] charImages;
   /**
    * 0 selects the between-stages layout and 1 a mid-stage snapshot. saveGame sets it before
    * serializing, deserializeGame reads it from byte 0, and loading type 4 uses it to resume in
    * the story or in battle.
    */
   static byte saveMode;
   Image[] optionImages;
   /**
    * Options row under the cursor: 0 is the sound row and 1 is the speed row. It resets to 0 when
    * options close.
    */
   public int subMenuFlag;
   /**
    * Range 0-2. The speed setting, which sets the frame delay in run().
    */
   public static byte gameSpeed = 1;
   /**
    * Help topic shown, an index into helpText, wrapped by the left and right keys.
    */
   int optionIndex;
   /**
    * Page within the current help topic. drawHelp shifts the body up by optionScroll whole-line
    * steps.
    */
   int optionScroll;
   /**
    * drawHelp sets this on every paint and a page move clears it, so at most one help move is
    * applied per painted frame.
    */
   boolean optionMoved;
   /**
    * Result drawMessageBox returned for the current help page. When true, the right key moves to
    * the next topic instead of the next page.
    */
   boolean optionHit;
   Image optionImg0;
   Image optionImg1;
   /**
    * Each row is {body, title}. drawHelp draws [1] as the heading and pages [0] through the
    * message box, and the key handler wraps optionIndex over the rows.
    */
   static final String[][] helpText = new String[][]{
           {
                   "玩家需要控制主角在迷阵里消灭怪物头头，头头躲藏在一处裂缝壳的地方。当然通往裂缝壳的道路是隐藏起来的，玩家需要控制主角消灭迷阵里的怪物。当成功的消灭完一个地图里的所有怪物。"
                           + "如果出现特殊传送点的情况，那就说明这个房间是可以通往裂缝壳的。"
                           + "如果消灭完当前地图里的所有怪物没有任何反应的话，请去探索别的地图，直到找到通往裂缝壳的传送点！&", "[游戏玩法]"},
           {"移动:|方向键,2,4,6,8|攻击:|确认,5键|菜单:|左软键|小地图:|右软键|技能:|0键 (获得技能后可以使用)&", "[游戏操作]"},
           {"小地图中玩家可以看到当前迷阵的情况，和移动路线。在小地图中。"
                   + "红点表示的是主角，红点所在的位置是主角当前所在的位置，蓝点表示的是存档玉石，黄点表示的是通往裂缝壳的传送点"
                   + "，不过开始是看不见的，只有击毁水晶或传送点所在的房间里的怪物才可以在小地图上看到。或已经通过此阵宫也可以看见。&",
                   "[地图介绍]"
           },
           {"消灭掉地图里的怪物，有可能探索到存档玉石，不过副本里的每一个存档玉石都只能用一次，用过之后就会破碎掉，请谨慎使用。请注意！"
                   + "通过迷宫后会自动保存游戏进度。&", "[保存功能]"},
           {
                   "普通的剑:|只用于普通攻击|普通宽剑:|使用后主角获得经验提升|勇士长剑:|使用后主角攻击提升|勇士重剑:|使用后主角最大血量提升|暴裂之剑:|使用后主角暴击率提升|"
                           + "风之宝剑:|使用后主角闪避率提升|地狱之剑:|使用后主角移动速度提升|冰寒之剑:|使用后主角技能冷却时间缩短|"
                           + "龙神之剑:|使用后主角运气提升|摄魔神器:|使用后人物属性全面提升&", "[装备介绍]"}};
   /**
    * Lines scrolled by drawScrollText, one per row. The empty trailing entries add blank rows to
    * the length of the scroll cycle.
    */
   String[] creditText = new String[]{"发行商：", "示例星河", "互动娱乐工作", "室", "网址：", "www.studio.example", "客服邮箱：", "service@studio.example", "客服电话：", "000-00000000", "-000",
           "示例星河", "互动娱乐工作", "室为英雄救", "美大冒险", "的软件著作", "权人。示例星", "河互动娱乐工",
           "作室同", "时负责处理本", "游戏运营的相", "关客户服务及", "技术支持。", "", "", "", ""};
   /**
    * Credits scroll position in pixels, advanced in drawScrollText and reset to 0 on leaving the
    * credits.
    */
   int scrollTimer;

   /**
    * The screen size is fixed at 320x240 and not read from the device. The thread starts last,
    * after the splash, title images and options are loaded, so run() never sees them unset.
    */
   GameCanvas() {
      this.setFullScreenMode(true);
      screenWidth = 320;
      screenHeight = 240;
      this.menuPanel = new PopupMenu();
      this.sound = new Sound();
      this.splash = new SplashScreen(this, screenWidth, screenHeight, FinalEmblem_MIDlet.instance);
      this.splash.loadImages();
      gameState = STATE_SPLASH;
      this.loadTitleImages();
      this.loadOptions();
      new Thread(this).start();
   }

   /**
    * Clears to black and then draws only the current screen. Each branch redraws from scratch, so
    * nothing carries over between frames except what the fields hold.
    */
   protected void paint(Graphics g) {
      // GraphicsHelper draws through this static reference, so it is refreshed from each paint's
      // Graphics before any helper call.
      GraphicsHelper.graphics = g;
      GraphicsHelper.graphics.setColor(0);
      GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
      switch (gameState) {
         case STATE_SPLASH:
            this.splash.paint(GraphicsHelper.graphics);
            break;
         case STATE_TITLE:
            this.drawTitle();
            break;
         case STATE_MENU:
            this.drawMenu();
            break;
         case STATE_LOADING:
            this.drawLoading();
            break;
         case STATE_GAME:
            // The scene under an overlay is drawn first from pendingState, and the switch below
            // then draws the overlay or the active scene on top of it.
            if (pendingState == SUB_BATTLE) {
               this.drawBattle();
            } else if (pendingState == SUB_RESULT) {
               this.drawBattleResult();
            }
            switch (nextState) {
               case SUB_BATTLE:
                  this.drawBattle();
                  break;
               case SUB_TRANSITION:
                  // While the transition reports 0 the screen stays black; once the result is
                  // nonzero, updateTransition(true) draws it. run() uses the same 0 result to
                  // place the hero and rebuild the room's monsters.
                  if (this.mapScreen.updateTransition(false) == 0) {
                     GraphicsHelper.setColor(0);
                     GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
                     break;
                  }
                  this.mapScreen.updateTransition(true);
                  break;
               case SUB_MINIMAP:
                  if (nextState == SUB_MINIMAP) {
                     this.mapScreen.drawMiniMap();
                  }
                  break;
               case SUB_POPUP:
                  if (nextState == SUB_POPUP) {
                     this.menuPanel.paint();
                  }
                  break;
               // The story and the level select share SUB_STORY, and subState picks between them.
               case SUB_STORY:
                  if (subState == SUB_NONE) {
                     this.drawStory();
                     break;
                  }
                  this.drawLevelSelect();
                  break;
               case SUB_HERO_MENU:
                  if (nextState == SUB_HERO_MENU) {
                     this.hero.drawMenu(this.menuPanel);
                  }
                  break;
               case SUB_RESULT:
                  this.drawBattleResult();
                  break;
               default:
                  break;
            }
            break;
         // Death screen; keyPressed leaves it on key 106 through loading type 2.
         case STATE_DEAD:
            GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
            GraphicsHelper.setColor(0);
            GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
            GraphicsHelper.setColor(16711680);
            GraphicsHelper.graphics.drawString("人物死亡!", (screenWidth - GraphicsHelper.graphics.getFont().stringWidth("游戏结束")) / 2,
                    (screenHeight - GraphicsHelper.fontHeight()) / 2, 0);
            GraphicsHelper.setColor(16777215);
            GraphicsHelper.graphics.drawString("按#号键返回选择界面!",
                    (screenWidth - GraphicsHelper.graphics.getFont().stringWidth("按#号键返回选择界面!")) / 2, screenHeight - 40, 0);
            break;
         // Shown after the last story has scrolled out. Key -5 leaves it through loading type 3.
         case STATE_UNFINISHED:
            GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
            GraphicsHelper.setColor(0);
            GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
            GraphicsHelper.setColor(65280);
            GraphicsHelper.graphics.drawString("未完待续!", (screenWidth - GraphicsHelper.graphics.getFont().stringWidth("未完待续")) / 2,
                    (screenHeight - GraphicsHelper.fontHeight()) / 2, 0);
            GraphicsHelper.setColor(16777215);
            GraphicsHelper.graphics.drawString("按确认键返回选择界面!",
                    (screenWidth - GraphicsHelper.graphics.getFont().stringWidth("按确认键返回选择界面!")) / 2, screenHeight - 40, 0);
            break;
         // Entered from hideNotify; keyPressed leaves it on key 117.
         case STATE_PAUSE:
            GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
            GraphicsHelper.setColor(0);
            GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
            GraphicsHelper.setColor(16777215);
            GraphicsHelper.graphics.drawString("按'*'键继续!", (screenWidth - GraphicsHelper.graphics.getFont().stringWidth("按'*'键继续!")) / 2,
                    (screenHeight - GraphicsHelper.fontHeight()) / 2, 0);
            break;
         default:
            break;
      }
   }

   public void showNotify() {
   }

   /**
    * The guard keeps a second hide while paused from overwriting prevState with STATE_PAUSE.
    * showNotify does nothing, so the game stays paused until key 117 arrives.
    */
   public void hideNotify() {
      if (gameState != STATE_PAUSE) {
         this.prevState = gameState;
         gameState = STATE_PAUSE;
         Sound.pause();
      }
   }

   /**
    * Dispatches one raw key code by gameState and, during play, by nextState. Most screens accept
    * two alternative codes for the same action, for example -5 or 103 to confirm.
    */
   public void keyPressed(int k) {
      switch (gameState) {
         case STATE_SPLASH:
            this.splash.onKeyRelease(k);
            break;
         case STATE_TITLE:
            // -5 leaves the title. When a save exists, the cursor starts on item 1, whose confirm
            // opens menuState 2 and continues through loading type 4.
            if (k == -5) {
               this.unloadTitleImages();
               this.loadMenuImages();
               gameState = STATE_MENU;
               if (hasSave()) {
                  this.selectedItem = 1;
               }
            }
            break;
         case STATE_MENU:
            this.handleMenuKey(k);
            break;
         case STATE_GAME:
            switch (nextState) {
               case SUB_BATTLE:
                  this.hero.onKey(k, this.mapScreen, this.menuPanel, this.sound, 0);
                  break;
               case SUB_MINIMAP:
                  // -7 closes the minimap, restores the scene kept in pendingState and releases
                  // the minimap images.
                  if (k == -7) {
                     nextState = pendingState;
                     pendingState = -1;
                     this.mapScreen.releaseMiniMapImages();
                  }
                  break;
               case SUB_POPUP:
                  this.handleMode(k);
                  break;
               case SUB_STORY:
                  if (subState == SUB_NONE) {
                     // Key 106 skips the story, except at lockLevel 10. That story must scroll to
                     // its end so drawStory can raise lockLevel, save and show the unfinished
                     // screen.
                     if (k == 106 && MapScreen.lockLevel != 10) {
                        subState = 1;
                        this.scrollOffset = 0;
                     }
                     break;
                  }
                  this.moveLevelCursor(k);
                  break;
               case SUB_HERO_MENU:
                  this.hero.onMenuKey(k, this.menuPanel, this.sound);
                  break;
               case SUB_RESULT:
                  // In phase 2 keys go to the hero with mode 1. Phases 0 and 1 ignore keys, and
                  // phase 3 waits for confirm.
                  if (phase == 2) {
                     this.hero.onKey(k, this.mapScreen, this.menuPanel, this.sound, 1);
                     break;
                  }
                  // The appraisal is dismissed only after drawBattleResult has set resultDone, so
                  // rewardShown and unlockPending match what was drawn.
                  if (phase == 3 && this.resultDone && (k == -5 || k == 103)) {
                     if (this.rewardShown) {
                        if (MapScreen.stageIndex < 4) {
                           // Same stage-to-reward mapping as drawBattleResult: stage 4 records its
                           // reward in Hero.skillOwned, not in WeaponConfig.unlockFlags.
                           WeaponConfig.unlockFlags[MapScreen.stageIndex + 1] = 1;
                        } else if (MapScreen.stageIndex == 4) {
                           Hero.skillOwned = true;
                        } else {
                           WeaponConfig.unlockFlags[MapScreen.stageIndex] = 1;
                        }
                     }
                     // Opens the next stage in the level select. drawBattleResult sets this flag
                     // only when such a stage exists and is still locked.
                     if (this.unlockPending) {
                        MapScreen.flags[MapScreen.stageIndex + 1][0] = 1;
                     }
                     // Frees the encounter's effects and map before reloading the level images,
                     // then returns to the story for the lockLevel raised during the appraisal.
                     // Saving in mode 0 stores the reward and unlock.
                     this.hero.releaseEffects();
                     this.mapScreen.releaseAll();
                     this.mapScreen = null;
                     this.loadLevelImages();
                     gameState = STATE_GAME;
                     nextState = SUB_STORY;
                     subState = SUB_NONE;
                     pendingState = -1;
                     Sound.play(0);
                     this.saveGame((byte) 0);
                  }
                  break;
               default:
                  break;
            }
            break;
         case STATE_DEAD:
            // Key 106 leaves the death screen for the level select through loading type 2.
            if (k == 106) {
               startLoading(2);
            }
            break;
         case STATE_UNFINISHED:
            if (k == -5) {
               startLoading(3);
            }
            break;
         case STATE_PAUSE:
            // Only key code 117 resumes the game. Music restarts unless sound is silenced or the
            // splash was showing.
            if (k == 117) {
               gameState = this.prevState;
               if (!Sound.silenced && gameState != STATE_SPLASH) {
                  Sound.play(Sound.musicTrack);
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Forwards releases to the hero only during battle and the encounter; every other screen
    * ignores releases.
    */
   public void keyReleased(int k) {
      switch (gameState) {
         case STATE_GAME:
            switch (nextState) {
               case SUB_BATTLE:
                  this.hero.onFrameTick(k);
                  break;
               case SUB_RESULT:
                  this.hero.onFrameTick(k);
                  break;
            }
            break;
      }
   }

   /**
    * Game loop. Each pass updates only the play sub-states (battle, transition and encounter),
    * then repaints and sleeps. Title, menus and loading advance in paint and the key handlers
    * instead.
    */
   public void run() {
      while (true) {
         ++frameCounter;
         // Keeps the counter small and non-negative for the modulo animations.
         if (frameCounter > 99999) {
            frameCounter = 0;
         }
         boolean hasAlive;
         switch (gameState) {
            case STATE_GAME:
               switch (nextState) {
                  case SUB_BATTLE:
                     // Monsters neither move nor count while a hero effect is showing, though the
                     // hero still updates every frame. hasAlive stays false when every slot is
                     // null or dead.
                     if (!Hero.effectVisible && this.monsters != null) {
                        hasAlive = false;
                        for (int i = 0; i < this.monsters.length; ++i) {
                           if (this.monsters[i] != null && this.monsters[i].dead == 0) {
                              this.monsters[i].update(this.hero);
                              hasAlive = true;
                           }
                        }
                        // Field 6 of a cell marks a room as cleared. It is set once on the first
                        // frame with no monster left. SUB_TRANSITION and drawBattle read it to skip
                        // respawns and reveal exits.
                        if (this.mapScreen.cells[MapScreen.cellIndex][6] == 0 && !hasAlive) {
                           this.mapScreen.cells[MapScreen.cellIndex][6] = 1;
                           System.out.println("run this Mon over");
                        }
                     }
                     this.hero.update(this.mapScreen, this.menuPanel, this.monsters, 0);
                     break;
                  case SUB_TRANSITION:
                     // A cleared room gets monsters set to null, so both this loop and drawBattle
                     // skip monster work there. buildMonsters sleeps between monsters, which
                     // stretches this frame.
                     if (this.mapScreen.updateTransition(false) == 0) {
                        this.mapScreen.placeCharacter(this.hero);
                        if (this.mapScreen.cells[MapScreen.cellIndex][6] == 0) {
                           this.monsters = null;
                           this.monsters = this.buildMonsters();
                        } else {
                           this.monsters = null;
                        }
                     } else if (this.mapScreen.updateTransition(false) == 1) {
                        nextState = SUB_BATTLE;
                        pendingState = -1;
                     }
                     break;
                  case SUB_RESULT:
                     this.updateScroll();
                     break;
               }
               break;
         }
         this.splash.exitGame();
         this.repaint();
         try {
            if (loading) {
               Thread.sleep(frameDelay);
            } else if (gameState == STATE_SPLASH) {
               Thread.sleep(100L);
            } else {
               // The speed setting gameSpeed sets the frame delay: 0 gives a 150 ms frame, 1
               // gives 100 ms, and 2 gives 50 ms. The splash runs at a fixed 100 ms.
               Thread.sleep(150 - gameSpeed * 50);
            }
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * Handles keys for the in-play popup selected by keyMode. The left and right codes move the
    * popup selection, and confirm acts on menuPanel.selectedIndex.
    */
   public void handleMode(int k) {
      switch (keyMode) {
         case 0:
            if (k == -3 || k == -4 || k == 102 || k == 104) {
               this.menuPanel.handleKey(k);
            }
            if (k == -5 || k == 103) {
               // Option 1 leaves for the encounter through loading type 1. Any other option closes
               // the popup and resumes the scene kept in pendingState.
               if (this.menuPanel.selectedIndex == 1) {
                  this.menuPanel.releaseImages();
                  this.hero.resetToIdle();
                  startLoading(1);
               } else {
                  this.menuPanel.releaseImages();
                  nextState = pendingState;
                  pendingState = -1;
                  this.hero.resetToIdle();
               }
            }
            break;
         case 1:
            if (k == -3 || k == -4 || k == 102 || k == 104) {
               this.menuPanel.handleKey(k);
            }
            if (k == -5 || k == 103) {
               // Option 1 uses the save stone. The counter rises before saveGame, so the stored
               // snapshot already counts this use.
               if (this.menuPanel.selectedIndex == 1) {
                  ++savesUsed;
                  // The cell is stored as 3 in the saved snapshot and set to 2 in live play. A
                  // save stone is used once, and each use counts against the 3-star rating through
                  // savesUsed.
                  this.mapScreen.cells[MapScreen.cellIndex][5] = 3;
                  this.saveGame((byte) 1);
                  nextState = SUB_BATTLE;
                  pendingState = -1;
                  this.hero.resetToIdle();
                  this.mapScreen.cells[MapScreen.cellIndex][5] = 2;
               } else {
                  this.menuPanel.releaseImages();
                  nextState = SUB_BATTLE;
                  pendingState = -1;
                  this.hero.resetToIdle();
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Builds a room's monsters: two fixed ones at x 150 and 350, y 200, followed by random ones.
    * The length is 2 + (|r| % 3 + 1); for r = 7 that gives 2 + 2 = 4. Random positions use Java's
    * signed remainder, so x falls in 121-359 and y in 201-239. Each random monster pauses the
    * calling thread for 50 ms.
    */
   public Monster[] buildMonsters() {
      Monster[] list = new Monster[2 + (Math.abs(GraphicsHelper.random.nextInt()) % 3 + 1)];
      list[0] = new Monster(0, 150, 200);
      list[0].randomizeStats(MapScreen.stageIndex);
      list[1] = new Monster(0, 350, 200);
      list[1].randomizeStats(MapScreen.stageIndex);
      for (int i = 2; i < list.length; ++i) {
         list[i] = new Monster(0, GraphicsHelper.random.nextInt() % 120 + 240, GraphicsHelper.random.nextInt() % 20 + 220);
         list[i].randomizeStats(MapScreen.stageIndex);
         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
         }
      }
      return list;
   }

   /**
    * Builds the encounter group: a type-1 monster at x 415, y 220, levelled by setLevel, plus
    * randomized type-0 monsters in the same 121-359 by 201-239 area, each with facing 2. Step 20
    * of loading type 1 calls it from drawLoading, so its 50 ms pauses delay that paint.
    */
   public static Monster[] buildEncounter() {
      Monster[] list = new Monster[2 + (Math.abs(GraphicsHelper.random.nextInt()) % 3 + 1)];
      list[0] = new Monster(1, 415, 220);
      list[0].facing = 2;
      list[0].setLevel(MapScreen.stageIndex);
      for (int i = 1; i < list.length; ++i) {
         list[i] = new Monster(0, GraphicsHelper.random.nextInt() % 120 + 240, GraphicsHelper.random.nextInt() % 20 + 220);
         list[i].randomizeStats(MapScreen.stageIndex);
         list[i].facing = 2;
         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
         }
      }
      return list;
   }

   /**
    * Images for the story and level-select screens. Load failures are ignored, and loading type 0
    * frees these at step 10 through unloadLevelImages.
    */
   public void loadLevelImages() {
      try {
         this.levelBg = Image.createImage("/Level/levelbg.png");
         this.openImg = Image.createImage("/Level/open.png");
         this.openImg1 = Image.createImage("/Level/open1.png");
         this.arrowImg = Image.createImage("/UI/LR.png");
         this.skipImg = Image.createImage("/Level/skip.png");
      } catch (IOException e) {
      }
   }

   public void unloadLevelImages() {
      this.levelBg = null;
      this.openImg = null;
      this.openImg1 = null;
      this.arrowImg = null;
      this.skipImg = null;
   }

   /**
    * Draws the 176x208 level-select panel, centred, for levelIndex: stage name, lock state, best
    * stars, possible reward and bobbing arrows. Each sprite strip is cut by clipping to one frame
    * and offsetting the image. The clip is reset to full screen before text that must not be cut.
    */
   public void drawLevelSelect() {
      GraphicsHelper.graphics.setColor(0);
      GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
      int basex = (screenWidth - 176) / 2;
      int basey = (screenHeight - 208) / 2;
      int fh = GraphicsHelper.fontHeight();
      GraphicsHelper.graphics.drawImage(this.levelBg, basex, basey, 0);

      int nameX = basex + (176 - GraphicsHelper.graphics.getFont().stringWidth(MapScreen.stageNameTable[levelIndex][0])) / 2;
      int nameY = basey + (32 - fh) / 2;
      GraphicsHelper.setColor(16777215);
      GraphicsHelper.drawText(MapScreen.stageNameTable[levelIndex][0], nameX, nameY, 0);

      int openH = this.openImg.getHeight();
      int openW = this.openImg.getWidth();

      int cellX = basex + 4;
      int cellY = basey + 50 + (60 - openH / 2) / 2;
      int openIdx = 0;

      String unlocknes = "";
      if (MapScreen.flags[levelIndex][0] == 0) {
         GraphicsHelper.graphics.setColor(16711680);
         unlocknes = "未开启无法进入";
         openIdx = 0;
      } else {
         GraphicsHelper.graphics.setColor(65280);
         unlocknes = "按确认键进入";
         openIdx = 1;
      }
      GraphicsHelper.drawText(unlocknes, basex + (176 - GraphicsHelper.graphics.getFont().stringWidth(unlocknes)) / 2,
              basey + 153 + (54 - fh) / 2, 0);

      // openImg holds 25-pixel frames stacked vertically. Offsetting it by openIdx * 25 inside a
      // 25-pixel clip shows frame 0 for a locked stage and frame 1 for an open one.
      GraphicsHelper.graphics.setClip(cellX + 88, cellY - 22, openW, 25);
      GraphicsHelper.drawImage(this.openImg, cellX + 88, cellY - openIdx * 25 - 22, 0);
      String title = "";
      // flags[levelIndex][1] is the best star count, 1-3, or 0 if the stage was never cleared. The
      // image is shifted up so frame 3 - stars shows; for example, 2 stars shows frame 1, one
      // frame height h down the strip.
      if (MapScreen.flags[levelIndex][1] != 0) {
         int starnum = 3 - MapScreen.flags[levelIndex][1];
         int w = this.openImg1.getWidth();
         int h = this.openImg1.getHeight() / 3;
         int sx = basex + (85 - w) / 2;
         int sy = basey + 130 + (24 - h) / 2;
         GraphicsHelper.graphics.setClip(sx, sy, w, h);
         GraphicsHelper.drawImage(this.openImg1, sx, sy - starnum * h, 0);
      }

      // The reward name follows the same mapping as drawBattleResult: stages 0-3 name the next
      // weapon, stage 4 the skill, and later stages their own weapon slot.
      if (levelIndex < 4) {
         GraphicsHelper.setColor(16711932);
         title = WeaponConfig.weaponNames[levelIndex + 1];
      } else if (levelIndex == 4) {
         GraphicsHelper.setColor(16777215);
         title = "终极技能";
      } else {
         GraphicsHelper.setColor(16711932);
         title = WeaponConfig.weaponNames[levelIndex];
      }
      int tx = basex + 85 + (90 - GraphicsHelper.graphics.getFont().stringWidth(title)) / 2;
      int ty = basey + 50 + (48 - fh) / 2;

      GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
      GraphicsHelper.drawText(title, tx, ty + 20, 0);
      // The percentage 10 - levelIndex matches the 10 - stageIndex term in the reward threshold
      // that drawBattleResult applies.
      String title1 = (10 - levelIndex) + "%";
      int dx = basex + 85 + (90 - GraphicsHelper.graphics.getFont().stringWidth(title1)) / 2;
      int yy = basey + 110 + (48 - fh) / 2;
      GraphicsHelper.setColor(16777215);
      GraphicsHelper.drawText(title1, dx - 43, yy + 13, 0);
      // The arrows bob 0-3 pixels outward with frameCounter % 4. arrowImg holds two 10-pixel
      // frames side by side, and the right arrow is drawn 10 pixels further left so its clip shows
      // the second frame.
      int arrowLX = basex + 8 - frameCounter % 4;
      int arrowLY = basey + 9;
      GraphicsHelper.graphics.setClip(arrowLX, arrowLY, 10, 13);
      GraphicsHelper.drawImage(this.arrowImg, arrowLX, arrowLY, 0);
      int arrowRX = basex + 176 - 8 - 10 + frameCounter % 4;
      int arrowRY = basey + 9;
      GraphicsHelper.graphics.setClip(arrowRX, arrowRY, 10, 13);
      GraphicsHelper.drawImage(this.arrowImg, arrowRX - 10, arrowRY, 0);
   }

   /**
    * Scrolls the story for MapScreen.lockLevel upward one pixel per paint, starting just below the
    * 200-pixel window, with the skip image shown except on story 10.
    */
   public void drawStory() {
      GraphicsHelper.setColor(0);
      GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
      if (MapScreen.lockLevel > 10) {
         subState = 1;
         this.scrollOffset = 0;
         return;
      }
      int basex = (screenWidth - 176) / 2;
      int basey = (screenHeight - 200) / 2;
      int y = GraphicsHelper.drawPagedText(this.storyText[MapScreen.lockLevel], basex, basey + 200 - this.scrollOffset, basey, 200,
              176, GraphicsHelper.fontHeight(), 16769440, 0);
      if (MapScreen.lockLevel != 10) {
         GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
         GraphicsHelper.drawImage(this.skipImg, screenWidth - this.skipImg.getWidth() - 5, screenHeight - this.skipImg.getHeight() - 5, 0);
      }
      ++this.scrollOffset;
      // the text has scrolled past its end
      if (y != -1 && y < basey) {
         // Finishing story 10 raises lockLevel to 11 and saves in mode 0 before showing the
         // unfinished screen, so later visits skip straight to the level select. Earlier stories
         // simply open the level select.
         if (MapScreen.lockLevel == 10) {
            ++MapScreen.lockLevel;
            this.saveGame((byte) 0);
            gameState = STATE_UNFINISHED;
         } else {
            subState = 1;
            this.scrollOffset = 0;
         }
      }
   }

   /**
    * Confirm enters the stage under the cursor only when flags[levelIndex][0] is 1 or cheatUnlock
    * is set. Left and right move over stages 0-9 with wrap-around, so left from 0 goes to 9.
    */
   public void moveLevelCursor(int k) {
      switch (k) {
         case -5:
         case 103:
            if (MapScreen.flags[levelIndex][0] == 1 || cheatUnlock) {
               startLoading(0);
               break;
            }
            break;
         case -4:
         case 104:
            ++levelIndex;
            if (levelIndex > 9) {
               levelIndex = 0;
            }
            break;
         case -3:
         case 102:
            --levelIndex;
            if (levelIndex < 0) {
               levelIndex = 9;
            }
            break;
      }
   }

   /**
    * Draws the loading animation and runs at most one step of the selected script per paint. A
    * step fires only when loadingFrame equals its value, so the heavy work (freeing images,
    * building the map, reading the save) is spread over separate frames.
    */
   public void drawLoading() {
      GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
      GraphicsHelper.graphics.setColor(0);
      GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);

      GraphicsHelper.graphics.setColor(16777215);
      int basex = (screenWidth - 14) / 2;
      int basey = screenHeight / 2 - 27;
      GraphicsHelper.graphics.setClip(basex, basey, 14, 17);
      // The spinner strip has four 14-pixel frames and loadingFrame % 4 picks one. Stepping by 5
      // gives frames 0, 1, 2, 3, 0 at counts 0, 5, 10, 15, 20.
      GraphicsHelper.graphics.drawImage(loadingImage, basex - loadingFrame % 4 * 14, basey, 0);
      basey += 16;
      basex = (screenWidth - 38) / 2;
      // The strip's row 16 pixels down is shown below the spinner through a 56 by 16 clip.
      GraphicsHelper.graphics.setClip(basex, basey, 56, 16);
      GraphicsHelper.graphics.drawImage(loadingImage, basex, basey - 16, 0);
      loadSteps:
      switch (loadingType) {
         // Type 0 starts the stage chosen in the level select. Steps ending in a plain break fall
         // through to the counter reset below, while labelled breaks skip it, so savesUsed and
         // stageDamage are cleared at steps 10 and 20.
         case 0:
            switch (loadingFrame) {
               case 10:
                  Sound.stop();
                  this.unloadLevelImages();
                  break;
               case 20:
                  break;
               case 40:
                  // MapScreen is created at 40 and its layout loaded at 50, before step 70 reads
                  // stageData for the spawn point, so these steps must keep this order.
                  this.mapScreen = new MapScreen();
                  break loadSteps;
               case 50:
                  this.mapScreen.cells = this.mapScreen.loadStageLayout(levelIndex + 1);
                  break loadSteps;
               case 70:
                  // stageData y values are shifted by screenHeight - 320, which is -80 at the
                  // fixed height of 240.
                  this.hero.setPosition(this.mapScreen.stageData[MapScreen.stageIndex][2],
                          this.mapScreen.stageData[MapScreen.stageIndex][3] + (screenHeight - 320),
                          this.mapScreen.stageData[MapScreen.stageIndex][4]);
                  // A new stage starts with hp equal to maxHp plus WeaponConfig.hpBonus.
                  Hero.hp = Hero.maxHp + WeaponConfig.hpBonus;
                  this.hero.attackCooldown = 100;
                  this.hero.damageTaken = 0;
                  this.hero.invulnTimer = 100;
                  this.hero.hitPower = 100;
                  this.mapScreen.setOrigin(this.mapScreen.stageData[MapScreen.stageIndex][5],
                          this.mapScreen.stageData[MapScreen.stageIndex][6] + (screenHeight - 320));
                  break loadSteps;
               // Step 80 frees the loading image, so the next startLoading reloads it, and enters
               // the battle with music track 1.
               case 80:
                  levelIndex = 0;
                  loadingImage = null;
                  gameState = STATE_GAME;
                  nextState = SUB_BATTLE;
                  Sound.play(1);
                  break loadSteps;
               default:
                  break loadSteps;
            }
            stageDamage = 0;
            savesUsed = 0;
            break;
         // Type 1 starts the encounter in the current map. It places the hero at x 63, builds the
         // group, then enters SUB_RESULT at phase 0 with scrollX at 0.
         case 1:
            switch (loadingFrame) {
               case 10:
                  Sound.stop();
                  this.hero.setPosition(63, 220 + (screenHeight - 320), 0);
                  this.mapScreen.setOrigin(0, 0 + (screenHeight - 320));
                  break;
               case 20:
                  this.monsters = buildEncounter();
                  break;
               case 50:
                  levelIndex = 0;
                  loadingImage = null;
                  gameState = STATE_GAME;
                  nextState = SUB_RESULT;
                  pendingState = -1;
                  phase = 0;
                  scrollX = 0;
                  Sound.play(2);
                  break;
            }
            break;
         // Type 2 leaves play after death. It frees effects, monsters and the map in separate
         // steps, then reloads the level images. It returns to the level select (subState 1),
         // skipping the story. The map is null-checked before release.
         case 2:
            switch (loadingFrame) {
               case 10:
                  Sound.stop();
                  this.hero.releaseEffects();
                  this.monsters = null;
                  break;
               case 20:
                  if (this.mapScreen != null) {
                     this.mapScreen.releaseAll();
                  }
                  this.mapScreen = null;
                  break;
               case 30:
                  this.loadLevelImages();
                  break;
               case 40:
                  this.hero.releaseMenuImages();
                  this.menuPanel.releaseImages();
                  break;
               case 50:
                  gameState = STATE_GAME;
                  nextState = SUB_STORY;
                  subState = 1;
                  pendingState = -1;
                  Sound.play(0);
                  break;
            }
            break;
         // Type 3 follows the unfinished screen. Its teardown matches type 2, but it reloads the
         // menu images and returns to the main menu.
         case 3:
            switch (loadingFrame) {
               case 10:
                  Sound.stop();
                  this.hero.releaseEffects();
                  this.monsters = null;
                  break;
               case 20:
                  if (this.mapScreen != null) {
                     this.mapScreen.releaseAll();
                  }
                  this.mapScreen = null;
                  break;
               case 30:
                  this.hero.releaseMenuImages();
                  this.menuPanel.releaseImages();
                  break;
               case 40:
                  this.loadMenuImages();
                  break;
               case 50:
                  gameState = STATE_MENU;
                  pendingState = -1;
                  Sound.play(0);
                  break;
            }
            break;
         // Type 4 continues from the save. loadGame at step 20 sets saveMode, which step 30 reads.
         // Mode 0 resumes at the story for the saved lockLevel, and mode 1 resumes the saved room
         // in battle.
         case 4:
            switch (loadingFrame) {
               case 10:
                  this.unloadMenuImages();
                  break;
               case 20:
                  this.loadGame();
                  break;
               case 30:
                  if (saveMode == 0) {
                     this.loadLevelImages();
                     gameState = STATE_GAME;
                     nextState = SUB_STORY;
                     subState = SUB_NONE;
                  } else {
                     gameState = STATE_GAME;
                     nextState = SUB_BATTLE;
                     Sound.play(1);
                  }
                  break;
            }
            break;
         // Type 5 starts a new game when no save exists. It creates a fresh Hero, then shows the
         // story for the current lockLevel.
         case 5:
            switch (loadingFrame) {
               case 10:
                  this.unloadMenuImages();
                  break;
               case 20:
                  this.loadLevelImages();
                  this.hero = new Hero();
                  break;
               case 30:
                  gameState = STATE_GAME;
                  nextState = SUB_STORY;
                  subState = SUB_NONE;
                  break;
            }
            break;
      }
      // The counter only grows, so each listed step value is reached once per load, and step 0 is
      // only drawn.
      loadingFrame += 5;
   }

   /**
    * Switches to the loading screen with the given script type and restarts its step counter. The
    * spinner image is loaded only when missing; types 0 and 1 release it when they finish.
    */
   public static void startLoading(int type) {
      loadingType = type;
      loadingFrame = 0;
      gameState = STATE_LOADING;
      if (loadingImage == null) {
         try {
            loadingImage = Image.createImage("/Loading/loading.png");
         } catch (IOException e) {
         }
      }
   }

   /**
    * Draws a room: background, then the hero, room objects and live monsters ordered by a depth
    * key, then the HUD. While a hero effect is showing, only the hero is drawn on black, with the
    * HUD on top.
    */
   public void drawBattle() {
      if (Hero.effectVisible) {
         GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
         GraphicsHelper.graphics.setColor(0);
         GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
         this.hero.draw(GraphicsHelper.graphics);
      } else {
         this.mapScreen.drawBackground(GraphicsHelper.graphics, true);
         // Each row holds a draw id and a depth key. Id 0 is the hero, 1-6 are room objects, and 7
         // + j is monster j. With at most six objects and ids up to 11 handled, no more than 12 of
         // the 15 rows are drawn.
         int[][] list = new int[15][3];
         int count = 0;
         list[count][0] = 0;
         list[count][1] = this.hero.y + this.hero.hitOffsetY + this.hero.hitHeight;
         ++count;
         // Fields 0-3 of the room cell mark four objects that draw whenever set. Each uses an odd
         // anchorPositions entry plus 28 and scrollY as its depth.
         if (this.mapScreen.cells[MapScreen.cellIndex][0] == 1) {
            list[count][0] = 1;
            list[count][1] = this.mapScreen.anchorPositions[1] + 28 + MapScreen.scrollY;
            ++count;
         }
         if (this.mapScreen.cells[MapScreen.cellIndex][1] == 1) {
            list[count][0] = 2;
            list[count][1] = this.mapScreen.anchorPositions[3] + 28 + MapScreen.scrollY;
            ++count;
         }
         if (this.mapScreen.cells[MapScreen.cellIndex][2] == 1) {
            list[count][0] = 3;
            list[count][1] = this.mapScreen.anchorPositions[5] + 28 + MapScreen.scrollY;
            ++count;
         }
         if (this.mapScreen.cells[MapScreen.cellIndex][3] == 1) {
            list[count][0] = 4;
            list[count][1] = this.mapScreen.anchorPositions[7] + 28 + MapScreen.scrollY;
            ++count;
         }
         // Field 4 draws only once the room is cleared (field 6) or the stage was passed before
         // (stageIndex below lockLevel).
         if (this.mapScreen.cells[MapScreen.cellIndex][4] == 1
                 && (this.mapScreen.cells[MapScreen.cellIndex][6] == 1 || MapScreen.stageIndex < MapScreen.lockLevel)) {
            list[count][0] = 5;
            list[count][1] = this.mapScreen.anchorPositions[9] + 28 + MapScreen.scrollY;
            ++count;
         }
         // Field 5 draws for the values 1 and 2. The value 3, which handleMode writes into the
         // saved snapshot, does not draw. This object shares anchorPositions[9] with field 4.
         if ((this.mapScreen.cells[MapScreen.cellIndex][5] == 1 || this.mapScreen.cells[MapScreen.cellIndex][5] == 2)
                 && (this.mapScreen.cells[MapScreen.cellIndex][6] == 1 || MapScreen.stageIndex < MapScreen.lockLevel)) {
            list[count][0] = 6;
            list[count][1] = this.mapScreen.anchorPositions[9] + 28 + MapScreen.scrollY;
            ++count;
         }
         if (this.monsters != null) {
            for (int j = 0; j < this.monsters.length; ++j) {
               if (this.monsters[j] != null && this.monsters[j].dead == 0) {
                  list[count][0] = 7 + j;
                  list[count][1] = MapScreen.scrollY + this.monsters[j].y + this.monsters[j].bodyOffsetY + this.monsters[j].attackRange;
                  ++count;
               }
            }
         }
         // sort by depth so lower objects are drawn last
         for (int j = 0; j < count; ++j) {
            int l = j;
            for (int m = j + 1; m < count; ++m) {
               if (list[l][1] > list[m][1]) {
                  l = m;
               }
            }
            if (l != j) {
               int tmp = list[j][0];
               int tmp2 = list[j][1];
               list[j][0] = list[l][0];
               list[j][1] = list[l][1];
               list[l][0] = tmp;
               list[l][1] = tmp2;
            }
         }

         for (int j = 0; j < count; ++j) {
            switch (list[j][0]) {
               case 0:
                  this.hero.draw(GraphicsHelper.graphics);
                  break;
               case 1:
                  this.mapScreen.drawCell(0, GraphicsHelper.graphics);
                  break;
               case 2:
                  this.mapScreen.drawCell(1, GraphicsHelper.graphics);
                  break;
               case 3:
                  this.mapScreen.drawCell(2, GraphicsHelper.graphics);
                  break;
               case 4:
                  this.mapScreen.drawCell(3, GraphicsHelper.graphics);
                  break;
               case 5:
                  this.mapScreen.drawCell(4, GraphicsHelper.graphics);
                  break;
               case 6:
                  this.mapScreen.drawCell(5, GraphicsHelper.graphics);
                  break;
               case 7:
               case 8:
               case 9:
               case 10:
               case 11:
                  this.monsters[list[j][0] - 7].draw(GraphicsHelper.graphics);
                  break;
            }
         }
      }
      this.mapScreen.drawHud(this.hero, this.monsters, 0);
   }

   /**
    * Draws the encounter: the background with no room objects, then the hero and monsters in depth
    * order, then the HUD in mode 1. In phase 3 it also draws the appraisal. On every paint it
    * records the rating, raises lockLevel and decides unlock and reward from the fixed randomRoll.
    */
   public void drawBattleResult() {
      if (Hero.effectVisible) {
         GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
         GraphicsHelper.graphics.setColor(0);
         GraphicsHelper.graphics.fillRect(0, 0, screenWidth, screenHeight);
         this.hero.draw(GraphicsHelper.graphics);
      } else {
         this.mapScreen.drawBackground(GraphicsHelper.graphics, false);
         // Uses the same depth sort as drawBattle, but monster j has id 1 + j, handled up to 11.
         int[][] list = new int[15][3];
         int count = 0;
         list[count][0] = 0;
         list[count][1] = this.hero.y + this.hero.hitOffsetY + this.hero.hitHeight;
         ++count;
         if (this.monsters != null) {
            for (int j = 0; j < this.monsters.length; ++j) {
               if (this.monsters[j] != null && this.monsters[j].dead == 0) {
                  list[count][0] = 1 + j;
                  list[count][1] = MapScreen.scrollY + this.monsters[j].y + this.monsters[j].bodyOffsetY + this.monsters[j].attackRange;
                  ++count;
               }
            }
         }
         for (int i = 0; i < count; ++i) {
            int k = i;
            for (int m = i + 1; m < count; ++m) {
               if (list[k][1] > list[m][1]) {
                  k = m;
               }
            }
            if (k != i) {
               int tmp = list[i][0];
               int tmp2 = list[i][1];
               list[i][0] = list[k][0];
               list[i][1] = list[k][1];
               list[k][0] = tmp;
               list[k][1] = tmp2;
            }
         }
         for (int i = 0; i < count; ++i) {
            switch (list[i][0]) {
               case 0:
                  this.hero.draw(GraphicsHelper.graphics);
                  break;
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
               case 10:
               case 11:
                  this.monsters[list[i][0] - 1].draw(GraphicsHelper.graphics);
                  break;
            }
         }
      }
      this.mapScreen.drawHud(this.hero, this.monsters, 1);
      if (phase == 3) {
         int bx = (screenWidth - this.appraiseImg.getWidth()) / 2;
         int by = (screenHeight - this.appraiseImg.getHeight()) / 2;
         GraphicsHelper.drawImage(this.appraiseImg, bx, by, 0);
         int nx = bx + 119;
         int ny = by + 68;
         GraphicsHelper.drawNumber(this.numImg, nx, ny, 14, 14, 0, 0, savesUsed, 3);
         ny += 26;
         GraphicsHelper.drawNumber(this.numImg, nx, ny, 14, 14, 0, 0, stageDamage, 3);
         int stars = 0;
         // Rating: 3 stars when no save stone was used (savesUsed 0) and stageDamage is 0, 2
         // stars when stageDamage is under 500, otherwise 1 star. For example, one save with
         // stageDamage 120 gives 2 stars.
         if (savesUsed == 0 && stageDamage == 0) {
            stars = 3;
         } else if (stageDamage < 500) {
            stars = 2;
         } else {
            stars = 1;
         }
         // Only a better rating is stored, so replaying a stage never lowers its stars.
         if (stars > MapScreen.flags[MapScreen.stageIndex][1]) {
            MapScreen.flags[MapScreen.stageIndex][1] = (byte) stars;
         }
         int w = this.openImg1Copy.getWidth();
         int h = this.openImg1Copy.getHeight() / 3;
         int y1 = 0;
         // y1 shifts the three-frame strip so frame 3 - stars falls inside the one-frame clip, the
         // same frame drawLevelSelect shows. 3 stars gives y1 = h, 2 gives 0 and 1 gives -h.
         if (3 - stars == 0) {
            y1 = h;
         } else if (3 - stars == 1) {
            y1 = 0;
         } else {
            y1 = -h;
         }
         int cx = bx + 110;
         int cy = by + 124;
         GraphicsHelper.graphics.setClip(cx - w / 2, cy - h / 2, w, h);
         GraphicsHelper.drawImage(this.openImg1Copy, cx, cy + y1, 3);
         // Clearing stage s raises lockLevel to at least s + 1. That picks the next story entry,
         // and drawBattle then shows the field 4 and 5 objects in stage s without clearing its
         // rooms.
         if (MapScreen.lockLevel < MapScreen.stageIndex + 1) {
            MapScreen.lockLevel = MapScreen.stageIndex + 1;
         }
         GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
         int sx = bx + (176 - GraphicsHelper.textWidth("一二三四五六")) / 2;
         int sy = by + 140;
         int idx = 0;
         // The unlock line appears only if a next stage exists and is still locked. The flag
         // itself is set in keyPressed when the appraisal is dismissed.
         if (MapScreen.stageIndex < MapScreen.flags.length - 1 && MapScreen.flags[MapScreen.stageIndex + 1][0] == 0) {
            GraphicsHelper.setColor(16777215);
            GraphicsHelper.drawText("开启" + MapScreen.stageNameTable[MapScreen.stageIndex + 1][0], sx, sy, 0);
            ++idx;
            this.unlockPending = true;
         }
         // The skill reward is offered only once. Stages 0-3 check the next slot of
         // WeaponConfig.unlockFlags, stage 4 checks Hero.skillOwned, and later stages check their own slot.
         // This mapping must match keyPressed and drawLevelSelect.
         boolean allow = true;
         if (MapScreen.stageIndex < 4) {
            if (WeaponConfig.unlockFlags[MapScreen.stageIndex + 1] == 1) {
               allow = false;
            }
         } else if (MapScreen.stageIndex == 4) {
            if (Hero.skillOwned) {
               allow = false;
            }
         } else if (WeaponConfig.unlockFlags[MapScreen.stageIndex] == 1) {
            allow = false;
         }
         // The threshold rises with stage and luck. At stage 0 with luck 0 the roll
         // must exceed 90; at stage 5 with luck 2 it must exceed 93.
         if (this.randomRoll > 100 - (10 - MapScreen.stageIndex + this.hero.luck) && allow) {
            System.out.println("run this ");
            GraphicsHelper.setColor(16777215);
            GraphicsHelper.drawText("获得", sx, sy + idx * GraphicsHelper.fontHeight(), 0);
            String skillname = "";
            if (MapScreen.stageIndex < 4) {
               GraphicsHelper.setColor(16711932);
               skillname = WeaponConfig.weaponNames[MapScreen.stageIndex + 1];
            } else if (MapScreen.stageIndex == 4) {
               GraphicsHelper.setColor(16777215);
               skillname = "终极技能";
            } else {
               GraphicsHelper.setColor(16711932);
               skillname = WeaponConfig.weaponNames[MapScreen.stageIndex];
            }
            GraphicsHelper.drawText(skillname, sx + GraphicsHelper.textWidth("获得"), sy + idx * GraphicsHelper.fontHeight(), 0);
            this.rewardShown = true;
         }
         // Set last, so the confirm key is accepted only after this frame has decided rewardShown
         // and unlockPending.
         this.resultDone = true;
      }
   }

   /**
    * Advances the encounter by phase. Phase 0 pans scrollX left 10 pixels per frame to screenWidth
    * - 480 (-160 at width 320, 16 frames). Phase 1 pans back to 0, and phase 2 runs the fight
    * until no monster is alive.
    */
   public void updateScroll() {
      switch (phase) {
         case 0:
            scrollX -= 10;
            if (scrollX < screenWidth - 480) {
               scrollX = screenWidth - 480;
               phase++;
            }
            break;
         case 1:
            scrollX += 10;
            if (scrollX >= 0) {
               scrollX = 0;
               phase++;
            }
            break;
         case 2:
            if (!Hero.effectVisible && this.monsters != null) {
               boolean hasAlive = false;
               for (int i = 0; i < this.monsters.length; ++i) {
                  if (this.monsters[i] != null && this.monsters[i].dead == 0) {
                     this.monsters[i].update(this.hero);
                     hasAlive = true;
                  }
               }
               // When the last monster falls, this resets the appraisal flags, loads the appraisal
               // images and rolls once, so every phase 3 paint agrees. Returning skips the hero
               // update for that frame.
               if (!hasAlive) {
                  this.hero.resetToIdle();
                  this.resultDone = false;
                  this.loadResultImages();
                  this.unlockPending = false;
                  this.rewardShown = false;
                  this.randomRoll = GraphicsHelper.randomInt(100);
                  phase = 3;
                  return;
               }
            }
            this.hero.update(this.mapScreen, this.menuPanel, this.monsters, 1);
            break;
         default:
            break;
      }
   }

   /**
    * Appraisal images. open1.png is loaded into its own field here, separate from the openImg1 the
    * level select uses.
    */
   public void loadResultImages() {
      try {
         this.appraiseImg = Image.createImage("/Level/appraise.png");
         this.openImg1Copy = Image.createImage("/Level/open1.png");
         this.numImg = Image.createImage("/Smenu/snum_0.png");
      } catch (IOException e) {
      }
   }

   public void unloadResultImages() {
      this.appraiseImg = null;
      this.openImg1Copy = null;
      this.numImg = null;
   }

   /**
    * Title screen. The key prompt shows on 4 of every 5 frames (frameCounter % 5 below 4), which
    * makes it blink.
    */
   public void drawTitle() {
      GraphicsHelper.drawImage(this.titleBg, 0, 0, 0);
      GraphicsHelper.drawImage(this.titleName, screenWidth / 2, screenHeight / 3 - 40, 3);
      if (frameCounter % 5 < 4) {
         GraphicsHelper.drawImage(this.titleKey, screenWidth / 2, screenHeight - 20, 3);
      }
   }

   public void loadTitleImages() {
      try {
         this.titleBg = Image.createImage("/Title/titlebg.png");
         this.titleName = Image.createImage("/Title/title_name.png");
         this.titleKey = Image.createImage("/Title/title_key.png");
      } catch (IOException e) {
      }
   }

   public void unloadTitleImages() {
      this.titleBg = null;
      this.titleName = null;
      this.titleKey = null;
   }

   /**
    * In menuState 0 this draws the highlighted entry's image and two arrows cut from tbImg (11x10
    * cells at x 0 and 12). The arrows bob in opposite directions with frameCounter % 5. Other
    * states draw their sub-screen.
    */
   public void drawMenu() {
      GraphicsHelper.drawImage(this.menuBg, 0, 0, 0);
      switch (menuState) {
         case 0:
            if (this.selectedItem == 3) {
               GraphicsHelper.setColor(16711680);
            } else {
               GraphicsHelper.setColor(16777215);
            }
            GraphicsHelper.drawImage(this.charImages[this.selectedItem], screenWidth / 2, screenHeight - 50, 3);
            GraphicsHelper.drawImageRegion(this.tbImg, 0, 0, 11, 10, 0, screenWidth / 2 - 84 + 85, screenHeight - frameCounter % 5 - 50 + 20 + 5, 3);
            GraphicsHelper.drawImageRegion(this.tbImg, 12, 0, 11, 10, 0, screenWidth / 2 + 84 - 83, screenHeight + frameCounter % 5 - 50 - 20 - 3, 3);
            break;
         case 1:
         case 2:
            this.menuPanel.paint();
            break;
         case 3:
            this.drawHelp();
            break;
         case 4:
            this.splash.paintExitScreenWithText(GraphicsHelper.graphics);
            break;
         case 5:
            this.drawOptions();
            break;
         case 6:
            this.drawCredits();
            break;
         case 7:
            this.splash.paintExitScreenWithText(GraphicsHelper.graphics);
            break;
      }
   }

   /**
    * Keys for the main menu and its sub-screens, dispatched on menuState. Confirming on the list
    * opens screen selectedItem + 1 and loads the images that screen draws.
    */
   public void handleMenuKey(int k) {
      switch (menuState) {
         case 0:
            switch (k) {
               case -1:
               case 116:
                  --this.selectedItem;
                  if (this.selectedItem < 0) {
                     this.selectedItem = this.charImages.length - 1;
                  }
                  break;
               case -2:
               case 98:
                  ++this.selectedItem;
                  if (this.selectedItem > this.charImages.length - 1) {
                     this.selectedItem = 0;
                  }
                  break;
               case -5:
               case 103:
                  // New game (1) starts at once when no save exists and otherwise asks through a
                  // popup. Continue (2) loads the save when one exists and otherwise shows a
                  // popup.
                  menuState = this.selectedItem + 1;
                  if (menuState == 1) {
                     if (!hasSave()) {
                        startLoading(5);
                     } else {
                        this.menuPanel.loadImages(3);
                     }
                  }
                  if (menuState == 2) {
                     if (hasSave()) {
                        startLoading(4);
                     } else {
                        this.menuPanel.loadImages(2);
                     }
                  }
                  if (menuState == 3) {
                     this.loadHelpImages();
                     this.optionScroll = 0;
                     this.optionIndex = 0;
                  }
                  if (menuState == 4 || menuState == 7) {
                     if (menuState == 4) {
                        this.splash.menuState = 2;
                     }
                     this.splash.loadMenuImages();
                  }
                  if (menuState == 5) {
                     this.loadOptionImages();
                     Sound.stop();
                  }
                  break;
            }
            break;
         case 1:
            this.menuPanel.handleKey(k);
            if (k == -5 || k == 103) {
               // A confirmed new game runs resetGame before the story starts. The stored record is
               // replaced only by the next saveGame.
               if (this.menuPanel.selectedIndex == 1) {
                  this.menuPanel.releaseImages();
                  this.unloadMenuImages();
                  this.loadLevelImages();
                  this.resetGame();
                  gameState = STATE_GAME;
                  nextState = SUB_STORY;
                  subState = SUB_NONE;
               } else {
                  menuState = 0;
                  this.menuPanel.releaseImages();
               }
            }
            break;
         case 2:
            if (k == -5 || k == 103) {
               menuState = 0;
               this.menuPanel.releaseImages();
            }
            break;
         case 3:
            if (k == -7) {
               menuState = 0;
               this.unloadHelpImages();
            }
            // Left from page 0 wraps to the previous topic and jumps to its last page: height /
            // 120, less one when the height is an exact multiple. A 250-pixel body gives page 2
            // and a 240-pixel body gives page 1.
            if (this.optionMoved) {
               if (k == -3 || k == 102) {
                  if (this.optionScroll == 0) {
                     --this.optionIndex;
                     if (this.optionIndex < 0) {
                        this.optionIndex = helpText.length - 1;
                     }
                     int h = GraphicsHelper.measureTextHeight(helpText[this.optionIndex][0], 160, GraphicsHelper.fontHeight());
                     this.optionScroll = h / 120;
                     if (h % 120 == 0) {
                        --this.optionScroll;
                     }
                  } else {
                     --this.optionScroll;
                  }
                  this.optionMoved = false;
               }
               // Right moves to the next topic once drawMessageBox has reported optionHit for this
               // page; otherwise it moves one page on.
               if (k == -4 || k == 104) {
                  if (this.optionHit) {
                     ++this.optionIndex;
                     if (this.optionIndex > helpText.length - 1) {
                        this.optionIndex = 0;
                     }
                     this.optionScroll = 0;
                  } else {
                     ++this.optionScroll;
                  }
                  this.optionMoved = false;
               }
            }
            break;
         case 4:
            this.splash.handleSoftKey(k);
            break;
         case 5:
            if (k == -3 || k == 102) {
               if (this.optionImages.length <= 4) {
                  this.subMenuFlag = 1;
               }
               // Row 0 toggles soundOption between 0 and 1. Row 1 cycles gameSpeed through 0-2,
               // wrapping at both ends.
               if (this.subMenuFlag == 0) {
                  Sound.soundOption = (byte) (1 - Sound.soundOption);
               } else {
                  --gameSpeed;
                  if (gameSpeed < 0) {
                     gameSpeed = 2;
                  }
               }
            }
            // Right and both confirm codes change the value the opposite way from left, so confirm
            // steps speed upward and toggles sound.
            if (k == -4 || k == 104 || k == 103 || k == -5) {
               if (this.optionImages.length <= 4) {
                  this.subMenuFlag = 1;
               }
               if (this.subMenuFlag == 0) {
                  Sound.soundOption = (byte) (1 - Sound.soundOption);
               } else {
                  ++gameSpeed;
                  if (gameSpeed > 2) {
                     gameSpeed = 0;
                  }
               }
            }
            // Up and down swap between the sound and speed rows, but only while more than four
            // option images are loaded.
            if ((k == -1 || k == 116 || k == -2 || k == 98) && this.optionImages.length > 4) {
               this.subMenuFlag = 1 - this.subMenuFlag;
            }
            // -7 stores both values before leaving. Music restarts only when sound is on, because
            // entering options stopped it.
            if (k == -7) {
               saveOptions();
               if (Sound.soundOption != 0) {
                  Sound.play(Sound.musicTrack);
               }
               menuState = 0;
               this.subMenuFlag = 0;
               this.unloadOptionImages();
            }
            break;
         case 6:
            if (k == -7) {
               menuState = 0;
               this.scrollTimer = 0;
            }
            break;
         case 7:
            this.splash.handleSoftKey(k);
            break;
      }
   }

   /**
    * Loads the menu images, including seven entry images, Menu_0 to Menu_6. Their count sets the
    * cursor wrap in handleMenuKey and so the range of menuState.
    */
   public void loadMenuImages() {
      try {
         this.menuBg = Image.createImage("/Title/titlebg.png");
         this.tbImg = Image.createImage("/UI/TB.png");
         this.panelImg = Image.createImage("/Smenu/jinfutsu.png");
         this.popImg = Image.createImage("/PopMenu/kakuninn.png");
         this.charImages = new Image[7];
         for (int i = 0; i < this.charImages.length; ++i) {
            this.charImages[i] = Image.createImage("/Menu/Menu_" + i + ".png");
         }
      } catch (IOException e) {
      }
   }

   /**
    * This also resets menuState and selectedItem, so the next menu visit starts on the list with
    * entry 0, unless the title screen then moves the cursor.
    */
   public void unloadMenuImages() {
      this.menuBg = null;
      this.panelImg = null;
      this.tbImg = null;
      menuState = 0;
      this.selectedItem = 0;
      this.popImg = null;
      if (this.charImages != null) {
         for (int i = 0; i < this.charImages.length; ++i) {
            this.charImages[i] = null;
         }
         this.charImages = null;
      }
   }

   public void loadHelpImages() {
      try {
         this.optionImg0 = Image.createImage("/option/0.png");
         this.optionImg1 = Image.createImage("/option/1.png");
      } catch (IOException e) {
      }
   }

   public void unloadHelpImages() {
      this.optionImg0 = null;
      this.optionImg1 = null;
   }

   /**
    * Draws the help panel: the entry's header image, the topic title, one page of the body,
    * bobbing page arrows and the back icon. Setting optionMoved at the end lets the key handler
    * apply one page move.
    */
   public void drawHelp() {
      int bx = (screenWidth - this.panelImg.getWidth()) / 2;
      int by = (screenHeight - this.panelImg.getHeight()) / 2;
      GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
      GraphicsHelper.drawImage(this.panelImg, screenWidth / 2, screenHeight / 2, 3);
      GraphicsHelper.graphics.setColor(16777215);
      int cx = bx + this.panelImg.getWidth() / 2;
      GraphicsHelper.drawImage(this.charImages[menuState - 1], cx, by + 13, 3);
      int tx = (screenWidth - GraphicsHelper.textWidth(helpText[this.optionIndex][1])) >> 1;
      int ty = by + 30;
      GraphicsHelper.setColor(16769440);
      GraphicsHelper.drawText(helpText[this.optionIndex][1], tx, ty, 0);
      int px = bx + 7;
      int py = by + 56;
      int clipY = py;
      // The page step is the largest whole number of lines that fits in 120 pixels; with a
      // 16-pixel font that is 7 lines, or 112 pixels.
      int lineStep = 120 / GraphicsHelper.fontHeight() * GraphicsHelper.fontHeight();
      this.optionHit = GraphicsHelper.drawMessageBox(helpText[this.optionIndex][0], px, py - this.optionScroll * lineStep, clipY, lineStep,
              160, GraphicsHelper.fontHeight(), 16777215, 0);
      int bcx = bx + 89;
      int bcy = by + 197;
      GraphicsHelper.drawImage(this.optionImg0, bcx - frameCounter % 5 - 20, bcy, 3);
      GraphicsHelper.drawImage(this.optionImg1, bcx + 20 + frameCounter % 5, bcy, 3);
      GraphicsHelper.drawIconInBox(this.popImg, null, bx + this.panelImg.getWidth() - 29, by + this.panelImg.getHeight() - 16, 2, 1);
      this.optionMoved = true;
   }

   /**
    * Loads six option images. A failed load leaves that slot null, while the array keeps length 6.
    */
   public void loadOptionImages() {
      this.optionImages = new Image[6];
      for (int i = 0; i < this.optionImages.length; ++i) {
         try {
            this.optionImages[i] = Image.createImage("/option/" + i + ".png");
         } catch (IOException e) {
         }
      }
   }

   public void unloadOptionImages() {
      for (int i = 0; i < this.optionImages.length; ++i) {
         this.optionImages[i] = null;
      }
      this.optionImages = null;
   }

   /**
    * With more than four images it draws the sound and speed rows. Each value is a 13x13 clipped
    * cell from a strip offset by value * 13 (sound 0-1, speed 0-2). Arrows bob around the row
    * subMenuFlag picks. Otherwise only the speed row is drawn.
    */
   public void drawOptions() {
      int bx = (screenWidth - this.panelImg.getWidth()) / 2;
      int by = (screenHeight - this.panelImg.getHeight()) / 2;
      GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
      GraphicsHelper.drawImage(this.panelImg, screenWidth / 2, screenHeight / 2, 3);
      int cx = bx + this.panelImg.getWidth() / 2;
      GraphicsHelper.drawImage(this.charImages[menuState - 1], cx, by + 13, 3);
      if (this.optionImages.length > 4) {
         int soundX = bx + 26;
         int soundY = by + 26 + 80 - 20 - this.optionImages[4].getHeight();
         GraphicsHelper.drawImage(this.optionImages[4], soundX, soundY, 0);
         GraphicsHelper.graphics.setClip(soundX + 80, soundY, 13, 13);
         GraphicsHelper.drawImage(this.optionImages[5], soundX + 80 - Sound.soundOption * 13, soundY, 0);
         GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
         int speedX = bx + 26;
         int speedY = by + 26 + 80 + 20;
         GraphicsHelper.drawImage(this.optionImages[2], speedX, speedY, 0);
         GraphicsHelper.graphics.setClip(speedX + 80, speedY, 13, 13);
         GraphicsHelper.drawImage(this.optionImages[3], speedX + 80 - gameSpeed * 13, speedY, 0);
         GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
         int left;
         int top;
         if (this.subMenuFlag == 0) {
            left = soundX + 80 - 4 - this.optionImages[0].getWidth();
            top = soundY;
         } else {
            left = speedX + 80 - 4 - this.optionImages[0].getWidth();
            top = speedY;
         }
         GraphicsHelper.drawImage(this.optionImages[0], left - frameCounter % 5, top, 0);
         GraphicsHelper.drawImage(this.optionImages[1], left + 34 + frameCounter % 5, top, 0);
      } else {
         int baseX = bx + 26;
         int baseY = by + 26 + 80 - this.optionImages[2].getHeight() / 2;
         GraphicsHelper.drawImage(this.optionImages[2], baseX, baseY, 0);
         GraphicsHelper.graphics.setClip(baseX + 80, baseY, 13, 13);
         GraphicsHelper.drawImage(this.optionImages[3], baseX + 80 - gameSpeed * 13, baseY, 0);
         GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
         int left = baseX + 80 - 4 - this.optionImages[0].getWidth();
         int top = baseY;
         GraphicsHelper.drawImage(this.optionImages[0], left - frameCounter % 5, top, 0);
         GraphicsHelper.drawImage(this.optionImages[1], left + 34 + frameCounter % 5, top, 0);
      }
      GraphicsHelper.drawIconInBox(this.popImg, null, bx + this.panelImg.getWidth() - 29, by + this.panelImg.getHeight() - 16, 2, 1);
   }

   public void drawCredits() {
      int bx = (screenWidth - this.panelImg.getWidth()) / 2;
      int by = (screenHeight - this.panelImg.getHeight()) / 2;
      GraphicsHelper.graphics.setClip(0, 0, screenWidth, screenHeight);
      GraphicsHelper.drawImage(this.panelImg, screenWidth / 2, screenHeight / 2, 3);
      GraphicsHelper.graphics.setColor(16777215);
      int cx = bx + this.panelImg.getWidth() / 2;
      GraphicsHelper.drawImage(this.charImages[menuState - 1], cx, by + 13, 3);
      this.drawScrollText(GraphicsHelper.graphics, by + 40, 140, 3, 16769440);
      GraphicsHelper.drawIconInBox(this.popImg, null, bx + this.panelImg.getWidth() - 29, by + this.panelImg.getHeight() - 16, 2, 1);
   }

   /**
    * Scrolls creditText upward by speed pixels per call within the given band. Line i sits at
    * clipY + clipHeight + ((lineH * i - timer) % cycle), where cycle is the full text height or
    * clipHeight, whichever is larger. Java's remainder keeps the sign of the left side, so a line
    * rises from the band's bottom and jumps back after one cycle. With lineH 21 and 27 lines, the
    * cycle is 567.
    */
   void drawScrollText(Graphics g, int clipY, int clipHeight, int speed, int color) {
      if (this.scrollTimer >= 30000) {
         this.scrollTimer = 0;
      }
      this.scrollTimer += speed;
      g.setClip(0, clipY, screenWidth, clipHeight);
      for (int i = 0; i < this.creditText.length; ++i) {
         g.setColor(color);
         g.drawString(this.creditText[i], (screenWidth - g.getFont().stringWidth(this.creditText[i])) / 2, clipY + clipHeight
                 + ((g.getFont().getHeight() + 5) * i - this.scrollTimer)
                 % ((g.getFont().getHeight() + 5) * this.creditText.length >= clipHeight
                 ? (g.getFont().getHeight() + 5) * this.creditText.length
                 : clipHeight), 0);
      }
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Clears progress for a new game. Only weapon slot 0 stays unlocked (every slot with
    * cheatUnlock), weapon 0 is equipped through WeaponConfig.equip and a fresh Hero is made.
    * lockLevel returns to 0 and only stage 0 is left open.
    */
   public void resetGame() {
      WeaponConfig.unlockFlags[0] = 1;
      for (int i = 1; i < WeaponConfig.unlockFlags.length; ++i) {
         WeaponConfig.unlockFlags[i] = 0;
         if (cheatUnlock) {
            WeaponConfig.unlockFlags[i] = 1;
         }
      }
      WeaponConfig.equipped = 0;
      WeaponConfig.equip(WeaponConfig.equipped, 1);
      this.hero = new Hero();
      MapScreen.lockLevel = 0;
      for (int i = 0; i < MapScreen.flags.length; ++i) {
         for (int j = 0; j < MapScreen.flags[i].length; ++j) {
            MapScreen.flags[i][j] = 0;
         }
      }
      MapScreen.flags[0][0] = 1;
   }

   /**
    * Writes the options as one 2-byte record, [soundOption, gameSpeed], replacing record 1 when
    * the store already has records. Any exception is ignored.
    */
   public static void saveOptions() {
      String RECORD_STORE_NAME = "KyoGameOption";
      RecordStore store = null;
      try {
         store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
         byte[] data = new byte[2];
         data[0] = Sound.soundOption;
         data[1] = gameSpeed;
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
      }
   }

   /**
    * Reads the 2-byte options record. With no record it applies sound 1 and speed 1 and writes
    * them, so the next run finds a record. An exception keeps the current values.
    */
   public void loadOptions() {
      String RECORD_STORE_NAME = "KyoGameOption";
      try {
         RecordStore store = null;
         ByteArrayInputStream is = null;
         store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
         if (store.getNumRecords() > 0) {
            is = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream dis = new DataInputStream(is);
            byte[] data = new byte[2];
            dis.read(data, 0, 2);
            Sound.soundOption = data[0];
            gameSpeed = data[1];
            dis.close();
            is.close();
            store.closeRecordStore();
         } else {
            Sound.soundOption = 1;
            gameSpeed = 1;
            store.closeRecordStore();
            saveOptions();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Opens the store without creating it, so a missing store raises an exception and counts as no
    * save, the same as an empty one.
    */
   public boolean hasSave() {
      String RECORD_STORE_NAME = "KyoGame";
      try {
         RecordStore store = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
         if (store.getNumRecords() > 0) {
            store.closeRecordStore();
            return true;
         }
         store.closeRecordStore();
         return false;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Sets saveMode first, because serializeGame writes it to byte 0 and picks the layout from it.
    * The whole 1000-byte buffer is stored as record 1, unused tail bytes included.
    */
   public void saveGame(byte mode) {
      String RECORD_STORE_NAME = "KyoGame";
      saveMode = mode;
      RecordStore store = null;
      try {
         store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
         byte[] data = serializeGame(new byte[1000]);
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
      }
   }

   /**
    * Reads record 1 whole and hands it to deserializeGame. With no record nothing changes, and an
    * exception is ignored.
    */
   public void loadGame() {
      String RECORD_STORE_NAME = "KyoGame";
      RecordStore store = null;
      try {
         ByteArrayInputStream is = null;
         DataInputStream dis = null;
         store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
         if (store.getNumRecords() > 0) {
            is = new ByteArrayInputStream(store.getRecord(1));
            dis = new DataInputStream(is);
            byte[] data = new byte[dis.available()];
            dis.read(data, 0, dis.available());
            this.deserializeGame(data);
            dis.close();
            is.close();
            store.closeRecordStore();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Packs progress in a fixed order. Byte 0 is saveMode, then come lockLevel and stageIndex as
    * ints and all stage flags as bytes, row by row. Ten hero ints follow, then the skill byte, the
    * weapon unlock bytes, the equipped byte and eight weapon bonus ints. Ints take 4 bytes, low
    * byte first. deserializeGame reads the same order, so any change must be made in both.
    */
   public byte[] serializeGame(byte[] data) {
      int index = 0;
      data[0] = saveMode;
      ++index;
      if (saveMode == 0) {
         this.writeInt(data, index, MapScreen.lockLevel);
         index += 4;
         this.writeInt(data, index, MapScreen.stageIndex);
         index += 4;
         for (int i = 0; i < MapScreen.flags.length; ++i) {
            for (int j = 0; j < MapScreen.flags[i].length; ++j) {
               data[index] = MapScreen.flags[i][j];
               ++index;
            }
         }
         this.writeInt(data, index, this.hero.level);
         index += 4;
         this.writeInt(data, index, Hero.hp);
         index += 4;
         this.writeInt(data, index, Hero.maxHp);
         index += 4;
         this.writeInt(data, index, Hero.exp);
         index += 4;
         this.writeInt(data, index, Hero.expToNext);
         index += 4;
         this.writeInt(data, index, this.hero.attackPower);
         index += 4;
         this.writeInt(data, index, this.hero.defense);
         index += 4;
         this.writeInt(data, index, this.hero.dodgeRate);
         index += 4;
         this.writeInt(data, index, this.hero.critRate);
         index += 4;
         this.writeInt(data, index, this.hero.luck);
         index += 4;
         if (Hero.skillOwned) {
            data[index] = 1;
         } else {
            data[index] = 0;
         }
         ++index;
         for (int i = 0; i < WeaponConfig.unlockFlags.length; ++i) {
            data[index] = WeaponConfig.unlockFlags[i];
            ++index;
         }
         data[index] = WeaponConfig.equipped;
         ++index;
         this.writeInt(data, index, WeaponConfig.hpBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.expBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.attackBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.dodgeBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.critBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.luckBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.speedBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.cooldownDivisor);
         index += 4;
      } else {
         this.writeInt(data, index, MapScreen.lockLevel);
         index += 4;
         this.writeInt(data, index, MapScreen.stageIndex);
         index += 4;
         for (int i = 0; i < MapScreen.flags.length; ++i) {
            for (int j = 0; j < MapScreen.flags[i].length; ++j) {
               data[index] = MapScreen.flags[i][j];
               ++index;
            }
         }
         this.writeInt(data, index, MapScreen.cellIndex);
         index += 4;
         this.writeInt(data, index, MapScreen.scrollX);
         index += 4;
         this.writeInt(data, index, MapScreen.scrollY);
         index += 4;
         for (int i = 0; i < this.mapScreen.cells.length; ++i) {
            for (int j = 0; j < this.mapScreen.cells[i].length; ++j) {
               data[index] = this.mapScreen.cells[i][j];
               ++index;
            }
         }
         this.writeInt(data, index, savesUsed);
         index += 4;
         this.writeInt(data, index, stageDamage);
         index += 4;
         this.writeInt(data, index, this.hero.level);
         index += 4;
         this.writeInt(data, index, Hero.hp);
         index += 4;
         this.writeInt(data, index, Hero.maxHp);
         index += 4;
         this.writeInt(data, index, Hero.exp);
         index += 4;
         this.writeInt(data, index, Hero.expToNext);
         index += 4;
         this.writeInt(data, index, this.hero.attackPower);
         index += 4;
         this.writeInt(data, index, this.hero.defense);
         index += 4;
         this.writeInt(data, index, this.hero.dodgeRate);
         index += 4;
         this.writeInt(data, index, this.hero.critRate);
         index += 4;
         this.writeInt(data, index, this.hero.luck);
         index += 4;
         if (Hero.skillOwned) {
            data[index] = 1;
         } else {
            data[index] = 0;
         }
         ++index;
         this.writeInt(data, index, this.hero.x);
         index += 4;
         this.writeInt(data, index, this.hero.y);
         index += 4;
         this.writeInt(data, index, this.hero.facing);
         index += 4;
         this.writeInt(data, index, this.hero.luck);
         index += 4;
         for (int i = 0; i < WeaponConfig.unlockFlags.length; ++i) {
            data[index] = WeaponConfig.unlockFlags[i];
            ++index;
         }
         data[index] = WeaponConfig.equipped;
         ++index;
         this.writeInt(data, index, WeaponConfig.hpBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.expBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.attackBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.dodgeBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.critBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.luckBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.speedBonus);
         index += 4;
         this.writeInt(data, index, WeaponConfig.cooldownDivisor);
         index += 4;
      }
      return data;
   }

   /**
    * Restores what serializeGame wrote into a fresh Hero and the static MapScreen, Hero and
    * WeaponConfig fields, stepping index by the same sizes. The flag and unlock arrays keep their
    * current shapes, so their sizes must match those at save time.
    */
   public byte[] deserializeGame(byte[] data) {
      this.hero = new Hero();
      int index = 0;
      saveMode = data[0];
      ++index;
      if (saveMode == 0) {
         MapScreen.lockLevel = this.readInt(data, index);
         index += 4;
         MapScreen.stageIndex = this.readInt(data, index);
         index += 4;
         for (int i = 0; i < MapScreen.flags.length; ++i) {
            for (int j = 0; j < MapScreen.flags[i].length; ++j) {
               MapScreen.flags[i][j] = data[index];
               ++index;
            }
         }
         this.hero.level = this.readInt(data, index);
         index += 4;
         // hp, maxHp and exp come from index, index + 4 and index + 8, because the += inside the
         // calls moves index. The line after brings it to index + 12 for expToNext.
         Hero.hp = this.readInt(data, index);
         Hero.maxHp = this.readInt(data, index += 4);
         Hero.exp = this.readInt(data, index += 4);
         index += 4;
         Hero.expToNext = this.readInt(data, index);
         index += 4;
         this.hero.attackPower = this.readInt(data, index);
         index += 4;
         this.hero.defense = this.readInt(data, index);
         index += 4;
         this.hero.dodgeRate = this.readInt(data, index);
         index += 4;
         this.hero.critRate = this.readInt(data, index);
         index += 4;
         this.hero.luck = this.readInt(data, index);
         index += 4;
         if (data[index] == 1) {
            Hero.skillOwned = true;
         } else {
            Hero.skillOwned = false;
         }
         ++index;
         for (int i = 0; i < WeaponConfig.unlockFlags.length; ++i) {
            WeaponConfig.unlockFlags[i] = data[index];
            ++index;
         }
         WeaponConfig.equipped = data[index];
         ++index;
         WeaponConfig.hpBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.expBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.attackBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.dodgeBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.critBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.luckBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.speedBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.cooldownDivisor = this.readInt(data, index);
         index += 4;
      } else {
         // Mode 1 needs a MapScreen whose cells come from loadStageLayout for the saved stage, so
         // the cell arrays have the right shape before the stored bytes are copied over them.
         this.mapScreen = new MapScreen();
         MapScreen.lockLevel = this.readInt(data, index);
         index += 4;
         MapScreen.stageIndex = this.readInt(data, index);
         this.mapScreen.cells = this.mapScreen.loadStageLayout(MapScreen.stageIndex + 1);
         index += 4;
         for (int i = 0; i < MapScreen.flags.length; ++i) {
            for (int j = 0; j < MapScreen.flags[i].length; ++j) {
               MapScreen.flags[i][j] = data[index];
               ++index;
            }
         }
         MapScreen.cellIndex = this.readInt(data, index);
         index += 4;
         MapScreen.scrollX = this.readInt(data, index);
         index += 4;
         MapScreen.scrollY = this.readInt(data, index);
         index += 4;

         for (int i = 0; i < this.mapScreen.cells.length; ++i) {
            for (int j = 0; j < this.mapScreen.cells[i].length; ++j) {
               this.mapScreen.cells[i][j] = data[index];
               ++index;
            }
         }
         savesUsed = this.readInt(data, index);
         index += 4;
         stageDamage = this.readInt(data, index);
         index += 4;
         this.hero.level = this.readInt(data, index);
         index += 4;
         Hero.hp = this.readInt(data, index);
         Hero.maxHp = this.readInt(data, index += 4);
         Hero.exp = this.readInt(data, index += 4);
         index += 4;
         Hero.expToNext = this.readInt(data, index);
         index += 4;
         this.hero.attackPower = this.readInt(data, index);
         index += 4;
         this.hero.defense = this.readInt(data, index);
         index += 4;
         this.hero.dodgeRate = this.readInt(data, index);
         index += 4;
         this.hero.critRate = this.readInt(data, index);
         index += 4;
         this.hero.luck = this.readInt(data, index);
         index += 4;
         if (data[index] == 1) {
            Hero.skillOwned = true;
         } else {
            Hero.skillOwned = false;
         }
         ++index;
         this.hero.x = this.readInt(data, index);
         index += 4;
         this.hero.y = this.readInt(data, index);
         index += 4;
         this.hero.facing = this.readInt(data, index);
         index += 4;
         this.hero.luck = this.readInt(data, index);
         index += 4;
         for (int i = 0; i < WeaponConfig.unlockFlags.length; ++i) {
            WeaponConfig.unlockFlags[i] = data[index];
            ++index;
         }
         WeaponConfig.equipped = data[index];
         ++index;
         WeaponConfig.hpBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.expBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.attackBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.dodgeBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.critBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.luckBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.speedBonus = this.readInt(data, index);
         index += 4;
         WeaponConfig.cooldownDivisor = this.readInt(data, index);
         index += 4;
      }
      return data;
   }

   // little-endian int
   int readInt(byte[] data, int start) {
      // Masking each byte with 0xFF stops sign extension, so bytes 44, 1, 0, 0 read back as 300.
      return (data[start + 3] & 0xFF) << 24 | (data[start + 2] & 0xFF) << 16 | (data[start + 1] & 0xFF) << 8
              | (data[start] & 0xFF);
   }

   /**
    * Two bytes, low byte first. The cast to short makes the bytes 0xFF, 0xFF read as -1.
    */
   short readShort(byte[] data, int start) {
      return (short) ((data[start + 1] & 0xFF) << 8 | (data[start] & 0xFF));
   }

   /**
    * Low byte first, the order readShort expects.
    */
   void writeShort(byte[] data, int start, short value) {
      data[start + 1] = (byte) ((value & 0xff00) >> 8);
      data[start] = (byte) (value & 0xff);
   }

   /**
    * Low byte first, so 300 is written as 44, 1, 0, 0. The top-byte shift may sign-extend, but the
    * byte cast keeps only its low 8 bits.
    */
   void writeInt(byte[] data, int start, int value) {
      data[start + 3] = (byte) ((value & ~0xffffff) >> 24);
      data[start + 2] = (byte) ((value & 0xff0000) >> 16);
      data[start + 1] = (byte) ((value & 0xff00) >> 8);
      data[start] = (byte) (value & 0xff);
   }

   /**
    * The same bytes as writeInt in reverse order, most significant first, so 300 is written as 0,
    * 0, 1, 44.
    */
   void writeIntBigEndian(byte[] data, int start, int value) {
      data[start] = (byte) ((value & ~0xffffff) >> 24);
      data[start + 1] = (byte) ((value & 0xff0000) >> 16);
      data[start + 2] = (byte) ((value & 0xff00) >> 8);
      data[start + 3] = (byte) (value & 0xff);
   }
}
