/*
 * Runs the account, config, push, upload and user-list controllers against a Backend server
 * started for each test. setUp points RuntimeData's server address at that server and clears any
 * login, so every test begins signed out, and tearDown clears the login again before stopping the
 * server. Controller answers arrive through RequestDataCallback: into() stores each one in an
 * AtomicReference, and await() blocks until it is filled. Signing in takes two calls in order:
 * requestCode asks the server to issue an SMS code, then phoneLogin submits the code read back
 * from the backend with smsCode.
 */
package com.app.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Headline;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.push.EventListener;
import com.app.push.MessageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AccosstingControllerTest {
    /**
     * One number serves as the SMS target, the login name and the mobile that the refreshed user
     * info is expected to carry.
     */
    private static final String PHONE = "13800138000";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The port is read back with getPort() on the next lines rather than fixed, so the app is
        // configured with whatever port the server reports.
        backend = new Backend().start(0);
        // RuntimeData is initialised with the Robolectric application before its app config is
        // changed or its login cleared.
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeData.getInstance().getAppConfig().setServer("127.0.0.1", backend.getPort());
        // Clearing here keeps a session left by an earlier test from making isLoggedIn or the sid
        // true before sign-in.
        RuntimeData.getInstance().clearLogin();
    }

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** Waits for a main-thread answer, running the main looper meanwhile. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // waitFor runs the main looper while it polls, so callbacks posted to the main thread can
        // fill the reference. The assertion turns a timeout into a failure with a message instead
        // of a null dereference later.
        com.bravatro.assemble.AppTestSupport.waitFor(() -> answer.get() != null);
        assertNotNull("no answer from the stand-in", answer.get());
        return answer.get();
    }

    /**
     * Adapts a reference into a callback; a null answer leaves the reference empty, so await on it
     * fails.
     */
    private static <T> RequestDataCallback<T> into(final AtomicReference<T> answer) {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                answer.set(obj);
            }
        };
    }

    /**
     * Asks for a "login"-scene code for PHONE with country code "86" and asserts success, so that
     * the backend holds a code that smsCode can return.
     */
    private SmsToken requestCode() throws InterruptedException {
        AtomicReference<SmsToken> token = new AtomicReference<>();
        AppController.getAccosstingController().getSmsCode("login", PHONE, "86", into(token));
        assertTrue(await(token).isErrorNone());
        return token.get();
    }

    @Test
    public void clientConfigComesFromTheSeed() throws Exception {
        AtomicReference<ClientConfigP> config = new AtomicReference<>();
        AppController.getConfigController().requestClientConfig(into(config));
        assertTrue(await(config).isErrorNone());
        // The expected false comes from the seed data the backend serves for the client config.
        assertFalse(config.get().isIs_auth_version());
    }

    /**
     * The "" and "0" arguments to phoneLogin are passed exactly as in the login test below.
     */
    private User signIn() throws InterruptedException {
        requestCode();
        AtomicReference<User> signedIn = new AtomicReference<>();
        AppController.getAccosstingController().phoneLogin(PHONE, backend.smsCode(PHONE), "", "86", "0", into(signedIn));
        assertTrue(await(signedIn).isErrorNone());
        return signedIn.get();
    }

    @Test
    public void pushFromTheServerReachesAMessageManagerListener() throws Exception {
        // Sign-in comes first because the push target is the user id and the socket is opened for
        // the signed-in session.
        User user = signIn();
        // The list is filled by the listener and read by the polling condition, so a copy-on-write
        // list is used for concurrent access.
        final List<Object> received = new CopyOnWriteArrayList<>();
        MessageManager manager = MessageManager.getInstance();
        manager.register(getClass(), "headlines", false, new EventListener() {
            @Override
            public void onEvent(String model, List<Object> messages) {
                received.addAll(messages);
            }
        });
        try {
            // The socket address comes from the stand-in (UserController.getWsUrl) for this session.
            manager.stop();
            manager.refresh();
            String message = "{\"model\":\"headlines\",\"headlines\":[{\"content_man\":\"hello\"}]}";
            // Pushing before the socket is connected could send the message with no one listening,
            // so the test waits for isConnected first.
            assertTrue("push connected", com.bravatro.assemble.AppTestSupport.waitFor(manager::isConnected));
            backend.push(user.getId(), message);
            assertTrue(com.bravatro.assemble.AppTestSupport.waitFor(() -> !received.isEmpty()));
            // The listener receives parsed beans, which is why the single element can be cast to
            // Headline.
            assertEquals(1, received.size());
            assertEquals("hello", ((Headline) received.get(0)).getContent_man());
        } finally {
            // Unregistering and stopping in finally keeps the listener and the socket from
            // outliving this test even when an assertion fails.
            manager.unregister(getClass());
            manager.stop();
        }
    }

    @Test
    public void signInWithTheSmsCodeThenReadUserAndUpload() throws Exception {
        requestCode();
        String code = backend.smsCode(PHONE);

        AtomicReference<User> signedIn = new AtomicReference<>();
        AppController.getAccosstingController().phoneLogin(PHONE, code, "", "86", "0", into(signedIn));
        User user = await(signedIn);
        assertTrue(user.getError_reason(), user.isErrorNone());
        // RuntimeData keeps the user id as a string while the sid is read from BaseRuntimeData;
        // both must match the login answer.
        assertEquals(String.valueOf(user.getId()), RuntimeData.getInstance().getUserId());
        assertEquals(user.getSid(), BaseRuntimeData.getInstance().getSid());
        assertTrue(AppController.getUserController().isLoggedIn());

        // The session travels with the next request: the server answers the signed-in user.
        AtomicReference<User> current = new AtomicReference<>();
        AppController.getAccosstingController().refreshUserInfo(into(current));
        assertEquals(user.getId(), await(current).getId());
        assertEquals(PHONE, AppController.getUserController().getCurrentUser().getMobile());

        // Arbitrary bytes are written so the download can be compared exactly with what was
        // uploaded.
        File file = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff, '\r', '\n'};
        Files.write(file.toPath(), bytes);
        // uploadFile returns the URL directly; the file is then fetched with a plain OkHttpClient,
        // outside the app's session, and compared byte for byte.
        String url = AppController.getUploadController().uploadFile(file.getPath(), "user");
        assertTrue(url, url.startsWith(backend.baseUrl() + "/files/"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersReason() throws Exception {
        requestCode();
        // The issued code plus one, wrapped to six digits, can never equal it: 123456 becomes
        // 123457 and 999999 becomes 000000.
        String wrong = String.format("%06d", (Integer.parseInt(backend.smsCode(PHONE)) + 1) % 1000000);

        AtomicReference<User> answer = new AtomicReference<>();
        AppController.getAccosstingController().phoneLogin(PHONE, wrong, "", "86", "0", into(answer));
        assertFalse(await(answer).isErrorNone());
        // The server's error reason must reach the callback verbatim, and a refused login must
        // leave the user signed out.
        assertEquals("验证码错误", answer.get().getError_reason());
        assertFalse(AppController.getUserController().isLoggedIn());
    }

    @Test
    public void listsAskForTheNextPageAndARefreshStartsAgain() throws Exception {
        signIn();
        // With page 2 held and a non-null user list, the controller asks for the following page
        // and the answer reports page 3.
        UserListP held = new UserListP();
        held.setCurrent_page(2);
        held.setUsers(new java.util.ArrayList<>());
        AtomicReference<UserListP> next = new AtomicReference<>();
        AppController.getUserController().getRecommendUsers(held, into(next));
        assertEquals(3, await(next).getCurrent_page());

        // the presenters' refresh: the held page without its users
        held.setUsers(null);
        AtomicReference<UserListP> first = new AtomicReference<>();
        AppController.getUserController().getRecommendUsers(held, into(first));
        assertEquals(1, await(first).getCurrent_page());
    }
}
