/*
 * Exposes the address book as the LiveData the DAO returns, loaded once in the constructor, and
 * stores incoming messages on another thread. insertCAB treats the message as received: it saves
 * an address-book entry keyed to the sender with the sender's head URL and nickname, then saves
 * the chat record through the IM DAO. Both saves run in one task that ThreadPoolUtil delays by 10.
 */
package com.norrolix.suishi.Repositorys;

import androidx.lifecycle.LiveData;

import com.norrolix.suishi.entitys.ChatAddressBook;
import com.norrolix.suishi.entitys.ImChatRecord;
import com.norrolix.suishi.model.IMMessageBean;
import com.norrolix.suishi.room.ChatAddressBookDao;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.util.ThreadPoolUtil;

import java.util.List;

public class ImAddressBookRepository {

    private ChatAddressBookDao chatAddressBookDao;
    private LiveData<List<ChatAddressBook>> addressBook;

    public ImAddressBookRepository() {
        chatAddressBookDao = MyDatabase.get().getChatAddressBookBao();
        addressBook = chatAddressBookDao.load();
    }

    public LiveData<List<ChatAddressBook>> getAddressBook() {
        return addressBook;
    }

    /**
     * Unlike ChatRecordRepository.insertMsgRecord, it saves the address-book entry before the chat
     * record and always keys it to the sender, even for a message the local user sent.
     */
    public void insertCAB(final IMMessageBean imMessageBean) {
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                ChatAddressBook chatAddressBook = new ChatAddressBook();
                chatAddressBook.imChatRecord = imMessageBean;
                chatAddressBook.account = imMessageBean.sender;
                chatAddressBook.url = imMessageBean.headUrl;
                chatAddressBook.nickName = imMessageBean.senderNick;
                chatAddressBookDao.save(chatAddressBook);
                ImChatRecord imChatRecord = new ImChatRecord();
                imChatRecord.imChatRecord = imMessageBean;
                MyDatabase.get().getIMDao().save(imChatRecord);
            }
        }, 10);
    }

}
