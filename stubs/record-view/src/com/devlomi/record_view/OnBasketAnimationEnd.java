// Stand-in for the record_view library (not served by any registry): a small working
// replacement with only the members the app calls.
package com.devlomi.record_view;

/**
 * Called once a cancelled recording has been thrown away.
 */
public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
