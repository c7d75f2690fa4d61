package facebook.login;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import core.SdkException;
import graph.JsonResultCallback;

/**
 * Handles the user-info response by storing the user id in extras and then continuing the login.
 */
public final class UserInfoCallback implements JsonResultCallback {

    final Bundle extras;
    final LoginMethodHandler loginClient;
    final LoginRequest request;
    @Override
    public final void onFailure(SdkException error) {
        // Completes the pending request with ERROR and the message "Caught exception" or "Caught
        // exception: <message>".
        LoginController controller = this.loginClient.getController();
        LoginRequest pendingRequest = this.loginClient.getController().getPendingRequest();
        String message = error == null ? null : error.getMessage();
        ArrayList<String> parts = new ArrayList<>();
        parts.add("Caught exception");
        if (message != null) {
            parts.add(message);
        }
        String joined = TextUtils.join(": ", parts);
        controller.complete(new LoginResult(pendingRequest, LoginStatus.ERROR, null, joined, null));
    }

    @Override
    public final void onSuccess(JSONObject object) {
        try {
            String str;
            Bundle bundle = this.extras;

            // A null response stores a null user id instead of failing.
            if (object == null){
                str = null;
            }else {
                // getString throws JSONException when "id" is missing, which ends the login with
                // ERROR below.
                str = object.getString("id");
            }
            // Written before onUserInfoLoaded, so the bundle passed on already holds the id.
            bundle.putString("com.facebook.platform.extra.USER_ID", str);
            this.loginClient.onUserInfoLoaded(this.request, this.extras);
        } catch (JSONException jSONException) {
            LoginController controller = this.loginClient.getController();
            LoginRequest pendingRequest = this.loginClient.getController().getPendingRequest();
            String message = jSONException.getMessage();
            ArrayList<String> parts = new ArrayList<>();
            parts.add("Caught exception");
            if (message != null) {
                parts.add(message);
            }
            String joined = TextUtils.join(": ", parts);
            controller.complete(new LoginResult(pendingRequest, LoginStatus.ERROR, null, joined, null));
        }
    }
    UserInfoCallback(Bundle bundle, LoginMethodHandler loginMethodHandler, LoginRequest loginRequest) {
        this.extras = bundle;
        this.loginClient = loginMethodHandler;
        this.request = loginRequest;
    }

}
