/*
 * Mutable record of one like sent for coins, holding the liked media's id and a timestamp; id
 * stays 0 until setId is called.
 */
package se.talmetec.forinst.database.activity;

/**
 * A like given to another user's media for coins. Stored in the LikeAction table.
 */
public class LikeAction {
    private int id;
    /**
     * Kept as a String, unlike the numeric pk fields of the other records, and nothing here checks
     * its format.
     */
    private String mediaId;
    private long timestamp;

    public LikeAction() {
    }

    public LikeAction(String mediaId, long timestamp) {
        this.mediaId = mediaId;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
