/*
 * Writes penalty tracker rows through a Room insert adapter, running each batch in a single
 * transaction. The constructor also prepares two delete statements, one by timestamp and one by
 * id.
 */
package se.talmetec.forinst.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import se.talmetec.forinst.database.activity.PenaltyTracker;

public class PenaltyDaoImpl implements PenaltyDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfPenaltyTracker;
  private final SharedSQLiteStatement __deleteNewerThan;
  private final SharedSQLiteStatement __deleteById;
  public PenaltyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPenaltyTracker = new EntityInsertionAdapter<PenaltyTracker>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL so the database picks the key; OR ABORT fails on a duplicate
        // key, and the surrounding transaction then rolls back the batch.
        return "INSERT OR ABORT INTO `PenaltyTracker`(`id`,`userPk`,`clientPk`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PenaltyTracker value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserPk());
        stmt.bindLong(3, value.getClientPk());
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    this.__deleteNewerThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strictly greater: a cutoff of 500 removes a row stamped 501 but keeps one stamped 500.
        final String _query = "delete from PenaltyTracker where timestamp > ?";
        return _query;
      }
    };
    this.__deleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on id only; an id with no row deletes nothing.
        final String _query = "delete from PenaltyTracker where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPenalties(PenaltyTracker... penaltyTrackers) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPenaltyTracker.insert(penaltyTrackers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
