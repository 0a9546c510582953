/*
 * Inflates the six-button bar and sends each tap to the matching DCRMenuBarListener method.
 * selectButton highlights at most one button by key. expand and collapse record the open state and
 * move the bar by its top margin, either at once through the layout params or with a 300 ms
 * PositionAnimation. setAlwaysVisible marks the bar open and shown without moving it.
 */
package com.solterix.rds.dimensionesuonoroma.common.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.util.PositionAnimation;

/**
 * The menu bar: Home, Messaggi, Profilo, Podcast, Giochi/Eventi and Contatti. On the home
 * screen it slides in and out by its top margin; on the other pages it stays in place.
 */
public class DSRMenuBarView extends RelativeLayout {

    private static final int ANIMATION_DURATION = 300;

    public interface DCRMenuBarListener {
        void onMenuBarHome();
        void onMenuBarMessaggi();
        void onMenuBarProfilo();
        void onMenuBarPodcast();
        void onMenuBarGiochiEventi();
        void onMenuBarContatti();
    }

    private DCRMenuBarListener listener;
    /**
     * Set by expand and setAlwaysVisible and cleared by collapse before any movement, so isOpen
     * reports the target state even while an animation runs.
     */
    private boolean open;

    private View homeButton;
    private View messaggiButton;
    private View profiloButton;
    private View podcastButton;
    private View giochiEventiButton;
    private View contattiButton;

    public DSRMenuBarView(Context context) {
        super(context);
        initView(context);
    }

    public DSRMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dsr_menubar_view, this, true);
        homeButton = view.findViewById(R.id.menuHomeButton);
        messaggiButton = view.findViewById(R.id.menuMessaggiButton);
        profiloButton = view.findViewById(R.id.menuProfiloButton);
        podcastButton = view.findViewById(R.id.menuPodcastButton);
        giochiEventiButton = view.findViewById(R.id.menuGiochiEventiButton);
        contattiButton = view.findViewById(R.id.menuContattiButton);
        // buttonListener is a field initialiser, which Java runs right after super() and before
        // the constructor calls initView, so it is already set here.
        homeButton.setOnClickListener(buttonListener);
        messaggiButton.setOnClickListener(buttonListener);
        profiloButton.setOnClickListener(buttonListener);
        podcastButton.setOnClickListener(buttonListener);
        giochiEventiButton.setOnClickListener(buttonListener);
        contattiButton.setOnClickListener(buttonListener);
    }

    public void setListener(DCRMenuBarListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the page's button: "home", "messaggi", "profilo", "podcast", "giochieventi" or
     * "contatti".
     */
    public void selectButton(String key) {
        // A null or unknown key clears every button; keys are matched case-sensitively.
        homeButton.setSelected("home".equals(key));
        messaggiButton.setSelected("messaggi".equals(key));
        profiloButton.setSelected("profilo".equals(key));
        podcastButton.setSelected("podcast".equals(key));
        giochiEventiButton.setSelected("giochieventi".equals(key));
        contattiButton.setSelected("contatti".equals(key));
    }

    public void setAlwaysVisible() {
        // Leaves the layout params alone, so the bar stays at whatever top margin it already has.
        open = true;
        setVisibility(VISIBLE);
    }

    public boolean isOpen() {
        return open;
    }

    public void expand(boolean animated, int marginTop) {
        open = true;
        moveTo(animated, marginTop);
    }

    public void collapse(boolean animated, int marginTop) {
        open = false;
        moveTo(animated, marginTop);
    }

    private void moveTo(boolean animated, int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (animated) {
            // An animated move starts from the top margin in the layout params, which only the
            // non-animated branch writes; setFillAfter keeps the view drawn at the end position
            // once the animation is over.
            PositionAnimation animation = new PositionAnimation(this,
                    new Point(params.leftMargin, params.topMargin), new Point(params.leftMargin, marginTop));
            animation.setDuration(ANIMATION_DURATION);
            animation.setFillAfter(true);
            startAnimation(animation);
        } else {
            // Reapplying the changed params requests a new layout with the bar at the target
            // margin.
            params.topMargin = marginTop;
            setLayoutParams(params);
        }
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps made before setListener is called are ignored.
            if (listener == null)
                return;
            // Buttons are told apart by identity against the views found in initView.
            if (view == homeButton)
                listener.onMenuBarHome();
            else if (view == messaggiButton)
                listener.onMenuBarMessaggi();
            else if (view == profiloButton)
                listener.onMenuBarProfilo();
            else if (view == podcastButton)
                listener.onMenuBarPodcast();
            else if (view == giochiEventiButton)
                listener.onMenuBarGiochiEventi();
            else if (view == contattiButton)
                listener.onMenuBarContatti();
        }
    };
}
