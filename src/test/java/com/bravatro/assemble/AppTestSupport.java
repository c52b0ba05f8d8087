package com.bravatro.assemble;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseLauncherActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppController2;
import com.app.model.protocol.ClientConfigP;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.push.MessageManager;
import com.app.model.protocol.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Runs the app as a user would under Robolectric: the backend stand-in on loopback, the screens
 * that each step starts, and screenshots of them.
 */
public final class AppTestSupport {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();

    private AppTestSupport() {
    }

    /** Starts the stand-in on a free loopback port and points the app at it. */
    public static Backend startBackend(boolean authVersion) throws Exception {
        dropEarlierAnswers();
        // the app's singletons outlive a test: no screen, push connection or call of an earlier one
        RuntimeData.getInstance().setCurrentActivity(null);
        MessageManager.getInstance().stop();
        try {
            CallDialogManager.getInstance().hangUp();
        } catch (IllegalStateException windowOfAnEarlierTest) {
            // the call is idle; its window belonged to a screen that is gone
        }
        // a fresh start's double-tap guard: an earlier test's last tap must not swallow this one's first
        Field lastTap = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        Backend backend = new Backend() {
            @Override
            public void stop() throws java.io.IOException {
                // the app's push session ends first: no late report of its drop reaches the next test's start
                MessageManager.getInstance().stop();
                super.stop();
            }
        }.start(0);
        backend.seed().getJSONObject("client_config").put("is_auth_version", authVersion);
        // the client config the launcher keeps for this run (an earlier test's may be the other tree)
        AppController2.getInstance().putTempData("auth_version",
                JSON.parseObject(backend.seed().getJSONObject("client_config").toJSONString(), ClientConfigP.class));
        RuntimeData.getInstance().getAppConfig().setServer("127.0.0.1", backend.getPort());
        // a device that has given the app what its launcher asks for at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseLauncherActivity.PERMISSIONS);
        return backend;
    }

    /**
     * Lets the requests of an earlier test in this JVM end, then drops their answers: the screens
     * that asked are gone, and an answer handled now would close an earlier test's dialog.
     */
    private static void dropEarlierAnswers() throws Exception {
        Dispatcher dispatcher = requests();
        while (dispatcher.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        Field mainHandler = HTTPCaller.class.getDeclaredField("mainHandler");
        mainHandler.setAccessible(true);
        ((Handler) mainHandler.get(HTTPCaller.Instance())).removeCallbacksAndMessages(null);
    }

    /** The app's requests to the stand-in, as its HTTP client runs them. */
    private static Dispatcher requests() {
        try {
            Field client = HTTPCaller.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(HTTPCaller.Instance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until no request of the app is in flight and every answer has been
     * handled: what a user waits for before using a screen that has just opened.
     */
    public static boolean waitForAnswers() {
        Dispatcher dispatcher = requests();
        try {
            return waitFor(() -> dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Waits until the screen's progress dialog has closed: the stand-in's answer is in. */
    public static boolean waitForLoaded(Activity activity) throws InterruptedException {
        return waitFor(() -> !((SimpleCoreActivity) activity).isProgressShowing());
    }

    /** Signs a phone in at the stand-in (code, then login) and keeps the session in the app. */
    public static User signIn(Backend backend, String phone) throws Exception {
        return signIn(backend, phone, 1);
    }

    /** As above, with the sex the login screen sends (a new account takes it: 0 a woman, 1 a man). */
    public static User signIn(Backend backend, String phone, int sex) throws Exception {
        post(backend, "/api/auths/sms_code", "mobile", phone, "type", "login", "country_code", "86");
        JSONObject answer = post(backend, "/api/auths/login", "mobile", phone, "code", backend.smsCode(phone), "sex", String.valueOf(sex));
        User user = JSON.parseObject(answer.toJSONString(), User.class);
        RuntimeData.getInstance().setUser(user);
        RuntimeData.getInstance().setSid(user.getSid());
        return user;
    }

    public static JSONObject post(Backend backend, String path, String... fields) throws Exception {
        return postAs(RuntimeData.getInstance().getSid(), backend, path, fields);
    }

    /** A request from another signed-in user's phone (that user's sid). */
    public static JSONObject postAs(String sid, Backend backend, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        String url = backend.baseUrl() + path + (sid == null ? "" : "?sid=" + sid);
        try (Response response = HTTP.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Another signed-in user's phone's push connection (that user's sid): what the stand-in pushes to it. */
    public static List<String> socketOf(Backend backend, String sid) throws InterruptedException {
        List<String> pushed = new CopyOnWriteArrayList<>();
        AtomicBoolean open = new AtomicBoolean();
        HTTP.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + backend.getPort() + "/ws?sid=" + sid).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket socket, Response response) {
                        open.set(true);
                    }

                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        pushed.add(text);
                    }
                });
        org.junit.Assert.assertTrue("the other phone's push connection", waitFor(open::get));
        return pushed;
    }

    /** Runs the main looper (and lets the network answer) until the condition holds, or 10 s pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Lets answers and posted work run for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        for (long i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The first shown text view that holds the text (or shows just that text, when exact). */
    public static TextView findShown(View view, String text) {
        return findShown(view, text, false);
    }

    public static TextView findShown(View view, String text, boolean exact) {
        if (view instanceof TextView && view.isShown() && (exact ? text.contentEquals(((TextView) view).getText())
                : ((TextView) view).getText().toString().contains(text))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findShown(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the view shows whole within its window, with a size: a user can see and tap it. */
    public static boolean onScreen(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** Opens the screen as the system would and waits for its first answers. */
    public static <T extends Activity> T launch(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        waitForAnswers();
        return activity;
    }

    /**
     * Follows the next activity that {@code from} started (within 10 s), creating and resuming it
     * from its intent as the system would, and waits for its first answers.
     */
    @SuppressWarnings("unchecked")
    public static Activity followNext(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(from)) != null);
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next[0]);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, next[0]).setup().get();
        waitForAnswers();
        return activity;
    }

    private static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeData.getInstance().getContext().getApplicationContext() instanceof android.app.Application
                    ? (android.app.Application) RuntimeData.getInstance().getContext().getApplicationContext() : null)
                    .getNextStartedActivity();
        }
        return intent;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
