/*
 * Mutable record of one follow sent for coins, holding the followed user's pk and a timestamp; id
 * is set only through setId.
 */
package se.talmetec.forinst.database.activity;

/**
 * A follow given to another user for coins. Stored in the FollowAction table.
 */
public class FollowAction {
    private int id;
    private long userPk;
    private long timestamp;

    public FollowAction() {
    }

    /**
     * Leaves id at its default of 0 until setId is called.
     */
    public FollowAction(long userPk, long timestamp) {
        this.userPk = userPk;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserPk() {
        return userPk;
    }

    public void setUserPk(long userPk) {
        this.userPk = userPk;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
