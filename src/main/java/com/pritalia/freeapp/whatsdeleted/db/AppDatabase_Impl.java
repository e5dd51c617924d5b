/*
 * Sets up the app's Room-backed SQLite store: five tables (notification_message, delete_media,
 * template_message, contact, conversation) at schema version 1, plus the bookkeeping row Room
 * checks against. createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite
 * helper factory. The delegate creates, drops, validates and opens the schema, and forwards
 * lifecycle events to any registered callbacks. onOpen keeps the opened database and starts the
 * invalidation tracker, which watches the same five tables. Each DAO getter builds its
 * implementation lazily on first use and caches it in a volatile field, so later callers get that
 * same instance.
 */
package com.pritalia.freeapp.whatsdeleted.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is filled once by its getter; volatile lets the unlocked first
   * check in the getter see a fully built instance made by another thread.
   */
  private volatile NotificationDao notificationDao;

  private volatile MediaDao mediaDao;

  private volatile TemplateDao templateDao;

  private volatile ContactDao contactDao;

  private volatile ConversationDao conversationDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table has an FTS shadow table and no database view depends on these
    // tables.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these five names can be observed for changes; a table added to the schema must be added
    // to this list as well.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "notification_message","delete_media","template_message","contact","conversation");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) sets the schema version to 1; RoomOpenHelper calls the hooks below as the file
    // is created, upgraded, validated and opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each CREATE must match the column list checked in onValidateSchema; changing one without
        // the other makes validation fail on the next open. IF NOT EXISTS leaves existing tables
        // untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg_title` TEXT, `msg_content` TEXT, `package_name` TEXT, `post_time` INTEGER, `group_key` TEXT, `delete_status` INTEGER NOT NULL, `unread_status` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `delete_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `file_path` TEXT, `sender` TEXT, `msg_id` INTEGER, `delete_time` INTEGER, `read_status` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `template_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg` TEXT NOT NULL, `create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `content` TEXT NOT NULL, `state` INTEGER NOT NULL)");
        // Room keeps the schema identity hash in row 42 of this table and compares it on later
        // opens with the first hash passed to RoomOpenHelper, so the two strings must stay equal.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fa41a3f310b0553654efd5603ad1a9ec')");
      }

      // Drops the five app tables but leaves room_master_table, then tells each registered
      // callback that a destructive migration happened.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notification_message`");
        _db.execSQL("DROP TABLE IF EXISTS `delete_media`");
        _db.execSQL("DROP TABLE IF EXISTS `template_message`");
        _db.execSQL("DROP TABLE IF EXISTS `contact`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        // mCallbacks may be null, so it is checked before each loop here and in onCreate and
        // onOpen.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs right after createAllTables on a fresh file and only forwards the event to the
      // callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened handle is kept on the database object, and the invalidation tracker is set up
        // on it before any callback's onOpen runs.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's FTS sync triggers ahead of a migration; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the schema found on disk with the one the entities expect, table by table.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNotificationMessage = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, SQL type, not-null flag, primary-key position and default
        // value. For example, id is NOT NULL and the first key column (true, 1), while msg_title
        // is nullable and outside the key (false, 0), matching the CREATE statement.
        _columnsNotificationMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotificationMessage.put("msg_title", new TableInfo.Column("msg_title", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("msg_content", new TableInfo.Column("msg_content", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("post_time", new TableInfo.Column("post_time", "INTEGER", false, 0, null, 1));
        _columnsNotificationMessage.put("group_key", new TableInfo.Column("group_key", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("delete_status", new TableInfo.Column("delete_status", "INTEGER", true, 0, null, 1));
        _columnsNotificationMessage.put("unread_status", new TableInfo.Column("unread_status", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationMessage = new TableInfo("notification_message", _columnsNotificationMessage, _foreignKeysNotificationMessage, _indicesNotificationMessage);
        // TableInfo.read builds the same description from the table actually on disk, so equals
        // compares the columns, foreign keys and indices of both.
        final TableInfo _existingNotificationMessage = TableInfo.read(_db, "notification_message");
        // On a mismatch the check stops at this first failing table and returns false with both
        // descriptions; RoomOpenHelper then fails the open with this message.
        if (!_infoNotificationMessage.equals(_existingNotificationMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "notification_message(com.pritalia.freeapp.whatsdeleted.db.NotificationMsg).\n"
                  + " Expected:\n" + _infoNotificationMessage + "\n"
                  + " Found:\n" + _existingNotificationMessage);
        }
        // Same check for delete_media: seven columns, of which only id and read_status are NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsDeleteMedia = new HashMap<String, TableInfo.Column>(7);
        _columnsDeleteMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDeleteMedia.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsDeleteMedia.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
        _columnsDeleteMedia.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, 1));
        _columnsDeleteMedia.put("msg_id", new TableInfo.Column("msg_id", "INTEGER", false, 0, null, 1));
        _columnsDeleteMedia.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", false, 0, null, 1));
        _columnsDeleteMedia.put("read_status", new TableInfo.Column("read_status", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeleteMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeleteMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeleteMedia = new TableInfo("delete_media", _columnsDeleteMedia, _foreignKeysDeleteMedia, _indicesDeleteMedia);
        final TableInfo _existingDeleteMedia = TableInfo.read(_db, "delete_media");
        if (!_infoDeleteMedia.equals(_existingDeleteMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "delete_media(com.pritalia.freeapp.whatsdeleted.db.Media).\n"
                  + " Expected:\n" + _infoDeleteMedia + "\n"
                  + " Found:\n" + _existingDeleteMedia);
        }
        // template_message has every column NOT NULL, so msg and create_time are flagged true.
        final HashMap<String, TableInfo.Column> _columnsTemplateMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsTemplateMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemplateMessage.put("msg", new TableInfo.Column("msg", "TEXT", true, 0, null, 1));
        _columnsTemplateMessage.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateMessage = new TableInfo("template_message", _columnsTemplateMessage, _foreignKeysTemplateMessage, _indicesTemplateMessage);
        final TableInfo _existingTemplateMessage = TableInfo.read(_db, "template_message");
        if (!_infoTemplateMessage.equals(_existingTemplateMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "template_message(com.pritalia.freeapp.whatsdeleted.db.TemplateMessage).\n"
                  + " Expected:\n" + _infoTemplateMessage + "\n"
                  + " Found:\n" + _existingTemplateMessage);
        }
        // contact: all five columns NOT NULL, with id the sole key column.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(5);
        _columnsContact.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsContact.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
        _columnsContact.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsContact.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContact = new TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "contact");
        if (!_infoContact.equals(_existingContact)) {
          return new RoomOpenHelper.ValidationResult(false, "contact(com.pritalia.freeapp.whatsdeleted.db.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // conversation: four NOT NULL columns and no indices, so lookups by name scan the table.
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(4);
        _columnsConversation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsConversation.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsConversation.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsConversation.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversation = new TableInfo("conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final TableInfo _existingConversation = TableInfo.read(_db, "conversation");
        if (!_infoConversation.equals(_existingConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation(com.pritalia.freeapp.whatsdeleted.db.Conversation).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Empty: nothing runs after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db){

      }
    }, "fa41a3f310b0553654efd5603ad1a9ec", "36b4c571796d46d55ee66b65552bd757");
    // The helper is built from the configuration Room was given: the same file name, this
    // RoomOpenHelper as callback, and whatever helper factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties all five tables in one transaction and keeps their schema; it must not run on the main
   * thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // getWritableDatabase opens the file first if needed, so the delegate hooks may run here.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE keeps the tables and the AUTOINCREMENT counters in sqlite_sequence, so after a
      // clear, ids keep counting up from their old maximum.
      for (String table : new String[] {"notification_message", "delete_media", "template_message", "contact", "conversation"}) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      // If any DELETE throws, this is skipped and endTransaction rolls back every table, so no
      // table is left partly cleared.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Double-checked lazy creation: the unlocked read serves the common case, and the second check
   * inside the lock stops two threads from each building a DAO. The other four getters follow the
   * same pattern.
   */
  @Override
  public ContactDao getContactDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          contactDao = new ContactDaoImpl(this);
        }
        return contactDao;
      }
    }
  }

  @Override
  public ConversationDao getConversationDao() {
    if (conversationDao != null) {
      return conversationDao;
    } else {
      synchronized(this) {
        if(conversationDao == null) {
          conversationDao = new ConversationDaoImpl(this);
        }
        return conversationDao;
      }
    }
  }

  @Override
  public MediaDao getMediaDao() {
    if (mediaDao != null) {
      return mediaDao;
    } else {
      synchronized(this) {
        if(mediaDao == null) {
          mediaDao = new DeleteMediaDaoImpl(this);
        }
        return mediaDao;
      }
    }
  }

  @Override
  public TemplateDao getTemplateDao() {
    if (templateDao != null) {
      return templateDao;
    } else {
      synchronized(this) {
        if(templateDao == null) {
          templateDao = new TemplateMessageDaoImpl(this);
        }
        return templateDao;
      }
    }
  }

  @Override
  public NotificationDao getNotificationDao() {
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationMessageDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }
}
