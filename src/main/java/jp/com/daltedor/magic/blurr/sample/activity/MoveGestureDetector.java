package jp.com.daltedor.magic.blurr.sample.activity;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus, the mean of the pointers' positions, and reports how far it moved on each
 * move event. A pointer going down or up starts afresh, so the focus does not jump.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private PointF mLastFocus;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A pointer going up is still in its event: leave it out of the focus.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        PointF focus = new PointF();
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                focus.offset(event.getX(i), event.getY(i));
                count++;
            }
        }
        focus.set(focus.x / count, focus.y / count);
        if (action == MotionEvent.ACTION_MOVE && mLastFocus != null) {
            mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
            mListener.onMove(this);
        }
        mLastFocus = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? null : focus;
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
