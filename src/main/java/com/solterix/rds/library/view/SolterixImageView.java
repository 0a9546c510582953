package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.task.LoadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

/**
 * An image view that loads its bitmap in the background: from the app's raw or drawable
 * resources by name, from a file, or from a url. A new load cancels the one still running.
 */
public class SolterixImageView extends ImageView {

    public enum ResType {
        RAW, DRAWABLE, FILE, REMOTE_FILE
    }

    /**
     * Set only while a load runs, null otherwise.
     */
    private AsyncTask appendTask;

    public SolterixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBitmap(String source, ResType resType, MemoryCache memoryCache, Bitmap.Config config, int maxDimension) {
        loadBitmap(source, resType, memoryCache, config, maxDimension, false, false);
    }

    /**
     * crop and mask are not applied: the bitmap is shown as it is loaded.
     */
    public void loadBitmap(String source, ResType resType, MemoryCache memoryCache, Bitmap.Config config, int maxDimension, boolean crop, boolean mask) {
        // Cancelled first, so an earlier load cannot show its bitmap after this one.
        removeAppendTask();
        // Only REMOTE_FILE downloads. RAW, DRAWABLE and FILE go through LoadBitmapTask, the only
        // path that receives config and maxDimension.
        if (resType == ResType.REMOTE_FILE) {
            appendTask = new DownloadBitmapTask(source, bitmapLoadedListener, memoryCache).execute();
        } else {
            appendTask = new LoadBitmapTask(getContext(), bitmapLoadedListener, resType, memoryCache, config, maxDimension).execute(source);
        }
    }

    public void downloadBitmap(String url, MemoryCache memoryCache, Bitmap.Config config, int maxDimension, String basicAuthUsername, String basicAuthPassword) {
        removeAppendTask();
        // The basic-auth credentials go to the download task as given.
        appendTask = new DownloadBitmapTask(url, bitmapLoadedListener, memoryCache, basicAuthUsername, basicAuthPassword).execute();
    }

    /**
     * Cancels the load still running, so its bitmap is not shown.
     */
    public void removeAppendTask() {
        if (appendTask != null) {
            appendTask.cancel(true);
            appendTask = null;
        }
    }

    /**
     * A single listener is shared by every load of this view.
     */
    private BitmapLoadedListener bitmapLoadedListener = new BitmapLoadedListener() {
        @Override
        public void onLoadImageTaskComplete(Bitmap image, String fileName) {
            appendTask = null;
            // A null bitmap leaves the current image in place.
            if (image != null) {
                setImageBitmap(image);
            }
        }

        @Override
        public void onLoadImageTaskFailure(String error, String fileName) {
            appendTask = null;
        }
    };
}
