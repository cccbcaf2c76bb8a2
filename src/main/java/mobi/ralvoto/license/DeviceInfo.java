/*
 * Produces a lasting client id for the device. It first reads a stored id from the launcher's
 * userinfo content provider; otherwise it hashes the first non-empty value among the Wi-Fi MAC
 * address, the telephony device id and the Android id into a 32-character lowercase hex MD5
 * string. The new id is written back only when running inside the launcher package, so any other
 * package derives it again on each call until one is stored.
 */
package mobi.ralvoto.license;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;

public class DeviceInfo {

	public static final Uri USERINFO_URI = Uri.parse("content://mobi.ralvoto.launcher/userinfo");

	/**
	 * 
	 * @param context
	 * @return 返回并保持用户的clientid, null or ""=error
	 */	
	public static String getClientId(Context context){
		String android_id = null;
		
		String PRE_KEY = "clientid";		
		
		if( context != null ){
			String token = null;
			Cursor cursor = null;
			try {
				// Matches rows whose type column equals clientid and reads only the first row's
				// extra column; any exception from the provider leaves token null, so a fresh id
				// is derived.
				cursor = context.getContentResolver().query(USERINFO_URI, null, "type='"+PRE_KEY+"'", null, null);

				if (cursor != null && cursor.moveToFirst() )
				{
					final int extraIndex = cursor.getColumnIndex("extra");
					String newtoken = cursor.getString(extraIndex);
					token = newtoken;
				}
				if(cursor != null){
					cursor.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// if exist return
			if (token!=null && !"".equals(token)) {
				Log.d("", "id exist "+token);
				android_id = token;
			} else {
				Log.d("", "id not exist! "+token);
				// derive a new id from the mac address, the imei or the android id
				
				android_id = getMacAddress2(context);
				if (android_id==null || "".equals(android_id)) {
					android_id = getImei(context);
				}
				if (android_id==null || "".equals(android_id)) {
					android_id= getAndroidId(context);
				}
				
				// digestHex gives null only if MD5 is unavailable, and then the id becomes empty
				// and is neither logged as new nor saved.
				android_id = digestHex(android_id);
				if (android_id==null) {
					android_id = "";
				} else {
					Log.d("", "new id gen! "+android_id);
					// save id; only the launcher itself stores it
					if(context.getPackageName().equals("mobi.ralvoto.launcher")){
						try {
							ContentResolver res = context.getContentResolver();
							ContentValues cv = new ContentValues();
							cv.put("type", PRE_KEY);
							cv.put("extra", android_id);
							res.insert(USERINFO_URI, cv);

							Log.d("", "id saved! "+android_id);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}		
			}
		}
		
		return android_id;
	}
	
	
	public static String digestHex(String string) {
	    String hash = null;
	    
	    if ( string.length() >= 0 ) {
	        try {
	            // The bytes come from the platform default charset, which on Android is UTF-8.
	            hash = toHexString(MessageDigest.getInstance("MD5").digest(string.getBytes()));
	        } catch (Exception e) {
	        }
	    }

	    return hash;
	}
	
	/**
	 * Writes each byte as two lowercase hex digits, padding single digits with a zero: 0x0A
	 * becomes 0a and 0xFF becomes ff, so a 16-byte MD5 digest gives 32 characters.
	 */
	private static String toHexString(byte[] buf) {
		String hs = "";
		for(int i=0;i<buf.length;++i) {
			int v = buf[i]&0xFF;
			String s = Integer.toHexString(v);
			if (s.length()==1) {
				hs += "0"+s;
			} else {
				hs += s;
			}
		}
		return hs;
	}	
	
	public static String getAndroidId(Context context) {
		String android_id =null;
		if (context!=null) {
			android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Concatenating an empty string turns a null Android id into the text null instead of
			// leaving it null.
			android_id = android_id+"";
		}
		return android_id;
	}
	
	public static String getImei(Context context) {
		TelephonyManager tm = null;
		
		String imei = null;
		// Gives an empty string when the service or the id is missing and null only for a null
		// context, so getClientId covers both with its null-or-empty test.
		if (context!=null) {
			tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm==null){
				imei = "";
			} else {
				imei = tm.getDeviceId();	
				if (imei==null) {
					imei = "";
				}	
			}
		}
		
		return imei;
	}
	
	public static String getMacAddress2(Context context) {
	    WifiInfo wifiInfo = null;
	    String macAddress = null;
	    if (context!=null) {
		    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		    wifiInfo = wifiManager.getConnectionInfo();
		    macAddress = wifiInfo.getMacAddress();
		    if (macAddress==null) {
		    	macAddress = "";
		    } 	    
	    }
	    
	    return macAddress;
	}	
}
