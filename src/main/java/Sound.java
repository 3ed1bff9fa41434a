import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music. Tracks 0-2 (menu and story, stage, boss) loop from /music/<track>.mid while
 * soundOption is on; a track file that is missing or can't be played is skipped quietly.
 */
public class Sound {

	static byte soundOption = 1;    // 0=关 1=开，保存在 KyoGameOption
	static int musicTrack;    // 最近一次请求的曲目
	static boolean silenced;    // 音乐被有意停止（stop 之后、play 之前）
	static Player player;

	public static void play(int track) {
		musicTrack = track;
		silenced = false;
		close();
		if (soundOption == 0) {
			return;
		}
		InputStream in = null;
		try {
			in = Sound.class.getResourceAsStream("/music/" + track + ".mid");
			if (in == null) {
				return;
			}
			player = Manager.createPlayer(in, "audio/midi");
			player.setLoopCount(-1);
			player.prefetch();
			player.start();
		} catch (Exception e) {
			close();
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public static void stop() {
		silenced = true;
		close();
	}

	public static void pause() {
		close();
	}

	static void close() {
		try {
			if (player != null) {
				player.stop();
				player.deallocate();
				player.close();
			}
		} catch (Exception e) {
		}
		player = null;
	}
}
