/*
 * Drives ChatActivity under Robolectric against the TestBackend server, with two ends to the
 * conversation. The xiaoming side is the activity bound to a JWebSocketClientService instance, and
 * the xiaohong side is a raw WebSocketClient whose received frames land in peerInbox. Before each
 * test, setUp clears the Room tables, so the list and the SQL checks see only rows the test itself
 * writes. Tests that seed history call store() before open(). Asynchronous results are checked
 * through TestBackend.await polling rather than fixed waits, except in the final reconnect check.
 */
package com.norrolix.suishi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.ChatActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.entitys.ChatAddressBook;
import com.norrolix.suishi.entitys.ImChatRecord;
import com.norrolix.suishi.model.IMMessageBean;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.websocket.JWebSocketClientService;
import com.norrolix.suishi.websocket.NvWebSocketClient;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** xiaoming chats with xiaohong: the app's screen and service on one side, a plain socket on the other. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Frames the peer receives, in arrival order. The tests poll with a timeout, so a frame that
     * never comes yields null instead of blocking.
     */
    private final LinkedBlockingQueue<String> peerInbox = new LinkedBlockingQueue<>();
    private ActivityController<ChatActivity> controller;
    private WebSocketClient peer;

    @Before
    public void setUp() {
        // Called only for whatever set-up get() performs; its result is not kept.
        TestBackend.get();
        // Without this, records and unread counts written by an earlier test would show up in the
        // list and in query().
        MyDatabase.get().clearAllTables();
    }

    @After
    public void tearDown() throws Exception {
        // Null when no screen was opened, or when the test already destroyed it and cleared the
        // field, so the activity is never destroyed twice.
        if (controller != null) controller.destroy();
        // Waits for the close to finish, so the peer's connection does not outlive the test.
        if (peer != null) peer.closeBlocking();
    }

    /** Opens the chat as the personal page's `letter` does, with the app's own websocket service. */
    private ChatActivity open() {
        // Signs in before the activity is built, so everything it sends carries the xiaoming
        // account as sender.
        TestBackend.signIn("xiaoming");
        Application app = RuntimeEnvironment.getApplication();
        JWebSocketClientService service = Robolectric.buildService(JWebSocketClientService.class).create().get();
        // Robolectric does not start services on bindService by itself. Registering this
        // instance's binder under the service's ComponentName makes the activity's bind receive
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JWebSocketClientService.class), service.onBind(null));
        // sender names the other party, and nickName is what the title shows ("小红" in the first
        // test).
        Intent intent = new Intent(app, ChatActivity.class)
                .putExtra("sender", "xiaohong").putExtra("headUrl", "").putExtra("nickName", "小红");
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Returns only once the shared NvWebSocketClient reports a connection, so sends made by
        // the test can go out.
        TestBackend.await(() -> NvWebSocketClient.getInstance().isConnect());
        return controller.get();
    }

    private void connectPeer() throws Exception {
        // A fresh token for xiaohong; the socket URL is webSocketUrl + "/xiaohong/" + token.
        String token = TestBackend.get().store().newToken("xiaohong");
        peer = new WebSocketClient(URI.create(CommonUtil.webSocketUrl + "/xiaohong/" + token)) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { peerInbox.add(m); }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception e) { }
        };
        // Fails the test if the handshake does not complete within 5 seconds.
        assertTrue(peer.connectBlocking(5, TimeUnit.SECONDS));
    }

    private static List<String> shown(ChatActivity a) {
        RecyclerView list = a.findViewById(R.id.chat_msg_list);
        // A RecyclerView gets no real layout pass here. Measuring and laying it out at exactly
        // 1080x4000 makes it bind rows, and only rows that fit in that height are read, top to
        // bottom.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.chat_body)).getText().toString());
        }
        return texts;
    }

    /**
     * Writes straight through the DAO, bypassing the screen; the time is kept as a decimal string
     * of the given number.
     */
    private static void store(String from, String to, long time, String body) {
        IMMessageBean msg = new IMMessageBean();
        msg.sender = from;
        msg.recipient = to;
        msg.timestamp = String.valueOf(time);
        msg.body = body;
        ImChatRecord record = new ImChatRecord();
        record.imChatRecord = msg;
        MyDatabase.get().getIMDao().save(record);
    }

    private static String query(String sql, String arg) {
        try (Cursor c = MyDatabase.get().query(sql, new Object[]{arg})) {
            // The first column of the first row, or null when no row matches. The
            // try-with-resources closes the cursor either way.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void opensTheConversationOldestFirst() {
        // Inserted out of time order, with one row addressed to another account, so the assertion
        // checks both filtering and sorting.
        store("xiaohong", "xiaoming", 3000, "吃了吗");
        store("xiaoming", "xiaohong", 2000, "早");
        store("xiaoming", "someone", 1500, "别人的");
        store("xiaohong", "xiaoming", 1000, "早上好");
        ChatActivity chat = open();
        assertEquals("小红", chat.getTitle().toString());
        TestBackend.await(() -> shown(chat).size() == 3);
        // Sorted by time 1000, 2000, 3000; the 1500 row to "someone" is left out.
        assertEquals(List.of("早上好", "早", "吃了吗"), shown(chat));
    }

    @Test
    public void sendsOverTheSocketShowsAndKeeps() throws Exception {
        // The peer connects before the screen opens, so it is online when the message is sent.
        connectPeer();
        ChatActivity chat = open();
        EditText input = chat.findViewById(R.id.chat_input);
        // A whitespace-only message: the line at the end of this test checks that it sent no
        // frame.
        input.setText("   ");
        chat.findViewById(R.id.chat_send).performClick();
        input.setText("你好");
        chat.findViewById(R.id.chat_send).performClick();
        // Runs the UI work the send posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("你好"), shown(chat));
        assertEquals("", input.getText().toString());

        JSONObject got = new JSONObject(peerInbox.poll(5, TimeUnit.SECONDS));
        assertEquals("xiaoming", got.getString("sender"));
        assertEquals("你好", got.getString("body"));
        // The sent message is kept both as a record under its sender and as the last body of
        // xiaohong's address-book row.
        TestBackend.await(() -> "你好".equals(query("SELECT body FROM chat_records WHERE sender = ?", "xiaoming")));
        TestBackend.await(() -> "你好".equals(query("SELECT body FROM chat_users WHERE account = ?", "xiaohong")));
        // No address-book row is made for the signed-in account itself.
        assertNull(query("SELECT body FROM chat_users WHERE account = ?", "xiaoming"));
        // Only the "你好" frame was sent; the blank one produced nothing.
        assertNull(peerInbox.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void receivesShowsKeepsAndClearsUnread() throws Exception {
        IMMessageBean old = new IMMessageBean();
        // Two unread messages exist before the chat is opened.
        old.unreadMsgs = 2;
        ChatAddressBook book = new ChatAddressBook();
        book.account = "xiaohong";
        book.imChatRecord = old;
        MyDatabase.get().getChatAddressBookBao().save(book);
        ChatActivity chat = open();
        // Opening the conversation resets xiaohong's unread count to zero.
        assertEquals("0", query("SELECT unread_msgs FROM chat_users WHERE account = ?", "xiaohong"));

        connectPeer();
        // A chat frame in the server's opCode format, addressed to xiaoming.
        peer.send("{\"opCode\":\"0\",\"target\":\"xiaoming\",\"msg\":\"在吗\"}");
        TestBackend.await(() -> shown(chat).contains("在吗"));
        TestBackend.await(() -> "在吗".equals(query("SELECT body FROM chat_users WHERE account = ?", "xiaohong")));
        // A message that arrives while the conversation is open is not counted as unread.
        assertEquals("0", query("SELECT unread_msgs FROM chat_users WHERE account = ?", "xiaohong"));
        // The received record carries the nickname passed in the intent, not one sent over the
        // socket.
        assertEquals("小红", query("SELECT senderNick FROM chat_records WHERE sender = ?", "xiaohong"));
    }

    @Test
    public void droppedConnectionComesBackClosedOneStaysClosed() throws Exception {
        open();
        // Drops the underlying socket without the app asking to close it.
        NvWebSocketClient.getInstance().getWebSocket().disconnect();
        TestBackend.await(() -> !NvWebSocketClient.getInstance().isConnect());
        TestBackend.await(() -> {
            // Each poll advances the main looper clock by 500 ms, so a delayed reconnect attempt
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return NvWebSocketClient.getInstance().isConnect();
        });

        // Once the screen is gone, even a connectivity broadcast and 10 seconds of looper time,
        // plus 500 ms of real time for any socket thread, must not bring the connection back.
        controller.destroy();
        controller = null;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(500);
        assertFalse(NvWebSocketClient.getInstance().isConnect());
    }
}
