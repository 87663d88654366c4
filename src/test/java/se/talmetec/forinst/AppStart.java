/*
 * Test entry that launches the app to its first screen through AppTestBase and writes that screen
 * as a PNG. main runs the same test through JUnitCore, so it can be started without a test runner,
 * and exits 0 on success and 1 otherwise.
 */
package se.talmetec.forinst;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would (SplashActivity, with MyApplication) against the stand-in
 * servers on this machine and saves the screen reached to target/app-start.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        save(launch(), new File("target/app-start.png"));
    }

    static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; an unmeasured view gives 0, and createBitmap throws
        // for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getAbsolutePath());
    }
}
