/*
 * Hosts the chat screens in a container built in code: first UserListFragment, then, when a user
 * is picked, a ChatFragment for that employee, kept on the back stack. While the activity is
 * started, a local new-message broadcast is forwarded to whichever of the two fragments sits in
 * the container.
 */
package br.com.talrotix.app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Employee;

/**
 * Chat with the school's staff: the staff list, then the conversation with the one picked. A
 * new-message push reloads the screen shown.
 */
public class ChatActivity extends AppCompatActivity implements UserListFragment.OnUserListFragmentListener {

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // Any other content of the container, or none, ignores the message.
            if (fragment instanceof ChatFragment) {
                ((ChatFragment) fragment).onNewMessageReceived();
            } else if (fragment instanceof UserListFragment) {
                ((UserListFragment) fragment).onNewMessageReceived();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the fragment manager find and restore fragments in this view.
        container.setId(R.id.container);
        setContentView(container);
        setTitle(R.string.module_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the manager restores the fragments itself, so adding one here again
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new UserListFragment())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so broadcasts sent while the activity is
        // stopped are not received.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mReceiver, new IntentFilter("br.com.talrotix.app.NEW_MESSAGE_RECEIVED"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onStop();
    }

    @Override
    public void onUserSelected(Employee employee) {
        // addToBackStack lets back, or the home button, return to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ChatFragment.getInstance(employee))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Pops the chat back to the list, or leaves the activity when the list is showing.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
