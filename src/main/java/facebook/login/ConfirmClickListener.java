/*
 * Dialog button handler that captures a login client and the confirmation details when it is
 * built, then on any click passes them unchanged to LoginClient.confirmLogin. The dialog and
 * button index are ignored, so the same call happens whichever button this listener is attached
 * to.
 */
package facebook.login;

import android.content.DialogInterface;

import java.util.Date;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final LoginClient client;
    public final String state;
    public final LoginParams request;
    public final String message;
    public final Date startTime;
    public final Date expirationTime;

    public ConfirmClickListener(LoginClient loginClient, String state, LoginParams request, String message, Date startTime, Date expirationTime) {
        this.client = loginClient;
        this.state = state;
        this.request = request;
        this.message = message;
        this.startTime = startTime;
        this.expirationTime = expirationTime;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LoginClient.confirmLogin(this.client, this.state, this.request, this.message, this.startTime, this.expirationTime);
    }
}
