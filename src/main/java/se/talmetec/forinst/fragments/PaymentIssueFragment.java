/*
 * Form for reporting a payment problem. It shows the current username, checks the email and order
 * id, then builds a JSON object with the user's details and the form text. That object is sent
 * through ApiClient.addFeedback on a new thread, and the screen then goes back without waiting for
 * the result.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.booster.api.ApiClient;
import com.dorladex.ipa.library.object.User;
import com.google.gson.JsonObject;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;

public class PaymentIssueFragment extends Fragment {

    TextView usernameView;
    EditText emailField;
    EditText orderIdField;
    EditText messageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment_issue, container, false);
        usernameView = v.findViewById(R.id.tv_payment_issue_username);
        emailField = v.findViewById(R.id.et_payment_issue_email);
        orderIdField = v.findViewById(R.id.et_payment_issue_order_id);
        messageField = v.findViewById(R.id.et_payment_issue_message);
        v.findViewById(R.id.button_payment_issue_submit).setOnClickListener(this::onSubmitClicked);

        // Assumes a logged-in API client, since the username is read from it directly.
        usernameView.setText(MyApplication.getInstance().getApiClient().username);
        return v;
    }

    private void onSubmitClicked(View view) {
        validateForm();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both fields are checked on every submit, so each failing field shows its own error. Because
     * order id is checked after email, focus lands on it when both fail, for example with an empty
     * email and order id "123". The message field is not validated and may be empty.
     */
    private void validateForm() {
        // Reset errors.
        emailField.setError(null);
        orderIdField.setError(null);
        messageField.setError(null);

        View focusView = null;
        boolean error = false;
        // Check for a valid email address.
        if (TextUtils.isEmpty(emailField.getText())) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            error = true;
        } else if (!emailField.getText().toString().contains("@")) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            error = true;
        }

        // Check for a valid Order Id.
        if (TextUtils.isEmpty(orderIdField.getText().toString()) ||
                !orderIdField.getText().toString().startsWith("GPA.")) {
            // The order id must start with "GPA."; the check is case-sensitive, so "GPA.1234"
            // passes and "gpa.1" fails.
            orderIdField.setError(getString(R.string.error_invalid_order_id));
            focusView = orderIdField;
            error = true;
        }

        if (error) {
            // There was an error; focus the last form field with an error.
            focusView.requestFocus();
        } else {
            submitFeedback();
        }
    }

    public void submitFeedback() {
        User user = MyApplication.getInstance().getApiClient().getCurrentUser();
        JsonObject paymentIssue = new JsonObject();
        // The timestamp is in milliseconds since the epoch.
        paymentIssue.addProperty("timestamp", System.currentTimeMillis());
        paymentIssue.addProperty("username", user.getUsername());
        paymentIssue.addProperty("userPk", user.getPk());
        paymentIssue.addProperty("email", emailField.getText().toString());
        paymentIssue.addProperty("orderId", orderIdField.getText().toString());
        paymentIssue.addProperty("message", messageField.getText().toString());
        // The send runs on a plain thread and its outcome is not observed. The toast and back
        // navigation happen right away, whether or not the send succeeds.
        new Thread(() -> sendFeedback(paymentIssue)).start();
        Toast.makeText(getContext(), R.string.message_sent, Toast.LENGTH_LONG).show();
        // Goes back only while the activity is still alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Because this method is static, the thread's lambda captures only the JSON object and not the
     * fragment.
     */
    private static void sendFeedback(JsonObject paymentIssue) {
        ApiClient.getInstance().addFeedback(paymentIssue.toString());
    }

}
