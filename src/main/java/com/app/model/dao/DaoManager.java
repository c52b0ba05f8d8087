package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.DaoMaster;
import com.app.model.dao.bean.DaoSession;
import com.app.util.MLog;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 本地数据库管理：每个登录用户一个数据库文件，open 切换到该用户的库。
 */
public class DaoManager {

    private DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;
    private String userId;

    private DaoManager() {
    }

    public static DaoManager instance() {
        return DaoManagerHolder.INSTANCE;
    }

    private static class DaoManagerHolder {
        private static final DaoManager INSTANCE = new DaoManager();
    }

    /**
     * Opens the database of the user ("chat_<userId>.db"), closing another user's first. The
     * in-memory chat list and message caches are reloaded from it.
     */
    public synchronized void open(Context context, String userId, SQLiteDatabase.CursorFactory factory) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (daoSession != null && TextUtils.equals(this.userId, userId)) {
            return;
        }
        close();
        MLog.i("dao", "open db for user " + userId);
        helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "chat_" + userId + ".db", factory);
        // No identity scope: each query hands out fresh objects, the chat list keeps its own cache.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        this.userId = userId;
        ChatListDM.clear();
        ChatMsgDM.maxCreatedAt = 0;
        ChatMsgDM.loadCache();
    }

    private void close() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
        userId = null;
        ChatListDM.clear();
    }

    /**
     * Null while no user database is open.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
