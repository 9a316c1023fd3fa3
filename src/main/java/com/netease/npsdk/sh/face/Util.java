package com.netease.npsdk.sh.face;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog helper of the face recognition screens.
 */
public class Util {

	/**
	 * Shows a two-button alert: the positive button runs positiveListener, the negative one
	 * negativeListener.
	 */
	public static void showDialog(Context context, String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener)
				.show();
	}
}
