package gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.EngineShadow;
import sz.net.clnh.util.IabHelper;
import sz.net.scw.YayoGameMidlet;
import tangram.engine.tools.YayoPay;
import tangram.engine.tools.systools;

public class ServersTest extends GameTestBase {

	@After
	public void unpaidAgain() {
		IabHelper.setPurchasesSucceedForTest(false);
	}

	@Test
	public void unpaidPurchaseReportsFailure() throws Exception {
		// idle() runs the main-looper work. Product "1" is then reported to pay.php as 1.99 with
		// result "Failed", and the engine gets callback 0.
		systools.TGRM_Pay("game", "1", "", "title", "content");
		idle();
		assertEquals(List.of("yayoCallback 0"), EngineShadow.calls("yayoCallback"));
		Map<String, String> pay = server.awaitPost("pay.php");
		assertEquals("1", pay.get("productID"));
		assertEquals("1.99", pay.get("proMoney"));
		assertEquals("Failed", pay.get("payResult"));
	}

	@Test
	public void paidPurchaseIsConsumedThenReported() throws Exception {
		IabHelper.setPurchasesSucceedForTest(true);
		systools.TGRM_Pay("game", "1", "", "title", "content");
		idle();
		// A paid purchase gives callback 1, and the pay post carries "T".
		assertEquals(List.of("yayoCallback 1"), EngineShadow.calls("yayoCallback"));
		assertEquals("T", server.awaitPost("pay.php").get("payResult"));
	}

	@Test
	public void orderIsPostedWithUserAndOrderNumber() throws Exception {
		// With user 42 set, the order's reserved field is 420000000, next to the amount 600 and
		// the fifth argument as its description.
		YayoGameMidlet.yayoInitUserData_java(42, 0);
		YayoPay.Paying("game", "0004", "600", "sp", "Gold", "content");
		await(() -> !server.orders.isEmpty());
		String order = server.orders.get(0);
		assertTrue(order.contains("<merchantOrderAmt>600</merchantOrderAmt>"));
		assertTrue(order.contains("<merchantOrderDesc>Gold</merchantOrderDesc>"));
		assertTrue(order.contains("<reserved>420000000</reserved>"));
		// Waits for the order answer to post work to the main looper and runs it; no yayoCallback
		// may follow even then.
		await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		idle();
		assertTrue(EngineShadow.calls("yayoCallback").isEmpty());

		// For product "0001", a progress dialog is shown.
		YayoPay.Paying("game", "0001", "600", "sp", "Gold", "content");
		idle();
		assertTrue(activity.getProgressDialog().isShowing());
	}

	@Test
	public void launchAndEventsAreCounted() throws Exception {
		// The launch alone posts user.php, with the app name, the channel and a device string that
		// starts with the model.
		Map<String, String> user = server.awaitPost("user.php");
		assertEquals("scw", user.get("appName"));
		assertEquals("googleplay", user.get("channelID"));
		assertTrue(user.get("device").startsWith(Build.MODEL));

		systools.countCustomEvent_java("3-1/");
		systools.countCustomEvent_java("4-2/");
		// The first event.php post carries both events, ending "3-1/4-2/", and "0-0/" is not added
		// after them.
		systools.countCustomEvent_java("0-0/");
		assertTrue(server.awaitPost("event.php").get("eventID").endsWith("3-1/4-2/"));
	}

	@Test
	public void exitPostsSceneThenFinishes() throws Exception {
		assertFalse(activity.isFinishing());
		systools.TGRM_ExitGame(0);
		// The scene sent in the quit post is the one EngineShadow returns for yayoGetCurScene.
		assertEquals(String.valueOf(EngineShadow.curScene), server.awaitPost("quit.php").get("curScene"));
		assertNotNull(server.awaitPost("event.php"));
		await(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitFinishesOnWifiOnlyDeviceWhenQuitIsRefused() throws Exception {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Only Wi-Fi is connected; there is no mobile network.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			// Every request gets status 500 and, with length -1, no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		refusing.start();
		// This points only the statistics URL at the refusing server; the next test's launch
		// points it back.
		System.setProperty("yayo.statistic.url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
		systools.TGRM_ExitGame(0);
		await(activity::isFinishing);
		refusing.stop(0);
		assertTrue(activity.isFinishing());
		// yayoGetCurScene is asked once, and the game finishes even though the quit post was
		// refused.
		assertEquals(1, EngineShadow.calls("yayoGetCurScene").size());
	}
}
