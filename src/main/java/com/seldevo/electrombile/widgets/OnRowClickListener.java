/*
 * Callback a row view receives in initializeData to report which action was clicked.
 */
package com.seldevo.electrombile.widgets;

public interface OnRowClickListener {
    public void onRowClick(RowActionEnum action);
}
