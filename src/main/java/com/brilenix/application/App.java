package com.brilenix.application;

import android.app.Application;
import android.content.Intent;

import com.brilenix.application.initial.UpdateDash;
import com.facebook.FacebookSdk;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Sets up the Facebook SDK (LoginActivity and the logouts use LoginManager) and starts OneSignal
 * (its app id is the manifest's onesignal_app_id meta-data, from a string resource). A tapped
 * notification opens UpdateDash with the extras it reads from a push launch.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .init();
    }

    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject data = result.notification.payload.additionalData;
            Intent intent = new Intent(getApplicationContext(), UpdateDash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (data != null) {
                for (String key : new String[]{"type", "id", "action", "notificationid", "associateTo"}) {
                    intent.putExtra(key, data.optString(key));
                }
            }
            startActivity(intent);
        }
    }
}
