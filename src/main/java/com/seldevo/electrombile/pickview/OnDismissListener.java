package com.seldevo.electrombile.pickview;

/**
 * Single-method callback for dismissal, passing along an untyped Object argument.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
