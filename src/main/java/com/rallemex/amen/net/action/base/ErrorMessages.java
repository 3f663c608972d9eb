/*
 * Maps a Volley error to a localized message from the app's string resources. Timeouts are checked
 * first, then server and auth failures, then network and no-connection failures.
 */
package com.rallemex.amen.net.action.base;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.rallemex.amen.R;

public class ErrorMessages {
	public static String getErrorMessage(Object error, Context context) {
		String message;
		if (error instanceof TimeoutError) {
			message = context.getResources().getString(
					R.string.network_timeout_error);
		} else if (isServerError(error)) {
			message = context.getResources().getString(R.string.server_error);
		} else if (isNetworkError(error)) {
			message = context.getResources().getString(R.string.network_error);
		} else {
			message = context.getResources().getString(R.string.server_error);
		}

		return message;
	}

	private static boolean isNetworkError(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	private static boolean isServerError(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}
}
