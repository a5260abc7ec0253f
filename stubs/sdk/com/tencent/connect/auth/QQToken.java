// Stand-in for the com.tencent.connect.auth.QQToken SDK class: holds the access token of a sign-in.
package com.tencent.connect.auth;

public class QQToken {
    private final String accessToken;

    public QQToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
