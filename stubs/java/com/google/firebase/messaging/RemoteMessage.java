// Stand-in for Firebase Cloud Messaging (needs Google Play services and Google's servers): a message built from the
// extras of a "com.google.firebase.MESSAGING_EVENT" intent: "from", "notification.title", "notification.body",
// every other string extra is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    static final String EXTRA_FROM = "from";
    static final String EXTRA_NOTIFICATION_PREFIX = "notification.";
    static final String EXTRA_NOTIFICATION_TITLE = "notification.title";
    static final String EXTRA_NOTIFICATION_BODY = "notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString(EXTRA_FROM);
        Map<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!key.equals(EXTRA_FROM) && !key.startsWith(EXTRA_NOTIFICATION_PREFIX) && value instanceof String) {
                map.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(map);
        boolean hasNotification = extras.containsKey(EXTRA_NOTIFICATION_TITLE) || extras.containsKey(EXTRA_NOTIFICATION_BODY);
        notification = hasNotification ? new Notification(extras.getString(EXTRA_NOTIFICATION_BODY)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Only the body is kept here, while the Firebase Notification also exposes the title, icon and
     * other fields. A title with no body still creates a Notification, and its getBody then
     * returns null.
     */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
