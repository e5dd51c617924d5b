/*
 * Room data access for the conversation table. It inserts one conversation, deletes one by id,
 * sets the state of every row with a given name, rewrites the name and content of one row by id,
 * lists one row per name, and reads the content stored for a name whose state is 1. Every write
 * runs in its own transaction. getAll returns an RxJava Single that queries when subscribed, and
 * getContentByName queries on the calling thread. The two update statements are pooled objects,
 * taken with acquire and handed back with release after each use.
 */
package com.pritalia.freeapp.whatsdeleted.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ConversationDaoImpl implements ConversationDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Conversation> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Conversation> deletionAdapter;

  /**
   * Compiled once and reused; acquire hands out the shared statement and release returns it, so
   * each acquire needs a matching release.
   */
  private final SharedSQLiteStatement updateStateStatement;

  private final SharedSQLiteStatement updateNameContentStatement;

  public ConversationDaoImpl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<Conversation>(database) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite assigns the key. A nonzero duplicate
        // id replaces its row.
        return "INSERT OR REPLACE INTO `conversation` (`id`,`name`,`content`,`state`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        stmt.bindLong(1, value.getId());
        // A null name or content binds NULL and fails the NOT NULL columns.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        stmt.bindLong(4, value.getState());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Conversation>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `conversation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        // Only the id is used, so a Conversation with just its id set deletes that row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateStateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches by name, so every row sharing the name gets the new state, not just one.
        final String _query = "Update conversation set state =? where name =? ";
        return _query;
      }
    };
    this.updateNameContentStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "Update conversation set name = ?,content = ? where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void delete(Conversation conversation) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      deletionAdapter.handle(conversation);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateState(String name, int state) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStateStatement.acquire();
    int _argIndex = 1;
    // state fills the first placeholder and name the second, in query order.
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    // With a null name the WHERE clause never matches, so no row changes.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    db.beginTransaction();
    try {
      // The count of changed rows is discarded, so a name with no rows is not reported.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // The statement goes back to the pool after endTransaction, even if the update threw.
      updateStateStatement.release(_stmt);
    }
  }

  /**
   * Rewrites one row by id; state is left unchanged, and an unknown id changes nothing.
   */
  @Override
  public void updateConversation(int id, String name, String content) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateNameContentStatement.acquire();
    int _argIndex = 1;
    // A null name or content binds NULL, which the NOT NULL columns reject, so the update rolls
    // back.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateNameContentStatement.release(_stmt);
    }
  }

  @Override
  public void insert(Conversation conversation) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // insert runs the INSERT OR REPLACE once; the id SQLite assigns to a new row is not handed
      // back to the caller.
      insertionAdapter.insert(conversation);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Single<List<Conversation>> getAll() {
    // One row per name, newest first.
    final String _sql = "SELECT * FROM conversation group by name order by id desc";
    // With no aggregate, SQLite fills each group's other columns from one of its rows, and the
    // groups are then sorted by that row's id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Conversation>>() {
      @Override
      public List<Conversation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Conversation _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item = new Conversation(_tmpId,_tmpName,_tmpContent,_tmpState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is garbage collected, as every
      // subscription reruns it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public String getContentByName(String name) {
    // Only rows with state 1 count; if several rows share the name, the first row the cursor
    // yields wins.
    final String _sql = "SELECT content from conversation where  name = ? and state = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        // No matching row, or a null name, gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled statement are freed even if reading throws.
      _statement.release();
    }
  }
}
