/*
 * Dialog button handler that ignores which button and dialog fired it and forwards every click to
 * LoginClient.cancelLogin with the stored client.
 */
package facebook.login;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public final LoginClient client;

    public CancelClickListener(LoginClient loginClient) {
        this.client = loginClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LoginClient.cancelLogin(this.client);
    }
}
