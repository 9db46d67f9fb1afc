package com.dorlavo.momark.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.dorlavo.momark.request.PermissionReader;

/**	
 * 网络连接检测
 */
public final class NetworkUtil {
	
	/**
	 * These static fields are overwritten on every call.
	 */
	private static ConnectivityManager connectivityManager;
	
	private static State mobileState;
	private static State wifiState;
	
	/**
	 * 判断应用是否联网
	 * @param context
	 * @return 是否联网
	 */
    public static boolean isNetworkAvailable(Context context){
    	
        // Returns true only if the app declares ACCESS_NETWORK_STATE and either mobile or Wi-Fi is
        // CONNECTED. Without the permission it returns false without querying.
        connectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if(PermissionReader.getPermissions(context).contains("android.permission.ACCESS_NETWORK_STATE")){
	        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
		                ConnectivityManager.TYPE_MOBILE);
	        // getNetworkInfo can return null for a network type the device lacks, so a missing
	        // type counts as not connected.
	        mobileState = mobileInfo != null ? mobileInfo.getState() : null;
		      
	        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
		                ConnectivityManager.TYPE_WIFI);
	        wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		       
		        if((mobileState == State.CONNECTED || wifiState == State.CONNECTED)){
		        	return true;
		        }
		        return false;
        }
        return false; 
    }
}
