/*
 * Keeps the licence state in the SharedPreferences file named alarm, under the keys status, type,
 * lifecycle, last_verify and purchase_url. saveLicenseStatus stores a server reply; isValid,
 * isExpired and notifyExpiringSoon read it back; resetState puts three keys back to the defaults
 * the getters return when nothing is stored. buildQueryString gathers the parameters LicenseClient
 * sends: client id, locale, package name, a TAG_NAME meta-data value and a random 32-character
 * slice of the signing key. Other helpers start or stop TaskService, launch TaskUI and choose
 * localized resources through LanguageManager.
 */
package mobi.ralvoto.license;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import mobi.ralvoto.lifecycle.StringIds;
import mobi.ralvoto.language.LanguageManager;
import mobi.ralvoto.lifecycle.dialog.TaskCallback;
import mobi.ralvoto.utils.TaskService;
import mobi.ralvoto.utils.TaskUI;

public class LicenseManager {

	public static void stopTaskService(Context c) {
		Intent is = new Intent(c, TaskService.class);
		c.stopService(is);
	}

	public static void saveAlarmType(Context context, int type) {
		SharedPreferences alarm = context.getSharedPreferences("alarm", 0);
		SharedPreferences.Editor editor = alarm.edit();
		editor.putInt("type", type);
		// commit writes synchronously, so the value is on disk when the method returns; every
		// saver here uses the same file and pattern.
		editor.commit();
	}

	public static void saveLastVerify(Context c, long d) {
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		SharedPreferences.Editor editor = alarm.edit();
		editor.putLong("last_verify", d);
		editor.commit();
	}

	public static void saveStatus(Context c, String s) {
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		SharedPreferences.Editor editor = alarm.edit();
		editor.putString("status", s);
		editor.commit();
	}

 

	public static void saveLastVerifyDate(Context c, Date d) {
		if (d != null)
			saveLastVerify(c, d.getTime());
	}

	public static void saveLicenseStatus(Context c, LicenseStatus ls) {
		saveStatus(c, ls.status);
		saveAlarmType(c, ls.licenseType);
		// validUntil arrives in seconds and is kept in milliseconds, for example 1000 becomes
		// 1000000.
		long lifecycle = ls.validUntil * 1000L;
		// license types 0 and 2 without an end date get a lifecycle of 2113-01-01
		saveLifecycle(c, (ls.licenseType == 0 || ls.licenseType == 2) && ls.validUntil == 0
				? new Date(213, 0, 1).getTime() : lifecycle);
		savePurchaseUrl(c, ls.purchaseUrl);
		saveLastVerifyDate(c, getNow(c));
	}

	
	/**
	 * Passes the manual flag and a message id as extras; returns true when startService found the
	 * service, since it returns null otherwise.
	 */
	public static boolean startTaskService(Context c, boolean isManual, int strid) {
		Intent is = new Intent(c, TaskService.class);
		is.putExtra("start_by_manual", isManual);
		is.putExtra("cancel_message_id", strid);
		ComponentName tcomp = c.startService(is);
		if (tcomp != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public static int getAlarmType(Context c) {
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		// Gives -1 when no type is stored, the same value resetState writes.
		return alarm.getInt("type", -1);
	}

	/**
	 * @return the encoded public key of the package's first signing certificate, or null
	 */
	public static String getSignature(Context context, String packageName) {
		String ts=null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			
			PackageManager pkm = context.getPackageManager();
			// Only the first signer is used; its certificate is parsed just to take the public
			// key, the Base64 text loses the line breaks Base64.DEFAULT inserts, and any failure,
			// such as an unknown package, gives null.
			PackageInfo pi = pkm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			
			X509Certificate c = (X509Certificate)cf.generateCertificate(
					new ByteArrayInputStream(pi.signatures[0].toByteArray()));
			ts = Base64.encodeToString(c.getPublicKey().getEncoded(), Base64.DEFAULT);
			ts = ts.replaceAll(System.getProperty("line.separator"), "");			
		} catch (Exception e) {
			e.printStackTrace();
			ts = null;
		}
		
		return ts;
	}


	public static void saveLifecycle(Context c, long d) {
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		SharedPreferences.Editor editor = alarm.edit();
		editor.putLong("lifecycle", d);
		editor.commit();
	}


	public static String getStatus(Context c) {
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		String st = alarm.getString("status", "error");
		return st;
	}
	
	public static SignatureSegment createSegment(Context context,
			String packageName) {
		SignatureSegment res = new SignatureSegment();
		String signature = getSignature(context, packageName);
		// Needs a signature longer than 32 characters: for a length of 100 the index is drawn from
		// 0 to 67 and the segment covers characters index to index plus 31; buildQueryString sends
		// both.
		res.index = new Random(System.currentTimeMillis()).nextInt(signature
				.length() - 32);
		res.segment = signature.substring(res.index, res.index + 32);
		return res;
	}

	public static void savePurchaseUrl(Context c, String s) {
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		SharedPreferences.Editor editor = alarm.edit();
		editor.putString("purchase_url", s);
		editor.commit();
	}

	public synchronized static boolean isValid(Context c) {
		// Only the exact status text valid counts; the stored default error and any other server
		// status give false.
		if ("valid".equals(getStatus(c))) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static boolean isExpired(Context c) {
		// A licence that is not valid is reported as not expired, so callers check isValid on
		// their own.
		if (!isValid(c)) {
			return false;
		}
		Date fb = getLifecycleDate(c);
		Date now = getNow(c);
		return now.after(fb);
	}	
	
	public static String getAppLabel(Context c) {
		int labelResId = c.getApplicationInfo().labelRes;
		String mLabel = null;
		// An application label given as a literal string has labelRes 0 and yields null here.
		if (labelResId > 0) {
			mLabel = getLanguageResources(c).getString(labelResId);			
		} 
		return mLabel;
	}

	public static Date getLastVerifyDate(Context c) {
		Date lv = new Date(0);
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		lv.setTime(alarm.getLong("last_verify", 0));
		return lv;
	}
	
	public static Date getNow(Context c) {
		Date now = new Date(System.currentTimeMillis());
		return now;
	}
	
	public static Date getLifecycleDate(Context c) {
		Date lv = new Date(0);
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		lv.setTime(alarm.getLong("lifecycle", 0));
		return lv;		
	}
	
	public static SignatureSegment getPackageSegment(Context c) {
		return createSegment(c, c.getPackageName());
	}	
	
	public static String getClientId(Context c) {
		return DeviceInfo.getClientId(c);
	}
	
	public static String getAppName(Context c) {
		return c.getPackageName();
	}
	
	public static String getLocale(Context c) {
		Locale l = c.getResources().getConfiguration().locale;
		String s = l.getLanguage()+"_"+l.getCountry();
		return s;
	}
	
	public static String getTagName(Context c) {
		ApplicationInfo appInfo;
		String branch = null;
		try {
			// Gives null when the package lookup fails or no TAG_NAME entry is present.
			appInfo = c.getPackageManager().getApplicationInfo(
					c.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			branch = bundle.getString("TAG_NAME");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		return branch;
	}
	
	public static String buildQueryString(Context context) {
		StringBuffer buf = new StringBuffer();
		// A new random segment is picked on each call, so two query strings for the same package
		// differ.
		SignatureSegment ss = getPackageSegment(context);
		
		String sigseg = ss.segment;
		try {
			// Only the signature slice is URL-encoded, since Base64 text can hold plus and slash
			// characters; the other values are appended as they are.
			sigseg = URLEncoder.encode(sigseg, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		buf.append("clientID=").append(getClientId(context)).append("&")
				.append("locale=").append(getLocale(context)).append("&")
				.append("appName=").append(getAppName(context)).append("&")
				.append("tagName=").append(getTagName(context)).append("&")
				.append("indexSignature=").append(ss.index).append("&")
				.append("signature=").append(sigseg);
		return buf.toString();
	}

	public static String getPurchaseUrl(Context c) {
		SharedPreferences alarm = c.getSharedPreferences("alarm", 0);
		return alarm.getString("purchase_url", null);
	}
	
	/**
	 * Writes the values the getters return when nothing is stored, so status, type and lifecycle
	 * read as if never saved; last_verify and purchase_url keep their values.
	 */
	public static void resetState(Context c) {
		saveStatus(c, "error");
		saveAlarmType(c, -1);
		saveLifecycle(c, 0);
	}	

	public static void notifyExpiringSoon(Context c) {
		if (!isValid(c))
			return;
		
		Date n = getNow(c);
		// Both times are cut to local midnight before subtracting, so the hour is ignored: a
		// lifecycle at 08:00 three days after a now of 10:00 gives (3 × 86400000) / 86400000 = 3.
		long now_ut = (new Date(n.getYear(), n.getMonth(), n.getDate())).getTime();
		Date lt = getLifecycleDate(c);
		long ex_tr = new Date(lt.getYear(), lt.getMonth(), lt.getDate()).getTime();
		
		long days_left = (ex_tr - now_ut) / 86400000L;
		
		// Only one to seven whole days ahead shows the toast and the notification; the expiry day
		// itself and past days do nothing.
		if (days_left > 0 && days_left <= 7) {
			String tip = String.format(
					getLanguageResources(c).getString(StringIds.expiring_soon_tip) , getAppLabel(c), days_left);
			(new ToastTask(c)).execute(new String[]{tip});

			NotificationManager nm = (NotificationManager) c
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// This first object only carries the icon and time into the builder, whose result
			// replaces it.
			Notification nn = new Notification();
			nn.icon = c.getApplicationInfo().icon;
			nn.tickerText = tip;
	
			nn.when = System.currentTimeMillis();
			nn.flags = Notification.FLAG_AUTO_CANCEL;

			// Tapping the notification opens the stored purchase URL in a viewing activity.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getPurchaseUrl(c)));
			PendingIntent mPendingIntent = PendingIntent
					.getActivity(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			
			nn = new Notification.Builder(c).setSmallIcon(nn.icon).setTicker(tip).setWhen(nn.when).setAutoCancel(true)
					.setContentTitle(getAppLabel(c)).setContentText(tip).setContentIntent(mPendingIntent).build();
			// The fixed id 100 makes each new warning replace the previous one.
			nm.notify(100, nn);
 
		}
	}
	
	public synchronized static void startTaskUi(Context context) {
		TaskUI.push((TaskCallback) null);
		TaskUI.launch(context);
	}

	public static Resources getLanguageResources(Context context) {
		Resources res = context.getResources();
		// Uses the context's own resources whenever LanguageManager returns null.
		Resources tres =LanguageManager.getInstance().getResources(
				res.getConfiguration().locale, context.getPackageManager(), res);
		if (tres!=null){
			res= tres;
		}		
		return res;
	}
	
	
}
