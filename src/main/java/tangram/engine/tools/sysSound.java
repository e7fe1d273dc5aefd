/*
 * Plays game audio from asset files, splitting sounds by a per-id type: type 0 clips are preloaded
 * into a SoundPool of up to 5 simultaneous streams, while type 1 tracks stream through one shared
 * MediaPlayer. Each id must be registered with initSound before play, which then branches on its
 * type. thisSoundId remembers the last looping track, so stopThisSound and startThisSound can drop
 * it and rebuild it later. The volume methods step the system music stream, and release tears
 * everything down.
 */
package tangram.engine.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.FileDescriptor;
import java.util.HashMap;

import sz.net.scw.YayoGameMidlet;

public class sysSound {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private final int maxSoundNum = 5;
	/**
	 * Indexed by sound id, so ids must be 0..99. Each slot holds the last stream id returned by
	 * SoundPool.play, with 0 meaning none.
	 */
	private int[] soundStreamID = new int[100];
	int streamVolume;
	private Context context;
	private int[] soundType = new int[100];
	private int[] soundRaw = new int[100];
	private String[] soundName = new String[100];
	private int thisSoundId = -1;
	public MediaPlayer player;
	public sysSound(Context context) {
		this.context = context;
		initSounds();
	}
	/**
	 * Ids outside 0..99 throw ArrayIndexOutOfBoundsException. Types other than 0 are only recorded
	 * here and are opened by MediaPlayer when played.
	 */
	public void initSound(String soundname, byte type, short id) {
		soundType[id] = type;
		soundName[id] = soundname;
		if (type == 0) {
			loadSfx(id);
		}
	}

	public void initSounds() {
		soundPool = new SoundPool(maxSoundNum, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void addVolume() {
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Clamps at the maximum, so with a maximum of 15, a call at 15 stays at 15 and rewrites
		// the same value.
		if (streamVolume < mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
			streamVolume = streamVolume + 1;
		}
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
	}

	public void decVolume() {
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (streamVolume > 0) {
			streamVolume = streamVolume - 1;
		}
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
	}

	/**
	 * An openFd failure is caught, so the id gets no pool entry and play skips it silently.
	 */
	public void loadSfx(int ID) {
		try {
			soundPoolMap
					.put(ID,
							soundPool.load(
									YayoGameMidlet.ygm.getResources()
											.getAssets().openFd(soundName[ID]),
									1));
			soundStreamID[ID] = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play(int sound, int uLoop) {
		if (soundType[sound] == 1) {
			// 音乐
			if (player != null && (thisSoundId != sound || !player.isLooping())) {
				player.stop();
				player.release();
				player = null;
			}
			try {
				if (player == null) {
					player = new MediaPlayer();
					AssetManager am = YayoGameMidlet.ygm.getAssets();
					AssetFileDescriptor afd = am.openFd(soundName[sound]);
					FileDescriptor fd = afd.getFileDescriptor();
					player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
					afd.close();
					player.prepare();
					// Only uLoop -1 updates thisSoundId, so startThisSound can later recreate that
					// track.
					if (uLoop == -1) {
						player.setLooping(true);
						thisSoundId = sound;
					} else {
						player.setLooping(false);
					}
					player.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// A stored stream with uLoop not 0 is resumed rather than restarted, pairing with stop,
		// which pauses pool streams. uLoop 0 always starts a fresh play.
		if (soundStreamID[sound] > 0 && uLoop != 0) {
			soundPool.resume(soundStreamID[sound]);
		} else if (soundPoolMap.containsKey(sound)) {
			// A clip that failed to load has no entry and is not played.
			// Passes streamVolume, a 0..max system step count, as SoundPool's 0.0-1.0 volume, so
			// any value of 1 or more plays at full volume.
			soundStreamID[sound] = soundPool.play(soundPoolMap.get(sound)
					.intValue(), streamVolume, streamVolume, 1, uLoop, 1.0f);
		}
	}
	public void stopThisSound(){
		// -1 means no looping track; id 0 is a track like any other.
		if(thisSoundId>=0 && player!=null){
			player.stop();
			player.release();
			player = null;
		}
	}
	/**
	 * Rebuilds the looping track after stopThisSound released the player, and does nothing while a
	 * player still exists.
	 */
	public void startThisSound(){
		if(thisSoundId>=0 && soundType[thisSoundId] == 1 && player == null){
			try {
				player = new MediaPlayer();
				AssetManager am = YayoGameMidlet.ygm.getAssets();
				AssetFileDescriptor afd = am.openFd(soundName[thisSoundId]);
				FileDescriptor fd = afd.getFileDescriptor();
				player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
				afd.close();

				player.prepare();
				player.setLooping(true);
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void stop(int sound) {
		if (soundType[sound] == 1) {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
				// Clearing thisSoundId here, unlike in stopThisSound, keeps startThisSound from
				// bringing the track back.
				thisSoundId = -1;
			}
		} else {
			soundPool.pause(soundStreamID[sound]);
		}

	}

	public void release() {
		int i;
		// Also visits unregistered ids, whose type defaults to 0 and whose stream id defaults to
		// 0.
		for (i = 0; i < 100; i++) {
			if (soundType[i] == 0)
				soundPool.stop(soundStreamID[i]);
		}

		soundPool.release();

		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}

	}
}
