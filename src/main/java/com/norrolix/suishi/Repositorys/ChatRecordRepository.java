package com.norrolix.suishi.Repositorys;

import androidx.lifecycle.LiveData;

import com.norrolix.suishi.entitys.ChatAddressBook;
import com.norrolix.suishi.entitys.ImChatRecord;
import com.norrolix.suishi.model.IMMessageBean;
import com.norrolix.suishi.room.IMMsgDao;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.util.List;

public class ChatRecordRepository {

    private IMMsgDao imMsgDao;

    private LiveData<List<ImChatRecord>> chatRecords;

    /**
     * MyDatabase.get() must be ready before this repository is built.
     */
    public ChatRecordRepository() {
        imMsgDao = MyDatabase.get().getIMDao();
    }

    /**
     * Replaces the LiveData reference. Observers of an earlier getChatRecords value keep watching
     * the old query, and the getter returns null until this runs.
     */
    public void loadChatRecords(String account, String friend) {
        chatRecords = imMsgDao.loadChatRecordBySenderAndRecipient(account, friend);
    }

    public void insertMsgRecord(final IMMessageBean imMessageBean) {
        // Runs off the caller's thread after a 10 delay, so the rows are not written when this
        // method returns.
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                ImChatRecord imChatRecord = new ImChatRecord();
                imChatRecord.imChatRecord = imMessageBean;
                // The chat record is saved before the address-book entry, which is keyed to the
                // chat partner: the sender of a received message, the recipient of a sent one. A
                // sent message carries the local user's own head and nickname, not the partner's.
                imMsgDao.save(imChatRecord);
                ChatAddressBook chatAddressBook = new ChatAddressBook();
                chatAddressBook.imChatRecord = imMessageBean;
                boolean sent = imMessageBean.sender.equals(ToolUtil.GetLocalAccount());
                chatAddressBook.account = sent ? imMessageBean.recipient : imMessageBean.sender;
                if (!sent) {
                    chatAddressBook.url = imMessageBean.headUrl;
                    chatAddressBook.nickName = imMessageBean.senderNick;
                }
                MyDatabase.get().getChatAddressBookBao().save(chatAddressBook);
            }
        }, 10);
    }

    public void clearUnreadMsg(String account) {
        // Zeroes the unread count for that account.
        MyDatabase.get().getChatAddressBookBao().updateUnreadMsg(account, 0);
    }

    public LiveData<List<ImChatRecord>> getChatRecords() {
        return chatRecords;
    }
}
