/*
 * Both values are plain ints; current equals max when the bar is full.
 */
package com.seldevo.electrombile.view.number.progressbar;

public interface OnProgressBarListener {
    /**
     * 进度经 incrementProgressBy 改变后回调
     */
    void onProgressChange(int current, int max);
}
