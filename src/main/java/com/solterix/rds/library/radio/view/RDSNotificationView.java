/*
 * A notification banner that slides down into view to show a NotificationDTO message and slides
 * back up to hide, using translation animations on the view itself. show fills the message text
 * and calls expand, while close, an upward swipe or the auto-close timer call collapse. The
 * animating flag lets each slide run to its end before another can start, and the end callbacks
 * update isOpen. Touches go through a GestureDetectorCompat that turns taps and swipes into calls
 * on the RDSNotificationListener.
 */
package com.solterix.rds.library.radio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.solterix.rds.library.model.NotificationDTO;

public class RDSNotificationView extends RelativeLayout implements GestureDetector.OnGestureListener{

    /**
     * Callbacks to the host: a single tap reports the current item, always with position 0, and
     * each finished collapse reports a close.
     */
    public interface RDSNotificationListener{
        void onNotificationItem(NotificationDTO item, int position);
        void onNotificationClose();
    }
    private GestureDetectorCompat mDetector;

    protected RDSNotificationListener listener;

    private boolean isOpen;

    /**
     * True from the start of a slide until its end callback; while it is set, expand and collapse
     * ignore every call.
     */
    private boolean animating;

    protected NotificationDTO currentItem;

    protected ImageView senderImageView;
    protected TextView messageTextView;

    protected int notificationPadding;
    protected int notificationHeight;
    protected int notificationMarginTop;

    private boolean autoCloseEnabled;
    /**
     * In seconds; the default of 5 becomes a 5000 ms delay in updateAsOpened.
     */
    private int autoCloseDelay;
    private Handler autoCloseHandler;

    public RDSNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RDSNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RDSNotificationView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Shared setup for all three constructors: the detector is built with this view as its gesture
     * listener, and auto-close starts disabled with a five-second delay.
     */
    protected void initView(Context context){
        mDetector = new GestureDetectorCompat(getContext(),this);
        isOpen = false;
        animating = false;
        notificationMarginTop=0;
        autoCloseEnabled = false;
        autoCloseDelay = 5;
        autoCloseHandler = new Handler();
    }

    public void setListener(RDSNotificationListener listener){
        this.listener = listener;
    }

    public void show(boolean animate, NotificationDTO item){

        if(item==null)
            return;
        currentItem = item;
        if(messageTextView!=null)
            messageTextView.setText(item.getMessaggio());


        expand(animate);
    }

    public void close(boolean animate)
    {
        collapse(animate);
    }

    protected void updateAsOpened(){
        isOpen = true;
        if(autoCloseEnabled)
        {
            // autoCloseDelay is in seconds
            // An earlier close still pending is cancelled, so it cannot close this notification
            // early.
            autoCloseHandler.removeCallbacksAndMessages(null);
            autoCloseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close(true);
                }
            },autoCloseDelay*1000);
        }
    }

    protected void updateAsClosed(){
        isOpen=false;
    }

    private void expand(boolean animate) {

        if(!animating) {
            // Slides take 300 ms, or 0 ms when not animated; the zero-length animation still
            // reaches onAnimationEnd, so the open state and the timer are updated either way.
            long duration = 300;
            if (!animate)
                duration = 0;
            animating=true;

            this.animate()
                    .translationY(notificationMarginTop).setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animating=false;
                            updateAsOpened();
                        }
                    });
        }
    }

    private void collapse(boolean animate) {

        if(!animating) {
            long duration = 300;
            if (!animate)
                duration = 0;
            animating=true;

            // Shifts the banner up by its full height, and the listener hears the close only after
            // this slide has finished.
            this.animate()
                    .translationY(-notificationHeight).setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animating=false;
                            updateAsClosed();
                            if(listener!=null){
                                listener.onNotificationClose();
                            }

                        }
                    });
        }
    }

    /**
     * Takes effect at the next open, because the delay is read only when the timer is posted in
     * updateAsOpened.
     */
    public void setAutoClose(boolean autoClose, int seconds){
        autoCloseEnabled= autoClose;
        autoCloseDelay = seconds;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (this.mDetector.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Returning true for the down event is what lets the detector receive the rest of the gesture,
     * so taps and scrolls reach this listener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if(listener!=null){
            listener.onNotificationItem(currentItem,0);
        }
        return true;
    }

    /**
     * distanceY is the previous Y minus the current Y, so it is positive when the finger moves up;
     * a step of more than 3 px, such as y going from 120 to 110 for a distance of 10, triggers
     * collapse, and only while the banner is open.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Swiping upwards closes the notification
        if(distanceY>3 && isOpen) {
            collapse(true);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return true;

    }


}
