// Stand-in for the record_view library (not served by any registry): a small working
// replacement with only the members the app calls.
package com.devlomi.record_view;

/**
 * Told of a recording's steps by RecordView.
 */
public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
