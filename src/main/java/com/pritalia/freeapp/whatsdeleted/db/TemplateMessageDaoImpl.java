/*
 * Keeps user template messages in the template_message table through a Room database. insert,
 * insertAll and delete each run in their own transaction, and each uses one of two adapters built
 * in the constructor. getAll returns a lazy Single that maps every row to a TemplateMessage,
 * newest create_time first. Inserting a template whose id already exists replaces that row rather
 * than failing.
 */
package com.pritalia.freeapp.whatsdeleted.db;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TemplateMessageDaoImpl implements TemplateDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<TemplateMessage> insertionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<TemplateMessage> deletionAdapter;

  public TemplateMessageDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<TemplateMessage>(__db) {
      @Override
      public String createQuery() {
        // As with delete_media, nullif stores id 0 as NULL. OR REPLACE replaces the row of a
        // duplicate id.
        return "INSERT OR REPLACE INTO `template_message` (`id`,`msg`,`create_time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, TemplateMessage value) {
        // id goes to placeholder 1 and is passed through nullif in the insert SQL; create_time is
        // a primitive and is always bound.
        stmt.bindLong(1, value.getId());
        if (value.getMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessage());
        }
        stmt.bindLong(3, value.getTime());
      }
    };
    // Deletes by id alone. A template whose id matches no row deletes nothing and raises no error.
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<TemplateMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `template_message` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, TemplateMessage value) {
        // Only the id is read from the value; message and time do not affect which row is removed.
        stmt.bindLong(1, value.getId());
      }
    };
    // This statement is created but not kept by this DAO.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE from template_message where msg = ?";
      }
    };
  }

  @Override
  public void insert(final TemplateMessage template) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(template);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final TemplateMessage template) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds and runs the delete for this one template inside the transaction opened
      // above.
      deletionAdapter.handle(template);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<TemplateMessage> templates) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list goes through one insert call. If an item fails, the exception leaves insert,
      // setTransactionSuccessful() is skipped, and endTransaction() still runs.
      insertionAdapter.insert(templates);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public io.reactivex.Single<List<TemplateMessage>> getAll() {
    // Newest templates come first: a row with create_time 500 precedes one with 300.
    final String _sql = "SELECT * FROM template_message order by create_time  desc";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs only when the returned Single is subscribed.
    return androidx.room.RxRoom.createSingle(new Callable<List<TemplateMessage>>() {
      @Override
      public List<TemplateMessage> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
          final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final List<TemplateMessage> _result = new ArrayList<TemplateMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateMessage _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item = new TemplateMessage(_tmpId,_tmpMessage,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared statement only at finalization, so repeated subscriptions reuse one
      // query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
