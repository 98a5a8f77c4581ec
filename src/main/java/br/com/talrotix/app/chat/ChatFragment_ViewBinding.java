/*
 * Connects the chat screen's views to a ChatFragment. The constructor looks up each view by id
 * under a root view, stores six of them in the fragment's fields, and attaches five click
 * listeners that call the fragment's handler methods. unbind undoes this by nulling those fragment
 * fields and removing every listener, and it may run only once per binding. Views that carry only
 * a listener are kept in private fields here so unbind can still reach them.
 */
package br.com.talrotix.app.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it doubles as the marker that the binding has already been cleared.
   */
  private ChatFragment target;

  private View attachHolderView;

  private View sendMessageView;

  private View attachmentClipView;

  private View attachPdfView;

  private View attachImageView;

  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes the lookup throw; the quoted text names the
    // field in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.chat_message_list, "field 'mListView'", ListView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.chat_message, "field 'mMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.attach_holder, "field 'attachHolder' and method 'onClickOutsideAttachment'");
    target.attachHolder = view;
    attachHolderView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickOutsideAttachment();
      }
    });
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'recordButton'", RecordButton.class);
    target.recordView = Utils.findRequiredViewAsType(source, R.id.record_view, "field 'recordView'", RecordView.class);
    view = Utils.findRequiredView(source, R.id.chat_attachment, "field 'attachmentClip' and method 'onClickAttachment'");
    target.attachmentClip = view;
    attachmentClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAttachment();
      }
    });
    // The send button gets no fragment field, only a listener; this private reference is what lets
    // unbind detach it.
    view = Utils.findRequiredView(source, R.id.chat_send_button, "method 'sendMessage'");
    sendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_pdf, "method 'onAttachPdf'");
    attachPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAttachPdf();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_image, "method 'onAttachImage'");
    attachImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAttachImage();
      }
    });
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mMessage = null;
    target.attachHolder = null;
    target.recordButton = null;
    target.recordView = null;
    target.attachmentClip = null;

    // Removing the listeners drops the anonymous handlers and their hold on the fragment once its
    // view is gone.
    attachHolderView.setOnClickListener(null);
    attachHolderView = null;
    attachmentClipView.setOnClickListener(null);
    attachmentClipView = null;
    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
    attachPdfView.setOnClickListener(null);
    attachPdfView = null;
    attachImageView.setOnClickListener(null);
    attachImageView = null;
  }
}
