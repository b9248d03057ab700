/*
 * Two static network helpers. One asks the Android ConnectivityManager whether an active network
 * is available, and the other scans the network interfaces for a local address that is neither
 * loopback nor link-local.
 */
package com.lecloud.skin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lecloud.common.base.util.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
	  
	  public static String wifiInterfaceName = "wlan0";  
	  public static String ethernetInterfaceName = "eth0";


	  public static boolean isNetworkAvailable(Context context) {
	    try {
	      ConnectivityManager connectivity = (ConnectivityManager) context
	          .getSystemService(Context.CONNECTIVITY_SERVICE);
	      if (connectivity != null) {
	        NetworkInfo info = connectivity.getActiveNetworkInfo();
	        // A missing active network and one reported as unavailable both give false. Any
	        // exception during the lookup is logged and also treated as no network.
	        if (info != null && info.isAvailable()) {
	          return true;
	        } else {
	          return false;
	        }
	      } else {
	        return false;
	      }
	    } catch (Exception e) {
	      Logger.e("NetworkUtils","",e);
	      return false;
	    }
	  }

	  /**
	   * Returns the first address that is neither loopback nor link-local, or "" if there is none.
	   */
	  public static String getLocalIpAddress() {  
	    try {  
	      Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
	               for (; en.hasMoreElements();) {  
	          NetworkInterface intf = en.nextElement();  
	          // Interfaces and their addresses are taken in enumeration order, and no address
	          // family is filtered out, so the result can be IPv4 or IPv6.
	          for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();  
	               enumIpAddr.hasMoreElements();) {  
	            InetAddress inetAddress = enumIpAddr.nextElement();  
	            if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {  
	                     return inetAddress.getHostAddress().toString();  
	            }  
	          }  
	        }  
	      } catch (SocketException e){  
	         // A failure while listing the interfaces is logged, and the method falls through to
	         // the empty-string result.
	         Logger.e("NetworkUtils","",e);  
	    }  
	       return "";  
	  }  



}
