/*
 * Stand-in for the native game engine (libGameMidlet is not rebuilt here): a Robolectric shadow of
 * systools' native methods. It records, in order, each call that the Java layer hands the engine,
 * as "name arg arg...", and answers yayoGetCurScene with curScene. StartGame.launch clears it.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tangram.engine.tools.systools;

@Implements(systools.class)
public class EngineShadow {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static int curScene = 5;

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name);
		for (Object arg : args)
			call.append(' ').append(arg instanceof byte[] ? Arrays.toString((byte[]) arg) : arg);
		calls.add(call.toString());
	}

	/** The calls made so far whose name is the given one. */
	public static List<String> calls(String name) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String call : calls)
				if (call.equals(name) || call.startsWith(name + " "))
					found.add(call);
		}
		return found;
	}

	public static void reset() {
		calls.clear();
	}

	@Implementation
	protected static int yayoGetCurScene() {
		record("yayoGetCurScene");
		return curScene;
	}

	@Implementation
	protected static void yayoExitGame() {
		record("yayoExitGame");
	}

	@Implementation
	protected void yayoHttpOut(String response) {
		record("yayoHttpOut", response);
	}

	@Implementation
	protected void yayoNetMessage(String topic, byte[] payload) {
		record("yayoNetMessage", topic, payload);
	}

	@Implementation
	protected void yayoDownloadResult(boolean mwlstatu) {
		record("yayoDownloadResult", mwlstatu);
	}

	@Implementation
	protected void yayoGetFileprec(int lfp) {
		record("yayoGetFileprec", lfp);
	}

	@Implementation
	protected static void yayoKeyPress(int keyCode) {
		record("yayoKeyPress", keyCode);
	}

	@Implementation
	protected void yayoKeyRelease(int keyCode) {
		record("yayoKeyRelease", keyCode);
	}

	@Implementation
	protected void yayoInput(String input, int inputType) {
		record("yayoInput", input, inputType);
	}

	@Implementation
	protected void yayoPhoneIMEI(String imei) {
		record("yayoPhoneIMEI", imei);
	}

	@Implementation
	protected void yayoMouseDown(int mx, int my) {
		record("yayoMouseDown", mx, my);
	}

	@Implementation
	protected void yayoMouseMove(int mx, int my) {
		record("yayoMouseMove", mx, my);
	}

	@Implementation
	protected void yayoMouseUp(int mx, int my) {
		record("yayoMouseUp", mx, my);
	}

	@Implementation
	protected void yayoMouseDown2(int mx, int my) {
		record("yayoMouseDown2", mx, my);
	}

	@Implementation
	protected void yayoMouseMove2(int mx, int my) {
		record("yayoMouseMove2", mx, my);
	}

	@Implementation
	protected void yayoMouseUp2(int mx, int my) {
		record("yayoMouseUp2", mx, my);
	}

	@Implementation
	protected void yayoCallback(int callbackIndex) {
		record("yayoCallback", callbackIndex);
	}

	@Implementation
	protected void yayoResume() {
		record("yayoResume");
	}

	@Implementation
	protected void yayoInitMidlet(int width, int height) {
		record("yayoInitMidlet", width, height);
	}
}
