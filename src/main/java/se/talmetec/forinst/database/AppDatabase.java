/*
 * Keeps a single Room database for the process, stored in the file booster.room, and exposes the
 * four DAOs over its tables. Callers reach it only through getInstance, which builds it on the
 * first call and returns that same object after that.
 */
package se.talmetec.forinst.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import se.talmetec.forinst.database.dao.ActionDao;
import se.talmetec.forinst.database.dao.FollowersDao;
import se.talmetec.forinst.database.dao.PenaltyDao;
import se.talmetec.forinst.database.dao.WhiteListDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;
    private static final Object lock = new Object();

    public abstract ActionDao getActionDao();

    public abstract PenaltyDao getPenaltyDao();

    public abstract WhiteListDao getWhiteListDao();

    public abstract FollowersDao getFollowersDao();

    /**
     * The whole check-and-build runs under lock, so two threads making the first call at the same
     * time still get one database. The application context is used so the stored instance does not
     * keep an Activity alive.
     */
    public static AppDatabase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance =
                        Room
                                .databaseBuilder(context.getApplicationContext(), AppDatabase.class, "booster.room")
                                .allowMainThreadQueries()
                                .build();
                return instance;
            }
            return instance;
        }
    }

}
