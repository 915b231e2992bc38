/*
 * Shows a cropped picture in a collage of shaped image views, blurs some of those views with an
 * adjustable radius, and saves the composed editor area as a PNG. onCreate sizes the editor,
 * inflates the collage and schedules the first blur and the loading dialog on delayed handlers.
 * The size buttons choose how many shapes are visible and which ones get the unblurred picture,
 * and the seek bar re-blurs from the unblurred source. Separately, image4 is placed by a matrix
 * that onTouch rebuilds from the scale, rotation and focus that three gesture listeners
 * accumulate. The static Orignal and Orignal1 bitmaps are shared by all these handlers, and
 * Orignal is reassigned on every blur.
 */
package jp.com.daltedor.magic.blurr.sample.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.daltedor.magic.blurr.R;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class Square_Blur_has_to_copy extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Orignal1 keeps the unblurred picture taken from CroperClassExample, while Orignal is
     * replaced by each new blurred result, so a re-blur always starts from the unblurred source
     * instead of stacking blurs.
     */
    static Bitmap Orignal, Orignal1;

    View child;
    RelativeLayout main_editor;
    PorterShapeImageView testImage10_last, testImage10_first, testImage10_2nd, testImage10_3rd, testImage10_4rth;
    Button two, three, four;
    RelativeLayout tengo;
    Button FilterButton;
    RelativeLayout filterButton;
    SeekBar seek_bar;
    /**
     * Blur radius handed to FastBlur, starting at 40 and then set to the seek bar's integer
     * progress.
     */
    float rate = 40;
    /**
     * Dialog ids for onCreateDialog1: this one creates and shows a spinner, and dismiss (3) closes
     * the current one.
     */
    public static final int progress_bar_type = 5;
    private ProgressDialog pDialog;
    Button BluEffect, Square;
    RelativeLayout Blur_Seek_Bar;
    RelativeLayout Square_Container;
    RelativeLayout bottomBar;
    Drawable d;
    ImageView image4;
    private ScaleGestureDetector mScaleDetector;
    private Matrix mMatrix = new Matrix();
    /**
     * Initial scale for image4, later multiplied by pinch gestures and kept within 0.1 to 10.
     */
    private float mScaleFactor = .400f;

    /**
     * Set to 1, 2 or 3 by the two, three and four buttons; it stays 0 until one of them is
     * pressed, and the seek bar handler treats 0 the same as 3.
     */
    int squareChoser;

    public static final int dismiss = 3;

    private RotateGestureDetector mRotateDetector;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private int mImageHeight, mImageWidth;

    private int mAlpha = 255;
    private MoveGestureDetector mMoveDetector;

    /**
     * The URI is put on the intent as its data, but onCreate takes its picture from
     * CroperClassExample.Orignal instead.
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent(context, Square_Blur_has_to_copy.class);
        intent.setData(uri);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < 40) {
            // Remove notification bar
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.blur_square_copy);

        main_editor = (RelativeLayout) findViewById(R.id.main_editor);

        two = (Button) findViewById(R.id.two);
        three = (Button) findViewById(R.id.thre);
        four = (Button) findViewById(R.id.four);

        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        image4 = (ImageView) findViewById(R.id.image4);

        tengo = (RelativeLayout) findViewById(R.id.tengo);
        FilterButton = (Button) findViewById(R.id.FilterButton);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);

        Blur_Seek_Bar = (RelativeLayout) findViewById(R.id.Blur_Seek_Bar);

        Square_Container = (RelativeLayout) findViewById(R.id.Square_Container);

        BluEffect = (Button) findViewById(R.id.BluEffect);

        Square = (Button) findViewById(R.id.Square);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // getRealSize includes system bars; on platforms without that method the NoSuchMethodError
        // falls back to getSize.
        try {
            display.getRealSize(size);
        } catch (NoSuchMethodError err) {
            display.getSize(size);
        }
        int width = size.x;
        int height = size.y;
        // The editor and tengo both get the full width and the height divided by 1.4; for example,
        // a 1920 pixel tall display gives (int) 1371.43 = 1371.
        int newHeight = (int) (height / 1.4);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, newHeight);

        main_editor.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, newHeight);
        params.addRule(RelativeLayout.BELOW, R.id.title_bar);

        tengo.setLayoutParams(params1);

        // Both fields point at the same bitmap here; they only diverge once the first delayed blur
        // assigns a new bitmap to Orignal.
        Orignal = CroperClassExample.Orignal;
        Orignal1 = Orignal;

        BluEffect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Blur_Seek_Bar.setVisibility(View.VISIBLE);
                Square_Container.setVisibility(View.GONE);
            }
        });

        Square.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Blur_Seek_Bar.setVisibility(View.GONE);
                Square_Container.setVisibility(View.VISIBLE);
            }
        });

        child = getLayoutInflater().inflate(R.layout.colage10, null);

        testImage10_last = (PorterShapeImageView) child.findViewById(R.id.testImage10_last);
        testImage10_first = (PorterShapeImageView) child.findViewById(R.id.testImage10_first);
        testImage10_2nd = (PorterShapeImageView) child.findViewById(R.id.testImage10_2nd);
        testImage10_3rd = (PorterShapeImageView) child.findViewById(R.id.testImage10_3rd);
        testImage10_4rth = (PorterShapeImageView) child.findViewById(R.id.testImage10_4rth);

        onCreateDialog1(progress_bar_type);
        // Runs after onCreate returns, so the BitmapDrawable for image4 further down is still
        // built from the unblurred picture. The fourth shape gets Orignal1 and stays sharp.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Orignal = blur(Orignal, rate);
                testImage10_last.setImageBitmap(Orignal);
                testImage10_first.setImageBitmap(Orignal);
                testImage10_2nd.setImageBitmap(Orignal);
                testImage10_3rd.setImageBitmap(Orignal);
                testImage10_4rth.setImageBitmap(Orignal1);

            }
        }, 1000);

        // The dialog closes on a fixed five-second timer that is independent of when the blur
        // finishes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onCreateDialog1(dismiss);
            }
        }, 5000);

        main_editor.addView(child);

        two.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                squareChoser = 1;
                testImage10_first.setVisibility(View.VISIBLE);
                testImage10_2nd.setVisibility(View.VISIBLE);
                // With two shapes, the second one shows the unblurred picture and only the first
                // and last keep the blurred one.
                testImage10_2nd.setImageBitmap(Orignal1);
                testImage10_3rd.setVisibility(View.GONE);
                testImage10_4rth.setVisibility(View.GONE);

            }
        });
        three.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                squareChoser = 2;
                testImage10_first.setVisibility(View.VISIBLE);
                testImage10_2nd.setVisibility(View.VISIBLE);
                testImage10_3rd.setVisibility(View.VISIBLE);
                // Orignal is whatever bitmap the latest blur produced, so the shapes assigned here
                // show the current blur level.
                testImage10_2nd.setImageBitmap(Orignal);
                testImage10_3rd.setImageBitmap(Orignal1);
                testImage10_4rth.setVisibility(View.GONE);

            }
        });
        four.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                squareChoser = 3;
                testImage10_first.setVisibility(View.VISIBLE);
                testImage10_2nd.setVisibility(View.VISIBLE);
                testImage10_3rd.setVisibility(View.VISIBLE);
                testImage10_4rth.setVisibility(View.VISIBLE);

                testImage10_2nd.setImageBitmap(Orignal);
                testImage10_3rd.setImageBitmap(Orignal);
                testImage10_4rth.setImageBitmap(Orignal1);

            }
        });
        FilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save_image();
            }
        });

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onCreateDialog1(progress_bar_type);
                // Re-blurs Orignal1 at the latest rate and updates only the shapes meant to be
                // blurred for the current layout; testImage10_last is never updated here, so it
                // keeps the bitmap from the first delayed run. For example, with squareChoser 2
                // the first and second shapes get the new blur, and the third keeps Orignal1.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (squareChoser == 1) {

                            Orignal = blur(Orignal1, rate);

                            testImage10_first.setImageBitmap(Orignal);

                        } else if (squareChoser == 2) {
                            Orignal = blur(Orignal1, rate);

                            testImage10_first.setImageBitmap(Orignal);
                            testImage10_2nd.setImageBitmap(Orignal);

                        } else {
                            Orignal = blur(Orignal1, rate);

                            testImage10_first.setImageBitmap(Orignal);
                            testImage10_2nd.setImageBitmap(Orignal);
                            testImage10_3rd.setImageBitmap(Orignal);

                        }

                    }
                }, 500);

                // As in onCreate, dismissal is timed, here three seconds after release, and does
                // not wait for the blur.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onCreateDialog1(dismiss);
                    }
                }, 3000);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only stores the value; the blur runs when the finger lifts, so dragging does not
                // re-blur on every step.
                rate = progress;
            }
        });

        // The focus point is where onTouch puts the centre of the scaled image, so it starts at
        // the display centre.
        mFocusX = display.getWidth() / 2f;
        mFocusY = display.getHeight() / 2f;

        d = new BitmapDrawable(getResources(), Orignal);
        image4.setImageDrawable(d);

        // Both sizes come from the drawable, so the scaled centre is the picture's own centre.
        mImageHeight = d.getIntrinsicHeight();
        mImageWidth = d.getIntrinsicWidth();

        // For example, a 1000 by 800 picture at scale 0.4 is 400 by 320, so its centre is (200,
        // 160); with a focus of (540, 960) the translation is (340, 800), which centres it on the
        // display.
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
                - scaledImageCenterY);

        image4.setImageMatrix(mMatrix);

        // Each detector reports to a listener that only changes a shared field; onTouch then turns
        // those fields into the matrix.
        mScaleDetector = new ScaleGestureDetector(this.getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(this.getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(this.getApplicationContext(), new MoveListener());
        image4.setOnTouchListener(this);

    }

    @SuppressLint("NewApi")
    private Bitmap blur(Bitmap image, float rate) {
        // With a factor of 1 the copy is the same size as the input; the copy is drawn into a new
        // ARGB_8888 bitmap, and FastBlur works on that copy with the radius truncated to an int.
        float scaleFactor = 1;
        int width = Math.round(image.getWidth() * scaleFactor);
        int heigth = Math.round(image.getHeight() * scaleFactor);

        Bitmap inputBitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(inputBitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(image, 0, 0, paint);
        return FastBlur.doBlur(inputBitmap, (int) rate, true);
    }


    /**
     * Moves the image focus by the drag distance.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // Accumulates the drag in the focus point, which onTouch uses as the target for the
            // image centre.
            mFocusX += d.x;
            mFocusY += d.y;

            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The accumulated angle is the negated sum of the detector's deltas; onTouch applies
            // it around the scaled image centre.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies rather than replaces, so successive pinches compound; for example, 0.4
            // times a pinch factor of 0.2 gives 0.08, which the next line raises to 0.1.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }


    }

    /**
     * The location and name of the last save, kept in static fields.
     */
    static File imageFile;
    static File file;
    static String fileName;
    Bitmap bitmaphurra;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // All three detectors see every event, so a pinch, a twist and a drag can update their
        // fields at the same time.
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // The matrix is rebuilt from the absolute scale, angle and focus each time; without the
        // reset, each touch event would stack on top of the previous transform.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotation comes after scaling and before translation, so the pivot is the scaled image's
        // own centre and the image turns in place before being moved to the focus.
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        ImageView view2 = (ImageView) view;

        // Update the matrix and the opacity of the ImageView
        view2.setImageMatrix(mMatrix);
        view2.setAlpha(mAlpha);
        // Returning true consumes the gesture, so later move and up events keep reaching this
        // view.
        return true;
    }

    public void save_image() {

        // The drawing cache provides a bitmap of main_editor, which holds the inflated collage, so
        // the saved image is what the editor currently shows.
        main_editor.setDrawingCacheEnabled(true);
        Calendar c = Calendar.getInstance();

        bitmaphurra = main_editor.getDrawingCache();
        try {
            file = new File(Environment.getExternalStorageDirectory() + "/Super Blur");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name ends with the current time in milliseconds, so separate saves get distinct
            // files.
            fileName = "Square_Blur" + c.getTimeInMillis() + ".png";
            imageFile = new File(file.getAbsolutePath() + "/" + fileName);
            Log.e("path...", imageFile.getAbsolutePath() + "");
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so the quality value has no effect; the finally block closes
                // the stream even if compress throws.
                bitmaphurra.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }
            // Registers the new file with the media scanner so gallery apps can find it; the
            // callback only logs the path and URI.
            MediaScannerConnection.scanFile(Square_Blur_has_to_copy.this,
                    new String[]{imageFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            // After an exception the activity stays open; the cache is switched off either way.
            main_editor.setDrawingCacheEnabled(false);
            // Only after a successful write does it move to MyWork and close this editor.
            Intent intent = new Intent(Square_Blur_has_to_copy.this, MyWork.class);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            main_editor.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the new dialog for progress_bar_type and null otherwise; the dismiss case closes
     * whichever dialog pDialog currently refers to, and any other id does nothing.
     */
    protected Dialog onCreateDialog1(int id) {
        switch (id) {

            case progress_bar_type:
                // Each call creates a new dialog and overwrites pDialog, so a later dismiss
                // reaches only the most recently created one.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();

                return pDialog;
            case dismiss:

                pDialog.dismiss();
                // dialog dismiss without button press
        }
        return null;
    }

}
