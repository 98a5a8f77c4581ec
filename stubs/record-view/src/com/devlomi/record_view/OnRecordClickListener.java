// Stand-in for the record_view library (not served by any registry): a small working
// replacement with only the members the app calls.
package com.devlomi.record_view;

import android.view.View;

/**
 * Gets the button's clicks while it does not listen for recordings.
 */
public interface OnRecordClickListener {
    void onClick(View v);
}
