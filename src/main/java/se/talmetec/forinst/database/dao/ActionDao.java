/*
 * Declares batch inserts and full-table reads for like and follow action records, each kind kept
 * in its own table.
 */
package se.talmetec.forinst.database.dao;

import se.talmetec.forinst.database.activity.FollowAction;
import se.talmetec.forinst.database.activity.LikeAction;

import java.util.List;

public interface ActionDao {

    void insertLikeActions(LikeAction... actions);

    void insertFollowActions(FollowAction... actions);

    List<LikeAction> getLikeActions();

    List<FollowAction> getFollowActions();

}
