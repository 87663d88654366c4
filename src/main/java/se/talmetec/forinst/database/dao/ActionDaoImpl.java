/*
 * Implements the action store on a Room database. The constructor prepares one insert adapter per
 * entity kind, and each insert call runs its whole batch through that adapter inside one
 * transaction. Each read runs a plain select and maps cursor rows into new entities through
 * setters, releasing the cursor and pooled query even when mapping throws.
 */
package se.talmetec.forinst.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import se.talmetec.forinst.database.activity.FollowAction;
import se.talmetec.forinst.database.activity.LikeAction;

import java.util.ArrayList;
import java.util.List;

public class ActionDaoImpl implements ActionDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfLikeAction;
  private final EntityInsertionAdapter __insertionAdapterOfFollowAction;
  private final SharedSQLiteStatement __deleteOldLikes;
  private final SharedSQLiteStatement __deleteOldFollows;
  public ActionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLikeAction = new EntityInsertionAdapter<LikeAction>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, letting the database choose the key instead of
        // storing 0; OR ABORT makes a duplicate key fail the statement.
        return "INSERT OR ABORT INTO `LikeAction`(`id`,`mediaId`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LikeAction value) {
        // Bind indexes 1 to 3 follow the column order in the INSERT text; a null mediaId is bound
        // as SQL NULL because bindString does not accept null.
        stmt.bindLong(1, value.getId());
        if (value.getMediaId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMediaId());
        }
        stmt.bindLong(3, value.getTimestamp());
      }
    };
    this.__insertionAdapterOfFollowAction = new EntityInsertionAdapter<FollowAction>(__db) {
      @Override
      public String createQuery() {
        // Same id handling as the like insert, with 0 becoming NULL; userPk and timestamp are
        // bound directly with no null checks.
        return "INSERT OR ABORT INTO `FollowAction`(`id`,`userPk`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowAction value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserPk());
        stmt.bindLong(3, value.getTimestamp());
      }
    };
    // Keeps only the newest 1500 likes
    this.__deleteOldLikes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from LikeAction where id not in (select id from LikeAction order by timestamp desc limit 1500)";
        return _query;
      }
    };
    // Keeps only the newest 1500 follows
    this.__deleteOldFollows = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from FollowAction where id not in (select id from FollowAction order by timestamp desc limit 1500)";
        return _query;
      }
    };
  }



  @Override
  public void insertLikeActions(LikeAction... actions) {
    // The whole varargs batch shares one transaction: if any row aborts, the exception skips
    // setTransactionSuccessful and endTransaction rolls back the rows already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLikeAction.insert(actions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertFollowActions(FollowAction... actions) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFollowAction.insert(actions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LikeAction> getLikeActions() {
    // No ORDER BY, so rows come back in no guaranteed order; an empty table gives an empty list,
    // never null.
    final String _sql = "select * from LikeAction";
    // The 0 means the query has no bound arguments; the query object comes from Room's pool and
    // must be released, which the finally block does.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop, so a missing column throws
      // here rather than reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("mediaId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<LikeAction> _result = new ArrayList<LikeAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LikeAction _item;
        _item = new LikeAction();
        final int _tmpId;
        // The id is read as a 32-bit int, although the insert binds it as a long.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpMediaId;
        // getString returns null for a NULL mediaId, matching the null binding on insert.
        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        _item.setMediaId(_tmpMediaId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement frees both, even when a column lookup
      // or setter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FollowAction> getFollowActions() {
    final String _sql = "select * from FollowAction";
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserPk = _cursor.getColumnIndexOrThrow("userPk");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<FollowAction> _result = new ArrayList<FollowAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FollowAction _item;
        _item = new FollowAction();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpUserPk;
        _tmpUserPk = _cursor.getLong(_cursorIndexOfUserPk);
        _item.setUserPk(_tmpUserPk);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }

  }
}
