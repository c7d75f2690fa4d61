package facebook.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import core.SdkException;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginClientTest {
    private FragmentActivity activity;
    private final LoginParams params = new LoginParams();
    /**
     * The dialog and every handler report to this controller, so the tests read results from it.
     */
    private final LoginController controller = new LoginController(params);

    @Before
    public void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private LoginDialog show() {
        // The second date becomes expires_at (5000) in the result data.
        LoginDialog dialog = new LoginClient(controller).show(activity, "state-1", params, "Continue as Jane?",
                new Date(1000), new Date(5000));
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void confirmingTheDialogCompletesTheLogin() {
        // A raw resource id is pinned here; regenerated resources that move it fail this check.
        assertEquals("LoginDialogTheme", activity.getResources().getResourceEntryName(2131689995));
        LoginDialog dialog = show();
        // The confirm button is the second child of the content's first child, so reordering the
        // layout breaks this lookup.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        LoginResult result = controller.getResult();
        assertEquals(LoginStatus.SUCCESS, result.status);
        assertSame(params, result.request);
        assertEquals("state-1", result.data.getString("state"));
        assertEquals(5000, result.data.getLong("expires_at"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backPressCancelsTheLogin() {
        LoginDialog dialog = show();
        dialog.onBackPressed();
        // The cancel reaches the controller only after the looper runs, and clears the pending
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginStatus.CANCEL, controller.getResult().status);
        assertSame(params, controller.getResult().request);
        assertNull(controller.getPendingRequest());
    }

    @Test
    public void aFailedUserInfoRequestEndsTheLoginWithError() {
        new UserInfoCallback(new Bundle(), new LoginMethodHandler(controller), params)
                .onFailure(new SdkException("HTTP 500"));
        assertEquals(LoginStatus.ERROR, controller.getResult().status);
        // The failure message is prefixed with "Caught exception: ".
        assertEquals("Caught exception: HTTP 500", controller.getResult().message);
    }

    @Test
    public void theDialogListenerEndsTheLogin() {
        // The adapter forwards onCancel to the handler, which ends the login as a cancel.
        new LoginDialogListenerAdapter(new LoginDialogHandler(controller)).onCancel();
        assertEquals(LoginStatus.CANCEL, controller.getResult().status);
    }
}
