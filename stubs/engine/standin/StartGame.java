/*
 * The start: does the host's part a device would (clock, external storage), launches
 * YayoGameMidlet through the manifest's launcher intent to resumed, with the statistics and order
 * servers pointed at the stand-in server, and prints what the engine and the servers received.
 * Run it with: mvn test -Dtest=StartGame
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer();
		server.pointSettings();
		Activity game = launch().get();
		System.out.println("Game started: " + game.getClass().getName());
		for (String call : EngineShadow.calls)
			System.out.println("engine received: " + call);
		Map<String, String> post = server.awaitPost("user.php");
		System.out.println("statistics server received: " + post);
		server.stop();
	}

	/** The host's part: device clock and storage, then the launcher intent, to resumed. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		EngineShadow.reset();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup();
	}
}
