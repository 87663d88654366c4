/*
 * Mutable record of one whitelisted account: its pk, username, full name and picture URL. The
 * four-argument constructor leaves id at 0, and every field can be changed later through its
 * setter.
 */
package se.talmetec.forinst.database.activity;

/**
 * A whitelisted user, kept out of the unfollow lists. Stored in the WhiteListEntry table.
 */
public class WhiteListEntry {
    private int id;
    /**
     * Nothing here stops two entries from holding the same pk; uniqueness is up to the callers.
     */
    private long pk;
    private String username;
    private String fullName;
    private String profilePicUrl;

    /**
     * Builds an entry with id and pk at 0 and null strings, to be filled through the setters.
     */
    public WhiteListEntry() {
    }

    public WhiteListEntry(long pk, String username, String fullName, String profilePicUrl) {
        this.pk = pk;
        this.username = username;
        this.fullName = fullName;
        this.profilePicUrl = profilePicUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }
}
