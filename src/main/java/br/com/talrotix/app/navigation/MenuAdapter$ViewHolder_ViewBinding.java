/*
 * Fills the four view fields of a menu row holder from the row view by resource id, and later
 * releases them. Unbind nulls those fields and the stored holder, so a second unbind call throws
 * IllegalStateException.
 */
package br.com.talrotix.app.navigation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.ViewHolder target;

  public MenuAdapter$ViewHolder_ViewBinding(MenuAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in the row or the view is not of the requested class;
    // the quoted field name only feeds that error message.
    target.menuHolder = Utils.findRequiredViewAsType(source, R.id.menu_holder, "field 'menuHolder'", ViewGroup.class);
    target.menuImage = Utils.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
    target.menuLabel = Utils.findRequiredViewAsType(source, R.id.menu_label, "field 'menuLabel'", TextView.class);
    target.menuNewMessagesCount = Utils.findRequiredViewAsType(source, R.id.menu_new_messages_count, "field 'menuNewMessagesCount'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuHolder = null;
    target.menuImage = null;
    target.menuLabel = null;
    target.menuNewMessagesCount = null;
  }
}
