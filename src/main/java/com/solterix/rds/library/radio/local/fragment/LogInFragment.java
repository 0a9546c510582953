/*
 * Login page whose layout and background drawable come from the "resLayoutId" and "imageName"
 * arguments read in onCreate. onCreateView inflates the layout only when an id was given.
 * lookupElementi finds the views by tag, loads the background through the app's memory cache and
 * sends clicks on the "logInByFacebook" view to the LogInFragmentListener. initView is an empty
 * hook that runs after the views are found.
 */
package com.solterix.rds.library.radio.local.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.activity.RdsActivity;
import com.solterix.rds.library.view.SolterixImageView;

public class LogInFragment extends LocalBaseFragment {

    protected TextView landing_accediConFbLbl;
    protected TextView logInUserNameTextView;
    protected TextView fasciaFirstLbl;

    private RelativeLayout logInByFacebook;
    private SolterixImageView logInbkgImageView;
    /**
     * 0 means no layout: onCreateView returns null and lookupElementi finds nothing.
     */
    private int layoutId = 0;
    private LogInFragmentListener loginFragmentListener;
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
        // Without an inflated layout there is no view to search, so everything below is skipped.
        if (this.layoutId != 0) {
            View view = this.getView();
            logInByFacebook = (RelativeLayout) view.findViewWithTag("logInByFacebook");
            logInbkgImageView = (SolterixImageView) view.findViewWithTag("logInbkgImageView");
            landing_accediConFbLbl = (TextView) view.findViewWithTag("landing_accediConFbLbl");
            logInUserNameTextView = (TextView) view.findViewWithTag("logInUserNameTextView");
            fasciaFirstLbl = (TextView) view.findViewWithTag("fasciaFirstLbl");

            // A missing imageName or the value "0" leaves the background image unloaded.
            if ((this.imageName != null) && !"0".equals(this.imageName)) {
                // The memory cache comes from the RdsActivity's app, so under any other host the
                // image is not loaded.
                if (getContext() instanceof RdsActivity) {
                    RdsActivity rdsActivity = (RdsActivity) this.getContext();
                    this.logInbkgImageView.loadBitmap(
                            this.imageName,
                            SolterixImageView.ResType.DRAWABLE,
                            rdsActivity.getRdsApp().getMemoryCache(),
                            null,
                            0);
                }
            }

            // A layout may lack this tagged view; then login clicks are simply not wired.
            if (this.logInByFacebook != null) {
                this.logInByFacebook.setOnClickListener(onLoginButtonClick);
            }

            // Runs last, so an override sees every view already looked up.
            this.initView();
        }
    }

    public void initView() {
    }

    public void setLoginFragmentListener(LogInFragment.LogInFragmentListener loginFragmentListener) {
        this.loginFragmentListener = loginFragmentListener;
    }

    /**
     * The listener field is read on each click, so one set after the views are wired still gets
     * the clicks; while it is null, clicks do nothing.
     */
    View.OnClickListener onLoginButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (loginFragmentListener != null) {
                loginFragmentListener.onLogInButtonClick();
            }
        }
    };

    public static interface LogInFragmentListener {
        void onLogInButtonClick();
    }

}
