/*
 * Turns a list of chat messages into rows, drawing each message on either the "our" or the "their"
 * side of one shared row layout. getView reuses a recycled row through the ViewHolder kept in its
 * tag and hides every content view with reset. It then lets bindOurMessage or bindTheirMessage
 * show that side's holder, avatar and at most one of text, image, PDF or audio, and finally sets
 * the date label. getItem mirrors positions, so rows appear in the reverse of the stored order.
 * Taps on images and PDFs go to an optional OnItemClickListener.
 */
package br.com.talrotix.app.chat;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Message;
import br.com.talrotix.app.ui.AudioView;
import br.com.talrotix.app.util.DateUtil;
import br.com.talrotix.app.util.GenericAdapter;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.UnitConverter;
import br.com.talrotix.app.util.transform.CircleTransform;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class MessageListAdapter extends GenericAdapter<Message> {

  private int maxImageSize = (int) UnitConverter.convertDpToPixel(200f, TalroTixApplication.getContext());
  /**
   * Avatar bound in pixels, computed once per adapter from 40dp; with onlyScaleDown, larger
   * pictures shrink to fit while smaller ones keep their size.
   */
  private int pictureMaxSize = (int) UnitConverter.convertDpToPixel(40f, TalroTixApplication.getContext());
  /**
   * May stay null; each tap reads the field at that moment, so a listener set after rows are bound
   * still receives their clicks.
   */
  private OnItemClickListener listener;

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  // Items are shown in reverse order, newest last.
  @Override
  public Message getItem(int position) {
    // Mirrors the position: with 5 items, row 0 reads stored index 4 and row 4 reads index 0.
    return super.getItem((getCount() - 1) - position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView != null) {
      // A recycled row already carries its holder, so the view lookups are not repeated.
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }

    Message message = getItem(position);
    // A recycled row may still show the previous message's content. Hiding everything first keeps,
    // for example, an old image from appearing under a new text message. Click listeners set
    // earlier are not removed, but their views stay hidden unless the new message shows them
    // again.
    reset(holder);
    if (message.isOur()) {
      bindOurMessage(holder, message);
    } else {
      bindTheirMessage(holder, message);
    }

    // The date is reformatted from the chat timestamp pattern into the list display pattern before
    // it is shown.
    String date = DateUtil.convertDate(message.getMessageDateTime(), DateUtil.DateType.CHAT_PATTERN, DateUtil.DateType.LIST_NOTE_PATTERN);
    holder.mMessageDateTime.setText(date);

    return convertView;
  }

  private void reset(ViewHolder holder) {
    holder.mOurMessageContent.setVisibility(View.GONE);
    holder.mTheirMessageContent.setVisibility(View.GONE);
    holder.mTheirImage.setVisibility(View.GONE);
    holder.mOurImage.setVisibility(View.GONE);
    holder.mOurPdfHolder.setVisibility(View.GONE);
    holder.mTheirPdfHolder.setVisibility(View.GONE);
    holder.mTheirMessageHolder.setVisibility(View.GONE);
    holder.mOurMessageHolder.setVisibility(View.GONE);
    holder.mTheirAudioHolder.setVisibility(View.GONE);
    // Both audio views are reset on every bind, whichever side the new message uses.
    holder.mTheirAudio.reset();
    holder.mOurAudioHolder.setVisibility(View.GONE);
    holder.mOurAudio.reset();
  }

  private void bindTheirMessage(ViewHolder holder, Message message) {
    holder.mTheirMessageHolder.setVisibility(View.VISIBLE);
    Picasso.get().load(message.getMessageOwnerImageUrl()).resize(pictureMaxSize, pictureMaxSize).onlyScaleDown().transform(new CircleTransform()).into(holder.mTheirPicture);
    // A message with an attachment shows no text; if the attachment is none of image, PDF or
    // audio, only the holder and avatar are visible.
    if (message.hasAttachment()) {
      if (message.isImage()) {
        holder.mTheirImage.setOnClickListener(v -> {
          if (listener != null)
            listener.onClickImage(message.getAttachmentUrl());
        });
        holder.mTheirImage.setVisibility(View.VISIBLE);
        // Glide.with(view) ties the load to the view's lifecycle, and loading into a recycled view
        // replaces any request still pending for it.
        Glide.with(holder.mTheirImage).load(message.getAttachmentUrl()).into(holder.mTheirImage);
      } else if (message.isPdf()) {
        holder.mTheirPdfHolder.setOnClickListener(v -> {
          if (listener != null) {
            // The name passed on comes from the URL's last path segment, e.g. a URL ending in
            // /files/ab12.pdf gives "ab12.pdf". It can differ from the original file name shown in
            // the row.
            String fileName = Uri.parse(message.getAttachmentUrl()).getLastPathSegment();
            listener.onClickPdf(message.getAttachmentUrl(), fileName);
          }
        });
        holder.mTheirPdfHolder.setVisibility(View.VISIBLE);
        holder.mTheirPdfFileName.setText(message.getAttachmentOriginalFileName());
      } else if (message.isAudio()) {
        holder.mTheirAudioHolder.setVisibility(View.VISIBLE);
        holder.mTheirAudio.setUrl(message.getAttachmentUrl());
      }
    } else {
      holder.mTheirMessageContent.setVisibility(View.VISIBLE);
      holder.mTheirMessageContent.setText(message.getMessageContent());
    }
  }

  private void bindOurMessage(ViewHolder holder, Message message) {
    holder.mOurMessageHolder.setVisibility(View.VISIBLE);
    // Only our own messages show the read icon, chosen from the message's read flag.
    holder.mOurMessageRead.setImageResource(message.isRead() ? R.drawable.ic_message_read : R.drawable.ic_message_not_read);
    Picasso.get().load(message.getMessageOwnerImageUrl()).resize(pictureMaxSize, pictureMaxSize).onlyScaleDown().transform(new CircleTransform()).into(holder.mOurPicture);
    if (message.hasAttachment()) {
      if (message.isImage()) {
        holder.mOurImage.setOnClickListener(v -> {
          if (listener != null)
            listener.onClickImage(message.getAttachmentUrl());
        });
        holder.mOurImage.setVisibility(View.VISIBLE);
        Glide.with(holder.mOurImage).load(message.getAttachmentUrl()).into(holder.mOurImage);
      } else if (message.isPdf()) {
        holder.mOurPdfHolder.setOnClickListener(v -> {
          if (listener != null) {
            String fileName = Uri.parse(message.getAttachmentUrl()).getLastPathSegment();
            listener.onClickPdf(message.getAttachmentUrl(), fileName);
          }
        });
        holder.mOurPdfHolder.setVisibility(View.VISIBLE);
        holder.mOurPdfFileName.setText(message.getAttachmentOriginalFileName());
      } else if (message.isAudio()) {
        holder.mOurAudioHolder.setVisibility(View.VISIBLE);
        holder.mOurAudio.setUrl(message.getAttachmentUrl());
      }
    } else {
      holder.mOurMessageContent.setVisibility(View.VISIBLE);
      holder.mOurMessageContent.setText(message.getMessageContent());
    }
  }

  public interface OnItemClickListener {
    void onClickImage(String imageUrl);

    void onClickPdf(String fileUrl, String fileName);
  }

  /**
   * Holder for one row's views; ButterKnife.bind fills the annotated fields from the given row
   * view and throws if a required view is missing.
   */
  static class ViewHolder {
    @BindView(R.id.their_message_content)
    TextView mTheirMessageContent;
    @BindView(R.id.our_message_content)
    TextView mOurMessageContent;
    @BindView(R.id.our_message_read)
    ImageView mOurMessageRead;
    @BindView(R.id.our_picture)
    ImageView mOurPicture;
    @BindView(R.id.their_picture)
    ImageView mTheirPicture;
    @BindView(R.id.our_message_holder)
    ViewGroup mOurMessageHolder;
    @BindView(R.id.their_message_holder)
    ViewGroup mTheirMessageHolder;
    @BindView(R.id.message_date_time)
    TextView mMessageDateTime;
    @BindView(R.id.our_image_content)
    ImageView mOurImage;
    @BindView(R.id.their_image_content)
    ImageView mTheirImage;
    @BindView(R.id.their_pdf_holder)
    View mTheirPdfHolder;
    @BindView(R.id.our_pdf_holder)
    View mOurPdfHolder;
    @BindView(R.id.our_pdf_file_name)
    TextView mOurPdfFileName;
    @BindView(R.id.their_pdf_file_name)
    TextView mTheirPdfFileName;
    @BindView(R.id.their_audio_holder)
    View mTheirAudioHolder;
    @BindView(R.id.their_audio)
    AudioView mTheirAudio;
    @BindView(R.id.our_audio_holder)
    View mOurAudioHolder;
    @BindView(R.id.our_audio)
    AudioView mOurAudio;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
