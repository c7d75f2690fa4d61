/*
 * Callback pair for a login dialog ending by finish or by cancel.
 */
package facebook.login;

public interface LoginDialogListener {

    void onFinish();

    void onCancel();
}
