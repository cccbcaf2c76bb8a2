/*
 * Asks the licence server over an HTTP GET, with the query string that
 * LicenseManager.buildQueryString assembles, and turns the outcome into a LicenseStatus. httpCode
 * records how the request ended: 1 when no network is active, 2 on an I/O failure, and after a 200
 * reply whatever LicenseStatus.parse sets.
 */
package mobi.ralvoto.license;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class LicenseClient {
	/** Address of the licence server; the system property mobi.ralvoto.license.server overrides it. */
	public static String serverBase = System.getProperty("mobi.ralvoto.license.server",
			"https://auth.vendor.example/index.php/tools/get_license.php");

	
	public static String readResponse(HttpURLConnection connection) {
		BufferedReader streamReader;
		String inputStr = "";
		try {
			streamReader = new BufferedReader(new InputStreamReader( connection.getInputStream()));
			String inputStrBuffer = "";
			// Lines are joined without separators, and an I/O error returns what was read before
			// it, possibly an empty string.
			while ((inputStrBuffer = streamReader.readLine()) != null) { inputStr += inputStrBuffer; }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStr;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			// Network is present and connected
			return true;
		}
		return false;
	}	

	/**
	 * Returns null when the server base and query do not form a valid URL.
	 */
	public static URL getLicenseUrl(Context context) {
		URL lurl = null;
		try {
			String query_str = LicenseManager.buildQueryString(context);
			lurl = new URL(serverBase + "?" + query_str);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return lurl;
	}

	public static LicenseStatus fetchLicense(Context context){
		
		LicenseStatus ls = new LicenseStatus();
		
		if (!isNetworkAvailable(context)) {
			// network error
			ls.httpCode = 1;
			return ls;
		}
		
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) getLicenseUrl(context).openConnection();
			
			// Connecting may take up to 30 seconds, but each read waits at most 2 seconds before a
			// SocketTimeoutException, which ends in code 2.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(2000);
			
			int statusCode = connection.getResponseCode();
			// A reply other than 200 is returned unparsed, with httpCode still 0.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				String jsonstr = readResponse(connection);
				ls = LicenseStatus.parse(jsonstr, ls);
			}
			
			connection.disconnect();
			return ls;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// connection error
		ls.httpCode = 2;
		
		return ls;
	}	
	

}
