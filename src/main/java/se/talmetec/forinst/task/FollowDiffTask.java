/*
 * Splits the follow lists held by MyApplication into three groups on a background thread.
 * Followings who don't follow back become unfollow candidates, followers not followed back become
 * fans, and followings who do follow back become mutual followers. Whitelisted users are then
 * dropped from candidates and mutuals. The results go into MyApplication's shared lists rather
 * than being returned, and finishedComputing is called on the main thread once they can be read.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;

import com.dorladex.ipa.library.object.User;

import se.talmetec.forinst.MyApplication;

public class FollowDiffTask extends AsyncTask<Void, Void, String> {
    private DiffCallback callback;

    @Override
    protected String doInBackground(Void[] params) {
        return computeDiff(params);
    }

    @Override
    protected void onPostExecute(String s) {
        notifyFinished(s);
    }

    public FollowDiffTask(DiffCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds to the existing lists without clearing them, and tests membership with contains, so
     * User.equals decides matches. The third loop relies on the first: following {A,B} and
     * followers {B,C} give candidates {A}, fans {C} and mutuals {B}.
     */
    protected String computeDiff(Void[] params) {
        MyApplication myApplication = MyApplication.getInstance();

        // Não é seguido de volta
        for(User user : myApplication.getFollowing()) {
            if(!myApplication.getFollowers().contains(user)) {
                myApplication.getUnfollowCandidates().add(user);
            }
        }

        // Segue de volta
        for(User user : myApplication.getFollowers()) {
            if(!myApplication.getFollowing().contains(user)) {
                myApplication.getFans().add(user);
            }
        }

        // Já seguidos de volta
        for(User user : myApplication.getFollowing()) {
            if(!myApplication.getUnfollowCandidates().contains(user)) {
                myApplication.getMutualFollowers().add(user);
            }
        }
        // Every user in getWhitelist is dropped from both candidates and mutuals, after all three
        // loops have run.
        if(myApplication.getWhitelist() != null && myApplication.getWhitelist().size() > 0) {
            for(User user : myApplication.getWhitelist()) {
                myApplication.getUnfollowCandidates().remove(user);
                myApplication.getMutualFollowers().remove(user);
            }
        }

        // The result is always null; the shared lists are the real output.
        return null;
    }

    protected void notifyFinished(String s) {
        callback.finishedComputing();
    }

    public interface DiffCallback {
        void finishedComputing();
    }

}
