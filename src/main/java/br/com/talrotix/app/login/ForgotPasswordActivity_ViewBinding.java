/*
 * Connects ForgotPasswordActivity's layout to its email field and its send handler. The
 * constructor looks up both views under the given root, stores the field on the activity and wires
 * the button to sendForgotPasswordRequest. unbind reverses both steps and may run only once.
 */
package br.com.talrotix.app.login;

import android.view.View;
import android.widget.EditText;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View view7f0800a2;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // With only the activity given, lookups start from its window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.forgot_password_email, "field 'mEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forgot_password_send, "method 'sendForgotPasswordRequest'");
    view7f0800a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendForgotPasswordRequest();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmail = null;

    // Removing the listener drops the button's reference to the activity, which the anonymous
    // listener holds.
    view7f0800a2.setOnClickListener(null);
    view7f0800a2 = null;
  }
}
