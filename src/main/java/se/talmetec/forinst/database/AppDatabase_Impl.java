package se.talmetec.forinst.database;

import android.arch.persistence.room.f;
import android.arch.persistence.room.h;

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
 * list, the checks in e and the name list in c. Any change to a table has to be made in all four
 * places.
 */
@SuppressWarnings("ALL")
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO is created lazily and at most once. The fields are volatile and each getter
     * rechecks under a lock.
     */
    private volatile ActionDao likeActionDao;

    private volatile PenaltyDao followActionDao;

    private volatile WhiteListDao whiteListDao;

    private volatile FollowersDao followersDao;

    @Override
    protected android.arch.persistence.a.c_2 b(final android.arch.persistence.room.a_2 configuration) {
        final h _openCallback = new h(configuration, new h.a_2(1) {
            @Override
            public void b(android.arch.persistence.a.b_2 _db) {
                // IF NOT EXISTS lets this run against a file that already holds some of the tables
                // without failing.
                _db.c("CREATE TABLE IF NOT EXISTS `LikeAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaId` TEXT, `timestamp` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS `FollowAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userPk` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS `PenaltyTracker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userPk` INTEGER NOT NULL, `clientPk` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS `WhiteListEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pk` INTEGER NOT NULL, `username` TEXT, `fullName` TEXT, `profilePicUrl` TEXT)");
                // FollowersEntry alone declares its id without AUTOINCREMENT. Its keys are
                // therefore not guaranteed to keep increasing the way the other tables' keys are.
                _db.c("CREATE TABLE IF NOT EXISTS `FollowersEntry` (`id` INTEGER NOT NULL, `pk` INTEGER NOT NULL, `username` TEXT, `fullName` TEXT, `profilePicUrl` TEXT, `timestamp` INTEGER NOT NULL, `self` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.c("CREATE TABLE IF NOT EXISTS `AccountEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `password` TEXT, `fullName` TEXT, `profilePicUrl` TEXT, `pk` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here is the same string passed to h below, and the two must
                // stay identical.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6a44e2543d144ec0facb283c4e18f705\")");
            }

            @Override
            public void a(android.arch.persistence.a.b_2 _db) {
                // Every table created in b is dropped here. A table added there but not here stays
                // behind whenever this runs.
                _db.c("DROP TABLE IF EXISTS `LikeAction`");
                _db.c("DROP TABLE IF EXISTS `FollowAction`");
                _db.c("DROP TABLE IF EXISTS `PenaltyTracker`");
                _db.c("DROP TABLE IF EXISTS `WhiteListEntry`");
                _db.c("DROP TABLE IF EXISTS `FollowersEntry`");
                _db.c("DROP TABLE IF EXISTS `AccountEntry`");
            }

            @Override
            protected void d(android.arch.persistence.a.b_2 _db) {
                // Nothing runs when the list is null. Otherwise each entry gets a(_db) in list
                // order.
                if (AppDatabase_Impl.this.c != null) {
                    int _size = AppDatabase_Impl.this.c.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f.b_2) AppDatabase_Impl.this.c.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void c(android.arch.persistence.a.b_2 _db) {
                // Field a is set before a(_db) and the loop run, so anything they reach already
                // sees it.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.c != null) {
                    int _size = AppDatabase_Impl.this.c.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f.b_2) AppDatabase_Impl.this.c.get(_i)).b(_db);
                    }
                }
            }

            // Compares each table's live columns with the expected ones, in creation order. The
            // first mismatch throws IllegalStateException with both the expected and found
            // descriptions, and later tables are not checked.
            @Override
            protected void e(android.arch.persistence.a.b_2 _db) {
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsLikeAction = new HashMap<>(3);
                // The column entries mirror the create statements. The flag is true exactly where
                // the column is NOT NULL, and the last number is 1 only for the primary key id.
                _columnsLikeAction.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", true, 1));
                // mediaId is nullable TEXT, so a LikeAction row may have no media id.
                _columnsLikeAction.put("mediaId", new android.arch.persistence.room.b.a_2.a_3("mediaId", "TEXT", false, 0));
                _columnsLikeAction.put("timestamp", new android.arch.persistence.room.b.a_2.a_3("timestamp", "INTEGER", true, 0));
                // No table declares foreign keys or indices. Adding one in SQL means adding it to
                // these sets too, or the check below fails.
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysLikeAction = new HashSet<>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d_2> _indicesLikeAction = new HashSet<>(0);
                final android.arch.persistence.room.b.a_2 _infoLikeAction = new android.arch.persistence.room.b.a_2("LikeAction", _columnsLikeAction, _foreignKeysLikeAction, _indicesLikeAction);
                final android.arch.persistence.room.b.a_2 _existingLikeAction = android.arch.persistence.room.b.a_2.a(_db, "LikeAction");
                // One mismatch in a column's name, type, nullability or key position is enough to
                // fail.
                if (!_infoLikeAction.equals(_existingLikeAction)) {
                    throw new IllegalStateException("Migration didn't properly handle LikeAction(se.talmetec.forinst.database.tables.LikeAction).\n"
                            + " Expected:\n" + _infoLikeAction + "\n"
                            + " Found:\n" + _existingLikeAction);
                }
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsFollowAction = new HashMap<>(3);
                _columnsFollowAction.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsFollowAction.put("userPk", new android.arch.persistence.room.b.a_2.a_3("userPk", "INTEGER", true, 0));
                _columnsFollowAction.put("timestamp", new android.arch.persistence.room.b.a_2.a_3("timestamp", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysFollowAction = new HashSet<>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d_2> _indicesFollowAction = new HashSet<>(0);
                final android.arch.persistence.room.b.a_2 _infoFollowAction = new android.arch.persistence.room.b.a_2("FollowAction", _columnsFollowAction, _foreignKeysFollowAction, _indicesFollowAction);
                final android.arch.persistence.room.b.a_2 _existingFollowAction = android.arch.persistence.room.b.a_2.a(_db, "FollowAction");
                if (!_infoFollowAction.equals(_existingFollowAction)) {
                    throw new IllegalStateException("Migration didn't properly handle FollowAction(se.talmetec.forinst.database.tables.FollowAction).\n"
                            + " Expected:\n" + _infoFollowAction + "\n"
                            + " Found:\n" + _existingFollowAction);
                }
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsPenaltyTracker = new HashMap<>(4);
                _columnsPenaltyTracker.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsPenaltyTracker.put("userPk", new android.arch.persistence.room.b.a_2.a_3("userPk", "INTEGER", true, 0));
                // PenaltyTracker carries two non-null user keys, userPk and clientPk, alongside
                // its timestamp.
                _columnsPenaltyTracker.put("clientPk", new android.arch.persistence.room.b.a_2.a_3("clientPk", "INTEGER", true, 0));
                _columnsPenaltyTracker.put("timestamp", new android.arch.persistence.room.b.a_2.a_3("timestamp", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysPenaltyTracker = new HashSet<>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d_2> _indicesPenaltyTracker = new HashSet<>(0);
                final android.arch.persistence.room.b.a_2 _infoPenaltyTracker = new android.arch.persistence.room.b.a_2("PenaltyTracker", _columnsPenaltyTracker, _foreignKeysPenaltyTracker, _indicesPenaltyTracker);
                final android.arch.persistence.room.b.a_2 _existingPenaltyTracker = android.arch.persistence.room.b.a_2.a(_db, "PenaltyTracker");
                if (!_infoPenaltyTracker.equals(_existingPenaltyTracker)) {
                    throw new IllegalStateException("Migration didn't properly handle PenaltyTracker(se.talmetec.forinst.database.tables.PenaltyTracker).\n"
                            + " Expected:\n" + _infoPenaltyTracker + "\n"
                            + " Found:\n" + _existingPenaltyTracker);
                }
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsWhiteListEntry = new HashMap<>(5);
                _columnsWhiteListEntry.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsWhiteListEntry.put("pk", new android.arch.persistence.room.b.a_2.a_3("pk", "INTEGER", true, 0));
                _columnsWhiteListEntry.put("username", new android.arch.persistence.room.b.a_2.a_3("username", "TEXT", false, 0));
                _columnsWhiteListEntry.put("fullName", new android.arch.persistence.room.b.a_2.a_3("fullName", "TEXT", false, 0));
                _columnsWhiteListEntry.put("profilePicUrl", new android.arch.persistence.room.b.a_2.a_3("profilePicUrl", "TEXT", false, 0));
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysWhiteListEntry = new HashSet<>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d_2> _indicesWhiteListEntry = new HashSet<>(0);
                final android.arch.persistence.room.b.a_2 _infoWhiteListEntry = new android.arch.persistence.room.b.a_2("WhiteListEntry", _columnsWhiteListEntry, _foreignKeysWhiteListEntry, _indicesWhiteListEntry);
                final android.arch.persistence.room.b.a_2 _existingWhiteListEntry = android.arch.persistence.room.b.a_2.a(_db, "WhiteListEntry");
                if (!_infoWhiteListEntry.equals(_existingWhiteListEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle WhiteListEntry(se.talmetec.forinst.database.tables.WhiteListEntry).\n"
                            + " Expected:\n" + _infoWhiteListEntry + "\n"
                            + " Found:\n" + _existingWhiteListEntry);
                }
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsFollowersEntry = new HashMap<>(7);
                // FollowersEntry's id is still primary key position 1 even though its create
                // statement declares the key separately.
                _columnsFollowersEntry.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsFollowersEntry.put("pk", new android.arch.persistence.room.b.a_2.a_3("pk", "INTEGER", true, 0));
                _columnsFollowersEntry.put("username", new android.arch.persistence.room.b.a_2.a_3("username", "TEXT", false, 0));
                _columnsFollowersEntry.put("fullName", new android.arch.persistence.room.b.a_2.a_3("fullName", "TEXT", false, 0));
                _columnsFollowersEntry.put("profilePicUrl", new android.arch.persistence.room.b.a_2.a_3("profilePicUrl", "TEXT", false, 0));
                _columnsFollowersEntry.put("timestamp", new android.arch.persistence.room.b.a_2.a_3("timestamp", "INTEGER", true, 0));
                // self is a non-null INTEGER, so every FollowersEntry row must supply a value for
                // it.
                _columnsFollowersEntry.put("self", new android.arch.persistence.room.b.a_2.a_3("self", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysFollowersEntry = new HashSet<>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d_2> _indicesFollowersEntry = new HashSet<>(0);
                final android.arch.persistence.room.b.a_2 _infoFollowersEntry = new android.arch.persistence.room.b.a_2("FollowersEntry", _columnsFollowersEntry, _foreignKeysFollowersEntry, _indicesFollowersEntry);
                final android.arch.persistence.room.b.a_2 _existingFollowersEntry = android.arch.persistence.room.b.a_2.a(_db, "FollowersEntry");
                if (!_infoFollowersEntry.equals(_existingFollowersEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle FollowersEntry(se.talmetec.forinst.database.tables.FollowersEntry).\n"
                            + " Expected:\n" + _infoFollowersEntry + "\n"
                            + " Found:\n" + _existingFollowersEntry);
                }
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsAccountEntry = new HashMap<>(6);
                _columnsAccountEntry.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsAccountEntry.put("username", new android.arch.persistence.room.b.a_2.a_3("username", "TEXT", false, 0));
                // AccountEntry's columns are checked here too, even though this class has no
                // getter for them.
                _columnsAccountEntry.put("password", new android.arch.persistence.room.b.a_2.a_3("password", "TEXT", false, 0));
                _columnsAccountEntry.put("fullName", new android.arch.persistence.room.b.a_2.a_3("fullName", "TEXT", false, 0));
                _columnsAccountEntry.put("profilePicUrl", new android.arch.persistence.room.b.a_2.a_3("profilePicUrl", "TEXT", false, 0));
                _columnsAccountEntry.put("pk", new android.arch.persistence.room.b.a_2.a_3("pk", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysAccountEntry = new HashSet<>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d_2> _indicesAccountEntry = new HashSet<>(0);
                final android.arch.persistence.room.b.a_2 _infoAccountEntry = new android.arch.persistence.room.b.a_2("AccountEntry", _columnsAccountEntry, _foreignKeysAccountEntry, _indicesAccountEntry);
                final android.arch.persistence.room.b.a_2 _existingAccountEntry = android.arch.persistence.room.b.a_2.a(_db, "AccountEntry");
                if (!_infoAccountEntry.equals(_existingAccountEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle AccountEntry(se.talmetec.forinst.database.tables.AccountEntry).\n"
                            + " Expected:\n" + _infoAccountEntry + "\n"
                            + " Found:\n" + _existingAccountEntry);
                }
            }
        }, "6a44e2543d144ec0facb283c4e18f705", "fa2b10bcb8ea9d106686da2963f068fa");
        final android.arch.persistence.a.c_2.b_2 _sqliteConfig = android.arch.persistence.a.c_2.b_2.a(configuration.b)
                .a(configuration.c)
                .a(_openCallback)
                .a();
        final android.arch.persistence.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.persistence.room.d_2 c() {
        // Must name the same six tables that b creates and e checks.
        return new android.arch.persistence.room.d_2(this, "LikeAction","FollowAction","PenaltyTracker","WhiteListEntry","FollowersEntry","AccountEntry");
    }

    @Override
    public ActionDao getLikeActionDao() {
        // Fast path: once set, the volatile field is read without locking.
        if (likeActionDao != null) {
            return likeActionDao;
        } else {
            synchronized(this) {
                // The recheck under the lock stops two threads that both saw null from each
                // building an ActionDaoImpl.
                if(likeActionDao == null) {
                    likeActionDao = new ActionDaoImpl(this);
                }
                return likeActionDao;
            }
        }
    }

    @Override
    public PenaltyDao getFollowActionDao() {
        if (followActionDao != null) {
            return followActionDao;
        } else {
            synchronized(this) {
                if(followActionDao == null) {
                    followActionDao = new PenaltyDaoImpl(this);
                }
                return followActionDao;
            }
        }
    }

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
