/*
 * Lists the employees returned by the chat API for the selected student and tells the host
 * activity which one the user picks. onCreateView binds the views, shows a progress dialog and
 * starts loadUsers. ChatApi answers through onChatLoaded or onError, which close the dialog and
 * then fill the adapter or report the error. onNewMessageReceived reloads the same list, and a tap
 * on a row goes to the activity's OnUserListFragmentListener.
 */
package br.com.talrotix.app.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Chat;
import br.com.talrotix.app.domain.model.Employee;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.ChatApi;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.TalroTixDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

public class UserListFragment extends Fragment implements ChatApi.OnChatListener {

  /**
   * Created with the fragment, so it outlives view recreation and is set on each new ListView.
   */
  private UserListAdapter mAdapter = new UserListAdapter();

  private OnUserListFragmentListener mListener;

  private TalroTixDialog mDialog;
  private Unbinder unbinder;
  @BindView(R.id.user_list)
  ListView mUserList;

  public UserListFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_list, container, false);
    unbinder = ButterKnife.bind(this, view);

    mDialog = new TalroTixDialog(getActivity());

    mUserList.setAdapter(mAdapter);
    mDialog.show();
    loadUsers();
    return view;
  }

  private void loadUsers() {
    // Depends on a student being selected in the school provider at call time.
    new ChatApi().loadUserList(this, TalroTixApplication.getSchoolProvider().getSelectedStudent().getStudentId());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // The host activity must implement the listener; attaching to any other activity throws.
    if (activity instanceof OnUserListFragmentListener) {
      mListener = (OnUserListFragmentListener) activity;
    } else {
      throw new RuntimeException(activity.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;

    if (mDialog != null) {
      mDialog.dismiss();
      mDialog = null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onChatLoaded(Chat chat) {
    // The response can arrive after the fragment was detached; returning early then avoids
    // touching a dialog, adapter or activity that no longer belongs to a visible screen.
    if (!isAdded())
      return;
    if (mDialog != null) mDialog.dismiss();

    mAdapter.setItems(chat.getEmployees());
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onError(ServerError error) {
    if (!isAdded())
      return;
    if (mDialog != null) mDialog.dismiss();

    NetworkErrorHandler.handleError(getActivity(), error);
  }

  public void onNewMessageReceived() {
    loadUsers();
  }

  @OnItemClick(R.id.user_list)
  public void onClickUser(int position) {
    // Relies on the fragment being attached, because onDetach sets mListener to null.
    mListener.onUserSelected(mAdapter.getItem(position));
  }

  public interface OnUserListFragmentListener {
    void onUserSelected(Employee employee);
  }
}
