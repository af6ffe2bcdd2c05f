/*
 * Stand-in for the OneSignal push SDK (not served by any registry; push goes through OneSignal's
 * servers, which are not here). Notifications are not sent: the handler hears that, and tags are
 * kept on this device only.
 */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {

    private static final Map<String, String> tags = new HashMap<>();

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public static void postNotification(JSONObject notification, PostNotificationResponseHandler handler) {
        if (handler != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("errors", "push service not available");
            } catch (JSONException ignored) {
            }
            handler.onFailure(response);
        }
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized void deleteTag(String key) {
        tags.remove(key);
    }
}
