package com.app.model.dao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.greendaoadapter.BaseDM;
import com.app.greendaoadapter.DbOperator;
import com.app.greendaoadapter.QueryCallback;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * One row of the chat list: a conversation keyed by groupId (the negated peer or family id, as in
 * ChatMsgDM), with its peer, the summary of its newest message and its unread count. The chat list
 * screens page the rows through a static window (cache) that starts at DB offset preOffset.
 */
public class ChatListDM extends BaseDM<ChatListDM> {

    private static final int PAGE_SIZE = 20;
    private static final int MAX_CACHE = 100;

    /**
     * Rows shown by the chat list, in list order (pinned first, then newest first).
     */
    public static final List<ChatListDM> cache = new ArrayList<>();
    /**
     * DB offset of cache.get(0).
     */
    public static int preOffset = 0;
    /**
     * Peer of the open chat screen; its incoming messages do not count as unread.
     */
    private static int currentChatUserId = 0;

    private Long id;
    private int groupId;
    private int userId;
    private String name;
    private String avatar_url;
    private int sex;
    private String remark;
    private String content;
    private int type;
    private int msgStatus;
    private int unReadCount;
    /**
     * 1 pinned, 0 normal.
     */
    private int status;
    private long updatedAt;
    private boolean family;
    private String extInfo;

    private ExtInfo ext;

    public ChatListDM() {
    }

    public ChatListDM(Long id, int groupId, int userId, String name, String avatar_url, int sex,
                      String remark, String content, int type, int msgStatus, int unReadCount,
                      int status, long updatedAt, boolean family, String extInfo) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
        this.name = name;
        this.avatar_url = avatar_url;
        this.sex = sex;
        this.remark = remark;
        this.content = content;
        this.type = type;
        this.msgStatus = msgStatus;
        this.unReadCount = unReadCount;
        this.status = status;
        this.updatedAt = updatedAt;
        this.family = family;
        this.extInfo = extInfo;
    }

    public static DbOperator<ChatListDM> dbOperator() {
        return DBInstanceHolder.dbOperator;
    }

    private static class DBInstanceHolder {
        private static DbOperator<ChatListDM> dbOperator = new ChatListDM();
    }

    @Override
    public AbstractDao dao() {
        DaoSession daoSession = DaoManager.instance().getDaoSession();
        return daoSession == null ? null : daoSession.getChatListDMDao();
    }

    /**
     * 在聊天列表中更新该消息所属会话（不存在则新建）。skipRefresh 为 true 时不重载内存列表。
     */
    public static synchronized boolean updateByMsg(ChatMsgDM msg, boolean skipRefresh) {
        if (msg == null || dbOperator().dao() == null) {
            return false;
        }
        int groupId = msg.getGroupId();
        ChatListDM dm = findByGroupId(groupId);
        boolean isNew = dm == null;
        if (isNew) {
            dm = new ChatListDM();
            dm.groupId = groupId;
            dm.userId = Math.abs(groupId);
            dm.family = msg.isFamily();
        }
        User user = msg.chatListUser();
        if (user != null) {
            dm.name = user.getNickname();
            dm.avatar_url = user.getAvatar_url();
            dm.sex = user.getSex();
        }
        // Only the newest message gives the summary; a strictly newer one that someone else sent
        // outside the open chat counts as unread.
        if (isNew || msg.getCreated_at() >= dm.updatedAt) {
            boolean newer = isNew || msg.getCreated_at() > dm.updatedAt;
            dm.content = msg.chatListContent();
            dm.type = msg.getType();
            dm.msgStatus = msg.getStatus();
            dm.updatedAt = msg.getCreated_at();
            if (newer && !msg.isSelfSend() && msg.getRead_status() == 0 && dm.userId != currentChatUserId) {
                dm.unReadCount++;
            }
            if (dm.family) {
                ExtInfo info = dm.getExtInfo();
                User sender = msg.getSender();
                info.setSendNickname(sender == null ? "" : sender.getNickname());
                User self = BaseRuntimeData.getInstance().getUser();
                if (newer && self != null && msg.isAtOwn(self.getId())) {
                    info.setAtCount(info.getAtCount() + 1);
                }
                dm.extInfoToJsonString();
            }
        }
        if (isNew) {
            dm.create();
        } else {
            dm.update();
        }
        if (!skipRefresh) {
            refresh();
        }
        return true;
    }

    public static synchronized boolean updateByMsgs(List<ChatMsgDM> msgs) {
        if (msgs == null) {
            return false;
        }
        boolean ok = true;
        for (ChatMsgDM msg : msgs) {
            ok &= updateByMsg(msg, true);
        }
        refresh();
        return ok;
    }

    /**
     * 资料更新后同步会话中的昵称、头像
     */
    public static void updateUserInfo(User user) {
        if (user == null) {
            return;
        }
        ChatListDM dm = findByUserId(user.getId());
        if (dm == null) {
            return;
        }
        dm.name = user.getNickname();
        dm.avatar_url = user.getAvatar_url();
        dm.sex = user.getSex();
        if (!TextUtils.isEmpty(user.getRemark())) {
            dm.remark = user.getRemark();
        }
        dm.update();
    }

    /**
     * The peer of a conversation as a User, for the id or the negated id. The signed-in user is
     * answered from the runtime data; an id without a row gives null.
     */
    public static User getChatUser(int id) {
        int uid = Math.abs(id);
        User self = BaseRuntimeData.getInstance().getUser();
        if (self != null && self.getId() == uid) {
            return self;
        }
        ChatListDM dm = findByUserId(uid);
        if (dm == null) {
            return null;
        }
        User user = new User();
        user.setId(dm.userId);
        user.setNickname(dm.name);
        user.setAvatar_url(dm.avatar_url);
        user.setSex(dm.sex);
        user.setRemark(dm.remark);
        return user;
    }

    public static ChatListDM findByUserId(int userId) {
        return findByGroupId(-userId);
    }

    /**
     * The cached row when the list holds it (so edits show at once), else the stored row.
     */
    private static ChatListDM findByGroupId(final int groupId) {
        synchronized (ChatListDM.class) {
            for (ChatListDM dm : cache) {
                if (dm.groupId == groupId) {
                    return dm;
                }
            }
        }
        return dbOperator().findFirstBy(new QueryCallback<ChatListDM>() {
            @Override
            public void setWhereOrOrder(QueryBuilder<ChatListDM> builder) {
                builder.where(ChatListDMDao.Properties.GroupId.eq(groupId));
            }
        });
    }

    public static synchronized void deleteByUserId(final int userId) {
        dbOperator().deleteBy(new QueryCallback<ChatListDM>() {
            @Override
            public void setWhereOrOrder(QueryBuilder<ChatListDM> builder) {
                builder.where(ChatListDMDao.Properties.GroupId.eq(-userId));
            }
        });
        for (int i = cache.size() - 1; i >= 0; i--) {
            if (cache.get(i).groupId == -userId) {
                cache.remove(i);
            }
        }
    }

    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
    }

    private static List<ChatListDM> queryPage(final int offset, final int limit) {
        return dbOperator().findBy(new QueryCallback<ChatListDM>() {
            @Override
            public void setWhereOrOrder(QueryBuilder<ChatListDM> builder) {
                builder.where(ChatListDMDao.Properties.Status.gt(-1));
                builder.orderDesc(ChatListDMDao.Properties.Status, ChatListDMDao.Properties.UpdatedAt);
                builder.limit(limit).offset(offset);
            }
        });
    }

    public static synchronized boolean firstPage() {
        List<ChatListDM> rows = queryPage(0, PAGE_SIZE);
        cache.clear();
        cache.addAll(rows);
        preOffset = 0;
        return !rows.isEmpty();
    }

    /**
     * Appends the page after the window; past MAX_CACHE rows the oldest at the front are dropped.
     */
    public static synchronized boolean nextPage() {
        List<ChatListDM> rows = queryPage(preOffset + cache.size(), PAGE_SIZE);
        if (rows.isEmpty()) {
            return false;
        }
        cache.addAll(rows);
        while (cache.size() > MAX_CACHE) {
            cache.remove(0);
            preOffset++;
        }
        return true;
    }

    /**
     * Puts the page before the window back in front; past MAX_CACHE rows the tail is dropped.
     */
    public static synchronized boolean previousPage() {
        if (preOffset <= 0) {
            return false;
        }
        int start = Math.max(0, preOffset - PAGE_SIZE);
        List<ChatListDM> rows = queryPage(start, preOffset - start);
        if (rows.isEmpty()) {
            return false;
        }
        cache.addAll(0, rows);
        preOffset = start;
        while (cache.size() > MAX_CACHE) {
            cache.remove(cache.size() - 1);
        }
        return true;
    }

    /**
     * Rows of the window after (next) or before the position.
     */
    public static synchronized int pageRemainingCount(boolean next, int position) {
        if (next) {
            return Math.max(0, cache.size() - 1 - position);
        }
        return Math.max(0, position);
    }

    /**
     * Reloads the rows of the current window, e.g. after a new message moved a chat up.
     */
    public static synchronized void refresh() {
        List<ChatListDM> rows = queryPage(preOffset, Math.max(cache.size(), PAGE_SIZE));
        cache.clear();
        cache.addAll(rows);
    }

    public static synchronized int size() {
        return cache.size();
    }

    public static synchronized ChatListDM get(int position) {
        if (position < 0 || position >= cache.size()) {
            return null;
        }
        return cache.get(position);
    }

    public static synchronized void clear() {
        cache.clear();
        preOffset = 0;
    }

    @Override
    public boolean delete() {
        boolean ok = super.delete();
        synchronized (ChatListDM.class) {
            cache.remove(this);
        }
        return ok;
    }

    /**
     * A row loaded apart from the list replaces its cached copy, so the list shows the change.
     */
    @Override
    public boolean afterUpdate() {
        synchronized (ChatListDM.class) {
            for (int i = 0; i < cache.size(); i++) {
                if (cache.get(i).groupId == groupId) {
                    cache.set(i, this);
                    break;
                }
            }
        }
        return true;
    }

    public void setTopChatListDM() {
        status = 1;
        update();
        refresh();
    }

    public void cancelTopChatListDM() {
        status = 0;
        update();
        refresh();
    }

    public void resetUnReadCount() {
        unReadCount = 0;
        update();
    }

    public void resetAtCount(int atCount) {
        getExtInfo().setAtCount(atCount);
    }

    public ExtInfo getExtInfo() {
        if (ext == null) {
            ext = TextUtils.isEmpty(extInfo) ? null : JSON.parseObject(extInfo, ExtInfo.class);
            if (ext == null) {
                ext = new ExtInfo();
            }
        }
        return ext;
    }

    /**
     * Writes the parsed ext info back to the stored extInfo column value.
     */
    public String extInfoToJsonString() {
        extInfo = JSON.toJSONString(getExtInfo());
        return extInfo;
    }

    public int getAtCount() {
        return getExtInfo().getAtCount();
    }

    public boolean canAddNickName() {
        return family && !TextUtils.isEmpty(getExtInfo().getSendNickname());
    }

    public boolean isMissCall() {
        return (type == ChatMsgDM.ChatType.TYPE_DIALOG_AUDIO || type == ChatMsgDM.ChatType.TYPE_DIALOG_VIDEO)
                && msgStatus == ChatMsgDM.ChatStatus.CALL;
    }

    public boolean isTextGift() {
        return type == ChatMsgDM.ChatType.TYPE_TEXT_GIFT;
    }

    public boolean isGift() {
        return type == ChatMsgDM.ChatType.TYPE_GIFT_NORMAL || type == ChatMsgDM.ChatType.TYPE_GIFT_FULL;
    }

    public String getShowName() {
        return TextUtils.isEmpty(remark) ? name : remark;
    }

    public String getShowCount() {
        return unReadCount > 99 ? "99+" : String.valueOf(unReadCount);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isFamily() {
        return family;
    }

    public void setFamily(boolean family) {
        this.family = family;
    }

    public String getExtInfoJson() {
        return extInfo;
    }

    public void setExtInfoJson(String extInfo) {
        this.extInfo = extInfo;
        this.ext = null;
    }

    @Override
    public String toString() {
        return "ChatListDM{groupId=" + groupId + ", name=" + name + ", unReadCount=" + unReadCount
                + ", status=" + status + ", updatedAt=" + updatedAt + "}";
    }

    /**
     * Family chat extras kept as JSON in the extInfo column: last sender's nickname and the
     * count of unread mentions of the signed-in user.
     */
    public static class ExtInfo {
        private String sendNickname;
        private int atCount;

        public String getSendNickname() {
            return sendNickname;
        }

        public void setSendNickname(String sendNickname) {
            this.sendNickname = sendNickname;
        }

        public int getAtCount() {
            return atCount;
        }

        public void setAtCount(int atCount) {
            this.atCount = atCount;
        }
    }
}
