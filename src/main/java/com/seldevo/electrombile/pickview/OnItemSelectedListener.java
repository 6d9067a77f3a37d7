package com.seldevo.electrombile.pickview;

/**
 * Single-method callback that reports the index of a selected item.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
