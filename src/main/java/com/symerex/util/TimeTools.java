/*
 * Measures the time between SaveStartTime and SaveonpuseTime in static fields, which GetTotalTime
 * reports in seconds.
 */
package com.symerex.util;

public class TimeTools {

	private static long onstartTime;// 开始启动的时间

	private static long CumulativeTime;// 程序运行的总时间
	
	/**
	 * 获取系统时间
	 */
	private static long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * gameActivity的onStart生命周期 开始计算时间
	 */
	public static void SaveStartTime() {
		onstartTime = getTime();
	}

	/**
	 * gameActivity的onpause生命周期，结束计算，计算onpause到onstart之间的时间差，保存在CumulativeTime
	 */
	public static void SaveonpuseTime() {
		long EndedTime = getTime();
		// Each call replaces the stored span rather than adding to it.
		CumulativeTime = EndedTime - onstartTime;
	}

	/**
	 * 获取运行时间的总值（秒）
	 */
	public static long GetTotalTime() {
		// Integer division truncates: a span of 2500 ms gives 2.
		return CumulativeTime / 1000;
	}

}
