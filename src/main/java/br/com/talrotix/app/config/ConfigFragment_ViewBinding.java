/*
 * Wires ConfigFragment's two password fields and three buttons to the inflated layout, and undoes
 * that wiring on unbind. The constructor looks up each required view, puts the text fields on the
 * fragment and keeps the buttons in its own fields. Each button's click calls the matching
 * fragment method. unbind clears the fragment's view fields and the button listeners.
 */
package br.com.talrotix.app.config;

import android.view.View;
import android.widget.EditText;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConfigFragment_ViewBinding implements Unbinder {
  private ConfigFragment target;

  private View changePasswordView;

  private View logoutView;

  private View exitView;

  public ConfigFragment_ViewBinding(final ConfigFragment target, View source) {
    this.target = target;

    View view;
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.config_password, "field 'mPassword'", EditText.class);
    target.mPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.config_password_confirm, "field 'mPasswordConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.config_change_password, "method 'changePassword'");
    // Kept so unbind can later remove the listener from this same view.
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.config_logout, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.config_exit, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    ConfigFragment target = this.target;
    // target also acts as the bound flag, because the first unbind sets it to null. A second call
    // therefore fails here rather than going on to clear fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPassword = null;
    target.mPasswordConfirm = null;

    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
