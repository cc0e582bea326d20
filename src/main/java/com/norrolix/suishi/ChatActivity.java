/*
 * Shows a one-to-one chat with the account in extra "sender". Messages stored locally in both
 * directions are merged by timestamp into the list, and new ones arrive through a websocket
 * service bound through ChatServiceOperate, which calls content() back. A sent message goes out
 * through that service, is shown at once and is stored in the record repository. Incoming messages
 * from the open peer are shown and stored as read; those from other accounts only raise their
 * unread count in the address book. onDestroy closes the connection, unregisters the receiver and
 * unbinds.
 */
package com.norrolix.suishi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrolix.suishi.Repositorys.ChatRecordRepository;
import com.norrolix.suishi.Repositorys.ImAddressBookRepository;
import com.norrolix.suishi.entitys.ChatAddressBook;
import com.norrolix.suishi.entitys.ImChatRecord;
import com.norrolix.suishi.model.IMMessageBean;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.websocket.ChatServiceOperate;
import com.norrolix.suishi.websocket.JWebSocketClientService;
import com.norrolix.suishi.websocket.NvWebSocketClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 私信聊天界面：extras "sender"(对方账号)、"headUrl"、"nickName"
 * */
public class ChatActivity extends BaseActivity implements ChatServiceOperate.ChatMsgContentInterface {
    private String account;//自己的账号
    private String sender;//对方的账号
    private String headUrl;
    private String nickName;

    private ChatServiceOperate chatServiceOperate;
    private ChatRecordRepository chatRecordRepository;
    private ImAddressBookRepository imAddressBookRepository;
    /**
     * Unread count per other account, filled by the address-book observer and raised in content();
     * an account missing here counts as 0.
     */
    private Map<String, Integer> unreadMsgs = new HashMap<>();//其他联系人的未读数
    /**
     * Filled by loadChatRecords; both it and receivedRecords must hold a value before the merged
     * list is built.
     */
    private LiveData<List<ImChatRecord>> sentRecords;
    private LiveData<List<ImChatRecord>> receivedRecords;

    private RecyclerView msgListView;
    private EditText inputView;
    private ChatMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        account = ToolUtil.GetLocalAccount();
        sender = getIntent().getStringExtra("sender");
        headUrl = getIntent().getStringExtra("headUrl");
        nickName = getIntent().getStringExtra("nickName");
        setTitle(nickName);

        msgListView = findViewById(R.id.chat_msg_list);
        inputView = findViewById(R.id.chat_input);
        Button sendView = findViewById(R.id.chat_send);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Anchors the list to the bottom, so a short conversation sits next to the input with the
        // newest message last.
        layoutManager.setStackFromEnd(true);
        msgListView.setLayoutManager(layoutManager);
        adapter = new ChatMsgAdapter();
        msgListView.setAdapter(adapter);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        // loadChatRecords creates chatRecordRepository, so it has to run before clearUnreadMsg
        // below uses it.
        loadChatRecords();

        // 打开会话即清空对方的未读数
        chatRecordRepository.clearUnreadMsg(sender);
        imAddressBookRepository = new ImAddressBookRepository();
        imAddressBookRepository.getAddressBook().observe(this, new Observer<List<ChatAddressBook>>() {
            @Override
            public void onChanged(List<ChatAddressBook> chatAddressBooks) {
                // Each update overwrites the counts of the listed accounts; a contact without a
                // record is counted as 0.
                for (ChatAddressBook book : chatAddressBooks) {
                    unreadMsgs.put(book.account, book.imChatRecord == null ? 0 : book.imChatRecord.unreadMsgs);
                }
            }
        });

        chatServiceOperate = new ChatServiceOperate();
        chatServiceOperate.setChatMsgContentInterface(this);
        chatServiceOperate.doRegisterReceiver(this);
        // The client is connected only after the service reports ready, because
        // getjWebSClientService is read inside this callback.
        chatServiceOperate.getServiceIsReadly().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                if (ready) {
                    chatServiceOperate.getjWebSClientService().connectChatServer();
                }
            }
        });
        // Binding starts last, after the content callback, the receiver and the ready observer are
        // in place.
        chatServiceOperate.bindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service can still be null if binding never completed, so it is checked before
        // closing.
        JWebSocketClientService service = chatServiceOperate.getjWebSClientService();
        if (service != null) {
            service.closeConnect();
        }
        chatServiceOperate.doUnregisterReceiver(this);
        chatServiceOperate.unbindService(this);
    }

    /*
     * 读取本地的聊天记录：自己发给对方的和对方发来的，按时间先后
     * */
    private void loadChatRecords() {
        // One repository serves both queries: getChatRecords is read right after each load call,
        // pairing the first LiveData with account→sender and the second with sender→account.
        chatRecordRepository = new ChatRecordRepository();
        chatRecordRepository.loadChatRecords(account, sender);
        sentRecords = chatRecordRepository.getChatRecords();
        chatRecordRepository.loadChatRecords(sender, account);
        receivedRecords = chatRecordRepository.getChatRecords();
        // Shared by both LiveData; it returns until both have a value, then rebuilds the whole
        // list, e.g. sent at "100" and "300" plus received at "200" give 100, 200, 300.
        Observer<List<ImChatRecord>> observer = new Observer<List<ImChatRecord>>() {
            @Override
            public void onChanged(List<ImChatRecord> imChatRecords) {
                if (sentRecords.getValue() == null || receivedRecords.getValue() == null) {
                    return;
                }
                List<ImChatRecord> records = new ArrayList<>(sentRecords.getValue());
                records.addAll(receivedRecords.getValue());
                // Timestamps are Strings compared as text, which matches time order only while all
                // of them have the same number of digits.
                Collections.sort(records, (a, b) -> a.imChatRecord.timestamp.compareTo(b.imChatRecord.timestamp));
                List<IMMessageBean> msgs = new ArrayList<>();
                for (ImChatRecord record : records) {
                    msgs.add(record.imChatRecord);
                }
                // Replaces the adapter's list, so messages added through showMsg since the last
                // load are replaced by the stored ones.
                adapter.setMsgs(msgs);
            }
        };
        sentRecords.observe(this, observer);
        receivedRecords.observe(this, observer);
    }

    /**
     * Blank text is ignored; without a bound service and a connected client only a toast appears
     * and the text stays in the input.
     */
    private void sendMsg() {
        String text = inputView.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        JWebSocketClientService service = chatServiceOperate.getjWebSClientService();
        if (service == null || !NvWebSocketClient.getInstance().isConnect()) {
            Toast.makeText(this, "连接中，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        service.sendMsg(sender, text);

        // The local copy uses the own account as sender, so the adapter draws it on the right;
        // avatar and nickname are added only once user info has loaded.
        IMMessageBean msg = new IMMessageBean();
        msg.sender = account;
        msg.recipient = sender;
        msg.timestamp = String.valueOf(System.currentTimeMillis());
        msg.body = text;
        UserInfoBean self = MyApplication.getUserInfoBean();
        if (self != null) {
            msg.headUrl = self.getAvatar();
            msg.senderNick = self.getNickname();
        }
        // Shown first, then stored; the input is cleared only on this path.
        showMsg(msg);
        chatRecordRepository.insertMsgRecord(msg);
        inputView.setText("");
    }

    /*
     * 收到websocket消息
     * */
    @Override
    public void content(String message) {
        // JSON that parses to null or has no sender is dropped.
        IMMessageBean msg = new Gson().fromJson(message, IMMessageBean.class);
        if (msg == null || msg.sender == null) {
            return;
        }
        // From the open peer: shown and stored with 0 unread.
        if (msg.sender.equals(sender)) {
            // 正在与对方聊天，消息即为已读
            msg.unreadMsgs = 0;
            showMsg(msg);
            chatRecordRepository.insertMsgRecord(msg);
        } else {
            // From anyone else: a cached count of 2 makes this message carry 3, and the cache is
            // updated so the next one gives 4 even before the address book reports back.
            Integer unread = unreadMsgs.get(msg.sender);
            msg.unreadMsgs = (unread == null ? 0 : unread) + 1;
            unreadMsgs.put(msg.sender, msg.unreadMsgs);
            imAddressBookRepository.insertCAB(msg);
        }
    }

    /**
     * Appends and scrolls to the last row.
     */
    private void showMsg(IMMessageBean msg) {
        adapter.addMsg(msg);
        msgListView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Two row types: rows whose sender is the own account use the right-hand layout, all others
     * the left-hand one.
     */
    private class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.ViewHolder> {
        private static final int TYPE_OTHER = 0;
        private static final int TYPE_SELF = 1;
        private List<IMMessageBean> msgs = new ArrayList<>();

        /**
         * Takes the given list as the adapter's own and scrolls to its end.
         */
        void setMsgs(List<IMMessageBean> msgs) {
            this.msgs = msgs;
            notifyDataSetChanged();
            msgListView.scrollToPosition(msgs.size() - 1);
        }

        void addMsg(IMMessageBean msg) {
            msgs.add(msg);
            notifyItemInserted(msgs.size() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            return account.equals(msgs.get(position).sender) ? TYPE_SELF : TYPE_OTHER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_SELF ? R.layout.item_chat_msg_right : R.layout.item_chat_msg_left;
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            IMMessageBean msg = msgs.get(position);
            holder.body.setText(msg.body);
            // Own messages use the avatar stored on the message, the peer's use headUrl from the
            // extras; for a null or empty URL no image load is started.
            String url = account.equals(msg.sender) ? msg.headUrl : headUrl;
            if (url != null && !url.isEmpty()) {
                GlideApp.with(ChatActivity.this).load(url).into(holder.head);
            }
        }

        @Override
        public int getItemCount() {
            return msgs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView head;
            TextView body;

            ViewHolder(View itemView) {
                super(itemView);
                head = itemView.findViewById(R.id.chat_head);
                body = itemView.findViewById(R.id.chat_body);
            }
        }
    }
}
