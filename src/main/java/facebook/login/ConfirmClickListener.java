package facebook.login;

import android.content.DialogInterface;

import java.util.Date;

/**
 * Holds everything the confirmation needs at click time; the button index is ignored.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final LoginClient dialog;
    public final String state;
    public final LoginParams request;
    public final String message;
    public final Date startTime;
    public final Date expirationTime;

    /**
     * Arguments are stored in order: state, request, message, start time and expiration time.
     */
    public ConfirmClickListener(LoginClient loginClient, String str, LoginParams loginParams, String str2, Date date, Date date2) {
        this.dialog = loginClient;
        this.state = str;
        this.request = loginParams;
        this.message = str2;
        this.startTime = date;
        this.expirationTime = date2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LoginClient.confirmLogin(this.dialog, this.state, this.request, this.message, this.startTime, this.expirationTime);
    }
}
