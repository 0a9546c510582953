/*
 * Shows a tappable round channel logo with a selection marker. updateWithItem decides whether the
 * logo must change; if so, downloadBitmapCover uses the application's memory cache or starts a
 * DownloadBitmapTask. At most one task is kept, and it is cancelled before a new one starts or
 * when the item is cleared. A tap on the logo reports the current item and this view to the
 * listener.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

import de.hdodenhof.circleimageview.CircleImageView;

public class RDSNetworkChannelItemView extends RelativeLayout
{
    /* VARIABLES SECTION ******************************************************************************************************************************************************************/

    private static final String TAG = "RDSNetworkChannelItem";

    protected RDSNetworkChannelItemListener listener;

    /**
     * Shown only while selected; initView starts it invisible.
     */
    private View selectedView;
    private CircleImageView channelImageView;

    protected RDSNetworkChannelDTO currentItem;

    /**
     * Holds the pending logo download, or null.
     */
    private DownloadBitmapTask coverBitmapTask;

    /* INIT ***********************************************************************************************************************************************************************/

    public RDSNetworkChannelItemView(Context context) {
        super(context);
        initView(context);
    }

    public RDSNetworkChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RDSNetworkChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /* PUBLIC SECTION *********************************************************************************************************************************************************************/


    public void updateWithItem(RDSNetworkChannelDTO item)
    {
        if (item != null) {
            // The first item always loads a logo. After that a reload happens only if both app IDs
            // are non-null and differ ignoring case, so "abc" and "ABC" keep the logo, and so does
            // a null ID on either side even when the image differs.
            boolean reloadLogo = true;
            if (currentItem != null) {
                if (currentItem.getAppID() == null || item.getAppID() == null
                        || currentItem.getAppID().equalsIgnoreCase(item.getAppID())) reloadLogo = false;
            }

            if (reloadLogo) {
                cancelDownloadBitmapCover();
                downloadBitmapCover(item.getImmagine());
            }

        } else {
            // A null item stops any download and blanks the logo.
            cancelDownloadBitmapCover();
            channelImageView.setImageBitmap(null);
        }

        // Updated even when the logo is kept, so taps report the newest item.
        currentItem = item;
    }

    private void notifyTap()
    {
        if (listener != null) {
            // currentItem is null if the logo is tapped before any item was set or after a null
            // item.
            listener.onChannelItemTap(currentItem, this);
        }
    }

    public void changeSelection(boolean selected)
    {
        // INVISIBLE keeps the marker's layout space, so selection does not shift the logo.
        selectedView.setVisibility(selected ? VISIBLE: INVISIBLE);
    }

    /* UI SECTION *************************************************************************************************************************************************************************/

    protected void initView(Context context)
    {
        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        // With attach set to true, inflate returns this view, so v is the item view itself.
        final View v = li.inflate(R.layout.networkchannelitem_view, this, true);

        selectedView = v.findViewById(R.id.selectedView);
        channelImageView = v.findViewById(R.id.channelImageView);
        selectedView.setVisibility(INVISIBLE);

        // Only the logo takes taps; the rest of the item does not report them.
        channelImageView.setOnClickListener(channelListener);
    }

    private View.OnClickListener channelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            notifyTap();
        }
    };

    /* COVER SECTION **********************************************************************************************************************************************************************/

    private void cancelDownloadBitmapCover()
    {
        if (coverBitmapTask != null) {
            coverBitmapTask.cancel(true);
            // Dropping the reference makes a repeated cancel do nothing.
            coverBitmapTask = null;
        }
    }


    private void downloadBitmapCover(String coverUrl)
    {
        // Blanking first keeps the old logo from showing while the new one downloads.
        channelImageView.setImageBitmap(null);

        boolean needDownloadImage = true;
        MemoryCache memoryCache = RDSApplication.getMemoryCache();
        if (memoryCache != null) {
            Bitmap cover = memoryCache.get(coverUrl);
            if (cover != null) {
                if (channelImageView != null) channelImageView.setImageBitmap(cover);
                needDownloadImage = false;
            }
        }

        if (needDownloadImage) {
            // The task is also given the memory cache.
            coverBitmapTask = new DownloadBitmapTask(coverUrl, new BitmapLoadedListener() {

                @Override
                public void onLoadImageTaskFailure(String error, String requestUrl) {
                    // On a failure the logo stays blank.
                    Log.e(TAG, "download failure "+requestUrl);
                }

                @Override
                public void onLoadImageTaskComplete(Bitmap b, String requestUrl) {
                    if (b != null && channelImageView != null) {
                        channelImageView.setImageBitmap(b);
                    }
                }

            }, RDSApplication.getMemoryCache());
            coverBitmapTask.execute();
        }
    }

    /* LISTENER SECTION *******************************************************************************************************************************************************************/

    public void setListener(RDSNetworkChannelItemListener listener) { this.listener = listener; }

    public interface RDSNetworkChannelItemListener {

        void onChannelItemTap(RDSNetworkChannelDTO item, RDSNetworkChannelItemView itemView);

    }
}
