/*
 * Finds the required floating view, typed as LinearLayout, and stores it in MainActivity's field;
 * unbind clears that field.
 */
package br.com.talrotix.app.navigation;

import android.view.View;
import android.widget.LinearLayout;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the activity's floating view, where the student list opens.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, the search covers the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mFloatingView = Utils.findRequiredViewAsType(source, R.id.floating_view, "field 'mFloatingView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, since target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatingView = null;
  }
}
