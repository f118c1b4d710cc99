/*
 * Base bridge between the Unity game and a channel SDK. The game calls these public methods, and
 * results go back to Unity's "Global" object through UnityPlayer.UnitySendMessage. Most SDK hooks
 * here are empty, so a subclass overrides only what its channel needs. The shared logic lives in
 * this class. InitSDK stores the activity and starts device collection. DoSubmitExtendData parses
 * role data before role collection and the submit hook run. The image flow passes camera or
 * gallery output through a crop step into a saved PNG. InitSDK must run first, because the dialog,
 * collection and image code all use activityInstance.
 */
package com.belrinix.fengshen.platforms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;
import com.belrinix.fengshen.ChannelInfo;
import com.belrinix.fengshen.UnityPlayerNativeActivity;
import com.belrinix.fengshen.utils.QYDebug;
import com.symerex.action.YiLeCollectAction;
import com.symerex.comp.CollectLoginMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SDK_InterFace {

	public int ChannelType = 5;

	/**
	 * Set by InitSDK and null before it runs; Exit, collection and the image methods all rely on
	 * it.
	 */
	public UnityPlayerNativeActivity activityInstance;

	public String userId = "";

	public boolean isUseObbFile = false;
	public boolean needShowFloat18 = true;

	/**
	 * Filled by ParsingExtendDataResult from strings such as "RoleId,101#ServerId,7#Level,30". It
	 * is never cleared, so each later submission overwrites matching keys and keeps the others.
	 * Role collection here reads it, and subclasses read its "Name" key.
	 */
	protected HashMap<String, String> ExtendDataResult = new HashMap<String, String>();

    public static final String DATA_URL = "/data/data/";
    
    /**
     * NONE is compared against resultCode, where 0 is Activity.RESULT_CANCELED. The other three
     * are request codes that route onActivityResult through the capture, crop and save steps.
     */
    public static final int NONE = 0;  
    public static final int PHOTOHRAPH = 1;// 拍照  
    public static final int PHOTOZOOM = 2; // 缩放  
    public static final int PHOTORESOULT = 3;// 结果  
    public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String TEMP_IMAGE_NAME = "temp.jpg";
    public static final String SAVED_IMAGE_NAME = "head_image.png";

	public void InitSDK(UnityPlayerNativeActivity activity, Bundle savedInstanceState)
	{
		// Stored before collection starts, because callQYCollectActiveInfo passes activityInstance
		// to the collector's Init.
		activityInstance = activity;

		callCollectActiveInfo();
	}

	public void showFloat18()
	{
	}
	
	public void hideFloat18()
	{
	}

	public void login(String name, String password)
	{
		
	}
	
	public void RechargeInit(String product)
	{
	}

	public void loginByWXType(int type)
	{
		
	}
	
	public boolean CheckHasWXLogin()
	{
		return true;
}

	public void loginResult(String Result)
	{
		// Result is the key#value& string built by MapToString, delivered to Unity's LoginResult
		// handler.
		UnityPlayer.UnitySendMessage("Global", "LoginResult", Result);
	}
	
	public void selectServer()
	{
		
	}

	public void selectServerResult(String Result){
		QYDebug.log("selectServerResult", Result);
		UnityPlayer.UnitySendMessage("Global", "SelectServerResult", Result);
	}

	public void verifyServer()
	{
		
	}

	public void verifyServerResult(String Result)
	{
		UnityPlayer.UnitySendMessage("Global", "EnterGameValidResult", Result);
	}

	public void ChangeAccount(){

		UnityPlayer.UnitySendMessage("Global", "Logout", "");
	}

	public void bindUser(){
	}

	public void bindUserResult(){

		// Always reports "0" to Unity; Velrito_SDK calls this only after a bind returns a user.
		UnityPlayer.UnitySendMessage("Global", "BindTouristResult", "0");
	}

	public void callCSCenter(){

	}

	public void SdkRecharge(int MoneyNum,String productName,String serverCode,String extraData,String productId,String roleId)
	{
		
	}

	// 拼成 key#value& 形式的字符串
	public String MapToString(HashMap<String,String> map){
		// Each entry becomes key#value&, with a trailing & after the last one, so {result=1200}
		// gives "result#1200&" and an empty map gives "". HashMap order is unspecified, so pair
		// order can vary between calls, and # or & inside a key or value is not escaped.
		StringBuffer sb = new StringBuffer();
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		
		for(Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it.hasNext(); )
		{
		   Map.Entry<String, String> entry = it.next();
		   String key = entry.getKey();
		   String value = entry.getValue();
		   QYDebug.log("Key: " + key + ", Value: " + value);
		   sb.append(key).append("#").append(value).append("&");
		}
		QYDebug.log("MapToString(): " + sb.toString());
		return sb.toString();
	}
	
	public void GameCallLogOut()
	{
		
	}
	
	public void onDestroy()
	{
		
	}
	
	public void onPause()
	{
		
	}
	
	public void onResume()
	{
		
	}
	
	public void onStop()
	{
		
	}

	public void onBackPressed()
	{
		
	}
	
	public void doGameServer(String ServerId)
	{
		
	}
	
	public void DoCreateRole(String Name)
	{
		
	}
	
	public void PlayerUpLevel(String RoleId,String level)
	{

	}
	
	public void doReortOptData(String StepId,String StepMessage,String StepPercentage,String Sate)
	{
		
	}

	public void doExit(){
		
	}

	public void Exit()
	{
		// Dialogs must be built on the UI thread, so the game's call is posted there. OK runs the
		// doExit hook before System.exit(0) ends the process; Cancel only closes the dialog.
		activityInstance.runOnUiThread(new Runnable()
		{
			public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(activityInstance).setPositiveButton(ChannelInfo.LANG_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									doExit();
									System.exit(0);
								}
							}).setNegativeButton(ChannelInfo.LANG_CANCEL,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							}).create();// 创建按钮
					alertDialog.setMessage(ChannelInfo.LANG_EXIT_DESC);
					alertDialog.show();// 显示对话框

			}
		});
	}
	
	public void onStart()
	{
		
	}
	
	public void onRestart()
	{
		
	}
	
	public void onNewIntent(Intent intent)
	{

	}

	public void doSubmitDataToSDK()
	{
		
	}
	
	public void DoSubmitExtendData(String Result)
	{
		// The map must be filled before callCollectRoleInfo reads RoleId, ServerId and Level, and
		// before a subclass's submit hook reads it.
		ParsingExtendDataResult(Result);

		//数据统计
		callCollectRoleInfo();

		//提交数据给SDK
		doSubmitDataToSDK();
	}
	
	public void copyZipFromObb()
	{
		
	}

	protected void ParsingExtendDataResult(String Result)
	{
		// Null or empty input leaves ExtendDataResult unchanged.
		if(Result == null || Result.length() <= 0){
			return;
		}
		
		// Pairs are split on # and each pair on a comma. "Name,Bob#Level" stores Name=Bob and logs
		// Level as malformed, as does any pair with two commas. String.split drops trailing empty
		// parts, so "Name," yields one part and is also skipped.
		String[] Property = Result.split("#");
	    // 分析出其键值，做相应的处理.
		for(int i = 0 ; i < Property.length ; i++)
		{
			String[] KeyandValue = Property[i].split(",");
			if(KeyandValue.length == 2)
			{
				String key = KeyandValue[0];
				String value = KeyandValue[1];
				ExtendDataResult.put(key, value);
			}
			else
			{
				QYDebug.log("ParsingExtendDataResult(): key&value is not match!!!!");
			}
		}
	}

	//-----------------------------数据统计工具START--------------------------------------------------------------------------------------------------------------------------------
	public void callCollectActiveInfo()
	{
		// Runs once from InitSDK, before any login, so it records the device rather than a user.
		callQYCollectActiveInfo();
		callTDCollectActiveInfo();
	}

	public void callCollectLoginInfo(String userId, String account)
	{
		// Called by a subclass after its login succeeds, passing the login id.
		callQYCollectLoginInfo(userId, account);
		callTDCollectLoginInfo();
	}

	public void callCollectRoleInfo()
	{
		// Reached through DoSubmitExtendData after the role map is parsed.
		callQYCollectRoleInfo();
		callTDCollectRoleInfo();
	}
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this object. Its handleMessage ignores every message the collector sends.
	 */
	private Handler yiLeCollectActionHandler=new Handler() {

		@Override
		public void handleMessage(Message msg){
		}
	};

	private void callQYCollectActiveInfo()//登陆前统计
	{
		// Exceptions are only printed, so a collector failure cannot abort InitSDK.
		try {
			YiLeCollectAction.getInstance().Init(
					ChannelInfo.QY_COLLECT_APPID,
					ChannelInfo.CHANNEL_ID,
					ChannelInfo.CHANNEL_NAME,
					yiLeCollectActionHandler,
					activityInstance,
					false
			);

			YiLeCollectAction.getInstance().DeviceAction();
		} catch (Exception e) {
			System.out.println("callQYCollectActive Exception: " + e.toString());
		}
	}

	private void callQYCollectLoginInfo(String userId, String account)//登陆成功统计
	{
		try {
			YiLeCollectAction.getInstance().Login(userId, account, new CollectLoginMethod() {
				@Override
				public void AfterLoginSuccess() {

				}
			});
		} catch (Exception e) {
			System.out.println("callQYCollectLogin Exception: " + e.toString());
		}
	}


	private void callQYCollectRoleInfo()//选服成功统计
	{
		try {
			// Missing keys come back as null and are passed on as-is. userId is "" until a
			// subclass sets it after login.
			String roleId = ExtendDataResult.get("RoleId");
			String serverId = ExtendDataResult.get("ServerId");
			String level = ExtendDataResult.get("Level");

			YiLeCollectAction.getInstance().setRoledServer(userId, roleId, serverId, level);
		} catch (Exception e) {
			System.out.println("callQYCollectRole Exception: " + e.toString());
		}
	}

	private void callTDCollectActiveInfo()//登陆前统计
	{
	}
	
	private void callTDCollectLoginInfo()//登陆成功统计
	{
	}
	
	private void callTDCollectRoleInfo()//选服成功统计
	{
	}
	//-----------------------------数据统计工具END-------------------------------------------------------------------------------------------------------

//---------------------------SD卡回写图片START---------------------------------------------------------------------------------------------

	public void showToast(String content)       //提供给游戏端的Toast接口函数
	{
	}

	public void getImageFromPhoto(String args) {// 跳转调用系统相册  
        // The picked image's URI comes back in data under PHOTOZOOM, and onActivityResult sends it
        // to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                IMAGE_UNSPECIFIED);
        activityInstance.startActivityForResult(intent, PHOTOZOOM);
    }

	public void getImageFromCapture(String args) {
		// 激活相机 
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

        // The camera writes the full image to temp.jpg under external storage, so onActivityResult
        // crops from that file instead of from the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(GetTempImgPath())));  
  
        activityInstance.startActivityForResult(intent, PHOTOHRAPH);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 用户没有进行有效的设置操作，返回
		if(resultCode == NONE) {
			return;
		}
		
		// 拍照
		if(requestCode == PHOTOHRAPH) {
			// 设置文件保存路径
			File picture = new File(GetTempImgPath());
			// This branch does not return. Capture results often carry null data and stop at the
			// check below, and the later branches never match PHOTOHRAPH.
			startPhotoZoom(Uri.fromFile(picture));
		}
		
		if(data == null){
			return;
		}
		// 读取相册缩放图片
		if(requestCode == PHOTOZOOM) {
			// The gallery's content URI is cropped directly; the crop output still goes to the
			// temp file.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if(requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			// The crop writes to the temp file rather than returning data, so extras serve only as
			// a presence check before saveBitMap reads that file.
			if(extras != null) {
				saveBitMap();
			}
		}
	}
	
	/**
	 * 裁剪图片方法实现
	 */
	
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例  
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 512);
		intent.putExtra("outputY", 512);
		// With return-data false and an output URI, the 512x512 square crop is written to the same
		// temp.jpg the camera used, overwriting it.
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(GetTempImgPath())));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The crop result returns as PHOTORESOULT, which triggers saveBitMap.
		activityInstance.startActivityForResult(intent, PHOTORESOULT);
	}
	
	public void saveBitMap() {
		// 对大图片进行缩小
		BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 halves each dimension, so the 512x512 crop decodes to 256x256, a quarter
        // of the pixels.
        options.inSampleSize = 2;
        Bitmap photo = BitmapFactory.decodeFile(GetTempImgPath(), options);

		File filename = null;

		FileOutputStream out = null;
		try {
			File filesPath = activityInstance.getExternalFilesDir(null);
			// Uses the app's external files directory when present, otherwise internal storage.
			String path = filesPath != null && filesPath.exists() ? filesPath.getPath() : activityInstance.getFilesDir().getPath();

			filename = new File(path,SAVED_IMAGE_NAME);
			out = new FileOutputStream(filename);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			// Unity receives only the file name, so it must resolve the same directory chosen
			// above.
			UnityPlayer.UnitySendMessage("Global", "OnGetImageSuccess", SAVED_IMAGE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(out != null) {
				try {
					out.close();
					// The bitmap is recycled only when the output stream was opened.
					photo.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private String GetTempImgPath() {
		// Capture, crop and decode all share this single path, so each step reads what the
		// previous one wrote.
		return Environment.getExternalStorageDirectory() + "/"+TEMP_IMAGE_NAME;
	}

//---------------------------SD卡回写图片END---------------------------------------------------------------------------------------------

	
}
