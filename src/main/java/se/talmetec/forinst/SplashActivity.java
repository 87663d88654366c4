/*
 * Starts LoginActivity and finishes at once, so this activity sets no layout and never remains in
 * the back stack.
 */
package se.talmetec.forinst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Forwards straight to the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }
}
