/*
 * Collects a username and password, checks them locally, requires the terms checkbox to be ticked,
 * then builds the shared account session and runs a background login followed by a user lookup
 * before opening MainActivity. The keyboard actions and the sign-in button both lead to
 * attemptLogin, and restoreSavedLogin sends credentials stored under "k1" and "k2" down the same
 * validateAndLogin path, so a saved login starts by itself on launch. login must create the
 * session in MyApplication before the task runs, because handleLoginResponse later fills that same
 * session with the session id and current user. Only a successful login rewrites the saved
 * credentials; every failure is reported through errorMessage.
 */
package se.talmetec.forinst;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorladex.ipa.library.listener.UserCallback;
import com.dorladex.ipa.library.object.LoginResponse;
import com.dorladex.ipa.library.object.User;
import com.dorladex.ipa.library.session.AccountSession;

import se.talmetec.forinst.task.LoginTask;
import se.talmetec.forinst.task.UserLookupTask;
import se.talmetec.forinst.util.IntentHelper;

public class LoginActivity extends AppCompatActivity {

    /**
     * Settings store obtained from IntentHelper.getSettings, the same call MainActivity uses; it
     * holds the saved credentials and the looked-up "username_id".
     */
    private SharedPreferences prefs;
    // UI references.
    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    /**
     * A new dialog is built on every login call, so dismissProgress only ever reaches the most
     * recent one.
     */
    ProgressDialog progressDialog;
    /**
     * Single place where the terms warning and every login failure are shown.
     */
    TextView errorMessage;
    CheckBox termsCheckBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = IntentHelper.getSettings(getApplicationContext());
        errorMessage = findViewById(R.id.dialog_login_error_message);

        usernameInput = findViewById(R.id.edit_text_username);
        // IME_NULL is included so that a plain Enter key acts like the Done action.
        usernameInput.setOnEditorActionListener((textView, id, keyEvent) -> onUsernameEditorAction(textView, id, keyEvent));
        passwordInput = findViewById(R.id.edit_text_password);
        passwordInput.setOnEditorActionListener((textView, id, keyEvent) -> onPasswordEditorAction(textView, id, keyEvent));

        termsCheckBox = findViewById(R.id.dialog_login_checkbox);
        findViewById(R.id.dialog_login_terms_and_conditions).setOnClickListener(this::openTermsPage);

        Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(this::onSignInClicked);

        // Runs last so that every view, including termsCheckBox, is assigned before a saved login
        // can start.
        restoreSavedLogin();
    }

    /**
     * Done or Enter on the username field only moves focus to the password field; returning true
     * consumes the event so the keyboard does nothing else.
     */
    private boolean onUsernameEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
            passwordInput.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Same key handling as the username field, but here the key submits the form.
     */
    private boolean onPasswordEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
            attemptLogin();
            return true;
        }
        return false;
    }

    private void openTermsPage(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/privacy/home")));
    }

    private void onSignInClicked(View view) {
        attemptLogin();
    }

    private void restoreSavedLogin() {
        // Both keys must exist; if only one is present nothing happens and the empty form is
        // shown. The saved values are not copied into the input fields.
        if (prefs.contains("k1") && prefs.contains("k2")) {
            String username = prefs.getString("k1", "");
            String password = prefs.getString("k2", "");
            // The terms were agreed to at the sign-in that saved these credentials.
            termsCheckBox.setChecked(true);
            // Saved values pass the same checks as typed ones, so a stored password of four or
            // fewer characters stops here with an error on the password field.
            validateAndLogin(username, password);
        }
    }

    /**
     * Attempts to sign in using the credentials entered in the form.
     * If there are form errors (invalid password, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        validateAndLogin(username, password);
    }

    /**
     * The password is checked before the username, so when both fail focusView ends on
     * usernameInput, the upper field. An empty password skips the length check, so a username with
     * an empty password goes on to the terms check and the login.
     */
    private void validateAndLogin(String username, String password) {
        // Reset errors.
        usernameInput.setError(null);
        passwordInput.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }

        // Check for a non-empty username.
        if (TextUtils.isEmpty(username)) {
            usernameInput.setError(getString(R.string.error_field_required));
            focusView = usernameInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // The terms have to be accepted before the login is started.
            if (!termsCheckBox.isChecked()) {
                errorMessage.setText(R.string.have_to_agree);
                return;
            }
            login(username, password);
        }
    }

    /**
     * Longer than four characters: "abcd" (4) fails and "abcde" (5) passes.
     */
    private boolean isValidPassword(String password) {
        return password.length() > 4;
    }

    /**
     * The steps run in this order: configure the dialog, replace the application-wide session with
     * one built from these credentials, show the dialog, start the task. The callback captures
     * username and password so they are saved only if the server answers "ok".
     */
    public void login(final String username, final String password) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.loading);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        MyApplication.getInstance().initApiClient(this, username, password);
        progressDialog.show();

        LoginTask loginTask = new LoginTask(response -> handleLoginResponse(username, password, response));
        loginTask.execute();
    }

    private void handleLoginResponse(final String username, final String password, final LoginResponse response) {
        // A reply that arrives while the activity is finishing is dropped whole: no dismissal, no
        // saved credentials, no navigation.
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        // Any view attached to the window would do; errorMessage simply supplies the window token
        // that hides the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(errorMessage.getWindowToken(), 0);
        }
        if (response != null) {
            if (response.getStatus() != null) {
                Log.d("status", response.getStatus());
            }
            // Only an exact "ok" counts as success; a null status or any other value goes to the
            // failure branch.
            if (response.getStatus() != null && response.getStatus().equals("ok")) {
                // Saved before the user lookup, so even if the lookup then yields null, the next
                // launch signs in again automatically.
                saveCredentials(username, password);

                // This is the session created in login(); it first takes the user from the login
                // reply and is then given the user from the lookup.
                AccountSession apiClient = MyApplication.getInstance().getApiClient();
                apiClient.setSessionId(response.getLogged_in_user().getPk());
                apiClient.setCurrentUser(response.getLogged_in_user());

                UserLookupTask userLookupTask = new UserLookupTask(new UserCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onUserLoaded(User user) {
                        if (user != null) {
                            // The looked-up primary key is stored as a string.
                            prefs.edit().putString("username_id", String.valueOf(user.getPk())).apply();
                            apiClient.setCurrentUser(user);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Finishing drops the login screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        } else {
                            errorMessage.setText(R.string.error_occurred_try_later);
                        }
                    }
                });
                userLookupTask.execute(response.getLogged_in_user().getUsername());
            } else {
                // A checkpoint reply opens the URL the server supplied in a viewer and shows the
                // raw message.
                if ("checkpoint_required".equals(response.getMessage())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getCheckpoint_url())));
                    errorMessage.setText(response.getMessage());
                } else {
                    usernameInput.requestFocus();
                    // A null message is replaced with an empty string so the formatted resource
                    // still gets its argument.
                    errorMessage.setText(getString(R.string.error_occurred_with_message, response.getMessage() != null ? response.getMessage() : ""));
                }
            }
        } else {
            // A null response from the task takes this branch.
            errorMessage.setText(R.string.error_occurred_try_later);
        }
    }

    /**
     * Two separate edits; restoreSavedLogin needs both keys present. Nothing is stored when prefs
     * is null.
     */
    public void saveCredentials(String name, String pass) {
        if (prefs != null) {
            prefs.edit().putString("k1", name).apply();
            prefs.edit().putString("k2", pass).apply();
        }
    }

    public void dismissProgress() {
        // isShowing stops a second dismissal, and the finishing check skips dismissal on a closing
        // window.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
