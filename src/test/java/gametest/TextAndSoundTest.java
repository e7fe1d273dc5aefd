/*
 * Checks system text drawing and music playback in the launched game. Text is measured and drawn
 * into an ARGB pixel array whose colours the test inspects. Music runs on Robolectric's
 * MediaPlayer, and the tests follow tt_sound.player through pause, resume and screen-lock
 * broadcasts.
 */
package gametest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import tangram.engine.tools.systools;

public class TextAndSoundTest extends GameTestBase {

	private static boolean has(int[] pixels, int color) {
		return Arrays.stream(pixels).anyMatch(p -> p == color);
	}

	@Test
	public void textIsMeasuredAndDrawnInItsColour() {
		assertTrue(systools.TGRM_GetTextWidth("WWWW", 20) > systools.TGRM_GetTextWidth("W", 20));

		int[] pixels = systools.TGRM_drawSysStr("WM", 24, 0xffffffff, (byte) -1);
		// Pure white is drawn as 0xfff0f0f0, so no pixel may be 0xffffffff.
		assertTrue(has(pixels, 0xfff0f0f0));
		assertFalse(has(pixels, 0xffffffff));

		pixels = systools.TGRM_drawSysStr("I", 24, 0x00ff0000, (byte) -1);
		// A colour whose alpha byte is 0 still gives opaque red pixels.
		assertTrue(has(pixels, 0xffff0000));
		assertFalse(has(pixels, 0xfff0f0f0));
	}

	private boolean playing() {
		return systools.tt_sound.player != null && systools.tt_sound.player.isPlaying();
	}

	@Test
	public void loopingMusicFollowsPauseResumeAndScreenLock() {
		// Robolectric's MediaPlayer needs media info for a source before it can prepare; this
		// gives every source a duration of 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		systools.TGRM_initSounds("music.ogg", (byte) 1, (short) 0);
		// A count of -1 plays slot 0 looping.
		systools.TGRM_playSounds(0, -1);
		assertTrue(playing());
		game.pause();
		assertNull(systools.tt_sound.player);
		game.resume();
		assertTrue(playing());

		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// After the screen goes off, a resume leaves the player released; only USER_PRESENT brings
		// the music back.
		game.pause();
		game.resume();
		assertNull(systools.tt_sound.player);
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertTrue(playing());

		// A one-shot track between two plays of the looping one: the loop comes back.
		systools.TGRM_initSounds("music.ogg", (byte) 1, (short) 1);
		systools.TGRM_playSounds(1, 0);
		systools.TGRM_playSounds(0, -1);
		assertTrue(playing() && systools.tt_sound.player.isLooping());

		// Stopping releases the player.
		systools.TGRM_stopSounds(0);
		assertNull(systools.tt_sound.player);
	}
}
