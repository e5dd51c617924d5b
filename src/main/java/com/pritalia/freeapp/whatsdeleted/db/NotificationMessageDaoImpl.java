/*
 * Stores and reads notification messages in an SQLite table through Room. Writes go through
 * reusable statement objects built once in the constructor: insert and update bind every column of
 * a NotificationMsg, while deleteByTitle and markReadByTitle bind only a title, and each write
 * runs inside its own transaction. Reads come in two forms: blocking methods that query, map rows
 * and release their RoomSQLiteQuery before returning, and methods returning an RxJava Single whose
 * query runs each time the Single is subscribed. All reads turn a row into a NotificationMsg the
 * same way, so a column change has to be made in every mapping block.
 */
package com.pritalia.freeapp.whatsdeleted.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;

/**
 * Room DAO over the notification_message table. Every read maps the same eight columns into
 * NotificationMsg through its eight-argument constructor. The column lists in the INSERT and
 * UPDATE strings must stay in step with the bind indices in the bind() methods.
 */
public final class NotificationMessageDaoImpl implements NotificationDao {
    /**
     * Database that every adapter, shared statement and query runs against; the transaction calls
     * in the write methods also go through it.
     */
    private final RoomDatabase __db;

    /**
     * Reused by every insert() call; the adapter keeps one INSERT and binds a fresh entity's
     * values into it on each call.
     */
    private final androidx.room.EntityInsertionAdapter<NotificationMsg> __insertAdapterOfNotificationMsg;
    /**
     * Used only by update(); the SQL it carries is an UPDATE keyed by id, not a delete.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<NotificationMsg> __updateAdapterOfNotificationMsg;
    /**
     * Shared UPDATE that sets unread_status to 1 for all rows with one title; markReadByTitle
     * acquires it and releases it on every call.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkReadByTitle;
    /**
     * Shared DELETE by title; deleteByTitle acquires it and releases it on every call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTitle;

    /**
     * No statement is executed here. Each one runs only when a DAO method acquires it, so
     * constructing the DAO reads and writes no rows.
     */
    public NotificationMessageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous subclass: createQuery() supplies the SQL text and bind() fills its eight
        // placeholders from a single entity.
        this.__insertAdapterOfNotificationMsg = new androidx.room.EntityInsertionAdapter<NotificationMsg>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationMsg value) {
                // Bind indices are 1-based and follow the column list returned by createQuery(). Reordering
                // one side without the other writes values into the wrong columns.
                statement.bindLong(1, value.getId());
                // Each nullable reference field is tested before binding, because the framework's
                // bindString rejects null; a null value goes through bindNull instead.
                if (value.getMsgTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getMsgTitle());
                }
                if (value.getMsgContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getMsgContent());
                }
                if (value.getPackageName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPackageName());
                }
                // postTime is a Long. Testing it for null before bindLong keeps the unboxing from
                // throwing a NullPointerException.
                if (value.getPostTime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getPostTime());
                }
                if (value.getGroupKey() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getGroupKey());
                }
                // Positions 7 and 8 are delete_status and unread_status. The read methods filter
                // on delete_status = 1 and markReadByTitle writes unread_status = 1, so the values
                // bound here feed those filters.
                statement.bindLong(7, value.getDeleteStatus());
                statement.bindLong(8, value.getUnread());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) passes NULL for `id` when the entity's id is 0; if `id` is an
                // INTEGER PRIMARY KEY, SQLite then picks a fresh rowid. A nonzero id is written as
                // given. Under OR ABORT, a clash with an existing key or another constraint
                // throws, so insert() ends its transaction without marking it successful.
                return "INSERT OR ABORT INTO `notification_message` (`id`,`msg_title`,`msg_content`,`package_name`,`post_time`,`group_key`,`delete_status`,`unread_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        // Deletion adapter, created but not kept
        new androidx.room.EntityDeletionOrUpdateAdapter<NotificationMsg>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationMsg value) {
                statement.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                // Deletes by id alone; no other field of the entity takes part.
                return "DELETE FROM `notification_message` WHERE `id` = ?";
            }
        };
        // Writes all eight columns of the row whose id matches the entity's id.
        this.__updateAdapterOfNotificationMsg = new androidx.room.EntityDeletionOrUpdateAdapter<NotificationMsg>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationMsg value) {
                statement.bindLong(1, value.getId());
                if (value.getMsgTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getMsgTitle());
                }
                if (value.getMsgContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getMsgContent());
                }
                if (value.getPackageName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPackageName());
                }
                if (value.getPostTime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getPostTime());
                }
                if (value.getGroupKey() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getGroupKey());
                }
                statement.bindLong(7, value.getDeleteStatus());
                statement.bindLong(8, value.getUnread());
                // Position 9 is the WHERE id = ? placeholder, so the id is bound twice: once as
                // the new value of `id` at position 1, and once to find the row. Both bindings
                // come from getId(), so the key never changes.
                statement.bindLong(9, value.getId());
            }

            @Override
            public String createQuery() {
                // When no row has the id, this UPDATE changes zero rows and raises no error. OR
                // ABORT throws only on a constraint conflict.
                return "UPDATE OR ABORT `notification_message` SET `id` = ?,`msg_title` = ?,`msg_content` = ?,`package_name` = ?,`post_time` = ?,`group_key` = ?,`delete_status` = ?,`unread_status` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfMarkReadByTitle = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matching uses SQL equality, so a null title bound with bindNull matches no row,
                // because NULL = NULL is not true. The same holds for every title filter in this
                // DAO.
                String _query = "UPDATE notification_message set unread_status = 1 where msg_title = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByTitle = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with the title across all packages, because package_name is
                // not part of the filter.
                final String _query = "DELETE from notification_message where msg_title = ?";
                return _query;
            }
        };
        // Statement created but not kept
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from notification_message where msg_title =? and msg_content= ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final NotificationMsg notification) {
        // Room's guard against running this blocking write inside a suspending transaction on the
        // current thread; it throws before any transaction is opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // The finally block runs endTransaction() whether or not the write throws.
        // setTransactionSuccessful() is reached only if the write returns normally.
        try {
            // The adapter acquires its shared INSERT, binds this entity through bind(), executes
            // it and releases the statement.
            __insertAdapterOfNotificationMsg.insert(notification);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final NotificationMsg notification) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // The finally block runs endTransaction() whether or not the write throws.
        // setTransactionSuccessful() is reached only if the write returns normally.
        try {
            // handle() binds the entity through the update adapter's bind() and runs the UPDATE.
            // The affected-row count it returns is discarded here.
            __updateAdapterOfNotificationMsg.handle(notification);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<NotificationMsg> getByTitleContentAndTime(final String title, final String content,
            final long postTime) {
        // Exact-match lookup run on the calling thread. For example, title "A", content "hi" and
        // postTime 1000 return every row holding exactly those three values, which may be several
        // rows or an empty list.
        final String _sql = "SELECT * from notification_message where msg_title = ? and msg_content = ? and post_time = ?";
        // Takes a query object with room for three arguments from Room's pool. The release() in
        // the finally block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        _argIndex = 2;
        if (content == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, content);
        }
        _argIndex = 3;
        // postTime is a primitive long, so this query can never match a row whose post_time is
        // NULL.
        _statement.bindLong(_argIndex, postTime);
        __db.assertNotSuspendingTransaction();
        // DBUtil.query goes through RoomDatabase.query, which throws on the main thread unless
        // main-thread queries were allowed when the database was built.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. If a column is
            // missing, getColumnIndexOrThrow throws IllegalArgumentException and no rows are
            // mapped.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_title");
            final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "post_time");
            final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
            final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_status");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_status");
            // getCount() presizes the list to the row count. An empty cursor yields an empty list,
            // never null.
            final List<NotificationMsg> _result = new ArrayList<NotificationMsg>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NotificationMsg _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpMsgTitle;
                _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
                final String _tmpMsgContent;
                _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final Long _tmpPostTime;
                // post_time is the only column read through isNull, because it maps to a nullable
                // Long. The String columns already come back as null from getString when the
                // stored value is NULL.
                if (_cursor.isNull(_cursorIndexOfPostTime)) {
                    _tmpPostTime = null;
                } else {
                    _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                }
                final String _tmpGroupKey;
                _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
                final int _tmpDeleteStatus;
                _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
                final int _tmpUnread;
                _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
                // Argument order must match NotificationMsg's constructor: id, title, content,
                // package, post time, group key, delete status, unread.
                _item = new NotificationMsg(_tmpId,_tmpMsgTitle,_tmpMsgContent,_tmpPackageName,_tmpPostTime,_tmpGroupKey,_tmpDeleteStatus,_tmpUnread);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both run in finally, so the cursor is closed and release() is called even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Single<List<NotificationMsg>> getAll() {
        // Returns one row per distinct msg_title, with groups ordered by post_time descending.
        // With SELECT * and GROUP BY, SQLite fills the other columns from one row of each group,
        // and this query does not pin which row; all rows with a NULL title fall into a single
        // group.
        final String _sql = "SELECT * FROM notification_message group by msg_title order by post_time desc";
        // The SQL has no placeholders, so the query is acquired for zero arguments and nothing is
        // bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createSingle defers call(): nothing is read until the Single is subscribed, and each
        // subscription runs the query again on the subscribing thread or scheduler.
        return RxRoom.createSingle(new Callable<List<NotificationMsg>>() {
            @Override
            public List<NotificationMsg> call() throws Exception {
                // An exception thrown in call(), including one from getColumnIndexOrThrow, reaches
                // the subscriber through onError rather than the caller of getAll().
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_title");
                    final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "post_time");
                    final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
                    final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_status");
                    final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_status");
                    final List<NotificationMsg> _result = new ArrayList<NotificationMsg>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NotificationMsg _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpMsgTitle;
                        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
                        final String _tmpMsgContent;
                        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final Long _tmpPostTime;
                        if (_cursor.isNull(_cursorIndexOfPostTime)) {
                            _tmpPostTime = null;
                        } else {
                            _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                        }
                        final String _tmpGroupKey;
                        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
                        final int _tmpDeleteStatus;
                        _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
                        final int _tmpUnread;
                        _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
                        _item = new NotificationMsg(_tmpId,_tmpMsgTitle,_tmpMsgContent,_tmpPackageName,_tmpPostTime,_tmpGroupKey,_tmpDeleteStatus,_tmpUnread);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The release() of the statement stays out of call()'s finally because call() reads the same
            // _statement on every invocation. It runs only when this Callable is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<NotificationMsg>> getDeletedByTitle(final String title) {
        // Returns every row with this title and delete_status = 1, oldest first, without grouping.
        // Under ascending order SQLite sorts NULL post times before all others.
        final String _sql = "SELECT * FROM notification_message where msg_title = ? and delete_status = 1 order by post_time asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The title is bound once, while the Single is being built, so every later subscription
        // queries that same title.
        int _argIndex = 1;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        return RxRoom.createSingle(new Callable<List<NotificationMsg>>() {
            @Override
            public List<NotificationMsg> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_title");
                    final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "post_time");
                    final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
                    final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_status");
                    final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_status");
                    // When no row is flagged for this title, the loop never runs and the Single
                    // succeeds with an empty list.
                    final List<NotificationMsg> _result = new ArrayList<NotificationMsg>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NotificationMsg _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpMsgTitle;
                        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
                        final String _tmpMsgContent;
                        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final Long _tmpPostTime;
                        if (_cursor.isNull(_cursorIndexOfPostTime)) {
                            _tmpPostTime = null;
                        } else {
                            _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                        }
                        final String _tmpGroupKey;
                        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
                        final int _tmpDeleteStatus;
                        _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
                        final int _tmpUnread;
                        _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
                        _item = new NotificationMsg(_tmpId,_tmpMsgTitle,_tmpMsgContent,_tmpPackageName,_tmpPostTime,_tmpGroupKey,_tmpDeleteStatus,_tmpUnread);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public NotificationMsg getLatestByPackage(final String packageName) {
        // Returns the newest row for the package. For example, with post times 100, 250 and NULL,
        // the row with 250 comes back. Descending order puts NULL last, so a row without a time is
        // returned only when no row of that package has one.
        final String _sql = "SELECT * FROM notification_message where package_name = ? order by post_time desc limit 1 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        // Blocking read on the calling thread, with the same main-thread rule as the other direct
        // queries.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_title");
            final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "post_time");
            final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
            final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_status");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_status");
            final NotificationMsg _result;
            // moveToFirst is false on an empty result, and this method then returns null.
            // getLatestByPackageAndTitle throws in the same case.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpMsgTitle;
                _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
                final String _tmpMsgContent;
                _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final Long _tmpPostTime;
                if (_cursor.isNull(_cursorIndexOfPostTime)) {
                    _tmpPostTime = null;
                } else {
                    _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                }
                final String _tmpGroupKey;
                _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
                final int _tmpDeleteStatus;
                _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
                final int _tmpUnread;
                _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
                _result = new NotificationMsg(_tmpId,_tmpMsgTitle,_tmpMsgContent,_tmpPackageName,_tmpPostTime,_tmpGroupKey,_tmpDeleteStatus,_tmpUnread);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByTitle(final String title) {
        __db.assertNotSuspendingTransaction();
        // acquire() hands out the shared compiled DELETE. It must be paired with release(_stmt),
        // as the finally block does, so a later call can reuse the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTitle.acquire();
        int _argIndex = 1;
        if (title == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, title);
        }
        __db.beginTransaction();
        // The try/finally runs both endTransaction() and release(_stmt) even when
        // executeUpdateDelete throws. setTransactionSuccessful() is reached only if execution
        // returned normally.
        try {
            // The count of removed rows is ignored; a title with no rows simply deletes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByTitle.release(_stmt);
        }
    }

    @Override
    public Single<List<NotificationMsg>> getAllDeleted() {
        // Like getAll, but only rows with delete_status = 1 are grouped. A title with rows at
        // status 0 and 1 appears once, filled from a flagged row, and a title whose rows are all
        // at status 0 is absent.
        final String _sql = "SELECT * FROM notification_message where delete_status = 1 group by msg_title order by post_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<NotificationMsg>>() {
            @Override
            public List<NotificationMsg> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_title");
                    final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "post_time");
                    final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
                    final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_status");
                    final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_status");
                    // With no flagged rows in the table, the Single succeeds with an empty list.
                    final List<NotificationMsg> _result = new ArrayList<NotificationMsg>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NotificationMsg _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpMsgTitle;
                        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
                        final String _tmpMsgContent;
                        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final Long _tmpPostTime;
                        if (_cursor.isNull(_cursorIndexOfPostTime)) {
                            _tmpPostTime = null;
                        } else {
                            _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                        }
                        final String _tmpGroupKey;
                        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
                        final int _tmpDeleteStatus;
                        _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
                        final int _tmpUnread;
                        _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
                        _item = new NotificationMsg(_tmpId,_tmpMsgTitle,_tmpMsgContent,_tmpPackageName,_tmpPostTime,_tmpGroupKey,_tmpDeleteStatus,_tmpUnread);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<NotificationMsg>> getAllByTitle(final String title) {
        // Full history for one title across all delete statuses, oldest first. Unlike
        // getDeletedByTitle, this query does not filter on delete_status.
        final String _sql = "SELECT * FROM notification_message where msg_title = ? order by post_time asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        return RxRoom.createSingle(new Callable<List<NotificationMsg>>() {
            @Override
            public List<NotificationMsg> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_title");
                    final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "post_time");
                    final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
                    final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_status");
                    final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_status");
                    final List<NotificationMsg> _result = new ArrayList<NotificationMsg>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NotificationMsg _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpMsgTitle;
                        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
                        final String _tmpMsgContent;
                        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final Long _tmpPostTime;
                        if (_cursor.isNull(_cursorIndexOfPostTime)) {
                            _tmpPostTime = null;
                        } else {
                            _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                        }
                        final String _tmpGroupKey;
                        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
                        final int _tmpDeleteStatus;
                        _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
                        final int _tmpUnread;
                        _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
                        _item = new NotificationMsg(_tmpId,_tmpMsgTitle,_tmpMsgContent,_tmpPackageName,_tmpPostTime,_tmpGroupKey,_tmpDeleteStatus,_tmpUnread);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void markReadByTitle(final String title) {
        __db.assertNotSuspendingTransaction();
        // Uses the same acquire, bind, transaction and release sequence as deleteByTitle. A title
        // that matches no rows updates nothing and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkReadByTitle.acquire();
        int _argIndex = 1;
        if (title == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, title);
        }
        __db.beginTransaction();
        try {
            // Every row with this title gets unread_status = 1, including rows already at 1 and
            // rows flagged as deleted.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkReadByTitle.release(_stmt);
        }
    }

    @Override
    public Single<NotificationMsg> getLatestByPackageAndTitle(final String packageName, final String title) {
        // Returns the newest row for one package and title pair. Both arguments are bound before
        // the Single exists, so every subscription repeats the same lookup.
        final String _sql = "SELECT * FROM notification_message where package_name = ? and msg_title = ? order by post_time desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        _argIndex = 2;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        return RxRoom.createSingle(new Callable<NotificationMsg>() {
            @Override
            public NotificationMsg call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_title");
                    final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "post_time");
                    final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_key");
                    final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_status");
                    final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_status");
                    final NotificationMsg _result;
                    // An empty cursor leaves _result null, and the check below turns that into an
                    // exception instead of returning it.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpMsgTitle;
                        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
                        final String _tmpMsgContent;
                        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final Long _tmpPostTime;
                        if (_cursor.isNull(_cursorIndexOfPostTime)) {
                            _tmpPostTime = null;
                        } else {
                            _tmpPostTime = _cursor.getLong(_cursorIndexOfPostTime);
                        }
                        final String _tmpGroupKey;
                        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
                        final int _tmpDeleteStatus;
                        _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
                        final int _tmpUnread;
                        _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
                        _result = new NotificationMsg(_tmpId,_tmpMsgTitle,_tmpMsgContent,_tmpPackageName,_tmpPostTime,_tmpGroupKey,_tmpDeleteStatus,_tmpUnread);
                    } else {
                        _result = null;
                    }
                    // Thrown inside call(), so the subscriber receives EmptyResultSetException
                    // through onError. Its message holds the SQL text from getSql(), with
                    // placeholders rather than the bound values.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
