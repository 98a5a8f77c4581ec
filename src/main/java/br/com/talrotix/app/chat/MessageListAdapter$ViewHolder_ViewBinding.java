/*
 * Fills one chat row's ViewHolder with its eighteen views, found by id under the row's root view,
 * and clears them again in unbind. The holder covers both sides of a conversation: text, avatar,
 * image, PDF and audio views for "our" and "their" messages, plus the read icon and the shared
 * date label. No listeners are set here; MessageListAdapter attaches click handlers while binding
 * each message. Every lookup is required, so the row layout must contain all eighteen ids or
 * binding fails with an exception.
 */
package br.com.talrotix.app.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;
import br.com.talrotix.app.ui.AudioView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used as the already-unbound check.
   */
  private MessageListAdapter.ViewHolder target;

  public MessageListAdapter$ViewHolder_ViewBinding(MessageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup checks both that the id exists and that the view has the given class, throwing
    // otherwise; the quoted text names the field in that error.
    target.mTheirMessageContent = Utils.findRequiredViewAsType(source, R.id.their_message_content, "field 'mTheirMessageContent'", TextView.class);
    target.mOurMessageContent = Utils.findRequiredViewAsType(source, R.id.our_message_content, "field 'mOurMessageContent'", TextView.class);
    target.mOurMessageRead = Utils.findRequiredViewAsType(source, R.id.our_message_read, "field 'mOurMessageRead'", ImageView.class);
    target.mOurPicture = Utils.findRequiredViewAsType(source, R.id.our_picture, "field 'mOurPicture'", ImageView.class);
    target.mTheirPicture = Utils.findRequiredViewAsType(source, R.id.their_picture, "field 'mTheirPicture'", ImageView.class);
    target.mOurMessageHolder = Utils.findRequiredViewAsType(source, R.id.our_message_holder, "field 'mOurMessageHolder'", ViewGroup.class);
    target.mTheirMessageHolder = Utils.findRequiredViewAsType(source, R.id.their_message_holder, "field 'mTheirMessageHolder'", ViewGroup.class);
    target.mMessageDateTime = Utils.findRequiredViewAsType(source, R.id.message_date_time, "field 'mMessageDateTime'", TextView.class);
    target.mOurImage = Utils.findRequiredViewAsType(source, R.id.our_image_content, "field 'mOurImage'", ImageView.class);
    target.mTheirImage = Utils.findRequiredViewAsType(source, R.id.their_image_content, "field 'mTheirImage'", ImageView.class);
    // The PDF and audio holders are fetched as plain View with no type check; the adapter only
    // toggles their visibility and, for the PDF holders, sets a click handler.
    target.mTheirPdfHolder = Utils.findRequiredView(source, R.id.their_pdf_holder, "field 'mTheirPdfHolder'");
    target.mOurPdfHolder = Utils.findRequiredView(source, R.id.our_pdf_holder, "field 'mOurPdfHolder'");
    target.mOurPdfFileName = Utils.findRequiredViewAsType(source, R.id.our_pdf_file_name, "field 'mOurPdfFileName'", TextView.class);
    target.mTheirPdfFileName = Utils.findRequiredViewAsType(source, R.id.their_pdf_file_name, "field 'mTheirPdfFileName'", TextView.class);
    target.mTheirAudioHolder = Utils.findRequiredView(source, R.id.their_audio_holder, "field 'mTheirAudioHolder'");
    target.mTheirAudio = Utils.findRequiredViewAsType(source, R.id.their_audio, "field 'mTheirAudio'", AudioView.class);
    target.mOurAudioHolder = Utils.findRequiredView(source, R.id.our_audio_holder, "field 'mOurAudioHolder'");
    // AudioView is the app's own view class; the adapter calls reset and setUrl on it.
    target.mOurAudio = Utils.findRequiredViewAsType(source, R.id.our_audio, "field 'mOurAudio'", AudioView.class);
  }

  @Override
  public void unbind() {
    MessageListAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTheirMessageContent = null;
    target.mOurMessageContent = null;
    target.mOurMessageRead = null;
    target.mOurPicture = null;
    target.mTheirPicture = null;
    target.mOurMessageHolder = null;
    target.mTheirMessageHolder = null;
    target.mMessageDateTime = null;
    target.mOurImage = null;
    target.mTheirImage = null;
    target.mTheirPdfHolder = null;
    target.mOurPdfHolder = null;
    target.mOurPdfFileName = null;
    target.mTheirPdfFileName = null;
    target.mTheirAudioHolder = null;
    target.mTheirAudio = null;
    target.mOurAudioHolder = null;
    target.mOurAudio = null;
  }
}
