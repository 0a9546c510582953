/*
 * Base fragment that subclasses extend for shared behaviour. It keeps its instance across
 * configuration changes unless its arguments say otherwise, and it logs each attach. On every
 * start it calls lookupElementi so a subclass can bind the progress bar and the container, which
 * showProgressBar then shows or hides. It also offers a way to hide the keyboard and a settable
 * item title.
 */
package com.solterix.rds.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private static final String TAG = "PageFragment";

    protected RelativeLayout mainContainer;
    protected ProgressBar mainProgressbar;

    private String itemTitle;


    public BaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention defaults to true both when there are no arguments and when the arguments lack
        // the retainInstance key; only an explicit false turns it off.
        setRetainInstance(getArguments() != null ? getArguments().getBoolean("retainInstance", true) : true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void lookupElementi() {
        //override in derived classes to bind mainProgressbar and mainContainer
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, " " + this.getClass().getName() + " CreateView");

        Log.d(TAG, "fragment attached " + (this.getTag() != null ? this.getTag() : "") + " with context " + context.getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so a subclass rebinds its views each time
        // the fragment starts. Until then mainProgressbar is null and showProgressBar does
        // nothing.
        lookupElementi();
    }

    public RelativeLayout getMainContainer() {
        return mainContainer;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    /**
     * hides keyboard if visible
     */
    public void hideKeyboard(View iv) {
        // getContext is only non-null while the fragment is attached, so call this method only
        // while attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iv.getWindowToken(), 0);
    }

    public void showProgressBar(boolean visible) {
        if (mainProgressbar != null) {
            mainProgressbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected String getPageName() {
        return "DefTag";
    }
}
