/*
 * Adapts a Volley JsonObjectRequest to an ActionRequest. The body is the action's JSON with the
 * binary prefix, and the reply bytes are parsed into the JSONObject that Volley passes to the
 * success listener.
 */
package com.rallemex.amen.net.action.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

class ActionJsonRequest extends JsonObjectRequest {
	
	final ActionRequest action;
	
	ActionJsonRequest(ActionRequest action, int method, String url,
			JSONObject jsonRequest, Response.Listener listener,
			Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.action = action;
	}

	@Override
	public byte[] getBody() {
		// The body is rebuilt on each call from the action, so the JSONObject given to the
		// constructor does not form what is sent.
		String request = action.buildRequest();
		return action.encodeWithPrefix(request);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the body as UTF-8 regardless of the response headers. Malformed JSON lands
			// in the general catch, and both catches turn into a ParseError for the error
			// listener.
			JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
			Response<JSONObject> rs = Response.success(jsonObject,
					HttpHeaderParser.parseCacheHeaders(response));
			return rs;
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception je) {
			return Response.error(new ParseError(je));
		}
	}
}
