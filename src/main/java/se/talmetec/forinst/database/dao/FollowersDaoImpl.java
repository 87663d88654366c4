/*
 * Stores follower entries in one Room table. The constructor builds a replace-style insert adapter
 * and a shared delete statement, which the batch insert and the age-based delete then reuse. Reads
 * bind a timestamp and a self value, and build each entry through its seven-argument constructor
 * in column order. Both the delete and the read compare timestamps strictly, so a row stamped
 * exactly at the cutoff survives the delete and is left out of the read.
 */
package se.talmetec.forinst.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import se.talmetec.forinst.database.activity.FollowersEntry;

import java.util.ArrayList;
import java.util.List;

public class FollowersDaoImpl implements FollowersDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfFollowersEntry;
  private final SharedSQLiteStatement __deleteOldFollowers;
  public FollowersDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFollowersEntry = new EntityInsertionAdapter<FollowersEntry>(__db) {
      @Override
      public String createQuery() {
        // Unlike the other insert adapters here, the id is bound unchanged with no nullif, so an
        // id of 0 is stored as 0; OR REPLACE makes a row that collides on a key or unique column
        // overwrite the old row instead of failing.
        return "INSERT OR REPLACE INTO `FollowersEntry`(`id`,`pk`,`username`,`fullName`,`profilePicUrl`,`timestamp`,`self`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowersEntry value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPk());
        // Nullable text columns get bindNull because bindString does not accept null.
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFullName());
        }
        if (value.getProfilePicUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProfilePicUrl());
        }
        stmt.bindLong(6, value.getTimestamp());
        // self is stored as a number and later matched exactly by getFollowers.
        stmt.bindLong(7, value.getSelf());
      }
    };
    this.__deleteOldFollowers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from FollowersEntry where timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertFollowers(List<FollowersEntry> entries) {
    // One transaction covers the whole list, so a failing row rolls back the batch; replaced rows
    // count as success.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFollowersEntry.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(long timestamp) {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __deleteOldFollowers.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 is the only placeholder. Example: a cutoff of 1000 deletes a row stamped 999 but
      // keeps one stamped 1000.
      _stmt.bindLong(_argIndex, timestamp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteOldFollowers.release(_stmt);
    }
  }

  @Override
  public List<FollowersEntry> getFollowers(long timestamp, long self) {
    // Returns rows strictly older than timestamp whose self column equals self exactly. With
    // timestamp 1000 and self 1, a row (999, 1) is returned, while (1000, 1) and (999, 0) are not.
    final String _sql = "select * from FollowersEntry where timestamp < ? AND self = ?";
    // 2 reserves two bind slots; the indexes below follow the order of the ? marks.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, self);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPk = _cursor.getColumnIndexOrThrow("pk");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSelf = _cursor.getColumnIndexOrThrow("self");
      final List<FollowersEntry> _result = new ArrayList<FollowersEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpPk;
        _tmpPk = _cursor.getLong(_cursorIndexOfPk);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        final String _tmpProfilePicUrl;
        _tmpProfilePicUrl = _cursor.getString(_cursorIndexOfProfilePicUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final long _tmpSelf;
        _tmpSelf = _cursor.getLong(_cursorIndexOfSelf);
        // Built through the constructor in column order; swapping same-typed arguments such as id
        // and pk would still compile but store the wrong values.
        final FollowersEntry _item = new FollowersEntry(_tmpId,_tmpPk,_tmpUsername,_tmpFullName,_tmpProfilePicUrl,_tmpTimestamp,_tmpSelf);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
