/*
 * Profile page showing the user's name, avatar and background, with a logout button. The layout id
 * and image name come from the arguments read in onCreate, and onCreateView inflates only when an
 * id was given. lookupElementi finds the views by tag, sends logout clicks to the
 * ProfileFragmentListener, runs initView and then reports the page to the PageFragmentListener
 * through onPageCreated. updateUserData and updateProfileImageView fill the views found there, so
 * they need lookupElementi to have run with a view.
 */
package com.solterix.rds.library.radio.local.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solterix.rds.library.activity.RdsActivity;
import com.solterix.rds.library.view.SolterixImageView;

public class ProfileFragment extends LocalBaseFragment {
    private static String TAG = "ProfileActivity";

    protected TextView profileUserNameTextView;
    protected TextView fasciaFirstLbl;

    private SolterixImageView profileImageView;
    private SolterixImageView profilebkgImageView;
    private ImageButton profileLogOutImagebutton;

    /**
     * 0 means no layout, so onCreateView returns null.
     */
    private int layoutId = 0;
    private ProfileFragmentListener profileFragmentListener;
    private String imageName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.layoutId = this.getArguments().getInt("resLayoutId", 0);
            this.imageName = this.getArguments().getString("imageName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.layoutId != 0) {
            return inflater.inflate(this.layoutId, container, false);
        }

        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void lookupElementi() {
        super.lookupElementi();
        View view = this.getView();
        // With no view, no fields are set, but onPageCreated below is still sent.
        if ((view != null)) {
            this.profileImageView = (SolterixImageView) view.findViewWithTag("profileImageView");
            this.profilebkgImageView = (SolterixImageView) view.findViewWithTag("profilebkgImageView");
            this.fasciaFirstLbl = (TextView) view.findViewWithTag("fasciaFirstLbl");
            this.profileUserNameTextView = (TextView) view.findViewWithTag("profileUserNameTextView");

            this.profileLogOutImagebutton = (ImageButton) view.findViewWithTag("profileLogOutImagebutton");
            // The layout must contain this tagged button, since the listener is set without a null
            // check.
            this.profileLogOutImagebutton.setOnClickListener(logOutImageButtonListener);

            this.initView();
        }

        // Sent after the views and initView are done, so the listener can fill the page through
        // the update methods.
        if (this.pageListener != null) {
            this.pageListener.onPageCreated(this);
        }
    }


    protected void initView() {

    }

    public void updateProfileImageView(String urlToLoad) {
        if (this.getContext() instanceof RdsActivity) {
            RdsActivity rdsActivity = (RdsActivity) this.getContext();
            // A null URL is only logged and the current image is kept.
            if (urlToLoad != null) {
                // The image is loaded as a remote file through the host app's memory cache, so
                // nothing loads unless the host is an RdsActivity.
                this.profileImageView.loadBitmap(
                        urlToLoad,
                        SolterixImageView.ResType.REMOTE_FILE,
                        rdsActivity.getRdsApp().getMemoryCache(),
                        null,
                        0,
                        false,
                        true);

            } else {
                Log.d(TAG, "image url is null");
            }
        }
    }

    public void updateUserData(String userName) {
        // A null name shows the fixed text "Utente Facebook".
        this.profileUserNameTextView.setText((userName == null ? "Utente Facebook" : userName));
    }

    public void setProfileFragmentListener(ProfileFragment.ProfileFragmentListener profileFragmentListener) {
        this.profileFragmentListener = profileFragmentListener;
    }

    /**
     * The listener is read at click time, so one set after lookupElementi still receives the
     * click; while it is null, clicks do nothing.
     */
    View.OnClickListener logOutImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (profileFragmentListener != null) {
                profileFragmentListener.onLogOutButtonClick();
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    public static interface ProfileFragmentListener {
        void onLogOutButtonClick();
    }
}
