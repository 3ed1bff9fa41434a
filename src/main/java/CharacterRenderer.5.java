/*
 * Draws one on-screen actor each frame and prepares its actions. drawActor reads the fields below
 * together with shared state on game (state, eventId, step, mapId, eventFlag, the item and unit
 * tables, the popup counters) and paints in a fixed order: shadow and body, a cloak overlay, the
 * weapon and item effect, ten effect slots with their streak and flash variants, the frame
 * sequences for actions 35–39 and 40–44, damageSprite pictures with numbers, status overlays, a
 * value popup and an event emote. setAction switches actionId, rewinds actionFrame and the
 * per-action flags, and for actions 0, 2 and 3 puts baseY2 on floorY. Most positions are measured
 * from baseX and baseY2, with baseY subtracted to reach the top of the body.
 */
import javax.microedition.lcdui.Image;

public class CharacterRenderer
{
    /**
     * Must be set before drawActor or setAction is called; both dereference it on every call.
     */
    GameCanvas game = null;

    /**
     * drawActor only tests direction == 0 against any other value, so this value takes the
     * non-zero side of every direction branch.
     */
    public static final int DIR_UP = 3;

    /**
     * Source of the normal body frame at (keyState, counter) and of the fixed event poses at
     * source x 162, 224 and 251.
     */
    Image bodySprite;
    /**
     * Shared by the cloak overlay and the weapon draw.
     */
    Image weaponSprite;
    /**
     * effectSprite0, playerImage and headSprite are the images chosen by frameCounts values 0, 1
     * and 2 for the ten effect slots.
     */
    Image effectSprite0;
    Image playerImage;
    Image headSprite;
    /**
     * Source of the pillar shadow, hit markers, status overlays and popup icons.
     */
    Image hudSprite;

    /**
     * May be null; the item effect for action 0 is then skipped.
     */
    Image effectSprite;

    /**
     * Selects the action-specific drawing: 0 the item effect, 2 and 3 damageSprite pictures, 4
     * with activeSlot, 18/23/43/44 slot variants, 35–44 frame sequences.
     */
    int actionId;
    /**
     * Frame index within the current action; setAction rewinds it to 0 and drawActor tests ranges
     * of it.
     */
    int actionFrame;
    int phase;
    /**
     * Width of the normal body frame and of its round shadow.
     */
    int frameWidth;
    /**
     * Height of the normal body frame; subtracted from baseY2 to find the body top and from almost
     * every overlay y so they follow that top.
     */
    int baseY;
    /**
     * keyState and counter are the source x and y of the normal body frame in bodySprite.
     */
    int keyState;
    int counter;
    int direction;
    /**
     * Passed after the source coordinates of the body, item effect and weapon draws; the fixed
     * event poses pass 0 there instead.
     */
    int attackCounter;
    int mode;
    /**
     * cameraY and cellHeight are the width and height of the weapon draw; the event branches in
     * drawActor set both to 0.
     */
    int cameraY;

    int cellHeight;

    /**
     * x of the weapon draw.
     */
    int mapHeight;

    /**
     * y of the weapon draw before baseY is subtracted; cellX and cellY are its source position.
     */
    int tileSize;
    int cellX;
    int cellY;

    /**
     * Passed to the weapon draw where other draws pass direction.
     */
    int waveNumber;

    /**
     * Ten parallel per-slot arrays: offsets is the width, frameHeights the height, xPositions and
     * blockY the position, and frameDurations, frameFlips and frameSources the source x, source y
     * and the argument after them.
     */
    int[] offsets = new int[10];
    int[] frameHeights = new int[10];
    int[] xPositions = new int[10];
    int[] blockY = new int[10];

    int[] frameDurations = new int[10];

    int[] frameFlips = new int[10];

    int[] frameSources = new int[10];

    /**
     * Picks each slot's image: 0 effectSprite0, 1 playerImage, 2 headSprite; any other value draws
     * nothing for that slot.
     */
    int[] frameCounts = new int[10];

    /**
     * A false entry skips its slot entirely.
     */
    boolean[] enabled = new boolean[10];

    /**
     * cloakWidth, cloakHeight, cloakX, cloakY, cloakSrcX and cloakSrcY fully describe the one
     * cloak draw from weaponSprite.
     */
    int cloakWidth;

    int cloakHeight;

    int cloakX;
    int cloakY;
    int cloakSrcX;
    int cloakSrcY;

    /**
     * Must be true for the cloak to appear; setAction and every special body branch in drawActor
     * clear it.
     */
    boolean active;

    /**
     * Ground line: shadows sit 5 above it, and setAction copies it into baseY2 for actions 0, 2
     * and 3.
     */
    int floorY;

    Image damageSprite;

    /**
     * Negative disables; when 0 or more it adds a status overlay lifted by its value and, in
     * states 3, 8 and 16, swaps the round shadow for a pillar whose width shrinks by 4 per step.
     */
    int bossPhase;

    int[] charOffsets = new int[]
        {
            0, 22, 39
        };
    int[] spriteWidths2 = new int[]
        {
            29, 40, 23, 38, 18, 45, 16, 46, 20, 45, 18, 44, 14, 14, 28, 28, 43, 43, 40,
            43, 18,
            39, 15, 21, 52, 62, 63, 62, 59, 61, 63, 64
        };
    int[] cutsceneWidths = new int[]
        {
            13, 13, 15, 15, 9, 9, 5, 5, 5, 5
        };
    int[] jumpTargets = new int[]
        {
            47, 84, 48, 84, 44, 84, 
        };
    short[] pairs = new short[]
        {
            0,
            0
        };
    /**
     * drawActor reads entries 0–3 of bodySizes and bodySrcOffsets as two size pairs and two source
     * pairs for damageSprite.
     */
    int[] bodySizes = new int[]
        {
            35, 35, 45, 49, 37, 37, 40, 36, 33, 33, 48, 7, 35, 35
        };
    int[] bodySrcOffsets = new int[]
        {
            0, 0, 35, 0, 0, 49, 37, 49, 0, 86, 33, 86, 33, 93
        };

    /**
     * hudX and hudY are the width and height of the item effect draw; the event branches zero
     * them.
     */
    int hudX;
    int hudY;
    /**
     * pivotX and pivotY place the item effect; offsetX and offsetY are its source position.
     */
    int pivotX;
    int pivotY;
    int offsetX;
    int offsetY;
    /**
     * Passed to the item effect draw where other draws pass direction.
     */
    int hudPadding;
    /**
     * Horizontal anchor of the actor; shadows, body and most overlays are placed from it.
     */
    int baseX;
    /**
     * Foot line of the actor; the body is drawn from baseY2 - baseY down to it.
     */
    int baseY2;
    /**
     * auraOffset and aboveOffset each enable a status overlay when 0 or more and lift it by their
     * value.
     */
    int auraOffset;
    int aboveOffset;
    /**
     * Any positive entry shows a hit marker while actionFrame is below 4.
     */
    int[] hitFlags2 = new int[10];
    /**
     * Number shown with the damageSprite pictures of actions 2, 3 and 4.
     */
    int labelValue;
    /**
     * Only values above 0 draw the action 4 picture; setAction clears it.
     */
    int activeSlot;

    // Draws the actor with its shadow, attached effects, number popups and event emotes.
    void drawActor()
    {
        {
            // Branches are tried in order and the first match wins; the first four replace the
            // normal body with a fixed pose from bodySprite and a matching shadow, e.g. event 11
            // at step 6 in state 5 takes this one.
            if ((game.state == 5) &&
                (((game.eventId == 11) && (game.step == 6)) ||
                 ((game.eventId == 12) && (game.step == 0))))
            {
                // The zeroing outlasts this call: cameraY/cellHeight and hudX/hudY are the sizes
                // passed to the weapon and item effect draws further down, and active=false skips
                // the cloak, so those draws get zero sizes while the pose shows. They stay so
                // until other code writes them.
                cameraY = 0;
                cellHeight = 0;
                hudX = 0;
                hudY = 0;
                active = false;
                DrawUtil.setColor(0, 0, 0);
                // The x is baseX minus half the width, so the 27-wide shadow spans baseX - 13 to
                // baseX + 13; it sits 5 above floorY.
                DrawUtil.fillCircle(baseX - 13, floorY - 5, 27, 10, 2);
                // Fixed 27x39 pose from source x 224; its top is baseY2 - 39 so its bottom edge
                // lands on baseY2, and 0 replaces attackCounter.
                game.drawImageRegion(baseX, baseY2 - 39, 27, 39, bodySprite,
                    224, 0, 0, direction, 2);
            }
            else if (game.state == 5 &&
                     game.eventId == 13
                     && (game.step == 1 || game.step == 2))
            {
                // Same reset as the first branch; event 13 at step 1 or 2 uses the neighbouring
                // 27x39 pose at source x 251.
                cameraY = 0;
                cellHeight = 0;
                hudX = 0;
                hudY = 0;
                active = false;
                DrawUtil.setColor(0, 0, 0);
                DrawUtil.fillCircle(baseX - 13, floorY - 5, 27, 10, 2);
                game.drawImageRegion(baseX, baseY2 - 39, 27, 39, bodySprite,
                    251, 0, 0, direction, 2);
            }
            else if ((game.state == 5) &&
                     (((game.eventId == 149) && (game.step >= 6) && (game.step <= 26
                     )) || ((game.eventId == 177) &&
                     (game.step >= 6) && (game.step <= 23))))
            {
                // Events 149 (steps 6–26) and 177 (steps 6–23) in state 5 share a wider, lower
                // pose, 40x17 from (162, 0), with a 40-wide shadow starting at baseX - 20.
                cameraY = 0;
                cellHeight = 0;
                hudX = 0;
                hudY = 0;
                active = false;
                DrawUtil.setColor(0, 0, 0);
                DrawUtil.fillCircle(baseX - 20, floorY - 5, 40, 10, 2);
                game.drawImageRegion(baseX, baseY2 - 17, 40, 17, bodySprite,
                    162, 0, 0, direction, 2);
            }
            else if (((game.mapId == 228) && ((game.eventId == 142) ||
                    (game.eventId == 175)) &&
                     (game.step >= 29) && (game.step <= 31)) ||
                     ((game.mapId == 72) && (game.eventId == 159 &&
                             (game.step >= 23) && (game.step <= 29) ||
                     (game.eventId == 179) &&
                             (game.step >= 23)))
 ||
                     ((game.mapId == 109) && (game.eventId == 117) && (game.eventFlag==0)
                     &&
                             (game.step <= 4)))
            {
                // This branch never tests game.state. Because && binds tighter than ||, on map 72
                // it matches event 159 at steps 23–29 or event 179 from step 23 on; map 228 needs
                // event 142 or 175 at steps 29–31, and map 109 event 117 with eventFlag 0 up to
                // step 4. All draw the 34x19 pose at (162, 17).
                cameraY = 0;
                cellHeight = 0;
                hudX = 0;
                hudY = 0;
                active = false;
                DrawUtil.setColor(0, 0, 0);
                DrawUtil.fillCircle(baseX - 17, floorY - 5, 34, 10, 2);
                game.drawImageRegion(baseX, baseY2 - 19, 34, 19, bodySprite,
                    162, 17, 0, direction, 2);
            }
            else if (((game.state == 5) &&
                     (game.eventId == 77) && (game.eventFlag == 0) && (game.step >=
                     3)) || ((game.eventId == 139) &&
                             (game.mapId == 169) && (game.step <= 38)) ||
                            ((game.eventId == 133) && (game.mapId == 210) && (game.state
                            == 5)))
            {
                // Only the event-77 case requires state 5 (plus eventFlag 0 and step 3 or later);
                // event 139 on map 169 up to step 38 matches in any state. Unlike the branches
                // above it keeps the normal frame and attackCounter, but still zeroes the weapon,
                // effect and cloak fields.
                cameraY = 0;
                cellHeight = 0;
                hudX = 0;
                hudY = 0;
                active = false;
                DrawUtil.setColor(0, 0, 0);
                DrawUtil.fillCircle(baseX - frameWidth / 2, floorY - 5, frameWidth,
                    10, 2);
                game.drawImageRegion(baseX, baseY2 - baseY, frameWidth, baseY,
                    bodySprite, keyState, counter, attackCounter, direction, 2);
            }
            else if ((game.mapId == 215) || ((actionId == 23) && (actionFrame >= 11)
                     && (actionFrame <= 17)))
            {
                // On map 215, and during frames 11–17 of action 23, neither shadow nor body is
                // drawn; action 23's slot effects below fill those frames.
                cameraY = 0;
                cellHeight = 0;
                hudX = 0;
                hudY = 0;
                active = false;
            }
            else
            {
                // Normal case; the colour is set before the branch, and the round-shadow path is
                // the one that uses it.
                DrawUtil.setColor(0, 0, 0);
                // A non-negative bossPhase in state 16, 8 or 3 replaces the round shadow with a
                // pillar of one-pixel rows drawn from y 0 down to the floor.
                if (bossPhase >= 0
                    && (game.state == 16 || game.state == 8 || game.state == 3))
                {
                    // One row per y from 0 to floorY - 6; the width is 26 - 4 * bossPhase and the
                    // source x moves 2 per phase, e.g. bossPhase 2 gives 18-wide rows from source
                    // x 63.
                    for (int n = 0; n < (floorY - 5); n++)
                    {
                        game.drawImageRegion(baseX, n, 26 - bossPhase * 4, 1,
                                hudSprite, 59 + bossPhase * 2, 31, 0, 0, 2);
                    }
                    // A fixed 26x11 base at floorY - 5 caps the pillar, taken from source row 32
                    // just below the strip rows at 31.
                    game.drawImageRegion(baseX, floorY - 5, 26, 11, hudSprite, 59, 32,
                                0, 0, 2);
                }
                else
                {
                    DrawUtil.fillCircle(baseX - frameWidth / 2, floorY - 5, frameWidth,
                                10, 2);
                }
                // Body: frameWidth by baseY from (keyState, counter), placed so its bottom sits on
                // baseY2.
                game.drawImageRegion(baseX, baseY2 - baseY, frameWidth, baseY,
                                bodySprite, keyState, counter, attackCounter, direction, 2);
            }
        }
        // The cloak needs both active and a kind in activeKinds[2]; its y is offset by baseY like
        // the other attachments.
        if ((active) && (game.activeKinds[2] != -1))
        {
            game.drawImageRegion(cloakX, cloakY - baseY, cloakWidth, cloakHeight, weaponSprite,
                cloakSrcX, cloakSrcY, 0,
                direction, 0);
        }
        // An activeKinds[0] of -1 means neither the item effect nor the weapon is drawn.
        if (game.activeKinds[0] != -1)
        {
            // The item effect appears only for action 0; game.activeSlots[0] must be a valid index
            // into game.items whenever this runs.
            if ((actionId == 0) && (effectSprite != null))
            {
                // Item type 0 or below shows no effect.
                if (game.items[game.activeSlots[0]].type > 0)
                {
                    game.drawImageRegion(pivotX, pivotY - baseY, hudX, hudY,
                                effectSprite, offsetX, offsetY, attackCounter, hudPadding
                    , 0);
                }
            }
            // Actions 2 and 3 hide the weapon; they show the damageSprite pictures further down
            // instead.
            if ((actionId != 2) && (actionId != 3))
            {
                game.drawImageRegion(mapHeight, tileSize - baseY, cameraY,
                            cellHeight, weaponSprite, cellX, cellY, attackCounter, waveNumber,
                            0);
            }
        }

        // Slots are drawn in index order, so a higher slot paints over a lower one.
        for (int i1 = 0; i1 < 10; i1++)
        {
            if (enabled[i1])
            {
                if (frameCounts[i1] == 0)
                {
                    // Slot y is offset by baseY like the body, and every slot passes the actor's
                    // direction.
                    game.drawImageRegion(xPositions[i1], blockY[i1] - baseY,
                                offsets[i1], frameHeights[i1], effectSprite0, frameDurations[i1],
                                frameFlips[i1], frameSources[i1], direction, 0);
                }
                else if (frameCounts[i1] == 1)
                {
                    game.drawImageRegion(xPositions[i1], blockY[i1] - baseY,
                                offsets[i1], frameHeights[i1], playerImage, frameDurations[i1],
                                frameFlips[i1], frameSources[i1], direction, 0);
                }
                else if (frameCounts[i1] == 2)
                {
                    // Action 43 is the one case whose slot y is not reduced by baseY, so blockY is
                    // used as is.
                    if (actionId == 43)
                    {
                        game.drawImageRegion(xPositions[i1], blockY[i1], offsets[i1],
                                    frameHeights[i1] , headSprite, frameDurations[i1],
                                    frameFlips[i1], frameSources[i1], direction, 0);
                    }
                    else
                    {
                        // Every other action draws the headSprite slot once normally; actions 18,
                        // 23 and 44 then add repeated copies to form a streak.
                        game.drawImageRegion(xPositions[i1], blockY[i1] - baseY,
                                    offsets[i1], frameHeights[i1], headSprite, frameDurations[i1],
                                    frameFlips[i1], frameSources[i1], direction, 0);

                        if (actionId == 18 )
                        {
                            // Slot 1 only, at frames 5–7 when the unit at
                            // game.units[activeKinds[0]] has level 1, or frames 6–9 at level 2;
                            // other levels give no streak.
                            if (((game.units[game.activeKinds[0]].level == 1) &&
                                (5 <= actionFrame) && (actionFrame <= 7) &&  (i1 == 1)) ||
                                ((game.units[game.activeKinds[0]].level == 2) && (6 <=
                                actionFrame) && (actionFrame <= 9)&& (i1 == 1)))
                            {
                                // Copies step one pixel per pass away from xPositions, right for
                                // direction 0 and left otherwise, and a copy is drawn only while
                                // its x stays within 0..clipWidth. E.g. x 100 with clipWidth 240
                                // facing right gives copies at 100..240, 141 of them; clipWidth +
                                // savedX bounds how many steps are tried.
                                for (int d = 0; d < DrawUtil.clipWidth +
                                        DrawUtil.savedX ; d++)
                                {
                                    if (direction == 0)
                                    {
                                        if (((xPositions[i1] + d) <= DrawUtil.clipWidth)
                                            && ((xPositions[i1] + d) >= 0))
                                        {
                                            game
                                                .drawImageRegion(xPositions[i1] + d, blockY[i1]
                                                - baseY, offsets[i1], frameHeights[i1],
                                                headSprite, frameDurations[i1],
                                                frameFlips[i1], frameSources[i1],
                                                direction, 0);
                                        }
                                    }
                                    else
                                    {
                                        if (((xPositions[i1] - d) >= 0) && ((xPositions[i1] - d)
                                                <= DrawUtil.clipWidth))
                                        {
                                            game.drawImageRegion(xPositions[i1] - d,
                                                blockY[i1] - baseY, offsets[i1],
                                                frameHeights[i1], headSprite,
                                                frameDurations[i1], frameFlips[i1],
                                                frameSources[i1], direction, 0);
                                        }
                                    }
                                }
                            }
                        }
                        else if (actionId == 23)
                        {
                            // Action 23, slot 2, frames 11–12: 150 copies to the right, one pixel
                            // apart, with no bounds test and no use of direction.
                            if (i1 == 2 && (actionFrame == 11 || actionFrame == 12))
                            {
                                for (int d = 0; d < 150; d++)
                                {
                                    game.drawImageRegion(xPositions[i1] + d,
                                        blockY[i1] - baseY, offsets[i1],
                                        frameHeights[i1], headSprite, frameDurations[i1],
                                        frameFlips[i1], frameSources[i1], direction,
                                        0);
                                }
                            }
                            else if ((i1 == 0) && (actionFrame >= 13) && (actionFrame
                                    <= 17))
                            {
                                // Slot 0 at frames 13–17; frames 15 and 16 first paint a
                                // full-width white band centred on the slot's vertical middle, 60
                                // then 100 high. E.g. blockY 80, baseY 40, frameHeights 20 gives a
                                // band from y 20 to 80 at frame 15.
                                if (actionFrame == 15)
                                {
                                    DrawUtil.setColor(255, 255, 255);
                                    DrawUtil.fillRect(0, blockY[i1] - baseY +
                                            (frameHeights[i1] / 2) - 30,
                                        DrawUtil.clipWidth, 60, 0);
                                }
                                else if (actionFrame == 16)
                                {
                                    DrawUtil.setColor(255, 255, 255);
                                    DrawUtil.fillRect(0, blockY[i1] - baseY +
                                            (frameHeights[i1] / 2) - 50,
                                        DrawUtil.clipWidth, 100, 0);
                                }

                                // Then clipWidth copies stepping right from the slot's x, drawn
                                // after the band so they sit on top of it.
                                for (int d = 0; d < DrawUtil.clipWidth; d++)
                                {
                                    game
                                        .drawImageRegion(xPositions[i1] + d, blockY[i1]
                                        - baseY, offsets[i1], frameHeights[i1],
                                        headSprite, frameDurations[i1], frameFlips[i1],
                                        frameSources[i1], direction, 0);

                                }
                            }
                        }
                        else if ((actionId == 44
                        ) && (5 <= actionFrame) && (actionFrame <= 12) &&  (i1 == 1))
                        {
                            // Action 44, slot 1, frames 5–12: the same clipped streak as action
                            // 18, except that only clipWidth steps are tried.
                            for (int d = 0; d < DrawUtil.clipWidth; d++)
                            {
                                if (direction == 0)
                                {
                                    if (((xPositions[i1] + d) <= DrawUtil.clipWidth)
                                        && ((xPositions[i1] + d) >= 0))
                                    {
                                        game
                                            .drawImageRegion(xPositions[i1] + d, blockY[i1]
                                            - baseY, offsets[i1], frameHeights[i1],
                                            headSprite, frameDurations[i1],
                                            frameFlips[i1], frameSources[i1],
                                            direction, 0);
                                    }
                                }
                                else
                                {
                                    if (((xPositions[i1] - d) >= 0) && ((xPositions[i1] - d)
                                        <= DrawUtil.clipWidth))
                                    {
                                        game.drawImageRegion(xPositions[i1] - d, blockY[i1]
                                            - baseY, offsets[i1],
                                            frameHeights[i1], headSprite, frameDurations[i1],
                                            frameFlips[i1], frameSources[i1], direction,
                                            0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Actions 35–39 outside state 5 draw a timed sequence from game.erisImage; the ranges 0–4,
        // 7–11 and 3–7 overlap, so frames 3, 4 and 7 show strips and figure together while frames
        // 5 and 6 show only the figure.
        if ((actionId >= 35) && (actionId <= 39) && (game.state != 5))
        {
            // Three strips 18, 24 and 33 pixels left of baseX (direction 0) or right of it rise by
            // 4, 3 and 6 pixels per frame, and the argument after the source counts 4 -
            // actionFrame, from 4 down to 0.
            if ((actionFrame >= 0) && (actionFrame <= 4))
            {
                if (direction == 0)
                {
                    // At frame 2 this strip's top is baseY2 - 44 and the argument is 2.
                    game
                        .drawImageRegion(baseX - 18, baseY2 - 36 - actionFrame * 4, 3, 37,
                        game.erisImage, 64, 0, 4 - actionFrame, direction,
                        2);
                    game
                        .drawImageRegion(baseX - 24, baseY2 - 42 - actionFrame * 3, 5, 42,
                        game.erisImage, 67, 0, 4 - actionFrame,
                        direction, 2);

                    game
                        .drawImageRegion(baseX - 33, baseY2 - 40 - actionFrame * 6, 3, 37,
                        game.erisImage, 64, 0, 4 - actionFrame,
                        direction, 2);
                }
                else
                {
                    game
                        .drawImageRegion(baseX + 18, baseY2 - 36 - actionFrame * 4, 3, 37,
                        game.erisImage, 64, 0, 4 - actionFrame, direction,
                        2);

                    game
                        .drawImageRegion(baseX + 24, baseY2 - 42 - actionFrame * 3, 5, 42,
                        game.erisImage, 67, 0, 4 - actionFrame,
                        direction, 2);

                    game
                        .drawImageRegion(baseX + 33, baseY2 - 40 - actionFrame * 6, 3, 37,
                        game.erisImage, 64, 0, 4 - actionFrame,
                        direction, 2);
                }
            }

            if ((actionFrame >= 7) && (actionFrame <= 11))
            {
                // b counts 0..4 over frames 7–11; each strip starts raised and drops by its
                // per-frame step while the argument counts up from 0, e.g. at frame 9 the first
                // strip's top is baseY2 - 56 + 8 = baseY2 - 48.
                int b = actionFrame - 7;
                if (direction == 0)
                {
                    game
                        .drawImageRegion(baseX - 18, baseY2 - 40 - 4 * 4 + b * 4, 3, 37,
                        game.erisImage, 64, 0, actionFrame - 7, direction,
                        2);
                    game
                        .drawImageRegion(baseX - 24, baseY2 - 42 - 4 * 3 + b * 3, 5, 42,
                        game.erisImage, 67, 0, actionFrame - 7,
                        direction, 2);
                    game
                        .drawImageRegion(baseX - 33, baseY2 - 36 - 4 * 6 + b * 6, 3, 37,
                        game.erisImage, 64, 0, actionFrame - 7,
                        direction, 2);
                }
                else
                {
                    game
                        .drawImageRegion(baseX + 18, baseY2 - 40 - 4 * 4 + b * 4, 3, 37,
                        game.erisImage, 64, 0, actionFrame - 7, direction,
                        2);
                    game
                        .drawImageRegion(baseX + 24, baseY2 - 42 - 4 * 3 + b * 3, 5, 42,
                        game.erisImage, 67, 0, actionFrame - 7,
                        direction, 2);
                    game
                        .drawImageRegion(baseX + 33, baseY2 - 36 - 4 * 6 + b * 6, 3, 37,
                        game.erisImage, 64, 0, actionFrame - 7,
                        direction, 2);
                }
            }

            // Frames 3–7 add a figure with its own shadow; facing direction 0 it stands left of
            // baseX with the shadow starting 40 left of baseX, otherwise right with the shadow
            // starting 10 right of it.
            if ((actionFrame >= 3) && (actionFrame <= 7))
            {
                if (direction == 0)
                {
                    DrawUtil.setColor(0, 0, 0);
                    DrawUtil.fillCircle(baseX - 40, baseY2 - 5, 28, 10, 2);
                    // Three poses here: frame 3 uses 26x40 at (0, 0), frames 5 and 6 use 31x42 at
                    // (29, 40), frames 4 and 7 use 29x42 at (0, 40).
                    if (actionFrame == 3)
                    {
                        game
                            .drawImageRegion(baseX - 24, baseY2 - 40, 26 , 40
                            , game.erisImage, 0, 0, 0, direction,
                            2);
                    }
                    else if (((actionFrame != 4) && (actionFrame != 7)))
                    {
                        game
                            .drawImageRegion(baseX - 24, baseY2 - 40, 31, 42, game.erisImage,
                            29, 40, 0, direction, 2);
                    }
                    else
                    {
                        game
                            .drawImageRegion(baseX - 24, baseY2 - 40, 29, 42, game.erisImage,
                            0, 40, 0, direction, 2);
                    }
                }
                else
                {
                    DrawUtil.setColor(0, 0, 0);
                    DrawUtil.fillCircle(baseX + 10, baseY2 - 5, 28, 10, 2);
                    // Two poses on this side: frame 3 as above, and every later frame 28x42 at (0,
                    // 40).
                    if (actionFrame == 3)
                    {
                        game
                            .drawImageRegion(baseX + 24, baseY2 - 40, 26 , 40
                            , game.erisImage, 0, 0, 0, direction,
                            2);
                    }
                    else
                    {
                        game
                            .drawImageRegion(baseX + 24, baseY2 - 40, 28, 42, game.erisImage,
                            0, 40, 0, direction, 2);
                    }
                }
            }
        }

        else if ((actionId >= 40) && (actionId <= 44) && (game.state != 5))
        {
            // Actions 40–44 outside state 5 repeat the strip timing of 35–39 exactly; only the
            // figure differs.
            if ((actionFrame >= 0) && (actionFrame <= 4))
            {
                if (direction == 0)
                {
                    game
                        .drawImageRegion(baseX - 18, baseY2 - 36 - actionFrame * 4, 3, 37,
                        game.erisImage, 64, 0, 4 - actionFrame, direction,
                        2);
                    game
                        .drawImageRegion(baseX - 24, baseY2 - 42 - actionFrame * 3, 5, 42,
                        game.erisImage, 67, 0, 4 - actionFrame,
                        direction, 2);

                    game
                        .drawImageRegion(baseX - 33, baseY2 - 40 - actionFrame * 6, 3, 37,
                        game.erisImage, 64, 0, 4 - actionFrame,
                        direction, 2);
                }
                else
                {
                    game
                        .drawImageRegion(baseX + 18, baseY2 - 36 - actionFrame * 4, 3, 37,
                        game.erisImage, 64, 0, 4 - actionFrame, direction,
                        2);

                    game
                        .drawImageRegion(baseX + 24, baseY2 - 42 - actionFrame * 3, 5, 42,
                        game.erisImage, 67, 0, 4 - actionFrame,
                        direction, 2);

                    game
                        .drawImageRegion(baseX + 33, baseY2 - 40 - actionFrame * 6, 3, 37,
                        game.erisImage, 64, 0, 4 - actionFrame,
                        direction, 2);
                }
            }

            if ((actionFrame >= 7) && (actionFrame <= 11))
            {
                int b = actionFrame - 7;
                if (direction == 0)
                {
                    game
                        .drawImageRegion(baseX - 18, baseY2 - 40 - 4 * 4 + b * 4, 3, 37,
                        game.erisImage, 64, 0, actionFrame - 7, direction,
                        2);
                    game
                        .drawImageRegion(baseX - 24, baseY2 - 42 - 4 * 3 + b * 3, 5, 42,
                        game.erisImage, 67, 0, actionFrame - 7,
                        direction, 2);
                    game
                        .drawImageRegion(baseX - 33, baseY2 - 36 - 4 * 6 + b * 6, 3, 37,
                        game.erisImage, 64, 0, actionFrame - 7,
                        direction, 2);
                }
                else
                {
                    game
                        .drawImageRegion(baseX + 18, baseY2 - 40 - 4 * 4 + b * 4, 3, 37,
                        game.erisImage, 64, 0, actionFrame - 7, direction,
                        2);
                    game
                        .drawImageRegion(baseX + 24, baseY2 - 42 - 4 * 3 + b * 3, 5, 42,
                        game.erisImage, 67, 0, actionFrame - 7,
                        direction, 2);
                    game
                        .drawImageRegion(baseX + 33, baseY2 - 36 - 4 * 6 + b * 6, 3, 37,
                        game.erisImage, 64, 0, actionFrame - 7,
                        direction, 2);
                }
            }

            // Every frame 3–7, in either direction, draws the same 21x40 region at (0, 0) of
            // game.bossSheet after a shadow placed as for actions 35–39.
            if ((actionFrame >= 3) && (actionFrame <= 7))
            {
                if (direction == 0)
                {
                    DrawUtil.setColor(0, 0, 0);
                    DrawUtil.fillCircle(baseX - 40, baseY2 - 5, 28, 10, 2);
                    if (actionFrame == 3)
                    {
                        game.drawImageRegion(baseX - 24, baseY2 - 40, 21, 40,
                            game.bossSheet, 0, 0, 0, direction, 2);
                    }
                    else
                    {
                        game.drawImageRegion(baseX - 24, baseY2 - 40, 21, 40,
                            game.bossSheet, 0, 0, 0, direction, 2);
                    }
                }
                else
                {
                    DrawUtil.setColor(0, 0, 0);
                    DrawUtil.fillCircle(baseX + 10, baseY2 - 5, 28, 10, 2);
                    if (actionFrame == 3)
                    {
                        game.drawImageRegion(baseX + 24, baseY2 - 40, 21, 40,
                            game.bossSheet, 0, 0, 0, direction, 2);
                    }
                    else
                    {
                        game.drawImageRegion(baseX + 24, baseY2 - 40, 21, 40,
                            game.bossSheet, 0, 0, 0, direction, 2);
                    }
                }
            }
        }
        // Actions 2 and 3, frames 0–3: a damageSprite picture plus labelValue.
        if (((actionId == 2) || (actionId == 3)) && (actionFrame < 4))
        {
            // Frame 0 uses pair 0 (35x35 from (0, 0), top at baseY2 - 35); frames 1–3 use pair 1
            // (45x49 from (35, 0), top at baseY2 - 49). actionFrame is passed after the source.
            if (actionFrame == 0)
            {
                game.drawImageRegion(baseX, baseY2 - bodySizes[1],
                            bodySizes[0], bodySizes[1], damageSprite, bodySrcOffsets[0],
                            bodySrcOffsets[1], actionFrame, direction, 2);
            }
            else
            {
                game.drawImageRegion(baseX, baseY2 - bodySizes[3],
                            bodySizes[2], bodySizes[3], damageSprite, bodySrcOffsets[2],
                            bodySrcOffsets[3], actionFrame, direction, 2);
            }

            // The number's y drops by actionFrame, so it rises one pixel per frame above the body
            // top.
            game.drawLargeNumber(baseX, baseY2 - baseY - actionFrame, labelValue);
        }

        // Action 4 reuses the frame-0 picture but passes 5 - activeSlot where actions 2 and 3 pass
        // actionFrame; e.g. activeSlot 2 passes 3.
        if (actionId == 4 && activeSlot > 0 && actionFrame < 4)
        {
            game.drawImageRegion(baseX, baseY2 - bodySizes[1],
                        bodySizes[0], bodySizes[1], damageSprite, bodySrcOffsets[0],
                        bodySrcOffsets[1], 5 - activeSlot, direction,
                        2);
            game.drawLargeNumber(baseX, baseY2 - baseY - actionFrame, labelValue);
        }

        for (int k = 0; k < 10; k++)
        {
            // Every positive entry redraws the same 32x11 marker at the same spot, so several set
            // flags look the same as one.
            if ((hitFlags2[k] > 0) && (actionFrame < 4))
            {
                game.drawImageRegion(baseX, (baseY2 - baseY) - 16 - actionFrame, 32,
                            11, hudSprite, 0, 0, 0, 0, 2);
            }
        }


        // Three status overlays, each 45x12 from its own hudSprite region, lifted above the body
        // top by their offset plus 5; drawn in this order, so aboveOffset paints last.
        if (bossPhase >=0)
        {
            game.drawImageRegion(baseX, baseY2 - baseY - bossPhase - 5, 45, 12
            , hudSprite, 44, 14, 0, 0, 2);
        }

        if (auraOffset >= 0)
        {
            game.drawImageRegion(baseX, baseY2 - baseY - auraOffset - 5, 45, 12
            , hudSprite, 32, 0, 0, 0, 2);
        }

        if (aboveOffset >= 0)
        {
            game.drawImageRegion(baseX, baseY2 - baseY - aboveOffset  - 5, 45, 12
            , hudSprite, 0, 21, 0, 0, 2);
        }

        // The popup drifts up as popupTimer counts down: at 10 it sits at the body top, at 1 it is
        // 9 pixels higher.
        if (game.popupTimer > 0)
        {
            // shift the icon left by the digit width of the shown value
            int i = 0;
            // The three tests cover every value: below 100 (negatives included) gives 15, 100–999
            // gives 20, 1000 and up gives 25; e.g. 250 puts the icon 20 left and the number 20
            // right of baseX.
            if (game.popupValue < 100)
                i = 15;
            if (100 <= game.popupValue && game.popupValue < 1000)
                i = 20;
            if (game.popupValue >= 1000)
                i = 25;

            // popupKind picks the icon: 0 from (0, 33), 1 from (34, 33), 2 an 18-wide one from
            // (16, 33); any other kind shows the number with no icon.
            if (game.popupKind == 0)
            {
                // The icon sits 3 pixels above the number's y.
                game.drawImageRegion(baseX - i, baseY2 - baseY - (10 - game.popupTimer) - 3,
                            16, 10, hudSprite, 0, 33, 0, 0, 3);
            }
            else if (game.popupKind == 1)
            {
                game.drawImageRegion(baseX - i, baseY2 - baseY - (10 - game.popupTimer) - 3,
                            16, 10, hudSprite, 34, 33, 0, 0, 3);
            }
            else if (game.popupKind == 2)
            {
                game.drawImageRegion(baseX - i, baseY2 - baseY - (10 - game.popupTimer) - 3,
                        18, 10, hudSprite, 16, 33, 0, 0, 3);
            }
            game.drawLargeNumber(baseX + i, baseY2 - baseY - (10 - game.popupTimer),
                        game.popupValue);
        }

        // emote balloon above the actor during scripted event steps
        if ((game.state != 8))
        {
            // The four groups are tested in order and at most one balloon is drawn, an 18x18
            // region of game.emoImage placed 18 above the body top; this group uses (54, 36). Many
            // cases also need eventFlag 0 or a given mapId.
            if ((game.eventId == 36 && game.step == 10)
                || (game.eventId == 73 && ((game.step == 17) || (game.step == 23))
                 && game.eventFlag == 0 && game.mapId == 58)
                 || (game.eventId == 75 && game.eventFlag == 0
                         && ((game.step == 1) || (game.step == 5) || (game.step == 7)
                                 || (game.step == 21)))
                          || (game.eventId == 139 && game.eventFlag == 0
                   && ((game.step == 1) || (game.step == 18) || (game.step == 28))))
            {
                game.drawImageRegion(baseX, baseY2 - baseY - 18, 18, 18
                 , game.emoImage, 54, 36, 0, 0, 2);
            }
            else if ((game.eventId == 43 && game.step == 4)
                    || (game.eventId == 48) && (game.mapId == 5) && (game.step == 7)
                    || (game.eventId == 50 && game.step == 17) ||
                    (game.eventId == 73 && ((game.step == 10) || (game.step == 18))
                    && game.eventFlag == 0 && game.mapId == 58 ||
                            (game.eventId == 81 && game.eventFlag == 0 && ((game.step == 1)
                            || (game.step == 6) || (game.step == 8))))
                    || (game.eventId == 102 && game.step == 22)
                    || (game.eventId == 111 && (game.state == 5) && (game.eventFlag == 0)
                     && (game.step == 2))
                     || (game.eventId == 139 && game.eventFlag == 0
                               && ((game.step == 12) || (game.step == 33))) 
                     || (game.eventId == 128 && game.state == 5 && game.mapId == 102
                     && game.step == 8)
                     )
            {
                // Second group, region (0, 0); only its event-111 and event-128 cases also require
                // state 5.
                game.drawImageRegion(baseX, baseY2 - baseY - 18, 18, 18
                 , game.emoImage, 0, 0, 0, 0, 2);
            }
            else if ((game.eventId == 43 && game.step == 6)
                    || (game.eventId == 49 && game.step == 5)
                    || (game.eventId == 50 && game.step == 2 && game.eventFlag == 0)
                    || (game.eventId == 50 && game.step == 20)
                    || (game.eventId == 55 && game.step == 12)
                    || (game.eventId == 73 && game.step == 19 && game.eventFlag == 0
                            && game.mapId == 58)
                    || (game.eventId == 75 && game.eventFlag == 0
                            && ((game.step == 9) || (game.step == 25)))
                    || (game.eventId == 79 && game.mapId == 63 && game.step == 1)
                    || (game.eventId == 102 && game.step == 7))
            {
                // Third group, region (90, 18).
                game.drawImageRegion(baseX, baseY2 - baseY - 18, 18, 18
                 , game.emoImage, 90, 18, 0, 0, 2);
            }
              else if ((game.eventId == 57 && game.step == 1 && game.mapId ==  39)
                || (game.eventId == 73 && game.step == 5 && game.eventFlag == 0
                        && game.mapId == 58)
                || (game.eventId == 75 && game.eventFlag == 0 && game.step == 23)
                || (game.eventId == 79 && game.mapId == 63 && game.step == 3)
                || (game.eventId == 139 && game.eventFlag == 0 && game.step == 24)
                )
            {
                // Fourth group, region (18, 0).
                game.drawImageRegion(baseX, baseY2 - baseY - 18, 18, 18
                 , game.emoImage, 18, 0, 0, 0, 2);
            }
        }
    }

    /**
     * Stores the id, rewinds frame and per-action state, then runs id-specific setup; ids other
     * than 0, 2 and 3 get only the reset.
     */
    void setAction(int actionId)
    {
        // this. is needed because the parameter shadows the field.
        this.actionId = actionId;
        
        // Rewinding actionFrame restarts every frame-range test in drawActor from 0; clearing
        // active hides the cloak and clearing activeSlot stops the action 4 picture until they are
        // set again.
        actionFrame = 0;
        phase = 0;
        active = false;
        activeSlot = 0;
        // resetSlots runs after the field resets and before any action-specific setup.
        resetSlots();
        
        if (this.actionId == 0)
        {
            // Only mode 0 calls setDropPosition; every other mode shares loadShape(32) and
            // setPieceShape(2) and differs only in placeSprite's first argument, 2 for mode 1 and
            // 3 otherwise.
            if (mode == 0)
            {
                loadShape(12);

                setPieceShape(11);

                placeSprite(1, 0, 0);

                setDropPosition(0, 0);
            }
            else if (mode == 1)
            {
                loadShape(32);
                
                setPieceShape(2);

                placeSprite(2, 0, 1);
            }
            else
            {
                loadShape(32);
                
                setPieceShape(2);
                
                placeSprite(3, 0, 1);
            }

            // Here a -1 in activeSlots[0] is tested before game.items is indexed.
            if (game.activeSlots[0] != -1)
            {
                // Types 1–9 fall into three groups by remainder mod 3 (1,4,7 / 2,5,8 / 3,6,9),
                // each with its own computeHitbox arguments; any other type makes no call.
                if (game.items[game.activeSlots[0]].type == 1 ||
                    game.items[game.activeSlots[0]].type == 4 ||
                    game.items[game.activeSlots[0]].type == 7)
                {
                    computeHitbox(4, 6, 2, 0);
                }
                else if (game.items[game.activeSlots[0]].type == 2 ||
                         game.items[game.activeSlots[0]].type == 5 ||
                         game.items[game.activeSlots[0]].type == 8)
                {
                    computeHitbox(0, 0, 0, 0);
                }
                else if (game.items[game.activeSlots[0]].type == 3 ||
                         game.items[game.activeSlots[0]].type == 6 ||
                         game.items[game.activeSlots[0]].type == 9)
                {
                    computeHitbox(2, 3, 1, 0);
                }
            }

            // Set after the shape setup, so the foot line matches the ground for action 0.
            baseY2 = floorY;
            
        }
        else if (this.actionId == 2)
        {
            // Actions 2 and 3 share the same setup: baseY2 goes onto floorY, then clearKeyQueue
            // runs.
            baseY2 = floorY;
            clearKeyQueue();
        }
        else if (this.actionId == 3)
        {
            baseY2 = floorY;
            clearKeyQueue();
        }
    }
}
