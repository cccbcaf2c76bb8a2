/*
 * Holds a licence server reply and parses its JSON into public fields, with httpCode telling the
 * caller how far parsing got.
 */
package mobi.ralvoto.license;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseStatus {
	// 200 ok; 1 no network; 2 connection error; 3 unreadable response
	public int httpCode = 0;
	public String json = null;
	public String status = null;
	public String userId = null;
	public int licenseType = -1;
	public int validUntil = 0;
	public int priceInPoint = 0;
	public String purchaseUrl = null;
	public String appInfoUrl = null;
	
	public LicenseStatus() {
		
	}
	
	/**
	 * A missing or non-numeric key keeps the given default and only prints the stack trace.
	 */
	public static int getIntOrDefault(JSONObject obj, String key, int iDefault) {
		int v = iDefault;
		try {
			v = obj.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return v;
	}

	public static LicenseStatus parse(String json, LicenseStatus lsParent) { 
		lsParent.json = json;
		JSONObject jobj;
		try {
			jobj = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			lsParent.httpCode = 3;
			return lsParent;
		}
		// Fields are filled in order, so a missing string key such as appInfoURL leaves the
		// earlier fields set while httpCode becomes 3; the four string keys status, userID,
		// appInfoURL and purchaseURL are required, and the three numbers are optional.
		try {
			lsParent.status = jobj.getString("status");
			lsParent.userId = jobj.getString("userID");
			lsParent.validUntil = getIntOrDefault(jobj, "validUntil", 0);
			lsParent.licenseType = getIntOrDefault(jobj, "licenseType", -1);	
			lsParent.priceInPoint = getIntOrDefault(jobj, "priceInPoint", 0);
			lsParent.appInfoUrl =  jobj.getString("appInfoURL");
			lsParent.purchaseUrl = jobj.getString("purchaseURL");
		} catch (JSONException e) {
			lsParent.httpCode = 3;
			e.printStackTrace();
			return lsParent;
		}
		
		// 200 is set only after every required key was read.
		lsParent.httpCode = 200;
		return lsParent;
	}

	@Override
	public String toString() {
		return "LicenceStatus [https_code=" + httpCode + ", status=" + status
				+ ", userID=" + userId + ", licenseType=" + licenseType
				+ ", validUntil=" + validUntil + ", priceInPoint="
				+ priceInPoint + ", purchaseURL=" + purchaseUrl + ", appInfoURL="
				+ appInfoUrl + ", json=" + json + "]";
	}
	
	
}
