// Stand-in for the record_view library (not served by any registry): a small working
// replacement with only the members the app calls.
package com.devlomi.record_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Hold to record: while it listens, a press starts a recording in its RecordView, a release
 * finishes it and a slide to the left cancels it; otherwise a click goes to the click listener.
 */
public class RecordButton extends AppCompatButton {

    private RecordView mRecordView;
    private boolean mListenForRecord = true;
    private OnRecordClickListener mOnRecordClickListener;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Plain text button with no icon or press animation, unlike record_view's RecordButton, an
        // image view with a microphone icon that scales when pressed.
        setText("Mic");
        setPadding(0, 0, 0, 0);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        setOnClickListener(v -> {
            if (!mListenForRecord && mOnRecordClickListener != null) {
                mOnRecordClickListener.onClick(v);
            }
        });
    }

    public void setRecordView(RecordView recordView) {
        mRecordView = recordView;
    }

    public void setListenForRecord(boolean listenForRecord) {
        mListenForRecord = listenForRecord;
    }

    public void setOnRecordClickListener(OnRecordClickListener onRecordClickListener) {
        mOnRecordClickListener = onRecordClickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mListenForRecord || mRecordView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mRecordView.onActionDown(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mRecordView.onActionMove(event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                mRecordView.onActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                mRecordView.cancel();
                break;
            default:
                break;
        }
        return true;
    }
}
