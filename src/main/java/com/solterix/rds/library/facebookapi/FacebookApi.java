/*
 * Wraps Facebook SDK calls: login state and user id from the current access token, Graph API
 * requests for a profile picture, a post deletion, a like and profile fields, plus logout and
 * permission removal. Requests run asynchronously, and those with typed callbacks pass their
 * responses to processRestResult. That method parses the raw JSON with GsonUtil into the expected
 * class and calls onSuccess, onFailure or onUnauthorized on the callback by reflection through
 * invokeResult. A shared instance is kept by getInstance, and small helpers pull values out of
 * query strings.
 */
package com.solterix.rds.library.facebookapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.solterix.rds.library.activity.RdsActivity;
import com.solterix.rds.library.facebookapi.facebookcallback.FacebookProfilePictureCallback;
import com.solterix.rds.library.facebookapi.facebookcallback.FacebookRemoveItemCallback;
import com.solterix.rds.library.facebookapi.facebookresponse.FacebookProfilePictureResponse;
import com.solterix.rds.library.facebookapi.facebookresponse.FacebookRemoveItemResponse;
import com.solterix.rds.library.util.GsonUtil;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FacebookApi {
    private Context context;
    private static FacebookApi _instance;

    private static String username;

    private static String TAG = "FacebookUtil";

    /**
     * Lazily creates the shared instance; the Context from the first call is kept for its lifetime
     * and later contexts are ignored. GsonUtil is configured only on that first creation.
     */
    public static FacebookApi getInstance(Context context) {
        if (_instance == null) {
            _instance = new FacebookApi(context);
            GsonUtil.setDateAsTimestamp(true);
        }
        return _instance;
    }

    public FacebookApi(Context context) {
        this.context = context;
    }

    /**
     * Looks up a public method whose single parameter type equals the argument's runtime class
     * exactly, so a callback declaring onFailure(Object) would not match a String; a null argument
     * selects the no-argument overload. Lookup or invocation errors are only logged, and the
     * callback then gets nothing.
     */
    protected void invokeResult(Object obj, String method, Object param) {
        Class paramClass;
        try {
            if (param != null) {
                paramClass = param.getClass();
                obj.getClass().getMethod(method, paramClass).invoke(obj, param);
            } else {
                obj.getClass().getMethod(method).invoke(obj, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    protected void processRestResult(final GraphResponse response, final Object callback, final Class resultClass) {
        if (response != null) {
            try {
                // Falls back to the text FacebookError when the response carries no error message,
                // so status-based callbacks always receive some text.
                final String errorMessage = response.getError() != null && response.getError().getErrorMessage() != null
                        ? response.getError().getErrorMessage()
                        : "FacebookError";
                // Only status 200 counts as success; with a null resultClass onSuccess is invoked
                // with no argument, which needs a no-argument onSuccess on the callback.
                if (response.getConnection().getResponseCode() == 200) {
                    if (resultClass != null) {
                        Object data = GsonUtil.fromJson(response.getRawResponse(), resultClass);
                        if (data != null) {
                            invokeResult(callback, "onSuccess", data);
                        } else {
                            invokeResult(callback, "onFailure", " Facebook API ERROR: JSON format mismatch ");
                        }
                    } else {
                        invokeResult(callback, "onSuccess", null);
                    }
                } else if (response.getConnection().getResponseCode() == 401 || response.getConnection().getResponseCode() == 405 || response.getConnection().getResponseCode() == 403) {
                    invokeResult(callback, "onUnauthorized", response.getConnection().getResponseCode() + " " + errorMessage);
                } else {
                    Log.e(TAG, response.getConnection().getURL().toString() + " " + response.getConnection().getResponseCode());
                    invokeResult(callback, "onFailure", "Facebook API ERROR: " + response.getConnection().getResponseCode() + " " + errorMessage);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            invokeResult(callback, "onFailure", "Facebook API ERROR: generic error ");
        }
    }

    public void setFacebookKeyHashes(){
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {

                // Logs the Base64 of a SHA digest of each signing certificate, the key hash format
                // Facebook asks for; lookup and digest failures end the method without logging.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.d(TAG, "Facebook key hash: " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }

    }

    public boolean isLoggedInInFacebook(){
        // Checks only that a cached token exists, not whether it is still valid.
        if(AccessToken.getCurrentAccessToken()==null){
            return false;
        }else{
            return true;
        }
    }

    public String getFacebookUserId(){
        // Returns an empty string when logged out, unlike getMyFacebookId, which returns null.
        String id = "";
        if(AccessToken.getCurrentAccessToken()!=null){
            id = AccessToken.getCurrentAccessToken().getUserId();
        }
        return id;
    }

    public void setLike(String s){
        Bundle params = new Bundle();
        params.putString("object", "https://www.facebook.com/sample-station-page/");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/og.likes",
                params,
                HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.d("message","published");
            }
        });

            request.executeAsync();


    }

    public void getProfilePicture(String userId, final FacebookProfilePictureCallback callback) {
        Bundle params = new Bundle();
        // Asks for the large picture with redirect off so the Graph API answers with JSON
        // describing the image, which processRestResult maps to FacebookProfilePictureResponse.
        params.putString("type", "large");
        params.putBoolean("redirect", false);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + userId + "/picture",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        processRestResult(response, callback, FacebookProfilePictureResponse.class);
                    }
                });

        request.executeAsync();
    }

    /**
     * Deletes the Graph object with the given id using the supplied token rather than the current
     * one; the log line runs on every completion, before the result is checked.
     */
    public void removeApostFromPage(String idDEL, AccessToken tokenDEL,final FacebookRemoveItemCallback callback){
        GraphRequest r = new GraphRequest(
                tokenDEL,
                "/"+idDEL,
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback(){
                    public void onCompleted(GraphResponse response) {
                        Log.d(TAG, "Post eliminato");
                        processRestResult(response,callback,FacebookRemoveItemResponse.class);
                    }
                }
        );
        r.executeAsync();
    }

    /**
     * Splits on & and then on =, e.g. "a=1&b=2" gives {a=1, b=2}. A repeated name keeps its last
     * value, a value holding = keeps only the text before it, and a pair without = throws
     * ArrayIndexOutOfBoundsException, as does an empty query. No URL decoding is done.
     */
    public static Map<String, String> getQueryMap(String query) {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String name = param.split("=")[0];
            String value = param.split("=")[1];
            map.put(name, value);
        }
        return map;
    }

    /**
     * Returns the 10 characters after "&until=" (7 characters long), e.g. "a&until=1234567890&b"
     * gives "1234567890"; a missing marker or a shorter value raises an exception that is printed
     * and turns into null.
     */
    protected String getUntilFromToken(String token) {
        try {
            int s = token.indexOf("&until=");
            String first = token.substring(s);
            String until = first.substring(7, 17);
            return until;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the text between "fields=" and the next &, e.g. "x=1&fields=id,name&y=2" gives
     * "id,name"; with no fields= or no & after it, the exception is printed and null is returned.
     */
    protected String getFieldsFromToken(String token) {
        try {
            String partial = token.substring(token.indexOf("fields="));
            String fields = partial.substring(7, partial.indexOf("&"));
            return fields;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void disconnectFromFacebook(boolean removeApplication){

        if(AccessToken.getCurrentAccessToken()==null){
            return;
        }

        // When permissions are revoked first, logout happens only in the request callback,
        // whatever the response; otherwise the SDK session is cleared at once.
        if(removeApplication){

            new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    LoginManager.getInstance().logOut();
                }
            }).executeAsync();

        }else{
            LoginManager.getInstance().logOut();
        }
    }

    public static String getMyFacebookId(){
        if(AccessToken.getCurrentAccessToken()!=null && AccessToken.getCurrentAccessToken().getUserId()!=null){
            return AccessToken.getCurrentAccessToken().getUserId();
        }else{
            return null;
        }
    }

    public void retrieveMyUsername(GraphRequest.GraphJSONObjectCallback callback){
        GraphRequest request;
        // Without a token no request is made and the callback is never called.
        if(AccessToken.getCurrentAccessToken()!=null){
            request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback);
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,gender, birthday,friends");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    public static void logginInOnFacebook(RdsActivity act){
        LoginManager.getInstance().logInWithPublishPermissions(act, Arrays.asList("publish_actions"));
    }

    public void setUsername(String username){
        // username is static, so this value is shared by every FacebookApi instance.
        this.username = username;
    }
}
