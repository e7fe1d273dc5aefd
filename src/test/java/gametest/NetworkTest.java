/*
 * Runs downloads, HTTP posts, net messages, connectivity checks and URL opening against servers on
 * the loopback interface. A JDK HttpServer serves a fixed 3000-byte body, with or without its
 * length, and echoes posts. A raw socket server sends a response that is cut short. Download
 * results are checked as soon as TGRM_DownLoad returns, while HTTP replies and net messages are
 * checked only after TGRM_returnFunNet is polled.
 */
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
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import standin.EngineShadow;
import tangram.engine.tools.systools;

public class NetworkTest extends GameTestBase {
	private HttpServer files;
	private final byte[] served = new byte[3000];

	/** A local server: /file with its length, /nolength without, /echo answers what is posted. */
	@Before
	public void serveFiles() throws Exception {
		// The cast wraps i every 256, so the body cycles through all byte values and a chunk
		// written at the wrong place would not match.
		for (int i = 0; i < served.length; i++)
			served[i] = (byte) i;
		// Port 0 takes any free port, which url() reads back.
		files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		files.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/echo") ? ("echo:" + new String(exchange.getRequestBody().readAllBytes())).getBytes() : served;
			// A length of 0 makes the JDK server send the body chunked, with no Content-Length;
			// /nolength relies on this.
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
		// The whole body lands at tt_tfPath plus the name, the progress reports end at 100, and a
		// single true result is reported.
		systools.TGRM_DownLoad(url("/file"), "dl/game.dat", true);
		assertArrayEquals(served, Files.readAllBytes(new File(systools.tt_tfPath + "dl/game.dat").toPath()));
		List<String> progress = EngineShadow.calls("yayoGetFileprec");
		assertEquals("yayoGetFileprec 100", progress.get(progress.size() - 1));
		assertEquals(List.of("yayoDownloadResult true"), EngineShadow.calls("yayoDownloadResult"));

		// A body sent without a length is reported as a failed download.
		systools.TGRM_DownLoad(url("/nolength"), "dl/other.dat", false);
		assertEquals(List.of("yayoDownloadResult true", "yayoDownloadResult false"), EngineShadow.calls("yayoDownloadResult"));

		// A download cut off midway fails, and the next one, with no card to write to, fails too.
		systools.TGRM_DownLoad("http://127.0.0.1:" + cutOffServer() + "/", "dl/cut.dat", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		systools.TGRM_DownLoad(url("/file"), "dl/next.dat", false);
		assertEquals(List.of("yayoDownloadResult true", "yayoDownloadResult false", "yayoDownloadResult false", "yayoDownloadResult false"),
				EngineShadow.calls("yayoDownloadResult"));
	}

	/** Answers one request with a length and part of the body, then resets the connection. */
	private static int cutOffServer() throws IOException {
		// Port 0 and a backlog of one: the listener takes a single connection.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Both sockets are resources here, so the listener closes after its one client.
			try (ServerSocket closing = listener; Socket client = listener.accept()) {
				// The request headers are read up to the blank line, so the reply goes out only
				// after the whole request.
				new BufferedReader(new InputStreamReader(client.getInputStream())).lines().takeWhile(line -> !line.isEmpty()).count();
				// Content-Length promises 3000 bytes, but only three follow.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3000\r\n\r\nabc".getBytes());
				Thread.sleep(200);
				// A linger of 0 makes the close that follows send a reset instead of an orderly
				// end; the pause before it lets the client read what was sent.
				client.setSoLinger(true, 0);
			} catch (Exception e) {
			}
		}).start();
		return listener.getLocalPort();
	}

	@Test
	public void httpReplyAndNetMessageReachEngineOnce() throws Exception {
		// The echo shows that the second argument goes out as the request body. The reply comes on
		// another thread, so the wait keeps polling TGRM_returnFunNet until yayoHttpOut appears,
		// and the further poll must not deliver it again.
		systools.TGRM_HttpGet(url("/echo"), "<q>1</q>");
		await(() -> {
			systools.TGRM_returnFunNet();
			return !EngineShadow.calls("yayoHttpOut").isEmpty();
		});
		systools.TGRM_returnFunNet();
		assertEquals(List.of("yayoHttpOut echo:<q>1</q>"), EngineShadow.calls("yayoHttpOut"));

		byte[] payload = { 1, 2, 3 };
		systools.TGRM_NetMessage("topic", payload);
		// The caller's array is changed before the polls, yet the engine must receive [1, 2, 3],
		// and only once.
		payload[0] = 9;
		systools.TGRM_returnFunNet();
		systools.TGRM_returnFunNet();
		assertEquals(List.of("yayoNetMessage topic [1, 2, 3]"), EngineShadow.calls("yayoNetMessage"));
	}

	@Test
	public void connectivityIsFollowedAndUrlOpensInViewer() {
		assertTrue(systools.TGRM_isNetworkConnected());
		// With no active network, the check answers false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(systools.TGRM_isNetworkConnected());

		systools.TGRM_openUrl("http://localhost/help");
		// Opening a URL starts an ACTION_VIEW activity for that same URL.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://localhost/help"), opened.getData());
	}
}
