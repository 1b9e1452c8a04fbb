package com.zeus.sdk.param;

/**
 * The logged-in user, handed to the game with a login result.
 */
public class AresToken {
    private String userId;
    private String token;

    /**
     * Stores both values unchecked; either may be null, and nothing here changes them afterwards.
     */
    public AresToken(String userId, String token) {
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
