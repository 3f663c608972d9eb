/*
 * Packs a location into JSON in encode() and reads it back in the byte constructor; unlike
 * RongCloud's class, it has no getter for the place name or the thumbnail Uri.
 */
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM location message (io.rong.message.LocationMessage): a point, a
 * place name, a map thumbnail (a local file whose bytes travel with the message) and a free
 * "extra" text.
 */
public class LocationMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;
    private String extra;

    private LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            lat = json.optDouble("lat");
            lng = json.optDouble("lng");
            poi = json.optString("poi", "");
            extra = json.optString("extra", null);
            imgUri = MediaFiles.write(json.optString("thumb", null), "location", ".jpg");
        } catch (JSONException e) {
            poi = "";
        }
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        message.imgUri = imgUri;
        return message;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.put("lat", lat);
            json.put("lng", lng);
            json.put("poi", poi);
            json.put("extra", extra);
            json.put("thumb", MediaFiles.read(imgUri));
            return json.toString().getBytes(UTF8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
