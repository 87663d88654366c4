/*
 * Static helpers that screens call to read the app's private settings file, show a simple dialog
 * with a close button, check whether the app is in the foreground, or hand off to other apps
 * through intents. Those intents open an Instagram profile, a store page, a feedback email, a
 * share chooser and a licenses screen. Several helpers do nothing on a null context, and the
 * profile and store helpers try an app-specific intent first and fall back to a web address when
 * no activity handles it.
 */
package se.talmetec.forinst.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import java.util.List;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;

public class IntentHelper {

    /**
     * Every caller of getSettings shares this one preferences file name.
     */
    public static final String SETTINGS = "settings";

    /**
     * MODE_PRIVATE makes the file readable only by this app.
     */
    public static android.content.SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(SETTINGS, android.content.Context.MODE_PRIVATE);
    }

    /**
     * Looks up both strings from resources and shows them through showDialog. A null context shows
     * nothing.
     */
    public static void showDialogRes(Context context, int titleResourceId, int messageResourceId) {
        if (context != null) {
            String title = context.getString(titleResourceId);
            String message = context.getString(messageResourceId);
            showDialog(context, title, message);
        }
    }

    public static void showDialog(Context context, String title, String message) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A null title leaves the dialog without title text, while the message is set as
            // given.
            if (title != null) builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            // The only button dismisses the dialog, and setCancelable(true) also lets the back key
            // close it.
            builder.setPositiveButton(R.string.close, IntentHelper::dismissDialog);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Tries the Instagram app first by tying the view intent to its package. If no activity
     * accepts it, the plain profile web address is opened in whatever app handles web links.
     */
    public static void openInstagramProfile(Context context, String username) {
        Uri uri = Uri.parse("http://instagram.com/_u/"  + username);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + username)));
        }

    }

    /**
     * market: addresses are handled by the store app. When none accepts the intent, the same
     * package page is opened over https instead.
     */
    public static void openPlayStore(Context context, String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Checks whether this app's process is currently in the foreground.
     */
    public static boolean isAppRunning(Context context) {
        // Returns false for a null context and when the system gives no list of running processes.
        if (context == null) return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null) return false;
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            // A process counts only if its name equals the package name and its importance is
            // exactly IMPORTANCE_FOREGROUND. An app process in any lower importance state, or
            // running under another process name, makes this return false.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    processInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a mailto intent with a fixed subject and a body from the contact_email_text resource,
     * filled with a device line and an app version line. It then shows a chooser so the user picks
     * an email app.
     */
    public static void sendFeedbackEmail(Activity context) {
        if (context == null) return;
        // For example, maker X, model Y and Android release 9 give the device line "X (Y): 9".
        String osVersion = (Build.MANUFACTURER + " (" +
                Build.MODEL + "): " + Build.VERSION.RELEASE);
        String version = "1.0.6";
        int code = 8;
        String appVersion = context.getString(R.string.contact_email_app, version, code);
        // While MyApplication.warningShown is true, a newline and three dots are appended to the
        // version line.
        if (MyApplication.warningShown) {
            appVersion += "\n...";
        }
        Intent emailComposer = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "contact@mail.example", null));
        emailComposer.putExtra(Intent.EXTRA_SUBJECT, "Booster & Unfollowers");
        emailComposer.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.contact_email_text,
                osVersion, appVersion));
        context.startActivity((Intent.createChooser(emailComposer, "Send email...")));
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static void shareApp(Context context) {
        // Any exception from building or starting the share chooser is swallowed, so a failed
        // share shows nothing and the caller is not told.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Account Booster");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Instagram Account Manager with lots of features!\n\n"
                    + "https://play.google.com/store/apps/details?id=" + "se.talmetec.forinst");
            context.startActivity(Intent.createChooser(sendIntent, "Choose one"));
        } catch (Exception ex) {
            // intentionally left blank
        }
    }

    /**
     * Opens a licenses screen listing the project_libraries array, with auto-detection also on and
     * a short HTML description. A null activity does nothing.
     */
    public static void showLicenses(Activity context) {
        if (context == null) return;
        new com.mikepenz.aboutlibraries.LibsBuilder().withActivityStyle(com.mikepenz.aboutlibraries.Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
                .withLibraries(context.getResources().getStringArray(R.array.project_libraries))
                .withActivityTitle("Licenses")
                .withAutoDetect(true)
                .withLicenseShown(true)
                .withVersionShown(true)
                .withAboutDescription("<ul>\n" +
                        "        \t<li>The icon used to visualize coins is taken from <a href=\"https://www.flaticon.com/packs/finances-and-trade/\">flaticon</a> and free for commercial use.</li>" +
                        "        </ul>")
                .start(context);
    }
}
