/*
 * Turns sensor angle callbacks into one of four screen-orientation constants held in mOrientation,
 * which callers read through getOrientation. Until the first known reading arrives, the value is
 * the one passed to the constructor.
 */
package com.bravatro.weibo.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class ViewOrientionListener extends OrientationEventListener {
    /**
     * 8 and 9 are the platform values for reverse landscape and reverse portrait in ActivityInfo.
     */
    public static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    public static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

    int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public ViewOrientionListener(Context context, int defalutOrientation) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        mOrientation = defalutOrientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Angles within 30 degrees of 0 mean portrait. Otherwise 241 to 299 is landscape, 151 to
        // 209 is reverse portrait, and every other angle is reverse landscape; for example, 90
        // gives reverse landscape and 270 gives landscape.
        if ((orientation <= 330) && (orientation >= 30)) {
            if ((orientation > 240) && (orientation < 300)) {
                mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if ((orientation > 150) && (orientation < 210)) {
                mOrientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else {
                mOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
