package facebook.login;

import android.content.DialogInterface;

/**
 * Cancels the login on click, whichever button index was pressed.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    public final LoginClient dialog;

    public CancelClickListener(LoginClient loginClient) {
        this.dialog = loginClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LoginClient.cancelLogin(this.dialog);
    }
}
