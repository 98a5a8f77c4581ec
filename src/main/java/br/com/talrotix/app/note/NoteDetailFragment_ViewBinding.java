/*
 * Connects NoteDetailFragment's fields and click handlers to the views of its layout in one pass,
 * and fails at once if a required view is missing. Each clickable view is also kept in a field of
 * this object, so unbind can clear the fragment's fields and detach every listener. After that the
 * binding is used up, and a second unbind throws.
 */
package br.com.talrotix.app.note;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds NoteDetailFragment's views and wires its buttons to their handlers.
 */
public class NoteDetailFragment_ViewBinding implements Unbinder {
  private NoteDetailFragment target;

  /**
   * These references exist only so unbind can remove the click listeners; the back view has no
   * fragment field at all.
   */
  private View attachmentImageView;

  private View attachmentPdfView;

  private View attachmentLinkView;

  private View checkView;

  private View writeAnswerView;

  private View readAnswerView;

  private View backView;

  /**
   * source is the view tree searched; the target's fields are assigned directly, so each must be
   * visible to this package.
   */
  public NoteDetailFragment_ViewBinding(final NoteDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent,
    // and it also checks the view's type.
    target.mNoteCategoryIcon = Utils.findRequiredViewAsType(source, R.id.note_detail_category_icon, "field 'mNoteCategoryIcon'", ImageView.class);
    target.mNoteCategoryName = Utils.findRequiredViewAsType(source, R.id.note_detail_category_name, "field 'mNoteCategoryName'", TextView.class);
    target.mNoteTitle = Utils.findRequiredViewAsType(source, R.id.note_detail_title, "field 'mNoteTitle'", TextView.class);
    target.mNoteContent = Utils.findRequiredViewAsType(source, R.id.note_detail_content, "field 'mNoteContent'", TextView.class);
    target.mNoteDate = Utils.findRequiredViewAsType(source, R.id.note_detail_date, "field 'mNoteDate'", TextView.class);
    target.mDepartment = Utils.findRequiredViewAsType(source, R.id.note_detail_department, "field 'mDepartment'", TextView.class);
    target.mEmployee = Utils.findRequiredViewAsType(source, R.id.note_detail_employee, "field 'mEmployee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.note_detail_attachment_image, "field 'mImageAttachment' and method 'showImageAttachment'");
    target.mImageAttachment = view;
    attachmentImageView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread resets it after
    // the previous click, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showImageAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.note_detail_attachment_pdf, "field 'mPdfAttachment' and method 'openPdfAttachment'");
    target.mPdfAttachment = view;
    attachmentPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPdfAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.note_detail_attachment_link, "field 'mNoteLink' and method 'openBrowser'");
    target.mNoteLink = view;
    attachmentLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBrowser();
      }
    });
    view = Utils.findRequiredView(source, R.id.note_detail_check, "field 'mNoteCheck' and method 'checkNote'");
    // The same view is bound twice: as the click source and, cast to Button, as mNoteCheck.
    target.mNoteCheck = Utils.castView(view, R.id.note_detail_check, "field 'mNoteCheck'", Button.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.note_detail_write_answer, "field 'mNoteDetailWriteAnswer' and method 'onClickReadAnswer'");
    target.mNoteDetailWriteAnswer = view;
    writeAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReadAnswer();
      }
    });
    view = Utils.findRequiredView(source, R.id.note_detail_read_answer, "field 'mNoteDetailReadAnswer' and method 'onClickReadAnswer'");
    target.mNoteDetailReadAnswer = view;
    readAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReadAnswer();
      }
    });
    // Only the click is bound here; the view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.note_detail_back, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    NoteDetailFragment target = this.target;
    // target serves as the bound flag and is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are set to null so the fragment stops holding views of the released layout.
    target.mNoteCategoryIcon = null;
    target.mNoteCategoryName = null;
    target.mNoteTitle = null;
    target.mNoteContent = null;
    target.mNoteDate = null;
    target.mDepartment = null;
    target.mEmployee = null;
    target.mImageAttachment = null;
    target.mPdfAttachment = null;
    target.mNoteLink = null;
    target.mNoteCheck = null;
    target.mNoteDetailWriteAnswer = null;
    target.mNoteDetailReadAnswer = null;

    // Each listener references the target, so it is removed before the stored view is dropped.
    attachmentImageView.setOnClickListener(null);
    attachmentImageView = null;
    attachmentPdfView.setOnClickListener(null);
    attachmentPdfView = null;
    attachmentLinkView.setOnClickListener(null);
    attachmentLinkView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    writeAnswerView.setOnClickListener(null);
    writeAnswerView = null;
    readAnswerView.setOnClickListener(null);
    readAnswerView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
