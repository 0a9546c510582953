/*
 * Shows the contact page: finds and caches its text views and buttons, styles them with the app
 * fonts, and wires each tappable item to an outgoing intent. onCreate sets the layout; lookupUI
 * finds the views, attaches listeners, applies fonts and selects the contacts entry in the on-air
 * bar; startUp then fills in phone, address, games and email text from string resources. The
 * social buttons go through openSocialIntent, which tries the native app first and falls back to a
 * browser link, while the web, email and games items launch their intents directly.
 */
package com.solterix.rds.dimensionesuonoroma.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRPageActivity;
import com.solterix.rds.library.util.ActionIntentUtil;

public class DSRContactActivity extends DSRPageActivity {

    private TextView tabDcrTitleTextView;
    private TextView tabAdvTitleTextView;
    private TextView dcrInfoWebTextView;
    private TextView dcrInfoTelTextView;
    private TextView dcrInfoLocTextView;
    private TextView dcrInfoGamesTextView;
    private TextView dcrInfoEmailTextView;
    private TextView followUsTextView;

    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton instagramButton;
    private ImageButton youtubeButton;

    private RelativeLayout streamSwitchView;
    private TextView streamSwitchTextView;

    private View.OnClickListener streamSwitchListener = new View.OnClickListener() {
        public void onClick(View view) {
            getDSRDataManager();
            int newType = 0;
            Log.d("DSRActivity", "new stream type = " + newType);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById in lookupUI and initStreamSwitch reads from the layout set here, so
        // those lookups return null if they run before it.
        setContentView(R.layout.activity_dsr_contact);
    }

    @Override
    protected void lookupUI() {
        // Each view is looked up only while its field is still null, so repeated calls reuse the
        // cached references; listeners and fonts, however, are reapplied on every call.
        super.lookupUI();

        if (tabDcrTitleTextView == null) {
            tabDcrTitleTextView = (TextView)findViewById(R.id.tabDcrTitleTextView);
        }
        if (tabAdvTitleTextView == null) {
            tabAdvTitleTextView = (TextView)findViewById(R.id.tabAdvTitleTextView);
        }
        if (dcrInfoWebTextView == null) {
            dcrInfoWebTextView = (TextView)findViewById(R.id.dcrInfoWebTextView);
        }
        if (dcrInfoTelTextView == null) {
            dcrInfoTelTextView = (TextView)findViewById(R.id.dcrInfoTelTextView);
        }
        if (dcrInfoLocTextView == null) {
            dcrInfoLocTextView = (TextView)findViewById(R.id.dcrInfoLocTextView);
        }
        if (dcrInfoGamesTextView == null) {
            dcrInfoGamesTextView = (TextView)findViewById(R.id.dcrInfoGamesTextView);
        }
        if (dcrInfoEmailTextView == null) {
            dcrInfoEmailTextView = (TextView)findViewById(R.id.dcrInfoEmailTextView);
        }
        if (followUsTextView == null) {
            followUsTextView = (TextView)findViewById(R.id.followUsTextView);
        }

        if (facebookButton == null) {
            facebookButton = (ImageButton)findViewById(R.id.facebookButton);
        }
        if (twitterButton == null) {
            twitterButton = (ImageButton)findViewById(R.id.twitterButton);
        }
        if (instagramButton == null) {
            instagramButton = (ImageButton)findViewById(R.id.instagramButton);
        }
        if (youtubeButton == null) {
            youtubeButton = (ImageButton)findViewById(R.id.youtubeButton);
        }

        // These calls dereference the looked-up views directly, so the layout must contain every
        // one of these ids or this step throws a NullPointerException. The phone and location
        // texts get no listener and stay display-only.
        facebookButton.setOnClickListener(facebookButtonListener);
        twitterButton.setOnClickListener(twitterButtonListener);
        instagramButton.setOnClickListener(instagramButtonListener);
        youtubeButton.setOnClickListener(youtubeButtonListener);
        dcrInfoEmailTextView.setOnClickListener(emailButtonListener);
        dcrInfoWebTextView.setOnClickListener(webButtonListener);
        dcrInfoGamesTextView.setOnClickListener(gamesButtonListener);


        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 17, tabDcrTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 17, tabAdvTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, dcrInfoWebTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, dcrInfoTelTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, dcrInfoLocTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, dcrInfoGamesTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, dcrInfoEmailTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, followUsTextView);

        // INVISIBLE rather than GONE hides the second tab title while keeping its space in the
        // layout.
        tabAdvTitleTextView.setVisibility(View.INVISIBLE);
        initStreamSwitch();

        // The string key marks the contacts entry as the current page in the shared on-air bar.
        onAirBarView.selectButton("contatti");

    }

    @Override
    protected void startUp() {
        super.startUp();

        // Contact text is filled after the superclass startUp finishes, and again each time
        // startUp is invoked.
        updateContactInfoUI();
    }

    private void updateContactInfoUI() {

        // The web info text is not set here and keeps whatever the layout supplies.
        dcrInfoTelTextView.setText(getString(R.string.contact_centro_tel));
        dcrInfoLocTextView.setText(getString(R.string.contact_centro_address));
        dcrInfoGamesTextView.setText(getString(R.string.contact_centro_games));
        dcrInfoEmailTextView.setText(getString(R.string.contact_centro_email));
    }

    private void initStreamSwitch() {
        // Any exception while finding or wiring the stream switch, such as a NullPointerException
        // from a missing view, is logged and swallowed so the rest of the page still builds.
        try {
            if (streamSwitchView == null) {
                streamSwitchView = (RelativeLayout)findViewById(R.id.streamSwitchView);
            }
            if (streamSwitchTextView == null) {
                streamSwitchTextView = (TextView)findViewById(R.id.streamSwitchTextView);
            }
            streamSwitchView.setOnClickListener(streamSwitchListener);
            DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 16, streamSwitchTextView);
        } catch (Exception e) {
            Log.e("DSRActivity", "Error during initStreamSwitch " + e.getMessage());
        }
    }

    /**
     * This button opens the page through the shared helper and does not try a native app first,
     * unlike the other social buttons.
     */
    private View.OnClickListener facebookButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            String fbUrl = "https://www.facebook.com/exampleradio/";
            ActionIntentUtil.openWebUrl(DSRContactActivity.this, fbUrl);
        }
    };

    /**
     * Each native-app listener supplies an app-specific URI, a web fallback URL and the package
     * that must handle the URI.
     */
    private View.OnClickListener twitterButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            String twitterUrl = "twitter://user?screen_name=ExampleRadio";
            String webUrl = "https://twitter.com/ExampleRadio";
            String pack = "com.twitter.android";
            openSocialIntent(twitterUrl, webUrl, pack);
        }
    };

    private View.OnClickListener instagramButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            String instagramUrl = "https://www.instagram.com/_u/exampleradio";
            String webUrl = "https://www.instagram.com/exampleradio";
            String pack = "com.instagram.android";
            openSocialIntent(instagramUrl, webUrl, pack);
        }
    };

    private View.OnClickListener youtubeButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            String youtubeUrl = "youtube://www.youtube.com/user/exampleradio";
            String webUrl = "https://www.youtube.com/user/exampleradio";
            String pack = "com.google.android.youtube";
            openSocialIntent(youtubeUrl, webUrl, pack);
        }
    };

    /**
     * Setting the package restricts the view intent to that one app. If it isn't installed,
     * startActivity throws ActivityNotFoundException, which the broad catch turns into opening the
     * web URL instead; any other exception from startActivity takes the same fallback.
     */
    private void openSocialIntent(String appUrl, String htmlUrl, String pack) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appUrl));
        intent.setPackage(pack);

        try {
            this.startActivity(intent);
        } catch (Exception e) {
            ActionIntentUtil.openWebUrl(DSRContactActivity.this, htmlUrl);
        }
    }

    private View.OnClickListener emailButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            String subject = "";
            String body = "";
            // The recipient is read from the same string resource shown in the email text, so the
            // two stay in sync; subject and body are empty, so the user writes the whole message.
            String emailTxt = DSRContactActivity.this.getString(R.string.contact_centro_email);
            ActionIntentUtil.sendMail(emailTxt, subject, body, null, "Invia email", DSRContactActivity.this.getApp());
        }
    };


    private View.OnClickListener webButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            String webUrl = "https://www.radio.example";
            ActionIntentUtil.openWebUrl(DSRContactActivity.this, webUrl);
        }
    };

    private View.OnClickListener gamesButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The phone number is appended to the query prefix to form a chat link, which is
            // opened with a plain view intent and no package, so any app registered for the link
            // can handle it.
            String url = "https://api.whatsapp.com/send?phone=" +"+390600000000";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            DSRContactActivity.this.startActivity(i);
        }
    };


}
