/*
 * Builds intents that hand a job to another app and starts them at once: a url, shared text or a
 * file, an SMS, an e-mail, the dialer and map navigation. Methods taking an Activity start the
 * intent from it directly. Methods taking a Context add FLAG_ACTIVITY_NEW_TASK, which Android
 * needs when an activity is started from a context that is not an activity. Nothing is checked
 * before startActivity, so an intent that no installed app can handle fails in that call.
 */
package com.solterix.rds.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Intents that hand a job to another app: browser, share sheet, SMS, e-mail, phone and maps.
 */
public class ActionIntentUtil {

    public static void openWebUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareContentAsText(Activity activity, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * The file is shared through the app's file provider ("<package>.fileprovider").
     */
    public static void shareContentAsFile(Activity activity, File file, String subject, String chooserTitle) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is asked of the content resolver for the new content uri, so the receiving
        // app sees the type that the provider reports for the file.
        intent.setType(activity.getContentResolver().getType(uri));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (subject != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Without this read grant the receiving app could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void sendSMS(String phoneNumber, String message, Context context) {
        // The smsto: scheme carries the recipient, and "sms_body" is the extra that messaging apps
        // read as the prefilled text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the e-mail composer addressed to recipient, with the file at attachmentPath attached
     * when given.
     */
    public static void sendMail(String recipient, String subject, String message, String attachmentPath, String chooserTitle, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The "message/rfc822" type narrows the chooser to apps that handle e-mail messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (attachmentPath != null)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attachmentPath)));
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // The flag goes on the chooser, since the chooser is the intent actually started and the
        // context may not be an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void phoneCall(String phoneNumber, Context context) {
        // ACTION_DIAL only puts the number into the dialer, and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNavigation(String latitude, String longitude, Context context) {
        // Latitude and longitude are joined as given; for example "41.9" and "12.5" give
        // "google.navigation:q=41.9,12.5".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
