/*
 * Base for chat row renderers: each subclass inflates its own layout and fills it from a message.
 */
package com.rallemex.amen.entity.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;


public abstract class MessageEntity {

	public MessageEntity(AMMessage message) {
	}

	public abstract View getConvertView(Context context, View v, ViewGroup parent);

	protected abstract View inflateView(Context context);

}
