package com.ralneria.gjcr1.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtil {

	private static Toast toast;

	// reuses the last toast when no context is given
	@SuppressLint("ShowToast")
	private static Toast getToast(Context context) {
		// Returns null until one call passes a context; showToast then shows nothing.
		if (context == null)
			return toast;
		return toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * duration is a Toast duration constant; a null msg is shown as "null".
	 */
	public static void showToast(Context context, String msg, int duration) {
		Log.i("TToast", "toast msg: " + msg);
		Toast t = getToast(context);
		if (t != null) {
			t.setDuration(duration);
			t.setText(String.valueOf(msg));
			t.show();
		}
	}
}
