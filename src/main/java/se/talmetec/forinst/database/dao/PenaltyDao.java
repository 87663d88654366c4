/*
 * Declares batch insertion of penalty tracker records.
 */
package se.talmetec.forinst.database.dao;

import se.talmetec.forinst.database.activity.PenaltyTracker;

public interface PenaltyDao {

    void insertPenalties(PenaltyTracker... penaltyTrackers);

}
