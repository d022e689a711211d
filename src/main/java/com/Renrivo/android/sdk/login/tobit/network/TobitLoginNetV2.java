/*
 * Requests tokens from a remote auth service over HTTP and turns the JSON reply into a
 * TobitLoginResponseV2. Each public method returns null for a null session and otherwise hands a
 * path, HTTP method and token type to sendRequest. sendRequest builds a JSON body from the
 * session, picks the Authorization header by token type, sends the request and parses the reply. A
 * 200 reply yields status SUCCESS and an optional max-age, a 401 yields ERROR_UNAUTHORIZED, and
 * other statuses or failures yield null. Calls share no state, since each builds its own mapper
 * and connection.
 */
package com.Renrivo.android.sdk.login.tobit.network;

import android.text.TextUtils;
import android.util.Base64;

import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.tobit.models.SessionV2;
import com.Renrivo.android.sdk.login.tobit.models.json.request.TobitRenewFBRequestV2;
import com.Renrivo.android.sdk.login.tobit.models.json.response.ResponseStatusCode;
import com.Renrivo.android.sdk.login.tobit.models.json.response.TobitLoginResponseV2;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renrivo.utilities.logger.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class TobitLoginNetV2 {

    /**
     * The request path is appended directly to this root, so the root must end in a slash.
     */
    private final static String BASE_URL = "https://auth.vendor.example/v2/";

    /**
     * Token kinds are sent in the request body as their numeric value and also choose the
     * Authorization header.
     */
    public enum TokenTypes {
        USER_TOKEN(1),
        RENEW_TOKEN(4),
        ID_TOKEN(5),
        DEVICE_TOKEN(7);

        private int value;

        TokenTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String TAG = TobitLoginNetV2.class.getName();

    public TobitLoginNetV2() {
    }

    /**
     * POSTs to token as USER_TOKEN, so the session's long token is sent as the bearer credential.
     */
    public TobitLoginResponseV2 getShortToken(SessionV2 session) {
        if (session == null) {
            return null;
        }
        return sendRequest(session, "token", null, "POST", TokenTypes.USER_TOKEN);
    }

    /**
     * Uses the same long-token bearer as getShortToken but as a GET to token/renew, which sends no
     * body.
     */
    public TobitLoginResponseV2 renewLongToken(SessionV2 session) {
        if (session == null) {
            return null;
        }
        return sendRequest(session, "token/renew", null, "GET", TokenTypes.USER_TOKEN);
    }

    /**
     * Requests a RENEW_TOKEN and passes loginType on, so that a non-Tobit provider is named in a
     * header.
     */
    public TobitLoginResponseV2 getLongToken(SessionV2 session, LoginTypes loginType) {
        if (session == null) {
            return null;
        }
        return sendRequest(session, "token", loginType, "POST", TokenTypes.RENEW_TOKEN);
    }

    /**
     * POSTs as ID_TOKEN, authorized with the session's short token.
     */
    public TobitLoginResponseV2 getIdToken(SessionV2 session) {
        if (session == null) {
            return null;
        }
        return sendRequest(session, "token", null, "POST", TokenTypes.ID_TOKEN);
    }

    /**
     * Performs blocking network I/O with two-minute connect and read timeouts, so Android requires
     * it to run off the main thread.
     */
    private TobitLoginResponseV2 sendRequest(SessionV2 session, String path, LoginTypes loginType, String method, TokenTypes tokenType) {
        TobitLoginResponseV2 tobitLoginResponse = null;
        TobitRenewFBRequestV2 tokenRequest = new TobitRenewFBRequestV2(session.getLocationID(), tokenType.getValue());
        // Flags the password as hashed only for Tobit logins whose password is set and not marked
        // as unhashed.
        if ((session.getLoginType() == LoginTypes.Tobit) && (session.getPassword() != null) && !((session).isPasswordNotHashed())) {
            tokenRequest.setHash(true);
        }
        String accessTokenJSONData = null;
        ObjectMapper objectMapper = new ObjectMapper();
        // With field visibility ANY, Jackson serializes the request's private fields even without
        // getters.
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        if (tokenRequest != null) {
            try {
                // If serialization fails, the body stays null and a POST is sent without one.
                accessTokenJSONData = objectMapper.writeValueAsString(tokenRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        InputStream inputStream = null;
        BufferedReader inputBuffer = null;
        try {
            URL url = new URL(System.getProperty("slitte.server") == null ? BASE_URL + path : System.getProperty("slitte.server") + "/" + (BASE_URL + path).split("://", 2)[1]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setRequestMethod(method);
            // Token types are compared by numeric value, and DEVICE_TOKEN matches no branch, so it
            // gets no Authorization header.
            if (tokenType.getValue() == TokenTypes.USER_TOKEN.getValue()) {
                connection.setRequestProperty("Authorization", "Bearer " + session.getLongToken());
            } else if (tokenType.getValue() == TokenTypes.RENEW_TOKEN.getValue()) {
                // Prefers an existing access token as bearer and otherwise falls back to Basic
                // auth with alias and password.
                if (session.getAccessToken() != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
                } else {
                    String userPass = session.getAlias() + ":" + session.getPassword();
                    // NO_WRAP keeps the Base64 value on one line, because a line break would split
                    // the header.
                    connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP));
                }
                if (loginType != LoginTypes.Tobit) {
                    connection.setRequestProperty("X-Authorization-Provider", loginType.name());
                }
            } else if (tokenType.getValue() == TokenTypes.ID_TOKEN.getValue()) {
                connection.setRequestProperty("Authorization", "Bearer " + session.getShortToken());
            }
            // Only POST enables output and advertises compressed replies, and the gzip check below
            // handles either kind of reply.
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
                connection.setRequestProperty("Content-Type", "application/json");
            } else {
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Content-Type", "Accept: *");
            }
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setConnectTimeout(120000);
            connection.setReadTimeout(120000);
            String useragent = " chayns/";
            int locationId = session.getLocationID();
            String siteID = session.getSiteID();
            // For example, appVersion 5.2, location 378 and site ab give the agent " mychayns/5.2
            // (App; 378; ab)"; other locations start with " chayns/".
            if (locationId == 378) {
                useragent = " mychayns/";
            }
            useragent += session.getAppVersion() + " (App; " + locationId + "; " + siteID + ")";
            connection.setRequestProperty("User-Agent", useragent);
            // Calling getOutputStream already opens the connection, so the later connect() has no
            // further effect in that case.
            if (method.equals("POST") && (accessTokenJSONData != null) && !TextUtils.isEmpty(accessTokenJSONData)) {
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(accessTokenJSONData);
                writer.flush();
                writer.close();
                outputStream.close();
            }
            connection.connect();
            final int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                String encoding = connection.getHeaderField("Content-Encoding");
                String cacheControl = connection.getHeaderField("Cache-Control");
                // Only a gzip Content-Encoding is unwrapped before reading.
                if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                inputBuffer = new BufferedReader(new InputStreamReader(inputStream));
                final StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line breaks, so the JSON text is joined without them, which JSON
                // parsing tolerates.
                while ((line = inputBuffer.readLine()) != null) {
                    stringBuilder.append(line);
                }
                // An empty 200 body leaves the result null.
                if (stringBuilder.length() > 0) {
                    try {
                        tobitLoginResponse = new TobitLoginResponseV2(new JSONObject(stringBuilder.toString()));
                        tobitLoginResponse.setStatus(ResponseStatusCode.SUCCESS);
                        if (cacheControl != null && !TextUtils.isEmpty(cacheControl)) {
                            // Each comma-separated directive that contains max-age is reduced to
                            // its digits, so "no-cache, max-age=3600" gives 3600; if several
                            // directives match, the last one wins.
                            final String cacheSplit[] = cacheControl.split(",");
                            if (cacheSplit.length > 0) {
                                for (String directive : cacheSplit) {
                                    if (directive.contains("max-age")) {
                                        try {
                                            final int maxAge = Integer.parseInt(directive.replaceAll("[^0-9]", ""));
                                            tobitLoginResponse.setCacheControl(maxAge);
                                        } catch (Exception e) {
                                            Log.e(TAG, "Invalid max-age: " + e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // If the JSON cannot be parsed, the result stays null even though the
                        // server returned 200.
                        Log.e(TAG, "Failed to cast response to TobitLoginResponseV2: " + e.getMessage());
                    }
                }
            }

            // A 401 returns an empty response with ERROR_UNAUTHORIZED, so callers can tell
            // rejected credentials apart from network failures, which return null.
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                tobitLoginResponse = new TobitLoginResponseV2();
                tobitLoginResponse.setStatus(ResponseStatusCode.ERROR_UNAUTHORIZED);
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the caller only sees whatever result had
            // been set before the failure.
            Log.e(TAG, "Token Request Failed: " + e.getMessage());
        } finally {
            // The reader wraps this stream, so closing both is redundant, and a second close does
            // no harm.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputBuffer != null) {
                try {
                    inputBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Stays null for any status other than 200 or 401.
        return tobitLoginResponse;
    }
}
