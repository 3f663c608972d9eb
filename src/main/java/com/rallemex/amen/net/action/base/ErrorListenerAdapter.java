/*
 * Forwards Volley error callbacks to the owning action's onError, so actions need not implement
 * Volley's listener interface.
 */
package com.rallemex.amen.net.action.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListenerAdapter implements Response.ErrorListener {

	final BaseAction owner;

	ErrorListenerAdapter(BaseAction owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.onError(error);
	}

}
