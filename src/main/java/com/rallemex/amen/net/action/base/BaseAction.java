/*
 * Base for network actions. Each instance creates its own success and error adapters bound to
 * itself, so Volley callbacks reach that instance's onSuccess and onError.
 */
package com.rallemex.amen.net.action.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class BaseAction<REQUEST, RESPONSE> {

	protected Response.Listener successListener = new SuccessListenerAdapter(this);
	protected Response.ErrorListener errorListener = new ErrorListenerAdapter(this);
	
	protected abstract int getProtocolVersion();
	protected abstract String getUrl();
	protected abstract String getActionName();
	protected abstract void onError(VolleyError error);
	protected abstract void onSuccess(RESPONSE response);

}
