// Stand-in for Google Play services' push connection (Firebase Cloud Messaging needs Play services and Google's
// servers): a background thread asks the stub push server (base URL from system property "fcm.base.url", else
// "api.base.url") for the pushes queued under this device's token, and starts the app's messaging service with a
// "com.google.firebase.MESSAGING_EVENT" intent for each one, as Play services would.
package com.google.firebase.iid;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Scanner;

final class PushConnection implements Runnable {
    private static final long POLL_MILLIS = 200;

    private final String token;

    private PushConnection(String token) {
        this.token = token;
    }

    static void open(String token) {
        Thread thread = new Thread(new PushConnection(token), "stub-fcm");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (true) {
            // The base URL is read on every poll, so a test may set it after the thread starts;
            // with neither property set, nothing is fetched.
            String base = System.getProperty("fcm.base.url", System.getProperty("api.base.url"));
            if (base != null) {
                try {
                    deliver(fetch(base));
                } catch (IOException | JSONException e) {
                    // no connection now: try again at the next poll
                }
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private JSONArray fetch(String base) throws IOException, JSONException {
        URL url = new URL(base + "/fcm/messages?token=" + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The whole body is read as one string; messages come from its "data" array, and a missing
        // array delivers nothing.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return new JSONObject(scanner.useDelimiter("\\A").next()).optJSONArray("data");
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(JSONArray messages) throws JSONException {
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            final Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
            for (Iterator<String> names = message.keys(); names.hasNext(); ) {
                String name = names.next();
                // Every top-level field of a message becomes a string extra of the intent.
                intent.putExtra(name, message.getString(name));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FirebaseInstanceId.startMessagingService(intent);
                }
            });
        }
    }
}
