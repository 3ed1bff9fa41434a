/*
 * Mutable record with no methods: an Image reference starting null, thirty-one int fields starting
 * at zero, and dead and active flags starting false.
 */
import javax.microedition.lcdui.Image;

class Sprite {
	Image sprite = null;
	int frameIndex = 0;
	int frameCount = 0;
	int originX = 0;
	int velocity = 0;
	int acceleration = 0;
	int health = 0;
	int maxHealth = 0;
	int target = 0;
	int cooldown = 0;
	int range = 0;
	int ticksLeft = 0;
	int damage = 0;
	int shots = 0;
	int reload = 0;
	int lifeSpan = 0;
	int spawnTime = 0;
	int hitCount = 0;
	int stage = 0;
	int drift = 0;
	int tempo = 0;
	int force = 0;
	int nodes = 0;
	int burst = 0;
	int shield = 0;
	int chance = 0;
	int delayTicks = 0;
	int slot = 0;
	int ratio = 0;
	int speedBonus = 0;
	int bulletSpeed = 0;
	boolean dead = false;
	boolean active = false;
	int bullets = 0;
}
