/*
 * Read-only record pairing the followed user's pk with the client's pk and a timestamp. The
 * constructor leaves id at its default of 0, and no method here changes it.
 */
package se.talmetec.forinst.database.activity;

/**
 * Records that the client user followed another user for coins. Stored in the PenaltyTracker table.
 */
public class PenaltyTracker {
    private int id;
    private long userPk;
    private long clientPk;
    private long timestamp;

    public PenaltyTracker(long userPk, long clientPk, long timestamp) {
        this.userPk = userPk;
        this.clientPk = clientPk;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public long getUserPk() {
        return userPk;
    }

    public long getClientPk() {
        return clientPk;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
