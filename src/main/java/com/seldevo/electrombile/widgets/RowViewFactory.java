/*
 * Builds a new row view of the given kind from the context alone, so its data must be set
 * afterwards through initializeData.
 */
package com.seldevo.electrombile.widgets;

import android.content.Context;

public class RowViewFactory {
    public static BaseRowView produceRowView(Context context,RowClassEnum clazz){
        BaseRowView rowView = null;
        switch (clazz) {
            case generalRowView:
                rowView = new GeneralRowView(context);
                break;
            case simpleInfoRowView:
                rowView = new SimpleInfoRowView(context);
                break;
            // Both current constants have cases, so this is unused; an unmatched kind returns
            // null.
            default:
                break;
        }
        return rowView;
    }

}
