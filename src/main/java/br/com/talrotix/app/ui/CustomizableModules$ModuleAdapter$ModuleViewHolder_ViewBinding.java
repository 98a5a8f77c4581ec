/*
 * Fills a module row holder's icon and name fields from its item view, throwing if either id is
 * missing. unbind() clears them once and throws on a second call.
 */
package br.com.talrotix.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import br.com.talrotix.app.R;
import br.com.talrotix.app.ui.CustomizableModules.ModuleAdapter.ModuleViewHolder;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomizableModules$ModuleAdapter$ModuleViewHolder_ViewBinding implements Unbinder {
  private ModuleViewHolder target;

  @UiThread
  public CustomizableModules$ModuleAdapter$ModuleViewHolder_ViewBinding(ModuleViewHolder target,
      View source) {
    this.target = target;

    // The typed lookup casts to ImageView, so a layout using another view class for this id fails
    // here at bind time.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mName = null;
  }
}
