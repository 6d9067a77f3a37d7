/*
 * Shows its text in the font file fonts/Impact.ttf from the app assets. Every constructor calls
 * init after super, so XML and code instances look the same.
 */
package com.seldevo.electrombile.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextViewImpact extends TextView {

    public CustomFontTextViewImpact(Context context) {
        super(context);
        init(context);
    }

    public CustomFontTextViewImpact(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFontTextViewImpact(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Loads the face again for each instance, and createFromAsset throws if the asset is missing.
     */
    private void init(Context context) {
        Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Impact.ttf");
        setTypeface(titleFont);
    }

}
