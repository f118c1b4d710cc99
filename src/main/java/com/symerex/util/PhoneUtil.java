/*
 * Gathers device and install details (IMEI, Wi-Fi MAC and IP, SDK level, model, screen size, a
 * per-install id) and keeps a user id, grade and checkpoint in preferences. getUUID holds one id
 * per process in static fields; it creates the id through writeLocalFile and reads it back with
 * readLocalFile from a file under the "uuid" directory that FileUtil returns. save and
 * getGameEvent share the "gevent" preferences file, so getGameEvent returns what save last
 * committed. Most getters return null or 0 rather than throwing when a service or value is
 * missing.
 */
package com.symerex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.UUID;

 public class PhoneUtil {
	 
	 //唯一Id
	 	private static String sID=null;
	    /**
	     * Name of the id file; it is built from a fixed input, so it is the same on every run.
	     */
	    private static final String INSTALLATION="INSTALLATION-"+UUID.nameUUIDFromBytes("androidkit".getBytes());
	    private static final String Localfile="YYINSTALLATION-";
	    
		/**
		 * In-memory copy of the id that getUUID checks before touching the file system.
		 */
		private static String cacheUUid;
	 	 
	 	//获取手机imei 
	 	public static String getImei(Context context){
	 		TelephonyManager telManager = null;
	 		String imei = null;
	 		try{
	 			telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
	 			// Any exception here, such as a missing telephony service or permission, leaves
	 			// imei as null.
	 			imei = telManager.getDeviceId();  
	 			
	 		}catch(Exception ex){  
	 			ex.printStackTrace();  
	 		}  
	 		return imei;  
	 	}
	 	
	 	//获取手机mac
	 	public static String getMAC(Context context){
	 		String macaddresstr = null;
	 		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	 		WifiInfo wifiInfo = null;
 			wifiInfo = wifiMgr == null ? null : wifiMgr.getConnectionInfo();
 			if (wifiInfo != null) {
 				macaddresstr = wifiInfo.getMacAddress();
			}
			return macaddresstr;
	 	}
	 	
	 	//获取操作系统版本号
	 	public static int getOperatingVersion(Context context){
	 		int osversion = 0;
	 		try{
	 			// SDK is a string; if it is not numeric the method returns 0.
	 			osversion = Integer.valueOf(Build.VERSION.SDK);
	 		}catch(NumberFormatException e){
	 			Mlog.d("versionlog:",e.toString());
	 			e.printStackTrace();
	 		}
	 		return osversion;
	 	}
	 	
	 	//获取手机机型
	 	public static String getPhoneModel(){
	 		String absmodel = null;
	 		try{
	 			absmodel = Build.MODEL;
	 		}catch(Exception e){
	 			e.printStackTrace();
	 		}
	 		return absmodel;
	 	}
	 	
	 	//获取手机IP
	 	public static int getIpAddress(Context context){
	 		int absipaddre = 0;
	 		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	 		WifiInfo wifiInfo = null;
 			// Stays 0 when there is no Wi-Fi manager or connection info.
 			wifiInfo = wifiMgr == null ? null : wifiMgr.getConnectionInfo();
 			if (wifiInfo != null) {
 				absipaddre = wifiInfo.getIpAddress();
			}
			return absipaddre;
	 	}
	 	
	 	//获取屏幕分辨率
	    @SuppressWarnings("deprecation")
		public static String getDisplay(Activity context){
	    	WindowManager wm = context.getWindowManager();  
	    	Display d = wm.getDefaultDisplay(); 
	    	int screenWidth = d.getWidth();
	    	int screenHeight  = d.getHeight(); 
	    	// A 720 by 1280 display gives "720*1280".
	    	return screenWidth +"*"+screenHeight;
	    }
		
		
		private static String readLocalFile(File locationfile) throws IOException{
	        RandomAccessFile f=new RandomAccessFile(locationfile,"r");
	        byte[] bytes=new byte[(int)f.length()];
	        f.readFully(bytes);
	        f.close();
	        // Uses the default charset, the same one writeLocalFile uses when it writes the id.
	        return new String (bytes);
	    }
	    private static void writeLocalFile(File location) throws IOException{
	        if(!location.exists()&&location.isDirectory()){
	            location.mkdirs();
	        }
	        FileOutputStream out=new FileOutputStream(location);
	        // A fresh random UUID becomes the stored id, so it changes only if the file is lost.
	        String id=UUID.randomUUID().toString();
	        Log.i("cfuture09-androidkit", "uuid:"+id);
	        try {
	            out.write(id.getBytes());
	        } catch (IOException e) {
	            // A part-written file would be read back as the id later, so it is removed.
	            location.delete();
	            throw e;
	        } finally {
	            out.close();
	        }
	    }
		
	   public static String getUUID(Context context){
	        // Once sID is set, later calls return it without reading the file.
	        if (sID== null){
	            try {
					if(null==cacheUUid||cacheUUid.length()==0){
					    if(null!=FileUtil.getInstance(context).getDir("uuid")){
					    	File installation =
					                    new File(FileUtil.getInstance(context).getDir("uuid"), INSTALLATION);
					            if(!installation.exists()){
					                writeLocalFile(installation);
					            }
					             // The file's whole content is the id; cacheUUid is kept equal so
					             // both fields agree.
					             sID = readLocalFile(installation);
					             cacheUUid=sID;
					    }
					}else{
						sID=cacheUUid;
					}
					// Reached when FileUtil returns no directory; the random id then lives only in
					// memory for this process.
					if(null==sID){
					    sID= UUID.randomUUID().toString();
					    cacheUUid=sID;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	        return sID;
	    } 
	    
	    //保存userId 等级 关卡
	    public static void save(Context context,String userId,String grade,String checkpoint) {
	    	SharedPreferences sp = context.getSharedPreferences("gevent", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = sp.edit();
	    	editor.putString("userId", userId);
	    	editor.putString("grade", grade);
	    	editor.putString("checkpoint",checkpoint);
	    	editor.commit();
	    }
	    
	    public static ArrayList<String> getGameEvent(Context context) {
	    	ArrayList<String> GameEvents=new ArrayList<String>();
	    	SharedPreferences sp = context.getSharedPreferences("gevent", Context.MODE_PRIVATE); 
	    	String userId = sp.getString("userId", "");  
	    	String grade = sp.getString("grade", "");  
	    	String checkpoint = sp.getString("checkpoint", "");  
	    	// With no saved userId the list is empty; otherwise it holds userId, grade and
	    	// checkpoint in that order, with "" for a missing value.
	    	if(!userId.isEmpty()){
	    		GameEvents.add(userId);
				GameEvents.add(grade);
				GameEvents.add(checkpoint);
	    	}
	    	return GameEvents;
	    }

}
