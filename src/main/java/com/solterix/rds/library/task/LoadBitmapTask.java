/*
 * Loads a bitmap by name or path on a background thread, from app resources (RAW or DRAWABLE) or
 * from a file (FILE), first checking an optional MemoryCache keyed by the same string. File loads
 * first read only the image bounds, then pick a power-of-two subsample so the longer side stays
 * within bitmapMaxDimension before the full decode. Successful loads are cached, and onPostExecute
 * reports the bitmap or a failure to the BitmapLoadedListener under the requested name.
 */
package com.solterix.rds.library.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.solterix.rds.library.util.MemoryCache;
import com.solterix.rds.library.util.ResourcesUtil;
import com.solterix.rds.library.view.SolterixImageView;

import java.io.File;

public class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Upper bound on the longer side of file-decoded images; a constructor argument of 0 keeps the
     * 1920 default.
     */
    private int bitmapMaxDimension = 1920;
    private BitmapLoadedListener onLoadedBitmapListener;
    private String TAG = "SolterixLibrary.LoadBitmapTask";
    private String fileName;
    private Context context;
    private SolterixImageView.ResType folderResType;
    private Bitmap.Config bmpConfig;
    private MemoryCache memoryCache;

    /**
     * Leaves context null, so doInBackground returns null until setContext is called before
     * execute.
     */
    public LoadBitmapTask() {

            super();
    }
    /**
     * A null folderResType becomes RAW, and a null bmpConfig becomes RGB_565.
     */
    public LoadBitmapTask(Context context, BitmapLoadedListener onLoadedBitmapListener,
                          SolterixImageView.ResType folderResType, MemoryCache memoryCache,
                          Bitmap.Config bmpConfig, int bitmapMaxDimension) {

        super();
        this.context = context;
        this.onLoadedBitmapListener = onLoadedBitmapListener;
        this.memoryCache = memoryCache;
        if(bmpConfig!=null) {
            this.bmpConfig = bmpConfig;
        }
        else{
            this.bmpConfig = Bitmap.Config.RGB_565;
        }
        if(bitmapMaxDimension != 0) {
            this.bitmapMaxDimension = bitmapMaxDimension;
        }
        if(folderResType!=null) {
            this.folderResType = folderResType;
        }
        else {
            this.folderResType = SolterixImageView.ResType.RAW;
        }
    }
    @Override
    protected Bitmap doInBackground(String... params) {

        Bitmap image =  null;

        // params[0] serves as the resource name or file path and also as the cache key. With no
        // context or a null name the task reports failure, and fileName stays null.
        if(context!=null && params[0]!=null) {

            fileName = params[0];

            if(memoryCache!=null)
                image = memoryCache.get(params[0]);
            if(image == null){
                // RAW and DRAWABLE both go through resource lookup, which differs only by the
                // folderResType passed to ResourcesUtil; FILE decodes from a filesystem path.
                switch(folderResType){
                    case RAW:
                        image = loadBitmapFromResourcesFolder(params[0]);
                        break;
                    case DRAWABLE:
                        image = loadBitmapFromResourcesFolder(params[0]);
                        break;
                    case FILE:
                        image = loadBitmapFromFile(params[0]);
                        break;
                }
                // Only non-null bitmaps are cached, so a failed load is retried on the next
                // request.
                if(image!=null && memoryCache!=null)
                    memoryCache.put(params[0], image);
            }
        }
        return image;
    }

    /**
     * Decodes the resource whose id ResourcesUtil resolves from the name and folder type; running
     * out of memory returns null instead of crashing the worker.
     */
    private Bitmap loadBitmapFromResourcesFolder(String imageFileName) {

        Bitmap bitmap = null;
        try{
            bitmap =  BitmapFactory.decodeResource(context.getResources(),
                                                    ResourcesUtil.getresIdByName(imageFileName, folderResType, context));
        }catch (OutOfMemoryError e){
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * A null or empty path, or a file that does not exist, returns null without any decoding.
     */
    private Bitmap loadBitmapFromFile(String bitmapOrFileFullPath) {

        if(bitmapOrFileFullPath == null || bitmapOrFileFullPath.length() <=0)
            return null;

        File imageFile = new File(bitmapOrFileFullPath);
        Uri uri = null;
        if(!imageFile.exists()){
            return null;
        }
        else{
            uri = Uri.fromFile(imageFile);
        }

        Bitmap bitmap;
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // the size first, then the image subsampled by powers of 2 to within bitmapMaxDimension
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapOrFileFullPath, bmOptions);
            bmOptions.inSampleSize = 1;
            // Integer division, worked through: a 4000x3000 image with a 1920 limit gives 4000 >
            // 1920, then 2000 > 1920, then 1000, which stops at inSampleSize 4. If the bounds
            // decode fails, the sizes are -1 and the loop does not run.
            while (Math.max(bmOptions.outWidth, bmOptions.outHeight) / bmOptions.inSampleSize > bitmapMaxDimension)
                bmOptions.inSampleSize *= 2;
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmOptions.inDither = false;
            bitmap = BitmapFactory.decodeFile(bitmapOrFileFullPath, bmOptions);

        }
        catch(Throwable t) {

            // Any Throwable during decoding, including OutOfMemoryError, is logged and turns into
            // a null result.
            Log.e(TAG, t.toString());
            return null;

        }
        return bitmap;
    }
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute( Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // The listener must be non-null; failures carry the message "bitmap is null".
        if(bitmap != null)
            onLoadedBitmapListener.onLoadImageTaskComplete(bitmap, fileName);
        else
            onLoadedBitmapListener.onLoadImageTaskFailure("bitmap is null", fileName);
    }
    public void setContext(Context context) {
        this.context = context;
    }
    public int getBitmapMaxDimension() {
        return bitmapMaxDimension;
    }
    /**
     * Only affects FILE loads, and only if it is called before the task executes.
     */
    public void setBitmapMaxDimension(int bitmapMaxDimension) {
        this.bitmapMaxDimension = bitmapMaxDimension;
    }

}
