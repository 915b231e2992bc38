/*
 * Feeds the rotate detector two-finger events with the first finger fixed at the origin, so each
 * angle is that of the second finger's position, and keeps the last reported turn.
 */
package jp.com.daltedor.magic.blurr.sample.activity;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateGestureDetectorTest {

    /**
     * A one-element array lets the anonymous listener record the turn.
     */
    private final float[] turns = new float[1];
    private final RotateGestureDetector detector = new RotateGestureDetector(null,
            new RotateGestureDetector.SimpleOnRotateGestureListener() {
                @Override
                public boolean onRotate(RotateGestureDetector detector) {
                    turns[0] = detector.getRotationDegreesDelta();
                    return true;
                }
            });

    /** Two fingers: the first at the origin, the second at (x, y). */
    private void touch(int action, float x, float y) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = x;
        at[1].y = y;
        detector.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aTurnGivesThePreviousAngleLessTheCurrentWithoutAJumpAcrossTheAxis() {
        // Pointer 1 going down starts tracking at 0 degrees without a report.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0);
        // 45 degrees now: 0 - 45 = -45.
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        assertEquals(-45, turns[0], 0.01);
        touch(MotionEvent.ACTION_MOVE, -100, 10);
        // Angles 174.29 then -174.29: 174.29 + 174.29 + 540 = 888.58, which is 168.58 modulo 360,
        // less 180 gives -11.42 rather than 348.58.
        touch(MotionEvent.ACTION_MOVE, -100, -10);
        assertEquals(-11.42, turns[0], 0.01);
    }
}
