/*
 * Runs a game whose engine sits in a native library, and links it to Android lifecycle events, key
 * input, screen-lock and home-key broadcasts, and Google Play in-app billing, mostly through calls
 * on systools. onCreate has to run first: it sets the static ygm, dm, toast, progress dialog and
 * IabHelper that the static *_java methods and dialog helpers use. A purchase goes from
 * yayoPay_java through uiHandler, which turns the prop id into a product SKU and a price and
 * launches the purchase flow. mPurchaseFinishedListener then consumes a successful purchase, and
 * mConsumeFinishedListener reports the result through yayoCallback and payResultSync. The
 * lifecycle methods and the two receivers keep timer 0 and the background sound in step with
 * visibility and lock state.
 */
package sz.net.scw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import sz.net.clnh.util.IabHelper;
import sz.net.clnh.util.IabResult;
import sz.net.clnh.util.Inventory;
import sz.net.clnh.util.Purchase;

import tangram.engine.tools.YayoNetwork;
import tangram.engine.tools.YayoPay;
import tangram.engine.tools.YayoStatistic;
import tangram.engine.tools.systools;

public class YayoGameMidlet extends Activity{
	protected static final String TAG = "YayoGameMidlet";
	/**
	 * Set in onCreate. yayoPay_java, onShowHintDialog and showProgressDialog reach the activity
	 * only through this, so they need onCreate to have run.
	 */
	public static YayoGameMidlet ygm ;
	/**
	 * Opened by createLog and written by onWrite. It stays null until createLog succeeds, and
	 * onWrite's try block swallows the resulting exception.
	 */
	private static FileOutputStream osw;
	/**
	 * One toast is reused by showMessage, so a new message replaces the text of the shown toast
	 * instead of stacking several toasts.
	 */
	static Toast YayoToast;  
	/**
	 * Set by aboutReadXML from channel.xml. It stays null when the resource or its channel tag is
	 * absent.
	 */
	public static String qudaoname;
	public int payresult = 0;
	IInAppBillingService mService;
	/**
	 * Describe the current purchase and are shared by every purchase. yayoPay_java sets proAlias,
	 * uiHandler sets proMoney, and the billing listeners read both for payResultSync.
	 */
	public static String proMoney,proAlias;
	public static int userID;
	protected static DisplayMetrics dm;
	/**
	 * Request code given to launchPurchaseFlow. onActivityResult passes every result to mHelper,
	 * which recognises its own.
	 */
	static final int RC_REQUEST = 10001; 
	private static ProgressDialog mProgressDialog;
	/**
	 * createLog joins these two into the single file /sdcard/yayolog/log.txt.
	 */
	private static final String PATH = "/sdcard/yayolog"; 
	private static final String FILENAME = "/log.txt";  
	public static int dingnum = 0 ;
	public static IabHelper mHelper;
	  /**
	   * Set on SCREEN_OFF and cleared only on USER_PRESENT. A screen that is on but still locked
	   * keeps it true, so onResume does not start music behind the lock screen.
	   */
	  private static boolean isscreenoff = false;
	  private ScreenBroadcastReceiver mScreenReceiver;
	  /**
	   * True from onResume until onPause. The unlock receiver restarts music only while it is
	   * true.
	   */
	  private static boolean inFront = false;

    /**
     * SCREEN_ON changes nothing. Unlocking (USER_PRESENT) clears the lock flag and restarts music
     * only if the activity is in front.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {   
        private String action = null;   
        @Override  
        public void onReceive(Context context, Intent intent) {   
            action = intent.getAction();
            
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
	       	             
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            	isscreenoff = true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)){ // 解锁
            	isscreenoff = false;
 	            if (inFront){
                     systools.tt_sound.startThisSound();
 	            }
            }
        }
    }	
	
	
/**
 * Restarts the sound that yayoPay_java stopped. A failure reports 0 to the engine and a Failed
 * result. A success reports nothing yet: it consumes the purchase so the item can be bought again,
 * and the report waits for the consume result.
 */
public static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
    {
    	systools.tt_sound.startThisSound();
    	if (result.isFailure()) {
    		systools.sstl.yayoCallback(0);
    		YayoStatistic.payResultSync(proAlias, proMoney, "Failed");
        }
       else {
    	   
    	   mHelper.consumeAsync(purchase, mConsumeFinishedListener);
       }
       
    }
 };
/**
 * On success reports 1 and a T result using the proAlias and proMoney of the latest purchase. On
 * failure it passes itself to consumeAsync again, so it repeats until a consume succeeds.
 */
static IabHelper.OnConsumeFinishedListener  mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
   
	 public void onConsumeFinished(Purchase purchase, IabResult result)
     {
         if(result.isSuccess())
         {
        	 
        	systools.sstl.yayoCallback(1);
        	YayoStatistic.payResultSync(proAlias, proMoney, "T");
         }
         else
         {
        	 // 消耗失败时重试
        	 mHelper.consumeAsync(purchase, mConsumeFinishedListener);
         }
     }
};
 
	/**
	 * Loads libGameMidlet.so when the class is first initialised, before any instance exists. The
	 * native yayoGetDingdanNum is bound from this library.
	 */
	static
    {
        System.loadLibrary("GameMidlet");
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		new systools();
		YayoNetwork.initNetwork();
		// The pixel width and height measured here go to yayoInitMidlet below.
		dm = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Set before initActivityInfo and the engine init calls that follow.
	    ygm = this;
	    systools.initActivityInfo(
		         this,
		         Environment.getExternalStorageDirectory().getPath()
		         + "/" + this.getPackageName() + "/",
		         (LinearLayout) this.findViewById(R.id.yayoGame));
	    // Fills qudaoname from the classpath resource before yayoInitMidlet runs.
	    aboutReadXML("/channel.xml");
	    systools.sstl.yayoInitMidlet(dm.widthPixels, dm.heightPixels);
	    // Keeps the display awake while this window is visible.
	    this.getWindow().setFlags(
		         WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		         WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    YayoPay.initPay();
	    YayoToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	    YayoToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
	    mProgressDialog = new ProgressDialog(this);
	    mProgressDialog.setIndeterminate(true);
	    mProgressDialog.setMessage("请稍候...");
	    
	     systools.fontwsys = 8;
	     // fontminsys becomes the smaller of the two sizes, which is the first text size at which
	     // the glyph reaches 8 px in either width or line height. For example, if width reaches 8
	     // at size 9 and height at size 7, the result is 7.
	     if(getStrW(systools.fontwsys)<getStrH(systools.fontwsys))
	         systools.fontminsys = getStrW(systools.fontwsys);
         else
             systools.fontminsys = getStrH(systools.fontwsys);
	            // 注册广播接收者
	            IntentFilter filter = new IntentFilter();
	            filter.addAction(Intent.ACTION_SCREEN_ON);
	            filter.addAction(Intent.ACTION_SCREEN_OFF);
	            filter.addAction(Intent.ACTION_USER_PRESENT);
	            mScreenReceiver = new ScreenBroadcastReceiver();
	            this.registerReceiver(mScreenReceiver, filter);
		if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
			  onDestroy();
			 }
		YayoStatistic.startAndSync();
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
      mHelper = new IabHelper(this, base64EncodedPublicKey);
      mHelper.enableDebugLogging(false); 
      // Setup is asynchronous. Only a successful setup queries the inventory, and the query result
      // is only logged.
      mHelper.startSetup(new
		                      IabHelper.OnIabSetupFinishedListener() {
		                        public void onIabSetupFinished(IabResult result) {   
		                            if (!result.isSuccess()) {
		                              Log.d(TAG, "Problem setting up In-app Billing: "+result);
		                            }
		                            else{
		                              Log.d(TAG, "IAB is fully set up");
		                              mHelper.queryInventoryAsync(mGotInventoryListener);
		                            }
		                            }    
		      }); 
       registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
	}
	
	public static Dialog mdialog;
    /**
     * Built on ygm, so onCreate must have run. The No button dismisses the dialog through the
     * static mdialog, and touching outside does not cancel it.
     */
    public static void onShowHintDialog() {
	        
		mdialog = new AlertDialog.Builder(ygm).setTitle("友情提示").setMessage("是否退出游戏？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("是", new DialogInterface.OnClickListener() 
				{public void onClick(DialogInterface dialog, int which) { 
					                 
				   } })
				.setNegativeButton("否", new DialogInterface.OnClickListener() 
				  {public void onClick(DialogInterface dialog, int which) { 
                     mdialog.dismiss();} })
				.create();
		mdialog.setCanceledOnTouchOutside(false);
		mdialog.show();
		}
	 /**
	  * Returns true only when an active network exists, reports itself connected and is in state
	  * CONNECTED. A missing service or any exception gives false.
	  */
	 public static boolean isConnect(Context context) {  
	        boolean result=false;  
	        try {  
	            ConnectivityManager cm = (ConnectivityManager) context  
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
	            if (cm != null) {  
	                NetworkInfo  netWorkInfo = cm.getActiveNetworkInfo();  
	                if (netWorkInfo != null && netWorkInfo.isConnected()) {  
	                    if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {  
	                        result = true;  
	                    }  
	                }  
	            }  
	        } catch (Exception e) {  
	            Log.v("error", e.toString());  
	        }  
	        return result;  
	 }  
	 
	 public static void showMessage(String str) {
			YayoToast.setText(str);
			YayoToast.show();
	}

	@Override
	public void onPause() {  
		super.onPause();
	    // Stops engine timer 0 and the music. onResume restarts both.
	    systools.TGRM_stopTimer(0);
	    systools.tt_sound.stopThisSound();
	    inFront = false;
	    
	}
	
    /**
     * Background music starts here only if the screen was not locked; otherwise the USER_PRESENT
     * broadcast starts it after unlock. inFront is set last, so that receiver sees the activity as
     * in front only after the timer has started.
     */
    public void onResume() {
    	super.onResume();
    	 // 播放背景音乐 
        if (!isscreenoff){
            	systools.tt_sound.startThisSound();
        }
        systools.TGRM_startTimer(0);
        inFront = true;
    }
	
	@Override
    public void onDestroy(){
		super.onDestroy();
		// The billing helper is disposed and cleared before the receivers are unregistered.
		if (mHelper != null) 
			mHelper.dispose();
	      mHelper = null;
	    YayoPay.yayoPay_Handler.removeCallbacks(null);
	    unregisterReceiver(mScreenReceiver);
	    if (mHomeKeyEventReceiver != null) {
	     try {
	      // Unregistering a receiver that is not registered throws IllegalArgumentException, so
	      // the exception is caught and ignored.
	      unregisterReceiver(mHomeKeyEventReceiver);
	     } catch (Exception e) {
	     }
	    }
	    // Ends the whole process after cleanup, so none of the static fields survive into the next
	    // launch.
	    System.exit(0);
	}
    
	 /**
	  * Stores only the prop id; the game id, price, title and content are not used, and the price
	  * comes from the table in uiHandler. The music stops here and mPurchaseFinishedListener
	  * restarts it. Message 1 is posted to uiHandler so that launchPurchaseFlow runs on the main
	  * thread.
	  */
	 public static void yayoPay_java(String YayoGameId,String YayoPropId,String YayoPrice,String YayoTitle,String YayoContent)
	 {
		 proAlias = YayoPropId;
		 systools.tt_sound.stopThisSound();
		 	Message msgMessage = new Message();
		 	msgMessage.what=1;
	    	ygm.uiHandler.sendMessage(msgMessage);
	 }
	    public Handler uiHandler = new Handler()
	    {
	    public void handleMessage(Message msg)
	     {
	      switch(msg.what)
	      {
	         case 1:
	            
	        	// proAlias must be a decimal integer or parseInt throws. For example, id 5 gives
	        	// SKU 007 at 2.99. Ids without a case (4, 10 or any other) leave str empty and
	        	// proMoney at its previous value.
	        	int di = Integer.parseInt(proAlias);
	        	String str = "";
	        	switch(di)
	        	{
	        	case 0:
	        		 str="002";
	        		 proMoney="0.99";
	        		break;
	        	case 1:
	        		 str="011";
	        		 proMoney="1.99";
	        		break;
	        	case 2:
	        		 str="003";
	        		 proMoney="0.99";
	        		break;
	        	case 3:
	        		 str="004";
	        		 proMoney="0.99";
	        		break;
	        	case 5:
	        		 str="007";
	        		 proMoney="2.99";
	        		break;
	        	case 6:
	        		 str="005";
	        		 proMoney="0.99";
	        		break;
	        	case 7:
	        		 str="006";
	        		 proMoney="1.99";
	        		break;
	        	case 8:
	        		 str="009";
	        		 proMoney="4.99";
	        		break;
	        	case 9:
	        		 str="008";
	        		 proMoney="1.99";
	        		break;
	        	case 11:
	        		 str="010";
	        		 proMoney="9.99";
	        		break;
	        		
	        	}
	            
	            // The outcome arrives through onActivityResult with RC_REQUEST, and then
	            // mPurchaseFinishedListener is called.
	            mHelper.launchPurchaseFlow(ygm, str, RC_REQUEST, mPurchaseFinishedListener);
	          
	          break;
	      }
	     }
	    };
	 
	    /**
	     * Only logs the query. A failure returns early, and a successful inventory is not
	     * examined.
	     */
	    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	             public void onQueryInventoryFinished(IabResult result,
	                        Inventory inventory) {
	                   Log.d(TAG, "Query inventory finished.");
	                   if (result.isFailure()) {
	                        return;
	                   }
	                   
	                } 
	           };
               
	// 将Android按键码转换为引擎按键码，未知按键返回888
	static int getKeycode(int keyCode) {
		int yayoKeycode;
		// For example, KEYCODE_DPAD_5 is not in the table and maps to 888. DPAD_CENTER maps to 20,
		// but onKeyDown and onKeyUp never pass it here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_SOFT_LEFT:
			yayoKeycode = 17;
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			yayoKeycode = 18;
			break;
		case KeyEvent.KEYCODE_0:
			yayoKeycode = 0;
			break;
		case KeyEvent.KEYCODE_1:
			yayoKeycode = 1;
			break;
		case KeyEvent.KEYCODE_2:
			yayoKeycode = 2;
			break;
		case KeyEvent.KEYCODE_3:
			yayoKeycode = 3;
			break;
		case KeyEvent.KEYCODE_4:
			yayoKeycode = 4;
			break;
		case KeyEvent.KEYCODE_5:
			yayoKeycode = 5;
			break;
		case KeyEvent.KEYCODE_6:
			yayoKeycode = 6;
			break;
		case KeyEvent.KEYCODE_7:
			yayoKeycode = 7;
			break;
		case KeyEvent.KEYCODE_8:
			yayoKeycode = 8;
			break;
		case KeyEvent.KEYCODE_9:
			yayoKeycode = 9;
			break;
		case KeyEvent.KEYCODE_STAR:
			yayoKeycode = 10;
			break;
		case KeyEvent.KEYCODE_POUND:
			yayoKeycode = 11;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			yayoKeycode = 12;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			yayoKeycode = 13;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			yayoKeycode = 14;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			yayoKeycode = 15;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			yayoKeycode = 20;
			break;
		default:
			yayoKeycode = 888;
		}
		return yayoKeycode;
	}
	
	/**
	 * A home press arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey and is sent to the
	 * engine as key 3. The recentapps reason does nothing.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					systools.sstl.yayoKeyPress(3);
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

				}
			}
		}
	};

	public void onAttachedToWindow()   {   
		super.onAttachedToWindow();
		}
	
	 /**
	  * Always returns true, so default handling never runs; Back, for example, never finishes the
	  * activity. Back reaches the engine as 4 on its first press only. Volume keys adjust the
	  * engine volume, other keys go through getKeycode, and DPAD_CENTER is ignored.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
			if (keyCode == KeyEvent.KEYCODE_HOME && msg.getRepeatCount() == 0) {
				Intent HomeIntent = new Intent(Intent.ACTION_MAIN);
				HomeIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(HomeIntent);
			} else if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0) {
				systools.sstl.yayoKeyPress(4);	
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// 增加音量的处理
				systools.tt_sound.addVolume();
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				// 减少音量的处理
				systools.tt_sound.decVolume();
			} else {
				systools.sstl.yayoKeyPress(getKeycode(keyCode));
			}
		}
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{
		// Every key except DPAD_CENTER is released through getKeycode, so releases of Back and the
		// volume keys arrive as 888.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			break;
		default:
			systools.sstl.yayoKeyRelease(getKeycode(keyCode));
		}
		return true;
   }
	
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) 
	{
		// Consumes repeated key events without passing them on.
		return true;
    }
	
    /**
     * Returns the smallest integer text size at which the measured width of the character 减 is at
     * least fw pixels, stepping the size up by 1 each pass. An fw of 0 or less returns 0 because
     * the loop never runs.
     */
    public static int getStrW(int fw){
        
        float tw = 0;
        int fs = 0;
        
        while(tw < fw){
            fs ++;
            TextPaint FontPaint = new TextPaint();
            FontPaint.setTextSize(fs);
            tw = FontPaint.measureText("减");
        }
        
        return fs;
   }

	/**
	 * Same search as getStrW, but measures line height as descent minus ascent; ascent is
	 * negative, so the difference is the full glyph height. An fw of 0 or less returns 0.
	 */
	public static int getStrH(int fw){
        
	    Paint.FontMetrics fm;
	    float th = 0;
	    int  fs = 0;
	    
	    while(th < fw){
	        fs ++;
           
	        Paint p = new Paint();
	        Typeface font = Typeface.create("宋体",Typeface.NORMAL);
            p.setTypeface(font);
	        p.setTextSize(fs);
	        fm = p.getFontMetrics();
	        th = fm.descent - fm.ascent;
	    }
	    
	    return fs;
	}

// 渠道信息
public static String yayoGetQudao_java(int fNum)
{
	// Returns qudaoname, or null if aboutReadXML found no channel; fNum is not used.
	return qudaoname; 
}

public static void yayoGetWarn_java(String str)
{
	showMessage(str);
}

public static String yayoGetUser_java(int km)
{
	return null;	
}
public static void yayoInitSDK_java(int index)
{
	
}
public static void yayoLogin_java(int index)
{
	
}
public static void yayoFloat_java(boolean isshow)
{
	
}
public static void yayoInitUserData_java(int userid,int dd)
{
	// Stores the user id and the count handed in, for later reads by other code.
	userID = userid;
	dingnum = dd;
}
/**
 * Implemented in the GameMidlet native library loaded by the static block.
 */
public native int yayoGetDingdanNum();

public static void getUserMessage_java(String juesename,int jueselv,int fuID,String funame)
{
	
}
/**
 * @return mProgressDialog
 * 加载进度
 */
public ProgressDialog getProgressDialog() {
    // Returns the static dialog shared by all instances; onCreate replaces it each time it runs.
    return mProgressDialog;
}


/**
 * 显示进度条对话框
 */
public static void showProgressDialog() {
	// A new dialog is built on ygm only when none exists. onCreate already creates one, so usually
	// the existing dialog is shown, and only if it is not already showing.
	if (mProgressDialog == null) {
		mProgressDialog = new ProgressDialog(ygm);
		//ProgressDialog 的进度条是否在不明确的状态
		mProgressDialog.setIndeterminate(true);
		//ProgressDialog 提示的信息
		mProgressDialog.setMessage("请稍候.....");
	}
	if (!mProgressDialog.isShowing()) {
		mProgressDialog.show();
	}
}
/**
 * 隐藏进度条对话框
 */
public void dismissProgressDialog() {
	if (mProgressDialog != null && mProgressDialog.isShowing()) {
		mProgressDialog.dismiss();
	}
}

/**
 * Acts only when external storage is mounted. It creates the folder and file when missing, then
 * opens osw, which truncates the file. Any exception is swallowed and leaves osw unchanged.
 */
private static void createLog(){
try {
// 判断是否存在卡
String sdState = Environment.getExternalStorageState();
if (sdState.equals(Environment.MEDIA_MOUNTED)) 
{
	File file1 = new File(PATH);
	File file2 = new File(PATH+FILENAME);
	if (!file1.exists()) {  
		//创建文件夹  
	
		file1.mkdirs(); 
	}
	if (!file2.exists()) {  
		 //开始创建文件  
		file2.createNewFile();
		
	}

	osw = new FileOutputStream(file2);

}

 } catch (Exception ex) {

}
}



/**
 * Writes the number followed by a space; for example, 42 writes "42 ". A null osw or a write error
 * is dropped silently.
 */
public static void onWrite(int pre){
	     try {
	        String s = pre + " ";
	          osw.write(s.getBytes());
	    } catch (Exception e) {
	     }
}

/**
 * Reads the classpath resource and keeps the text of the last channel element in qudaoname. A
 * missing resource or a parse failure is printed and leaves qudaoname as it was.
 */
public void aboutReadXML(String fileNameInPath) {
		// 初始化读取流
    try (InputStream inputStream = this.getClass().getResourceAsStream(fileNameInPath)) {
		// 获取XmlPullParser的实例
		XmlPullParser xmlPullParser = Xml.newPullParser();
		// 设置输入流
		xmlPullParser.setInput(inputStream, "UTF-8");
		// 获得解释的事件类型
		int eventCode = xmlPullParser.getEventType();
		// 如果不是读到文档的末尾，就一直循环
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			// 根据事件类型来进行操作
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (xmlPullParser.getName().equals("channel")) {
					// 读取下一个（元素内的文本）
					xmlPullParser.next();
					qudaoname = xmlPullParser.getText();
				}
				break;
			}
			eventCode = xmlPullParser.next();
		}
    }catch(Exception e) {
    	e.printStackTrace();
    }
	
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             // Results that mHelper does not recognise go to the superclass handler.
             Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
             // Pass on the activity result to the helper for handling
             if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                         // not handled, so handle it ourselves (here's where you'd
                         // perform any handling of activity results not related to in-app
                         // billing...
                         super.onActivityResult(requestCode, resultCode, data);
             }
             else {
                         Log.d(TAG, "onActivityResult handled by IABUtil.");
             }
}

}
