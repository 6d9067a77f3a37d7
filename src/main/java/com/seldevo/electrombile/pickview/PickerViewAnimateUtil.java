/*
 * Picks the slide-in or slide-out animation for a gravity; only Gravity.BOTTOM has one.
 */
package com.seldevo.electrombile.pickview;

import android.view.Gravity;

import com.seldevo.electrombile.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                // Any other gravity returns -1, which is not a valid resource id, so callers must
                // check for it first.
                return INVALID;
        }
    }
}
