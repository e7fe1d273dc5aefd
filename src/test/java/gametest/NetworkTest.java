package gametest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.EngineShadow;
import tangram.engine.tools.systools;

public class NetworkTest extends GameTestBase {
	private HttpServer files;
	private final byte[] served = new byte[3000];

	/** A local server: /file with its length, /nolength without, /echo answers what is posted. */
	@Before
	public void serveFiles() throws Exception {
		for (int i = 0; i < served.length; i++)
			served[i] = (byte) i;
		files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		files.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/echo") ? ("echo:" + new String(exchange.getRequestBody().readAllBytes())).getBytes() : served;
			exchange.sendResponseHeaders(200, path.equals("/nolength") ? 0 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		files.start();
	}

	@After
	public void stopFiles() {
		files.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + files.getAddress().getPort() + path;
	}

	@Test
	public void downloadLandsOnTfCardWithProgress() throws Exception {
		systools.TGRM_DownLoad(url("/file"), "dl/game.dat", true);
		assertArrayEquals(served, Files.readAllBytes(new File(systools.tt_tfPath + "dl/game.dat").toPath()));
		List<String> progress = EngineShadow.calls("yayoGetFileprec");
		assertEquals("yayoGetFileprec 100", progress.get(progress.size() - 1));
		assertEquals(List.of("yayoDownloadResult true"), EngineShadow.calls("yayoDownloadResult"));

		systools.TGRM_DownLoad(url("/nolength"), "dl/other.dat", false);
		assertEquals(List.of("yayoDownloadResult true", "yayoDownloadResult false"), EngineShadow.calls("yayoDownloadResult"));
	}

	@Test
	public void httpReplyAndNetMessageReachEngineOnce() throws Exception {
		systools.TGRM_HttpGet(url("/echo"), "<q>1</q>");
		await(() -> {
			systools.TGRM_returnFunNet();
			return !EngineShadow.calls("yayoHttpOut").isEmpty();
		});
		systools.TGRM_returnFunNet();
		assertEquals(List.of("yayoHttpOut echo:<q>1</q>"), EngineShadow.calls("yayoHttpOut"));

		byte[] payload = { 1, 2, 3 };
		systools.TGRM_NetMessage("topic", payload);
		payload[0] = 9;
		systools.TGRM_returnFunNet();
		systools.TGRM_returnFunNet();
		assertEquals(List.of("yayoNetMessage topic [1, 2, 3]"), EngineShadow.calls("yayoNetMessage"));
	}

	@Test
	public void connectivityIsFollowedAndUrlOpensInViewer() {
		assertTrue(systools.TGRM_isNetworkConnected());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(systools.TGRM_isNetworkConnected());

		systools.TGRM_openUrl("http://localhost/help");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://localhost/help"), opened.getData());
	}
}
