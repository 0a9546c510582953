/*
 * Base Android activity that, on creation, turns the status bar black and starts Facebook and
 * Google sign-in unless boolean manifest meta-data turns them off. It then offers subclasses
 * helpers for sharing, messaging, screen-proportional layout, dialogs, runtime permissions and
 * analytics. Three of the dialog helpers share the alertDialog field, so only one of their dialogs
 * is visible at a time, and confirm answers come back through confirmMessageResponse, which
 * subclasses override. Facebook results reach callbackManager because onActivityResult forwards
 * them to it. The analytics helpers do nothing until a subclass returns a Tracker from
 * getAnalyticsTracker.
 */
package com.solterix.rds.library.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.solterix.rds.library.R;
import com.solterix.rds.library.facebookapi.FacebookApi;
import com.solterix.rds.library.googleapi.GoogleApi;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.DialogCallbackListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RdsActivity extends FragmentActivity {

    /**
     * Log tag for every message in this class; it is protected so subclasses log under the same
     * tag.
     */
    protected final static String TAG = "RDSActivity";
    /**
     * Null until initFacebook runs with Facebook enabled, or until getCallbackManager first
     * creates one; while it is null, onActivityResult forwards nothing.
     */
    protected CallbackManager callbackManager;
    /**
     * Written by showConfirmMessage only when its dialog is actually shown, and read by that
     * dialog's buttons at click time.
     */
    private int confirmMessageActionId;
    /**
     * Holds the last dialog built by showAlertMessageWithTheme, showAlertMessageWithCallback or
     * showConfirmMessage; each of them checks isShowing on it before building another;
     * showConfirmDialogWithTheme uses its own local dialog and never touches this field.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs first so the window exists before changeStatusBarColor edits its
        // flags; Facebook setup comes before Google setup.
        super.onCreate(savedInstanceState);
        changeStatusBarColor();
        initFacebook();
        initGoogle();
    }
    protected boolean isFacebookEnabled() {

        // Defaults to enabled: a missing key, or a failure reading it, leaves Facebook on, and
        // only an explicit false meta-data value turns it off.
        boolean fbInit = true;
        try {

            Boolean initFacebook = getApplicationMetadataAsBoolean("facebook_init");
            // A null result means the key is absent, which keeps the default of true.
            if (initFacebook != null && !initFacebook)
                fbInit = false;
        }
        catch (Exception ex) {
            Log.w(TAG, "isFacebookEnabled: Passing Metadata exception... "+ex.getMessage());
        }

        return fbInit;
    }

    protected void initFacebook() {

        if (isFacebookEnabled()) {

            Log.d(TAG, "initializing Facebook API...");
            // The FacebookApi singleton is fetched with this activity, and the callbackManager
            // created right after is what shareOnFacebook registers with and onActivityResult
            // forwards to.
            FacebookApi facebookApi = FacebookApi.getInstance(this);
            facebookApi.setFacebookKeyHashes();
            callbackManager = CallbackManager.Factory.create();
        }
    }

    protected void initGoogle() {

        // Same rule as isFacebookEnabled, applied to the "google_init" key: only an explicit false
        // skips Google sign-in setup.
        boolean GoogleInit = true;
        try {

            Boolean initGoogleApi = getApplicationMetadataAsBoolean("google_init");
            if (initGoogleApi != null && !initGoogleApi)
                GoogleInit = false;
        }
        catch (Exception ex) {
            Log.w(TAG, "initGoogle Passing Metadata exception... "+ex.getMessage());
        }

        if (GoogleInit) {

            Log.d(TAG, "initializing Google API...");
            GoogleApi googleApi = GoogleApi.getInstance();
            googleApi.initGoogleSignIn(this);
        }
    }

    /**
     * Reads application-level manifest meta-data and returns null when the key is absent or the
     * lookup throws, since every exception is caught and logged; a present value that is not a
     * boolean reads as false through Bundle.getBoolean.
     */
    protected Boolean getApplicationMetadataAsBoolean(String metaDataName) {

        Boolean value = null;

        try {

            Log.d(TAG, getPackageName());
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // The get check is needed to tell an absent key from a false one, because getBoolean
            // alone returns false for both.
            if (bundle.get(metaDataName) != null)
                value = bundle.getBoolean(metaDataName);
        } catch (Exception e) {
            Log.d(TAG, "meta data not found " + metaDataName);
        }
        return value;
    }

    /**
     * String counterpart of the boolean reader: Bundle.getString already returns null for a
     * missing key, and any exception from the lookup also yields null.
     */
    protected String getApplicationMetadataAsString(String metaDataName) {

        String value = null;

        try {

            Log.d(TAG, getPackageName());
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            value = bundle.getString(metaDataName);
        } catch (Exception e) {
            Log.d(TAG, "meta data not found " + metaDataName);
        }
        return value;
    }


    //get the dimension of screen
    public Point getRealScreenDimension() {

        // Returns the full physical width and a height with the navigation bar and status bar
        // removed. Example: real height 2340 and getSize height 2214 give a bar height of 126;
        // with a 63-pixel status bar, 2340 - 126 - 63 = 2151.
        Point point = new Point();
        Point size = new Point();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        point.x = displayMetrics.widthPixels;
        point.y = displayMetrics.heightPixels;

        getWindowManager().getDefaultDisplay().getSize(size);
        Log.d(TAG, "screen h "+String.valueOf(size.y)+"" +
                   "screen w "+String.valueOf(size.x));

        // Both branches give the same height, getSize height minus the status bar height; the
        // branch only shows the navigation-bar difference explicitly.
        if(point.y != size.y) {

            int navigationBarHeight = point.y - size.y;
            point.y = point.y - navigationBarHeight - getStatusBarHeight();

        }
        else
            point.y=point.y-getStatusBarHeight();
        return point;
    }

    /**
     * Looks up the platform dimen "status_bar_height"; getIdentifier returns 0 when it is not
     * found, and then the height counts as 0.
     */
    private int getStatusBarHeight() {

        int result = 0;
        final Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * True only when real and usable heights differ and that difference equals the platform
     * "navigation_bar_height" dimen read from the given context. Example: a difference of 126 with
     * a dimen of 126 gives true; a side navigation bar in landscape leaves the heights equal,
     * which gives false.
     */
    public boolean hasNavBar (Context context) throws Exception{

        Point point = new Point();
        Point size = new Point();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        point.x = displayMetrics.widthPixels;
        point.y = displayMetrics.heightPixels;

        getWindowManager().getDefaultDisplay().getSize(size);
        if(point.y != size.y) {

            int navigationBarHeight = point.y - size.y;
            int resourceId;
            Resources resources = context.getResources();
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            int result = 0;
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
            if (result != 0 && navigationBarHeight == result) {
                return true;
            }
        }

        return false;
    }

    public RDSApplication getRdsApp() {
        // The cast requires the app's Application class to be RDSApplication; any other class
        // throws ClassCastException here.
        return (RDSApplication) getApplication();
    }

    /**
     * incorporaFacebook chooses between the Facebook SDK share dialog and a sharer URL opened
     * through ACTION_VIEW; the URL path receives only castText and facebookUrl, so subject is not
     * used there.
     */
    protected void shareOnFacebook(String castText, String facebookUrl, String subject, boolean incorporaFacebook) {

        if (incorporaFacebook) {

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(subject)
                    .setContentDescription(castText)
                    .setContentUrl(Uri.parse(facebookUrl))
                    .build();

            ShareDialog shareDialog=new ShareDialog(this);
            // Registered with callbackManager so the dialog's result, delivered through
            // onActivityResult, reaches these callbacks; they only log.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {

                    Log.d(TAG, "success");
                }

                @Override
                public void onCancel() {

                    Log.d(TAG, "cancel");
                }

                @Override
                public void onError(FacebookException error) {

                    Log.d(TAG, "error");
                }
            });
            shareDialog.show(content);
        }
        else
            shareOnFbByUrlScheme(castText, facebookUrl);
    }

    /**
     * Called with (castText, facebookUrl): the message text goes in t= and the link in u=.
     */
    private void shareOnFbByUrlScheme(String message, String link) {

        Log.d(TAG,message);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only spaces in the message are encoded, by getFacebookUrlMessage; the link is
        // concatenated as given.
        String sharerUrl="http://www.facebook.com/sharer.php?u="+link+"&t="+getFacebookUrlMessage(message);
        intent.setData(Uri.parse(sharerUrl));
        Log.d(TAG,sharerUrl);
        // Any exception from startActivity, for example when nothing handles the URL, shows the
        // not-installed toast with {app} replaced by "Facebook".
        try {
            startActivity(intent);
        }
        catch (Exception e) {

            Toast.makeText(this, getString(R.string.common_app_not_installed_error)
                    .replace("{app}", "Facebook"), Toast.LENGTH_SHORT).show();
        }
    }

    private String getFacebookUrlMessage(String message) {

        // Encodes spaces only: "Live now on air" becomes "Live%20now%20on%20air"; other characters
        // pass through unchanged.
        return message.replace(" ","%20");
    }

    public void shareOnTwitter(String subject) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, subject);
        // setPackage limits the share to that one app, so when it is missing startActivity throws
        // ActivityNotFoundException and the toast is shown; other exceptions are not caught.
        shareIntent.setPackage("com.twitter.android");
        try {

            startActivity(shareIntent);
        }
        catch (ActivityNotFoundException e) {

            Toast.makeText(this, getString(R.string.common_app_not_installed_error).replace("{app}", "Twitter"), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareOnWhatsapp(String messageToShare) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, messageToShare);
        // Same pattern as shareOnTwitter: restricted to the WhatsApp package, with only
        // ActivityNotFoundException turned into a toast.
        sendIntent.setPackage("com.whatsapp");
        try {
            startActivity(sendIntent);
        }
        catch (ActivityNotFoundException e) {

            Toast.makeText(this, getString(R.string.common_app_not_installed_error).replace("{app}", "Whatsapp"), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendSMS(String phoneNumber, String message) {

        // Any exception from ActionIntentUtil.sendSMS is logged and reported with the
        // common_sms_error toast.
        try {

            ActionIntentUtil.sendSMS(phoneNumber,message,this);
        }
        catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(this, getString(R.string.common_sms_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendMail(String mittente, String subject, String messaggio, String pathAllegato, String chooseTitle) {

        // Passes the application rather than this activity as the context; exceptions are not
        // caught here.
        ActionIntentUtil.sendMail(mittente,subject,messaggio,pathAllegato,chooseTitle,getRdsApp());
    }

    public void  phoneCall (String numeroTelefono) {

        try {

            // Any exception from the call helper is logged and reported with the common_call_error
            // toast.
            ActionIntentUtil.phoneCall(numeroTelefono,this);
        }
        catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(this, getString(R.string.common_call_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void openNavigation(String destLat, String destLng) {

        // Delegates directly; exceptions from ActionIntentUtil.openNavigation are not caught here.
        ActionIntentUtil.openNavigation(destLat, destLng, this);
    }

    protected void changeStatusBarColor() {

        // improve the top status bar color
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {

                Window window = getWindow();

                // Forcing non-fullscreen and clearing FLAG_FULLSCREEN keep the status bar shown,
                // and clearing the translucent flag stops content from drawing under it; the black
                // colour is set only on Lollipop and later, and any exception is just logged.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    window.setStatusBarColor(Color.BLACK);
                }
            }
            catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
            }

        }

    }



    public void hideStatusBar() {


        // Below Jelly Bean only the window fullscreen flag exists; later versions set
        // SYSTEM_UI_FLAG_FULLSCREEN on the decor view, which replaces any other system UI
        // visibility flags set before.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void setTopMarginByProp(float topPerc, View view, RelativeLayout.LayoutParams lp,
                                   LinearLayout.LayoutParams linealp) {

        // Delegates with no FrameLayout params, so only the linear or relative params can be
        // applied.
        setTopMarginByProp(topPerc,view,lp,linealp,null);
    }


     // setta il margine del top di un view in proporzione alla dimensioni dello schermo.
    public void setTopMarginByProp(float topPerc, View view, RelativeLayout.LayoutParams lp,
                                           LinearLayout.LayoutParams linealp, FrameLayout.LayoutParams frameLayoutParams) {

        // topPerc is a percentage of the usable height from getRealScreenDimension, truncated to
        // int: 12.5 percent of 2151 is 268.875, which becomes 268. Only the first non-null params,
        // checked linear, then relative, then frame, gets the margin; if all are null nothing
        // changes.
        Point screenDimension = getRealScreenDimension();
        int topMargin = (int) ((screenDimension.y * topPerc) / 100);
        if (linealp != null) {
            linealp.topMargin=topMargin;
            view.setLayoutParams(linealp);
        }
        else if (lp != null) {
            lp.topMargin = topMargin;
            view.setLayoutParams(lp);
        }
        else if (frameLayoutParams !=null) {
            frameLayoutParams.topMargin=topMargin;
            view.setLayoutParams(frameLayoutParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // fai il callback solo se ci sono stati in precedenza
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public CallbackManager getCallbackManager() {

        // Created lazily and then reused, so callers get a manager even when initFacebook skipped
        // Facebook setup.
        if (callbackManager == null)
            callbackManager = CallbackManager.Factory.create();
        return callbackManager;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public static boolean versionIsEqualsAboveOf(int version) {

        // Example: versionIsEqualsAboveOf(21) is true on API 21 and above.
        return Build.VERSION.SDK_INT >= version;
    }

    public void showAlertMessage(String messaggio) {

        // An icon of -1 selects the platform alert icon, and a theme of 0 selects the builder
        // without a theme.
        showAlertMessage(messaggio,-1, this, 0);
    }

    public void showAlertMessage(String messaggio, int iconResource, Context context, int dialogTheme) {

        // Before Lollipop the given icon, context and theme are ignored, and this activity is used
        // with the default icon and no theme.
        if (versionIsEqualsAboveOf(Build.VERSION_CODES.LOLLIPOP))
            showAlertMessageWithTheme(messaggio, iconResource, context, dialogTheme);
        else
            showAlertMessageWithTheme(messaggio, -1, this, 0);
    }

    private void showAlertMessageWithTheme(String messaggio, int iconResource, Context context, int dialogTheme) {

        // The lock on the activity makes the isShowing check and the assignment of alertDialog one
        // step across the three methods that share the field.
        synchronized (RdsActivity.this) {

            // While any dialog from these methods is showing, the new message is dropped, not
            // queued.
            if (alertDialog == null ||!alertDialog.isShowing()) {
                AlertDialog.Builder builder;
                if (dialogTheme == 0)
                    builder = new AlertDialog.Builder(context);
                else
                    builder = new AlertDialog.Builder(context,dialogTheme);
                // The title is always "RDS", and the single button only dismisses.
                builder.setTitle("RDS")
                        .setMessage(messaggio)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(iconResource == -1 ?
                                android.R.drawable.ic_dialog_alert : iconResource);
                // Stored so that later calls see this dialog while it is showing.
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * The positive button reports the confirmMessageActionId parameter.
     */
    protected void showAlertMessageWithCallback(String messaggio, int confirmMessageActionId) {

        // viene utilizzata l'activity e non il context peculiare per l'applicazione
        synchronized (RdsActivity.this) {

            if (alertDialog == null || !alertDialog.isShowing()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RdsActivity.this);
                // With no negative button, this dialog only ever reports true through
                // confirmMessageResponse.
                builder.setTitle("RDS")
                        .setMessage(messaggio)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the method parameter, which shadows the field, so the
                                // shared confirmMessageActionId field is neither read nor changed
                                // here.
                                confirmMessageResponse(true,confirmMessageActionId);
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    // le activity derivate sovrascrivono questo metodo per gestire la risposta
    public void confirmMessageResponse(boolean actionConfirmed, int actionId){ }

    /**
     * The action id is stored only when the dialog is shown. If a dialog is already visible, the
     * request is dropped and the visible dialog keeps its own id.
     */
    public void showConfirmMessage(String messaggio, int actionId) {

        // viene utilizzata l'activity e non il context peculiare per l'applicazione
        synchronized (RdsActivity.this) {

            if (alertDialog == null || !alertDialog.isShowing()) {

                confirmMessageActionId=actionId;

                AlertDialog.Builder builder = new AlertDialog.Builder(RdsActivity.this);
                builder.setTitle("RDS")
                        .setMessage(messaggio)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                confirmMessageResponse(true,confirmMessageActionId);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button reports false with the same id. Dismissing
                                // the dialog with back or an outside touch calls no response at
                                // all, because no cancel listener is set.
                                confirmMessageResponse(false,confirmMessageActionId);
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    public void showConfirmDialog(Context context, String titles, String positiveLabel, String negativeLabel, DialogCallbackListener callbackListener) {

        // Theme 0 means the builder uses the context's default alert dialog theme.
        showConfirmDialogWithTheme(context,titles,positiveLabel,negativeLabel,callbackListener,0);
    }

    public void showConfirmDialog(Context context, String titles, String positiveLabel, String negativeLabel, DialogCallbackListener callbackListener, int dialogTheme) {

        // Before Lollipop the requested theme is replaced with 0.
        if (versionIsEqualsAboveOf(Build.VERSION_CODES.LOLLIPOP))
            showConfirmDialogWithTheme(context,titles,positiveLabel,negativeLabel,callbackListener,dialogTheme);
        else
            showConfirmDialogWithTheme(context,titles,positiveLabel,negativeLabel,callbackListener,0);
    }

    private void showConfirmDialogWithTheme(Context context, String titles, String positiveLabel, String negativeLabel,
                                                final DialogCallbackListener callbackListener, int dialogTheme) {

        // With a theme of 0, AlertDialog.Builder resolves the context's default alert dialog
        // theme.
        AlertDialog.Builder alertDialogBuilder;
        if (dialogTheme != 0)
            alertDialogBuilder = new AlertDialog.Builder(context,dialogTheme);
        else
            alertDialogBuilder = new AlertDialog.Builder(context,dialogTheme);
        alertDialogBuilder.setTitle(titles);
        // The dialog cannot be cancelled with back or an outside touch; if both labels are null it
        // has no buttons, and the user cannot close it.
        alertDialogBuilder.setCancelable(false);
        // set the positive button
        if (positiveLabel != null) {
            alertDialogBuilder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null listener is allowed; the button still closes the dialog.
                    if (callbackListener!= null)
                        callbackListener.onPositiveButtonListener();
                    dialog.cancel();
                    if (dialog!= null)
                        dialog.dismiss();
                }
            });
        }
        // set the button cancel
        if (negativeLabel != null) {
            alertDialogBuilder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (callbackListener!= null)
                        callbackListener.onNegativeButtonListener();
                    dialog.cancel();
                    if (dialog!= null)
                        dialog.dismiss();
                }
            });
        }
        // A local dialog, not the shared field, so this one bypasses the one-at-a-time check and
        // can appear over another dialog.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    public PermissionStatus requestPermissionAtRunTime(String permission, String appName, int requestCode) {
        // Both shorter overloads end in the five-argument version, with the rationale alert turned
        // on.
        return requestPermissionAtRunTime(this,permission,appName,requestCode);
    }

    public PermissionStatus requestPermissionAtRunTime(Activity activity, String permission, String appName, int requestCode) {
        return requestPermissionAtRunTime(this,permission,appName,requestCode,true);
    }


    /**
     * Returns ACCETTATA when the permission is already granted. It returns NEGATA when the system
     * says a rationale should be shown, optionally with an alert. Otherwise it starts the request
     * from this activity and returns IN_ATTESA, and the answer arrives in
     * onRequestPermissionsResult under requestCode.
     */
    public PermissionStatus requestPermissionAtRunTime(Activity activity, String permission, String appName, int requestCode, boolean isShowAlert) {

        if (ContextCompat.checkSelfPermission(activity,permission)!= PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)) {

                if (isShowAlert) {
                    String message= getString(R.string.common_permission_error);
                    try {
                        // "android.permission.CAMERA" splits into ["android", "permission",
                        // "CAMERA"], so index 2 gives "CAMERA". A name with fewer than three
                        // dot-separated parts throws; the exception is caught, and {appname} also
                        // stays unreplaced because the next line is skipped.
                        message = message.replace("{permission}",permission.split("\\.")[2]);
                        message = message.replace("{appname}",appName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showAlertMessage(message);
                }
                return PermissionStatus.NEGATA;
            }
            else {
                ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
                return PermissionStatus.IN_ATTESA;
            }
        }
        else
            return PermissionStatus.ACCETTATA;


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the default case exists, and it just logs; subclasses override to act on the
        // request codes they used.
        switch (requestCode) {

            default:
                Log.d(TAG,"permission requested is ");
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void startup() {

    }

    public void sendScreenAnalytics(String screenName) {

        // With the base getAnalyticsTracker returning null, no hit is sent unless a subclass
        // supplies a Tracker.
        Tracker analyticsTracker = getAnalyticsTracker();
        if (analyticsTracker != null) {

            analyticsTracker.setScreenName(screenName);
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public Tracker getAnalyticsTracker() {
        // Subclasses override this to enable sendScreenAnalytics and sendEventsAnalytics.
        return null;
    }

    public RDSDataManager getDataManager() {
        // Returns null here; subclasses override to supply their data manager.
        return null;
    }

    public void sendEventsAnalytics(String category, String action, String label, long value) {

        Tracker analyticsTracker = getAnalyticsTracker();
        if (analyticsTracker != null) {

            // Sends one event hit per call, with all four fields taken as given.
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }


    /**
     * The three results of requestPermissionAtRunTime: NEGATA when a rationale is due, ACCETTATA
     * when already granted, and IN_ATTESA while the system request is pending.
     */
    public enum PermissionStatus {

        NEGATA,
        ACCETTATA,
        IN_ATTESA
    }


}
