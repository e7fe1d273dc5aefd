/*
 * Sends a string as the body of an HTTP POST on a new background thread and, when the exchange
 * succeeds, passes the joined response text to systools.returnHttp. initNetwork creates the single
 * shared instance that postStr uses, so it must run before any postStr call. Each postStr starts
 * its own thread, and isRunning is one flag shared by all of them.
 */
package tangram.engine.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class YayoNetwork {
	
	private static YayoNetwork instance;
	private boolean isRunning = false;
	
	public static void initNetwork(){
		instance = new YayoNetwork();
	}
	
	/**
	 * The catch only covers connection's declared exception; the network work runs later on the
	 * new thread, and its failures are handled inside httpConnect.
	 */
	public static void postStr(String str, String url){
		try {
			instance.connection( str, url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void connection(final String putXml, final String httpUrl) throws IOException{
		isRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isRunning){
					try {
						Thread.sleep(100);
						httpConnect(putXml, httpUrl);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	private void startPlugin(String result) {
		systools.returnHttp(result);	
	}
	
	private void httpConnect(String putXml, String httpUrl){
		int httpConnectState = 0;
		BufferedReader response = null;
		StringBuilder sbResult = new StringBuilder();
		String result = null;
		try {
			HttpURLConnection urlConn = (HttpURLConnection) new URL(httpUrl).openConnection();
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setReadTimeout(10000);
			urlConn.setConnectTimeout(10000);
			urlConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			OutputStream out = urlConn.getOutputStream();
			out.write(putXml.getBytes());
			out.close();
			response = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String line;
			// readLine drops line terminators, so a two-line reply "a\nb" becomes "ab".
			while((line = response.readLine())!= null){
				sbResult.append(line);
			}
			result = sbResult.toString();
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			httpConnectState = 1;
		} catch (IOException e) {
			e.printStackTrace();
			httpConnectState = 2;
		} finally{
			if(response != null){
				try {
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			isRunning = false;
		}
		// Only a read that finished without an exception reaches returnHttp; interrupted or
		// timed-out I/O (state 1) and other I/O errors (state 2) are just printed.
		if(result != null && httpConnectState == 0){
			startPlugin(result);
		}
		httpConnectState = 0;
	}
}
