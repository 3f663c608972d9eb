/*
 * Forwards Volley success callbacks to the owning action's onSuccess. The raw listener type passes
 * the response on unchecked as RESPONSE.
 */
package com.rallemex.amen.net.action.base;

import com.android.volley.Response;

class SuccessListenerAdapter implements Response.Listener {

	final BaseAction owner;

	SuccessListenerAdapter(BaseAction owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		owner.onSuccess(response);
	}

}
