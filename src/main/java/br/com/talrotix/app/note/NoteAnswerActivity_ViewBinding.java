/*
 * Connects NoteAnswerActivity's view fields to layout views and its send button to
 * onClickSendAnswer, and undoes this on unbind. The one-argument constructor searches from the
 * activity's window, so the content view must be set first. unbind nulls every bound field,
 * detaches the click listener and can run only once per instance.
 */
package br.com.talrotix.app.note;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoteAnswerActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; it is null after unbind.
   */
  private NoteAnswerActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View sendAnswerView;

  public NoteAnswerActivity_ViewBinding(NoteAnswerActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public NoteAnswerActivity_ViewBinding(final NoteAnswerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is absent or the view has another type; the quoted string names
    // the field in that error.
    target.mNoteTitle = Utils.findRequiredViewAsType(source, R.id.note_title, "field 'mNoteTitle'", TextView.class);
    target.mNoteContent = Utils.findRequiredViewAsType(source, R.id.note_content, "field 'mNoteContent'", TextView.class);
    target.mNoteDate = Utils.findRequiredViewAsType(source, R.id.note_date, "field 'mNoteDate'", TextView.class);
    target.mAnswerContent = Utils.findRequiredViewAsType(source, R.id.answer_content, "field 'mAnswerContent'", EditText.class);
    target.mAnswerDate = Utils.findRequiredViewAsType(source, R.id.answer_date, "field 'mAnswerDate'", TextView.class);
    target.mAnswerReadHolder = Utils.findRequiredView(source, R.id.answer_write_holder, "field 'mAnswerReadHolder'");
    target.mAnswerEditHolder = Utils.findRequiredView(source, R.id.answer_edit_holder, "field 'mAnswerEditHolder'");
    target.mAnswerReadText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'mAnswerReadText'", TextView.class);
    target.mAnswerTitle = Utils.findRequiredViewAsType(source, R.id.answer_title, "field 'mAnswerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_answer, "method 'onClickSendAnswer'");
    sendAnswerView = view;
    // Forwards clicks to onClickSendAnswer while suppressing clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSendAnswer();
      }
    });
  }

  @Override
  public void unbind() {
    NoteAnswerActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoteTitle = null;
    target.mNoteContent = null;
    target.mNoteDate = null;
    target.mAnswerContent = null;
    target.mAnswerDate = null;
    target.mAnswerReadHolder = null;
    target.mAnswerEditHolder = null;
    target.mAnswerReadText = null;
    target.mAnswerTitle = null;

    // Detaching the listener drops its reference to the activity.
    sendAnswerView.setOnClickListener(null);
    sendAnswerView = null;
  }
}
