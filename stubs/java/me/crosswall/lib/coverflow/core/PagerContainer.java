package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the cover flow library's container (not served): holds a ViewPager narrower than
 * itself and lets the neighbouring pages show beside the current one.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager viewPager;
    private boolean overlapEnabled;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                viewPager = (ViewPager) child;
                viewPager.setClipChildren(false);
            }
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * With overlap, the current page is drawn above its neighbours.
     */
    public void setOverlapEnabled(boolean overlapEnabled) {
        this.overlapEnabled = overlapEnabled;
    }

    public boolean isOverlapEnabled() {
        return overlapEnabled;
    }
}
