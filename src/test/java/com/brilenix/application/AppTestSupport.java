package com.brilenix.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh replacement backend (stubs/backend) on a loopback port that the
 * app's "api.url" setting points at. The app's AsyncTasks run at once on the calling thread, so a
 * tap followed by idle() has seen the server's reply.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static final int PORT = pointAppAtLoopback();

    protected BackendServer server;

    private static int pointAppAtLoopback() {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/taskApp");
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startBackend() throws IOException {
        server = BackendServer.start(PORT);
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs everything the main looper has due, including replies of requests it starts. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form to the backend the way the app does and returns the reply. */
    protected static JSONObject post(String endpoint, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("api.url") + "/Rest/" + endpoint).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(form.toString().getBytes("UTF-8"));
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
            return new JSONObject(reader.readLine());
        }
    }

    /** Creates an account (the first one of a backend is its Admin) and returns its login reply. */
    protected static JSONObject signUp(String name, String email, String password) throws Exception {
        return post("gmailSignup", "name", name, "email", email, "password", password,
                "org_name", "", "mobile", "", "android_id", "");
    }

    /** Stores the session a successful login stores, so the app starts signed in as that user. */
    protected static String storeSession(JSONObject login) throws Exception {
        JSONObject user = login.getJSONObject("userInfo");
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!(user.get(key) instanceof JSONObject)) {
                editor.putString(key, user.getString(key));
            }
        }
        String token = login.getString("tokenId");
        editor.putString("status", token).putString("token", token)
                .putString("userid", user.getString("user_id"))
                .putString("organization_name", user.getJSONObject("organization").getString("name"))
                .putString("demo", user.getString("demo_data")).commit();
        return token;
    }
}
