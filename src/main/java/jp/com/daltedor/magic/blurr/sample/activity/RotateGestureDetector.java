package jp.com.daltedor.magic.blurr.sample.activity;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line between the first two pointers and reports its turn on each move
 * event, as the previous angle less the current one, in degrees within -180..180.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener mListener;
    private float mRotationDegreesDelta;
    private float mLastAngle;
    private boolean mInProgress;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() > 1
                && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_DOWN)) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                    event.getX(1) - event.getX(0)));
            if (action == MotionEvent.ACTION_MOVE && mInProgress) {
                // Kept within -180..180, so crossing the axis doesn't jump.
                mRotationDegreesDelta = (mLastAngle - angle + 540) % 360 - 180;
                mListener.onRotate(this);
            }
            mLastAngle = angle;
            mInProgress = true;
        } else {
            mInProgress = false;
        }
        return true;
    }

    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }
}
