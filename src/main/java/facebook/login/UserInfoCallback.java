/*
 * Handles the JSON result of a user-info request made during login. On success it reads the "id"
 * field, stores it in the extras bundle under the USER_ID key and hands the request and bundle to
 * the method handler's onUserInfoLoaded. On failure, or when the id cannot be read, it completes
 * the controller with an ERROR result built from the controller's pending request, not from the
 * request held here.
 */
package facebook.login;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import core.SdkException;
import graph.JsonResultCallback;

public final class UserInfoCallback implements JsonResultCallback {

    final Bundle extras;
    final LoginMethodHandler methodHandler;
    final LoginRequest request;
    @Override
    public final void onFailure(SdkException error) {
        LoginController controller = this.methodHandler.getController();
        LoginRequest pendingRequest = this.methodHandler.getController().getPendingRequest();
        String message = error == null ? null : error.getMessage();
        ArrayList<String> parts = new ArrayList<>();
        parts.add("Caught exception");
        if (message != null) {
            parts.add(message);
        }
        // A null error or null message gives just "Caught exception"; a message "timeout" gives
        // "Caught exception: timeout".
        String joined = TextUtils.join(": ", parts);
        controller.complete(new LoginResult(pendingRequest, LoginStatus.ERROR, null, joined, null));
    }

    @Override
    public final void onSuccess(JSONObject object) {
        try {
            String userId;

            // A null response still stores a null user id and continues to onUserInfoLoaded
            // instead of failing.
            if (object == null){
                userId = null;
            }else {
                // getString throws JSONException when "id" is absent, which sends control to the
                // error path below.
                userId = object.getString("id");
            }
            this.extras.putString("com.facebook.platform.extra.USER_ID", userId);
            this.methodHandler.onUserInfoLoaded(this.request, this.extras);
        } catch (JSONException e) {
            LoginController controller = this.methodHandler.getController();
            LoginRequest pendingRequest = this.methodHandler.getController().getPendingRequest();
            String message = e.getMessage();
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
        this.methodHandler = loginMethodHandler;
        this.request = loginRequest;
    }

}
