// Stand-in for Firebase's options builder (FirebaseOptions.Builder): an app id and an API key are required.
package options;

public final class OptionsBuilder {
    private String senderId;
    private String projectId;
    private String applicationId;
    private String apiKey;

    public OptionsBuilder setSenderId(String senderId) { this.senderId = senderId; return this; }

    public OptionsBuilder setProjectId(String projectId) { this.projectId = projectId; return this; }

    public OptionsBuilder setApplicationId(String applicationId) { this.applicationId = applicationId; return this; }

    public OptionsBuilder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }

    public MessagingOptions build() {
        if (applicationId == null || applicationId.isEmpty()) throw new IllegalStateException("ApplicationId must be set.");
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalStateException("ApiKey must be set.");
        return new MessagingOptions(senderId, projectId, applicationId, apiKey);
    }
}
