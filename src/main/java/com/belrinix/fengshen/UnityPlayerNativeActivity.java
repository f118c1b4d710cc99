/*
 * Hosts the Unity player inside a NativeActivity and passes lifecycle callbacks, key events and
 * touch events on to UnityPlayer and to a platform SDK object. It also exposes public methods that
 * forward to a voice manager and to the SDK. Device state is pushed to the Unity object "Global"
 * through UnitySendMessage: the network type every 10 seconds, the battery level as it changes,
 * and low-memory warnings. onCreate must run first, because it creates mUnityPlayer, voiceManager
 * and sdkInstance, which every later callback uses. onDestroy removes the receiver, the timer, the
 * SDK and the player in that order.
 */
package com.belrinix.fengshen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.belrinix.fengshen.platforms.Velrito_SDK;
import com.belrinix.fengshen.platforms.SDK_InterFace;
import com.belrinix.fengshen.utils.QYDebug;
import com.belrinix.fengshen.voice.VoiceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UnityPlayerNativeActivity extends NativeActivity {
	
	
	/**
	 * Created in onCreate; the voice methods near the end of the class forward to it.
	 */
	private VoiceManager voiceManager;
	/**
	 * Assigned a Velrito_SDK in onCreate after the window is set up; each lifecycle callback after
	 * onCreate relies on it being non-null.
	 */
	private SDK_InterFace sdkInstance;

	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		
		// Fills ChannelInfo from the asset file before the SDK is created, so later reads such as
		// GetChannel see the asset values.
		InitDefineInfo();
		
		// NativeActivity takes the window surface for itself; passing null hands it back to the
		// view hierarchy so the UnityPlayer view set below can draw.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The setting defaults to true when absent, so the status bar is hidden unless the
		// player's settings say otherwise.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// 语音对象初始化
		voiceManager = new VoiceManager();
		voiceManager.Init(this);
		

		sdkInstance = new Velrito_SDK();
		sdkInstance.InitSDK(this, savedInstanceState);

		// The float is shown on every creation; HideFloat18 is the only method here that turns it
		// off.
		sdkInstance.showFloat18 ();
		
		//读取Ini文件
		String iniFileName = "/fengshen/Ini.txt";
		Context con=getApplicationContext();
		// The external files directory is tried first; the else branch looks under getFilesDir()
		// only when no file exists here.
		iniFileName =con.getExternalFilesDir(null)+iniFileName;
		File file = new File(iniFileName);  
        //如果文件存在 则读出来
        if (file.exists())  
        {
        	 /* 读Ini.txt文件 */
              FileInputStream fin = null;
              try {
            	 fin = new FileInputStream(file);
     			if( fin != null )
     			{
     				byte [] buffer = new byte[256];
     				String mkString = new String();
     				//读出版本号
     				while(fin.read(buffer) != -1)
     				{
     					mkString += new String(buffer);
     				}
     				// Fields are split on semicolons; index 0 is parsed only with at least 2
     				// fields and index 4 only with at least 6, and a non-numeric field throws
     				// NumberFormatException, which the catch below prints.
     				String [] inis = mkString.split(";");
     				if(inis.length >= 2) {
     					Integer.parseInt(inis[0]);
     				}
     				if(inis.length >= 6) {
     					Integer.parseInt(inis[4]);
     				}
     				fin.close();
     			}
     		} catch (Exception e)
     		{
     			e.printStackTrace();
     		} finally {
     			try {
     				// Covers the paths where an exception skips the close inside the try, so the
     				// stream is still released.
     				if(fin != null)fin.close();
     			} catch (Exception e) {
     			}
     		}
        }
        else
        {
        	// Same read as above, against the app's internal files directory.
        	iniFileName = "/fengshen/Ini.txt";
        	iniFileName = con.getFilesDir() + iniFileName;
			file = new File(iniFileName);  
	        //如果文件存在 则读出来
	        if (file.exists())  
	        {
	        	 /* 读Ini.txt文件 */
	              FileInputStream fin = null;
	              try {
	            	 fin = new FileInputStream(file);
	     			if( fin != null )
	     			{
	     				byte [] buffer = new byte[256];
	     				String mkString = new String();
	     				//读出版本号
	     				while(fin.read(buffer) != -1)
	     				{
	     					mkString += new String(buffer);
	     				}
	     				String [] inis = mkString.split(";");
	     				if(inis.length >= 2) {
	     					Integer.parseInt(inis[0]);
	     				}
	     				if(inis.length >= 6) {
	     					Integer.parseInt(inis[4]);
	     				}
	     				fin.close();
	     			}
	     		} catch (Exception e)
	     		{
	     			e.printStackTrace();
	     		} finally {
	     			try {
	     				if(fin != null)fin.close();
	     			} catch (Exception e) {
	     			}
	     		}
	        }
        }
        //注册电池变化广播
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        
        //网络检查延迟启动
        networkHandler.postDelayed(new Runnable() {
    		// Reposting first keeps the 10-second cycle alive even if the check below throws. The
    		// callback is removed when the activity is destroyed.
    		public void run() {
    			try {
    				networkHandler.postDelayed(this, DELYED);
    				// The result 0, 1 or 2 is sent as text to RefreshNetwork on Global; the first
    				// check runs 10 seconds after onCreate, not at once.
    				long networkInfo = checkNetworkInfo();
    				UnityPlayer.UnitySendMessage("Global", "RefreshNetwork",
    						String.valueOf(networkInfo));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}, DELYED);
	}
	
	/**
	 * Reads the label from the ApplicationInfo that PackageManager returns for this package.
	 */
	public String getApplicationName() {
	    PackageManager packageManager = null;
	    ApplicationInfo applicationInfo = null;
	    try {
	        packageManager = getApplicationContext().getPackageManager();
	        applicationInfo = packageManager.getApplicationInfo(
	                getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        applicationInfo = null;
	    }
	    String applicationName =
	        (String) packageManager.getApplicationLabel(applicationInfo);
	    return applicationName;
	}

	
	//添加网络延时
	private final long DELYED = 10*1000;  
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and the network
	 * check runs on the UI thread.
	 */
	private Handler networkHandler = new Handler();  

    /*  
     * 检查网络连接是否连接 网络类型
     * return 0-无网络 1-移动网络 2-wifi
     */  
    private int checkNetworkInfo()  
    {  
    	// Starts at 0 (no network); wifi is checked first, so it wins when both wifi and mobile
    	// are up.
    	int nType = 0;

        ConnectivityManager conMan = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);   
        //检查网络连接(移动和wifi)        
        // wifi
        State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        //如果wifi连接
        if(wifi == State.CONNECTED || wifi == State.CONNECTING ) {

        	nType = 2;
        } else {
        	//检查是否有电话功能
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            // Mobile data is checked only on a device with a phone radio, so devices without
            // telephony always report 0 here. The phone type needs no permission.
            if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE){
            	// mobile 3G Data Network
            	State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            	if(mobile == State.CONNECTED || mobile == State.CONNECTING){
            		nType = 1;
            	}
            }
        }
    	return nType;
    }
	
	/**
	 * Each of these two methods sends an empty argument to the matching method on the Global
	 * object.
	 */
	protected void applicationDidEnterForeground() {
		System.out.println("applicationDidEnterForeground");
		UnityPlayer.UnitySendMessage("Global", "applicationDidEnterForeground",
				"");
	}

	protected void applicationDidEnterBackground() {
		System.out.println("applicationDidEnterBackground");
		UnityPlayer.UnitySendMessage("Global", "applicationDidEnterBackground",
				"");
	}

	@Override
	public void onLowMemory() {
		System.out.println("applicationDidEnterBackground");
		// The low-memory notice reaches Unity as ReceivedMemoryWarning with an empty argument.
		UnityPlayer.UnitySendMessage("Global", "ReceivedMemoryWarning",
				"");
	}
	
	@Override
	protected void onDestroy() {
		// The receiver and pending network posts are removed before the player quits, so neither
		// source sends to Unity after quit.
		super.onDestroy();
		unregisterReceiver(batteryReceiver);
		networkHandler.removeCallbacksAndMessages(null);
		sdkInstance.onDestroy();
		mUnityPlayer.quit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is paused before the SDK, mirroring onResume, where it is resumed first.
		mUnityPlayer.pause();
		sdkInstance.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		sdkInstance.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdkInstance.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdkInstance.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdkInstance.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdkInstance.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	/**
	 * Other actions take the normal dispatch path to onKeyDown and onKeyUp below, which inject
	 * them into the player as well.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		else
			return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events go to the player unchanged, and the player's answer decides whether the
		// event counts as handled.
		return mUnityPlayer.injectEvent(event);
	}
	@Override 
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started by the SDK come back here and are passed on with the same
		// codes.
		sdkInstance.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
		
	}

	/**
	 * The voice methods from here on forward to voiceManager, so they need onCreate to have run.
	 */
	public void InitListener() {
		voiceManager.InitListener();
	}

	public int StartListener() {

		return voiceManager.StartListener();
	}

	public void StopVoice() {
		voiceManager.StopVoice();
	}

	public int EndListener() {
		return voiceManager.EndListener();
	}

	public void CancelListen() {
		voiceManager.CancelListener();

	}

	/**
	 * Exceptions from playback in the voice manager are declared here and reach the caller
	 * unchanged.
	 */
	public void PlayVoice(byte data[]) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		voiceManager.PlayVoice(data);

	}

	public byte[] GetRecordFileData() {
		return voiceManager.GetRecordFileData();
	}

	/**
	 * The account, payment and reporting methods from here on hand their work to the SDK object
	 * created in onCreate.
	 */
	public void Login(String userName, String userPwd) {
		sdkInstance.login(userName, userPwd);
	}

	public void SelectServer() {
		sdkInstance.selectServer();
	}

	public void VerifyServer() {
		sdkInstance.verifyServer();
	}

	public void Recharge(int nMoneyNum, String ProductName, String serverCode,
			String extraData, String productId, String roleId) {
		sdkInstance.SdkRecharge(nMoneyNum, ProductName, serverCode, extraData,
				productId, roleId);
	}
	
	public void CallCSCenter(){
		sdkInstance.callCSCenter();
		
	}
	
	public void BindUser(){
		sdkInstance.bindUser();
	}
	
	public void GameCallLogOut(String Result){
		sdkInstance.GameCallLogOut();
	}
	
	public void doGameServer(String serverId){
		sdkInstance.doGameServer(serverId);
	}

	public void DoSubmitExtendData(String Result) {
		
		QYDebug.log("====DoSubmitExtendData()  Result: " + Result);
		sdkInstance.DoSubmitExtendData(Result);
	}
	
	public void DoCreateRole(String Name)
	{
		sdkInstance.DoCreateRole(Name);
	}
	
	/**
	 * Clears the SDK's needShowFloat18 field first and then asks the SDK to hide the float that
	 * onCreate showed.
	 */
	public void HideFloat18() {
		//18岁浮标关闭功能
		sdkInstance.needShowFloat18  = false;
		sdkInstance.hideFloat18();
	}
	
	public void PlayerUpLevel(String Name,String Level)
	{
		sdkInstance.PlayerUpLevel(Name,Level);
	}
	
	public void ShowExit(){
		sdkInstance.Exit();
	}
	
	public void doReortOptData(String Name, String roleId, String level, String type)
	{
		sdkInstance.doReortOptData(Name,roleId,level,type);
	}

	public void ShowDecompressError() {
		// Dialogs must be built on the UI thread, so the work is posted there whichever thread
		// calls this method.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(UnityPlayerNativeActivity.this)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming ends the whole process, not just this activity.
						System.exit(0);
					}
				})
				.create();
				// The message reports that free storage space is insufficient.
				dialog.setMessage("剩余空间不足");
				dialog.show();
			}
		});
	}
	
	private void InitDefineInfo()
	{
		InputStreamReader isReader = null;
		InputStream inStream = null;
		try {
			String fileName = "DefineInfo.txt";
			// Reads DefineInfo.txt from the APK assets line by line as UTF-8.
			inStream = getAssets().open(fileName);
			isReader = new InputStreamReader(inStream, "UTF-8");
			BufferedReader breader = new BufferedReader(isReader);
			String line = null;
			while((line = breader.readLine()) != null)
			{
				String[] content = line.split(",");
				// Only lines split into exactly two parts are used: " a , b " sets key a to value
				// b after trimming, while "a,b,c" or a line without a comma is skipped.
				if(content.length == 2) {
					ChannelInfo.setInfo(content[0].trim(), content[1].trim());
				}
			}
			isReader.close();
			inStream.close();
		} catch (IOException e) {
			// A missing asset is only printed, and ChannelInfo keeps whatever it already held.
			e.printStackTrace();
		} finally {
			try {
				if(isReader != null)isReader.close();
				if(inStream != null)inStream.close();
			} catch (Exception e) {
			}
		}
	}
	
	
	///////////新增函数
	public void QuitClient(){
		// Ends the process immediately, without running onPause or onDestroy.
		System.exit(0);
	}
	
	public int GetChannelType(){
		
		return sdkInstance.ChannelType;
	}
	
	public int GetChannel(){
		
		// A null or non-numeric CHANNEL_ID makes parseInt throw NumberFormatException to the
		// caller.
		return  Integer.parseInt(ChannelInfo.CHANNEL_ID);
	}
	
	public int GetChangeAccountType(){
		// A fixed value; no state decides it.
		return 1;
	}
	
	public void RechargeInit(String Result){
		
		sdkInstance.RechargeInit(Result);
	}
	
	public boolean CheckHasWXLogin(){
		return sdkInstance.CheckHasWXLogin();
	}
	
	public void LoginByWXType(int wxType) {
		sdkInstance.loginByWXType(wxType);
	}
	
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The level extra defaults to 0 when missing. ACTION_BATTERY_CHANGED is sticky, so
        	// registering delivers the current level at once and then again on each change.
        	UnityPlayer.UnitySendMessage("Global", "RefreshBattery"
        			, String.valueOf(intent.getIntExtra("level", 0)));
        }
    };
    
	//解压数据包
	public void CopyZipFromObb (){
		sdkInstance.copyZipFromObb();
	}
	//检查是否使用OBB数据包
	public boolean CheckUseObbFile(){
		return sdkInstance.isUseObbFile;
	}
	
	@SuppressLint("NewApi")
	public int getFreeSpace() {
		File path;
		// Measures external storage when it is mounted, and the data partition otherwise.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory();
		} else {
			path = Environment.getDataDirectory();
		}
		StatFs stat = null;
		long blockSize, availableBlocks;
		// The long getters exist from API 18 (JELLY_BEAN_MR2); older devices use the int getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		// Bytes divided by 1048576 give whole mebibytes, rounded down: 4096-byte blocks times
		// 262144 free blocks is 1073741824 bytes, which gives 1024.
		int MBytes = (int) (blockSize * availableBlocks / 1048576);
		System.out.println("!!!freeSpace: " + MBytes);
		return MBytes;
	}
	
	public void SaveImageToPhotos(String imagePath) throws FileNotFoundException
	{
		QYDebug.log("SaveImageToPhotos: " + imagePath);
		// The parsed URI is only logged; the read below treats imagePath as a plain file path
		// through Uri.fromFile.
		Uri uri = Uri.parse(imagePath);
		QYDebug.log("SaveImageToPhotos: " + uri);
		Bitmap bitmapInBlock = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(Uri.fromFile(new File(imagePath)));
			bitmapInBlock = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			// A missing file is reported to the caller; nothing is inserted.
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(in != null)in.close();
			} catch (IOException e) {
			}
		}
		// Runs after the stream is closed and adds the decoded bitmap to the system image gallery
		// with a fixed title and description.
		MediaStore.Images.Media.insertImage(getContentResolver(), bitmapInBlock, "MLHX", "description");
		
	}
	
	public void GetImageFromPhoto(String jsonObject)
	{
		// Photo-picker and camera requests go to the SDK as raw JSON text.
		sdkInstance.getImageFromPhoto(jsonObject);
	}
	
	public void GetImageFromCapture(String jsonObject)
	{
		sdkInstance.getImageFromCapture(jsonObject);
	}
	
	/**
	 * Returns the package name through a capitalised method name.
	 */
	public String GetPackageName()
	{
		return getPackageName();
	}
}
