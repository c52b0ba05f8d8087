package com.app.greendaoadapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.List;

/**
 * Read and write side of a table, reached through a model class (e.g. ChatMsgDM.dbOperator()).
 */
public interface DbOperator<T> extends QueryApi<T> {

    /**
     * Null while no user database is open.
     */
    AbstractDao dao();

    Database dataBase();

    boolean create(List<T> models);

    boolean update(List<T> models);

    void deleteBy(QueryCallback<T> callback);

    void deleteAll();
}
