package com.app.greendaoadapter;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Lets a caller put its where/order/limit/offset on the query builder before the query runs.
 */
public interface QueryCallback<T> {
    void setWhereOrOrder(QueryBuilder<T> builder);
}
