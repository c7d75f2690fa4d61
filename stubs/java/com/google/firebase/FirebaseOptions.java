// Stand-in for Firebase's app options (FirebaseOptions and its Builder, not served): an app id and an API key are
// required.
package com.google.firebase;

public final class FirebaseOptions {
    private final String gcmSenderId;
    private final String projectId;
    private final String applicationId;
    private final String apiKey;

    private FirebaseOptions(String gcmSenderId, String projectId, String applicationId, String apiKey) {
        this.gcmSenderId = gcmSenderId;
        this.projectId = projectId;
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public static final class Builder {
        private String gcmSenderId;
        private String projectId;
        private String applicationId;
        private String apiKey;

        public Builder setGcmSenderId(String gcmSenderId) { this.gcmSenderId = gcmSenderId; return this; }

        public Builder setProjectId(String projectId) { this.projectId = projectId; return this; }

        public Builder setApplicationId(String applicationId) { this.applicationId = applicationId; return this; }

        public Builder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }

        public FirebaseOptions build() {
            if (applicationId == null || applicationId.isEmpty()) throw new IllegalStateException("ApplicationId must be set.");
            if (apiKey == null || apiKey.isEmpty()) throw new IllegalStateException("ApiKey must be set.");
            return new FirebaseOptions(gcmSenderId, projectId, applicationId, apiKey);
        }
    }
}
