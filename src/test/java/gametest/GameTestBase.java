package gametest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import standin.StartGame;
import sz.net.scw.YayoGameMidlet;

/** Launches the game as StartGame does, its servers pointed at a stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected StandInServer server;
	protected ActivityController<? extends Activity> game;
	protected YayoGameMidlet activity;

	@Before
	public void launchGame() throws Exception {
		server = new StandInServer();
		server.pointSettings();
		game = StartGame.launch();
		activity = (YayoGameMidlet) game.get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		// Runs what is queued on the main looper, such as dialogs and broadcast receivers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to five seconds for what a background thread does. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// 100 tries of 50 ms give five seconds; it returns without failing, so the caller's assert
		// reports a timeout.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
	}
}
