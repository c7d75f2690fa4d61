package graph;

import core.SdkException;
import org.json.JSONObject;

/**
 * Gets the JSON answer of a Graph request, or the error that ended it.
 */
public interface JsonResultCallback {
    void onSuccess(JSONObject object);

    /**
     * SdkException carries only a message, no cause.
     */
    void onFailure(SdkException error);
}
