/*
 * Fills a user-list row's ViewHolder with its picture, name, department and message-count views,
 * each looked up by id and type-checked under the row view, and nulls them again in unbind.
 */
package br.com.talrotix.app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserListAdapter.ViewHolder target;

  public UserListAdapter$ViewHolder_ViewBinding(UserListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup throws if the id is missing from the row layout or the view has another class.
    target.mUserPicture = Utils.findRequiredViewAsType(source, R.id.user_picture, "field 'mUserPicture'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserDepartment = Utils.findRequiredViewAsType(source, R.id.user_department, "field 'mUserDepartment'", TextView.class);
    target.mUserMessageCount = Utils.findRequiredViewAsType(source, R.id.user_message_count, "field 'mUserMessageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    UserListAdapter.ViewHolder target = this.target;
    // A second unbind throws; nulling target on the first call is what marks the binding as
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserPicture = null;
    target.mUserName = null;
    target.mUserDepartment = null;
    target.mUserMessageCount = null;
  }
}
