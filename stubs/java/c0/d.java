// Stand-in for the Facebook SDK's access-token holder (its minified name c0.d): it keeps the current access
// token, as the Facebook login service leaves it after a login.
package c0;

public final class d {
    private static Token current;

    private d() {
    }

    public static synchronized Token getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(Token token) {
        current = token;
    }

    /** An access token: the user it was granted to and its token string. */
    public static final class Token {
        private final String userId;
        private final String token;

        public Token(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
