package com.ralneria.gjcr1.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtil {

	private static Toast toast;

	// reuses the last toast when no context is given
	@SuppressLint("ShowToast")
	private static Toast getToast(Context mContext) {
		// Returns null until one call passes a context; showToast then shows nothing.
		if (mContext == null)
			return toast;
		return toast = Toast.makeText(mContext.getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	public static void show(Context mcContext, String msg) {
		showToast(mcContext, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * tSize is a Toast duration constant; a null msg is shown as "null".
	 */
	public static void showToast(Context mcContext, String msg, int tSize) {
		Log.i("TToast", "toast msg: " + msg);
		Toast t = getToast(mcContext);
		if (t != null) {
			t.setDuration(tSize);
			t.setText(String.valueOf(msg));
			t.show();
		}
	}
}
