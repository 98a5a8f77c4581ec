/*
 * Binds the user list view to UserListFragment.mUserList and routes each row tap, by position, to
 * onClickUser; unbind clears the field and removes the item click listener, and it may run only
 * once.
 */
package br.com.talrotix.app.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.talrotix.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserListFragment_ViewBinding implements Unbinder {
  private UserListFragment target;

  private View userListView;

  public UserListFragment_ViewBinding(final UserListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_list, "field 'mUserList' and method 'onClickUser'");
    // castView throws if the view found under that id is not a ListView.
    target.mUserList = Utils.castView(view, R.id.user_list, "field 'mUserList'", ListView.class);
    userListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onClickUser(position);
      }
    });
  }

  @Override
  public void unbind() {
    UserListFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserList = null;

    ((AdapterView<?>) userListView).setOnItemClickListener(null);
    userListView = null;
  }
}
