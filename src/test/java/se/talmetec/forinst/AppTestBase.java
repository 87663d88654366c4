/*
 * Base for app tests. Before each test it restarts IpaServer and BoosterServer and points the app
 * at them through system properties. After each test it waits for the AsyncTask pool to drain and
 * closes and clears the AppDatabase singleton. The static helpers drive the app like a user would:
 * await spins the main looper, next builds the activity the app just started, and launch,
 * fillLogin and signIn chain these into the login flow.
 */
package se.talmetec.forinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.talmetec.forinst.database.AppDatabase;
import stub.booster.BoosterServer;
import stub.ipa.IpaServer;

/**
 * Runs the app under Robolectric against fresh stand-in servers (seed state) on this machine.
 * The ports stay the same for the whole run, since the clients read them once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so each test can read the previous servers' ports before restarting them.
     */
    protected static IpaServer ipa;
    protected static BoosterServer booster;

    @Before
    public void startServers() throws Exception {
        // Before the first test both fields are null and 0 is passed. Later tests reuse the
        // previous ports, which are read before stop is called.
        int ipaPort = ipa == null ? 0 : ipa.port();
        int boosterPort = booster == null ? 0 : booster.port();
        if (ipa != null) {
            ipa.stop();
            booster.stop();
        }
        ipa = IpaServer.start(ipaPort);
        booster = BoosterServer.start(boosterPort);
        System.setProperty("ipa.server", "http://127.0.0.1:" + ipa.port());
        System.setProperty("booster.server", "http://127.0.0.1:" + booster.port());
        // The system installs the manifest's providers before the app runs; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class, "se.talmetec.forinst.com.squareup.picasso");
    }

    /**
     * Lets the app's background tasks finish within their own test, then gives the next test a
     * new database (it is a process-wide singleton).
     */
    @After
    public void finishTasksAndCloseDatabase() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The running count and the queue must both be empty; checking only one would miss a task
        // that was queued but not yet started.
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // The singleton field named instance is read and reset by reflection; renaming it would
        // make getDeclaredField throw NoSuchFieldException.
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabase database = (AppDatabase) field.get(null);
        if (database != null) {
            database.close();
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds; background tasks go on meanwhile. */
    public static void await(BooleanSupplier condition) {
        // A fixed 15-second limit, so a condition that never holds fails with an AssertionError
        // instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Idling runs the work queued on the main thread, such as onPostExecute callbacks
            // posted by finished background tasks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after success, so work queued by the step that met the condition also runs
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts and creates it as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait; a one-slot array
        // is needed because a lambda cannot reassign a captured local.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, the way the system
        // would.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The app's start: the launcher opens the sign-in screen. */
    public static LoginActivity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(LoginActivity.class);
    }

    public static void fillLogin(LoginActivity login, String username, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(username);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.dialog_login_checkbox)).setChecked(agree);
    }

    /** Signs in as the seed's main account from the app's start and returns the home screen. */
    public static MainActivity signIn() {
        LoginActivity login = launch();
        fillLogin(login, "alice", "secret1", true);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return next(MainActivity.class);
    }
}
