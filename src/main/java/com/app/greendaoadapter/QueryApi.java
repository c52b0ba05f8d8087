package com.app.greendaoadapter;

import java.util.List;

/**
 * Read side of a table. Queries go through greenDAO's QueryBuilder, so values are bound as
 * parameters.
 */
public interface QueryApi<T> {

    /**
     * First row of the query. The limit set by the callback is replaced by 1.
     */
    T findFirstBy(QueryCallback<T> callback);

    /**
     * Rows of the query, as limited and ordered by the callback.
     */
    List<T> findBy(QueryCallback<T> callback);

    /**
     * Like findBy; a null callback gives every row of the table.
     */
    List<T> findAll(QueryCallback<T> callback);
}
