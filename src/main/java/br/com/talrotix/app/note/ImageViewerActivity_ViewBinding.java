/*
 * Assigns the activity's image view field from note_attachment_image and clears it on unbind. The
 * one-argument constructor searches the window's decor view. unbind works once; a second call
 * throws IllegalStateException.
 */
package br.com.talrotix.app.note;

import android.view.View;
import android.widget.ImageView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageViewerActivity_ViewBinding implements Unbinder {
  private ImageViewerActivity target;

  public ImageViewerActivity_ViewBinding(ImageViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageViewerActivity_ViewBinding(ImageViewerActivity target, View source) {
    this.target = target;

    target.mAttachmentImage = Utils.findRequiredViewAsType(source, R.id.note_attachment_image, "field 'mAttachmentImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAttachmentImage = null;
  }
}
