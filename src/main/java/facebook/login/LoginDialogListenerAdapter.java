/*
 * Implements LoginDialogListener by forwarding each callback to the matching static method on
 * LoginDialogHandler, passing the handler given at construction.
 */
package facebook.login;

public final class LoginDialogListenerAdapter implements LoginDialogListener {

    final LoginDialogHandler owner;

    @Override
    public final void onFinish() {
        LoginDialogHandler.handleFinish(owner);
    }
    @Override
    public final void onCancel() {
        LoginDialogHandler.handleCancel(owner);
    }
    LoginDialogListenerAdapter(LoginDialogHandler loginDialogHandler) {
        this.owner = loginDialogHandler;
    }

}
