/*
 * Renders one schedule entry as a tappable row showing a title, a time range or on-air label, an
 * on-air marker and a cover image. updateWithItem is the only way data gets in. It reloads the
 * cover only when the entry changes, taking it from the shared memory cache when possible and
 * otherwise starting a download task that it keeps so the task can be cancelled. Taps on the row
 * are forwarded, together with the current entry, to the listener set through setListener.
 */
package com.solterix.rds.dimensionesuonoroma.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class DSRHomePalinsestoItemView  extends RelativeLayout {

    private static final String TAG = "DCRHomePalinsestoItemV";

    private TextView palinsestoTitleTextView;
    private TextView palinsestoTimeTextView;
    private ImageView palinsestoImageView;
    private ImageView palinsestoOnAirImageView;

    /**
     * The last entry passed to updateWithItem. It decides whether the cover must be reloaded and
     * is the payload sent on tap; it is null before the first update.
     */
    protected PalinsestoDTO currentItem;
    
    protected DCRHomePalinsestoItemListener listener;

    /**
     * The download started for the current cover, kept so that a newer entry can cancel it. It is
     * null until a download starts and again after cancelDownloadBitmapCover, and it is not
     * cleared when a download completes.
     */
    private DownloadBitmapTask coverBitmapTask;

    public interface DCRHomePalinsestoItemListener {
        void onPalinsestoItemTap(PalinsestoDTO item, DSRHomePalinsestoItemView itemView);
    }

    /**
     * All three constructors run initView, so the row works whether it is built in code or
     * inflated from XML.
     */
    public DSRHomePalinsestoItemView(Context context) {
        super(context);
        initView(context);
    }

    public DSRHomePalinsestoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DSRHomePalinsestoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout's children to this view and returns this
        // view itself, so the lookups and the click listener below apply to the row.
        View contentView = inflater.inflate(R.layout.home_palinsesto_item_view, this, true);

        palinsestoTitleTextView = (TextView)contentView.findViewById(R.id.palinsestoTitleTextView);
        palinsestoTimeTextView = (TextView)contentView.findViewById(R.id.palinsestoTimeTextView);
        palinsestoImageView = (ImageView) contentView.findViewById(R.id.palinsestoImageView);
        palinsestoOnAirImageView = (ImageView) contentView.findViewById(R.id.palinsestoOnAirImageView);

        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 15, palinsestoTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 13, palinsestoTimeTextView);
        contentView.setOnClickListener(itemListener);
    }

    public void updateWithItem(PalinsestoDTO palinsestoDTO, boolean onAir) {

        if (palinsestoDTO != null) {
            // The cover is reloaded when there is no previous entry, or when both nicks are
            // present and differ ignoring case. For example, a previous nick "morning" and a new
            // nick "Morning" give false, so the image is kept. If either nick is null the result
            // is also false, so the old cover stays even for a different entry.
            boolean diff = (currentItem == null || (currentItem.getNick() != null && palinsestoDTO.getNick() != null && !currentItem.getNick().equalsIgnoreCase(palinsestoDTO.getNick())));
            // download new image
            if (diff) {
                // Cancelling first means only the new entry's download is tracked in
                // coverBitmapTask.
                cancelDownloadBitmapCover();
                // A missing or empty small-image URL shows the placeholder instead of starting a
                // download.
                if ((palinsestoDTO.getImageSmall() != null)
                    && (palinsestoDTO.getImageSmall().length() > 0)) {
                    downloadBitmapCover(palinsestoDTO.getImageSmall());
                } else {
                    palinsestoImageView.setImageResource(R.drawable.dsr_placeholder_cover);
                }

            }

            // Title and time text are refreshed on every call, even when the cover is kept.
            palinsestoTitleTextView.setText(palinsestoDTO.getNomecompleto());
            // An on-air entry shows the marker and a highlighted Onair label in place of its
            // times. Otherwise the start and end values are joined with a slash and shown in
            // black.
            if (onAir) {
                palinsestoOnAirImageView.setVisibility(View.VISIBLE);
                palinsestoTimeTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_color));
                palinsestoTimeTextView.setText("Onair");
            } else {
                palinsestoOnAirImageView.setVisibility(View.INVISIBLE);
                palinsestoTimeTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.Nero));
                palinsestoTimeTextView.setText(palinsestoDTO.getDalle() + "/" + palinsestoDTO.getAlle());
            }
        } else {
            // A null item cancels a pending cover download, clears the text and the on-air marker
            // and shows the placeholder, and currentItem becomes null, so the next item always
            // reloads its image.
            cancelDownloadBitmapCover();
            palinsestoImageView.setImageResource(R.drawable.dsr_placeholder_cover);
            palinsestoTitleTextView.setText("");
            palinsestoOnAirImageView.setVisibility(View.INVISIBLE);

            palinsestoTimeTextView.setText("");

        }
        currentItem = palinsestoDTO;
    }

    private View.OnClickListener itemListener = new View.OnClickListener() {
        public void onClick(View view) {
            notifyTap();
        }
    };

    private void notifyTap() {
        // With no listener set, the tap is ignored; the item passed is null if the last update was
        // null.
        if (listener != null) {
            listener.onPalinsestoItemTap(currentItem, DSRHomePalinsestoItemView.this);
        }

    }

    private void cancelDownloadBitmapCover() {
        if (coverBitmapTask != null) {
            coverBitmapTask.cancel(true);
            coverBitmapTask = null;
        }
    }

    private void downloadBitmapCover(String urlString) {
        // remove previous bitmap
        this.palinsestoImageView.setImageBitmap(null);

        boolean launchDownloadTask = true;
        // A cache hit, keyed by URL, sets the bitmap at once and skips the task entirely.
        MemoryCache memCache = RDSApplication.getMemoryCache();
        if (memCache != null) {
            Bitmap bitmap = memCache.get(urlString);
            if (bitmap != null) {
                launchDownloadTask = false;
                if (palinsestoImageView != null) {
                    palinsestoImageView.setImageBitmap(bitmap);
                }
            }
        }
        if (launchDownloadTask) {
            // The task is stored in coverBitmapTask so that cancelDownloadBitmapCover can stop it
            // when the next entry arrives. The same memory cache is handed to the task along with
            // the listener.
            coverBitmapTask = new DownloadBitmapTask(urlString, new BitmapLoadedListener() {
                @Override
                public void onLoadImageTaskFailure(String urlString, String message) {
                    Log.e(TAG, "download failure " + message);
                }

                @Override
                public void onLoadImageTaskComplete(Bitmap bitmap, String urlString) {

                    // A null bitmap leaves the view empty rather than falling back to the
                    // placeholder.
                    if (bitmap != null) {
                        if (palinsestoImageView != null) {
                            palinsestoImageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }, RDSApplication.getMemoryCache());
            coverBitmapTask.execute();
        }
    }

    /**
     * Only one listener is held: a new call replaces the previous one, and null stops tap
     * delivery.
     */
    public void setListener(DCRHomePalinsestoItemListener listener) {
        this.listener = listener;
    }
}
