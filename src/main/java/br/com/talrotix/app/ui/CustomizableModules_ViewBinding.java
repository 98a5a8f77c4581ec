/*
 * Stores the module list RecyclerView into CustomizableModules, found by id in the view's own
 * tree. unbind() clears it once and throws if called again.
 */
package br.com.talrotix.app.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomizableModules_ViewBinding implements Unbinder {
  private CustomizableModules target;

  @UiThread
  public CustomizableModules_ViewBinding(CustomizableModules target) {
    this(target, target);
  }

  @UiThread
  public CustomizableModules_ViewBinding(CustomizableModules target, View source) {
    this.target = target;

    // Fails at bind time if the id is missing or the view found is not a RecyclerView.
    target.mModuleList = Utils.findRequiredViewAsType(source, R.id.module_list, "field 'mModuleList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomizableModules target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModuleList = null;
  }
}
