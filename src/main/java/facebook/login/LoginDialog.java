/*
 * Dialog using the LoginDialogTheme style and tied to a LoginClient; before the default back
 * handling runs, a null owner makes requireNonNull throw a NullPointerException.
 */
package facebook.login;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.telbelor.R;

import java.util.Objects;

public final class LoginDialog extends Dialog {

    final LoginClient owner;

    @Override
    public final void onBackPressed() {
        Objects.requireNonNull(owner);
        super.onBackPressed();
    }

    LoginDialog(LoginClient loginClient, FragmentActivity activity) {
        super(activity, R.style.LoginDialogTheme);
        this.owner = loginClient;
    }
}
