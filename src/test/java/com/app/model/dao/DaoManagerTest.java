/*
 * Checks that chat messages and chat-list rows live in a database chosen per user. DaoManager.open
 * with a user id switches the database that ChatMsgDM and ChatListDM operate on. Creating a
 * message also creates or updates its peer's chat row, and ChatListDM.firstPage loads an ordered
 * list that size and get then read. Opening another user's database shows none of the rows, and
 * reopening the first user's shows them again.
 */
package com.app.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.greendaoadapter.QueryCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatListDMDao;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.protocol.bean.User;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    /**
     * Builds a User with only an id and a nickname, enough for the current user and a message
     * sender.
     */
    private static User user(int id, String nickname) {
        User user = new User();
        user.setId(id);
        user.setNickname(nickname);
        return user;
    }

    /**
     * Returns the first message whose server id matches, or null when the open database has none.
     */
    private static ChatMsgDM findMessage(final String id) {
        return ChatMsgDM.dbOperator().findFirstBy(new QueryCallback<ChatMsgDM>() {
            @Override
            public void setWhereOrOrder(QueryBuilder<ChatMsgDM> builder) {
                builder.where(ChatMsgDMDao.Properties.Id.eq(id));
            }
        });
    }

    @Test
    public void messagesAndChatRowsStayInTheDatabaseOfTheirUser() {
        Context context = RuntimeEnvironment.getApplication();
        RuntimeData.getInstance().init(context);
        RuntimeData.getInstance().setUser(user(1001, "me"));
        // The database is opened under the id of the user just set, so every row below is written
        // into user 1001's store.
        DaoManager.instance().open(context, "1001", null);

        // A text from user 2002: stored, and its chat row made with one unread message.
        ChatMsgDM msg = new ChatMsgDM(null, "m1", "", "{\"content\":\"hi\"}", ChatMsgDM.ChatStatus.UNREAD,
                ChatMsgDM.ChatType.TYPE_TEXT, 5000L, -2002, 2002, 0, null);
        msg.setSender(user(2002, "peer"));
        // create stores the message, assigns its local id and makes the chat row that the
        // following queries read.
        msg.create();
        assertNotNull(msg.getLocalId());

        // A pinned chat row written directly.
        ChatListDM pinned = new ChatListDM(null, -3003, 3003, "pinned", null, 1, null, "old", 0, 0, 0,
                1, 1000L, false, null);
        pinned.create();

        ChatMsgDM stored = findMessage("m1");
        assertEquals("hi", stored.getTextContent());
        // getUserMessages(2002, 0) finds the stored message by its peer id.
        assertEquals(1, ChatMsgDM.getUserMessages(2002, 0).size());

        ChatListDM row = ChatListDM.dbOperator().findFirstBy(new QueryCallback<ChatListDM>() {
            @Override
            public void setWhereOrOrder(QueryBuilder<ChatListDM> builder) {
                builder.where(ChatListDMDao.Properties.GroupId.eq(-2002)).orderDesc(ChatListDMDao.Properties.UpdatedAt).limit(0);
            }
        });
        // The row takes its name from the sender's nickname, its content from the message text and
        // its update time from the message time.
        assertEquals("peer", row.getName());
        assertEquals("hi", row.getContent());
        assertEquals(1, row.getUnReadCount());
        assertEquals(5000L, row.getUpdatedAt());

        List<ChatListDM> unread = ChatListDM.dbOperator().findBy(new QueryCallback<ChatListDM>() {
            @Override
            public void setWhereOrOrder(QueryBuilder<ChatListDM> builder) {
                // Rows with status above -1 and unread messages; only the peer's new row is
                // expected to match.
                builder.where(ChatListDMDao.Properties.Status.gt(-1), ChatListDMDao.Properties.UnReadCount.gt(0));
            }
        });
        assertEquals(1, unread.size());

        // The list pages pinned chats first, then the newest.
        ChatListDM.firstPage();
        assertEquals(2, ChatListDM.size());
        // The pinned row comes first even though its update time of 1000 is older than the peer's
        // 5000.
        assertEquals(3003, ChatListDM.get(0).getUserId());
        assertEquals(2002, ChatListDM.get(1).getUserId());

        // Another user's database holds none of it.
        DaoManager.instance().open(context, "1002", null);
        assertNull(findMessage("m1"));
        assertNull(ChatListDM.findByUserId(2002));
        assertTrue(ChatListDM.dbOperator().findAll(null).isEmpty());

        // Back to the first user: the rows are still there.
        DaoManager.instance().open(context, "1001", null);
        assertNotNull(findMessage("m1"));
        // The unread count of 1 survived the switch away and back.
        assertEquals(1, ChatListDM.findByUserId(2002).getUnReadCount());
    }
}
