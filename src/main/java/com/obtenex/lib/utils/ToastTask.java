/*
 * Runnable that, when run, creates and shows a short Toast of the message using the stored
 * context's application context.
 */
package com.obtenex.lib.utils;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {
	final Context context;
	final String message;

	ToastTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(context.getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}
}
