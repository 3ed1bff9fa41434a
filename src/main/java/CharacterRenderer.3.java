/*
 * Runs the per-tick logic of the character drawn from the player/e1–e5 images. advanceState first
 * derives a mode of 0, 1 or 2 from the first active equipped item. It then lets scripted event
 * steps steer walking or scroll the camera, and dispatches on actionId to animate idle, walking,
 * hit reactions, attack chains and skills. Each action picks body shapes and sprite rows through
 * helper calls and fills the parallel slot arrays (xPositions, blockY, offsets, frameHeights,
 * enabled) for extra pieces. Walking may scroll the shared game offsets instead of moving the
 * character, shifting every live UnitTable unit and gameData effect with the view. The method is
 * meant to run once per tick and ends by bumping phase and idleCount and calling finishUpdate.
 */
import javax.microedition.lcdui.Image;

public class CharacterRenderer
{

  static boolean globalFlag = false;
  /**
   * Shared game object that supplies offsets, event state, item tables, tile checks, sounds and
   * images. It starts null, so it must be assigned before advanceState runs, because nearly every
   * line dereferences it.
   */
  GameCanvas game = null;
  public static final int DIR_UP = 3;
  /**
   * Read only in the last frame of action 3: a value of zero or below ends the battle instead of
   * returning to idle.
   */
  int health;
  int attack;
  /**
   * Loaded on demand from player/e1, e2 or e3 according to mode; action 9 in mode 1 swaps in
   * player/e5 for its duration and restores player/e2 when it ends.
   */
  Image headSprite;
  /**
   * Whenever this is non-null at the start of an animation frame, releaseSkillImage is called
   * before the frame's own images are loaded.
   */
  Image playerImage;
  /**
   * Selects the case of the action switch; 0–24 and 32–44 have cases, and any other value runs the
   * default case, which returns to 0 after ten ticks.
   */
  int actionId;
  /**
   * Frame within the current action. It advances only when phase is non-zero, and each case
   * compares it with its own limit before returning to action 0.
   */
  int actionFrame;
  /**
   * Incremented once at the end of every advanceState call; cases test phase == 0 to load a skill
   * image once and use phase % 10 or parity for timing.
   */
  int phase;
  int frameWidth;
  int baseY;
  int counter;
  /**
   * Facing. With 0 the walking case raises mapCol (keyAction 2) and pieces are placed from mapCol;
   * with 1 pieces are mirrored by subtracting their offsets width.
   */
  int direction;
  int chargeCount;
  /**
   * 0, 1 or 2, recomputed from the equipped item at the top of every advanceState call; it picks
   * shape sets, sprite rows (1, 2 or 3) and the head image.
   */
  int mode;
  /**
   * Per-slot piece width: mirrored placement subtracts offsets[i] from mapCol, and the homing hit
   * test in actions 35/40 takes offsets[i] / 2 as the piece's center x.
   */
  int offsets[] = new int[10];
  /**
   * Per-slot piece height; hit tests take half of it as the center y, and actions 33/36/43
   * subtract it so a piece sits above a given line.
   */
  int frameHeights[] = new int[10];
  /**
   * Screen x of each piece slot; projectile actions move these by a fixed step each tick in the
   * facing direction.
   */
  int xPositions[] = new int[10];
  /**
   * Screen y of each piece slot, set relative to stepY2 or a target unit.
   */
  int blockY[] = new int[10];
  /**
   * Per-slot visibility flag; cases clear entries to hide pieces, and actions 35/40 and 39 end
   * only after the slots they use are all false.
   */
  boolean enabled[] = new boolean[10];
  int idleCount;
  /**
   * Walking direction used by action 1: 0 subtracts rewardCounts[0] from stepY2, 1 subtracts
   * bonusValues[0] from mapCol, 2 adds it, 3 adds rewardCounts[0] to stepY2.
   */
  int keyAction;
  boolean active;
  /**
   * -1 between attacks; the cases set it to the piece slot index of the active piece (0, 1 or 4),
   * and the homing skill sets it to the slot that connected.
   */
  int attackMode;
  /**
   * Set to 1 in the late frames of action 15 and reset to 0 when actions 15, 20, 21 or 22 finish.
   */
  int dialogCount;
  /**
   * The character's resting y: the walking case copies stepY2 into it every tick, and hit
   * reactions probe tiles at this y while action 3 bobs stepY2 and restores it from here.
   */
  int bounds;
  int attackPhase;
  /**
   * One counter per bolt slot 1–5 of action 39; values up to 3 mean falling, 4–6 impact frames,
   * above 6 the bolt is hidden.
   */
  int counters[] = new int[5];
  int subState;
  /**
   * Up to four UnitTable indices targeted by actions 35/40 and 43, with -1 for an empty slot.
   */
  int equipSlots[] = new int[4];
  int sectionStarts[] = {0, 22, 39};
  /**
   * bonusValues[0] (8) is the horizontal walking step; bonusValues[1] (12) is how far ahead action
   * 5 probes for a free tile.
   */
  short bonusValues[] = {8, 12, 8};
  /**
   * rewardCounts[0] (5) is the vertical walking step.
   */
  short rewardCounts[] = {5, 0, 0};
  int frameBounds[] = {0, 46, 85, 0, 54, 95, 0, 40, 68, 0, 56, 106};
  int stepOffsets[] = {0, 44, 68, 112};
  int singleOffset[] = {0};
  short pairValues[] = {0, 0};
  short frameModes[] = {0, 0, 0, 0, 2, 1, 1, 2, 1, 1, 0};
  short frameShifts[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  short frameAdjust[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, -3, 5, 0, 0, 0};
  int barWidths[] = {18, 21, 17, 16, 16, 17};
  /**
   * Character x in screen pixels, kept between 0 and clipWidth; mapCol - game.offsetX is its map
   * x, and dividing that by 16 gives the map column used by the event scripts.
   */
  int mapCol;
  /**
   * Character y in screen pixels, kept between 0 and clipHeight; stepY2 - game.offsetY is its map
   * y.
   */
  int stepY2;
  /**
   * Number of remaining ticks in action 4 during which the character slides one pixel per tick.
   */
  int attackCounter;
  /**
   * Per-unit flag, cleared when a targeting skill picks its units and set to 1 for a unit that a
   * homing piece reached.
   */
  int hitFlags[] = new int[10];
  /**
   * Remembers the last vertical walking direction (0 for keyAction 0, 1 for keyAction 3) so the
   * start delay is reset only when the vertical direction changes.
   */
  int instantMode;
  /**
   * Start delay for vertical steps: vertical movement waits until this reaches 3. It restarts at 0
   * when options[3] > 0, giving three idle ticks, or at 3 otherwise, giving none.
   */
  int tickCounter;

  /**
   * One tick of the character. Event scripts run before the action switch, so any actionId,
   * keyAction or direction they set is acted on in the same tick. Combo continuation in actions
   * 6–8 calls this method again and returns, so the tail at the end runs once per tick.
   */
  void advanceState()
  {
    int i = 0;
    int i1 = 0;
    // 装備中の種類からモードを決める
    if (game.activeKinds[0] != -1 && game.equippedItems[game.activeKinds[0]].type != 1)
    {
      // activeKinds[0] of -1, or an item of type 1, gives mode 0. Type 2 gives mode 1 and any
      // other type mode 2.
      if (game.equippedItems[game.activeKinds[0]].type == 2)
        mode = 1;
      else
        mode = 2;
    }
    else
      mode = 0;
    // Scripts run on every tick outside state 5, and inside state 5 only once enemyCount is 0.
    // Most blocks also test state == 5. Those that do not (events 35, 56, 63, 64, 73, 81, 128–129,
    // 156) can also fire outside an event.
    if (game.state != 5 || (game.state == 5 && game.enemyCount == 0))
    {
      // Walks the character to the point in counts[1] (y) and costs[1] (x), vertical first:
      // keyAction 3 or 0 is chosen until stepY2 is strictly within 4 of counts[1], then 2 or 1
      // until mapCol is within 32 of costs[1]. setAction(0) then stops it. Setting actionId 1
      // makes the walking case below perform the step.
      if (game.mapId == 0 && game.state == 5 && game.eventId == 28 && game.entityType[1] == 1 && game.step == 1 && game.eventFlag == 0)
      {
        game.readLine();
        game.wrapText();
        actionId = 1;
        // Example: counts[1] = 100 and stepY2 = 90 picks keyAction 3, which adds 5 per moving tick
        // (or scrolls the view by 5), so stepY2 reaches 95 and then 100, inside the band.
        if (stepY2 < game.counts[1] - 4)
          keyAction = 3;		//終点に向かって下降
        else if (stepY2 > game.counts[1] + 4)
          keyAction = 0;		//終点に向かって上昇
        if (game.counts[1] - 4 < stepY2 && stepY2 < game.counts[1] + 4)
        {
          // The 32-pixel band on each side is wider than the 8-pixel horizontal step, so a walk in
          // either direction cannot jump over it.
          if (mapCol < game.costs[1] - 32)
          { // 終点に向かって歩き
            direction = 0;
            keyAction = 2;			//終点に向かって戻る
          }
          else if (mapCol > game.costs[1] + 32)
          { // 終点に向かって歩き
            direction = 1;
            keyAction = 1;			//終点に向かって進む
          }
          if (game.costs[1] - 32 < mapCol && mapCol < game.costs[1] + 32)
          {
            setAction(0);
          }
        }
      }
      // Camera pan for event 30 that leaves the character in place. Step 0 slides the view left 16
      // pixels per tick, and step 2 slides it back until offsetX is 0, clamping any overshoot.
      if (game.mapId == 0 && game.state == 5 && game.eventId == 30)
      {
        if (game.step == 0)
        {
          // mapCol moves by the same 16 as offsetX, so mapCol - offsetX, the character's map x,
          // does not change while the scene slides under the screen.
          if (game.offsetX >= DrawUtil.savedX - 224)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        else if (game.step == 2 && game.offsetX < 0)
        { // 終点に向かって歩き
          game.offsetX += 16;
          mapCol += 16;
          if (game.offsetX > 0)
            game.offsetX = 0;
        }
        // Pins units[0] at map position (240, 224) by deriving its screen x and y from the current
        // offsets on every tick; bounds mirrors posY as the character's bounds mirrors stepY2.
        UnitTable.units[0].colorIndex = game.offsetX + 240;
        UnitTable.units[0].posY = game.offsetY + 224;
        UnitTable.units[0].bounds = UnitTable.units[0].posY;
        UnitTable.units[0].startY = 1;
      }
      // Same pan pattern, rightward first: step 1 scrolls while offsetX is below savedX - 208.
      // Step 2 scrolls back toward clipWidth - mapWidth * 16, the right-edge limit the walking
      // case also keeps, and clamps to it.
      if (game.mapId == 36 && game.state == 5 && game.eventId == 33)
      {
        if (game.step == 1)
        {
          if (game.offsetX < DrawUtil.savedX - 208)
          { // 終点に向かって歩き
            game.offsetX += 16;
            mapCol += 16;
          }
        }
        else if (game.step == 2 && game.offsetX > DrawUtil.clipWidth - game.mapWidth * 16)
        { // 終点に向かって歩き
          game.offsetX -= 16;
          mapCol -= 16;
          if (game.offsetX < DrawUtil.clipWidth - game.mapWidth * 16)
            game.offsetX = DrawUtil.clipWidth - game.mapWidth * 16;
        }
        UnitTable.units[0].colorIndex = game.offsetX + 208;
        UnitTable.units[0].posY = game.offsetY + 224;
        UnitTable.units[0].bounds = UnitTable.units[0].posY;
      }
      // Has no state check, so it also runs in free play: the character walks toward higher x
      // every tick. When it reaches column 8, state becomes 5 and event 36 starts with a talk.
      if (game.mapId == 200 && game.eventId == 35)
      {
        actionId = 1;
        direction = 0;
        keyAction = 2;
        // Example: offsetX = -64 needs mapCol in 64..79, since (79 + 64) / 16 = 8. Each walking
        // tick adds 8 to the map x, either through mapCol or by scrolling, so a 16-pixel column
        // cannot be skipped unless checkTile blocks the step.
        if ((mapCol - game.offsetX) / 16 == 8)
        {
          game.state = 5; // イベント実行
          setAction(0);
          game.eventId = 36;
          game.startEvent();
          game.beginTalk();
        }
      }
      // Same approach walk as event 28 but toward counts[2] and costs[2], with inclusive band
      // edges, so exactly 4 or 32 pixels away counts as arrived.
      if (game.mapId == 0 && game.state == 5 && game.eventId == 38 && game.entityType[2] == 8 && game.step == 1)
      {
        game.readLine();
        game.wrapText();
        actionId = 1;
        if (stepY2 < game.counts[2] - 4)
          keyAction = 3;
        else if (stepY2 > game.counts[2] + 4)
          keyAction = 0;
        if (game.counts[2] - 4 <= stepY2 && stepY2 <= game.counts[2] + 4)
        {
          if (mapCol < game.costs[2] - 32)
          { // 終点に向かって歩き
            direction = 0;
            keyAction = 2;
          }
          else if (mapCol > game.costs[2] + 32)
          { // 終点に向かって歩き
            direction = 1;
            keyAction = 1;
          }
          if (game.costs[2] - 32 <= mapCol && mapCol <= game.costs[2] + 32)
          {
            setAction(0);
          }
        }
      }
      // Event 42 pans left in step 0 while offsetX is above savedX - 480, then in step 5 back to
      // 0, clamping at 0.
      if (game.mapId == 32 && game.state == 5 && game.eventId == 42)
      {
        if (game.step == 0)
        {
          if (game.offsetX > DrawUtil.savedX - 480)
          {
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        else if (game.step == 5 && game.offsetX < 0)
        {
          game.offsetX += 16;
          mapCol += 16;
          if (game.offsetX > 0)
            game.offsetX = 0;
        }
        UnitTable.units[0].colorIndex = game.offsetX + 448;
        UnitTable.units[0].posY = game.offsetY + 224;
        UnitTable.units[0].bounds = UnitTable.units[0].posY;
      }
      // Both steps walk toward higher x until mapCol passes a point left of costs[0]: 48 pixels
      // before it at step 0 and 24 at step 17. mapCol is compared with costs[0] directly, without
      // subtracting offsetX.
      if (game.mapId == 199 && game.state == 5 && game.eventId == 50)
      {
        if (game.step == 0)
        {
          actionId = 1;
          direction = 0;
          keyAction = 2;
          if (mapCol > game.costs[0] - 48)
          {
            setAction(0);
          }
        }
        else if (game.step == 17)
        {
          actionId = 1;
          direction = 0;
          keyAction = 2;
          if (mapCol > game.costs[0] - 24)
          {
            setAction(0);
          }
        }
      }
      // Opposite order to event 28: horizontal to within 8 of costs[0] first, then vertical to
      // within 16 of counts[0]. On arrival the character stops and turns to direction 1.
      if (game.mapId == 0 && game.state == 5 && game.eventId == 53 && game.step == 3)
      {
        game.readLine();
        game.wrapText();
        actionId = 1;
        if (mapCol < game.costs[0] - 8)
        {
          direction = 0;
          keyAction = 2;
        }
        else if (mapCol > game.costs[0] + 8)
        {
          direction = 1;
          keyAction = 1;
        }
        if (game.costs[0] - 8 <= mapCol && mapCol <= game.costs[0] + 8)
        {
          if (stepY2 < game.counts[0] - 16)
          {
            keyAction = 3;
          }
          else if (stepY2 > game.counts[0] + 16)
          {
            keyAction = 0;
          }
          else
          {
            setAction(0);
            direction = 1;
          }
        }
      }
      // keyAction 3 is set every tick and replaced by 2 only once the row (bounds - offsetY) / 16
      // reaches 14, so the path goes down, then right. Column 30 starts event 57. Example: offsetY
      // = -64 needs bounds >= 160 for row 14.
      if (game.mapId == 39 && game.eventId == 56)
      {
        actionId = 1;
        direction = 0;
        keyAction = 3;
        if ((bounds - game.offsetY) / 16 >= 14)
        {
          keyAction = 2;
          if ((mapCol - game.offsetX) / 16 >= 30)
          {
            game.state = 5; // イベント実行
            setAction(0);
            game.eventId = 57;
            game.startEvent();
            game.beginTalk();
          }
        }
      }
      // Event 59 with eventFlag 0 pans left to savedX - 240 in step 0 and back to 0 in step 1,
      // moving mapCol with the view.
      if (game.mapId == 52 && game.state == 5 && game.eventId == 59 && game.eventFlag == 0)
      {
        if (game.step == 0)
        {
          if (game.offsetX > DrawUtil.savedX - 240)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        else if (game.step == 1 && game.offsetX < 0)
        { // 終点に向かって歩き
          game.offsetX += 16;
          mapCol += 16;
          if (game.offsetX > 0)
            game.offsetX = 0;
        }
      }
      if (game.mapId == 52 && game.state == 5 && game.eventId == 60 && game.eventFlag == 0)
      {
        if (game.step == 0)
        {
          // -(offsetX - clipWidth) is clipWidth - offsetX, the map x of the right screen edge;
          // with clipWidth 240 and offsetX -100 it is 340. Panning continues while that stays
          // below (mapWidth - 1) * 16 and offsetX is above clipWidth / 2 - mapCol. Once either
          // fails, the reached offset is stored in cursorState.
          if (game.offsetX > DrawUtil.clipWidth / 2 - mapCol && -(game.offsetX - DrawUtil.clipWidth) < (game.mapWidth - 1) * 16)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
          else
          {
            game.cursorState = game.offsetX;
          }
        }
        else if (game.step == 2 && game.offsetX > DrawUtil.savedX - 320 && -(game.offsetX - DrawUtil.clipWidth) < (game.mapWidth - 1) * 16)
        { // 終点に向かって歩き
          game.offsetX -= 16;
          mapCol -= 16;
        }
      }
      // Event 63 at step 4 walks toward higher x until column 9, then stops; at step 26 it only
      // turns the character to direction 1.
      if (game.mapId == 58 && game.eventId == 63)
      {
        if (game.step == 4)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          direction = 0;
          keyAction = 2;
          if ((mapCol - game.offsetX) / 16 >= 9)
          {
            setAction(0);
          }
        }
        if (game.step == 26)
        {
          direction = 1;
        }
      }
      // Runs without a state check and clears eventFlag each tick. It walks toward lower x until
      // column 30 or less, then loads evobj/pung into eventItemImage and switches to event 73.
      if (game.mapId == 58 && game.eventId == 64)
      {
        game.eventFlag = 0;
        actionId = 1;
        direction = 1;
        keyAction = 1;
        if ((mapCol - game.offsetX) / 16 <= 30)
        {
          game.eventItemImage = game.loadImage("evobj/pung");
          game.state = 5; // イベント実行
          setAction(0);
          game.eventId = 73;
          game.startEvent();
          game.beginTalk();
        }
      }
      // Event 73 step 11 repeats the leftward walk, stopping at column 29 or less.
      if (game.eventId == 73 && game.mapId == 58 && game.step == 11)
      {
        game.readLine();
        game.wrapText();
        actionId = 1;
        direction = 1;
        keyAction = 1;
        if ((mapCol - game.offsetX) / 16 <= 29)
        {
          setAction(0);
        }
      }
      // From step 1 on, event 75 holds direction 0 every tick; step 5 walks toward higher x to
      // column 8.
      if (game.eventId == 75 && game.mapId == 58 && game.eventFlag == 0 && game.state == 5)
      {
        if (game.step >= 1)
        {
          direction = 0;
        }
        if (game.step == 5)
        {
          actionId = 1;
          direction = 0;
          keyAction = 2;
          if ((mapCol - game.offsetX) / 16 >= 8)
          {
            setAction(0);
          }
        }
      }
      // Event 76 forces direction 0 each tick, pans left to clipWidth - 480 in step 0 and back to
      // 0 in step 3.
      if (game.mapId == 60 && game.state == 5 && game.eventId == 76)
      {
        direction = 0;
        if (game.step == 0)
        {
          if (game.offsetX > DrawUtil.clipWidth - 480)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        else if (game.step == 3 && game.offsetX < 0)
        {
          game.offsetX += 16;
          mapCol += 16;
          if (game.offsetX > 0)
            game.offsetX = 0;
        }
      }
      if (game.mapId == 60 && game.state == 5 && game.eventId == 77)
      {
        if (game.step == 0)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          if (stepY2 < game.counts[0] - 4)
            keyAction = 3;
          else if (stepY2 > game.counts[0] + 4)
            keyAction = 0;
          // The vertical walk aims for 4 pixels from counts[0], but the horizontal phase opens
          // within 8. The x target is the 12-pixel window costs[0] - 24 .. costs[0] - 12, entirely
          // left of costs[0].
          if (game.counts[0] - 8 <= stepY2 && stepY2 <= game.counts[0] + 8)
          {
            if (mapCol < game.costs[0] - 24)
            { // 終点に向かって歩き
              direction = 0;
              keyAction = 2;
            }
            else if (mapCol > game.costs[0] - 12)
            { // 終点に向かって歩き
              direction = 1;
              keyAction = 1;
            }
            if (game.costs[0] - 24 <= mapCol && mapCol <= game.costs[0] - 12)
            {
              // Once the character is in the window, the view is nudged 16 pixels left while
              // offsetX is above clipWidth - 448. The character then stops facing direction 0.
              if (game.offsetX > DrawUtil.clipWidth - 480 + 32)
              {
                game.offsetX -= 16;
                mapCol -= 16;
              }
              direction = 0;
              setAction(0);
            }
          }
        }
        // step++ right after setAction(2) makes this fire on one tick only; while step stayed 6 it
        // would restart action 2 every tick. readLine and wrapText then run for the new step.
        if (game.step == 6)
        {
          actionId = 2;
          setAction(2);
          game.step++;
          game.readLine();
          game.wrapText();
        }
      }
      // Event 81 walks toward higher x to column 22 at step 1. At step 10 it walks back toward
      // lower x to column 18 and turns to direction 0.
      if (game.eventId == 81 && game.mapId == 59 && game.eventFlag == 0)
      {
        if (game.step == 1)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          direction = 0;
          keyAction = 2;
          if ((mapCol - game.offsetX) / 16 >= 22)
          {
            setAction(0);
          }
        }
        if (game.step == 10)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          direction = 1;
          keyAction = 1;
          if ((mapCol - game.offsetX) / 16 <= 18)
          {
            setAction(0);
            direction = 0;
          }
        }
      }
      // Event 94: step 21 pans left to clipWidth - 320, step 25 pans right with a clamp at 0, and
      // steps 32 and 36 only set the facing.
      if (game.eventId == 94 && game.mapId == 66 && game.state == 5 && game.eventFlag == 0)
      {
        if (game.step == 21)
        {
          direction = 0;
          if (game.offsetX > DrawUtil.clipWidth - 320)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        else if (game.step == 25)
        {
          if (game.offsetX > 0)
            game.offsetX = 0;
          else if (game.offsetX != 0 && game.offsetX <= DrawUtil.clipWidth / 2 - 404 % game.mapWidth * 16)
          {
            game.offsetX += 16;
            mapCol += 16;
            if (game.offsetX > 0)
              game.offsetX = 0;
          }
        }
        else if (game.step == 32)
        {
          direction = 1;
        }
        else if (game.step == 36)
        {
          direction = 0;
        }
      }
      // Event 96 forces direction 0 in step 0 while panning left to clipWidth - 400, and pans back
      // to 0 in step 3.
      if (game.mapId == 72 && game.state == 5 && game.eventId == 96 && game.eventFlag == 0)
      {
        if (game.step == 0)
        {
          direction = 0;
          if (game.offsetX > DrawUtil.clipWidth - 400)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        else if (game.step == 3 && game.offsetX < 0)
        {
          game.offsetX += 16;
          mapCol += 16;
          if (game.offsetX > 0)
            game.offsetX = 0;
        }
      }
      // Event 102 places the camera and character absolutely at step 0, walks up at step 5 and
      // re-places the character at step 21.
      if (game.eventId == 102 && game.mapId == 82 && game.state == 5)
      {
        if (game.step == 0)
        {
          game.offsetX = DrawUtil.savedX - 128;
          if (game.offsetX > 0)
            game.offsetX = 0;
          // This offsetY is the lowest scroll the downward walk permits, since that walk stops
          // scrolling at clipHeight - mapHeight * 16 - 40. The character then lands at map
          // position (112, 240), the x derived from offsetX + 112.
          game.offsetY = DrawUtil.clipHeight - 40 - game.mapHeight * 16;
          mapCol = game.offsetX + 112;
          stepY2 = game.offsetY + 240;
          bounds = stepY2;
          direction = 0;
        }
        if (game.step == 5)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          keyAction = 0;
          // Stops once stepY2 - offsetY drops below 224. Starting from 240 with 5-pixel steps, the
          // character passes 235, 230 and 225 and stops at 220.
          if (stepY2 < game.offsetY + 224)
          {
            setAction(0);
          }
        }
        if (game.step == 21)
        {
          // Step 21 moves the character to map position (128, 224) facing direction 0.
          mapCol = game.offsetX + 128;
          stepY2 = game.offsetY + 224;
          bounds = stepY2;
          direction = 0;
        }
      }
      // Event 105 pans right 16 per tick while offsetX is below -16 at step 0; step 1 pans left
      // toward the right-edge limit clipWidth - mapWidth * 16.
      if (game.eventId == 105 && game.mapId == 93 && game.state == 5 && game.step == 0)
      {
        if (game.offsetX < -16)
        {
          game.offsetX += 16;
          mapCol += 16;
          if (game.offsetX > 0)
          {
            game.offsetX += 16;
          }
        }
      }
      if (game.eventId == 105 && game.mapId == 93 && game.state == 5 && game.step == 1)
      {
        if (game.offsetX > DrawUtil.clipWidth - game.mapWidth * 16)
        { // 終点に向かって歩き
          game.offsetX -= 16;
          mapCol -= 16;
        }
      }
      // From step 2 on, event 111 holds direction 0. Step 2 walks to counts[1] and costs[1] with
      // an 8-pixel vertical and 32-pixel horizontal band.
      if (game.eventId == 111 && game.state == 5 && game.eventFlag == 0 && game.step >= 2)
      {
        direction = 0;
        if (game.step == 2)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          if (stepY2 < game.counts[1] - 8)
            keyAction = 3;
          else if (stepY2 > game.counts[1] + 8)
            keyAction = 0;
          if (game.counts[1] - 8 <= stepY2 && stepY2 <= game.counts[1] + 8)
          {
            if (mapCol < game.costs[1] - 32)
            { // 終点に向かって歩き
              direction = 0;
              keyAction = 2;
            }
            else if (mapCol > game.costs[1] + 32)
            { // 終点に向かって歩き
              direction = 1;
              keyAction = 1;
            }
            if (game.costs[1] - 32 <= mapCol && mapCol <= game.costs[1] + 32)
            {
              setAction(0);
            }
          }
        }
      }
      if ((game.eventId == 116 || game.eventId == 171) && game.state == 5 && game.eventFlag == 0 && game.mapId == 109)
      {
        if (game.step == 0)
        {
          // Step 0 snaps the view to savedX - 128, capped at 0, and puts the character at map x
          // 112 by deriving mapCol from the new offset.
          game.offsetX = DrawUtil.savedX - 128;
          if (game.offsetX > 0)
            game.offsetX = 0;
          mapCol = game.offsetX + 112;
        }
        if (game.step == 1)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          if (stepY2 < game.counts[0] - 8)
            keyAction = 3;
          else if (stepY2 > game.counts[0] + 8)
            keyAction = 0;
          // The arrival window here is costs[0] + 8 .. costs[0] + 32, wholly to the right of
          // costs[0]. A mapCol below it walks toward higher x, above it toward lower x.
          if (game.counts[0] - 8 <= stepY2 && stepY2 <= game.counts[0] + 8)
          {
            if (mapCol < game.costs[0] + 8)
            { // 終点に向かって歩き
              direction = 0;
              keyAction = 2;
            }
            else if (mapCol > game.costs[0] + 32)
            { // 終点に向かって歩き
              direction = 1;
              keyAction = 1;
            }
            if (game.costs[0] + 8 <= mapCol && mapCol <= game.costs[0] + 32)
            {
              setAction(0);
            }
          }
        }
        // Step 3 pans left to clipWidth - 400. Step 4 pans back right until offsetX reaches savedX
        // - 128 or 0, clamping at 0.
        if (game.step == 3)
        {
          direction = 0;
          if (game.offsetX > DrawUtil.clipWidth - 400)
          {
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }

        if (game.step == 4)
        {
          if (game.offsetX < DrawUtil.savedX - 128 && game.offsetX < 0)
          {
            game.offsetX += 16;
            mapCol += 16;
            if (game.offsetX >= 0)
              game.offsetX = 0;
          }
        }
        // Step 10 (and step 27 of event 171) walks toward lower x until mapCol is at least 32 (or
        // 48) pixels left of costs[0].
        if (game.step == 10)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          direction = 1;
          keyAction = 1;
          if (game.costs[0] - 32 >= mapCol)
            setAction(0);
        }
        if (game.eventId == 171)
        {
          if (game.step == 27)
          {
            game.readLine();
            game.wrapText();
            actionId = 1;
            direction = 1;
            keyAction = 1;
            if (game.costs[0] - 48 >= mapCol)
              setAction(0);
          }
        }
      }
      // Event 117 step 0 snaps the view to savedX - 160 and places the character at map position
      // (160, 208), facing direction 0.
      if (game.eventId == 117 && game.state == 5 && game.eventFlag == 0 && game.mapId == 109 && game.step == 0)
      {
        game.offsetX = DrawUtil.savedX - 160;
        mapCol = game.offsetX + 160;
        stepY2 = game.offsetY + 208;
        bounds = stepY2;
        direction = 0;
      }
      // Event 119 pans left to clipWidth - 320 in step 0 and back to 0 in step 1.
      if (game.mapId == 125 && game.state == 5 && game.eventId == 119)
      {
        if (game.step == 0)
        {
          if (game.offsetX > DrawUtil.clipWidth - 320)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        if (game.step == 1)
        {
          if (game.offsetX < 0)
          {
            game.offsetX += 16;
            mapCol += 16;
            if (game.offsetX > 0)
              game.offsetX = 0;
          }
        }
      }
      // Event 120 on map 125 pans left to clipWidth - 400 in step 2, then walks toward higher x to
      // column 15 in step 3.
      if (game.mapId == 125 && game.state == 5 && game.eventId == 120)
      {
        if (game.step == 2)
        {
          if (game.offsetX > DrawUtil.clipWidth - 400)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        if (game.step == 3)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          direction = 0;
          keyAction = 2;
          if ((mapCol - game.offsetX) / 16 >= 15)
          {
            setAction(0);
          }
        }
      }
      if (game.mapId == 95 && game.state == 5 && game.eventId == 120)
      {
        if (game.step == 32)
        {
          direction = 1;
        }
      }
      // Events 128 and 129 have no state check. They walk toward higher x to column 8, then set
      // state 5 and start event 130 with a talk.
      if (game.mapId == 145 && game.eventId >= 128 && game.eventId <= 129)
      {
        game.eventFlag = 0;
        actionId = 1;
        direction = 0;
        keyAction = 2;
        if ((mapCol - game.offsetX) / 16 >= 8)
        {
          game.state = 5; // イベント実行
          setAction(0);
          game.eventId = 130;
          game.startEvent();
          game.beginTalk();
        }
      }
      // Steps 0 and 9 of event 130 pan left to clipWidth - 480; step 2 pans back to 0.
      if (game.mapId == 145 && game.state == 5 && game.eventFlag == 0 && game.eventId == 130)
      {
        if (game.step == 0 || game.step == 9)
        {
          if (game.offsetX > DrawUtil.clipWidth - 480)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        if (game.step == 2)
        {
          if (game.offsetX < 0)
          {
            game.offsetX += 16;
            mapCol += 16;
            if (game.offsetX > 0)
              game.offsetX = 0;
          }
        }
      }
      // Event 139 on map 150 walks toward higher x to column 11 at step 0. On map 169 at step 31
      // it pans left to clipWidth - 480.
      if (game.mapId == 150 && game.eventId == 139 && game.state == 5 && game.step == 0)
      {
        game.readLine();
        game.wrapText();
        game.eventFlag = 0;
        actionId = 1;
        direction = 0;
        keyAction = 2;
        if ((mapCol - game.offsetX) / 16 >= 11)
        {
          setAction(0);
        }
      }
      if (game.mapId == 169 && game.eventId == 139 && game.state == 5 && game.step == 31 && game.offsetX > DrawUtil.clipWidth - 480)
      {
        game.offsetX -= 16;
        mapCol -= 16;
      }
      if (game.mapId == 173 && game.eventId == 140 && game.state == 5)
      {
        if (game.step == 0)
        {
          game.readLine();
          game.wrapText();
          game.eventFlag = 0;
          actionId = 1;
          direction = 0;
          keyAction = 2;
          if ((mapCol - game.offsetX) / 16 >= 12)
          {
            setAction(0);
          }
        }
        // Step 7 walks up until the row (stepY2 - offsetY) / 16 is 11 or less. With offsetY -32,
        // stepY2 160 gives row 12 and continues, and stepY2 155 gives row 11 and stops.
        if (game.step == 7)
        {
          game.readLine();
          game.wrapText();
          game.eventFlag = 0;
          actionId = 1;
          direction = 0;
          keyAction = 0;
          if ((stepY2 - game.offsetY) / 16 <= 11)
          {
            setAction(0);
          }
        }
      }
      // Event 141 pans left to clipWidth - 512 in step 0 and back to 0 in step 3.
      if (game.mapId == 180 && game.state == 5 && game.eventId == 141)
      {
        if (game.step == 0)
        {
          if (game.offsetX > DrawUtil.clipWidth - 512)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
        if (game.step == 3)
        {
          if (game.offsetX < 0)
          { // 終点に向かって歩き
            game.offsetX += 16;
            mapCol += 16;
            if (game.offsetX > 0)
              game.offsetX = 0;
          }
        }
      }
      if (game.mapId == 180 && game.state == 5 && (game.eventId == 142 || game.eventId == 175))
      {
        if (game.step == 1)
        {
          game.readLine();
          game.wrapText();
          direction = 0;
          actionId = 1;
          if (stepY2 < game.counts[0] - 8)
            keyAction = 3;
          else if (stepY2 > game.counts[0] + 8)
            keyAction = 0;
          // Once stepY2 is within 8 of counts[0], events 142 and 175 walk toward higher x to
          // column 23 without consulting costs.
          if (game.counts[0] - 8 <= stepY2 && stepY2 <= game.counts[0] + 8)
          {
            direction = 0;
            keyAction = 2;
            if ((mapCol - game.offsetX) / 16 >= 23)
            {
              setAction(0);
            }
          }
        }
        if (game.step == 3)
        {
          int i2 = 0;
          int i3;
          // i3 is the pan target, savedX - mapWidth * 16 / 3 capped at 0. Multiplication happens
          // before division, so mapWidth 60 and savedX 100 give 100 - 320 = -220. The view then
          // scrolls right 16 per tick while below it.
          if (DrawUtil.savedX - game.mapWidth * 16 / 3 > 0)
            i3 = 0;
          else
            i3 = DrawUtil.savedX - game.mapWidth * 16 / 3;
          if (game.offsetX < i3)
          {
            game.offsetX += 16;
            mapCol += 16;
          }
        }
        // Step 6 pans left again to clipWidth - 512.
        if (game.step == 6)
        {
          if (game.offsetX > DrawUtil.clipWidth - 512)
          { // 終点に向かって歩き
            game.offsetX -= 16;
            mapCol -= 16;
          }
        }
      }
      // Event 156 has no state check: it walks toward higher x to column 18, then starts event
      // 157. The evobj/node image is loaded after beginTalk.
      if (game.mapId == 198 && game.eventId == 156)
      {
        game.eventFlag = 0;
        actionId = 1;
        direction = 0;
        keyAction = 2;
        if ((mapCol - game.offsetX) / 16 >= 18)
        {
          game.state = 5; // イベント実行
          setAction(0);
          game.eventFlag = 0;
          game.eventId = 157;
          game.startEvent();
          game.beginTalk();
          game.eventItemImage = game.loadImage("evobj/node");
        }
      }
      else if (game.mapId == 198 && (game.eventId == 159 || game.eventId == 178 || game.eventId == 179) && game.state == 5)
      {
        if (game.step == 4)
        {
          game.readLine();
          game.wrapText();
          actionId = 1;
          keyAction = 2;
          if ((mapCol - game.offsetX) / 16 >= 20)
          {
            setAction(0);
          }
        }
        // Both special-action triggers bump step at once, so action 23 or 18 is started on one
        // tick only.
        if (game.eventId == 178 && game.step == 17)
        {
          actionId = 23;
          setAction(23);
          game.step++;
        }
        if ((game.eventId == 159 || game.eventId == 179) && game.step == 19)
        {
          actionId = 18;
          setAction(18);
          game.step++;
        }
      }
    }
    // Each animated case advances actionFrame only when phase is non-zero. It checks its frame
    // limit, and past the limit returns to action 0 (or chains a combo); otherwise it draws the
    // current frame.
    switch (actionId)
    {
      // Idle loop of 16 frames. Frames 0–3 use shape 12 (or 32), 4–7 and 12–15 shape 13 (33), and
      // 8–11 shape 14 (34), giving a 12, 13, 14, 13 cycle. For example, frame 9 selects shape 14
      // and sprite column 4.
      case 0:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 15)
          actionFrame = 0;
        if (mode == 0)
        {
          if (actionFrame <= 3)
            loadShape(12);
          else if ((actionFrame > 3 && actionFrame <= 7) || (actionFrame > 11 && actionFrame <= 15))
            loadShape(13);
          else
            loadShape(14);
          setPieceShape(11);
        }
        else
        {
          if (actionFrame <= 3)
            loadShape(32);
          else if ((actionFrame > 3 && actionFrame <= 7) || (actionFrame > 11 && actionFrame <= 15))
            loadShape(33);
          else
            loadShape(34);
          setPieceShape(2);
        }
        setDropPosition(0, 0);
        if (actionFrame <= 3)
        {
          if (mode == 0)
            placeSprite(1, 0, 0);
          else if (mode == 1)
            placeSprite(2, 0, 1);
          else
            placeSprite(3, 0, 1);
          // Item kinds 1/4/7, 2/5/8 and 3/6/9 share hitbox values (kinds that agree modulo 3). Any
          // other kind, or no active slot, leaves computeHitbox uncalled.
          if (game.activeSlots[0] != -1)
            if (game.items[game.activeSlots[0]].kind == 1 || game.items[game.activeSlots[0]].kind == 4 || game.items[game.activeSlots[0]].kind == 7)
              computeHitbox(4, 6, 2, 0);
            else if (game.items[game.activeSlots[0]].kind == 2 || game.items[game.activeSlots[0]].kind == 5 || game.items[game.activeSlots[0]].kind == 8)
              computeHitbox(0, 0, 0, 0);
            else if (game.items[game.activeSlots[0]].kind == 3 || game.items[game.activeSlots[0]].kind == 6 || game.items[game.activeSlots[0]].kind == 9)
              computeHitbox(2, 3, 1, 0);
        }
        else if ((actionFrame > 3 && actionFrame <= 7) || (actionFrame > 11 && actionFrame <= 15))
        {
          if (mode == 0)
            placeSprite(1, 2, 0);
          else if (mode == 1)
            placeSprite(2, 2, 1);
          else
            placeSprite(3, 2, 1);
          if (game.activeSlots[0] != -1)
            if (game.items[game.activeSlots[0]].kind == 1 || game.items[game.activeSlots[0]].kind == 4 || game.items[game.activeSlots[0]].kind == 7)
              computeHitbox(4, 7, 2, 2);
            else if (game.items[game.activeSlots[0]].kind == 2 || game.items[game.activeSlots[0]].kind == 5 || game.items[game.activeSlots[0]].kind == 8)
              computeHitbox(0, 1, 0, 2);
            else if (game.items[game.activeSlots[0]].kind == 3 || game.items[game.activeSlots[0]].kind == 6 || game.items[game.activeSlots[0]].kind == 9)
              computeHitbox(2, 4, 1, 2);
        }
        else
        {
          if (mode == 0)
            placeSprite(1, 4, 0);
          else if (mode == 1)
            placeSprite(2, 4, 1);
          else
            placeSprite(3, 4, 1);
          if (game.activeSlots[0] != -1)
            if (game.items[game.activeSlots[0]].kind == 1 || game.items[game.activeSlots[0]].kind == 4 || game.items[game.activeSlots[0]].kind == 7)
              computeHitbox(4, 8, 2, 4);
            else if (game.items[game.activeSlots[0]].kind == 2 || game.items[game.activeSlots[0]].kind == 5 || game.items[game.activeSlots[0]].kind == 8)
              computeHitbox(0, 2, 0, 4);
            else if (game.items[game.activeSlots[0]].kind == 3 || game.items[game.activeSlots[0]].kind == 6 || game.items[game.activeSlots[0]].kind == 9)
              computeHitbox(2, 5, 1, 4);
        }
        if (playerImage != null)
          releaseSkillImage();
        // The head image is loaded here only outside state 5 and only when none is held.
        if (headSprite == null && game.state != 5)
          if (mode == 0)
            headSprite = game.loadImage("player/e1");
          else if (mode == 1)
            headSprite = game.loadImage("player/e2");
          else
            headSprite = game.loadImage("player/e3");
        break;
      // Eight-frame walk. Frames 0 and 7 use shape 1 with sprite column 2, and frames 1–6 map
      // through (f - 1) / 2 to shapes 0, 0, 1, 1, 2, 2. In mode 0 the piece shape adds 11.
      case 1:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 7)
          actionFrame = 0;
        if (actionFrame == 0 || actionFrame == 7)
        {
          loadShape(1);
          if (mode == 0)
            setPieceShape(12);
          else
            setPieceShape(1);
        }
        else
        {
          loadShape((actionFrame - 1) / 2);
          if (mode == 0)
            setPieceShape(11 + (actionFrame - 1) / 2);
          else
            setPieceShape((actionFrame - 1) / 2);
        }
        switch (keyAction)
        {
          case 0:
            // Switching vertical direction restarts tickCounter, so with options[3] > 0 the first
            // three ticks after a change only count up and do not move.
            if (instantMode != 0)
            {
              instantMode = 0;
              if (game.options[3] > 0)
                tickCounter = 0;
              else
                tickCounter = 3;
            }
            if (tickCounter < 3)
            {
              tickCounter++;
            }
            else if (game.checkTile(0, mapCol, stepY2 - rewardCounts[0]) > 0)
            {
              // While the view can still scroll up (offsetY + 5 stays negative), the world moves
              // down instead of the character. Example: offsetY -3 gives 2, so the character
              // itself moves. Because of this test offsetY never becomes positive here.
              if (game.offsetY + rewardCounts[0] < 0 && stepY2 < DrawUtil.clipHeight - 60)
              {
                game.offsetY += rewardCounts[0];
                // Every live unit (stepCount != -1), its active parts and the four effect entries
                // shift by the same amount, so they stay aligned with the scrolled map.
                for (int i2 = 0; i2 < 10; i2++)
                  if (UnitTable.units[i2].stepCount != -1)
                  {
                    UnitTable.units[i2].posY += rewardCounts[0];
                    UnitTable.units[i2].bounds += rewardCounts[0];
                    for (int i4 = 0; i4 < 5; i4++)
                      if (game.gameData.partActive[i2][i4])
                        game.gameData.partY[i2][i4] += rewardCounts[0];
                  }
                for (int i3 = 0; i3 < 4; i3++) {
                  game.gameData.effects[i3].timer += rewardCounts[0];
                  game.gameData.ranges[i3] += rewardCounts[0];
                }
              }
              else
              {
                stepY2 -= rewardCounts[0];
                if (stepY2 < 0)
                  stepY2 = 0;
              }
            }
            break;

          case 1:
            // Leftward step: probes the tile 8 pixels to the left. When the view can scroll
            // (offsetX + 8 < 0) and mapCol is left of savedX, the world shifts right instead of
            // the character; otherwise mapCol decreases, clamped at 0.
            if (game.checkTile(0, mapCol - bonusValues[0], stepY2) > 0)
            {
              if (game.offsetX + bonusValues[0] < 0 && mapCol < DrawUtil.savedX)
              {
                game.offsetX += bonusValues[0];
                // Horizontal scrolling moves unit colorIndex, part x, effect flags and slotX, the
                // x counterparts of the fields the vertical case moves.
                for (int j2 = 0; j2 < 10; j2++)
                  if (UnitTable.units[j2].stepCount != -1)
                  {
                    UnitTable.units[j2].colorIndex += bonusValues[0];
                    for (int j4 = 0; j4 < 5; j4++)
                      if (game.gameData.partActive[j2][j4])
                        game.gameData.partX[j2][j4] += bonusValues[0];
                  }

                for (int j3 = 0; j3 < 4; j3++) {
                  game.gameData.effects[j3].flags += bonusValues[0];
                  game.gameData.slotX[j3] += bonusValues[0];
                }
              }
              else
              {
                mapCol -= bonusValues[0];
                if (mapCol < 0)
                  mapCol = 0;
              }
            }
            break;

          case 2:
            if (game.checkTile(0, mapCol + bonusValues[0], stepY2) > 0)
            {
              // The right limit is clipWidth - mapWidth * 16. With clipWidth 240 and mapWidth 40
              // the view stops at -400, after which mapCol itself moves right, clamped at
              // clipWidth. Scrolling happens only while mapCol is right of savedX.
              if (game.offsetX - bonusValues[0] > DrawUtil.clipWidth - game.mapWidth * 16 && DrawUtil.savedX < mapCol)
              {
                game.offsetX -= bonusValues[0];
                for (int k2 = 0; k2 < 10; k2++)
                  if (UnitTable.units[k2].stepCount != -1)
                  {
                    UnitTable.units[k2].colorIndex -= bonusValues[0];
                    for (int k4 = 0; k4 < 5; k4++)
                      if (game.gameData.partActive[k2][k4])
                        game.gameData.partX[k2][k4] -= bonusValues[0];
                  }
                for (int k3 = 0; k3 < 4; k3++) {
                  game.gameData.effects[k3].flags -= bonusValues[0];
                  game.gameData.slotX[k3] -= bonusValues[0];
                }
              }
              else
              {
                mapCol += bonusValues[0];
                if (mapCol > DrawUtil.clipWidth)
                  mapCol = DrawUtil.clipWidth;
              }
            }
            break;

          case 3:
            if (instantMode != 1)
            {
              instantMode = 1;
              if (game.options[3] > 0)
                tickCounter = 0;
              else
                tickCounter = 3;
            }
            if (tickCounter < 3)
            {
              tickCounter++;
            }
            else if (game.checkTile(0, mapCol, stepY2 + rewardCounts[0]) > 0)
            {
              // Downward scrolling stops at clipHeight - mapHeight * 16 - 40 and needs stepY2
              // above 20. Otherwise stepY2 grows, clamped at clipHeight.
              if (game.offsetY - rewardCounts[0] > DrawUtil.clipHeight - game.mapHeight * 16 - 40 && 20 < stepY2)
              {
                game.offsetY -= rewardCounts[0];
                for (int l2 = 0; l2 < 10; l2++)
                  if (UnitTable.units[l2].stepCount != -1)
                  {
                    UnitTable.units[l2].posY -= rewardCounts[0];
                    UnitTable.units[l2].bounds -= rewardCounts[0];
                    for (int l4 = 0; l4 < 5; l4++)
                      if (game.gameData.partActive[l2][l4])
                        game.gameData.partY[l2][l4] -= rewardCounts[0];
                  }

                for (int l3 = 0; l3 < 4; l3++) {
                  game.gameData.effects[l3].timer -= rewardCounts[0];
                  game.gameData.ranges[l3] -= rewardCounts[0];
                }
              }
              else
              {
                stepY2 += rewardCounts[0];
                if (stepY2 > DrawUtil.clipHeight)
                  stepY2 = DrawUtil.clipHeight;
              }
            }
            break;

          default:
            break;
        }
        // bounds follows stepY2 after every walking tick, so later actions that probe at bounds
        // use the current ground y.
        bounds = stepY2;
        // The sprite column mirrors the shape choice: frames 0 and 7 use 2, and frames 1–6 give (f
        // - 1) / 2 * 2, that is 0, 0, 2, 2, 4, 4.
        if (actionFrame == 0 || actionFrame == 7)
          placeSprite(0, 2, 0);
        else
          placeSprite(0, (actionFrame - 1) / 2 * 2, 0);
        this.active = false;
        break;

      // Light hit reaction of six frames (0–5) that pushes the character against its facing: 3
      // pixels on frame 0, 2 on frame 1 and 1 on frames 2–4, up to 8 in all. Each step needs
      // checkTile to return exactly 1, stricter than walking's positive test.
      case 2:
        if (phase != 0)
          actionFrame++;
        // On finishing, buffTime, buffTimeMax, curExp and debuffTimeMax are all zeroed before
        // returning to idle.
        if (actionFrame > 5)
        {
          game.buffTime = 0;
          game.buffTimeMax = game.buffTime;
          game.curExp = 0;
          game.debuffTimeMax = game.curExp;
          setAction(0);
          if (headSprite != null)
            game.releaseImage(headSprite);
        }
        else
        {
          loadShape(6);
          setPieceShape(-1);
          if (direction == 0)
          {
            if (actionFrame == 0)
            {
              if (game.checkTile(0, mapCol - 3, bounds) == 1)
              {
                mapCol -= 3;
                if (mapCol < 0)
                  mapCol = 0;
              }
            }
            else if (actionFrame == 1)
            {
              if (game.checkTile(0, mapCol - 2, bounds) == 1)
              {
                mapCol -= 2;
                if (mapCol < 0)
                  mapCol = 0;
              }
            }
            else if (actionFrame <= 4 && game.checkTile(0, mapCol - 1, bounds) == 1)
            {
              mapCol--;
              if (mapCol < 0)
                mapCol = 0;
            }
          }
          else if (actionFrame == 0)
          {
            if (game.checkTile(0, mapCol + 3, bounds) == 1)
            {
              mapCol += 3;
              if (mapCol > DrawUtil.clipWidth)
                mapCol = DrawUtil.clipWidth;
            }
          }
          else if (actionFrame == 1)
          {
            if (game.checkTile(0, mapCol + 2, bounds) == 1)
            {
              mapCol += 2;
              if (mapCol > DrawUtil.clipWidth)
                mapCol = DrawUtil.clipWidth;
            }
          }
          else if (actionFrame <= 4 && game.checkTile(0, mapCol + 1, bounds) == 1)
          {
            mapCol++;
            if (mapCol > DrawUtil.clipWidth)
              mapCol = DrawUtil.clipWidth;
          }
          if (playerImage != null)
            releaseSkillImage();
          if (headSprite == null)
            if (mode == 0)
              headSprite = game.loadImage("player/e1");
            else if (mode == 1)
              headSprite = game.loadImage("player/e2");
            else
              headSprite = game.loadImage("player/e3");
          chargeCount = 0;
          this.active = false;
          if (actionFrame == 0) {
            game.playTrack(game.lightHitFrame, false);
          }
        }
        break;

      // Heavy hit reaction of nine frames: 3 pixels back per frame on frames 0–7 (up to 24) and a
      // vertical hop of -13, -6, -1, +2, +8, +10, -2, +2, which sums to 0. At the end stepY2 is
      // restored from bounds anyway.
      case 3:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 8)
        {
          game.buffTime = 0;
          game.buffTimeMax = game.buffTime;
          game.curExp = 0;
          game.debuffTimeMax = game.curExp;
          // With health at zero or below, the battle is finished, state becomes 12, and the switch
          // is left before setAction(0), so actionId stays 3.
          if (health <= 0)
          {
            game.finishBattle();
            game.cursorX = 0;
            game.state = 12;
            break;
          }
          setAction(0);
          if (headSprite != null)
            game.releaseImage(headSprite);
          stepY2 = bounds;
        }
        else
        {
          loadShape(7);
          setPieceShape(-1);
          if (actionFrame < 8)
            if (direction == 0)
            {
              if (game.checkTile(0, mapCol - 3, bounds) == 1)
              {
                mapCol -= 3;
                if (mapCol < 0)
                  mapCol = 0;
              }
            }
            else if (game.checkTile(0, mapCol + 3, bounds) == 1)
            {
              mapCol += 3;
              if (mapCol > DrawUtil.clipWidth)
                mapCol = DrawUtil.clipWidth;
            }
          if (actionFrame == 0)
            stepY2 -= 13;
          else if (actionFrame == 1)
            stepY2 -= 6;
          else if (actionFrame == 2)
            stepY2--;
          else if (actionFrame == 3)
            stepY2 += 2;
          else if (actionFrame == 4)
            stepY2 += 8;
          else if (actionFrame == 5)
            stepY2 += 10;
          else if (actionFrame == 6)
            stepY2 -= 2;
          else if (actionFrame == 7)
            stepY2 += 2;
          if (playerImage != null)
            releaseSkillImage();
          if (headSprite == null)
            if (mode == 0)
              headSprite = game.loadImage("player/e1");
            else if (mode == 1)
              headSprite = game.loadImage("player/e2");
            else
              headSprite = game.loadImage("player/e3");
          chargeCount = 0;
          this.active = false;
          if (actionFrame == 0) {
            game.playTrack(game.heavyHitTrack, false);
          }
        }
        break;

      // Has no frame limit and does not advance actionFrame, so it lasts until something else
      // changes actionId. While attackCounter is positive, the character slides 1 pixel per tick
      // against its facing when the tile there returns 1.
      case 4:
        if (mode == 0)
        {
          loadShape(22);
          setPieceShape(0);
        }
        else
        {
          loadShape(45);
          if (mode == 1)
            setPieceShape(13);
          else
            setPieceShape(8);
        }
        setDropPosition(0, 22);
        if (mode == 0)
          placeSprite(1, 20, 0);
        else if (mode == 1)
          placeSprite(2, 26, 0);
        else if (mode == 2)
          placeSprite(3, 26, 0);
        if (attackCounter > 0)
        {
          if (direction == 0)
          {
            if (game.checkTile(0, mapCol - 1, stepY2) == 1)
              mapCol--;
          }
          else if (game.checkTile(0, mapCol + 1, stepY2) == 1)
            mapCol++;
          attackCounter--;
        }
        break;

      // The body pose is fixed and the piece in slot 3 alternates on the parity of phase. The
      // action returns to idle as soon as the tile 12 pixels ahead in the facing direction is not
      // positive.
      case 5:
        if (phase != 0)
          actionFrame++;
        loadShape(3);
        if (mode == 0)
          setPieceShape(13);
        else
          setPieceShape(2);
        setFrameIndex(0, 1);
        placeSprite(0, 6, 0);
        if (mode == 1)
          placeSprite(0, 6, 1);
        setFrameParts(2, 38, 0, 0, 0, 0, 0);
        if (phase % 2 == 0)
          setFrameParts(3, 38, 2, 1, 1, 2, 0);
        else
          setFrameParts(3, 38, 4, 2, 1, 4, 0);
        this.active = false;
        if ((direction == 0 && game.checkTile(0, mapCol + bonusValues[1], bounds) <= 0) || (direction == 1 && game.checkTile(0, mapCol - bonusValues[1], bounds) <= 0))
        {
          setAction(0);
        }
        break;

      case 6:
        if (phase != 0)
          actionFrame++;
        // Frame limits come from attackFrames at (actionId - 6) * 3 + mode, three entries per
        // action. Action 6 in mode 1 reads entry 1 and action 9 in mode 2 entry 11.
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          // Past the limit, a matchCombo result of -1 ends the chain. Any other result runs
          // advanceState again right away and returns, so this outer call skips the phase,
          // idleCount and finishUpdate tail, which the inner call performs.
          if (game.matchCombo() == -1)
          {
            setAction(0);
            clearKeyQueue();
            attackMode = -1;
          }
          else
          {
            advanceState();
            return;
          }
        }
        else
        {
          if (mode == 0)
          {
            if (actionFrame == 0)
            {
              loadShape(15);
              setPieceShape(1);
              setFrameIndex(1, actionFrame);
              placeSprite(1, 6, 0);
              setDropPosition(0, 2);
            }
            else if (1 <= actionFrame && actionFrame <= 2)
            {
              loadShape(16);
              setPieceShape(2);
              setFrameIndex(1, actionFrame);
              placeSprite(1, 8, 0);
              setDropPosition(2, 4);
            }
            else
            {
              loadShape(17);
              setPieceShape(3);
              setFrameIndex(1, actionFrame);
              placeSprite(1, 10, 0);
              setDropPosition(2, 6);
            }
            // Slot 0 carries the hit piece only on frames 1–3 in mode 0. Every other frame hides
            // it, so a frame without a branch always clears the piece.
            if (actionFrame == 1)
              setFrameParts(0, 1, 0, 0, 0, 0, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 1, 2, 1, 0, 2, 0);
            else if (actionFrame == 3)
              setFrameParts(0, 1, 4, 2, 0, 4, 0);
            else
              enabled[0] = false;
            attackMode = 0;
            attackPhase = 6;
          }
          else if (mode == 1)
          {
            if (actionFrame < 2)
            {
              loadShape(35);
              setPieceShape(3);
              setFrameIndex(2, actionFrame);
              placeSprite(2, 6, 0);
            }
            else
            {
              loadShape(36);
              setPieceShape(4);
              setFrameIndex(2, actionFrame);
              placeSprite(2, 8, 0);
            }
            if (actionFrame == 2)
              setFrameParts(0, 2, 0, 0, 0, 0, 0);
            else if (actionFrame == 3)
              setFrameParts(0, 2, 2, 1, 0, 2, 0);
            else if (actionFrame == 4)
              setFrameParts(0, 2, 4, 2, 0, 4, 0);
            else if (actionFrame == 5)
              setFrameParts(0, 2, 6, 3, 1, 6, 0);
            else
              enabled[0] = false;
            attackMode = 0;
          }
          else if (mode == 2)
          {
            if (actionFrame == 0)
            {
              loadShape(35);
              setPieceShape(3);
              setFrameIndex(3, actionFrame);
              placeSprite(3, 6, 0);
            }
            else
            {
              loadShape(36);
              setPieceShape(4);
              setFrameIndex(3, actionFrame);
              placeSprite(3, 8, 0);
            }
            if (actionFrame == 1)
              setFrameParts(0, 3, 0, 0, 0, 0, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 3, 2, 1, 0, 2, 0);
            else if (actionFrame == 3)
              setFrameParts(0, 3, 4, 2, 0, 4, 0);
            else
              enabled[0] = false;
            attackMode = 0;
          }
          if (playerImage != null)
            releaseSkillImage();
          if (mode == 0)
            headSprite = game.loadImage("player/e1");
          else if (mode == 1)
            headSprite = game.loadImage("player/e2");
          else
            headSprite = game.loadImage("player/e3");
        }
        break;

      case 7:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          if (game.matchCombo() == -1)
          {
            setAction(0);
            clearKeyQueue();
            attackMode = -1;
          }
          else
          {
            advanceState();
            return;
          }
        }
        else
        {
          if (mode == 0)
          {
            if (actionFrame < 3)
            {
              loadShape(18);
              setPieceShape(4);
            }
            else
            {
              loadShape(19);
              setPieceShape(5);
            }
          }
          else
          {
            loadShape(37);
            if (mode == 1)
              setPieceShape(5);
            else
              setPieceShape(3);
          }
          if (mode == 0)
          {
            // Frame indices continue from the previous attack of the chain: action 7 adds 5, 8
            // adds 9 and 9 adds 13 in mode 0. Action 7 frame 2, for example, uses index 7.
            setFrameIndex(1, actionFrame + 5);
            if (actionFrame < 3)
            {
              placeSprite(1, 12, 0);
              setDropPosition(0, 8);
            }
            else
            {
              placeSprite(1, 14, 0);
              setDropPosition(0, 10);
            }
            if (actionFrame == 0)
              setFrameParts(0, 1, 6, 3, 1, 6, 0);
            else if (actionFrame == 1)
              setFrameParts(0, 1, 8, 4, 1, 8, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 1, 10, 5, 1, 10, 0);
            else
              enabled[0] = false;
            attackMode = 0;
            attackPhase = 3;
          }
          else if (mode == 1)
          {
            // Mode 1 and mode 2 use piece slot 4 instead of 0 for this attack, and attackMode is
            // set to 4 to match.
            setFrameIndex(2, actionFrame + 7);
            placeSprite(2, 10, 0);
            if (actionFrame < 2)
              setFrameParts(4, 2, 8, 4, 1, 8, 0);
            else if (actionFrame == 2)
              setFrameParts(4, 2, 10, 5, 1, 10, 0);
            else if (actionFrame == 3)
              setFrameParts(4, 2, 12, 6, 1, 12, 0);
            else
              enabled[4] = false;
            attackMode = 4;
          }
          else if (mode == 2)
          {
            setFrameIndex(3, actionFrame + 5);
            placeSprite(3, 10, 1);
            if (actionFrame == 0)
              setFrameParts(4, 3, 6, 3, 1, 6, 0);
            else if (actionFrame == 1)
              setFrameParts(4, 3, 8, 4, 1, 8, 0);
            else if (actionFrame == 2)
              setFrameParts(4, 3, 10, 5, 1, 10, 0);
            else
              enabled[4] = false;
            attackMode = 4;
          }
          if (playerImage != null)
            releaseSkillImage();
          if (headSprite == null)
            if (mode == 0)
              headSprite = game.loadImage("player/e1");
            else if (mode == 1)
              headSprite = game.loadImage("player/e2");
            else
              headSprite = game.loadImage("player/e3");
        }
        break;

      case 8:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          if (game.matchCombo() == -1)
          {
            setAction(0);
            clearKeyQueue();
            attackMode = -1;
          }
          else
          {
            advanceState();
            return;
          }
        }
        else
        {
          if (mode == 0)
          {
            loadShape(20);
            setPieceShape(6);
            setFrameIndex(1, actionFrame + 9);
            placeSprite(1, 16, 0);
            setDropPosition(3, 12);
            if (actionFrame == 0)
              setFrameParts(0, 1, 12, 6, 2, 12, 0);
            else if (actionFrame == 1)
              setFrameParts(0, 1, 14, 7, 2, 14, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 1, 16, 8, 2, 16, 0);
            else
              enabled[0] = false;
            attackMode = 0;
            attackPhase = 2;
          }
          else if (mode == 1)
          {
            if (actionFrame < 2)
            {
              loadShape(38);
              setPieceShape(6);
              setFrameIndex(2, actionFrame + 12);
              placeSprite(2, 12, 0);
            }
            else
            {
              loadShape(39);
              setPieceShape(7);
              setFrameIndex(2, actionFrame + 12);
              placeSprite(2, 14, 0);
            }
            if (actionFrame == 2)
              setFrameParts(0, 2, 14, 7, 2, 14, 0);
            else if (actionFrame == 3)
              setFrameParts(0, 2, 16, 8, 2, 16, 0);
            else if (actionFrame == 4)
              setFrameParts(0, 2, 16, 8, 2, 18, 0);
            else if (actionFrame == 5)
              setFrameParts(0, 2, 16, 8, 2, 20, 0);
            else
              enabled[0] = false;
            attackMode = 0;
          }
          else if (mode == 2)
          {
            if (actionFrame == 0)
            {
              loadShape(48);
              setPieceShape(3);
              setFrameIndex(3, actionFrame + 9);
              placeSprite(3, 12, 0);
            }
            else
            {
              loadShape(47);
              setPieceShape(5);
              setFrameIndex(3, actionFrame + 9);
              placeSprite(3, 14, 0);
            }
            if (actionFrame == 1)
              setFrameParts(0, 3, 18, 9, 2, 12, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 3, 20, 10, 2, 14, 0);
            else if (actionFrame == 3)
              setFrameParts(0, 3, 22, 11, 2, 16, 0);
            else
              enabled[0] = false;
            attackMode = 0;
          }
          if (playerImage != null)
            releaseSkillImage();
          if (headSprite == null)
            if (mode == 0)
              headSprite = game.loadImage("player/e1");
            else if (mode == 1)
              headSprite = game.loadImage("player/e2");
            else
              headSprite = game.loadImage("player/e3");
        }
        break;

      case 9:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          // Restores the player/e2 head swapped out at frame 0 of mode 1 before idling.
          if (mode == 1)
          {
            game.releaseImage(headSprite);
            headSprite = game.loadImage("player/e2");
          }
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          if (mode == 0)
          {
            loadShape(21);
            setPieceShape(7);
            setFrameIndex(1, actionFrame + 13);
            placeSprite(1, 18, 0);
            setDropPosition(4, 14);
            if (actionFrame == 0)
              setFrameParts(0, 1, 18, 9, 3, 18, 0);
            else if (actionFrame == 1)
              setFrameParts(0, 1, 20, 10, 3, 20, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 1, 22, 11, 3, 22, 0);
            else
              enabled[0] = false;
            attackMode = 0;
            attackPhase = 3;
          }
          else if (mode == 1)
          {
            if (actionFrame < 2)
            {
              // At frame 0 of mode 1, the held head image is released and replaced by player/e5
              // for the rest of this attack.
              if (actionFrame == 0)
              {
                game.releaseImage(headSprite);
                headSprite = game.loadImage("player/e5");
              }
              loadShape(40);
              setPieceShape(8);
              setFrameIndex(2, actionFrame + 18);
              placeSprite(2, 16, 0);
            }
            else if (2 <= actionFrame && actionFrame <= 4)
            {
              // Frames 2–4 step through shapes 41–43, piece shapes 9–11 and sprite columns 18, 20
              // and 22, all derived from actionFrame - 1.
              loadShape(40 + (actionFrame - 1));
              setPieceShape(8 + (actionFrame - 1));
              setFrameIndex(2, actionFrame + 18);
              placeSprite(2, 16 + (actionFrame - 1) * 2, 0);
            }
            else
            {
              loadShape(44);
              setPieceShape(12);
              setFrameIndex(2, actionFrame + 18);
              placeSprite(2, 24, 0);
            }
            if (actionFrame == 2)
              setFrameParts(0, 2, 18, 9, 3, 22, 0);
            else if (actionFrame == 3)
              setFrameParts(0, 2, 20, 10, 3, 24, 0);
            else if (actionFrame == 4)
              setFrameParts(0, 2, 22, 11, 4, 26, 0);
            else if (actionFrame == 5)
            {
              // Frames 5 and 6 add two more pieces in slots 1 and 2; the last argument 2 on frame
              // 6 differs from the preceding frames.
              setFrameParts(0, 2, 24, 12, 4, 28, 0);
              setFrameParts(1, 0, 12, 6, 1, 60, 0);
              setFrameParts(2, 0, 14, 7, 1, 62, 0);
            }
            else if (actionFrame == 6)
            {
              setFrameParts(0, 2, 26, 13, 5, 30, 2);
              setFrameParts(1, 0, 16, 8, 1, 64, 0);
              setFrameParts(2, 0, 18, 9, 1, 66, 0);
            }
            else
            {
              enabled[0] = false;
            }
            attackMode = 0;
          }
          else if (mode == 2)
          {
            if (0 <= actionFrame && actionFrame <= 2)
            {
              // Frames 0–2 of mode 2 use shapes 23–25 and sprite columns 16, 18 and 20.
              loadShape(actionFrame + 23);
              setPieceShape(3);
              setFrameIndex(3, actionFrame + 13);
              placeSprite(3, 16 + actionFrame * 2, 0);
            }
            else if (actionFrame == 3 || actionFrame == 4)
            {
              loadShape(46);
              setPieceShape(6);
              setFrameIndex(3, actionFrame + 13);
              placeSprite(3, 22, 0);
            }
            else
            {
              loadShape(27);
              setPieceShape(7);
              setFrameIndex(3, actionFrame + 13);
              placeSprite(3, 24, 0);
            }
            if (actionFrame == 5)
              setFrameParts(0, 3, 12, 6, 1, 18, 0);
            else if (actionFrame == 6)
              setFrameParts(0, 3, 12, 6, 1, 18, 0);
            else if (actionFrame == 7)
            {
              setFrameParts(0, 3, 14, 7, 1, 20, 0);
              setFrameParts(1, 0, 12, 6, 1, 68, 0);
            }
            else if (actionFrame == 8)
            {
              setFrameParts(0, 3, 16, 8, 1, 22, 0);
              setFrameParts(1, 0, 16, 8, 1, 70, 0);
            }
            else
            {
              enabled[0] = false;
              enabled[1] = false;
            }
            attackMode = 0;
          }
          if (playerImage != null)
            releaseSkillImage();
          if (headSprite == null)
            if (mode == 0)
              headSprite = game.loadImage("player/e1");
            else if (mode == 1)
              headSprite = game.loadImage("player/e2");
            else
              headSprite = game.loadImage("player/e3");
        }
        break;

      // Unlike actions 6–8, this one never checks matchCombo and always returns to idle after its
      // last frame.
      case 10:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
        }
        else if (mode == 0)
        {
          if (actionFrame == 0)
          {
            // Frame 0 reloads the head for the current mode, releasing the old one first, so the
            // correct image is held whatever the previous action left.
            if (headSprite != null)
              game.releaseImage(headSprite);
            headSprite = game.loadImage("player/e1");
            loadShape(15);
            setPieceShape(1);
            setFrameIndex(0, 2);
            placeSprite(1, 6, 0);
            setDropPosition(0, 2);
          }
          else if (1 <= actionFrame && actionFrame <= 2)
          {
            loadShape(16);
            setPieceShape(2);
            setFrameIndex(0, 2);
            placeSprite(1, 8, 0);
            setDropPosition(2, 4);
          }
          else
          {
            loadShape(17);
            setPieceShape(3);
            setFrameIndex(0, 2);
            placeSprite(1, 10, 0);
            setDropPosition(2, 6);
          }
          if (actionFrame == 1)
            setFrameParts(0, 1, 0, 0, 0, 0, 0);
          else if (actionFrame == 2)
            setFrameParts(0, 1, 2, 1, 0, 2, 0);
          else if (actionFrame == 3)
            setFrameParts(0, 1, 4, 2, 0, 4, 0);
          else
            enabled[0] = false;
          attackMode = 0;
          attackPhase = 6;
        }
        else if (mode == 1)
        {
          if (actionFrame == 0)
          {
            if (headSprite != null)
              game.releaseImage(headSprite);
            headSprite = game.loadImage("player/e2");
            loadShape(35);
            setPieceShape(3);
            setFrameIndex(0, 2);
            placeSprite(2, 6, 0);
          }
          else
          {
            loadShape(36);
            setPieceShape(4);
            setFrameIndex(0, 2);
            placeSprite(2, 8, 0);
          }
          if (actionFrame == 1)
            setFrameParts(0, 2, 0, 0, 0, 0, 0);
          else if (actionFrame == 2)
            setFrameParts(0, 2, 2, 1, 0, 2, 0);
          else if (actionFrame == 3)
            setFrameParts(0, 2, 4, 2, 0, 4, 0);
          else if (actionFrame == 4)
            setFrameParts(0, 2, 6, 3, 1, 6, 0);
          else
            enabled[0] = false;
          attackMode = 0;
        }
        else if (mode == 2)
        {
          if (actionFrame == 0)
          {
            if (headSprite != null)
              game.releaseImage(headSprite);
            headSprite = game.loadImage("player/e3");
            loadShape(35);
            setPieceShape(3);
            setFrameIndex(0, 2);
            placeSprite(3, 6, 0);
          }
          else
          {
            loadShape(36);
            setPieceShape(4);
            setFrameIndex(0, 2);
            placeSprite(3, 8, 0);
          }
          if (actionFrame == 1)
            setFrameParts(0, 3, 0, 0, 0, 0, 0);
          else if (actionFrame == 2)
            setFrameParts(0, 3, 2, 1, 0, 2, 0);
          else if (actionFrame == 3)
            setFrameParts(0, 3, 4, 2, 0, 4, 0);
          else
            enabled[0] = false;
          attackMode = 0;
        }
        break;

      // The body shape follows frame ranges shared by all modes (23, 24, 25, then 26 or 46, then
      // 27), while piece shape and sprite column are chosen per mode below.
      case 11:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          if (actionFrame == 0)
            loadShape(23);
          else if (actionFrame == 1)
            loadShape(24);
          else if (actionFrame == 2)
            loadShape(25);
          else if (3 <= actionFrame && actionFrame < 6)
          {
            if (mode == 0)
              loadShape(26);
            else
              loadShape(46);
          }
          else
          {
            loadShape(27);
          }
          if (mode == 0)
          {
            if (actionFrame <= 5)
              setPieceShape(1);
            else
              setPieceShape(5);
            if (actionFrame == 0)
            {
              setFrameIndex(1, actionFrame + 17);
              placeSprite(1, 22, 0);
              setDropPosition(0, 16);
            }
            else if (actionFrame == 1)
            {
              setFrameIndex(1, actionFrame + 17);
              placeSprite(1, 24, 0);
              setDropPosition(0, 18);
            }
            else if (actionFrame == 2)
            {
              setFrameIndex(1, actionFrame + 17);
              placeSprite(1, 26, 0);
              this.active = false;
            }
            else if (3 <= actionFrame && actionFrame <= 5)
            {
              setFrameIndex(1, actionFrame + 17);
              placeSprite(1, 28, 0);
            }
            else
            {
              setFrameIndex(1, actionFrame + 17);
              placeSprite(1, 30, 1);
              this.active = false;
            }
            if (actionFrame == 6)
            {
              setFrameParts(0, 0, 0, 0, 0, 0, 0);
              setFrameParts(1, 0, 6, 3, 0, 6, 0);
            }
            else if (actionFrame == 7)
            {
              setFrameParts(0, 0, 2, 1, 0, 2, 0);
              setFrameParts(1, 0, 8, 4, 0, 8, 0);
            }
            else if (actionFrame == 8)
            {
              setFrameParts(0, 0, 4, 2, 0, 4, 0);
              setFrameParts(1, 0, 10, 5, 0, 10, 0);
            }
            else if (actionFrame == 9)
            {
              enabled[0] = false;
              setFrameParts(1, 0, 10, 5, 0, 10, 2);
            }
            else
            {
              enabled[0] = false;
              enabled[1] = false;
            }
            attackMode = 0;
            attackPhase = 0;
          }
          else if (mode == 1)
          {
            if (actionFrame == 0)
            {
              setPieceShape(10);
              setFrameIndex(2, actionFrame + 25);
              placeSprite(2, 28, 0);
            }
            else if (actionFrame == 1)
            {
              setPieceShape(10);
              setFrameIndex(2, actionFrame + 25);
              placeSprite(2, 30, 0);
            }
            else if (actionFrame == 2)
            {
              setPieceShape(0);
              setFrameIndex(2, actionFrame + 25);
              placeSprite(2, 32, 1);
            }
            else if (3 <= actionFrame && actionFrame < 6)
            {
              setPieceShape(2);
              setFrameIndex(2, actionFrame + 25);
              placeSprite(2, 34, 1);
            }
            else
            {
              setPieceShape(8);
              setFrameIndex(2, actionFrame + 25);
              placeSprite(2, 36, 0);
            }
            if (actionFrame == 6)
            {
              setFrameParts(0, 0, 0, 0, 0, 18, 0);
              setFrameParts(1, 0, 6, 3, 0, 24, 0);
              setFrameParts(3, 0, 12, 6, 1, 36, 0);
            }
            else if (actionFrame == 7)
            {
              setFrameParts(0, 0, 2, 1, 0, 20, 0);
              setFrameParts(1, 0, 8, 4, 0, 26, 0);
              setFrameParts(3, 0, 16, 8, 1, 38, 0);
            }
            else if (actionFrame == 8)
            {
              enabled[3] = false;
              setFrameParts(0, 0, 4, 2, 0, 22, 0);
              setFrameParts(1, 0, 10, 5, 0, 28, 0);
            }
            else if (actionFrame == 9)
            {
              enabled[0] = false;
              setFrameParts(1, 0, 10, 5, 0, 28, 2);
            }
            else
            {
              enabled[0] = false;
              enabled[1] = false;
              enabled[3] = false;
            }
            attackMode = 0;
          }
          else if (mode == 2)
          {
            if (actionFrame == 0)
            {
              setPieceShape(3);
              setFrameIndex(3, actionFrame + 23);
              placeSprite(3, 16, 0);
            }
            else if (actionFrame == 1)
            {
              setPieceShape(3);
              setFrameIndex(3, actionFrame + 23);
              placeSprite(3, 18, 0);
            }
            else if (actionFrame == 2)
            {
              setPieceShape(3);
              setFrameIndex(3, actionFrame + 23);
              placeSprite(3, 20, 0);
            }
            else if (3 <= actionFrame && actionFrame < 6)
            {
              setPieceShape(6);
              setFrameIndex(3, actionFrame + 23);
              placeSprite(3, 22, 0);
            }
            else
            {
              setPieceShape(7);
              setFrameIndex(3, actionFrame + 23);
              placeSprite(3, 24, 0);
            }
            if (actionFrame == 6)
            {
              setFrameParts(0, 0, 0, 0, 0, 40, 0);
              setFrameParts(1, 0, 6, 3, 0, 46, 0);
            }
            else if (actionFrame == 7)
            {
              setFrameParts(0, 0, 2, 1, 0, 42, 0);
              setFrameParts(1, 0, 8, 4, 0, 48, 0);
            }
            else if (actionFrame == 8)
            {
              setFrameParts(0, 0, 4, 2, 0, 44, 0);
              setFrameParts(1, 0, 10, 5, 0, 50, 0);
            }
            else if (actionFrame == 9)
            {
              enabled[0] = false;
              setFrameParts(1, 0, 10, 5, 0, 50, 2);
            }
            else
            {
              enabled[0] = false;
              enabled[1] = false;
            }
            attackMode = 0;
          }
          // The swing sound is played on frame 2 in every mode.
          if (actionFrame == 2)
            game.playTrack(game.swingTrack, false);
        }
        break;

      case 12:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          if (mode == 0)
          {
            if (actionFrame <= 4)
            {
              // phase is 0 only on the first tick of the action, before actionFrame first
              // advances, so the skill image is loaded once per use.
              if (phase == 0)
                loadSkillImage(0);
              loadShape(28);
              setPieceShape(6);
              setFrameIndex(4, actionFrame);
              placeSprite(1, 32, 1);
              setDropPosition(0, 2);
            }
            else
            {
              loadShape(29);
              setPieceShape(8);
              setFrameIndex(4, actionFrame);
              placeSprite(1, 34, 0);
              this.active = false;
            }
            if (actionFrame == 1)
              setFrameParts(0, 4, 0, 0, 0, 0, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 4, 2, 1, 0, 2, 0);
            else if (actionFrame == 3)
              setFrameParts(0, 4, 4, 2, 0, 4, 0);
            else if (actionFrame == 5)
            {
              // In mode 0 attackMode becomes 0 at frame 5 and -1 at frame 7, marking an active
              // window over frames 5 and 6.
              setFrameParts(0, 4, 14, 7, 5, 6, 0);
              attackMode = 0;
            }
            else if (actionFrame == 6)
              setFrameParts(0, 4, 14, 7, 5, 8, 0);
            else if (actionFrame == 7)
            {
              setFrameParts(0, 4, 16, 8, 6, 10, 0);
              attackMode = -1;
            }
            else if (actionFrame == 8)
              setFrameParts(0, 4, 12, 6, 4, 12, 0);
            else
              enabled[0] = false;
            attackPhase = 3;
          }
          else if (mode == 1)
          {
            if (actionFrame == 0)
            {
              if (phase == 0)
                loadSkillImage(0);
              loadShape(35);
              setPieceShape(3);
              setFrameIndex(5, actionFrame);
              placeSprite(2, 6, 0);
            }
            else if (actionFrame == 1)
            {
              loadShape(37);
              setPieceShape(5);
              setFrameIndex(5, actionFrame);
              placeSprite(2, 10, 0);
            }
            else if (2 <= actionFrame && actionFrame <= 4)
            {
              loadShape(38);
              setPieceShape(6);
              setFrameIndex(5, actionFrame);
              placeSprite(2, 12, 0);
            }
            else if (5 <= actionFrame && actionFrame <= 6)
            {
              loadShape(38);
              setPieceShape(14);
              setFrameIndex(5, actionFrame);
              placeSprite(2, 38, 0);
            }
            else if (actionFrame == 7)
            {
              loadShape(40);
              setPieceShape(15);
              setFrameIndex(5, actionFrame);
              placeSprite(2, 40, 0);
            }
            else
            {
              loadShape(39);
              setPieceShape(15);
              setFrameIndex(5, actionFrame);
              placeSprite(2, 42, 0);
            }
            if (actionFrame == 3)
              setFrameParts(0, 4, 0, 0, 0, 38, 0);
            else if (actionFrame == 4)
              setFrameParts(0, 4, 2, 1, 0, 40, 0);
            else if (actionFrame == 5)
              setFrameParts(0, 4, 4, 2, 0, 42, 0);
            else if (actionFrame == 6)
              enabled[0] = false;
            else if (actionFrame == 7)
            {
              setFrameParts(0, 4, 20, 10, 8, 44, 0);
              attackMode = 0;
            }
            else if (actionFrame == 8)
              setFrameParts(0, 4, 18, 9, 7, 46, 0);
            else if (actionFrame == 9)
            {
              setFrameParts(0, 4, 18, 9, 7, 48, 0);
              attackMode = -1;
            }
            else if (actionFrame == 10)
              setFrameParts(0, 4, 8, 4, 2, 50, 0);
            else
              enabled[0] = false;
          }
          if (actionFrame == 4)
            game.playTrack(game.skillTrack, false);
        }
        break;

      // Ignores mode for the body, always drawing sprite row 3. From frame 4 slot 0 holds a fixed
      // piece and slot 1 animates until frame 8 hides it.
      case 13:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          if (actionFrame == 0)
          {
            if (phase == 0)
              loadSkillImage(1);
            loadShape(35);
            setPieceShape(3);
            setFrameIndex(6, actionFrame);
            placeSprite(3, 6, 0);
          }
          else if (actionFrame == 1)
          {
            loadShape(48);
            setPieceShape(3);
            setFrameIndex(6, actionFrame);
            placeSprite(3, 12, 0);
          }
          else if (2 <= actionFrame && actionFrame <= 3)
          {
            loadShape(46);
            setPieceShape(6);
            setFrameIndex(6, actionFrame);
            placeSprite(3, 22, 0);
          }
          else
          {
            loadShape(27);
            setPieceShape(7);
            setFrameIndex(6, actionFrame);
            placeSprite(3, 24, 0);
          }
          if (actionFrame == 4)
          {
            setFrameParts(0, 0, 12, 6, 1, 86, 0);
            setFrameParts(1, 5, 0, 0, 0, 0, 0);
          }
          else if (actionFrame == 5)
          {
            setFrameParts(0, 0, 12, 6, 1, 86, 0);
            setFrameParts(1, 5, 0, 0, 0, 2, 0);
          }
          else if (actionFrame == 6)
          {
            setFrameParts(0, 0, 12, 6, 1, 86, 0);
            setFrameParts(1, 5, 2, 1, 0, 4, 0);
          }
          else if (actionFrame == 7)
          {
            setFrameParts(0, 0, 12, 6, 1, 86, 0);
            setFrameParts(1, 5, 4, 2, 0, 6, 0);
          }
          else if (actionFrame == 8)
          {
            enabled[1] = false;
            setFrameParts(0, 0, 12, 6, 1, 86, 0);
          }
          else
          {
            enabled[0] = false;
            enabled[1] = false;
          }
          attackMode = 1;
          if (actionFrame == 3)
            game.playTrack(game.skillTrack, false);
        }
        break;

      case 14:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          if (mode == 0)
          {
            if (actionFrame <= 2)
            {
              if (phase == 0)
                loadSkillImage(2);
              loadShape(15);
              setPieceShape(1);
              setFrameIndex(7, actionFrame);
              placeSprite(1, 6, 0);
              setDropPosition(0, 2);
            }
            else
            {
              loadShape(16);
              setPieceShape(2);
              setFrameIndex(7, actionFrame);
              placeSprite(1, 8, 0);
              setDropPosition(2, 4);
            }
            if (actionFrame == 3)
            {
              setFrameParts(0, 6, 0, 0, 0, 0, 0);
              // At the launch frame the projectile starts at the character: at mapCol when facing
              // 0, or mapCol - offsets[0] when facing 1 so its far edge meets the character. It
              // then moves 15 pixels per tick. Earlier frames also shift xPositions[0], but the
              // launch frame overwrites it.
              if (direction == 0)
                xPositions[0] = mapCol;
              else
                xPositions[0] = mapCol - offsets[0];
              blockY[0] = stepY2;
              attackMode = 0;
            }
            else if (direction == 0)
              xPositions[0] += 15;
            else
              xPositions[0] -= 15;
            attackPhase = 6;
          }
          else if (mode == 1)
          {
            if (actionFrame <= 1)
            {
              if (phase == 0)
                loadSkillImage(2);
              loadShape(35);
              setPieceShape(3);
              setFrameIndex(8, actionFrame);
              placeSprite(2, 6, 0);
            }
            else
            {
              loadShape(36);
              setPieceShape(4);
              setFrameIndex(8, actionFrame);
              placeSprite(2, 8, 0);
            }
            if (actionFrame == 2)
            {
              setFrameParts(0, 6, 2, 1, 0, 0, 0);
              if (direction == 0)
                xPositions[0] = mapCol;
              else
                xPositions[0] = mapCol - offsets[0];
              blockY[0] = stepY2 - 12;
              attackMode = 0;
            }
            else if (actionFrame == 6)
            {
              if (direction == 0)
                xPositions[0] += 15;
              else
                xPositions[0] -= 15;
              // A second piece appears at frame 6 directly behind the first: with direction 0 and
              // offsets[1] = 30, xPositions[0] 100 gives xPositions[1] 70. From then on both
              // travel 15 pixels per tick together.
              setFrameParts(1, 6, 6, 2, 1, 0, 0);
              if (direction == 0)
                xPositions[1] = xPositions[0] - offsets[1];
              else
                xPositions[1] = xPositions[0] + offsets[0];
              blockY[1] = blockY[0] + 34;
            }
            else
            {
              if (direction == 0)
              {
                xPositions[0] += 15;
                xPositions[1] += 15;
              }
              else
              {
                xPositions[0] -= 15;
                xPositions[1] -= 15;
              }
            }
          }
          else if (mode == 2)
          {
            if (actionFrame <= 1)
            {
              if (phase == 0)
                loadSkillImage(2);
              loadShape(35);
              setPieceShape(3);
              setFrameIndex(9, actionFrame);
              placeSprite(3, 6, 0);
            }
            else
            {
              loadShape(36);
              setPieceShape(4);
              setFrameIndex(9, actionFrame);
              placeSprite(3, 8, 0);
            }
            if (actionFrame == 2)
            {
              setFrameParts(0, 6, 4, 2, 0, 0, 0);
              if (direction == 0)
                xPositions[0] = mapCol;
              else
                xPositions[0] = mapCol - offsets[0];
              blockY[0] = stepY2 + 1;
              attackMode = 0;
            }
            else if (actionFrame == 6)
            {
              if (direction == 0)
                xPositions[0] += 15;
              else
                xPositions[0] -= 15;
              setFrameParts(1, 6, 6, 2, 1, 0, 0);
              if (direction == 0)
                xPositions[1] = xPositions[0] - offsets[1];
              else
                xPositions[1] = xPositions[0] + offsets[0];
              blockY[1] = blockY[0] + 20;
            }
            else
            {
              if (direction == 0)
              {
                xPositions[0] += 15;
                xPositions[1] += 15;
              }
              else
              {
                xPositions[0] -= 15;
                xPositions[1] -= 15;
              }
            }
          }
          if (actionFrame == 0)
            game.playTrack(game.skillTrack, false);
        }
        break;

      case 15:
        if (phase != 0)
          actionFrame++;
        // Finishing also resets dialogCount, which the late frames of this action set to 1.
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
          dialogCount = 0;
        }
        else
        {
          if (mode == 0)
          {
            if (actionFrame <= 2)
            {
              if (phase == 0)
                loadSkillImage(3);
              loadShape(15);
              setPieceShape(1);
              setFrameIndex(10, actionFrame);
              placeSprite(1, 6, 0);
              setDropPosition(0, 2);
            }
            else if (3 <= actionFrame && actionFrame <= 4)
            {
              loadShape(16);
              setPieceShape(2);
              setFrameIndex(10, actionFrame);
              placeSprite(1, 8, 0);
              setDropPosition(2, 4);
            }
            else
            {
              loadShape(19);
              setPieceShape(5);
              setFrameIndex(10, actionFrame);
              placeSprite(1, 14, 0);
              setDropPosition(0, 8);
              dialogCount = 1;
            }
            if (actionFrame == 3)
            {
              setFrameParts(0, 7, 0, 0, 0, 0, 0);
              // The 0 + n arguments list slot, piece set, frame and part values unchanged. Slot 1
              // runs a separate sequence alongside slot 0, ending with a final value of 2 on frame
              // 8.
              setFrameParts(1, 7, 0 + 4, 0, 1, 0 + 4, 0);
              attackPhase = 6;
            }
            else if (actionFrame == 4)
            {
              setFrameParts(0, 7, 0, 0, 0, 0, 0);
              setFrameParts(1, 7, 0 + 6, 2, 0, 0 + 6, 0);
            }
            else if (actionFrame == 5)
            {
              setFrameParts(0, 7, 0 + 2, 1, 0, 0 + 2, 0);
              setFrameParts(1, 7, 0 + 12, 0 + 3, 0, 0 + 12, 0);
              attackPhase = 3;
            }
            else if (actionFrame == 6)
            {
              setFrameParts(0, 7, 0 + 2, 1, 0, 0 + 2, 0);
              setFrameParts(1, 7, 0 + 10, 0 + 4, 0 + 2, 0 + 10 - 2, 0);
            }
            else if (actionFrame == 7)
            {
              setFrameParts(0, 7, 0 + 2, 1, 0, 0 + 2, 0);
              setFrameParts(1, 7, 0 + 8, 0 + 2, 0 + 2, 0 + 10, 0);
            }
            else if (actionFrame == 8)
            {
              setFrameParts(0, 7, 0 + 2, 1, 0, 0 + 2, 0);
              setFrameParts(1, 7, 0 + 8, 0 + 2, 0 + 2, 0 + 10, 0 + 2);
            }
            else
            {
              enabled[0] = false;
              enabled[1] = false;
            }
            attackMode = 1;
          }
          else if (mode == 1)
          {
            if (actionFrame <= 3)
            {
              if (phase == 0)
                loadSkillImage(9);
              loadShape(35);
              setPieceShape(3);
              setFrameIndex(11, actionFrame);
              placeSprite(2, 6, 0);
            }
            else if (4 <= actionFrame && actionFrame <= 5)
            {
              loadShape(36);
              setPieceShape(4);
              setFrameIndex(11, actionFrame);
              placeSprite(2, 8, 0);
            }
            else
            {
              loadShape(37);
              setPieceShape(5);
              setFrameIndex(11, actionFrame);
              placeSprite(2, 10, 0);
              dialogCount = 1;
            }
            if (actionFrame == 1 || actionFrame == 3)
              setFrameParts(0, 13, 0 + 8, 0 + 4, 0 + 2, 0, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 13, 0 + 10, 5, 0 + 2, 2, 0);
            else if (actionFrame == 4)
            {
              setFrameParts(0, 13, 0 + 12, 0 + 6, 0 + 2, 0 + 4, 0);
              setFrameParts(1, 13, 0, 0, 0, 0 + 8, 0);
            }
            else if (actionFrame == 5)
            {
              setFrameParts(0, 13, 0 + 12, 0 + 6, 0 + 2, 0 + 4, 0);
              setFrameParts(1, 13, 0 + 2, 0 + 1, 0, 0 + 10, 0);
            }
            else if (actionFrame == 6)
            {
              setFrameParts(0, 13, 0 + 14, 0 + 7, 0 + 2, 0 + 6, 0);
              setFrameParts(1, 13, 0 + 4, 0 + 2, 0 + 1, 0 + 12, 0);
            }
            else if (actionFrame == 7 || actionFrame == 8)
            {
              setFrameParts(0, 13, 0 + 14, 0 + 7, 0 + 2, 0 + 6, 0);
              setFrameParts(1, 13, 0 + 6, 0 + 3, 0 + 1, 0 + 14, 0);
            }
            else if (actionFrame == 9)
            {
              setFrameParts(0, 13, 0 + 14, 0 + 7, 0 + 2, 0 + 6, 0);
              setFrameParts(1, 13, 0 + 6, 0 + 3, 0 + 1, 0 + 14, 0 + 2);
            }
            else
            {
              enabled[0] = false;
              enabled[1] = false;
            }
            attackMode = 1;
          }
          else if (mode == 2)
          {
            if (actionFrame <= 2)
            {
              if (phase == 0)
                loadSkillImage(13);
              loadShape(35);
              setPieceShape(3);
              setFrameIndex(12, actionFrame);
              placeSprite(3, 6, 0);
            }
            else if (3 <= actionFrame && actionFrame <= 5)
            {
              loadShape(36);
              setPieceShape(4);
              setFrameIndex(12, actionFrame);
              placeSprite(3, 8, 0);
            }
            else
            {
              loadShape(37);
              setPieceShape(3);
              setFrameIndex(12, actionFrame);
              placeSprite(3, 10, 1);
              dialogCount = 1;
            }
            if (actionFrame == 1)
              setFrameParts(0, 17, 0 + 4, 0 + 1, 0 + 1, 0, 0);
            else if (actionFrame == 2)
              setFrameParts(0, 17, 0 + 6, 0 + 2, 0 + 1, 0 + 2, 0);
            else if (actionFrame == 3)
            {
              setFrameParts(0, 17, 0 + 12, 0 + 5, 0 + 2, 0 + 4, 0);
              setFrameParts(1, 17, 0, 0, 0, 0 + 8, 0);
            }
            else if (actionFrame == 4)
            {
              setFrameParts(0, 17, 0 + 12, 0 + 5, 0 + 2, 0 + 4, 0);
              setFrameParts(1, 17, 0 + 2, 0 + 1, 0, 0 + 10, 0);
            }
            else if (actionFrame == 5)
            {
              setFrameParts(0, 17, 0 + 12, 0 + 5, 0 + 2, 0 + 4, 0);
              setFrameParts(1, 17, 0 + 2, 0 + 1, 0, 0 + 10, 0 + 2);
            }
            else if (actionFrame == 6)
            {
              setFrameParts(0, 17, 0 + 14, 0 + 6, 0 + 2, 0 + 6, 0);
              setFrameParts(1, 17, 0 + 8, 0 + 3, 0 + 2, 0 + 12, 0);
            }
            else if (actionFrame == 7)
            {
              setFrameParts(0, 17, 0 + 14, 0 + 6, 0 + 2, 0 + 6, 0);
              setFrameParts(1, 17, 0 + 10, 0 + 4, 0 + 2, 0 + 14, 0);
            }
            else if (actionFrame == 8)
            {
              setFrameParts(0, 17, 0 + 14, 0 + 6, 0 + 2, 0 + 6, 0);
              setFrameParts(1, 17, 0 + 10, 0 + 4, 0 + 2, 0 + 14, 0 + 2);
            }
            else
            {
              enabled[0] = false;
              enabled[1] = false;
            }
            attackMode = 1;
          }
          if (actionFrame == 0)
            game.playTrack(game.skillTrack, false);
        }
        break;

      // Actions 16–23 share the same frame-limit handling and delegate each frame's drawing to a
      // helper method.
      case 16:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          this.attackMode = -1;
        }
        else
        {
          setupRotationBlocks();
        }
        break;

      case 17:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          this.attackMode = -1;
        }
        else
        {
          setupBlocks();
        }
        break;

      case 18:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          this.attackMode = -1;
        }
        else
        {
          initCharacter();
        }
        break;

      case 19:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          this.attackMode = -1;
        }
        else
        {
          initSpecial();
        }
        break;

      case 20:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          if (mode == 1)
          {
            game.releaseImage(headSprite);
            headSprite = game.loadImage("player/e2");
          }
          if (mode == 2)
          {
            game.releaseImage(headSprite);
            headSprite = game.loadImage("player/e3");
          }
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
          dialogCount = 0;
        }
        else
        {
          initMonster();
        }
        break;

      case 21:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
          dialogCount = 0;
        }
        else
        {
          update();
        }
        break;

      case 22:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          attackMode = -1;
          dialogCount = 0;
        }
        else
        {
          updateSecond();
        }
        break;

      case 23:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > attackFrames[(actionId - 6) * 3 + mode])
        {
          setAction(0);
          clearKeyQueue();
          this.attackMode = -1;
        }
        else
        {
          initLayout();
        }
        break;

      // Three-frame action with no mode branch; the skill image is loaded on frame 0 together with
      // the sound.
      case 24:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 2)
        {
          setAction(0);
          enabled[0] = false;
        }
        else
        {
          if (actionFrame == 0)
          {
            loadSkillImage(18);
            setFrameParts(0, 0 + 22, 0, 0, 0, 0, 0);
          }
          else if (actionFrame == 1)
            setFrameParts(0, 0 + 22, 0 + 2, 0 + 1, 0, 0 + 2, 0);
          else if (actionFrame == 2)
            setFrameParts(0, 0 + 22, 0 + 4, 0 + 1, 0 + 1, 0 + 4, 0);
          attackMode = 0;
          attackPhase = 0;
          if (actionFrame == 0)
            game.playTrack(game.counterTrack, false);
        }
        break;

      // Cast of 13 frames (0–12). The body alternates shapes 4 and 5 by frame parity. At frame 3 a
      // projectile appears in slot 1 at the character and then moves 20 pixels per tick in the
      // facing direction.
      case 32:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 12)
        {
          setAction(0);
          enabled[0] = false;
          enabled[1] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          if (actionFrame % 2 == 0)
            loadShape(4);
          else
            loadShape(5);
          if (mode == 0)
            setPieceShape(13);
          placeSprite(0, 8, 0);
          if (mode == 1)
            placeSprite(0, 8, 1);
          setFrameParts(0, 0, 20, 10, 1, 58, 0);
          if (actionFrame >= 3)
          {
            if (actionFrame == 3)
            {
              loadSkillImage(26);
              setFrameParts(1, 0 + 30, 0, 0, 0, 0, 0);
              if (direction == 0)
                xPositions[1] = mapCol;
              else
                xPositions[1] = mapCol - offsets[1];
              blockY[1] = stepY2 + 10;
              attackMode = 1;
            }
            else if (direction == 0)
              xPositions[1] += 20;
            else
              xPositions[1] -= 20;
          }
          attackPhase = 0;
          if (actionFrame == 0)
            game.playTrack(game.spellTrack, false);
        }
        break;

      case 33:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 5)
        {
          setAction(0);
          enabled[0] = false;
          enabled[1] = false;
          enabled[2] = false;
          enabled[3] = false;
        }
        else
        {
          if (actionFrame % 2 == 0)
            loadShape(4);
          else
            loadShape(5);
          if (mode == 0)
            setPieceShape(13);
          placeSprite(0, 8, 0);
          if (mode == 1)
            placeSprite(0, 8, 1);
          setFrameParts(0, 0, 20, 10, 1, 58, 0);
          if (actionId == 33)
          {
            int i2 = 0;
            if (actionFrame == 0)
            {
              // Frame 0 computes the skill power once and uses it for addStatValue(0, ...) and
              // effectSprite; roundCount is set to 10.
              game.textEnd = 0;
              loadSkillImage(27);
              int skillPower = game.calcSkillPower();
              addStatValue(0, skillPower);
              game.effectSprite = skillPower;
              game.roundCount = 10;
            }
            // Three pieces with random frames sit left, center and right of the character, spaced
            // by frameWidth / 2. They rise 10 pixels per frame from stepY2 + baseY - their height,
            // so frame 3 is 30 pixels higher.
            int frame1 = DrawUtil.randomInt(0, 5);
            setFrameParts(1, 31, frame1 * 2, frame1, 0, 0, 0);
            int frame2 = DrawUtil.randomInt(0, 5);
            setFrameParts(2, 31, frame2 * 2, frame2, 0, 0, 0);
            int frame3 = DrawUtil.randomInt(0, 5);
            setFrameParts(3, 31, frame3 * 2, frame3, 0, 0, 0);
            xPositions[1] = mapCol - frameWidth / 2;
            blockY[1] = stepY2 + baseY - frameHeights[1] - actionFrame * 10;
            xPositions[2] = mapCol;
            blockY[2] = stepY2 + baseY - frameHeights[2] - actionFrame * 10;
            xPositions[3] = mapCol + frameWidth / 2;
            blockY[3] = stepY2 + baseY - frameHeights[3] - actionFrame * 10;
          }
          if (actionFrame == 0)
            game.playTrack(game.spellTrack, false);
        }
        break;

      // Like action 32, but the slot 1 piece creeps 3 pixels per tick. At frame 5 it changes frame
      // and its y is reset to 10 above stepY2, while x is left unchanged that tick.
      case 34:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 12)
        {
          setAction(0);
          enabled[0] = false;
          enabled[1] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          if (actionFrame % 2 == 0)
            loadShape(4);
          else
            loadShape(5);
          if (mode == 0)
            setPieceShape(13);
          placeSprite(0, 8, 0);
          if (mode == 1)
            placeSprite(0, 8, 1);
          setFrameParts(0, 0, 20, 10, 1, 58, 0);
          if (actionFrame >= 3)
          {
            if (actionFrame == 3)
            {
              loadSkillImage(28);
              setFrameParts(1, 0 + 32, 0, 0, 0, 0, 0);
              if (direction == 0)
                xPositions[1] = mapCol;
              else
                xPositions[1] = mapCol - offsets[1];
              blockY[1] = stepY2 - 10;
              attackMode = 1;
            }
            if (actionFrame == 5)
            {
              setFrameParts(1, 0 + 32, 0 + 2, 0 + 1, 0 + 1, 0, 0);
              blockY[1] = stepY2 - 10;
            }
            else if (direction == 0)
              xPositions[1] += 3;
            else
              xPositions[1] -= 3;
          }
          attackPhase = 0;
          if (actionFrame == 0)
            game.playTrack(game.magicTrack, false);
        }
        break;

      // Homing skill with up to four pieces. The action ends only after frame 10 and once slots
      // 0–3 are all disabled, so it can run longer while pieces are still chasing.
      case 35:
      case 40:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 10 && !enabled[0] && !enabled[1] && !enabled[2] && !enabled[3])
        {
          setAction(0);
          enabled[4] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          spawnPiece();
          if (actionFrame >= 3)
          {
            if (actionFrame == 3)
            {
              // 画面内にいる敵を最大4体まで狙う
              int i3 = 0;
              for (int k4 = 0; k4 < 4; k4++)
                equipSlots[k4] = -1;
              for (int i5 = 0; i5 < 10; i5++)
              {
                hitFlags[i5] = 0;
                // A unit is taken when alive and when its span colorIndex ± its width overlaps
                // 0..clipWidth. With clipWidth 240 and width 20, colorIndex -15 qualifies and -20
                // does not. The first four such units in table order fill equipSlots.
                if (UnitTable.units[i5].stepCount == -1 || i3 >= 4 || UnitTable.units[i5].colorIndex + game.gameData.widths[i5] <= 0 || UnitTable.units[i5].colorIndex - game.gameData.widths[i5] >= DrawUtil.clipWidth)
                  continue;
                equipSlots[i3] = i5;
                i3++;
              }

              loadSkillImage(29);
              setFrameParts(0, 33, 0, 0, 0, 0, 0);
              setFrameParts(1, 33, 0, 0, 0, 0, 0);
              setFrameParts(2, 33, 0, 0, 0, 0, 0);
              setFrameParts(3, 33, 0, 0, 0, 0, 0);
              for (int j5 = 0; j5 < 4; j5++)
              {
                if (equipSlots[j5] == -1 || UnitTable.units[equipSlots[j5]].stepCount == -1)
                  continue;
                // Pieces whose target lies behind the facing (lower x while facing 0, higher x
                // while facing 1) get a different frame.
                if (UnitTable.units[equipSlots[j5]].colorIndex < mapCol && direction == 0 || UnitTable.units[equipSlots[j5]].colorIndex > mapCol && direction == 1)
                  setFrameParts(j5, 33, 2, 1, 1, 0, 0);
              }

              // The four pieces start in a diamond around the character: ±10 pixels horizontally
              // for slots 1 and 2, and 10 above and below for slots 0 and 3.
              if (direction == 0)
              {
                xPositions[0] = mapCol;
                xPositions[1] = mapCol + 10;
                xPositions[2] = mapCol - 10;
                xPositions[3] = mapCol;
              }
              else
              {
                xPositions[0] = mapCol - offsets[0];
                xPositions[1] = mapCol - offsets[1] + 10;
                xPositions[2] = mapCol - offsets[2] - 10;
                xPositions[3] = mapCol - offsets[3];
              }
              blockY[0] = stepY2 - 10;
              blockY[1] = stepY2 + 0;
              blockY[2] = stepY2 + 0;
              blockY[3] = stepY2 + 10;
              attackMode = -1;
            }
            else if (actionFrame >= 4)
            {
              for (int l4 = 0; l4 < 4; l4++)
              {
                // A missing or dead target hides its piece and resets attackMode, so attackMode
                // reflects only the last slot examined on this tick.
                if (equipSlots[l4] == -1 || UnitTable.units[equipSlots[l4]].stepCount == -1)
                {
                  attackMode = -1;
                  enabled[l4] = false;
                  continue;
                }
                // Hit test: the piece center must lie inside the unit box widened by 5 on every
                // side. A piece at x 100 with width 20 has center 110, inside 103..143 for
                // colorIndex 108 and width 30.
                if (enabled[l4] && xPositions[l4] + offsets[l4] / 2 >= UnitTable.units[equipSlots[l4]].colorIndex - 5
                    && xPositions[l4] + offsets[l4] / 2 <= UnitTable.units[equipSlots[l4]].colorIndex + game.gameData.widths[equipSlots[l4]] + 5
                    && blockY[l4] + frameHeights[l4] / 2 >= UnitTable.units[equipSlots[l4]].posY - 5
                    && blockY[l4] + frameHeights[l4] / 2 <= UnitTable.units[equipSlots[l4]].posY + game.gameData.heights[equipSlots[l4]] + 5)
                {
                  attackMode = l4;
                  hitFlags[equipSlots[l4]] = 1;
                  enabled[l4] = false;
                }
                else
                {
                  // Misses steer 15 pixels horizontally toward the unit's center x and 8 pixels
                  // vertically toward its center y, one step per tick.
                  if (UnitTable.units[equipSlots[l4]].colorIndex + game.gameData.widths[equipSlots[l4]] / 2 > xPositions[l4] + offsets[l4] / 2)
                    xPositions[l4] += 15;
                  else if (UnitTable.units[equipSlots[l4]].colorIndex + game.gameData.widths[equipSlots[l4]] / 2 < xPositions[l4] + offsets[l4] / 2)
                    xPositions[l4] -= 15;
                  if (UnitTable.units[equipSlots[l4]].posY + game.gameData.heights[equipSlots[l4]] / 2 > blockY[l4])
                    blockY[l4] += 8;
                  else if (UnitTable.units[equipSlots[l4]].posY + game.gameData.heights[equipSlots[l4]] / 2 < blockY[l4])
                    blockY[l4] -= 8;
                }
              }
            }
          }
          attackPhase = 0;
          if (actionFrame == 0)
            game.playTrack(0, false);
        }
        break;

      // Like action 33 but without the body pose. Pieces appear from frame 4, starting 20 pixels
      // lower, and the action ends after frame 8.
      case 36:
      case 41:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 8)
        {
          setAction(0);
          enabled[0] = false;
          enabled[1] = false;
          enabled[2] = false;
          enabled[3] = false;
          break;
        }
        spawnPiece();
        int i2 = 0;
        if (actionFrame == 0)
        {
          game.textEnd = 0;
          loadSkillImage(27);
          int skillPower = game.calcSkillPower();
          addStatValue(0, skillPower);
          game.effectSprite = skillPower;
          game.roundCount = 10;
        }
        if (actionFrame >= 4)
        {
          int frame1 = DrawUtil.randomInt(0, 5);
          setFrameParts(1, 31, frame1 * 2, frame1, 0, 0, 0);
          int frame2 = DrawUtil.randomInt(0, 5);
          setFrameParts(2, 31, frame2 * 2, frame2, 0, 0, 0);
          int frame3 = DrawUtil.randomInt(0, 5);
          setFrameParts(3, 31, frame3 * 2, frame3, 0, 0, 0);
          xPositions[1] = mapCol - frameWidth / 2;
          blockY[1] = stepY2 + baseY - frameHeights[1] + 20 - actionFrame * 10;
          xPositions[2] = mapCol;
          blockY[2] = stepY2 + baseY - frameHeights[2] + 20 - actionFrame * 10;
          xPositions[3] = mapCol + frameWidth / 2;
          blockY[3] = stepY2 + baseY - frameHeights[3] + 20 - actionFrame * 10;
        }
        if (actionFrame == 0)
          game.playTrack(game.spellTrack, false);
        break;

      // Same sequence as action 34 delayed by one frame: the piece appears at frame 4, changes at
      // frame 6, and the action lasts 14 frames.
      case 37:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 13)
        {
          setAction(0);
          enabled[0] = false;
          enabled[1] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          spawnPiece();
          if (actionFrame >= 4)
          {
            if (actionFrame == 4)
            {
              loadSkillImage(28);
              setFrameParts(0, 0, 20, 10, 1, 58, 0);
              setFrameParts(1, 32, 0, 0, 0, 0, 0);
              if (direction == 0)
                xPositions[1] = mapCol;
              else
                xPositions[1] = mapCol - offsets[1];
              blockY[1] = stepY2 - 10;
              attackMode = 1;
            }
            if (actionFrame == 6)
            {
              setFrameParts(1, 32, 0 + 2, 0 + 1, 0 + 1, 0, 0);
              blockY[1] = stepY2 - 10;
            }
            else if (direction == 0)
              xPositions[1] += 3;
            else
              xPositions[1] -= 3;
          }
          attackPhase = 0;
          if (actionFrame == 0)
            game.playTrack(game.magicTrack, false);
        }
        break;

      // From frame 5 a column of five pieces stands at the character, stepped 20 pixels apart from
      // 80 above stepY2 down to stepY2. Each gets a new random frame every tick.
      case 38:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 4 + 14)
        {
          setAction(0);
          enabled[0] = false;
          enabled[1] = false;
          enabled[2] = false;
          enabled[3] = false;
          enabled[4] = false;
          enabled[5] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          spawnPiece();
          if (actionFrame >= 4)
          {
            if (actionFrame == 4)
            {
              loadSkillImage(30);
              setFrameParts(0, 0, 20, 10, 1, 58, 0);
              setFrameParts(1, 34, 0, 0, 0, 0, 0);
              if (direction == 0)
                xPositions[1] = mapCol;
              else
                xPositions[1] = mapCol - offsets[1];
              blockY[1] = stepY2 - 10 * 4;
              attackMode = 1;
            } else
            {
              int k3 = 0;
              int frame1 = DrawUtil.randomInt(0, 3);
              setFrameParts(1, 34, frame1 * 2, frame1, 0, 0, 0);
              int frame2 = DrawUtil.randomInt(0, 3);
              setFrameParts(2, 34, frame2 * 2, frame2, 0, 0, 0);
              int frame3 = DrawUtil.randomInt(0, 3);
              setFrameParts(3, 34, frame3 * 2, frame3, 0, 0, 0);
              int frame4 = DrawUtil.randomInt(0, 3);
              setFrameParts(4, 34, frame4 * 2, frame4, 0, 0, 0);
              int frame5 = DrawUtil.randomInt(0, 3);
              setFrameParts(5, 34, frame5 * 2, frame5, 0, 0, 0);
              if (direction == 0)
              {
                xPositions[1] = mapCol;
                xPositions[2] = mapCol;
                xPositions[3] = mapCol;
                xPositions[4] = mapCol;
                xPositions[5] = mapCol;
              }
              else
              {
                xPositions[1] = mapCol - offsets[1];
                xPositions[2] = mapCol - offsets[2];
                xPositions[3] = mapCol - offsets[3];
                xPositions[4] = mapCol - offsets[4];
                xPositions[5] = mapCol - offsets[5];
              }
              blockY[1] = stepY2 - 10 * 8;
              blockY[2] = stepY2 - 10 * 6;
              blockY[3] = stepY2 - 10 * 4;
              blockY[4] = stepY2 - 10 * 2;
              blockY[5] = stepY2;
            }
          }
          attackPhase = 0;
          if (actionFrame == 0)
            game.playTrack(game.magicTrack, false);
        }
        break;

      case 39:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 10 && !enabled[1] && !enabled[2] && !enabled[3] && !enabled[4] && !enabled[5])
        {
          setAction(0);
          enabled[0] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          spawnPiece();
          if (actionFrame >= 4)
          {
            // Frame 4 places five bolts at random horizontal offsets of up to 60 either side of
            // the character, 90 down to 50 pixels above stepY2. Each counter gets a small random
            // increment to stagger the bolts.
            if (actionFrame == 4)
            {
              int i4 = 0;
              loadSkillImage(31);
              setFrameParts(0, 0, 20, 10, 1, 58, 0);
              for (int k5 = 1; k5 < 6; k5++)
              {
                setFrameParts(k5, 35, 0, 0, 0, 0, 0);
                int offset = DrawUtil.randomInt(0, 120);
                offset -= 60;
                if (direction == 0)
                  xPositions[k5] = mapCol + offset;
                else
                  xPositions[k5] = mapCol - offsets[0] + offset;
                switch (k5)
                {
                  case 1:
                    blockY[k5] = stepY2 - 90;
                    break;

                  case 2:
                    blockY[k5] = stepY2 - 80;
                    break;

                  case 3:
                    blockY[k5] = stepY2 - 70;
                    break;

                  case 4:
                    blockY[k5] = stepY2 - 60;
                    break;

                  case 5:
                    blockY[k5] = stepY2 - 50;
                    break;

                  default:
                    break;
                }
                int delta = DrawUtil.randomInt(0, 2);
                counters[k5 - 1] += delta;
              }

              attackMode = 1;
            } else
            {
              for (int j4 = 1; j4 < 6; j4++)
              {
                // A bolt whose counter is 0 at frame 5 falls on frames 5–8 (15 across and 10 down
                // per tick). It shows impact frames 1–3 on frames 9–11, jumping 40 diagonally on
                // the first, and is hidden on frame 12.
                if (counters[j4 - 1] > 3 && counters[j4 - 1] <= 6)
                {
                  int j1 = 0;
                  int k1 = 0;
                  int oldX = xPositions[j4];
                  int oldY = blockY[j4];
                  setFrameParts(j4, 35, (counters[j4 - 1] - 3) * 2, 0, counters[j4 - 1] - 3, 0, 0);
                  if (counters[j4 - 1] == 4)
                  {
                    if (direction == 0)
                      xPositions[j4] = oldX + 40;
                    else
                      xPositions[j4] = oldX - 40;
                    blockY[j4] = oldY + 40;
                  } else
                  {
                    xPositions[j4] = oldX;
                    blockY[j4] = oldY;
                  }
                } else if (counters[j4 - 1] > 6)
                  enabled[j4] = false;
                else
                {
                  if (direction == 0)
                    xPositions[j4] += 15;
                  else
                    xPositions[j4] -= 15;
                  blockY[j4] += 10;
                }
                counters[j4 - 1]++;
              }
            }
          }
          attackPhase = 0;
          if (actionFrame == 0)
            game.playTrack(0, false);
          if (actionFrame == 4)
            game.playTrack(game.magicTrack, false);
        }
        break;

      // Single piece that appears from frame 4 near the character, jittered up to 10 pixels in x
      // and y each tick, 272 pixels above stepY2 + baseY.
      case 42:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 13)
        {
          setAction(0);
          enabled[0] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          spawnPiece();
          if (actionFrame >= 4)
          {
            int k4 = 0;
            if (actionFrame == 4)
              loadSkillImage(32);
            int frame = DrawUtil.randomInt(0, 2);
            setFrameParts(0, 36, frame * 2, frame, 0, 0, 0);
            if (direction == 0)
              xPositions[0] = mapCol + 10 + (DrawUtil.randomInt(0, 20) - 10);
            else
              xPositions[0] = mapCol - offsets[0] - 10 + (DrawUtil.randomInt(0, 20) - 10);
            blockY[0] = stepY2 + baseY - 272 + (DrawUtil.randomInt(0, 20) - 10);
            attackMode = 0;
          }
          attackPhase = 0;
          if (actionFrame == 0)
            game.playTrack(0, false);
          if (actionFrame == 4)
            game.playTrack(game.blastTrack, false);
        }
        break;

      case 43:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 13)
        {
          setAction(0);
          enabled[0] = false;
          enabled[1] = false;
          enabled[2] = false;
          enabled[3] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          spawnPiece();
          if (actionFrame >= 4)
          {
            int i5 = 0;
            // Frame 4 picks up to four on-screen targets by the same rule as action 35. Later
            // frames reposition every slot each tick.
            if (actionFrame == 4)
            {
              int l5 = 0;
              for (int j2 = 0; j2 < 4; j2++)
                equipSlots[j2] = -1;

              for (int l2 = 0; l2 < 10; l2++)
              {
                hitFlags[l2] = 0;
                if (UnitTable.units[l2].stepCount == -1 || l5 >= 4 || UnitTable.units[l2].colorIndex + game.gameData.widths[l2] <= 0 || UnitTable.units[l2].colorIndex - game.gameData.widths[l2] >= DrawUtil.clipWidth)
                  continue;
                equipSlots[l5] = l2;
                l5++;
              }

              loadSkillImage(32);
            }
            for (int i6 = 0; i6 < 4; i6++)
            {
              // A slot without a live target scatters its piece up to 30 pixels around the
              // character. A slot with one centers the piece on the unit's colorIndex, just above
              // its bounds, with up to 10 pixels of jitter.
              if (equipSlots[i6] == -1 || UnitTable.units[equipSlots[i6]].stepCount == -1)
              {
                int frame = DrawUtil.randomInt(0, 3);
                setFrameParts(i6, 36, frame * 2, frame, 0, 0, 0);
                if (direction == 0)
                  xPositions[i6] = mapCol + 10 + (DrawUtil.randomInt(0, 60) - 30);
                else
                  xPositions[i6] = mapCol - offsets[i6] - 10 + (DrawUtil.randomInt(0, 60) - 30);
                blockY[i6] = stepY2 - frameHeights[i6] + (DrawUtil.randomInt(0, 60) - 30);
                attackMode = 1;
                continue;
              }
              int frame = DrawUtil.randomInt(0, 2);
              setFrameParts(i6, 36, frame * 2, frame, 0, 0, 0);
              if (UnitTable.units[i6].startY == 0)
                xPositions[i6] = UnitTable.units[equipSlots[i6]].colorIndex - offsets[i6] / 2 + (DrawUtil.randomInt(0, 20) - 10);
              else
                xPositions[i6] = UnitTable.units[equipSlots[i6]].colorIndex - offsets[i6] / 2 + (DrawUtil.randomInt(0, 20) - 10);
              blockY[i6] = UnitTable.units[equipSlots[i6]].bounds - frameHeights[i6] + (DrawUtil.randomInt(0, 20) - 10);
              attackMode = 1;
            }

          }
          attackPhase = 1;
          if (actionFrame == 0)
            game.playTrack(0, false);
          if (actionFrame == 4)
            game.playTrack(game.blastTrack, false);
        }
        break;

      // Two pieces in slots 1 and 2 are placed 15 pixels ahead of the character and repositioned
      // only at frames 5, 7 and 11; between those frames they keep their last position.
      case 44:
        if (phase != 0)
          actionFrame++;
        if (actionFrame > 12)
        {
          setAction(0);
          enabled[0] = false;
          enabled[1] = false;
          enabled[2] = false;
          clearKeyQueue();
          attackMode = -1;
        }
        else
        {
          spawnPiece();
          if (actionFrame >= 4)
          {
            if (actionFrame == 4)
            {
              loadSkillImage(33);
              setFrameParts(0, 0, 20, 10, 1, 58, 0);
              if (direction == 0)
                xPositions[1] = mapCol;
              else
                xPositions[1] = mapCol - offsets[1];
              blockY[1] = stepY2 - 10;
            }
            if (actionFrame == 5)
            {
              setFrameParts(1, 37, 8, 0 + 4, 0, 0, 0);
              if (direction == 0)
                xPositions[1] = mapCol + 8 + 7;
              else
                xPositions[1] = mapCol - offsets[1] - 8 - 7;
              blockY[1] = stepY2 - 34 + 29;
              setFrameParts(2, 37, 0, 0, 0, 0, 0);
              if (direction == 0)
                xPositions[2] = mapCol + 8 + 7;
              else
                xPositions[2] = mapCol - offsets[2] - 8 - 7;
              blockY[2] = stepY2 - 34;
              attackMode = 1;
            }
            if (actionFrame == 7)
            {
              setFrameParts(1, 37, 0 + 6, 0 + 3, 0, 0, 0);
              if (direction == 0)
                xPositions[1] = mapCol + 8 + 7;
              else
                xPositions[1] = mapCol - offsets[1] - 8 - 7;
              blockY[1] = stepY2 - 20 + 4;
              setFrameParts(2, 37, 0 + 2, 0 + 1, 0, 0, 0);
              if (direction == 0)
                xPositions[2] = mapCol + 8 + 7;
              else
                xPositions[2] = mapCol - offsets[2] - 8 - 7;
              blockY[2] = stepY2 - 20;
            }
            if (actionFrame == 11)
            {
              setFrameParts(1, 37, 0 + 10, 0 + 5, 0, 0, 0);
              if (direction == 0)
                xPositions[1] = mapCol + 8 + 7;
              else
                xPositions[1] = mapCol - offsets[1] - 8 - 7;
              blockY[1] = stepY2 - 20 + 26;
              setFrameParts(2, 37, 0 + 4, 0 + 2, 0, 0, 0);
              if (direction == 0)
                xPositions[2] = mapCol + 8 + 7;
              else
                xPositions[2] = mapCol - offsets[2] - 8 - 7;
              blockY[2] = stepY2 - 20;
            }
          }
          if (actionFrame == 0)
            game.playTrack(0, false);
          attackPhase = 0;
        }
        break;

      // Unknown action ids fall back to idle once phase reaches a multiple of 10. The break skips
      // drawing for that tick but still runs the tail below.
      default:
        if (phase != 0)
          if (phase % 10 == 0)
          {
            setAction(0);
            clearKeyQueue();
            break;
          }
        if (mode == 0)
        {
          loadShape(12);
          setPieceShape(11);
          placeSprite(1, 0, 0);
        }
        else if (mode == 1)
        {
          loadShape(32);
          placeSprite(2, 0, 1);
        }
        else
        {
          placeSprite(3, 0, 1);
        }
        break;
    }
    // Runs once per call after any case. The combo path that calls advanceState again returns
    // before reaching here, so these updates are not doubled.
    phase++;
    idleCount++;
    finishUpdate();
  }
}
