/*
 * Connects an Android activity to a native game engine. It reads and writes files in assets,
 * app-private storage and the external card path, draws strings into a 128x128 bitmap and returns
 * its pixels, drives sound and payment helpers, checks the network and downloads files. Touch
 * events, dialog text, MQTT messages and HTTP responses are first stored in fixed static slot
 * arrays, where -1 or null marks a free slot. The TGRM_returnFun* methods later empty those slots
 * and pass each entry to native methods through the shared instance sstl. initActivityInfo must
 * run, and a systools must be constructed, before most calls work. A timer then asks the GL
 * surface to redraw every 30 ms.
 */
package tangram.engine.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sz.net.scw.R;
import sz.net.scw.YayoGameMidlet;

/**
 * Implements the dialog click listener so that the single instance sstl can handle both buttons of
 * the prompt dialog.
 */
public class systools implements DialogInterface.OnClickListener {

	/**
	 * When true, mwlDownload reports progress through yayoGetFileprec after each chunk it writes.
	 */
	public static boolean global_isdrawprec;

	/**
	 * Path relative to tt_tfPath, set by TGRM_DownLoad and opened by getSdPath.
	 */
	public static String writefilename;
	public static Typeface font_fontfu;
	static final boolean isNetVersion = true;

	/**
	 * Opened by getSdPath and written and closed by mwlDownload.
	 */
	private static FileOutputStream loadfos;

	public static YayoOpenGl3D YayoAndroidSurface;
	public static Activity tt_activity;

	public static sysSound tt_sound;

	/**
	 * Set to the most recently constructed instance; every native instance callback, the input
	 * handler and the dialog listener are reached through it.
	 */
	public static systools sstl;

	public static LinearLayout tt_llout;
	public static String tt_tfPath;

	public static Timer mTimer;
	public static TimerTask mTimerTask;

	/**
	 * Set by TGRM_getInput and read by onShowPromptDialog; input_type is passed back to native
	 * code with the entered text.
	 */
	public static String input_str;
	public static int input_type;
	public static int inputkuang_type;

	/**
	 * Touch queues, one slot per pointer index 0..9, where -1 means empty: md* hold down
	 * positions, mm* hold moves and mu* hold ups. onTouchEvent fills them and TGRM_returnFunMouse
	 * empties them.
	 */
	private static int[] mdx = new int[10];
	private static int[] muy = new int[10];

	private static int[] mdy = new int[10];
	private static int[] mux = new int[10];

	private static int[] mmx = new int[10];
	private static int[] mmy = new int[10];
	private static int[] mouseID = new int[10];

	/**
	 * Queue of 100 MQTT slots; a slot is free while its topic is null.
	 */
	private static String[] str_mqtt = new String[100];
	private static byte[][] payload_mqtt = new byte[100][];

	/**
	 * Ten slots of confirmed dialog text with their input types, emptied by TGRM_returnFunInput.
	 */
	public static String[] lastinputstrex = new String[10];
	public static int[] lastinputtype = new int[10];
	private static String[] msg_http = new String[10];

	/**
	 * 16384 ARGB pixels with a row stride of 128, overwritten by every TGRM_drawSysStr call;
	 * callers receive this same array each time.
	 */
	public static int[] mArrayColor = new int[128 * 128];
	public static Bitmap bmp_font;
	public static Paint p_font = null;
	public static Typeface[] font_font = new Typeface[6];

	/**
	 * Text size is scaled as fontminsys * fw / fontwsys, for example 480 * 20 / 320 = 30 px;
	 * fontwsys must be set to a nonzero value before drawing text.
	 */
	public static int fontwsys = 0;
	public static int fontminsys = 0;
	public static Canvas canvasTemp;
	public static String fileurl;
	public static String eventStr = "";

	public systools() {
		sstl = this;
	}

	/**
	 * Call order matters: the slots are cleared, then the surface is built and its renderer set
	 * before it joins the layout, then the sound object and the text bitmap are created.
	 */
	public static void initActivityInfo(Activity activity, String tfPath, LinearLayout llout) {
		tt_activity = activity;
		tt_tfPath = tfPath;
		tt_llout = llout;

		// -1 marks an empty slot, because 0 is a valid coordinate.
		for (int i = 0; i < 10; i++) {
			mdx[i] = -1;
			muy[i] = -1;
			mdy[i] = -1;
			mux[i] = -1;
			mmx[i] = -1;
			mmy[i] = -1;
			mouseID[i] = -1;
		}

		YayoAndroidSurface = new YayoOpenGl3D(tt_activity);
		YayoAndroidSurface.setRenderer(new NdkGLRenderer());
		// In this mode a frame is drawn only when requestRender is called, which TGRM_startTimer
		// does.
		YayoAndroidSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		tt_llout.addView(YayoAndroidSurface);
		YayoAndroidSurface.setFocusable(true);
		YayoAndroidSurface.setFocusableInTouchMode(true);

		tt_sound = new sysSound(tt_activity);

		/**
		 * 初始化显示文字的相关参数
		 * */
		bmp_font = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);

		// Anything drawn on canvasTemp ends up in bmp_font, which TGRM_drawSysStr then reads back.
		canvasTemp = new Canvas(bmp_font);
		canvasTemp.drawColor(Color.WHITE);
		p_font = new Paint();

		// familyName is a static final String constant, so it already holds its value here even
		// though it is declared at the end of the class.
		font_fontfu = Typeface.create(familyName, Typeface.NORMAL);
	}

	// 检测assets文件是否存在
	public static boolean TGRM_noFileForAsset(String fileName) {
		// Returns true when the asset cannot be opened, so true means missing.
		boolean missing = false;
		try {
			InputStream in = tt_activity.getResources().getAssets().open(fileName);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			missing = true;
		}
		return missing;
	}

	// 读取assets文件
	public static byte[] TGRM_ReadAssets(String fileName, int pos, int len) {
		byte[] buffer = null;
		try {
			InputStream in = tt_activity.getResources().getAssets().open(fileName);
			// A len of zero or less means the whole stream, using available() as its length.
			len = len <= 0 ? in.available() : len;
			buffer = new byte[len];
			// Skipping first makes the buffer start at byte pos of the asset.
			in.skip(pos);
			in.read(buffer);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	// 获取assets文件的长度
	public static int TGRM_GetAssetsLen(String name) {
		// Returns 0 on failure, which looks the same as an empty asset.
		int len = 0;
		try {
			InputStream in = tt_activity.getResources().getAssets().open(name);
			len = in.available();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}

	// 读取安装目录的文件
	public static byte[] TGRM_ReadFILE(String fileName) {
		byte[] buffer = null;
		try {
			// Reads from the app's private files directory. Any failure gives null.
			FileInputStream in = tt_activity.openFileInput(fileName);
			int length = in.available();
			buffer = new byte[length];
			in.read(buffer);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	// 往安装目录写文件
	public static void TGRM_WriteFILE(byte[] data, String fileName) {
		try {

			// MODE_PRIVATE replaces an existing file. Errors are only printed, so the caller is
			// not told about them.
			FileOutputStream out = tt_activity.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(data);
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从TF卡读数据
	public static byte[] TGRM_ReadTF(String fileName, int pos, int len) {
		byte[] buffer = null;
		try {

			// When storage is not mounted, this returns null without throwing. The path is plain
			// string concatenation, so the separator must come from tt_tfPath or fileName.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				InputStream in = new FileInputStream(tt_tfPath + fileName);
				len = len <= 0 ? in.available() : len;
				buffer = new byte[len];
				in.skip(pos);
				in.read(buffer);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	// 获取TF卡上文件的长度
	public static int TGRM_GetTFLen(String fileName) {
		// Returns 0 when storage is not mounted or the file cannot be opened.
		int len = 0;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				InputStream in = new FileInputStream(tt_tfPath + fileName);
				len = in.available();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}

	/**
	 * Reports missing (true) unless storage is mounted and both the first path segment and the
	 * file exist. For "save/a.dat" it checks "save". A name with no "/" makes substring throw, and
	 * the method returns true.
	 */
	public static boolean TGRM_noFileForTF(String filename) {
		boolean missing = true;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String dirName = filename.substring(0, filename.indexOf("/"));
				File path = new File(tt_tfPath + dirName);
				File f = new File(tt_tfPath + filename); // 文件名
				if (path.exists() && f.exists()) {
					missing = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return missing;
	}

	public static void TGRM_WriteFileToTF(byte[] data, String fileName) {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// Only the part before the first slash is created. For "a/b/c.dat" the directory
				// a/b must already exist or the write fails inside the catch.
				String dirName = fileName.substring(0, fileName.indexOf("/"));
				File path = new File(tt_tfPath + dirName);
				File f = new File(tt_tfPath + fileName); // 文件名
				if (!path.exists()) // 若此目录不存在，则创建之
				{
					path.mkdirs();
				}
				if (!f.exists()) {
					f.createNewFile();
				}
				// Opening the stream truncates an existing file before writing.
				FileOutputStream out = new FileOutputStream(f);
				out.write(data);
				out.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 判断文件是否存在
	public static byte TGRM_noFile(String fileName) {
		// Returns 1 when the private file is missing or unreadable and 0 when it exists.
		int i = 0;
		try {
			FileInputStream in = tt_activity.openFileInput(fileName);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			i = 1;
		}
		return (byte) i;
	}

	// 打开url网址
	public static void TGRM_openUrl(String url) {
		// 实现网页跳转
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// If no app can handle the URI, startActivity throws ActivityNotFoundException, which
		// reaches the caller.
		tt_activity.startActivity(it); // 不指定窗口执行跳转
	}

	/**
	 * Opens loadfos for mwlDownload; if storage is not mounted or this fails, loadfos is null and
	 * the download fails.
	 */
	public static void getSdPath(String writefile) // 在TF卡上打开下载文件的输出流
	{
		// Reset first so that a failed open never leaves an earlier stream in place.
		File f = null;
		loadfos = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String dirName = writefile.substring(0, writefile.indexOf("/"));
				File path = new File(tt_tfPath + dirName);
				f = new File(tt_tfPath + writefile); // 文件名
				if (!path.exists()) // 若此目录不存在，则创建之
				{
					path.mkdirs();
				}
				if (!f.exists()) {
					f.createNewFile();
				}
				loadfos = new FileOutputStream(f);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses a fresh TextPaint with the default typeface and the raw Size, not the typeface or fw
	 * scaling of TGRM_drawSysStr.
	 */
	public static int TGRM_GetTextWidth(String text, int Size) {
		TextPaint FontPaint = new TextPaint();
		FontPaint.setTextSize(Size);
		return (int) FontPaint.measureText(text);
	}

	/**
	 * type -1 selects font_fontfu and 0..5 index font_font; any other negative value keeps the
	 * typeface set by the previous call.
	 */
	public static int[] TGRM_drawSysStr(String mstrTitle, int fw, int color, byte type) {

		if (type == -1) {
			p_font.setTypeface(font_fontfu);
		} else if (type >= 0) {
			p_font.setTypeface(font_font[type]);
		}

		// CLEAR mode wipes the whole bitmap to transparent so the previous string does not remain,
		// and SRC then writes the text pixels directly.
		p_font.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
		canvasTemp.drawPaint(p_font);
		p_font.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC));

		// Pure white becomes 0xf0f0f0. The OR then forces full alpha, so 0x00ff0000 is drawn as
		// 0xffff0000.
		int i = color == 0xffffffff ? 0xf0f0f0 : color;
		int tempfontw = fontminsys * fw / fontwsys;
		p_font.setTextSize(tempfontw);
		p_font.setColor(0xff000000 | i);
		p_font.setAntiAlias(true);
		p_font.setFilterBitmap(true);
		// The baseline sits at size - 1 so the text fits in the top rows. Anything past 128 pixels
		// is clipped.
		canvasTemp.drawText(mstrTitle, 0, tempfontw - 1, p_font);

		bmp_font.getPixels(mArrayColor, 0, 128, 0, 0, 128, 128);
		return mArrayColor;
	}

	// 系统声音初始化
	public static void TGRM_initSounds(String soundname, byte type, short id) {
		tt_sound.initSound(soundname, type, id);
	}

	public static void TGRM_playSounds(int sound, int uLoop) {
		tt_sound.play(sound, uLoop);
	}

	public static void TGRM_stopSounds(int sound) {
		tt_sound.stop(sound);
	}

	public static void TGRM_releaseSounds(int sound) {
		tt_sound.release();
	}

	public static void TGRM_Pay(String YayoGameId, String YayoPropId, String YayoPrice, String YayoTitle,
			String YayoContent) {
		YayoGameMidlet.yayoPay_java(YayoGameId, YayoPropId, YayoPrice, YayoTitle, YayoContent);
	}

	public static void TGRM_sendMessage(String type, String message) {
	}

	public static void TGRM_HttpGet(String httpUrl, String putXml) // 联网
	{
		// Passes the request body first and the URL second.
		YayoNetwork.postStr(putXml, httpUrl);
	}

	// MQTT 部分

	public static void TGRM_initMqtt(String userid, String host, int port, int kplv) {

	}

	/**
	 * Copies the payload into the first free slot. When all 100 are taken, the message is dropped.
	 */
	public static void TGRM_NetMessage(String topic, byte[] payload) {
		int len = payload.length;

		for (int i = 0; i < 100; i++) {
			if (str_mqtt[i] == null) {
				str_mqtt[i] = topic;
				payload_mqtt[i] = new byte[len];
				for (int j = 0; j < len; j++)
					payload_mqtt[i][j] = payload[j];
				break;
			}
		}
	}

	/**
	 * Stores the response in the first of ten free slots, and drops it when all are full.
	 */
	public static void returnHttp(String response) {
		for (int i = 0; i < 10; i++) {
			if (msg_http[i] == null) {
				msg_http[i] = response;
				break;
			}
		}
	}

	// 从java层返回网络消息，包括mqtt和http
	public static void TGRM_returnFunNet() {
		// Each slot is cleared after delivery so it can be reused.
		for (int i = 0; i < 100; i++) {
			if (str_mqtt[i] != null) {
				sstl.yayoNetMessage(str_mqtt[i], payload_mqtt[i]);
				str_mqtt[i] = null;
				payload_mqtt[i] = null;
			}
		}
		for (int i = 0; i < 10; i++) {
			if (msg_http[i] != null) {
				sstl.yayoHttpOut(msg_http[i]);
				msg_http[i] = null;
			}
		}
	}

	/**
	 * Runs the download on the calling thread and reports the result through yayoDownloadResult. A
	 * content length of -1, meaning unknown, or 0 counts as failure.
	 */
	public void mwlDownload() {
		try {
			URL myURL = new URL(fileurl);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();

			int allfilelenth = conn.getContentLength();
			if (allfilelenth <= 0) {
				yayoDownloadResult(false);
			} else {
				if (is != null) {
					int numread;
					int loadfileprec = 0;
					int downLoadFileSize = 0;
					byte buf[] = new byte[1024];
					getSdPath(writefilename);

					for (;;) {
						numread = is.read(buf);

						// Success is reported once the stream ends and the file is closed.
						if (numread == -1) {
							loadfos.close();
							yayoDownloadResult(true);
							is.close();
							break;
						}
						loadfos.write(buf, 0, numread);
						downLoadFileSize = downLoadFileSize + numread;
						// The long cast keeps downLoadFileSize * 100 from overflowing past about
						// 21 MB. For example, 2500 of 10000 bytes gives 25.
						loadfileprec = (int) ((long) downLoadFileSize * 100 / allfilelenth);
						if (global_isdrawprec)
							yayoGetFileprec(loadfileprec);
					}

				} else
					yayoDownloadResult(false);
			}

		} catch (Exception ex) {
			yayoDownloadResult(false);
			ex.printStackTrace();
		}
	}

	/**
	 * The parameters go through static fields into mwlDownload. On Android's main thread the
	 * connection throws NetworkOnMainThreadException, which is caught and reported as failure.
	 */
	public static void TGRM_DownLoad(String strFileURLInServer, String strFileLocalFullPath, boolean isdrawprec) {
		fileurl = strFileURLInServer;
		writefilename = strFileLocalFullPath;
		global_isdrawprec = isdrawprec;
		sstl.mwlDownload();
	}

	public static boolean TGRM_isNetworkConnected() {
		boolean connected = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) tt_activity.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null) {
			// Checks isAvailable, not isConnected.
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				connected = true;
			}
		}

		return connected;
	}

	public static int TGRM_GetTime() {
		// The cast keeps only the low 32 bits of the millisecond clock, so values wrap and can be
		// negative; only differences between nearby calls are meaningful.
		return (int) System.currentTimeMillis();
	}

	public static boolean TGRM_isBackground() {
		ActivityManager activityManager = (ActivityManager)tt_activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the process whose name equals the package name is checked. If none matches, the
		// result is false. Every importance except IMPORTANCE_BACKGROUND counts as foreground.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		boolean isBackground = false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

			if (appProcess.processName.equals(tt_activity.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isBackground = true;
					Log.i("后台", appProcess.processName);
				} else {
					isBackground = false;
					Log.i("前台", appProcess.processName);
				}
				break;
			}
		}
		return isBackground;
	}

	/**
	 * Releases sound and syncs statistics; it does not finish the activity.
	 */
	public static void TGRM_ExitGame(int temp) {
		TGRM_releaseSounds(0);
		YayoStatistic.exitAndSync();
	}

	public static void TGRM_startTimer(int temp) {
		// 开启计时器
		if (mTimerTask == null && mTimer == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					YayoAndroidSurface.requestRender();
				}
			};

			mTimer = new Timer();
			// Fires every 30 ms on the Timer's own thread, which is about 33 render requests a
			// second; requestRender may be called from any thread.
			mTimer.schedule(mTimerTask, 0, 30);
		}
	}

	public static void TGRM_stopTimer(int temp) {
		// 停止计时器
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Nulling both allows a later start, because a cancelled Timer cannot be scheduled again.
		mTimerTask = null;
		mTimer = null;
	}

	// 从多点触摸事件返回函数
	public static void TGRM_returnFunMouse() {
		// Each slot delivers down, then move, then up, so a press and release caught in the same
		// frame arrive in order. mouseID 0 goes to the primary callbacks and any other id to the
		// "2" variants. mouseID is reset only after an up.
		for (int i = 0; i < 10; ++i) {
			if (mdx[i] != -1) {
				if (mouseID[i] == 0)
					sstl.yayoMouseDown(mdx[i], mdy[i]);
				else
					sstl.yayoMouseDown2(mdx[i], mdy[i]);
				mdx[i] = -1;
			}
			if (mmx[i] != -1) {
				if (mouseID[i] == 0)
					sstl.yayoMouseMove(mmx[i], mmy[i]);
				else
					sstl.yayoMouseMove2(mmx[i], mmy[i]);
				mmx[i] = -1;
			}

			if (mux[i] != -1) {
				if (mouseID[i] == 0)
					sstl.yayoMouseUp(mux[i], muy[i]);
				else
					sstl.yayoMouseUp2(mux[i], muy[i]);
				mux[i] = -1;
				mouseID[i] = -1;
			}
		}
	}

	public native static int yayoGetCurScene();

	public native static void yayoExitGame();

	// Yayo底层OpenGL接口，用于图形渲染
	public static class YayoOpenGl3D extends GLSurfaceView {

		public YayoOpenGl3D(Context context) {
			super(context);
			// Must be set before setRenderer, which initActivityInfo calls after construction.
			this.setEGLContextClientVersion(2); // 指定使用OpenGLES 2.0版本
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			// The connection discards committed text, so keyboard input is taken through the
			// prompt dialog instead.
			return new MyInputConnection(this, false);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// i is a pointer index, not a pointer id. Down and up record only the pointer at
			// getActionIndex, while move records every pointer. A slot is written only while
			// empty, so several moves before the next drain keep the earliest position.
			int action = event.getAction();
			int w = event.getPointerCount();
			int mx, my, id;
			if (w > 10)
				w = 10;
			for (int i = 0; i < w; ++i) {
				mx = (int) event.getX(i);
				my = (int) event.getY(i);
				id = event.getPointerId(i);
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if (mdx[i] == -1 && i == event.getActionIndex()) {
						mdx[i] = mx;
						mdy[i] = my;
						mouseID[i] = id;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mmx[i] == -1) {
						mmx[i] = mx;
						mmy[i] = my;
						mouseID[i] = id;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (mux[i] == -1 && i == event.getActionIndex()) {
						mux[i] = mx;
						muy[i] = my;
						mouseID[i] = id;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
				default:
					break;
				}
			}
			// Returning true consumes the event, so the view keeps receiving the move and up
			// events for this gesture.
			return true;
		}

		/**
		 * 自定义 InputConnection，丢弃输入法提交的文字，按键事件只记录日志。<br>
		 */
		class MyInputConnection extends BaseInputConnection {
			/**
			 * 构造函数。
			 *
			 * @param targetView   目标视图。
			 * @param fullEditor 控制 InputConnection 的 fullEditor 属性是否为真。
			 */
			public MyInputConnection(YayoOpenGl3D targetView, boolean fullEditor) {
				super(targetView, fullEditor);
			}

			public boolean commitText(CharSequence text, int newCursorPosition) {
				return true;
			}

			public boolean sendKeyEvent(KeyEvent event) {
				Log.i("ime", "sendKeyEvent()" + event.getKeyCode());
				return true;
			}
		}
	}

	/**
	 * Native callbacks, reached through sstl from the drain methods and from mwlDownload.
	 */
	public native void yayoHttpOut(String response);

	public native void yayoNetMessage(String topic, byte[] payload);

	public native void yayoDownloadResult(boolean mwlstatu);

	public native void yayoGetFileprec(int lfp);

	public native static void yayoKeyPress(int keyCode);

	public native void yayoKeyRelease(int keyCode);

	public native void yayoInput(String input, int inputType);

	public native void yayoPhoneIMEI(String imei);

	public native void yayoMouseDown(int mx, int my);

	public native void yayoMouseMove(int mx, int my);

	public native void yayoMouseUp(int mx, int my);
	
	public native void yayoMouseDown2(int mx, int my);

	public native void yayoMouseMove2(int mx, int my);

	public native void yayoMouseUp2(int mx, int my);
	
	public native void yayoCallback(int callbackIndex);

	public native void yayoResume();

	public native void yayoInitMidlet(int Yayo_screen_width, int Yayo_screen_height);

	public static void TGRM_debugInfo(String info) {
	}

	/**
	 * The values go into static fields, and a message then has the handler build the dialog on the
	 * handler's thread.
	 */
	public static void TGRM_getInput(int keytype, int type, String str) {
		input_type = type;
		input_str = str;
		inputkuang_type = keytype;
		Message m = new Message();
		m.what = 1;
		sstl.systools_Handler.sendMessage(m);
	}

	/**
	 * Handler() with no Looper binds to the thread that constructs systools, which must have a
	 * Looper.
	 */
	protected Handler systools_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onShowPromptDialog();
				break;
			}
		}
	};

	/**
	 * inputkuang_type 0 gives text input and 2 gives phone input; other values keep the layout's
	 * type. input_str must be non-null because its length is read.
	 */
	public static void onShowPromptDialog() {
		View view = LayoutInflater.from(tt_activity).inflate(R.layout.prompt_view, null);
		EditText mTextView = (EditText) view.findViewById(R.id.editText_prompt);
		AlertDialog.Builder builder = new AlertDialog.Builder(tt_activity);
		builder.setPositiveButton("确定", sstl);
		builder.setNegativeButton("取消", sstl);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.show();

		mTextView.setFocusable(true);
		mTextView.requestFocus();
		if (inputkuang_type == 0)
			mTextView.setInputType(InputType.TYPE_CLASS_TEXT);
		else if (inputkuang_type == 2)
			mTextView.setInputType(InputType.TYPE_CLASS_PHONE);
		if (input_str.length() > 0)
			mTextView.setText(input_str);
		// 自动弹出软键盘
		sstl.onFocusChange(mTextView.isFocused(), mTextView);
	}

	/**
	 * The 100 ms delay lets the dialog window show and gain focus first. toggleSoftInput toggles,
	 * so a keyboard that is already open would close.
	 */
	private void onFocusChange(boolean hasFocus, final EditText titleInput) {

		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) tt_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					// 显示软键盘
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);

				}
			}
		}, 100);
	}

	public void onClick(DialogInterface dialog, int which) {
		// Hides the keyboard and queues the text in the first free of ten slots, dropping it when
		// all are full. Cancel queues nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) { // 确定

			AlertDialog ad = (AlertDialog) dialog;
			/* 取得对话框中的输入框 */
			final EditText t = (EditText) ad.findViewById(R.id.editText_prompt);
			InputMethodManager imm = (InputMethodManager) tt_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(t.getWindowToken(), 0); // 强制隐藏键盘
			for (int i = 0; i < 10; ++i) {
				if (lastinputstrex[i] == null) {
					lastinputstrex[i] = t.getText().toString();
					lastinputtype[i] = input_type;
					break;
				}
			}
		}
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			InputMethodManager imm = (InputMethodManager) tt_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			LayoutInflater li = LayoutInflater.from(tt_activity);
			View view = li.inflate(R.layout.prompt_view, null);
			EditText mTextView = (EditText) view.findViewById(R.id.editText_prompt);
			imm.hideSoftInputFromWindow(mTextView.getWindowToken(), 0); // 强制隐藏键盘

		}
	}

	public static void TGRM_returnFunInput() {
		// Each slot is cleared after its text is passed to yayoInput.
		for (int i = 0; i < 10; ++i) {
			if (lastinputstrex[i] != null) {
				sstl.yayoInput(lastinputstrex[i], lastinputtype[i]);
				lastinputstrex[i] = null;
			}
		}
	}

	public static void TGRM_setWarn(String warnstr) {
	}

	/**
	 * Font family passed to Typeface.create for font_fontfu, which TGRM_drawSysStr uses for type
	 * -1.
	 */
	public static final String familyName = "宋体";

	public static void countCustomEvent_java(String eventID) {
		YayoStatistic.CustomEventSync(eventID);
	}
}
