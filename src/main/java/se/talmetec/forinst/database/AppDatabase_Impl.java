/*
 * Gives Room the schema, open callbacks, change tracking and DAO objects it needs for AppDatabase.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates or drops the six tables, checks an
 * existing file's tables after a migration, and passes onCreate and onOpen on to any registered
 * callbacks. The identity hash given to RoomOpenHelper is also written into room_master_table,
 * which is how Room tells on open whether a file matches this schema. Each of the four DAO getters
 * builds its DAO on first use and returns that same object on every later call.
 */
package se.talmetec.forinst.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import se.talmetec.forinst.database.dao.ActionDao;
import se.talmetec.forinst.database.dao.ActionDaoImpl;
import se.talmetec.forinst.database.dao.FollowersDao;
import se.talmetec.forinst.database.dao.FollowersDaoImpl;
import se.talmetec.forinst.database.dao.PenaltyDao;
import se.talmetec.forinst.database.dao.PenaltyDaoImpl;
import se.talmetec.forinst.database.dao.WhiteListDao;
import se.talmetec.forinst.database.dao.WhiteListDaoImpl;

/**
 * Schema and DAO wiring for AppDatabase. The six tables appear in the create statements, the drop
 * list, the checks in validateMigration and the name list in createInvalidationTracker. Any
 * change to a table has to be made in all four places.
 */
@SuppressWarnings("ALL")
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is set once by its getter. volatile lets the unlocked first
     * read in that getter see a DAO that another thread has fully built.
     */
    private volatile ActionDao actionDao;

    private volatile PenaltyDao penaltyDao;

    private volatile WhiteListDao whiteListDao;

    private volatile FollowersDao followersDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 1 is the schema version. The two strings passed after the delegate are the identity
        // hash, which must equal the one inserted in createAllTables, and the legacy hash that
        // Room also accepts when it compares files.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS keeps each statement from failing when its table is already in the
                // file. NOT NULL columns must always be given a value, while the TEXT columns may
                // hold null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LikeAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaId` TEXT, `timestamp` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FollowAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userPk` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PenaltyTracker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userPk` INTEGER NOT NULL, `clientPk` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `WhiteListEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pk` INTEGER NOT NULL, `username` TEXT, `fullName` TEXT, `profilePicUrl` TEXT)");
                // Unlike the other tables, FollowersEntry declares id as a plain primary key
                // without AUTOINCREMENT, so a row keeps whatever id is inserted and a repeated id
                // conflicts with the row already stored.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FollowersEntry` (`id` INTEGER NOT NULL, `pk` INTEGER NOT NULL, `username` TEXT, `fullName` TEXT, `profilePicUrl` TEXT, `timestamp` INTEGER NOT NULL, `self` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `password` TEXT, `fullName` TEXT, `profilePicUrl` TEXT, `pk` INTEGER NOT NULL)");
                // The master table is meant to hold a single row. INSERT OR REPLACE on the same id
                // overwrites that row each time instead of adding a second one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here is the same string passed below, and the two must
                // stay identical.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6a44e2543d144ec0facb283c4e18f705\")");
            }

            // room_master_table is not in this drop list, so it survives. createAllTables then
            // overwrites its one row rather than adding another.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Every table created in createAllTables is dropped here. A table added there but not
                // here stays behind whenever this runs.
                _db.execSQL("DROP TABLE IF EXISTS `LikeAction`");
                _db.execSQL("DROP TABLE IF EXISTS `FollowAction`");
                _db.execSQL("DROP TABLE IF EXISTS `PenaltyTracker`");
                _db.execSQL("DROP TABLE IF EXISTS `WhiteListEntry`");
                _db.execSQL("DROP TABLE IF EXISTS `FollowersEntry`");
                _db.execSQL("DROP TABLE IF EXISTS `AccountEntry`");
            }

            // Runs after the tables are created in a new file, and only notifies
            // RoomDatabase.Callback objects registered on the builder. getInstance registers none.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Nothing runs when the list is null. Otherwise each entry gets onCreate(_db) in list
                // order.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    // The size is read once before the loop, so the callback list must not grow or
                    // shrink while the callbacks run.
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before internalInitInvalidationTracker(_db) and the loop run, so
                // anything they reach already sees it.
                AppDatabase_Impl.this.mDatabase = _db;
                // The invalidation tracker is set up on this connection before the callbacks run,
                // so tracking of table changes is ready for anything they do.
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // Runs after a migration. For each of the six tables in turn, it builds the expected
            // TableInfo from columns, foreign keys and indices and reads the actual one with
            // TableInfo.read. It throws IllegalStateException with both descriptions at the first
            // table that differs, so tables after it are not checked.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsLikeAction = new HashMap<>(3);
                // The third argument marks NOT NULL and the last is the column's position in the
                // primary key. So id is non-null INTEGER and first key column, while mediaId is
                // nullable TEXT outside the key, matching the create statement.
                _columnsLikeAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLikeAction.put("mediaId", new TableInfo.Column("mediaId", "TEXT", false, 0));
                _columnsLikeAction.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                // No foreign keys or indices are expected. An index added to this table during a
                // migration would therefore make the table fail the check.
                final HashSet<TableInfo.ForeignKey> _foreignKeysLikeAction = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesLikeAction = new HashSet<>(0);
                final TableInfo _infoLikeAction = new TableInfo("LikeAction", _columnsLikeAction, _foreignKeysLikeAction, _indicesLikeAction);
                final TableInfo _existingLikeAction = TableInfo.read(_db, "LikeAction");
                // A table left in a different shape by a migration fails here. For example, if
                // timestamp were nullable, its expected non-null column would not match the one
                // read from the file.
                if (!_infoLikeAction.equals(_existingLikeAction)) {
                    throw new IllegalStateException("Migration didn't properly handle LikeAction(se.talmetec.forinst.database.tables.LikeAction).\n"
                            + " Expected:\n" + _infoLikeAction + "\n"
                            + " Found:\n" + _existingLikeAction);
                }
                // The map's initial size is the table's column count, which is three here: id,
                // userPk and timestamp.
                final HashMap<String, TableInfo.Column> _columnsFollowAction = new HashMap<>(3);
                _columnsFollowAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFollowAction.put("userPk", new TableInfo.Column("userPk", "INTEGER", true, 0));
                _columnsFollowAction.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFollowAction = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesFollowAction = new HashSet<>(0);
                final TableInfo _infoFollowAction = new TableInfo("FollowAction", _columnsFollowAction, _foreignKeysFollowAction, _indicesFollowAction);
                final TableInfo _existingFollowAction = TableInfo.read(_db, "FollowAction");
                if (!_infoFollowAction.equals(_existingFollowAction)) {
                    throw new IllegalStateException("Migration didn't properly handle FollowAction(se.talmetec.forinst.database.tables.FollowAction).\n"
                            + " Expected:\n" + _infoFollowAction + "\n"
                            + " Found:\n" + _existingFollowAction);
                }
                final HashMap<String, TableInfo.Column> _columnsPenaltyTracker = new HashMap<>(4);
                _columnsPenaltyTracker.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsPenaltyTracker.put("userPk", new TableInfo.Column("userPk", "INTEGER", true, 0));
                _columnsPenaltyTracker.put("clientPk", new TableInfo.Column("clientPk", "INTEGER", true, 0));
                _columnsPenaltyTracker.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPenaltyTracker = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesPenaltyTracker = new HashSet<>(0);
                final TableInfo _infoPenaltyTracker = new TableInfo("PenaltyTracker", _columnsPenaltyTracker, _foreignKeysPenaltyTracker, _indicesPenaltyTracker);
                final TableInfo _existingPenaltyTracker = TableInfo.read(_db, "PenaltyTracker");
                if (!_infoPenaltyTracker.equals(_existingPenaltyTracker)) {
                    throw new IllegalStateException("Migration didn't properly handle PenaltyTracker(se.talmetec.forinst.database.tables.PenaltyTracker).\n"
                            + " Expected:\n" + _infoPenaltyTracker + "\n"
                            + " Found:\n" + _existingPenaltyTracker);
                }
                final HashMap<String, TableInfo.Column> _columnsWhiteListEntry = new HashMap<>(5);
                _columnsWhiteListEntry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsWhiteListEntry.put("pk", new TableInfo.Column("pk", "INTEGER", true, 0));
                _columnsWhiteListEntry.put("username", new TableInfo.Column("username", "TEXT", false, 0));
                _columnsWhiteListEntry.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
                _columnsWhiteListEntry.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWhiteListEntry = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesWhiteListEntry = new HashSet<>(0);
                final TableInfo _infoWhiteListEntry = new TableInfo("WhiteListEntry", _columnsWhiteListEntry, _foreignKeysWhiteListEntry, _indicesWhiteListEntry);
                final TableInfo _existingWhiteListEntry = TableInfo.read(_db, "WhiteListEntry");
                if (!_infoWhiteListEntry.equals(_existingWhiteListEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle WhiteListEntry(se.talmetec.forinst.database.tables.WhiteListEntry).\n"
                            + " Expected:\n" + _infoWhiteListEntry + "\n"
                            + " Found:\n" + _existingWhiteListEntry);
                }
                // id is still key position 1 here although FollowersEntry lacks AUTOINCREMENT. The
                // column data read from SQLite does not record that keyword, so it plays no part
                // in the comparison.
                final HashMap<String, TableInfo.Column> _columnsFollowersEntry = new HashMap<>(7);
                _columnsFollowersEntry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFollowersEntry.put("pk", new TableInfo.Column("pk", "INTEGER", true, 0));
                _columnsFollowersEntry.put("username", new TableInfo.Column("username", "TEXT", false, 0));
                _columnsFollowersEntry.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
                _columnsFollowersEntry.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", false, 0));
                _columnsFollowersEntry.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columnsFollowersEntry.put("self", new TableInfo.Column("self", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFollowersEntry = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesFollowersEntry = new HashSet<>(0);
                final TableInfo _infoFollowersEntry = new TableInfo("FollowersEntry", _columnsFollowersEntry, _foreignKeysFollowersEntry, _indicesFollowersEntry);
                final TableInfo _existingFollowersEntry = TableInfo.read(_db, "FollowersEntry");
                if (!_infoFollowersEntry.equals(_existingFollowersEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle FollowersEntry(se.talmetec.forinst.database.tables.FollowersEntry).\n"
                            + " Expected:\n" + _infoFollowersEntry + "\n"
                            + " Found:\n" + _existingFollowersEntry);
                }
                // Column order in this map does not matter, because the comparison goes by column
                // name. Only each column's type, nullability and key position have to match the
                // file.
                final HashMap<String, TableInfo.Column> _columnsAccountEntry = new HashMap<>(6);
                _columnsAccountEntry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsAccountEntry.put("username", new TableInfo.Column("username", "TEXT", false, 0));
                _columnsAccountEntry.put("password", new TableInfo.Column("password", "TEXT", false, 0));
                _columnsAccountEntry.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
                _columnsAccountEntry.put("profilePicUrl", new TableInfo.Column("profilePicUrl", "TEXT", false, 0));
                _columnsAccountEntry.put("pk", new TableInfo.Column("pk", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAccountEntry = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesAccountEntry = new HashSet<>(0);
                final TableInfo _infoAccountEntry = new TableInfo("AccountEntry", _columnsAccountEntry, _foreignKeysAccountEntry, _indicesAccountEntry);
                final TableInfo _existingAccountEntry = TableInfo.read(_db, "AccountEntry");
                if (!_infoAccountEntry.equals(_existingAccountEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle AccountEntry(se.talmetec.forinst.database.tables.AccountEntry).\n"
                            + " Expected:\n" + _infoAccountEntry + "\n"
                            + " Found:\n" + _existingAccountEntry);
                }
            }
        }, "6a44e2543d144ec0facb283c4e18f705", "fa2b10bcb8ea9d106686da2963f068fa");
        // The helper gets the file name and context from Room's configuration together with
        // _openCallback, so creating, upgrading and opening the file all go through the delegate
        // above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the configuration, so the builder's setup decides which SQLite
        // helper implementation actually opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Room uses these table names to tell its observers which tables a write has changed.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Must name the same six tables that createAllTables creates and validateMigration checks.
        return new InvalidationTracker(this, "LikeAction","FollowAction","PenaltyTracker","WhiteListEntry","FollowersEntry","AccountEntry");
    }

    /**
     * Deletes every row from the six tables in one transaction. The tables themselves and
     * room_master_table stay in place.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, even though getInstance allows other queries
        // there.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back every delete made so far, so the tables are emptied together or
            // not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LikeAction`");
            _db.execSQL("DELETE FROM `FollowAction`");
            _db.execSQL("DELETE FROM `PenaltyTracker`");
            _db.execSQL("DELETE FROM `WhiteListEntry`");
            _db.execSQL("DELETE FROM `FollowersEntry`");
            _db.execSQL("DELETE FROM `AccountEntry`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    /**
     * The unlocked read returns an existing DAO without taking a lock. Only while the field is
     * null do callers lock on this object and check again, so two threads racing on the first call
     * still build just one ActionDaoImpl.
     */
    @Override
    public ActionDao getActionDao() {
        if (actionDao != null) {
            return actionDao;
        } else {
            synchronized(this) {
                if(actionDao == null) {
                    actionDao = new ActionDaoImpl(this);
                }
                return actionDao;
            }
        }
    }

    /**
     * Same once-only creation as getActionDao, here building a PenaltyDaoImpl.
     */
    @Override
    public PenaltyDao getPenaltyDao() {
        if (penaltyDao != null) {
            return penaltyDao;
        } else {
            synchronized(this) {
                if(penaltyDao == null) {
                    penaltyDao = new PenaltyDaoImpl(this);
                }
                return penaltyDao;
            }
        }
    }

    /**
     * Same once-only creation as getActionDao, here building a WhiteListDaoImpl.
     */
    @Override
    public WhiteListDao getWhiteListDao() {
        if (whiteListDao != null) {
            return whiteListDao;
        } else {
            synchronized(this) {
                if(whiteListDao == null) {
                    whiteListDao = new WhiteListDaoImpl(this);
                }
                return whiteListDao;
            }
        }
    }

    /**
     * Same once-only creation as getActionDao, here building a FollowersDaoImpl.
     */
    @Override
    public FollowersDao getFollowersDao() {
        if (followersDao != null) {
            return followersDao;
        } else {
            synchronized(this) {
                if(followersDao == null) {
                    followersDao = new FollowersDaoImpl(this);
                }
                return followersDao;
            }
        }
    }
}
