/*
 * Forwards messages to Android's Log at five levels, each under its own fixed tag, and only while
 * the public static isLog flag is true; clearing it silences every method.
 */
package com.syroza.circlr.util;

import android.util.Log;

/**
 * log工具类
 *
 */
public class LogUtils {
	public static boolean isLog = true;
	
	public static void i(String info){
		if(isLog){
			Log.i("===info", info);
		}
	}
	
	public static void d(String debug){
		if(isLog){
			Log.d("===debug", debug);
		}
	}
	
	public static void e(String error){
		if(isLog){
			Log.e("===error", error);
		}
	}
	
	public static void w(String warn){
		if(isLog){
			Log.w("===warn", warn);
		}
	}
	
	public static void v(String verbose){
		if(isLog){
			Log.v("===verbose", verbose);
		}
	}
}
