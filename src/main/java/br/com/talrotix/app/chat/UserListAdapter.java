/*
 * Shows employees as chat-user rows with a round picture, name, department and a message-count
 * badge. getView reuses a recycled row through the ViewHolder in its tag and overwrites every
 * shown value for the current employee.
 */
package br.com.talrotix.app.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Employee;
import br.com.talrotix.app.util.GenericAdapter;
import br.com.talrotix.app.util.transform.CircleTransform;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

public class UserListAdapter extends GenericAdapter<Employee> {

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_user, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }

    Employee employee = getItem(position);
    holder.mUserName.setText(employee.getName());
    holder.mUserDepartment.setText(employee.getDepartment());
    // Loading into a recycled row's ImageView replaces the request made for the employee
    // previously shown there.
    Picasso.get().load(employee.getImageUrl()).transform(new CircleTransform()).into(holder.mUserPicture);
    // The badge is hidden for a count of zero or below, e.g. 0 leaves it GONE while 3 shows "3";
    // both branches set visibility, so a recycled row never keeps an old badge.
    if (employee.getMessageCount() > 0) {
      holder.mUserMessageCount.setText(String.valueOf(employee.getMessageCount()));
      holder.mUserMessageCount.setVisibility(View.VISIBLE);
    } else {
      holder.mUserMessageCount.setVisibility(View.GONE);
    }

    return convertView;
  }

  static class ViewHolder {
    @BindView(R.id.user_picture)
    ImageView mUserPicture;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_department)
    TextView mUserDepartment;
    @BindView(R.id.user_message_count)
    TextView mUserMessageCount;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
