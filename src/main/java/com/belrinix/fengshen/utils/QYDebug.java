/*
 * Debug logging helpers that write to Android's error log under one fixed tag. Each call logs only
 * when the constant isDebugMode is true; with it false, every method returns without logging.
 */
package com.belrinix.fengshen.utils;

import android.util.Log;

public class QYDebug
{
	//log日志打印, 统一使用"QiYiSDK"作为tag, 方便log过滤筛选
	public static final boolean isDebugMode = false ;//release版设置为false, 关闭Debug模式
	public static void log ( final String ctx )
	{
		if ( isDebugMode )
		{
			 Log.e("QiYiSDK", "QiYiSDK1.0:" + ctx);
		}
	}
	
	public static void log ( final String tag, final String msg )
	{
		if ( isDebugMode )
		{
			 Log.e("QiYiSDK", tag + ":" + msg);
		}
	}
	
	/**
	 * 变长参数调试语句, 附带调用位置信息
	 * @param args 依次拼接输出的字符串
	 */
	public static void log(String tag, String... args) {
		if ( isDebugMode )
		{			
			// Index 1 of a fresh exception's stack trace is the frame that called this method, so
			// the file, line and method reported belong to the caller and not to log itself.
			StackTraceElement traceElement = new Exception().getStackTrace()[1];  
			StringBuilder toastStr = new StringBuilder("QiYiSDK1.1.1" + ":" + tag);
			toastStr.append(" at ");  
			toastStr.append(traceElement.getFileName());  
			toastStr.append(':');  
			toastStr.append(traceElement.getLineNumber());  
			toastStr.append(" (");  
			toastStr.append(traceElement.getMethodName());  
			toastStr.append(")");  
			toastStr.append(" -> ");  
			// The arguments are joined with no separator, so log("T", "a", "b") ends in "-> ab".
			for (String msg : args) {
				toastStr.append(msg);  
			}
			
			Log.e("QiYiSDK", toastStr.toString());
		}
	}
	
}
