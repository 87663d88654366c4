/*
 * Immutable snapshot of one follower row. Every field is set once in the constructor and read only
 * through getters, so a changed follower needs a new instance.
 */
package se.talmetec.forinst.database.activity;

/**
 * A follower seen at a refresh (timestamp in seconds) of the account whose session id is self.
 * Stored in the FollowersEntry table.
 */
public class FollowersEntry {
    private final long id;
    private final long pk;
    private final String username;
    private final String fullName;
    private final String profilePicUrl;
    private final long timestamp;
    /**
     * Kept exactly as given; nothing here checks it against the current session.
     */
    private final long self;

    /**
     * Takes id from the caller rather than generating it, so the caller must supply the stored
     * row's id.
     */
    public FollowersEntry(long id, long pk, String username, String fullName, String profilePicUrl, long timestamp, long self) {
        this.id = id;
        this.pk = pk;
        this.username = username;
        this.fullName = fullName;
        this.profilePicUrl = profilePicUrl;
        this.timestamp = timestamp;
        this.self = self;
    }

    public long getId() {
        return id;
    }

    public long getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSelf() {
        return self;
    }
}
