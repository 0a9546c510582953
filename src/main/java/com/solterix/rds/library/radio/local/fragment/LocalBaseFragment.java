/*
 * Base class for the local radio pages. On every start it clears mainPlayerHasStopped and, when
 * hosted by an RdsActivity, reports getPageName() for screen analytics. Subclasses reach their
 * host through PageFragmentListener to stop or restart the stream or to open login. The host
 * reports back through playerHasStopped, which stores the flag the subclasses read.
 */
package com.solterix.rds.library.radio.local.fragment;

import com.solterix.rds.library.activity.RdsActivity;
import com.solterix.rds.library.fragment.BaseFragment;
import com.solterix.rds.library.radio.local.activity.RDSRadioLocalActivity;
import com.solterix.rds.library.radio.manager.RDSDataManager;

public class LocalBaseFragment extends BaseFragment {

    private static final String TAG = "LocalPageFragment";
    protected PageFragmentListener pageListener;
    protected boolean mainPlayerHasStopped = false;

    @Override
    public void onStart() {
        super.onStart();
        // A stop reported during an earlier visit must not carry over, or a later UI reset would
        // ask for a stream restart that this visit never caused.
        this.mainPlayerHasStopped = false;
        if (getContext() != null) {
            if (getContext() instanceof RdsActivity) {
                ((RdsActivity) getContext()).sendScreenAnalytics(getPageName());
            }

        }
    }

    /**
     * The context is cast without a check, so this needs the fragment attached to an
     * RDSRadioLocalActivity.
     */
    public RDSDataManager getDataManager() {
        return ((RDSRadioLocalActivity) this.getContext()).getDataManager();
    }

    public PageFragmentListener getPageListener(){
        return pageListener;
    }

    public void setPageListener(PageFragmentListener pageListener) {
        this.pageListener = pageListener;
    }

    public void playerHasStopped(boolean playerHasStopped){
        this.mainPlayerHasStopped = playerHasStopped;
    }

    public static interface PageFragmentListener{
        void onPageCreated(LocalBaseFragment localPageFragment);
        void onPageStopStreamRequest();
        void onPageReactivateStreamRequest();
        void onPageRequestLogin(Class mainFragmentClass );
    }
}
