package com.pritalia.freeapp.whatsdeleted.db;

import android.database.Cursor;

import androidx.room.q;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for template_message. Rows map to TemplateMessage(id, msg, create_time).
 */
public final class TemplateMessageDaoImpl implements TemplateDao {
  private final androidx.room.j_2 database;

  private final androidx.room.c_2<TemplateMessage> insertionAdapter;

  private final androidx.room.b<TemplateMessage> deletionAdapter;

  public TemplateMessageDaoImpl(androidx.room.j_2 __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.c_2<TemplateMessage>(__db) {
      @Override
      public String d() {
        // As with delete_media, nullif stores id 0 as NULL. OR ABORT turns a constraint clash into
        // an exception.
        return "INSERT OR ABORT INTO `template_message` (`id`,`msg`,`create_time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(d.q.a.f_2 stmt, TemplateMessage value) {
        stmt.bindLong(1, value.getId());
        if (value.getMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessage());
        }
        // getTime is a primitive long, so this adapter never writes create_time as NULL.
        stmt.bindLong(3, value.getTime());
      }
    };
    this.deletionAdapter = new androidx.room.b<TemplateMessage>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `template_message` WHERE `id` = ?";
      }

      @Override
      public void g(d.q.a.f_2 stmt, TemplateMessage value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // This statement is created but not kept by this DAO.
    new q(__db) {
      @Override
      public String d() {
        return "DELETE from template_message where msg = ?";
      }
    };
  }

  @Override
  public void insert(final TemplateMessage template) {
    database.b();
    database.c();
    try {
      deletionAdapter.h(template);
      database.r();
    } finally {
      database.g();
    }
  }

  @Override
  public void delete(final TemplateMessage template) {
    database.b();
    database.c();
    try {
      insertionAdapter.i(template);
      database.r();
    } finally {
      database.g();
    }
  }

  @Override
  public void insertAll(final List<TemplateMessage> user) {
    database.b();
    database.c();
    try {
      // The whole list goes through one h call. If an item fails, the exception leaves h, r() is
      // skipped, and g() still runs.
      insertionAdapter.h(user);
      database.r();
    } finally {
      database.g();
    }
  }

  @Override
  public f.b.i_2<List<TemplateMessage>> getAll() {
    // Newest templates come first by create_time.
    final String _sql = "SELECT * FROM template_message order by create_time  desc";
    final androidx.room.m _statement = androidx.room.m.k(_sql, 0);
    return androidx.room.n.a(new Callable<List<TemplateMessage>>() {
      @Override
      public List<TemplateMessage> call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.t.b.b(_cursor, "id");
          final int _cursorIndexOfMessage = androidx.room.t.b.b(_cursor, "msg");
          final int _cursorIndexOfTime = androidx.room.t.b.b(_cursor, "create_time");
          final List<TemplateMessage> _result = new ArrayList<TemplateMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateMessage _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final long _tmpTime;
            // create_time is read into a primitive, so a NULL stored there cannot come back as
            // null.
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item = new TemplateMessage(_tmpId,_tmpMessage,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.q();
      }
    });
  }
}
