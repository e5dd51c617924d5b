/*
 * Room data access for the contact table: it inserts lists of contacts, deletes one contact by id,
 * counts contacts with a given type and name, and reads all contacts of a type newest first.
 * Writes run inside a database transaction. countByName queries on the calling thread, while
 * getContacts returns an RxJava Single whose query runs when it is subscribed. Parameters are
 * bound by position, so each binding order must match its placeholders.
 */
package com.pritalia.freeapp.whatsdeleted.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ContactDaoImpl implements ContactDao {
  private final RoomDatabase db;

  /**
   * Writes whole Contact objects with the INSERT OR REPLACE query below, and is reused by every
   * insertAll call.
   */
  private final EntityInsertionAdapter<Contact> insertionAdapter;

  /**
   * Deletes by primary key only; the other fields of the passed contact are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Contact> deletionAdapter;

  public ContactDaoImpl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<Contact>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id. Any
        // other id is inserted as given, and a duplicate replaces its row.
        return "INSERT OR REPLACE INTO `contact` (`id`,`name`,`phone`,`type`,`create_time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindLong(1, value.getId());
        // A null name or phone is bound as NULL, which the NOT NULL columns reject with a
        // constraint error.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        stmt.bindLong(4, value.getType());
        // create_time takes getTime, the value getContacts sorts by.
        stmt.bindLong(5, value.getTime());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Contact>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `contact` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void delete(Contact contact) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle runs the DELETE once; an id with no row deletes nothing and throws nothing.
      deletionAdapter.handle(contact);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int countByName(String name, int type) {
    // Placeholders are type then name, so type is bound to index 1 and name to index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) from contact where type = ? and name = ? ", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null name binds NULL, and name = NULL is never true in SQL, so the count is 0.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      int _result = 0;
      // count(*) always yields one row, so the 0 default would apply only to an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are released even when reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<Contact>> getContacts(int type) {
    // The argument is bound now, but the query runs on each subscription, newest create_time
    // first; an unknown type gives an empty list, not an error.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact where type =?  order by create_time  desc", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    return RxRoom.createSingle(new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are looked up by name, so their order in the table does not matter.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item = new Contact(_tmpId,_tmpName,_tmpPhone,_tmpType,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this Callable is garbage collected, since every
      // subscription reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(List<Contact> contacts) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All rows go in one transaction. If one row aborts (null name),
      // setTransactionSuccessful is skipped and every row rolls back.
      insertionAdapter.insert(contacts);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
