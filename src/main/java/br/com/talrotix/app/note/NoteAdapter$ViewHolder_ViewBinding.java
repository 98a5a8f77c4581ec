/*
 * Fills the six view fields of a NoteAdapter.ViewHolder by id from a list row, failing through
 * findRequiredViewAsType if a view is missing or has the wrong type. unbind nulls every field and
 * clears the target. Because the target is cleared, a second unbind throws IllegalStateException
 * instead of touching the holder again.
 */
package br.com.talrotix.app.note;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NoteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NoteAdapter.ViewHolder target;

  public NoteAdapter$ViewHolder_ViewBinding(NoteAdapter.ViewHolder target, View source) {
    this.target = target;

    target.noteTitle = Utils.findRequiredViewAsType(source, R.id.note_title, "field 'noteTitle'", TextView.class);
    target.noteDescription = Utils.findRequiredViewAsType(source, R.id.note_description, "field 'noteDescription'", TextView.class);
    target.noteDate = Utils.findRequiredViewAsType(source, R.id.note_date, "field 'noteDate'", TextView.class);
    target.noteNeedCheck = Utils.findRequiredViewAsType(source, R.id.note_check_status, "field 'noteNeedCheck'", ImageView.class);
    target.noteAnswerStatus = Utils.findRequiredViewAsType(source, R.id.note_answer_status, "field 'noteAnswerStatus'", ImageView.class);
    target.noteHolder = Utils.findRequiredViewAsType(source, R.id.note_holder, "field 'noteHolder'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NoteAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteTitle = null;
    target.noteDescription = null;
    target.noteDate = null;
    target.noteNeedCheck = null;
    target.noteAnswerStatus = null;
    target.noteHolder = null;
  }
}
