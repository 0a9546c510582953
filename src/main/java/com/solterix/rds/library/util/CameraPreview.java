/*
 * A camera SurfaceView built on android.hardware.Camera: it opens one camera, picks preview and
 * picture sizes, shows the live preview, and hands still photos, raw preview frames and recorded
 * video paths to a CameraPreviewCallback. An init overload must run first so that the surface
 * holder reports to this view. surfaceCreated then releases any old camera and calls
 * startCameraAndPreview, which opens currentCameraId, applies setupCamera, sets the display
 * orientation and starts the preview. mCamera, currentCameraId and screenOrientation are shared by
 * the preview, photo rotation and recording, and switchCamera and refreshCameraByOrientationChange
 * rebuild the camera by a release followed by a start. Recording runs prepareMediaRecorder,
 * startMediarecorder, stopMediarecorder, then releaseMediaRecorder, which relocks the camera.
 */
package com.solterix.rds.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static String TAG = "CameraPreview";
    /**
     * Index passed to Camera.open and Camera.getCameraInfo. It starts at 0, and switchCamera
     * toggles it between the values of CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT (1).
     */
    private int currentCameraId = 0;
    /**
     * Hold the result of the last findFrontFacingCamera and findBackFacingCamera scans, which is
     * -1 when no camera of that facing exists.
     */
    private int frontCameraId;
    private int backCameraId = -1;
    /**
     * -1 means unset, and setupCamera then replaces it with PICTURE_SIZE_MAX_WIDTH or
     * PREVIEW_SIZE_MAX_WIDTH. Every init overload resets both to -1, so setMaxPictureWidth and
     * setMaxPreviewWidth only take effect when they are called after init.
     */
    private int maxPictureWidth, maxPreviewWidth;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * mPreviewRunning becomes true only after startPreview succeeds in startCameraAndPreview, and
     * false on release. previewCallbackEnabled, set by setPreview, makes setupCamera reattach the
     * frame callback on every camera start.
     */
    private boolean mPreviewRunning, previewCallbackEnabled;
    /**
     * Screen rotation in degrees. getDegree, the tablet branch of pictureCallback and
     * getCameraDisplayOrientation handle the values 0, 90, 180 and 270.
     */
    private int screenOrientation;
    /**
     * Blocks a second takePicture until pictureCallback has run and cleared it.
     */
    private boolean takingPicture;
    /**
     * Flash mode applied by refreshCamera; while it still holds this empty default, no flash mode
     * is set.
     */
    private String flashMode = "";
    private CameraPreviewCallback listener;
    /**
     * Selects which rotation table pictureCallback uses for captured photos.
     */
    private boolean isTablet = false;
    private CameraConfigurationCallback cameraConfigListener;
    /**
     * Upper width bounds used by getOptimalPictureSize when no maximum was set: 2048 for pictures
     * and 1080 for the preview.
     */
    private static final int PICTURE_SIZE_MAX_WIDTH = 2048;
    private static final int PREVIEW_SIZE_MAX_WIDTH = 1080;
    private Point previewSize;
    private MediaRecorder mediaRecorder;
    private MediaRecorder.OnInfoListener mediaRecorderInfoListener;

    /**
     * When false, onMeasure forces a 16:9 shape; when true, it keeps the ratio of the size offered
     * by the parent.
     */
    private boolean mantieniAspectRatio;

    private Point screenSize;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves the size the parent offers, then rebuilds the longer side from the shorter one.
     * Portrait example with mantieniAspectRatio false: width 1080 and height 2000 give factor
     * 1.7777778 and a measured height of round(1080 × 1.7777778) = 1920. With mantieniAspectRatio
     * true the factor is height / width, so the measured size equals the offered size up to
     * rounding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dimensioni della preview in base alle impostazioni del parent
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Se Altezza > Larghezza
        if (height > width) {

            // fattore di ridimensionamento preservando l'aspect ratio
            float factor = 1.7777778f;
            if(mantieniAspectRatio) {
                // Skips the division when a side is 0, which leaves the 16:9 factor in place.
                if (width > 0 && height > 0) {
                    factor = (float)height / width;
                }
            }

            int newPreviewHeight = Math.round(width * factor);
            setMeasuredDimension(width, newPreviewHeight);
            // screenSize records the size just measured.
            screenSize = new Point(width, newPreviewHeight);

        } else {
            // fattore di ridimensionamento
            float factor = 1.7777778f;
            if(mantieniAspectRatio) {
                if (width > 0 && height > 0) {
                    factor = (float)width / height;
                }
            }

            // Larghezza della preview in base all'altezza e al fattore di scala
            int newPreviewWidth = Math.round(height * factor);
            setMeasuredDimension(newPreviewWidth, height);
            screenSize = new Point(newPreviewWidth, height);
        }
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {}
    };

    /**
     * Receives the JPEG bytes requested by takePicture, decodes them, rotates the bitmap according
     * to screen orientation and device type, and passes it to the listener. The camera stops its
     * preview to take a picture, so the preview is restarted at the end of each call.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {


        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("", "onPictureTaken");
            if (data != null) {
                try {
                    Bitmap turnedImage = null;
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(currentCameraId, info);

                    Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Log.d(TAG, "Camera info or " + String.valueOf(info.orientation));
                    Log.d(TAG, "ScreenOrientation " + String.valueOf(screenOrientation));
                    // Phones: the rotation comes from getDegree. For example, screen 0 with sensor
                    // 90 rotates by 90, and screen 270 rotates by 180.
                    if (!isTablet) {
                        turnedImage = BitmapUtil.rotateBitmap(image, getDegree(info.orientation));
                    } else {

                        // Tablets: the table is keyed first on whether the sensor orientation is
                        // 0, then on the screen orientation; for example, sensor 90 with screen
                        // 180 rotates by 270. A screen value outside 0, 90, 180 and 270 leaves
                        // turnedImage null, and the listener then receives null.
                        if (info.orientation == 0) {
                            switch (screenOrientation) {
                                case 90:
                                    turnedImage = BitmapUtil.rotateBitmap(image, 90);
                                    break;
                                case 180:
                                    turnedImage = image;
                                    break;
                                case 270:
                                    turnedImage = BitmapUtil.rotateBitmap(image, 90);
                                    break;
                                case 0:
                                    turnedImage = image;
                                    break;
                            }
                        } else {
                            switch (screenOrientation) {
                                case 90:
                                    turnedImage = image;
                                    break;
                                case 180:
                                    turnedImage = BitmapUtil.rotateBitmap(image, 270);
                                    break;
                                case 270:
                                    turnedImage = BitmapUtil.rotateBitmap(image, -180);
                                    break;
                                case 0:
                                    turnedImage = BitmapUtil.rotateBitmap(image, 90);
                                    break;
                            }
                        }

                    }

                    if (listener != null) {
                        listener.onPictureTaken(turnedImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("", "data is null");
            }
            // This also runs for null data, so a failed capture does not block later takePicture
            // calls.
            takingPicture = false;
            camera.startPreview();
        }
    };

    /**
     * Forwards each preview frame together with the preview size read from the current parameters,
     * so the listener can interpret the raw bytes. It is attached only when previewCallbackEnabled
     * is set; errors are logged and the frame is dropped.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            try {
                if (data != null) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    if (listener != null) {
                        listener.onPreviewTaken(data, size.width, size.height);
                    }
                } else {
                    Log.e("", "data is null");
                }
            }catch (Exception err){
                Log.e("", "camera preview error");
            }
        }
    };

    /**
     * Destination for recordings. It is handed to MediaRecorder in prepareMediaRecorder and to the
     * listener in stopMediarecorder, and setVideoFilePath replaces it.
     */
    private String outputVideoFilePath = "/sdcard/myvideo.mp4";
    /**
     * Inizializza la preview
     */
    public void init(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        maxPictureWidth = -1;
        maxPreviewWidth = -1;
        this.mantieniAspectRatio = false;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Inizializza la preview
     */
    public void init(int screenOrientation, boolean isTablet) {
        this.screenOrientation = screenOrientation;
        this.isTablet = isTablet;
        maxPictureWidth = -1;
        maxPreviewWidth = -1;
        this.mantieniAspectRatio = false;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Inizializza la preview
     */
    public void init(int screenOrientation, boolean isTablet, boolean mantieniAspectRatio) {
        this.screenOrientation = screenOrientation;
        this.isTablet = isTablet;
        maxPictureWidth = -1;
        maxPreviewWidth = -1;
        this.mantieniAspectRatio = mantieniAspectRatio;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Setup dei parametri di configurazione
     */
    private void setupCameraConfigurations() {
        Log.d(TAG, "setupCameraConfigurations");
        if (cameraConfigListener != null) {
            boolean hasFlash = false;
            if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasFlash = hasFlashLight();
            }
            boolean hasRearCamera = findBackFacingCamera() != -1;
            boolean hasFrontCamera = findFrontFacingCamera() != -1;
            cameraConfigListener.cameraConfiguration(hasFlash, hasFrontCamera, hasRearCamera);
        }
    }

    /**
     * Setup dei parametri della camera
     */
    public void setupCamera() {
        Log.d(TAG, "setupCamera");
        Camera.Parameters params = mCamera.getParameters();

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // An unset maximum falls back to the class limit and is stored, so later calls reuse it.
        if (maxPreviewWidth == -1) {
            maxPreviewWidth = PREVIEW_SIZE_MAX_WIDTH;
        }
        Camera.Size previewSize = getOptimalPictureSize(params.getSupportedPreviewSizes(), maxPreviewWidth);
        params.setPreviewSize(previewSize.width, previewSize.height);
        Log.d(TAG, "preview size W=" + previewSize.width + " H=" + previewSize.height);


        if (maxPictureWidth == -1) {
            maxPictureWidth = PICTURE_SIZE_MAX_WIDTH;
        }
        Camera.Size result = getOptimalPictureSize(params.getSupportedPictureSizes(), maxPictureWidth);
        params.setPictureSize(result.width, result.height);
        Log.d(TAG, "picture size W=" + result.width + " H=" + result.height);

        mCamera.setParameters(params);
        setupCameraConfigurations();
        if (previewCallbackEnabled && mCamera != null) {
            mCamera.setPreviewCallback(previewCallback);
        }
    }

    /**
     * Releases any camera still held from an earlier surface before opening a new one, since
     * Camera.open fails while the camera is in use.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        releaseCameraAndPreview(true);
        mHolder = holder;
        startCameraAndPreview(true);
    }

    /**
     * Returns the degrees to pass to Camera.setDisplayOrientation for the current camera and the
     * given screen rotation.
     */
    private int getCameraDisplayOrientation(int screenOrientation) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(currentCameraId, info);
        int result = 0;

        // Front example: sensor 270 and screen 90 give (270 + 90) % 360 = 0, then (360 − 0) % 360
        // = 0. Back example: sensor 90 and screen 0 give (90 − 0 + 360) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + screenOrientation) % 360;
            result = (360 - result) % 360;  // compensate the mirror

        } else {
            // back-facing
            result = (info.orientation - screenOrientation + 360) % 360;
        }
        Log.d(TAG, "getCameraDisplayOrientation = " + result);
        return result;
    }

    /**
     * The camera is released whenever the surface goes away; surfaceCreated reopens it.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCameraAndPreview(true);
    }

    /**
     * Acts only when the holder has no surface: it stops a running preview and restarts with the
     * current camera without reopening it. If mCamera is null, setupCamera throws a
     * NullPointerException, which startCameraAndPreview catches and prints. When a surface exists,
     * nothing happens here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.d(TAG, "surfaceChanged");
        if (mHolder.getSurface() == null) {
            try {
                if(mPreviewRunning) {
                    Log.d(TAG, "stopPreview");
                    mCamera.stopPreview();
                }
            } catch (Exception e) {
                Log.w(TAG, "WARNING surfaceChanged stopPreview");
            }
            startCameraAndPreview(false);
        }
    }

    /**
     * Chiude la camera nel caso sia aperta
     * @param releaseCamera
     */
    public void releaseCameraAndPreview(boolean releaseCamera) {
        Log.d(TAG, "releaseCameraAndPreview");
        if (mCamera != null) {
            mPreviewRunning = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            if(releaseCamera) {
                Log.d(TAG, "release Camera");
                mCamera.release();
            }
            mCamera = null;
        }
    }

    /**
     * Avvia la camera e la mostra a schermo
     */
    public void startCameraAndPreview(boolean openCamera) {
        Log.d(TAG, "startCameraAndPreview");
        try {
            if(openCamera) {
                Log.d(TAG, "open Camera");
                mCamera = Camera.open(currentCameraId);
            }
            setupCamera();
            mCamera.setDisplayOrientation(getCameraDisplayOrientation(screenOrientation));
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            mPreviewRunning = true;
        } catch (IOException | RuntimeException e) {
            // Camera.open throws a RuntimeException when the camera is in use or fails to open.
            e.printStackTrace();
        }
    }
    /**
     * Recupero dimensioni ottimali per la camera e la scheda
     * @param camSizes
     * @param maxWidth
     * @return Size
     */
    private Camera.Size getOptimalPictureSize(List<Camera.Size> camSizes, int maxWidth) {
        if (camSizes == null) {
            return null;
        }
        Camera.Size result = null;
        for (Camera.Size eachSize : camSizes) {
            // Integer truncation also lets near-16:9 sizes through; for example, 1280x722 gives 80
            // = 80.
            final boolean optimalRatio = (eachSize.width / 16) == (eachSize.height / 9);
            final boolean betterWidth = result == null || eachSize.width > result.width;
            final boolean maximalWidth = (eachSize.width <= maxWidth);
            if (optimalRatio && maximalWidth && betterWidth) {
                result = eachSize;
            }
        }

        return result == null ? camSizes.get(0) : result;
    }

    /**
     * Avvio manuale se necessario di "scatta foto"
     */
    public void takePicture() {
        if (mCamera != null) {
            if (!this.takingPicture) {
                this.takingPicture = true;
                mCamera.takePicture(shutterCallback, null, pictureCallback);
            }
        }
    }

    /**
     * Gradi di rotazione in base all'orientamento dello schermo
     * @param sensorDegree
     * @return gradi di rotazione
     */
    private int getDegree(int sensorDegree) {
        int result = 0;
        switch (screenOrientation) {
            case 90:
                result = 0;
                break;
            case 180:
                result = 0;
                break;
            case 270:
                result = 180;
                break;
            case 0:
                if (sensorDegree == 270 && screenOrientation == 0) {
                    result = sensorDegree;
                } else {
                    result = 90;
                }
                break;
        }

        return result;

    }

    /**
     * @return cameraFrontId
     */
    private int findFrontFacingCamera() {
        frontCameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                break;
            }
        }
        return frontCameraId;
    }

    /**
     * @return cameraBackId
     */
    private int findBackFacingCamera() {
        backCameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
                break;
            }
        }
        return backCameraId;
    }

    /**
     * @return boolean se esiste la flash light
     */
    private boolean hasFlashLight() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }


    /**
     * Refresh camera state
     */
    public void refreshCamera() {
        Log.d(TAG, "refreshCamera");
        if (mHolder.getSurface() == null) {
            //preview surface does not exist
            return;
        }

        try {
            mCamera.stopPreview();
            if (mCamera.getParameters() != null) {
                Camera.Parameters p = mCamera.getParameters();
                if (flashMode != "") {
                    try {
                        p.setFlashMode(flashMode);
                        mCamera.setParameters(p);
                    } catch (Exception e) {
                        Log.d(TAG, "exception while set flash Param");
                    }
                }
            }
        } catch (Exception e) {

        }

        try {
            // start preview with new settings
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
        }

    }

    public CameraPreviewCallback getListener() {
        return listener;
    }

    public void setListener(CameraPreviewCallback listener) {
        this.listener = listener;
    }

    public void setMaxPictureWidth(int maxPictureWidth) {
        this.maxPictureWidth = maxPictureWidth;
    }

    public void setMaxPreviewWidth(int maxPreviewWidth) {
        this.maxPreviewWidth = maxPreviewWidth;
    }

    /**
     * Passing true attaches the frame callback right away if a camera is open, and setupCamera
     * reattaches it on each later start. Passing false only stops the reattaching;
     * removePreviewCallback detaches a callback that is already set. previewSize is stored as
     * given.
     */
    public void setPreview(Point previewSize, boolean previewCallbackEnabled) {
        this.previewCallbackEnabled = previewCallbackEnabled;
        if (mCamera != null && previewCallbackEnabled) {
            mCamera.setPreviewCallback(previewCallback);
        }
        this.previewSize = previewSize;
    }

    /**
     * Detaches frames from the open camera without changing previewCallbackEnabled, so the next
     * camera start attaches the callback again if it is still enabled.
     */
    public void removePreviewCallback() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
        }
    }

    /**
     * Receives this view's outputs: rotated photos from pictureCallback, raw preview frames with
     * their size, and the video path from stopMediarecorder.
     */
    public interface CameraPreviewCallback {

        public void onPictureTaken(Bitmap bitmap);

        public void onPreviewTaken(byte[] data, int width, int height);

        public void onVideoTaken(String path);

    }

    public enum CameraType {
        FRONT, BACK
    }

    /**
     * Ignored unless a camera is open and the device has a flash. The mode is applied by
     * refreshCamera, which stops and restarts the preview. setupCamera does not apply it, so a
     * newly opened camera keeps its default flash mode.
     */
    public void setFlashType(String flashType) {
        if (mCamera != null) {
            if (hasFlashLight()) {
                this.flashMode = flashType;
                refreshCamera();
            }
        }
    }

    public void setCameraConfigListener(CameraConfigurationCallback cameraConfigListener) {
        this.cameraConfigListener = cameraConfigListener;
    }


    /**
     * Receives flash availability and front and rear camera presence each time setupCamera runs
     * with a listener set.
     */
    public interface CameraConfigurationCallback {

        public void cameraConfiguration(boolean canSetFlashLight, boolean hasFrontCamera, boolean hasRearCamera);

    }


    /**
     * Deletes any file already at the path immediately, then stores the path for the next
     * prepareMediaRecorder and for the notification in stopMediarecorder.
     */
    public void setVideoFilePath(String videoFilePath) {
        File videoFile = new File(videoFilePath);
        if (videoFile.exists()) {
            videoFile.delete();
        }
        this.outputVideoFilePath = videoFilePath;
    }

    /**
     * Releases the open camera, toggles currentCameraId between 0 and 1, and opens that index. Any
     * id other than 0 switches to 0.
     */
    public void switchCamera() {
        Log.d(TAG, "switchCamera");
        releaseCameraAndPreview(true);
        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            Log.d(TAG, "switchCamera -> FRONT");
        } else {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            Log.d(TAG, "switchCamera -> BACK");
        }
        startCameraAndPreview(true);
    }

    /**
     * Reopens the camera so the new orientation is used for the display orientation, photo
     * rotation and recording hint.
     */
    public void refreshCameraByOrientationChange(int currentOrientation) {
        Log.d(TAG, "refreshCameraByOrientationChange orientation=" + currentOrientation);
        releaseCameraAndPreview(true);
        this.screenOrientation = currentOrientation;
        startCameraAndPreview(true);
    }

    public int getCurrentCameraId() {
        return currentCameraId;
    }

    public void setCurrentCameraId(int currentCameraId) {
        this.currentCameraId = currentCameraId;
    }

    /**
     * The listener is notified after stop() has finished the file; it gets the path even when stop
     * fails.
     */
    public void stopMediarecorder() {
        // The recorder is not freed here; releaseMediaRecorder must follow to free it and relock
        // the camera.
        if (mediaRecorder != null) {
            // stop recording and notify the listener
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                Log.d("mediarecorder", "stop failed");
            }

            if (this.listener != null) {
                this.listener.onVideoTaken(outputVideoFilePath);
            }
        }
    }

    /**
     * Starts recording, which is only valid after prepareMediaRecorder returned true. Does nothing
     * when no recorder exists.
     */
    public void startMediarecorder(){
        if(mediaRecorder != null){
            mediaRecorder.start();
        }
    }

    /**
     * Clears, frees and drops the recorder, then locks the camera again after prepareMediaRecorder
     * unlocked it. Requires mCamera to be open while a recorder exists.
     */
    public void releaseMediaRecorder() {
        if(mediaRecorder != null) {
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            mCamera.lock();// lock camera for later use
        }
    }

    /**
     * Builds and prepares a recorder on the open camera and returns whether prepare succeeded.
     * MediaRecorder needs the camera unlocked before setCamera, and the sources set before
     * setProfile, so the order of the calls below is fixed.
     */
    public boolean prepareMediaRecorder() {


        mediaRecorder = new MediaRecorder();

        mCamera.unlock();

        // Set sources
        mediaRecorder.setCamera(mCamera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);


        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(currentCameraId, info);
        // Back camera index 0 with a sensor at 270 uses 270 as the hint. Otherwise getDegree
        // decides: for example, screen 0 with a sensor at 90 gives 90, and screen 90 gives 0.
        if (getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK && info.orientation == 270) {
            mediaRecorder.setOrientationHint(info.orientation);
        } else {
            mediaRecorder.setOrientationHint(getDegree(info.orientation));
        }

        mediaRecorder.setOutputFile(outputVideoFilePath);
        mediaRecorder.setMaxDuration(60000); // Set max duration 60 sec.

        // The info listener is how the caller learns that the duration limit above was reached.
        if(mediaRecorderInfoListener != null) {
            mediaRecorder.setOnInfoListener(mediaRecorderInfoListener);
        }


        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);


        // The 480p profile fields are changed in place.
        profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        // Overrides on the 480p profile: MPEG-4 container and video encoder, mono audio, and 1.5
        // Mbit/s video.
        profile.videoCodec = MediaRecorder.VideoEncoder.MPEG_4_SP;
        profile.audioChannels = 1;
        profile.videoBitRate = 1500000;

        mediaRecorder.setProfile(profile);
        // Set after setProfile, so 15 fps replaces the profile's frame rate.
        mediaRecorder.setVideoFrameRate(15);



        // On either prepare failure, the recorder is released and the camera relocked before
        // returning false.
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {

            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    public MediaRecorder.OnInfoListener getMediaRecorderInfoListener() {
        return mediaRecorderInfoListener;
    }

    public void setMediaRecorderInfoListener(MediaRecorder.OnInfoListener mediaRecorderInfoListener) {
        this.mediaRecorderInfoListener = mediaRecorderInfoListener;
    }

    /**
     * Only logs recorder errors.
     */
    MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mediaRecorder, int what, int extra) {
            Log.d("Camerapreview", "error");
        }
    };
}
