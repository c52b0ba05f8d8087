package com.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Headline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void pushedMessageReachesListenerAndIsAcknowledged() throws Exception {
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication());
        final MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"model\":\"headlines\",\"report_url\":\"" + server.url("/ack?id=7")
                        + "\",\"headlines\":[{}]}");
            }
        }));
        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        server.start();

        final List<Object> received = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();
        MessageManager manager = MessageManager.getInstance();
        manager.register(getClass(), "headlines", false, new EventListener() {
            @Override
            public void onEvent(String model, List<Object> messages) {
                received.addAll(messages);
            }

            @Override
            public void onMessageStatus(int status) {
                states.add(status);
            }
        });
        try {
            assertTrue(manager.startConnect(server.url("/ws").toString()));
            long end = System.currentTimeMillis() + 10000;
            while (received.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, received.size());
            assertTrue(received.get(0) instanceof Headline);
            assertTrue(manager.isConnected());
            assertTrue(states.contains(0));

            server.takeRequest(5, TimeUnit.SECONDS); // the upgrade
            RecordedRequest ack = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(ack);
            assertEquals("/ack", ack.getRequestUrl().encodedPath());
        } finally {
            manager.unregister(getClass());
            manager.stop();
            server.shutdown();
        }
    }
}
