/*
 * Stores and reads records of deleted media in the delete_media table through the Room database
 * passed to the constructor. insert writes one Media inside its own transaction, using an
 * insertion adapter whose SQL aborts on a conflicting row. getAll returns a lazy Single that, when
 * run, turns every row into a Media, newest delete_time first. getByMsgId runs a blocking lookup
 * of at most one row on the calling thread. Both reads map columns to the Media constructor in the
 * same way, checking nullable columns before reading them.
 */
package com.pritalia.freeapp.whatsdeleted.db;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeleteMediaDaoImpl implements MediaDao {
  private final androidx.room.RoomDatabase database;

  /**
   * The only prepared write this DAO keeps; insert is its sole user.
   */
  private final androidx.room.EntityInsertionAdapter<Media> insertionAdapter;

  public DeleteMediaDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new Media built with id 0 leaves the id for
        // SQLite to fill. With OR ABORT, a row that breaks a constraint, such as a duplicate id,
        // fails the statement and throws instead of replacing the existing row.
        return "INSERT OR ABORT INTO `delete_media` (`id`,`name`,`file_path`,`sender`,`msg_id`,`delete_time`,`read_status`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Media value) {
        // Placeholder order 1 to 7 must match the column list in createQuery; a swap would store
        // values in the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilePath());
        }
        if (value.getSender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSender());
        }
        // msg_id and delete_time are boxed, so a missing value is stored as NULL rather than 0.
        // read_status is a primitive and is always bound as a number.
        if (value.getMsgId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMsgId());
        }
        if (value.getDeleteTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDeleteTime());
        }
        stmt.bindLong(7, value.getReadStatus());
      }
    };
    // These statements are created but not kept by this DAO.
    new androidx.room.EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `delete_media` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Media value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE from delete_media where file_path = ?";
      }
    };
  }

  @Override
  public void insert(final Media media) {
    // Blocks on the calling thread, so it must not be called from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    // setTransactionSuccessful() is reached only if the insert returns normally. endTransaction()
    // runs in every case, so a failed insert skips the first but not the second.
    try {
      insertionAdapter.insert(media);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public io.reactivex.Single<List<Media>> getAll() {
    // Sorting by delete_time descending puts a row deleted at 2000 before one deleted at 1000.
    final String _sql = "SELECT * FROM delete_media order by delete_time desc";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing is queried until the Single is subscribed; call() then runs the query and builds the
    // list.
    return androidx.room.RxRoom.createSingle(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
          final int _cursorIndexOfSender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfMsgId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfDeleteTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
          final int _cursorIndexOfReadStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "read_status");
          // The list is sized from the row count, and an empty table yields an empty list, not
          // null.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final Integer _tmpMsgId;
            // isNull is checked first so that a NULL msg_id or delete_time becomes null in Media
            // instead of a number read from the cursor.
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getInt(_cursorIndexOfMsgId);
            }
            final Long _tmpDeleteTime;
            if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
              _tmpDeleteTime = null;
            } else {
              _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
            }
            final int _tmpReadStatus;
            _tmpReadStatus = _cursor.getInt(_cursorIndexOfReadStatus);
            _item = new Media(_tmpId,_tmpName,_tmpFilePath,_tmpSender,_tmpMsgId,_tmpDeleteTime,_tmpReadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when this callable is finalized, not at the end of call(),
      // so every subscription reuses the same query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Media getByMsgId(final int msgId) {
    // The argument is matched against msg_id, not the id column. With limit 1 and no order by,
    // the row returned is not fixed when several rows share a msg_id.
    final String _sql = "SELECT * FROM delete_media where msg_id = ? limit 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, msgId);
    database.assertNotSuspendingTransaction();
    // Runs synchronously, unlike getAll, and returns a plain Media.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfSender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfMsgId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfDeleteTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
      final int _cursorIndexOfReadStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "read_status");
      final Media _result;
      // Only the first row is read. With no matching row the method returns null, so callers must
      // check for it.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final Integer _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getInt(_cursorIndexOfMsgId);
        }
        final Long _tmpDeleteTime;
        if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
          _tmpDeleteTime = null;
        } else {
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
        }
        final int _tmpReadStatus;
        _tmpReadStatus = _cursor.getInt(_cursorIndexOfReadStatus);
        _result = new Media(_tmpId,_tmpName,_tmpFilePath,_tmpSender,_tmpMsgId,_tmpDeleteTime,_tmpReadStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here right after the single read, because this statement is not reused.
      _statement.release();
    }
  }
}
