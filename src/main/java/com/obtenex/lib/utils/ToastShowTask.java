/*
 * Runnable that shows an already built Toast when it runs.
 */
package com.obtenex.lib.utils;

import android.widget.Toast;

final class ToastShowTask implements Runnable {

	final Toast toast;

	ToastShowTask(Toast toast) {
		this.toast = toast;

	}

	@Override
	public void run() {
		toast.show();
	}
}
