// Stand-in for Firebase Instance ID (needs Google Play services and Google's servers): one random push token per
// process; when it is made, the app's messaging service hears of it through onNewToken, as from the real library, and
// the push connection (PushConnection) starts fetching the pushes sent to it.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String current;
                boolean made = false;
                // The token is made once per process and never rotated or deleted here; only the
                // call that makes it notifies the service and opens polling.
                synchronized (FirebaseInstanceId.this) {
                    if (token == null) {
                        token = "stub-fcm-token:" + UUID.randomUUID();
                        made = true;
                    }
                    current = token;
                }
                source.setResult(new InstanceIdResult() {
                    @Override
                    public String getToken() {
                        return current;
                    }
                });
                if (made) {
                    sendNewToken(current);
                    PushConnection.open(current);
                }
            }
        });
        return source.getTask();
    }

    private static void sendNewToken(String token) {
        startMessagingService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));
    }

    /** Starts the app's messaging service with the intent, as Google Play services does. */
    static void startMessagingService(Intent intent) {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return;
        }
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(application.getPackageName());
        List<ResolveInfo> services = application.getPackageManager().queryIntentServices(query, 0);
        // With no application or no service declared for the messaging event, the intent is
        // dropped silently; otherwise the first match gets it.
        if (services == null || services.isEmpty()) {
            return;
        }
        ServiceInfo service = services.get(0).serviceInfo;
        application.startService(intent.setClassName(service.packageName, service.name));
    }
}
