package cn.belrotor.ioslikeui;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	/** Shows a toast; callable from any thread that has a Looper. */
	public static void show(Context context, String text, boolean longDuration) {
		Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
