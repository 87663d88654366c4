/*
 * Declares follower snapshot storage: batch insert, deletion by age, and a read filtered by age
 * and self value.
 */
package se.talmetec.forinst.database.dao;

import se.talmetec.forinst.database.activity.FollowersEntry;

import java.util.List;

public interface FollowersDao {

    void insertFollowers(List<FollowersEntry> entries);

    void deleteOlderThan(long timestamp);

    List<FollowersEntry> getFollowers(long timestamp, long self);
}
