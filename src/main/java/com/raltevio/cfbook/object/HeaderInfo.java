package com.raltevio.cfbook.object;

/**
 * The member headers of a request: Authorization token, JSESSIONID and app version.
 */
public class HeaderInfo {
    private String authToken;
    private String sessionId;
    private String version;

    public HeaderInfo(String authToken, String sessionId, String version) {
        this.authToken = authToken;
        this.sessionId = sessionId;
        this.version = version;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVersion() {
        return version;
    }
}
