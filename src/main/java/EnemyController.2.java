/**
 * Keeps a pool of ten enemy slots in the static enemies array, with parallel per-slot arrays
 * indexed the same way. A slot is free while its frameIndex is -1. spawnMonster and
 * trySpawnMonster fill a free slot: they pick an image, take stats from kindTemplates through
 * computeStats, and place the enemy on a random position that game.checkTile accepts. applyDamage
 * lowers health. releaseUnit frees a slot; once the pool is empty, or a kind of 15 or more dies,
 * it reloads the NPC sheets, advances game.counter and runs map and event handling. initAll must
 * run first, because every other method dereferences enemies[i] without a null check.
 */
public class EnemyController {

	/**
	 * Both must be assigned before spawning or releasing, because the methods use them without
	 * null checks.
	 */
	GameCanvas game = null;
	CharacterRenderer player = null;

	
	static final int MAX_KIND_NEW = 10;
	static final int MAX_KIND_VOID = 12;
	static final int MAX_KIND_LONG = 16;
	static final int ACTION_LIMIT = 7;

	/**
	 * Static, so every instance shares the same slots. Each index also addresses partActive,
	 * cooldowns, lastKinds, cooldown, anchorX, anchorY and actionCounts.
	 */
	static Sprite[] enemies = new Sprite[MAX_KIND_NEW];
	boolean[][] partActive = new boolean[MAX_KIND_NEW][5];
	/**
	 * Set to 20 when releaseUnit frees the slot and zeroed by resetAll.
	 */
	int[] cooldowns = new int[MAX_KIND_NEW]; 
	/**
	 * Holds the kind of the enemy last released from the slot; resetAll sets it to -1.
	 */
	int[] lastKinds = new int[MAX_KIND_NEW]; 
	

	Region[] effects = new Region[4];
	/**
	 * Set to 10 by both spawn paths.
	 */
	int[] cooldown = new int[MAX_KIND_NEW]; 
	int[] anchorX = new int[MAX_KIND_NEW]; 
	int[] anchorY = new int[MAX_KIND_NEW]; 



	int[] actionCounts = new int[MAX_KIND_NEW]; 

	/**
	 * Position of the most recently released enemy. A kind 22 spawned under event 158 is placed
	 * here.
	 */
	int targetX; 
	int targetY; 
	


	/**
	 * Set to 1 when the release handling reports acted; releaseUnit resets it to 0 first.
	 */
	int actedCount;
	boolean acted;

	/**
	 * Indexed by kind, so spawning kind k needs at least k+1 entries.
	 */
	UnitStats[] kindTemplates; 

	int[] frameOffsets = new int[]{ 0 , 18 , 34 , 53 , };
	int[] kindOffsetY = new int[]{ 0 };
	int[] kindOffsetZ = new int[]{ 0 , 29 , 58 , 87 , };
	int[] statBase = new int[]{ 15 , -32 , 29 , -6 , 1 , -2 , 14 , -18 , 26 , 8 , -11 , 48 , -13 , 46 , 18 , 29 , };
	int[] statRate = new int[]{ 0 , 109 , 0 , 109 , 0 , 108 , 0 , 112 , 151 , 0 , 55 , 78 , 101 , };
	int[] statLimit = new int[]{ 0 , 93 , 163 , 184 , 241 , 285 , };

	/**
	 * Several arguments land in differently named fields: health goes to startX, ammo to startY,
	 * cooldown to endX, rotation to endY, amplitude to stepCount, tempo to rotation, startY to
	 * alpha, endX to flags and flags to depth. computeStats reads those fields. The health
	 * argument is the base of originX, ammo the base of velocity and cooldown the base of
	 * acceleration. The depth field, filled from the flags argument, scales speedBonus.
	 */
	UnitStats createEntry(String title,
			int posX,
			int posY, 
			int width,
			int height,
			int speedX,
			int speedY,
			int frameStart,
			int lives,
			int timer,
			int delay,
			int colorIndex,
			int phase,
			int health,
			int ammo,
			int cooldown,
			int rotation,
			int amplitude,
			int tempo,
			int startY,
			int endX,
			int flags,
			int group,
			int[] stats
	)
	{
		UnitStats unit = new UnitStats();
		int[] newstats=new int[2];
		unit.title = title;
		unit.posX = posX;
		unit.posY = posY;


		unit.width = width;
		unit.height = height;
		unit.speedX = speedX;
		unit.speedY = speedY;
		unit.frame = frameStart;
		unit.lives = lives;

		unit.timer = timer;
		unit.delay = delay;
		unit.colorIndex = colorIndex;
		unit.phase = phase;
		unit.startX = health;

		unit.startY = ammo;
		unit.endX = cooldown;
		unit.endY = rotation;
		unit.stepCount = amplitude;
		unit.rotation = tempo;

		unit.alpha = startY;
		unit.flags = endX;
		unit.depth = flags;
		unit.group = group;		
		// the stats argument is ignored; every entry gets its own fresh array
		unit.bounds = newstats;
		return unit;
	}

	/**
	 * Zeroes positions, health and counters for every slot and sets frameIndex to 0. enemies must
	 * already be filled by initAll, or the first access throws NullPointerException.
	 */
	void resetAll()
	{
		for (int i = 0; i < MAX_KIND_NEW; ++i) {
			enemies[i].frameIndex = 0;
			enemies[i].frameCount = 0;
			enemies[i].health = 0;
			enemies[i].maxHealth = 0;
			enemies[i].target = 0;
			enemies[i].burst = 0;
			enemies[i].shots = 0;
			enemies[i].slot = 0;
			anchorX[i] = 0;
			anchorY[i] = 0;
			enemies[i].sprite = null;
			cooldown[i] = 0;
			cooldowns[i] = 0; 
			lastKinds[i] = -1; 
		}
	}

	/**
	 * Creates all ten Sprite objects through createEnemy and clears each slot's part flags. It
	 * must run before any method that touches enemies[i].
	 */
	void initAll()
	{
		for (int i = 0; i < MAX_KIND_NEW; ++i) {
			enemies[i] = createEnemy(
					null, 
					-1, 
					-1, 
					0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0,
					false,
					false,
					0
			);
			clearFlags(i);

		}
	}

	/**
	 * index must lie in 0 to 9; each slot has five part flags.
	 */
	void clearFlags(int index)
	{
		for (int i = 0; i < 5; ++i) {
			partActive[index][i] = false;
		}
	}

	/**
	 * Fills the first free slot found and returns. When no slot is free the loop ends and nothing
	 * spawns.
	 */
	void spawnMonster(int kind, int amount) {
		String filename = "";
		int[] np = new int[2];
		
		// On difficulty2 == 1 the level gains 3 plus DrawUtil.randomInt(0, 3).
		if (game.difficulty2 == 1) amount = amount + 3 + DrawUtil.randomInt(0, 3);

		// The NPC, fallback and emotion sheets are released during spawning except in state 5 or
		// on the listed maps. releaseUnit reloads any that are null once the pool empties.
		if (game.state != 5) {
			if (game.npcImage != null) {
				if (game.mapId != 0) {
					if (game.mapId != 24) {
						if (game.mapId != 30) {
							if (game.mapId != 31) {
								if (game.mapId != 32) {
									if (game.mapId != 60) {
										if (game.mapId != 83) {
											game.releaseImage(game.npcImage);
											game.releaseImage(game.fallbackSheet);
											game.releaseImage(game.emoImage);
										} 
									} 
								} 
							} 
						} 
					} 
				} 
			} 
		} 
		for (int i = 0; i < MAX_KIND_NEW; ++i) {
			if (enemies[i].frameIndex == -1) {
				// Kinds 17 and 18 use the images of kinds 11 and 10, and kinds 19 and 21 both use
				// mon/14. Every other kind uses mon/ followed by its number.
				if (kind == 17) {
					filename = "mon/11";
				} else {
					if (kind == 18) {
						filename = "mon/10";
					} else {
						if (kind == 19) {
							filename = "mon/14";
						} else {
							if (kind == 21) {
								filename = "mon/14";
							} else {
								filename = new StringBuffer()
										.append("mon/")
										.append(kind)
										.toString()
										;
							} 
						} 
					} 
				} 
				enemies[i].frameIndex = kind;
				enemies[i].sprite = null;
				// share the image with an earlier slot of the same kind
				for (int j = 0; j < i; ++j) {
					if (enemies[i].frameIndex == enemies[j].frameIndex && i != j) {
						if (enemies[j].frameIndex != -1) {
							enemies[i].sprite = enemies[j].sprite;
						} 
					} 
				} 
				// The image is loaded only when no earlier active slot of the same kind could lend
				// its sprite.
				if (enemies[i].sprite == null) {
					enemies[i].sprite = game.loadImage(filename);
				} 
				enemies[i].stage = 0;
				// Level is the template base plus amount. For example, base posX 5 with amount 2
				// gives frameCount 7, and computeStats then sees diff 2.
				enemies[i].frameCount = kindTemplates[kind].posX + amount;
				computeStats(i);
				// health starts full at originX. maxHealth takes velocity and target takes
				// acceleration.
				enemies[i].health = enemies[i].originX;
				enemies[i].maxHealth = enemies[i].velocity;
				enemies[i].target = enemies[i].acceleration;
				enemies[i].slot = 1;
				// pick random map positions until the tile check accepts one
				while (true) {
					// mapWidth << 4 is mapWidth * 16, so a width of 20 draws x from
					// DrawUtil.randomInt(0, 320). The loop has no attempt limit and ends only when
					// checkTile returns 1.
					np[0] = DrawUtil.randomInt(0, game.mapWidth << 4);
					np[1] = DrawUtil.randomInt(0, game.mapHeight << 4);
					if (np[1] < 0) {
						np[1] = 0;
					} 
					// Kind 20 is tested 20 pixels lower. bulletSpeed keeps that tested y while
					// shots keeps the drawn y.
					if (enemies[i].frameIndex != 20) {
						if (game.checkTile(enemies[i].slot, np[0], np[1]) == 1) {
							enemies[i].burst = np[0];
							enemies[i].shots = np[1];
							enemies[i].bulletSpeed = np[1];
							break;
						} 
					} 
					if (enemies[i].frameIndex == 20) {
						if (game.checkTile(enemies[i].slot, np[0], np[1] + 20) == 1) {
							enemies[i].burst = np[0];
							enemies[i].shots = np[1];
							enemies[i].bulletSpeed = np[1] + 20;
							break;
						} 
					} 
				} 
				enemies[i].drift = 0;
				enemies[i].tempo = 0;
				enemies[i].shield = 0;
				enemies[i].chance = 0;
				enemies[i].dead = false;

				actionCounts[i] = 0; 

				cooldown[i] = 10;
				// releaseUnit decrements this count and releaseAll resets it to 0.
				++game.activeCount2;
				// Event overrides replace the random position after placement, so the tile search
				// still runs first.
				if (enemies[i].frameIndex == 18 && game.eventId == 116) {
					enemies[i].burst = game.offsetX + 80;
					enemies[i].shots = game.offsetY + 208;
					enemies[i].bulletSpeed = enemies[i].shots;
					enemies[i].force = 0;
				} 



				// Kind 22 gets a fixed spot under event 157 and the last release position under
				// event 158. Under 158, force is 1 when the player's baseX lies left of the enemy.
				if (enemies[i].frameIndex == 22) {
					if (game.eventId == 157) {
						enemies[i].burst = game.offsetX + 368;
						enemies[i].shots = game.offsetY + 208;
						enemies[i].bulletSpeed = enemies[i].shots;
						enemies[i].force = 1;
						return;
					} else {
						if (game.eventId == 158) {
							enemies[i].burst = targetX;
							enemies[i].shots = targetY;
							enemies[i].bulletSpeed = enemies[i].shots;
							if (player.baseX < enemies[i].burst) {
								enemies[i].force = 1;
							} else {
								enemies[i].force = 0;
							} 
						} 
						return;
					} 
				} 

				// Returning here makes one call spawn at most one enemy.
				return;
			} 
		} 

	}

	/**
	 * Fills only slot s, and only if it is free. Unlike spawnMonster it may skip at random, takes
	 * its checkTile argument from div, offsets positions by the camera, and sets cooldown after
	 * the event overrides.
	 */
	void trySpawnMonster(int kind, int amount,int s, int div)
	{
		int sindex;
		String filename = "";
		int[] np = new int[2];
		
		if (game.difficulty2 == 1) amount = amount + 3 + DrawUtil.randomInt(0, 3);

		if (game.state != 5) {
			if (game.npcImage != null) {
				if (game.mapId != 0) {
					if (game.mapId != 24) {
						if (game.mapId != 30) {
							if (game.mapId != 31) {
								if (game.mapId != 32) {
									if (game.mapId != 60) {
										if (game.mapId != 83) {
											game.releaseImage(game.npcImage);
											game.releaseImage(game.fallbackSheet);
											game.releaseImage(game.emoImage);
										} 
									} 
								} 
							} 
						} 
					} 
				} 
			} 
		} 
		sindex = s;
		if (enemies[sindex].frameIndex == -1) {
			// the higher the counter, the more likely the spawn is skipped
			if ((game.counter == 1 && DrawUtil.randomInt(0, 100) > 80)
					|| (game.counter == 2 && DrawUtil.randomInt(0, 100) > 65)
					|| (game.counter == 3 && DrawUtil.randomInt(0, 100) > 50)
					|| (game.counter >= 4 && DrawUtil.randomInt(0, 100) > 30))
				return;
			// This check runs after the random roll, so a div outside 0 to 3 abandons the spawn.
			if (!(div >= 0 && div <= 3)) return;
				if (kind == 17) {
					filename = "mon/11";
				} else {
					if (kind == 18) {
						filename = "mon/10";
					} else {
						if (kind == 19) {
							filename = "mon/14";
						} else {
							if (kind == 21) {
								filename = "mon/14";
							} else {
								filename = new StringBuffer()
										.append("mon/")
										.append(kind)
										.toString()
										;
							} 
						} 
					} 
				} 
				enemies[sindex].frameIndex = kind;
				enemies[sindex].sprite = null;
				// The search covers every other slot, not just earlier ones, so a later slot of
				// the same kind can also lend its sprite.
				for (int j = 0; j < MAX_KIND_NEW; ++j) {
					if (enemies[sindex].frameIndex == enemies[j].frameIndex && sindex != j) {
						if (enemies[j].frameIndex != -1) {
							enemies[sindex].sprite = enemies[j].sprite;
						} 
					} 
				} 
				if (enemies[sindex].sprite == null) {
					enemies[sindex].sprite = game.loadImage(filename);
				} 
				enemies[sindex].stage = 0;
				enemies[sindex].frameCount = kindTemplates[kind].posX + amount;
				computeStats(sindex);
				enemies[sindex].health = enemies[sindex].originX;
				enemies[sindex].maxHealth = enemies[sindex].velocity;
				enemies[sindex].target = enemies[sindex].acceleration;
				// div 0 to 3 gives checkTile arguments 1 to 4.
				enemies[sindex].slot = div + 1;
				while (true) {
					// The random position is shifted by game.offsetX and game.offsetY, unlike
					// spawnMonster.
					np[0] = DrawUtil.randomInt(0, game.mapWidth << 4) + game.offsetX;
					np[1] = DrawUtil.randomInt(0, game.mapHeight << 4) + game.offsetY;
					if (np[1] < 0) {
						np[1] = 0;
					} 
					if (enemies[sindex].frameIndex != 20) {
						if (game.checkTile(enemies[sindex].slot, np[0], np[1]) == 1) {
							enemies[sindex].burst = np[0];
							enemies[sindex].shots = np[1];
							enemies[sindex].bulletSpeed = np[1];
							break;
						} 
					} 
					if (enemies[sindex].frameIndex == 20 ) {
						if (game.checkTile(enemies[sindex].slot, np[0], np[1] + 20) == 1) {
							enemies[sindex].burst = np[0];
							enemies[sindex].shots = np[1];
							enemies[sindex].bulletSpeed = np[1] + 20;
							break;
						} 
					} 
				} 
				enemies[sindex].drift = 0;
				enemies[sindex].tempo = 0;
				enemies[sindex].shield = 0;

				enemies[sindex].chance = 0;

				enemies[sindex].dead = false;

				actionCounts[sindex] = 0; 

				++game.activeCount2;
				if (enemies[sindex].frameIndex == 18 && game.eventId == 116) {
					enemies[sindex].burst = game.offsetX + 80;
					enemies[sindex].shots = game.offsetY + 208;
					enemies[sindex].bulletSpeed = enemies[sindex].shots;
					enemies[sindex].force = 0;
				} 



				if (enemies[sindex].frameIndex == 22) {
					if (game.eventId == 157) {
						enemies[sindex].burst = game.offsetX + 368;
						enemies[sindex].shots = game.offsetY + 208;
						enemies[sindex].bulletSpeed = enemies[sindex].shots;
						enemies[sindex].force = 1;
					} else {
						if (game.eventId == 158) {
							enemies[sindex].burst = targetX;
							enemies[sindex].shots = targetY;
							enemies[sindex].bulletSpeed = enemies[sindex].shots;
							if (player.baseX < enemies[sindex].burst) {
								enemies[sindex].force = 1;
							} else {
								enemies[sindex].force = 0;
							} 
						} 
					} 
				} 




				// Every successful path reaches this line, because the kind 22 branch here does
				// not return early.
				cooldown[sindex] = 10;




		} 

	}

	/**
	 * diff is the level above the template base. Three growth values scale linearly with it: range
	 * uses posY and delay, speedBonus uses width and depth, and ammo uses height and colorIndex.
	 * Every other stat is built from these with integer division. For example, posY 4, delay 1 and
	 * diff 2 give range 6, so originX is startX + 30 and damage gains 6 / 6 = 1.
	 */
	void computeStats(int index) {
		int diff = enemies[index].frameCount - kindTemplates[enemies[index].frameIndex].posX;
		enemies[index].range = kindTemplates[enemies[index].frameIndex].posY + (kindTemplates[enemies[index].frameIndex].delay * diff);
		enemies[index].speedBonus = kindTemplates[enemies[index].frameIndex].width + (kindTemplates[enemies[index].frameIndex].depth * diff);
		enemies[index].ammo = kindTemplates[enemies[index].frameIndex].height + (kindTemplates[enemies[index].frameIndex].colorIndex * diff);
		enemies[index].originX = kindTemplates[enemies[index].frameIndex].startX + (enemies[index].range * 5);
		enemies[index].velocity = kindTemplates[enemies[index].frameIndex].startY + (enemies[index].speedBonus * 4) + (enemies[index].ammo * 2);
		enemies[index].acceleration = kindTemplates[enemies[index].frameIndex].endX + (enemies[index].ammo * 3);
		enemies[index].damage = kindTemplates[enemies[index].frameIndex].speedX + (enemies[index].range / 6) + (enemies[index].speedBonus / 4);
		enemies[index].cooldown = kindTemplates[enemies[index].frameIndex].speedY + (enemies[index].range / 2) + (enemies[index].speedBonus / 4);
		enemies[index].reload = kindTemplates[enemies[index].frameIndex].frame + (enemies[index].speedBonus / 5) + (enemies[index].ammo / 10);
		enemies[index].lifeSpan = kindTemplates[enemies[index].frameIndex].lives + (enemies[index].ammo / 3);
		enemies[index].spawnTime = kindTemplates[enemies[index].frameIndex].timer + (enemies[index].speedBonus / 6);
		// spawnTime is capped at 50 whatever the level.
		if (enemies[index].spawnTime > 50) {
			enemies[index].spawnTime = 50;
		}
		// hitCount grows with diff directly and uses none of the derived values.
		enemies[index].hitCount = kindTemplates[enemies[index].frameIndex].flags + (kindTemplates[enemies[index].frameIndex].group * diff);
	}

	/**
	 * A negative damage heals, and health is clamped to originX. comboCount rises on every call
	 * that leaves health at 0 or below, including hits on an enemy that is already down. For
	 * example, health 5 and damage 8 give -3 and one combo.
	 */
	void applyDamage(int index, int damage) {
		enemies[index].health -= damage;
		if (enemies[index].health > enemies[index].originX) {
			enemies[index].health = enemies[index].originX;
		}
		if (enemies[index].health <= 0) {
			game.comboCount++;
		}
	}

	/**
	 * Kinds 15 and above clear the whole pool through releaseAll after saving their position.
	 * Lower kinds free only their own slot. In both cases the rest runs only once no slot is
	 * active: it reloads sheets, increments game.counter, sets state 16 and checks map and event
	 * pairs.
	 */
	void releaseUnit(int index) {
		int r;
		int i;
		boolean flag;
		if (enemies[index].frameIndex >= 15) {
			targetX = enemies[index].burst;
			targetY = enemies[index].shots;
			releaseAll();
		} else {
			flag = false;
			for (i = 0; i < MAX_KIND_NEW; ++i) {
				// The image is kept while any other active slot shows the same kind, since that
				// slot shares the sprite.
				if (enemies[index].frameIndex == enemies[i].frameIndex && index != i) {
					if (enemies[i].frameIndex != -1) {
						flag = true;
					} 
				} 
			} 
			if (flag == false) {
				game.releaseImage(enemies[index].sprite);
			} else {
				enemies[index].sprite = null;
			} 
			game.applyEffectProgress(0, enemies[index].frameIndex, 1);

			clearFlags(index);
			// The kind is recorded before frameIndex is cleared to -1 below.
			lastKinds[index] = enemies[index].frameIndex; 

			enemies[index].frameIndex = -1;
			enemies[index].frameCount = -1;
			enemies[index].stage = 0;
			// Saved for spawnMonster and trySpawnMonster, which place a kind 22 here under event
			// 158.
			targetX = enemies[index].burst;
			targetY = enemies[index].shots;

			actionCounts[index] = 0; 
			cooldowns[index] = 20; 

			--game.activeCount2;
			++game.shakeY;
			// nothing more to do while any enemy is still active
			r = 1;
			for (i = 0; i < MAX_KIND_NEW; ++i) {
				if (enemies[i].frameIndex != -1) {
					r = 0;
					break;
				} 
			} 
			if (r == 0) {
				return;
			} 
			// The last active enemy is gone, so every slot is wiped and its image released.
			for (i = 0; i < MAX_KIND_NEW; ++i) {
				game.releaseImage(enemies[i].sprite);

				enemies[i].frameIndex = -1;
				enemies[i].frameCount = -1;
				enemies[i].sprite = null;
				enemies[i].health = 0;
				enemies[i].maxHealth = 0;
				enemies[i].target = 0;
				enemies[i].burst = 0;
				enemies[i].shots = 0;
				anchorX[i] = 0;
				anchorY[i] = 0;
			} 
		} 
		// Reloads the sheets that spawning released, but only those that are null.
		if (game.npcImage == null) {
			game.npcImage = game.loadImage("npc");
		} 
		if (game.fallbackSheet == null) {
			game.fallbackSheet = game.loadImage("npc2");
		} 
		if (game.emoImage == null) {game.emoImage = game.loadImage("emo");} 
		

		actedCount = 0;
		acted = false;
		// A higher counter raises the skip chance in trySpawnMonster. Going from 1 to 2 moves the
		// skip roll from above 80 to above 65.
		++game.counter;
		game.cursorState = game.offsetX;
		player.clearKeyQueue();
		game.state = 16;
		if (game.state == 9 || game.state == 10) {
			game.savedState = 16;
		} 
		// Each listed map and event pair hands control to game.handleTouch, and its result decides
		// whether music plays below.
		if (game.mapId == 36 && game.eventId == 33) {
			acted = game.handleTouch(0, 0);
		} else {
			if (
					(game.mapId >= 10 && game.mapId <= 12)
					&& (game.eventId == 51
					|| game.eventId == 52)
			) {
				// Each flagTable entry equal to the current map is cleared, and progress is
				// applied. Once isEffectReady(16) turns true, active effects get total 1, event
				// 200 starts a talk, and eventId returns to 52.
				if (!game.isEffectReady(16)) {
					for (i = 0; i < 3; ++i) {
						if (game.flagTable[i] == game.mapId) {
							game.applyEffectProgress(1, 100, 1);
							game.flagTable[i] = 0;
							if (game.isEffectReady(16) == true) {
								acted = true;
								for (i = 0; i < 4; ++i) {
									// Entries whose y0 is -1 are left unchanged. The effects
									// entries must already exist, since the array starts empty.
									if (effects[i].y0 != -1) {
										effects[i].total = 1;
									} 
								} 
								game.state = 5;
								player.setAction(0);
								game.eventId = 200;
								game.startEvent();
								game.beginTalk();
								game.eventId = 52;
							} 
						} 
					} 
				} 
			} else {
				if (game.mapId == 39 && game.eventId == 54) {
					acted = game.handleTouch(0, 0);
				} else {
					if (game.mapId == 52 && game.eventId == 59) {
						acted = game.handleTouch(0, 0);
					} else {
						if (game.mapId == 60 && game.eventId == 76) {
							for (i = 0; i < 4; ++i) {
								if (effects[i].y0 != -1) {
									effects[i].total = 1;
								} 
							} 
							acted = game.handleTouch(0, 0);
						} else {
							if (game.mapId == 63 && game.eventId == 78) {
								acted = game.handleTouch(0, 0);
							} else {
								if (game.mapId == 72 && game.eventId == 96) {
									acted = game.handleTouch(0, 0);
								} else {
									if (game.mapId == 93 && game.eventId == 105) {
										acted = game.handleTouch(0, 0);
									} else {
										if (game.mapId == 109 && game.eventId == 115) {
											for (i = 0; i < 4; ++i) {
												if (effects[i].y0 != -1) {
													effects[i].total = 1;
												} 
											} 
											acted = game.handleTouch(0, 0);
										} else {
											if (game.mapId == 109 && game.eventId == 116) {
												for (i = 0; i < 4; ++i) {
													if (effects[i].y0 != -1) {
														effects[i].total = 1;
													} 
												} 
												acted = game.handleTouch(0, 0);
											} else {


												if (game.mapId == 125 && game.eventId == 119) {
													acted = game.handleTouch(0, 0);
												} else {
													if (game.mapId == 102 && game.eventId >= 120 && game.eventId < 128) {
														acted = game.handleTouch(0, 0);
													} else {
														if (game.mapId == 145 && game.eventId == 130) {
															acted = game.handleTouch(0, 0);
														} else {
															if (game.mapId == 180 && game.eventId == 141) {
																acted = game.handleTouch(0, 0);
															} else {
																if (game.mapId == 198 && game.eventId == 157) {
																	acted = game.handleTouch(0, 0);
																} else {
																	if (game.mapId == 198 && game.eventId == 158) {
																		acted = game.handleTouch(0, 0);
																	} 
																} 
															} 
														} 
													} 
												} 




											} 
										} 
									} 
								} 
							} 
						} 
					} 
				} 
			} 
		} 
		// The track follows the map's stage value 0 to 4; any other value plays nothing.
		if (acted) {
			switch (game.stages[game.mapId].stage) {
			case 0:
				game.playTrack(game.MODE_SEVEN, true);
				break;
			case 1:
				game.playTrack(game.MODE_NINE, true);
				break;
			case 2:
				game.playTrack(game.MODE_ZERO, true);
				break;
			case 3:
				game.playTrack(game.MODE_FOURTEEN, true);
				break;
			case 4:
				game.playTrack(game.MODE_THIRTEEN, true);
				break;
			} 
			actedCount = 1;
		} 
	}

	/**
	 * Clears every slot and resets activeCount2 and shakeY to 0. Unlike releaseUnit, it does not
	 * record lastKinds, set cooldowns or call applyEffectProgress.
	 */
	void releaseAll() {
		for (int i = 0; i < MAX_KIND_NEW; ++i) {
			boolean flag = false;
			for (int j = 0; j < MAX_KIND_NEW; ++j) {
				if (enemies[i].frameIndex == enemies[j].frameIndex && i != j) {
					if (enemies[j].frameIndex != -1) {
						flag = true;
					} 
				} 
			} 
			if (flag == false) {
				game.releaseImage(enemies[i].sprite);
			} else {
				enemies[i].sprite = null;
			} 
			clearFlags(i);
			game.releaseImage(enemies[i].sprite);

			enemies[i].frameIndex = -1;
			enemies[i].frameCount = -1;
			enemies[i].sprite = null;
			enemies[i].health = 0;
			enemies[i].maxHealth = 0;
			enemies[i].target = 0;
			enemies[i].burst = 0;
			enemies[i].shots = 0;
			anchorX[i] = 0;
			anchorY[i] = 0;
		} 
		game.activeCount2 = 0;
		game.shakeY = 0;
	}



}
