/*
 * Supplies protocol version 1 and the binary framing for request bodies: a 20-byte header followed
 * by the UTF-8 JSON text.
 */
package com.rallemex.amen.net.action.base;

import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PrefixedRequestAction<REQUEST, RESPONSE> extends
		BaseAction<REQUEST, RESPONSE> {

	@Override
	protected int getProtocolVersion() {
		return 1;
	}

	// Prepends the user id, a fixed int and a zero long to the UTF-8 body.
	public byte[] encodeWithPrefix(String str) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		// Stays a zero-length array if any step throws, for example when the user id is not a
		// decimal number or str is null. The caller then gets an empty body.
		byte[] rs = new byte[0];
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			String userId = UserSession.getInstance().getUserId();
			// DataOutputStream writes big-endian. The header is 8 bytes of user id, 4 bytes
			// holding 100 and 8 zero bytes. With user id 42 and body {}, the result is 22 bytes,
			// starting 00 00 00 00 00 00 00 2A. An empty session id writes 0.
			dataOutputStream.writeLong(StringHelper.isNotEmpty(userId)?Long.parseLong(userId):0);/* userid */
			dataOutputStream.writeInt(100);
			dataOutputStream.writeLong(0L);
			dataOutputStream.write(str.getBytes("utf-8"));
			rs = byteArrayOutputStream.toByteArray();
		} catch (Throwable throwable) {
			Logger.error("request add prefix data error", throwable);
		} finally {
			try {
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
				if (dataOutputStream != null) {
					dataOutputStream.close();
				}
			} catch (IOException e) {
				Logger.error("request add prefix data error: close io error", e);
			}
		}
		return rs;
	}

}
