/*
 * Callback that RotateView stores for reporting changes to its progress.
 */
package com.zenlelor.library.view.rotate;

public interface OnRotateChangedListener {
    void onRotateChanged(RotateView rotateView, int progress);
}
