/*
 * Starts a purchase for an item code: item "0004" posts an XML order to a payment URL from a
 * retrying background thread, and every other code posts message 1 to yayoPay_Handler, which shows
 * a progress dialog. initPay must run before Paying, since the "0004" path goes through the shared
 * instance. Paying sets the static order fields before the request thread reads them. Each request
 * attempt ends by posting its state to the handler, and states 2 and 3 reset the state and call
 * systools.sstl.yayoCallback(0).
 */
package tangram.engine.tools;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import sz.net.scw.YayoGameMidlet;

public class YayoPay{
    
	private static YayoPay instance;
	private boolean isRunning = false;
	/**
	 * Request outcome shared by the request thread and the handler: 0 success, 2 interrupted or
	 * timed-out I/O, 3 other I/O error; only the handler sets it back to 0.
	 */
	private static int  httpConnectState = 0;
	/**
	 * Target of the order POST; the system property yayo.pay.url overrides the built-in default.
	 */
	private String httpUrl_test = System.getProperty("yayo.pay.url", "http://203.0.113.10/upmoppay/purchase.php");
    private static String GameId = null;
    public static String propId = null;  //物品编号
    public static String UserId = null;
    private static String Price = null;  //物品金额
    private static String titleInfo = null;  //提示信息
    private static String SpInfo = null;
    private static String ITEMS_PAYCODE = null;//计费点

    private final static String APPID = "YOUR_APP_ID";     //应用编号
    private final static String APPKEY = "YOUR_APP_KEY";   //应用KEY，同应用号对应

	public static void initPay(){
		instance = new YayoPay();
	}
	
	/**
	 * Created when the class is first used, so it binds to that thread's looper, and handleMessage
	 * runs there rather than on the request thread.
	 */
	public static Handler yayoPay_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				YayoGameMidlet.dingnum = YayoGameMidlet.ygm.yayoGetDingdanNum();
				// the padded order number is built here but not used
				String smsstr; 
				if (YayoGameMidlet.dingnum < 10) {
					smsstr = "000000";
					smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
				} else if (YayoGameMidlet.dingnum < 100) {
					smsstr = "00000";
					smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
				} else if (YayoGameMidlet.dingnum < 1000) {
					smsstr = "0000";
					smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
				}else if (YayoGameMidlet.dingnum < 10000) {
					smsstr = "000";
					smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
				}else if (YayoGameMidlet.dingnum < 100000) {
					smsstr = "00";
					smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
				}else if (YayoGameMidlet.dingnum < 1000000) {
					smsstr = "0";
					smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
				}else if (YayoGameMidlet.dingnum < 10000000) {
					smsstr = String.valueOf(YayoGameMidlet.dingnum);
				}
				
				YayoGameMidlet.showProgressDialog();
			} else if (msg.what == 2) {
				httpConnectState = 0;
				systools.sstl.yayoCallback(0);
			}else if (msg.what == 3) {
				httpConnectState = 0;
				systools.sstl.yayoCallback(0);
			}

		}
    };
	public static void Paying(String YayoGameId, String YayoPropId, String YayoPrice, String YayoSpInfo, String YayoTitle,String YayoContent){
		GameId = YayoGameId;
		propId = YayoPropId;
		Price = YayoPrice;
		SpInfo = YayoSpInfo;
		titleInfo = YayoTitle;
		systools.TGRM_stopTimer(0);
		// Codes "0001" to "0003" pick a pay code; any other code leaves ITEMS_PAYCODE at its
		// previous value, and a null YayoPropId throws here.
		if(YayoPropId.equals("0001")){ 
			ITEMS_PAYCODE="YOUR_PAYCODE_01";
		}else if(YayoPropId.equals("0002")){ 
			ITEMS_PAYCODE="YOUR_PAYCODE_02";
		}else if (YayoPropId.equals("0003")){
			ITEMS_PAYCODE="YOUR_PAYCODE_03";
		}
		// Only "0004" goes through the HTTP order; "0001" to "0003" and unknown codes all take the
		// message-1 path.
		if(YayoPropId.equals("0004")){
			try {
				instance.connection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
			Message m = new Message();
			m.what = 1;
			yayoPay_Handler.sendMessage(m);
		}
	}
	
	private void connection() throws IOException{
		isRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Retries every 100 ms for as long as isRunning stays true; a failed attempt
				// leaves it true, so a server that never answers keeps the thread looping and
				// posting failure messages.
				while(isRunning){
					try {
						Thread.sleep(100);
						httpConnect();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	private void httpConnect(){
		InputStream input = null;
		String response = null;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			HttpURLConnection urlConn = (HttpURLConnection) new URL(httpUrl_test).openConnection();
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setReadTimeout(10000);
			urlConn.setConnectTimeout(10000);
			urlConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			OutputStream out = urlConn.getOutputStream();
			
			String putXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			putXml += "<upomp>";
			putXml += "<merchantOrderAmt>"+Price+"</merchantOrderAmt>";
			putXml += "<merchantOrderDesc>"+titleInfo+"</merchantOrderDesc>";
			String smsstr;
			// Zero-pads the order number to seven digits: 42 becomes "00000" + "42" = "0000042",
			// and any number of 10,000,000 or more is replaced by "0000000".
			YayoGameMidlet.dingnum = YayoGameMidlet.ygm.yayoGetDingdanNum();
			if (YayoGameMidlet.dingnum < 10) {
				smsstr = "000000";
				smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
			} else if (YayoGameMidlet.dingnum < 100) {
				smsstr = "00000";
				smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
			} else if (YayoGameMidlet.dingnum < 1000) {
				smsstr = "0000";
				smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
			}else if (YayoGameMidlet.dingnum < 10000) {
				smsstr = "000";
				smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
			}else if (YayoGameMidlet.dingnum < 100000) {
				smsstr = "00";
				smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
			}else if (YayoGameMidlet.dingnum < 1000000) {
				smsstr = "0";
				smsstr = smsstr + String.valueOf(YayoGameMidlet.dingnum);
			}else if (YayoGameMidlet.dingnum < 10000000) {
				smsstr = String.valueOf(YayoGameMidlet.dingnum);
			}else{
				smsstr = "0000000";
			}
			
			// reserved carries userID directly followed by the seven-digit order number, with no
			// separator.
			putXml += "<reserved>"+String.valueOf(YayoGameMidlet.userID)+smsstr+"</reserved>";
			putXml += "</upomp>";
			// The whole XML document is URL-encoded as UTF-8 and sent as the raw body, not as a
			// named form field.
			out.write(URLEncoder.encode(putXml,"utf-8").getBytes());
			out.close();
			input=urlConn.getInputStream();
	    	int ch;
	    	while((ch=input.read())!=-1){
	    		baos.write(ch);
	    	}
	    	// The collected bytes are decoded with the platform default charset.
	    	response = baos.toString();
	    	// only a completed request stops the retry loop
	    	isRunning = false;
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			httpConnectState = 2;
		} catch (IOException e) {
			e.printStackTrace();
			httpConnectState = 3;
		}  finally{
			if (input != null) {
				try {
					input.close();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
		}
		if(response != null && httpConnectState == 0){
			startPlugin1(response);
		}
		// A message goes out after every attempt, success included; what=0 matches no branch in
		// the handler, so only failures lead to the callback.
		Message m = new Message();
		m.what = httpConnectState;
		yayoPay_Handler.sendMessage(m);
	}
	
	private void startPlugin1(String tn) {
	}
}
