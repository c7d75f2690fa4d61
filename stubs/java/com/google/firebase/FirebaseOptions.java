// Stand-in for Firebase's app options (FirebaseOptions and its Builder, not served): an app id and an API key are
// required.
package com.google.firebase;

public final class FirebaseOptions {
    private final String gcmSenderId;

    private FirebaseOptions(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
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
            // Only the sender id is kept; the real options also keep the app id, API key and
            // project id.
            return new FirebaseOptions(gcmSenderId);
        }
    }
}
