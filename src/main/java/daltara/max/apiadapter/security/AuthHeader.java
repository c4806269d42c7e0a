/*
 * Builds an HTTP Authorization header value from a user name and password. Both constructors store
 * the pair through setCredentials, and getAuthHeaderDetails picks the scheme: "Basic" with base64
 * of "user:password" when both are non-empty, otherwise "ApiToken" followed by the user name, or
 * by the password when the user name is empty.
 */
package daltara.max.apiadapter.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class AuthHeader {

    private String userName;
    private String password;

    private String encodeBase64(String text) {
        byte[] data = new byte[0];
        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the encoded text on one line with no trailing newline, as a header value
        // needs.
        return Base64.encodeToString(data, Base64.NO_WRAP);

    }

    // the user name doubles as the API token when set, otherwise the password is used
    private String getToken() {
        return !userName.equalsIgnoreCase("") ? userName : password;
    }

    public AuthHeader(String userName, String password) {
        if (!password.equals("") && !password.isEmpty())
            setCredentials(userName, password);
        else
            setCredentials(userName, "");
    }

    public AuthHeader(String userName) {
        setCredentials(userName, "");
    }


    public String getAuthHeaderDetails() {
        // For example, ("", "abc") gives "ApiToken abc", while ("u", "p") gives "Basic " plus the
        // base64 of "u:p".
        return (userName.equalsIgnoreCase("") || password.equalsIgnoreCase("")) ? "ApiToken " + getToken() : "Basic " + encodeBase64(userName + ":" + password);
    }

    public String getUserName() {
        return this.userName;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
