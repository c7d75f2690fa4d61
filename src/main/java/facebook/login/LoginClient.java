package facebook.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.util.Date;

/**
 * Shows the login dialog that asks the user to confirm the login; confirming completes it with
 * SUCCESS, cancelling (button or back) with CANCEL.
 */
public class LoginClient {
    private final LoginController controller;
    private LoginDialog dialog;

    public LoginClient(LoginController controller) {
        this.controller = controller;
    }

    /**
     * Replaces any earlier dialog of this client; cancelLogin and confirmLogin dismiss only the
     * latest one.
     */
    public LoginDialog show(FragmentActivity activity, String state, LoginParams params, String message, Date startTime, Date expirationTime) {
        dialog = new LoginDialog(this, activity);
        DialogInterface.OnClickListener confirm = new ConfirmClickListener(this, state, params, message, startTime, expirationTime);
        DialogInterface.OnClickListener cancel = new CancelClickListener(this);
        TextView text = new TextView(activity);
        text.setText(message);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        // The buttons call the listeners with the dialog and a button constant, as an AlertDialog
        // button would.
        ok.setOnClickListener(v -> confirm.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        Button no = new Button(activity);
        no.setText(android.R.string.cancel);
        no.setOnClickListener(v -> cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(ok);
        layout.addView(no);
        dialog.setContentView(layout);
        // Cancelling the dialog itself, for example with the back key, ends the login with CANCEL.
        dialog.setOnCancelListener(d -> cancelLogin(this));
        dialog.show();
        return dialog;
    }

    static void cancelLogin(LoginClient client) {
        // Dismissed before completing, so the dialog is gone once the controller holds the result.
        client.dialog.dismiss();
        LoginController controller = client.controller;
        // The pending request is read before complete clears it; a repeated cancel gets a null
        // request.
        controller.complete(new LoginResult(controller.getPendingRequest(), LoginStatus.CANCEL, null, "User canceled log in.", null));
    }

    static void confirmLogin(LoginClient client, String state, LoginParams params, String message, Date startTime, Date expirationTime) {
        client.dialog.dismiss();
        Bundle data = new Bundle();
        data.putString("state", state);
        // Both times are sent as epoch milliseconds; null dates throw here.
        data.putLong("issued_at", startTime.getTime());
        data.putLong("expires_at", expirationTime.getTime());
        // The success result refers to params, not to the controller's pending request.
        client.controller.complete(new LoginResult(params, LoginStatus.SUCCESS, data, null, null));
    }
}
