/*
 * Collects device and session details into static fields and reports them to a statistics server
 * through form-encoded POSTs, one short-lived thread per report. Only getSysInfo, called from
 * startAndSync, fills the IMEI, resolution and app name, so reports sent before it carry the
 * initial empty or null values. CustomEventSync buffers events in eventStr and sends them when the
 * "0-0/" marker arrives; exitAndSync sends that marker, then posts a quit report and finishes
 * systools.tt_activity. Replies are parsed as JSON with a flag field that only affects logging,
 * and failures are printed and otherwise ignored.
 */
package tangram.engine.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import sz.net.scw.YayoGameMidlet;

public class YayoStatistic {
	public static String phoneImei;
	public static String propID;
	public static String payResult;
	public static String curSysTime;
	public static String eventStr;
	public static String loginTime;
	
	public static String deviceResolution;
	public static String appName;
	public static String channelValue;
	public static String proMoney;
	
	public static String androidOSString;
	public static String deviceNameString;
	public static String totalRAM;
	public static String availableRAM;
	
    static {
		// Starting values; getSysInfo appends the OS release and device model to androidOSString
		// and deviceNameString with +=, so each further call adds another copy, and eventStr is
		// the event buffer.
		eventStr = "";
		appName = "";
		channelValue = "";
		androidOSString = "Android-OS:"; //字符拼接法获取Android系统版本
		deviceNameString = "";
		totalRAM = "";
		availableRAM = "";
	}

	/**
	 * Every lookup goes through YayoGameMidlet.ygm, which must already be set when this runs.
	 */
	public static void getSysInfo() {
		TelephonyManager telephonemanage = (TelephonyManager) YayoGameMidlet.ygm
				.getSystemService(Context.TELEPHONY_SERVICE);
		phoneImei = telephonemanage.getDeviceId();

		// The pattern puts two spaces between date and time, and the same string becomes
		// loginTime, which the quit report sends.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		curSysTime = formatter.format(curDate);
		loginTime = curSysTime;

        //获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        YayoGameMidlet.ygm.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width comes first and a leading space is kept: a 720 by 1280 screen gives " 720*1280".
        deviceResolution = " " + metrics.widthPixels + "*" + metrics.heightPixels; //获取屏幕高宽
        
        //获取游戏名称
        String[] stringArray = YayoGameMidlet.ygm.getPackageName().split("\\.");
        // Takes the last dot-separated part of the package name, so "com.example.game" yields
        // "game".
        appName = stringArray[stringArray.length-1];
       
        //获取Android版
        androidOSString += Build.VERSION.RELEASE;
        
        //获取设备名称
        deviceNameString += Build.MODEL;
        
        try {
            //Getting application info
            ApplicationInfo ai = YayoGameMidlet.ygm.getPackageManager().getApplicationInfo(YayoGameMidlet.ygm.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the CHANNEL entry from the manifest meta-data; when it is absent, channelValue
            // keeps its previous value, which is "" on the first call.
            Object value = ai.metaData.get("CHANNEL");
            if (value != null) {
                channelValue = value.toString();
                
                Log.d("CHANNEL",channelValue);           
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	public static void startAndSync(){
		// Runs on the calling thread, so the fields are set before the upload thread reads them.
		getSysInfo();
		 
		new Thread()
		{
			@Override
			public void run()
			{
				// The base URL comes from the yayo.statistic.url system property, or the built-in
				// default, with user.php appended.
				HttpPost request = new HttpPost(System.getProperty("yayo.statistic.url", "http://203.0.113.20/statistic/") + "user.php");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appName",appName));
				params.add(new BasicNameValuePair("IMEI",phoneImei));
				params.add(new BasicNameValuePair("curSysTime",curSysTime));
				params.add(new BasicNameValuePair("deviceResolution",deviceResolution));
				params.add(new BasicNameValuePair("channelID",channelValue));
				params.add(new BasicNameValuePair("OS",androidOSString));
				params.add(new BasicNameValuePair("device",deviceNameString));
				try
				{
					request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(request);
					// Only status 200 is parsed; a nonzero flag just logs success, and a reply
					// without an integer flag throws into the catch below.
					if (httpResponse.getStatusLine().getStatusCode() == 200)
					{
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject jsonMainObj = new JSONObject(strResult);
						int flag = jsonMainObj.getInt("flag");
						if(flag != 0){
							Log.d("onCreate" ,"Success");
					      }
						
					}
				}
				catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		}.start();
	}
	
	public static void payResultSync(String productID, String productMoney, String result) {
		// Stored in static fields before the thread starts, but the thread sends the method
		// arguments themselves, so a later call cannot change this report.
		propID = productID;
		payResult = result;
		proMoney = productMoney;
		new Thread()
		{
			@Override
			public void run()
			{
				HttpPost request = new HttpPost(System.getProperty("yayo.statistic.url", "http://203.0.113.20/statistic/") + "pay.php");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appName",appName));
				params.add(new BasicNameValuePair("IMEI",phoneImei));
				params.add(new BasicNameValuePair("productID",productID));
				params.add(new BasicNameValuePair("proMoney",productMoney));
				params.add(new BasicNameValuePair("payResult",result));
				params.add(new BasicNameValuePair("channelID",channelValue));
				try
				{
					request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == 200)
					{
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject jsonMainObj = new JSONObject(strResult);
						int flag = jsonMainObj.getInt("flag");
						if(flag != 0){
							Log.d("cusOnPayResult" ,"Success");
					      }
						
					}
				}
				catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		
		}.start();
	}
	
	public static void CustomEventSync(String eventID) {
		// The "0-0/" marker sends the buffer and is not added to it; any other ID is appended,
		// e.g. "3-1/" then "4-2/" leaves "3-1/4-2/".
		if("0-0/".equals(eventID)){
		new Thread()
		{
			@Override
			public void run()
			{

				HttpPost request = new HttpPost(System.getProperty("yayo.statistic.url", "http://203.0.113.20/statistic/") + "event.php");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appName",appName));
				params.add(new BasicNameValuePair("IMEI",phoneImei));
				// eventStr is read when the thread runs and is not cleared after sending, so a
				// second flush repeats earlier events.
				params.add(new BasicNameValuePair("eventID",eventStr));
				params.add(new BasicNameValuePair("channelID",channelValue));
				try
				{
					request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == 200)
					{
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject jsonMainObj = new JSONObject(strResult);
						int flag = jsonMainObj.getInt("flag");
						if(flag != 0){
							Log.d("onDestroy" ,"Success");
					      }
						
					}
				}
				catch (Exception e)
				{
				e.printStackTrace();
				}
		
			}
		}.start();
		}else{
			eventStr += eventID;
		}	
	}
	
	public static void exitAndSync(){   
		// The event flush starts its own thread, and nothing orders it against the quit report
		// below or the activity finish.
		CustomEventSync("0-0/");
        
        ConnectivityManager conMan = (ConnectivityManager) YayoGameMidlet.ygm.getSystemService(Context.CONNECTIVITY_SERVICE);        
        
        //检查网络状态        
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;  //移动网络        
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;    //WIFI
        
        // Any state other than DISCONNECTED or DISCONNECTING counts as online, so CONNECTING and
        // SUSPENDED also send the quit report; a network type with no info counts as disconnected.
        if ((mobile != NetworkInfo.State.DISCONNECTED && mobile != NetworkInfo.State.DISCONNECTING)
        		|| (wifi != NetworkInfo.State.DISCONNECTED &&  wifi != NetworkInfo.State.DISCONNECTING)) {
        		new Thread()
        		{
        			@Override
        			public void run()
        			{
        				// The scene is read on the upload thread at send time, not when
        				// exitAndSync was called.
        				int curScene = systools.yayoGetCurScene();
        				HttpPost request = new HttpPost(System.getProperty("yayo.statistic.url", "http://203.0.113.20/statistic/") + "quit.php");
        				List<NameValuePair> params = new ArrayList<NameValuePair>();
        				params.add(new BasicNameValuePair("appName",appName));
        				params.add(new BasicNameValuePair("IMEI",phoneImei));
        				params.add(new BasicNameValuePair("loginTime",loginTime));
        				params.add(new BasicNameValuePair("curScene",Integer.toString(curScene)));
        				params.add(new BasicNameValuePair("channelID",channelValue));
        				try
        				{
        					request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        					HttpResponse httpResponse = new DefaultHttpClient().execute(request);
        					Log.d("StatusCode" , Integer.toString(httpResponse.getStatusLine().getStatusCode()));
        					if (httpResponse.getStatusLine().getStatusCode() == 200)
        					{
        						String strResult = EntityUtils.toString(httpResponse.getEntity());
        						JSONObject jsonMainObj = new JSONObject(strResult);
        						// flag is read but not compared, so any 200 reply with an integer
        						// flag logs success, while a missing flag goes to the catch.
        						jsonMainObj.getInt("flag");
        						Log.d("onDestroy" ,"Success");
        					}
        					// The activity is finished after the POST whether or not the status
        					// was 200, and the catch finishes it too, so every path through this
        					// method closes it.
        					systools.tt_activity.finish();	
        				}
        				catch (Exception e)
        				{
        				e.printStackTrace();  
        			    systools.tt_activity.finish();	
        				}
        			}
        		}.start();      		
        } else {
        	systools.tt_activity.finish();	
        }
	} 
	
	
}
