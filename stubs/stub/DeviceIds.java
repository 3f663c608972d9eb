package stub;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shared by the WeChat and QQ stand-ins (it stands in for no vendor class): the ids they answer, made from the app id
 * and the device (ANDROID_ID, else the package name), so they are the same each time on one device.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    /** 32 lower-case hex digits made from the app id and this device. */
    public static String of(Context context, String appId) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(appId + "|" + (device != null ? device : context.getPackageName()));
    }

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
