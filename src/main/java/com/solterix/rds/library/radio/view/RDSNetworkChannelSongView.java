/*
 * Shows the current song's cover through SolterixImageView, which downloads it with the
 * application's memory cache. When there is no song or no cover, the image is cleared and the root
 * gets a light grey background. scaleImage shrinks the image with equal margins and sets its
 * transparency.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.view.SolterixImageView;

public class RDSNetworkChannelSongView extends RelativeLayout
{
    /* VARIABLES SECTION ******************************************************************************************************************************************************************/

    private SolterixImageView songImageView;
    private View rootView;

    /* INIT ***********************************************************************************************************************************************************************/

    public RDSNetworkChannelSongView(Context context) {
        super(context);
        initView(context);
    }

    public RDSNetworkChannelSongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RDSNetworkChannelSongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /* PUBLIC SECTION *********************************************************************************************************************************************************************/

    public void updateImage(RDSNetworkChannelCurrentSongDTO song)
    {
        if (song != null && song.getCover() != null) {
            // The config, the 640 and the null arguments are passed to SolterixImageView as they
            // stand.
            songImageView.downloadBitmap(song.getCover(), RDSApplication.getMemoryCache(), Bitmap.Config.ARGB_8888, 640, null, null);
        } else {
            songImageView.setImageBitmap(null);
            // The grey background is set only in this branch; the cover branch does not change it.
            if (rootView != null) rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorGrigioChiaro));
        }
    }

    public void scaleImage(int screenWidth, float scaleFactor, float alpha)
    {
        if (songImageView != null) {

            // The cast needs the image's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) songImageView.getLayoutParams();

            // The margin is the screen width minus the scaled width, and the cast truncates. For
            // 1080 and 0.9 it is 1080 - 972 = 108, a scaleFactor of 1 gives 0, and a factor above
            // 1 gives a negative margin.
            int left = screenWidth - ((int) (screenWidth * scaleFactor));

            // The same margin on all four sides shrinks the image evenly toward its centre.
            params.setMargins(left, left, left,left);
            songImageView.setLayoutParams(params);

            songImageView.setAlpha(alpha);

            songImageView.invalidate();
        }
    }

    /* UI SECTION *************************************************************************************************************************************************************************/

    protected void initView(Context context)
    {
        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        // With attach set to true, inflate returns this view, so rootView is the song view itself.
        rootView = li.inflate(R.layout.networkchannelsong_view, this, true);

        songImageView = rootView.findViewById(R.id.songImageView);
    }

}
