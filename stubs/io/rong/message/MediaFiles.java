package io.rong.message;

import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.rong.imlib.RongIMClient;

/**
 * Part of the RongCloud IM stand-in: files travel inside the message, as Base64. The receiving
 * side writes them into the client's media folder (RongIMClient.getMediaDir()).
 */
final class MediaFiles {

    private MediaFiles() {
    }

    /** The file behind a file Uri as Base64, or null when there is none or it can't be read. */
    static String read(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(uri.getPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Writes Base64 data to a new file in the media folder; null when there is no data. */
    static Uri write(String base64, String prefix, String suffix) {
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        OutputStream out = null;
        try {
            File dir = RongIMClient.getMediaDir();
            dir.mkdirs();
            File file = File.createTempFile(prefix, suffix, dir);
            out = new FileOutputStream(file);
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
