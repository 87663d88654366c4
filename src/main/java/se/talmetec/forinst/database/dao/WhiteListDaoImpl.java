/*
 * Keeps whitelist entries in a Room table. The constructor prepares an insert adapter, a
 * delete-by-id adapter and a delete-by-pk statement, and the methods reuse them. Inserts and
 * deletes by pk each run in their own transaction, and the read maps every row through setters
 * into new entries.
 */
package se.talmetec.forinst.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import se.talmetec.forinst.database.activity.WhiteListEntry;

import java.util.ArrayList;
import java.util.List;

public class WhiteListDaoImpl implements WhiteListDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfWhiteListEntry;
  private final EntityDeletionOrUpdateAdapter __deleteAdapterOfWhiteListEntry;
  private final SharedSQLiteStatement __deleteByPkStatement;
  public WhiteListDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWhiteListEntry = new EntityInsertionAdapter<WhiteListEntry>(__db) {
      @Override
      public String createQuery() {
        // Combines nullif with OR REPLACE: an id of 0 becomes NULL so the database assigns a key,
        // while an entry colliding with an existing row on a key or unique column replaces it.
        // Which columns are unique depends on the table schema.
        return "INSERT OR REPLACE INTO `WhiteListEntry`(`id`,`pk`,`username`,`fullName`,`profilePicUrl`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteListEntry value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPk());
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
      }
    };
    this.__deleteAdapterOfWhiteListEntry = new EntityDeletionOrUpdateAdapter<WhiteListEntry>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed entry do not affect which row is
        // removed.
        return "DELETE FROM `WhiteListEntry` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteListEntry value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deleteByPkStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from WhiteListEntry where pk = ?";
        return _query;
      }
    };
  }



  @Override
  public void insertWhiteList(WhiteListEntry... list) {
    __db.beginTransaction();
    try {
      // One transaction covers the varargs batch; an exception skips setTransactionSuccessful, and
      // endTransaction then rolls the batch back.
      __insertionAdapterOfWhiteListEntry.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPk(Long pk) {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even if the delete fails.
    final SupportSQLiteStatement _stmt = __deleteByPkStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null pk is bound as NULL, and pk = NULL is never true in SQL, so the call then deletes
      // nothing rather than failing.
      if (pk == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, pk);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByPkStatement.release(_stmt);
    }
  }

  @Override
  public List<WhiteListEntry> getWhiteList() {
    // Reads all rows in no guaranteed order; an empty table yields an empty list.
    final String _sql = "Select * from WhiteListEntry";
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPk = _cursor.getColumnIndexOrThrow("pk");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profilePicUrl");
      final List<WhiteListEntry> _result = new ArrayList<WhiteListEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WhiteListEntry _item;
        _item = new WhiteListEntry();
        final int _tmpId;
        // The id is read as an int, while pk is read as a long, as it was bound.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpPk;
        _tmpPk = _cursor.getLong(_cursorIndexOfPk);
        _item.setPk(_tmpPk);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpProfilePicUrl;
        _tmpProfilePicUrl = _cursor.getString(_cursorIndexOfProfilePicUrl);
        _item.setProfilePicUrl(_tmpProfilePicUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed here even when a column is missing and
      // getColumnIndexOrThrow throws.
      _cursor.close();
      _statement.release();
    }
  }
}
