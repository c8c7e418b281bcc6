/*
 * Reports whether the device has a connected mobile or Wi-Fi network, using the Context given at
 * construction to reach the system connectivity service.
 */
package com.belvofen.paotuiren.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class IsNet {
	
	private Context ctx;

	public IsNet(Context ctx) {
		super();
		this.ctx = ctx;
	}
	
	/**
	 * 是否连接网络
	 */
	public boolean isConnectivity(){
		boolean connected=false;
		ConnectivityManager cm=(ConnectivityManager) this.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is checked first, and Wi-Fi only when mobile is absent or in any state but
		// CONNECTED, so a CONNECTING network counts as offline.
		NetworkInfo info=cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State state=info!=null?info.getState():null;
		if(state!=null&&state==NetworkInfo.State.CONNECTED){
			Log.e("", "移动网络OK");
			connected=true;
		}else{
			info=cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			state=info!=null?info.getState():null;
			if(state!=null&&state==NetworkInfo.State.CONNECTED){
				Log.e("", "wifi网络OK");
				connected=true;
			}
		}
		return connected;
	}

}
