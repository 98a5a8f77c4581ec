/*
 * Builds the drawer's menu list, wires the drawer fragment to it and turns selections into
 * fragment changes or host actions. The constructor adds three fixed entries (home, config and
 * about), then looks up the drawer fragment by R.id.navigation_drawer, so that fragment must
 * already be attached to the given FragmentManager. Custom entries sit between home and the last
 * two fixed entries, and edits to the list reach the drawer only after updateDrawer. A tapped
 * position indexes this same list, so the drawer must show it in the same order.
 */
package br.com.talrotix.app.navigation;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.talrotix.app.R;
import br.com.talrotix.app.calendar.CalendarDetailFragment;
import br.com.talrotix.app.calendar.CalendarFragment;
import br.com.talrotix.app.calendar.CalendarSearchFragment;
import br.com.talrotix.app.config.ConfigFragment;
import br.com.talrotix.app.note.NoteDetailFragment;
import br.com.talrotix.app.note.NoteListFragment;
import br.com.talrotix.app.school.SchoolFragment;
import br.com.talrotix.app.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NavigationManager implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private static final String TAG = "NavigationManager";

    private FragmentManager mFragmentManager;
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private List<NavigationMenuItem> mNavigationList;

    public interface NavigationManagerCallbacks {
        void performAction(int action);

        void willShowFragmentWithClass(Class<? extends Fragment> clazz);
    }

    /**
     * Host receiver for actions and pre-navigation notices; while it is null, both are silently
     * dropped.
     */
    private NavigationManagerCallbacks mCallbacks;

    public NavigationManager(FragmentManager fragmentManager, DrawerLayout drawerLayout, Context context) {
        mFragmentManager = fragmentManager;
        mNavigationList = new ArrayList<>();

        mNavigationList.add(new NavigationMenuItem(new SchoolFragment(), ContextCompat.getDrawable(context, R.drawable.menu_home), context.getString(R.string.menu_home)));
        mNavigationList.add(new NavigationMenuItem(new ConfigFragment(), ContextCompat.getDrawable(context, R.drawable.menu_config), context.getString(R.string.menu_config)));
        mNavigationList.add(new NavigationMenuItem(NavigationMenuItem.ACTION_SHOW_ABOUT, ContextCompat.getDrawable(context, R.drawable.menu_about), context.getString(R.string.menu_about)));

        setUpNavigationDrawer(fragmentManager, drawerLayout);
    }

    private void setUpNavigationDrawer(FragmentManager fragmentManager, DrawerLayout drawerLayout) {
        mNavigationDrawerFragment = (NavigationDrawerFragment) fragmentManager.findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);

        mNavigationDrawerFragment.setDrawerMenuItems(mNavigationList);
        mNavigationDrawerFragment.setCallbacks(this);
    }

    public void clearNavigationItems() {
        // Counts the entries beyond the three fixed ones and removes index 1 that many times,
        // because custom entries sit right after home. With five entries, two removals leave home,
        // config and about; with fewer than three, the negative count skips the loop.
        int customSize = mNavigationList.size() - 3;
        for (int i = 0; i < customSize; i++) {
            mNavigationList.remove(1);
        }
    }

    // Inserts a navigation item before the last two fixed items
    public void addNavigationItem(NavigationMenuItem item) {
        // With only the three fixed entries this inserts at index 1, and later calls keep
        // inserting just before config.
        mNavigationList.add(mNavigationList.size() - 2, item);
    }

    public void updateDrawer() {
        mNavigationDrawerFragment.setDrawerMenuItems(mNavigationList);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // An entry with a fragment is shown and its action is ignored; otherwise a non-NONE action
        // goes to the host, and ACTION_NONE does nothing.
        Fragment fragment = mNavigationList.get(position).getFragment();
        if (fragment != null) {
            showFragment(fragment);
        } else {
            int action = mNavigationList.get(position).getAction();
            if (action != NavigationMenuItem.ACTION_NONE) {
                performAction(action);
            }
        }
    }

    public void showFragment(Fragment fragment) {
        if (mCallbacks != null) {
            // The host hears about the class even when the fragment turns out to be already added
            // and nothing changes.
            mCallbacks.willShowFragmentWithClass(fragment.getClass());
        }

        Log.d(TAG, "Called showFragment on " + fragment.getClass().getSimpleName());

        if (!fragment.isAdded()) {
            Log.d(TAG, "Adding fragment");
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            // Note and calendar screens go on the back stack so Back returns to the previous
            // screen; every other fragment clears the back stack and replaces the content as a new
            // root.
            if (fragment instanceof NoteDetailFragment ||
                    fragment instanceof NoteListFragment ||
                    fragment instanceof CalendarFragment ||
                    fragment instanceof CalendarDetailFragment ||
                    fragment instanceof CalendarSearchFragment) {

                Class<? extends Fragment> visibleFragment = getVisibleFragment();
                // Opening a note list while a note list, calendar or note detail is visible first
                // empties the back stack, so these screens do not pile up and the stack holds only
                // the new entry.
                if (fragment instanceof NoteListFragment &&
                        (visibleFragment == NoteListFragment.class ||
                                visibleFragment == CalendarFragment.class ||
                                visibleFragment == NoteDetailFragment.class)) {
                    mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                transaction.addToBackStack(null);
            } else {
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // Commits even when the activity's state is already saved, accepting that the change
            // may be lost on restore.
            transaction.commitAllowingStateLoss();
        } else {
            Log.d(TAG, "Fragment already added, skipping");
        }
    }

    // Pega o fragment visivel, no caso, o ultimo adicionado
    public Class<? extends Fragment> getVisibleFragment() {
        List<Fragment> fragments = mFragmentManager.getFragments();
        Fragment activeFragment = null;
        // Null entries are skipped, and an empty or all-null list yields null.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) != null) {
                activeFragment = fragments.get(i);
            }
        }

        if (activeFragment != null) {
            return activeFragment.getClass();
        } else {
            return null;
        }
    }

    public void performAction(int action) {
        if (mCallbacks != null) {
            mCallbacks.performAction(action);
        }
    }

    public void setCallbacks(NavigationManagerCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void goToRootFragment() {
        // Index 0 is the home entry added first in the constructor, and neither
        // clearNavigationItems nor addNavigationItem moves it.
        onNavigationDrawerItemSelected(0);
    }
}
