package se.talmetec.forinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void signInFetchesListsAndShowsCounters() {
        MainActivity main = signIn();
        await(() -> MyApplication.getInstance().getFollowedUsers().size() == 3);
        assertEquals(7, MyApplication.getInstance().getFollowers().size());
        assertEquals(2, MyApplication.getInstance().getUnfollowCandidates().size());
        assertEquals(4, MyApplication.getInstance().getPendingFollows().size());
        assertEquals("Unfollowers: 2", ((TextView) main.findViewById(R.id.fragment_main_unfollowers)).getText().toString());
        assertNotNull(main);
    }
}
