/*
 * Connects LoginActivity's layout to its two text fields and three click handlers. The constructor
 * finds each view under the given root and stores the fields on the activity. It keeps each button
 * in its own field and gives it a debounced listener that calls the matching method. unbind throws
 * if it is called twice; otherwise it nulls the fields and removes every listener.
 */
package br.com.talrotix.app.login;

import android.view.View;
import android.widget.EditText;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f0800bd;

  private View view7f0800be;

  private View view7f0800bc;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The lookup root is the activity window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // is not an EditText.
    target.mUser = Utils.findRequiredViewAsType(source, R.id.login_user, "field 'mUser'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_button, "method 'performLogin'");
    view7f0800bd = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap calls performLogin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.performLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forgot_password, "method 'forgotPassword'");
    view7f0800be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_about, "method 'onClickAbout'");
    view7f0800bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAbout();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The first unbind clears target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUser = null;
    target.mPassword = null;

    // Each button's listener is removed before its field is nulled, so no view keeps a reference
    // to the activity.
    view7f0800bd.setOnClickListener(null);
    view7f0800bd = null;
    view7f0800be.setOnClickListener(null);
    view7f0800be = null;
    view7f0800bc.setOnClickListener(null);
    view7f0800bc = null;
  }
}
