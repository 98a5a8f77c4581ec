// Stand-in for the record_view library (not served by any registry): a small working
// replacement with only the members the app calls.
package com.devlomi.record_view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows while a recording runs and tells its listener when it starts, finishes (with the time
 * held) or is cancelled by sliding the finger left past a quarter of its width.
 */
public class RecordView extends AppCompatTextView {

    private static final long ONE_SECOND = 1000;

    private OnRecordListener mOnRecordListener;
    private OnBasketAnimationEnd mOnBasketAnimationEnd;
    private boolean mLessThanSecondAllowed;
    private boolean mRecording;
    private long mStartTime;
    private float mStartX;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("● REC  ‹‹ deslize para cancelar");
        setTextColor(Color.rgb(0xC6, 0x28, 0x28));
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd onBasketAnimationEnd) {
        mOnBasketAnimationEnd = onBasketAnimationEnd;
    }

    /**
     * No sounds are played here, so this changes nothing.
     */
    public void setSoundEnabled(boolean soundEnabled) {
    }

    public void setLessThanSecondAllowed(boolean lessThanSecondAllowed) {
        mLessThanSecondAllowed = lessThanSecondAllowed;
    }

    void onActionDown(float x) {
        mRecording = true;
        mStartX = x;
        mStartTime = SystemClock.elapsedRealtime();
        setVisibility(VISIBLE);
        if (mOnRecordListener != null) {
            mOnRecordListener.onStart();
        }
    }

    void onActionMove(float x) {
        if (mRecording && mStartX - x > getWidth() / 4f) {
            cancel();
        }
    }

    void onActionUp() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        setVisibility(GONE);
        long recordTime = SystemClock.elapsedRealtime() - mStartTime;
        if (mOnRecordListener == null) {
            return;
        }
        if (recordTime < ONE_SECOND && !mLessThanSecondAllowed) {
            mOnRecordListener.onLessThanSecond();
        } else {
            mOnRecordListener.onFinish(recordTime);
        }
    }

    void cancel() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        setVisibility(GONE);
        if (mOnRecordListener != null) {
            mOnRecordListener.onCancel();
        }
        // record_view calls this when its basket animation ends. Here there is no animation, so it
        // runs right after onCancel.
        if (mOnBasketAnimationEnd != null) {
            mOnBasketAnimationEnd.onAnimationEnd();
        }
    }
}
