/*
 * Decodes, resizes, rotates, masks and saves Android bitmaps taken from content Uris, file paths,
 * resources, assets and app-private storage. Decoding works in two passes: decodeFile reads only
 * the image bounds, picks a power-of-two sample size, then reopens the stream and decodes the
 * reduced image. The getCorrectBitmap overloads chain that decoding with EXIF-based rotation and a
 * final resize that fits the longer side to a target length using getScaledwidth and
 * getScaledHeight. Several methods recycle their input bitmap when they produce a new one, so
 * callers must not use the passed bitmap afterwards. Many I/O methods catch their exceptions and
 * report failure as null, -1 or an empty string, while resolveBitmapOrientation lets IOException
 * reach the caller.
 */
package com.solterix.rds.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class BitmapUtil {

    /**
     * Log tag for compress failures, out-of-memory errors and file-load errors.
     */
    private static String TAG = "BitmapUtil";

    /**
     * Returns a subsampled bitmap whose sides stay at least size pixels where possible, or null if
     * opening or decoding throws. It opens the Uri twice: once to read the bounds and once to
     * decode. size should be positive.
     */
    public static Bitmap decodeFile(ContentResolver contentResolver, Uri URI,
            int size) {
        InputStream isDecode = null;
        try {
            Log.d("", "URI " + URI);
            Log.d("", "contentResolver " + contentResolver);
            BitmapFactory.Options optDecode = new BitmapFactory.Options();

            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight.
            optDecode.inJustDecodeBounds = true;
            isDecode = contentResolver.openInputStream(URI);
            BitmapFactory.decodeStream(isDecode, null, optDecode);

            int scale = 1;

            // The scale keeps doubling while both halved sides would still reach size, using
            // integer division. Example: a 4000x3000 image with size 500 gives scale 1→2→4, then
            // stops because 3000/4/2 = 375 < 500, so the image decodes at 1000x750.
            while ((optDecode.outWidth / scale / 2) >= size
                    && (optDecode.outHeight / scale / 2) >= size) {
                scale *= 2;
            }
            // The bounds pass has consumed the stream, so it is closed here and a fresh stream is
            // opened for the real decode.
            isDecode.close();

            isDecode = contentResolver.openInputStream(URI);
            BitmapFactory.Options optDecode2 = new BitmapFactory.Options();
            optDecode2.inSampleSize = scale;

            // The finally block still closes this second stream after the bitmap has been decoded
            // and returned.
            return BitmapFactory.decodeStream(isDecode, null, optDecode2);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isDecode != null) {
                try {
                    isDecode.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached only when an exception was caught above.
        return null;

    }

    /**
     * Same two-pass, power-of-two decode as decodeFile. The only difference is that the caller's
     * Bitmap.Config is passed to the second pass as the preferred pixel format.
     */
    public static Bitmap decodeFileWithConfig(ContentResolver contentResolver,
            Uri URI,
            int size, Bitmap.Config config) {
        InputStream isDecode = null;
        try {
            Log.d("", "URI " + URI);
            Log.d("", "contentResolver " + contentResolver);
            BitmapFactory.Options optDecode = new BitmapFactory.Options();

            optDecode.inJustDecodeBounds = true;
            isDecode = contentResolver.openInputStream(URI);
            BitmapFactory.decodeStream(isDecode, null, optDecode);

            int scale = 1;

            while ((optDecode.outWidth / scale / 2) >= size
                    && (optDecode.outHeight / scale / 2) >= size) {
                scale *= 2;
            }
            isDecode.close();

            isDecode = contentResolver.openInputStream(URI);
            BitmapFactory.Options optDecode2 = new BitmapFactory.Options();
            optDecode2.inSampleSize = scale;
            // inPreferredConfig is only a preference; the decoder may pick another config for some
            // sources.
            optDecode2.inPreferredConfig = config;
            return BitmapFactory.decodeStream(isDecode, null, optDecode2);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isDecode != null) {
                try {
                    isDecode.close();
                } catch (Exception e) {
                }
            }
        }
        return null;

    }

    /**
     * Writes a PNG with quality 90. PNG is lossless, so the quality value has no effect on the
     * output.
     */
    public static long saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 90);
    }

    public static long saveBitmap(Bitmap bitmap, String path,
            CompressFormat format, int quality) {
        File file = new File(path);
        return saveBitmap(bitmap, file, format, quality);
    }

    /**
     * Replaces any existing file and returns the size in bytes of what was written, or -1 if an
     * exception occurs. If compress returns false, this is only logged, and the length of whatever
     * was written is still returned.
     */
    public static long saveBitmap(Bitmap bitmap, File file,
            CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, quality, out)) {
                Log.e(TAG, "bitmap.compress() failed");
            }
            // Flushing and closing before file.length() lets the reported size include all
            // buffered bytes. The finally block closes again only as cleanup for the exception
            // path.
            out.flush();
            out.close();
            return file.length();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
        return -1;
    }

    /**
     * Writes through the resolver's output stream for the Uri. The result is 0 on success and -1
     * on any exception, because a Uri gives no file length to report. A false result from compress
     * is only logged.
     */
    public static long saveBitmap(Bitmap bitmap, ContentResolver resolver,
            Uri uri, CompressFormat format,
            int quality) {
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            if (!bitmap.compress(format, quality, out)) {
                Log.e(TAG, "bitmap.compress() failed");
            }
            out.flush();
            out.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
        return -1;
    }

    /**
     * Draws bmp2 unscaled at the top-left corner over bmp1. The result takes bmp1's size and
     * config, so any part of bmp2 beyond bmp1's bounds is cut off.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(),
                bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Returns a frame or embedded picture for the video at filePath, or null. The kind value
     * reaches only ThumbnailUtils; the reflective fallback ignores it.
     */
    public static Bitmap getVideoThumbnail(String filePath, int kind) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // Fall back to MediaMetadataRetriever, accessed via reflection
        Class<?> clazz = null;
        Object instance = null;
        try {
            // Reflection keeps this path from depending on the retriever class and its methods at
            // compile time. Any failure is swallowed, and whatever bitmap has been obtained so far
            // is returned.
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();
            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, filePath);
            // On SDK levels up to Gingerbread, captureFrame is used. Newer levels first try
            // embedded artwork bytes and fall back to getFrameAtTime when there is none or it does
            // not decode.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                method = clazz.getMethod("captureFrame");
                bitmap = (Bitmap) method.invoke(instance);
            } else {

                byte[] data = (byte[]) clazz.getMethod("getEmbeddedPicture")
                        .invoke(
                                instance);
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0,
                            data.length);
                }
                if (bitmap == null) {
                    method = clazz.getMethod("getFrameAtTime");
                    bitmap = (Bitmap) method.invoke(instance);
                }
            }

        } catch (Exception ex) {
        } finally {
            try {
                if (instance != null) {
                    // release is called whenever an instance was created, even when a step above
                    // threw, so the retriever's native resources are freed.
                    clazz.getMethod("release").invoke(instance);
                }
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }

    /**
     * Rotates clockwise by degree using a filtered transform into a new bitmap. For angles that
     * are not multiples of 90, the result grows to the rotated bounding box. The source is not
     * recycled.
     */
    public static Bitmap rotateBitmap(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);

    }

    /**
     * Reads the EXIF orientation from the file at imagePath and rotates src to match. Only the
     * three pure rotation values change the matrix; every other value, including mirrored ones,
     * keeps the identity. Returns null if the EXIF file cannot be read.
     */
    public static Bitmap rotateBitmapWithExif(String imagePath, Bitmap src) {
        ExifInterface exifReader = null;
        try {
            exifReader = new ExifInterface(imagePath);
            int exif = exifReader
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + exif);
            Matrix matrix = new Matrix();
            if (exif == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + exif);
            } else if (exif == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + exif);
            } else if (exif == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + exif);
            }
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Content-stream variant of the EXIF rotation. The ExifInterface(InputStream) constructor it
     * uses needs SDK 24, which is why getCorrectBitmap calls it only from N onward. Returns null
     * on IOException and always closes the stream.
     */
    public static Bitmap rotateBitmapWithExif(ContentResolver contentResolver, Uri URI, Bitmap src) {
        InputStream is = null;
        try {
            is = contentResolver.openInputStream(URI);
            ExifInterface exifInterface = new ExifInterface(is);
            int exif = exifInterface
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + exif);
            Matrix matrix = new Matrix();
            if (exif == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + exif);
            } else if (exif == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + exif);
            } else if (exif == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + exif);
            }
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return null;

    }

    /**
     * Does nothing when bitmap is null, so the ImageView keeps its current drawable and scale
     * type. The Resources argument lets BitmapDrawable take the display density.
     */
    public static void showPhoto(Bitmap bitmap, ImageView imageView,
            Resources res,
            ImageView.ScaleType scaleType) {
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
            imageView.setScaleType(scaleType);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Returns a new ARGB_8888 copy in which every pixel exactly equal to replaceThisColor,
     * including its alpha, becomes fully transparent. The source is left untouched. All
     * width*height pixels are copied into an int array, so a 1000x1000 bitmap needs about 4 MB for
     * it.
     */
    public static Bitmap createTransparentBitmapFromBitmap(Bitmap bitmap,
            int replaceThisColor) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The outer loop walks rows and the inner loop walks columns. index = row * width +
            // column matches the stride of width passed to getPixels.
            for (int x = 0; x < height; x++) {
                for (int y = 0; y < width; y++) {
                    int index = x * width + y;
                    if (pixels[index] == replaceThisColor) {
                        pixels[index] = Color.TRANSPARENT;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, width, height,
                    Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    /**
     * Resolves the orientation information from JPEG EXIF.
     *
     * @param file
     *            jpeg file
     * @return The EXIF orientation tag value, or
     *         {@link ExifInterface#ORIENTATION_NORMAL} if it is missing.
     */
    public static int resolveBitmapOrientation(File file) throws IOException {
        ExifInterface exifReader = new ExifInterface(file.getAbsolutePath());
        return exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Rotates JPEG image data based on EXIF rotation information of it.
     *
     * @param bitmap
     *            input bitmap
     * @param orientation
     *            orientation
     * @return If orientation is valid, rotated bitmap is returned. Otherwise,
     *         the input bitmap data is returned.
     */
    public static Bitmap applyOrientation(Bitmap bitmap, int orientation) {
        int rotate = 0;
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            rotate = 90;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            rotate = 180;
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            rotate = 270;
            break;
        case ExifInterface.ORIENTATION_NORMAL:
        case ExifInterface.ORIENTATION_UNDEFINED:
        default:
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // The input bitmap is not recycled here; the caller still owns it.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return bitmap;
    }

    /**
     * @param height
     *            target length of the longer side of the bitmap
     * @return {@link Bitmap}
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int height) {
        Bitmap scaledBitmap = null;
        try {
            if (bitmap != null) {
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (int)
                                    getScaledwidth(height, bitmap.getWidth(),
                                            bitmap.getHeight()),
                            height, false);
                } else {
                    scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            height,
                            (int) getScaledHeight(height, bitmap.getWidth(),
                                    bitmap.getHeight()), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * @param filePath
     *            absolute file path
     * @param desiredLengthorHeight
     *            desired lenth or height
     * @param context
     *            context
     * @param isSquare
     *            if true all side will be measured to {@code
     *            desiredLengthorHeight},
     *            else it will try to maintain the aspect ratio
     * @return Scaled {@link Bitmap}
     */
    public static Bitmap getCorrectBitmap(String filePath,
            int desiredLengthorHeight,
            Context context, boolean isSquare) {
        // Delegates with a null Uri, so the file-path branch of the private overload is used.
        return getCorrectBitmap(null, filePath, desiredLengthorHeight,
                context,
                isSquare);
    }

    /**
     * @param uri
     *            Uri
     * @param desiredLengthorHeight
     *            desired lenth or height
     * @param context
     *            context
     * @param isSquare
     *            if true all side will be measured to {@code
     *            desiredLengthorHeight},
     *            else it will try to maintain the aspect ratio
     * @return Scaled {@link Bitmap}
     */
    public static Bitmap getCorrectBitmap(Uri uri, int desiredLengthorHeight,
            Context context, boolean isSquare) {
        // Delegates with a null path, so only the Uri branch of the private overload is used.
        return getCorrectBitmap(uri, null, desiredLengthorHeight, context,
                isSquare);
    }

    /**
     * If a uri is provided, the filePath is ignored.
     *
     * @param desiredLengthorHeight
     *            the original size should be replaced with this value.
     * @param context
     *            the {@link Context}
     * @param isSquare
     *            if true all side will be measured to {@code
     *            desiredLengthorHeight},
     *            else it will try to maintain the aspect ratio
     * @return Scaled {@link Bitmap}
     */
    private static Bitmap getCorrectBitmap(Uri uri, String filePath,
            int desiredLengthorHeight,
            Context context, boolean isSquare) {
        Bitmap bitmap = null;
        // Stays -1 on both branches, so the applyOrientation calls below return their input
        // unchanged. Rotation here comes only from rotateBitmapWithExif.
        int orientation = -1;
        if (uri != null) {
            // The bounds-based subsampling keeps both sides near or above desiredLengthorHeight
            // before the exact resize below.
            bitmap = decodeFile(context.getContentResolver(), uri,
                    desiredLengthorHeight);
            if (bitmap != null) {
                // From SDK 24 the EXIF data is read through the content stream. Older levels need
                // a real file path resolved from the media store, which can be empty when the Uri
                // has no DATA row; the bitmap is then kept unrotated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bitmap = rotateBitmapWithExif(context.getContentResolver(), uri, bitmap);
                } else {
                    String realPath = getImageRealPathFromUri(uri, context);
                    if (!TextUtils.isEmpty(realPath)) {
                        bitmap = rotateBitmapWithExif(realPath, bitmap);
                    }
                }
            }
        } else if (filePath != null) {
            Uri newUri = Uri.parse("file://" + filePath);
            bitmap = decodeFile(context.getContentResolver(), newUri,
                    desiredLengthorHeight);
            if (bitmap != null) {
                bitmap = rotateBitmapWithExif(filePath, bitmap);
            }
        }
        if (bitmap != null) {
            Bitmap scaledBitmap = null;
            // Square mode stretches both sides to desiredLengthorHeight and ignores the aspect
            // ratio. The other mode fits the longer side the same way createScaledBitmap(Bitmap,
            // int) does.
            if (isSquare) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                        desiredLengthorHeight,
                        desiredLengthorHeight, false);
            } else {
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (int)
                                    getScaledwidth(desiredLengthorHeight,
                                            bitmap.getWidth(),
                                            bitmap.getHeight()),
                            desiredLengthorHeight, false);
                } else {
                    scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            desiredLengthorHeight,
                            (int) getScaledHeight(desiredLengthorHeight,
                                    bitmap.getWidth(),
                                    bitmap.getHeight()), false);
                }
            }
            // createScaledBitmap can hand back the input object itself. In that case it must not
            // be recycled. Otherwise the unscaled bitmap is recycled because only the scaled copy
            // leaves this method.
            if (bitmap == scaledBitmap) {
                bitmap = applyOrientation(bitmap, orientation);
            } else {
                bitmap.recycle();
                scaledBitmap = applyOrientation(scaledBitmap, orientation);
                return scaledBitmap;
            }

        }
        return bitmap;
    }

    /**
     * Decodes a local file with subsampling, fits its longer side to desiredLengthorHeight, then
     * rotates by the file's EXIF orientation. Returns null if the file is missing or cannot be
     * decoded. An IOException from reading EXIF is caught after decoding, and the unscaled decoded
     * bitmap is returned.
     */
    public static Bitmap getCorrectBitmap(String filePath,
            int desiredLengthorHeight,
            ContentResolver resolver) {

        int orientation = -1;
        Bitmap bitmap = null;

        try {

            File file = new File(filePath);
            if (file.exists()) {
                Uri newUri = Uri.parse("file://" + filePath);
                bitmap = decodeFile(resolver, newUri, desiredLengthorHeight);
                if (bitmap == null) {
                    return null;
                }
                // The orientation is read before scaling but applied after it. The
                // aspect-preserving fit is the same either way, because rotating by 90 or 270 only
                // swaps the two sides.
                orientation = resolveBitmapOrientation(file);
                Bitmap scaledBitmap = null;
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    scaledBitmap = Bitmap
                            .createScaledBitmap(
                                    bitmap,
                                    (int) getScaledwidth(desiredLengthorHeight,
                                            bitmap.getWidth(), bitmap.getHeight()),
                                    desiredLengthorHeight, false);
                } else {
                    scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            desiredLengthorHeight,
                            (int) getScaledHeight(desiredLengthorHeight, bitmap.getWidth(),
                                    bitmap.getHeight()),
                            false);
                }
                // The same ownership rule as in the private overload applies: the input is
                // recycled only when scaling produced a separate object.
                if (bitmap == scaledBitmap) {
                    bitmap = applyOrientation(bitmap, orientation);
                } else {
                    bitmap.recycle();
                    bitmap = applyOrientation(scaledBitmap, orientation);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Rotates about the bitmap's centre and recycles the original when a new bitmap is created, so
     * callers must use only the returned one. A supplied matrix is overwritten by setRotate. Zero
     * degrees or a null bitmap returns b unchanged.
     */
    public static Bitmap rotate(Bitmap b, int degrees, Matrix matrix) {
        if (degrees != 0 && b != null) {
            Matrix m = matrix != null ? matrix : new Matrix();
            m.setRotate(degrees,
                    ((float) b.getWidth()) / 2, ((float) b.getHeight()) / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), m, true);
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                Log.e(TAG, "Got oom exception ", ex);
            }
        }
        return b;
    }

    /**
     * Decodes the whole file at full size as ARGB_8888 with dithering off. Returns null for a null
     * or empty name, a missing file, or any Throwable during decoding, including OutOfMemoryError.
     */
    public static Bitmap loadBitmapFromFile(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            File file = new File(fileName);
            if (file.exists()) {
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    opt.inDither = false;
                    return BitmapFactory.decodeFile(fileName, opt);

                } catch (Throwable e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return null;
    }

    /**
     * Returns a bitmap of the same size as the input, in which only the centred circle with the
     * shorter side as its diameter keeps the source pixels and everything else is transparent.
     * Returns null on out-of-memory.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {

        Bitmap output = null;
        if (bitmap != null) {
            try {
                final int color = Color.RED;
                final Paint paint = new Paint();
                final int height = bitmap.getHeight();
                final int width = bitmap.getWidth();
                final Rect rect;

                // Centered square crop of the source
                if (bitmap.getHeight() < bitmap.getWidth()) {
                    int remaining = (bitmap.getWidth() - bitmap.getHeight())
                            / 2;
                    rect = new Rect(remaining, 0, bitmap.getHeight()
                            + remaining, height);
                } else if (bitmap.getHeight() > bitmap.getWidth()) {
                    int remaining = (bitmap.getHeight() - bitmap.getWidth()) / 2;
                    rect = new Rect(0, remaining, width, bitmap.getWidth()
                            + remaining);
                } else {
                    rect = new Rect(0, 0, width, height);
                }

                output = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(output);

                final RectF rectF = new RectF(rect);

                paint.setAntiAlias(true);
                // The output is cleared to fully transparent so that pixels outside the oval stay
                // transparent.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(color);
                canvas.drawOval(rectF, paint);

                // With SRC_IN, source pixels are kept only where the red oval already has alpha,
                // and they take the source's own colours, so the red never shows. The source and
                // destination rects are the same, so the circle stays in place and is not scaled.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, rect, rectF, paint);
                    return output;
                }

            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
            return null;
        }
        return output;
    }

    /**
     * Returns a bitmap of the mask's size, or null if either input is null or on out-of-memory. bm
     * is centred on a white background, then cut by the mask's alpha.
     */
    public static Bitmap getMaskedBitmap(Bitmap bm, Bitmap mask) {
        Bitmap output = null;
        if (bm != null && mask != null) {
            try {
                output = Bitmap.createBitmap(mask.getWidth(),
                        mask.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(output);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                Paint paintWhite = new Paint();
                paintWhite.setARGB(255, 255, 255, 255);
                canvas.drawRect(new Rect(0, 0, mask.getWidth(), mask
                        .getHeight()), paintWhite);

                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.DST_IN));
                // bm is centred without scaling. Example: a 150-pixel bm on a 200-pixel mask is
                // drawn at offset 25. A larger bm gets negative offsets, and its edges are
                // cropped.
                canvas.drawBitmap(bm, (mask.getWidth() - bm.getWidth()) / 2,
                        (mask.getHeight() - bm.getHeight()) / 2, null);
                // DST_IN keeps what is already on the canvas (the white fill and bm) only in
                // proportion to the mask's alpha. The mask's colours themselves are discarded.
                canvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);

            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return output;
    }

    /**
     * Load bitmap from the resources folder.
     *
     * @param id
     *            id of the resource
     * @param context
     *            {@link Context}
     * @return {@link Bitmap}
     */
    public static Bitmap loadBitmapFromResourcesFolder(int id,
            Context context) {
        // decodeResource scales for the device density and returns null if the resource cannot be
        // decoded.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * Depends on AssetsUtil.copyAssetToStorage reporting success. Only then is the copy read from
     * filesDir/assetName through loadBitmapFromFile. Otherwise null is returned.
     */
    public static Bitmap loadBitmapFromAssets(String assetName,
            ContextWrapper contextWrapper) {
        if (AssetsUtil.copyAssetToStorage(contextWrapper, assetName)) {
            String path = Uri.parse(
                    "file://" + contextWrapper.getFilesDir() + "/"
                            + assetName)
                    .getPath();
            return loadBitmapFromFile(path);
        }
        return null;

    }

    /**
     * Saves as PNG into the app's files directory under fileName.
     */
    public static void saveBitmapToInternalStorage(Context context,
            Bitmap bitmap, String fileName) {
        saveBitmapToInternalStorage(context, bitmap, fileName,
                Bitmap.CompressFormat.PNG);
    }

    /**
     * Quality is fixed at 90, and a FileOutputStream truncates any existing file. Failures are
     * only printed, so the caller cannot tell whether the write succeeded.
     */
    public static void saveBitmapToInternalStorage(Context context,
            Bitmap bitmap, String fileName,
            Bitmap.CompressFormat format) {
        File internalStorage = context.getFilesDir();
        File image = new File(internalStorage, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(image.getAbsolutePath());
            bitmap.compress(format, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Counterpart of saveBitmapToInternalStorage. Returns null if the file is missing or cannot be
     * decoded, because the FileNotFoundException is caught.
     */
    public static Bitmap loadBitmapFromInternalStorage(Context context,
            String fileName) {
        File internalStorage = context.getFilesDir();
        File image = new File(internalStorage, fileName);

        FileInputStream fileInputStream = null;
        Bitmap bitmap = null;
        try {
            fileInputStream = new FileInputStream(image.getAbsolutePath());
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }

        return bitmap;
    }

    /**
     * Returns the filesystem path for a file Uri directly. For other Uris, it queries the media
     * store DATA column for the row whose _ID matches the id taken from the Uri. Returns an empty
     * string when the Uri is null or no row matches.
     */
    public static String getImageRealPathFromUri(Uri uri, Context context) {
        String imagePath = "";

        if (uri != null) {
            if (uri.getScheme().equals("file")) {
                imagePath = uri.getPath();
            } else {
                String[] proj = { MediaStore.Images.Media.DATA };
                String id = "";
                // Below KitKat the id is the last path segment. From KitKat it is the part of the
                // last segment after the last colon, and a segment without a colon is used whole.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String[] segments = uri.getPath().split("/");
                    id = segments[segments.length - 1];
                } else {
                    String[] segments = uri.getLastPathSegment().split(":");
                    id = segments[segments.length - 1];
                }

                // The query runs against the Uri itself with an _ID selection. The cursor is
                // closed whether or not a row was found.
                Cursor cursor = context.getContentResolver()
                        .query(uri,
                                proj, MediaStore.Images.Media._ID + "=?",
                                new String[] { id }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
        }

        return imagePath;
    }

    /**
     * Returns the height that keeps the aspect ratio at the given width, or 0 if any input is 0.
     * Example: 800 / (1600 / 1200) = 600.
     */
    public static double getScaledHeight(double desiredwidth, double width,
            double height) {
        if (height == 0 || width == 0 || desiredwidth == 0) {
            return 0;
        } else {
            return desiredwidth / (width / height);
        }
    }

    /**
     * Returns the width that keeps the aspect ratio at the given height, or 0 if any input is 0.
     * Example: 800 / (1200 / 600) = 400. Callers cast the result to int, which truncates
     * fractions.
     */
    public static double getScaledwidth(double desiredHeight, double width,
            double height) {
        if (height == 0 || width == 0 || desiredHeight == 0) {
            return 0;
        } else {
            return desiredHeight / (height / width);
        }
    }

}
