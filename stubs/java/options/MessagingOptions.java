// Stand-in for Firebase's app options (FirebaseOptions), which no served artifact provides under this name.
package options;

public final class MessagingOptions {
    public final String senderId;
    public final String projectId;
    public final String applicationId;
    public final String apiKey;

    MessagingOptions(String senderId, String projectId, String applicationId, String apiKey) {
        this.senderId = senderId;
        this.projectId = projectId;
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }
}
