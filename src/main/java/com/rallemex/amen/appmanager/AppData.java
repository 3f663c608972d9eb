/*
 * Holds process-wide static handlers and flags; defaultHandler binds to the Looper of whichever
 * thread first loads this class.
 */
package com.rallemex.amen.appmanager;

import android.os.Handler;

public class AppData {
	
	public static Handler defaultHandler = new Handler();
	
	public static Handler loginHandler;
	
	public static boolean isWeiXinActivityStartFirst = true;
	
	public static boolean isLoginOpenPlatformIng=false;
	
	private AppData(){
		
	}

}
