/*
 * When the base class asks for the UI, fills three labels from the data manager's current user. On
 * logout it ends the session and goes through goToProfile, which then opens the login screen. The
 * user is read once here, so the labels do not follow later changes while the screen stays open.
 */
package com.solterix.rds.dimensionesuonoroma.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRPageActivity;
import com.solterix.rds.library.model.RDSUserDTO;

/**
 * The logged-in user's nickname, name and e-mail, and the logout. Opened only for a logged-in
 * user (DSRActivity.goToProfile); after the logout the login screen takes its place.
 */
public class DSRProfileActivity extends DSRPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr_profile);
    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        RDSUserDTO user = getDataManager().getCurrentUser();

        TextView nicknameTextView = (TextView) findViewById(R.id.profileNicknameTextView);
        TextView nameTextView = (TextView) findViewById(R.id.profileNameTextView);
        TextView emailTextView = (TextView) findViewById(R.id.profileEmailTextView);

        nicknameTextView.setText(user.getRds_user_data_nickname());
        // Name and surname are joined with a single space; a null part is printed as the text
        // "null" by Java string concatenation.
        nameTextView.setText(user.getRds_user_data_nome() + " " + user.getRds_user_data_cognome());
        emailTextView.setText(user.getRds_user_data_email());

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 18, nicknameTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, nameTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 16, emailTextView);

        findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataManager().logout();
                // Now logged out, goToProfile opens the login screen.
                goToProfile();
                // Finishing after starting the next screen removes this one, so the back button
                // cannot return to the profile of a user who has logged out.
                finish();
            }
        });

        // Highlights the profile tab on the shared on-air bar.
        this.onAirBarView.selectButton("profilo");
    }
}
