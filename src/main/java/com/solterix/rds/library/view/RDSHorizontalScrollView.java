package com.solterix.rds.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that, when paginated, stops on one item at a time: item i is centred
 * at scroll position i * (itemWidth + itemMargin), the first one being leftMargin from the start.
 */
public class RDSHorizontalScrollView extends HorizontalScrollView {

    public interface RDSHorizontalScrollViewListener {
        void onRDSHorizontalScrollViewItemSelected(int itemPosition);
        void onRDSHorizontalScrollViewItemTap(int previousPosition, int currentPosition);
    }

    private RDSHorizontalScrollViewListener listener;
    private boolean paginated;
    private int itemWidth;
    private int itemMargin;
    private int currentPosition;

    public RDSHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(RDSHorizontalScrollViewListener listener) {
        this.listener = listener;
    }

    public void setPaginated(boolean paginated, int itemWidth, int itemMargin, int leftMargin, int rightMargin) {
        this.paginated = paginated;
        this.itemWidth = itemWidth;
        this.itemMargin = itemMargin;
    }

    /**
     * Shows the item at position, moved by offset pixels.
     */
    public void scrollToItem(int position, int offset) {
        // Sets the position without notifying the listener.
        currentPosition = position;
        // Example: itemWidth 200, itemMargin 20, position 3 and offset -10 scroll to 650.
        scrollTo(position * (itemWidth + itemMargin) + offset, 0);
    }

    @Override
    public void fling(int velocityX) {
        // When paginated, the fling is dropped and onTouchEvent snaps to an item instead.
        if (!paginated)
            super.fling(velocityX);
    }

    /**
     * On release, snaps to the nearest item: a new item is selected, the same one is tapped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        if (paginated && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int step = itemWidth + itemMargin;
            // Rounds to the nearest step: scrollX 330 with a step of 220 gives 1.5, which rounds
            // to 2. A step of zero stays at item 0.
            int position = step > 0 ? Math.round(getScrollX() / (float) step) : 0;
            smoothScrollTo(position * step, 0);
            int previousPosition = currentPosition;
            currentPosition = position;
            if (listener != null) {
                if (position != previousPosition)
                    listener.onRDSHorizontalScrollViewItemSelected(position);
                else
                    listener.onRDSHorizontalScrollViewItemTap(previousPosition, position);
            }
            // The release always counts as consumed while paginated.
            return true;
        }
        return handled;
    }
}
