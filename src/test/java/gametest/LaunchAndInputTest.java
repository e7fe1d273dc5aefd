/*
 * Drives the launched game's screen, keys, touches, dialogs and lifecycle through Android calls,
 * and reads what reached the engine from EngineShadow's record of calls. Input goes in through the
 * activity or the surface, as the system would deliver it. Touches reach the engine only after
 * TGRM_returnFunMouse is called, and the tests also poll TGRM_returnFunInput before checking typed
 * text. Broadcasts and dialog clicks run on the main looper, hence the idle() calls before each
 * check.
 */
package gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.EngineShadow;
import sz.net.scw.R;
import sz.net.scw.YayoGameMidlet;
import tangram.engine.tools.systools;

public class LaunchAndInputTest extends GameTestBase {

	@Test
	public void launchHandsEngineScreenAndShowsSurface() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// yayoInitMidlet must have been called exactly once, with the display's width and height
		// in pixels.
		assertEquals(List.of("yayoInitMidlet " + dm.widthPixels + " " + dm.heightPixels), EngineShadow.calls("yayoInitMidlet"));
		LinearLayout layout = activity.findViewById(R.id.yayoGame);
		// The game's GL surface is the first child of the yayoGame layout.
		assertSame(systools.YayoAndroidSurface, layout.getChildAt(0));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(systools.fontminsys > 0);
	}

	/**
	 * A repeat count of 0 sends a press and its release; any other count sends only the press, as
	 * a held key's repeats would.
	 */
	private void key(int keyCode, int repeat) {
		activity.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, repeat));
		if (repeat == 0)
			activity.onKeyUp(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0));
	}

	@Test
	public void keysReachEngineAsItsCodes() {
		// Engine codes are not Android's: KEYCODE_7 (14 on Android) arrives as 7, DPAD_LEFT as 14,
		// and BACK as 4 on press but as 888 on release. Of A and DPAD_CENTER, one arrives as 888
		// on both press and release and the other not at all, as the six presses against five
		// recorded, and the five releases against four, show.
		key(KeyEvent.KEYCODE_BACK, 0);
		key(KeyEvent.KEYCODE_BACK, 1);
		key(KeyEvent.KEYCODE_7, 0);
		key(KeyEvent.KEYCODE_DPAD_LEFT, 0);
		key(KeyEvent.KEYCODE_A, 0);
		key(KeyEvent.KEYCODE_DPAD_CENTER, 0);
		// A repeat of BACK is not key 4 again: it goes out as an unmapped key.
		assertEquals(List.of("yayoKeyPress 4", "yayoKeyPress 888", "yayoKeyPress 7", "yayoKeyPress 14", "yayoKeyPress 888"),
				EngineShadow.calls("yayoKeyPress"));
		assertEquals(List.of("yayoKeyRelease 888", "yayoKeyRelease 7", "yayoKeyRelease 14", "yayoKeyRelease 888"),
				EngineShadow.calls("yayoKeyRelease"));

		EngineShadow.calls.clear();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Volume keys step the music stream by one each, 5 up to 6 and then down twice to 4, and
		// none of them reaches the engine as a key.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(EngineShadow.calls("yayoKeyPress").isEmpty());

		// Of the two close-system-dialogs reasons only the home key reaches the engine, as key 3.
		// The check on the whole call list proves that "recentapps" and the volume keys added
		// nothing. idle() delivers the broadcasts queued on the main looper.
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
		assertEquals(List.of("yayoKeyPress 3"), EngineShadow.calls);
	}

	@Test
	public void touchesReachEngineOnceAfterReturnFunMouse() {
		systools.YayoOpenGl3D surface = systools.YayoAndroidSurface;
		EngineShadow.calls.clear();
		// Before TGRM_returnFunMouse is called, neither the press nor the move reaches the engine.
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		assertTrue(EngineShadow.calls.isEmpty());
		systools.TGRM_returnFunMouse();
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 60, 0));
		// After three polls the three events have each arrived once, in order, each with its own
		// coordinates.
		systools.TGRM_returnFunMouse();
		systools.TGRM_returnFunMouse();
		assertEquals(List.of("yayoMouseDown 10 20", "yayoMouseMove 30 40", "yayoMouseUp 50 60"), EngineShadow.calls);

		EngineShadow.calls.clear();
		MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
		MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
		first.x = 1;
		first.y = 2;
		second.x = 70;
		second.y = 80;
		// The first finger is put down and delivered before the second finger's events are sent.
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0));
		systools.TGRM_returnFunMouse();
		// A second finger goes down and lifts while the first stays: only the second is reported.
		for (int action : new int[] { MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP }) {
			// The action carries pointer index 1 in its pointer-index bits, so each event concerns
			// the second pointer, id 1 at 70,80, while pointer 0 stays at 1,2. The engine gets it
			// as yayoMouseDown2 and yayoMouseUp2.
			surface.onTouchEvent(MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
					2, new int[] { 0, 1 }, new MotionEvent.PointerCoords[] { first, second }, 0, 1, 1, 0, 0, 0, 0));
			systools.TGRM_returnFunMouse();
		}
		assertEquals(List.of("yayoMouseDown 1 2", "yayoMouseDown2 70 80", "yayoMouseUp2 70 80"), EngineShadow.calls);
	}

	@Test
	public void inputDialogDeliversTypedTextOnlyOnOk() {
		// With 2 as the first argument the field takes phone input, and it opens holding the third
		// argument; the second argument, 7, comes back along with the typed text.
		systools.TGRM_getInput(2, 7, "123");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText text = dialog.findViewById(R.id.editText_prompt);
		assertEquals("123", text.getText().toString());
		assertEquals(InputType.TYPE_CLASS_PHONE, text.getInputType());
		text.setText("4567");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Polling twice still gives one yayoInput, so typed text is handed over only once.
		systools.TGRM_returnFunInput();
		systools.TGRM_returnFunInput();
		assertEquals(List.of("yayoInput 4567 7"), EngineShadow.calls("yayoInput"));

		systools.TGRM_getInput(0, 1, "");
		idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText_prompt)).setText("no");
		// Cancel sends nothing, even after a poll: the count stays at the one from the OK above.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		systools.TGRM_returnFunInput();
		assertEquals(1, EngineShadow.calls("yayoInput").size());
	}

	@Test
	public void exitDialogDismissesAndFrameTimerFollowsResume() {
		// The hint dialog is kept in the static mdialog, and its negative button closes it.
		YayoGameMidlet.onShowHintDialog();
		AlertDialog dialog = (AlertDialog) YayoGameMidlet.mdialog;
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());

		// The frame timer exists while the game is resumed, is dropped on pause and is made again
		// on resume.
		assertNotNull(systools.mTimer);
		game.pause();
		assertNull(systools.mTimer);
		game.resume();
		assertNotNull(systools.mTimer);
	}

	@Test
	public void engineHooksAnswerChannelAndShowWarning() {
		// The channel is "googleplay" for argument 0, and a warning is shown as a toast with the
		// given text.
		assertEquals("googleplay", YayoGameMidlet.yayoGetQudao_java(0));
		YayoGameMidlet.yayoGetWarn_java("warning");
		assertEquals("warning", ShadowToast.getTextOfLatestToast());
	}
}
