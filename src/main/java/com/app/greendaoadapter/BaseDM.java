package com.app.greendaoadapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the database models. A model writes itself (create, update, delete) through the dao of
 * the open user database, and an instance kept as operator runs the table-wide queries. Every call
 * does nothing while no database is open (dao() is null).
 */
@SuppressWarnings("unchecked")
public abstract class BaseDM<T> implements DbOperator<T> {

    @Override
    public abstract AbstractDao dao();

    @Override
    public Database dataBase() {
        AbstractDao dao = dao();
        return dao == null ? null : dao.getDatabase();
    }

    private QueryBuilder<T> query(QueryCallback<T> callback) {
        AbstractDao dao = dao();
        if (dao == null) {
            return null;
        }
        QueryBuilder<T> builder = dao.queryBuilder();
        if (callback != null) {
            callback.setWhereOrOrder(builder);
        }
        return builder;
    }

    @Override
    public T findFirstBy(QueryCallback<T> callback) {
        QueryBuilder<T> builder = query(callback);
        if (builder == null) {
            return null;
        }
        // Callers may pass limit(0); the first row needs limit 1.
        List<T> list = builder.limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<T> findBy(QueryCallback<T> callback) {
        QueryBuilder<T> builder = query(callback);
        if (builder == null) {
            return new ArrayList<>();
        }
        return builder.list();
    }

    @Override
    public List<T> findAll(QueryCallback<T> callback) {
        return findBy(callback);
    }

    public boolean create() {
        AbstractDao dao = dao();
        if (dao == null || !beforeCreate()) {
            return false;
        }
        dao.insert(this);
        return afterCreate();
    }

    /**
     * Inserts the list in one transaction, then runs afterCreate(models) on this operator.
     */
    @Override
    public boolean create(List<T> models) {
        AbstractDao dao = dao();
        if (dao == null || models == null) {
            return false;
        }
        dao.insertInTx(models);
        return afterCreate(models);
    }

    public boolean update() {
        return update(true);
    }

    /**
     * With notify false the row is written but afterUpdate does not run.
     */
    public boolean update(boolean notify) {
        AbstractDao dao = dao();
        if (dao == null || !beforeUpdate()) {
            return false;
        }
        dao.update(this);
        return !notify || afterUpdate();
    }

    /**
     * Writes the rows in one transaction, without the update hooks.
     */
    @Override
    public boolean update(List<T> models) {
        AbstractDao dao = dao();
        if (dao == null || models == null) {
            return false;
        }
        dao.updateInTx(models);
        return true;
    }

    public boolean delete() {
        AbstractDao dao = dao();
        if (dao == null) {
            return false;
        }
        dao.delete(this);
        return true;
    }

    @Override
    public void deleteBy(QueryCallback<T> callback) {
        QueryBuilder<T> builder = query(callback);
        if (builder != null) {
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    @Override
    public void deleteAll() {
        AbstractDao dao = dao();
        if (dao != null) {
            dao.deleteAll();
        }
    }

    public boolean beforeCreate() {
        return true;
    }

    public boolean afterCreate() {
        return true;
    }

    public boolean afterCreate(List<T> models) {
        boolean ok = true;
        for (T model : models) {
            ok &= ((BaseDM<T>) model).afterCreate();
        }
        return ok;
    }

    public boolean beforeUpdate() {
        return true;
    }

    public boolean afterUpdate() {
        return true;
    }
}
