/*
 * Hosts the signed-in screens: a drawer of fragments managed by NavigationManager and, when the
 * school has students, a student dropdown in the action bar. onCreate needs school info that the
 * application's school provider has already loaded; without it the app restarts at the splash
 * screen. Choosing a student stores it with the provider and loads its categories. The reply
 * rebuilds the drawer with a calendar entry followed by one note-list entry per category. Note,
 * calendar and search callbacks open their fragments through NavigationManager, and every start
 * reports access and registers the FCM token.
 */
package br.com.talrotix.app.navigation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.calendar.CalendarDetailFragment;
import br.com.talrotix.app.calendar.CalendarFragment;
import br.com.talrotix.app.calendar.CalendarSearchFragment;
import br.com.talrotix.app.config.ConfigFragment;
import br.com.talrotix.app.domain.model.CalendarCategory;
import br.com.talrotix.app.domain.model.Category;
import br.com.talrotix.app.domain.model.SchoolInfo;
import br.com.talrotix.app.domain.model.SearchEvent;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.Student;
import br.com.talrotix.app.fcm.FcmRegisterManager;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.AccessApi;
import br.com.talrotix.app.network.api.CategoryApi;
import br.com.talrotix.app.note.NoteDetailFragment;
import br.com.talrotix.app.note.NoteListFragment;
import br.com.talrotix.app.ui.DropdownStudentsActionBar;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.TalroTixDialog;
import br.com.talrotix.app.util.TalroTixToast;
import br.com.talrotix.app.util.Log;
import br.com.talrotix.app.util.contact.ContactUtil;
import br.com.talrotix.app.util.notification.NotificationUtil;
import br.com.talrotix.app.welcome.SplashActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MainActivity extends AppCompatActivity
        implements NoteListFragment.OnNoteListListener, NoteDetailFragment.OnNoteDetailListener,
                            NavigationManager.NavigationManagerCallbacks,
                                DropdownStudentsActionBar.DropdownActionBarListener,
                                CalendarFragment.OnCalendarListener, CalendarSearchFragment.OnCalendarSearchListener  {

    private static final String TAG ="TalroTixMain";

    /**
     * Bundle keys under which the parent name and school id are saved and restored when the
     * activity is recreated.
     */
    private static final String KEY_PARENT_NAME = "parent_name";
    private static final String KEY_SCHOOL_ID = "school_id";

    @BindView(R.id.floating_view)
    LinearLayout mFloatingView;
    private NavigationManager mNavigationManager;

    private DropdownStudentsActionBar mStudentsActionBar;
    private String mParentName;
    private String mSchoolId;
    private TalroTixDialog mDialog;

    /**
     * A single instance is kept so that onPause can detach its listener.
     */
    private CategoryApi categoryApi = new CategoryApi();
    /**
     * Null until the user picks a student; onResume reloads categories only after one has been
     * picked.
     */
    private Student mSelectedStudent = null;

    /**
     * Kept in a field so onPause can close the permission-denied dialog.
     */
    private AlertDialog mAlertDialog;

    /**
     * Registered in a field initializer because the launcher must exist before the activity
     * starts. On a denial, the explanation dialog appears only while NotificationUtil still allows
     * it, and the flag is then set to false through the same utility.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (!isGranted) {
                    if (NotificationUtil.shouldShowNotificationDialog(this)) {
                        showNotificationNotGrantedDialog();
                        NotificationUtil.shouldShowNotificationDialog(this,false);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mDialog = new TalroTixDialog(this);

        SchoolInfo info;

        // Any exception while reading school info, or a result with no school, sends the user to
        // the splash screen. The return there stops onCreate before navigation is set up.
        try {
            info = TalroTixApplication.getSchoolProvider().getSchoolInfo();
            if(info.getSchool() == null) {
                TalroTixToast.show(R.string.cannot_load_school);
                goToSplashActivity();
                return;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.getMessage() + "\nGoing to splash activity");
            goToSplashActivity();
            return;
        }

        mParentName = info.getSchool().getParentName();
        mSchoolId = info.getSchool().getSchoolId();

        // The navigation manager must exist before the dropdown and the root fragment below, since
        // both of them use it.
        mNavigationManager = new NavigationManager(getSupportFragmentManager(), findViewById(R.id.drawer_layout), this);
        mNavigationManager.setCallbacks(this);

        // The dropdown is created only when the school info lists students; otherwise the action
        // bar keeps its default title.
        if (mStudentsActionBar == null && info.hasStudents()) {
            mStudentsActionBar = new DropdownStudentsActionBar(mFloatingView, this);
            setCustomActionBar();
        }

        // A fresh start opens the root fragment. On recreation, the parent name and school id are
        // read back from the bundle and replace the values just taken from school info.
        if(savedInstanceState == null) {
            Log.d(TAG, "Nothing on bundle");
            mNavigationManager.goToRootFragment();
        } else {
            Log.d(TAG, "Restore state");
            restoreState(savedInstanceState);
        }

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU) on, so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }
    }

    private void showNotificationNotGrantedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_denied));
        builder.setMessage(getString(R.string.permission_notification_denied));
        builder.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void requestNotificationPermission() {
        // Asks only when the permission is not yet granted; the launcher callback handles the
        // answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from the background, not only on first creation.
        sendAccessNotification();
        sendFcmToken();
    }

    private void sendFcmToken() {
        FcmRegisterManager.getInstance().registerToken(false);
    }

    private void goToSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the splash
        // screen becomes the only one and back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_PARENT_NAME, mParentName);
        outState.putString(KEY_SCHOOL_ID, mSchoolId);
        super.onSaveInstanceState(outState);
    }

    private void restoreState(Bundle savedInstanceState) {
        mParentName = savedInstanceState.getString(KEY_PARENT_NAME);
        mSchoolId = savedInstanceState.getString(KEY_SCHOOL_ID);
    }

    private void sendAccessNotification() {
        Log.d(TAG, "Sending access notification");
        new AccessApi().sendAccessNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause detached the category listener, so the drawer is reloaded for the selected
        // student. goToHomeScreen is false, so the visible fragment stays where it is.
        if(mSelectedStudent != null) {
            loadCategories(mSelectedStudent, false);
        }
    }

    @Override
    public void onNoteSelected(String studentId, String noteId, Category category) {
        mNavigationManager.showFragment(NoteDetailFragment.newInstance(studentId, noteId, category.getName(), category.getImage(), mSchoolId));
    }

    @Override
    public void onStudentSelected(Student student) {
        // Stored both in the shared school provider and in this activity before the categories
        // load.
        TalroTixApplication.getSchoolProvider().setSelectedStudent(student);
        mSelectedStudent = student;
        loadCategories(mSelectedStudent, true);
    }

    private void loadCategories(Student student, final boolean goToHomeScreen) {
        // Either callback closes this dialog, unless the activity is already finishing when the
        // reply arrives.
        mDialog.show();

        categoryApi.loadCategories(student.getStudentId(), new CategoryApi.CategoryListener() {
            @Override
            public void onCategoriesReceived(String studentId, Category[] categories) {
                // Prevent that the app tries to add as fragment if the activity is finishing
                if (isFinishing())
                    return;

                // For example, with categories A and B the drawer ends up as the calendar, then A,
                // then B.
                addCategoriesIntoDrawer(studentId, categories);

                if(goToHomeScreen) {
                    mNavigationManager.goToRootFragment();
                }

                mDialog.dismiss();
            }

            @Override
            public void onCategoriesError(ServerError error) {
                // Prevent that the app tries to add as fragment if the activity is finishing
                if (isFinishing())
                    return;

                mDialog.dismiss();
                NetworkErrorHandler.handleError(MainActivity.this, error);
            }
        });
    }

    private void addCategoriesIntoDrawer(String studentId, Category[] categories) {
        // Cleared first so that repeated loads replace the entries instead of adding to them. The
        // calendar is always added first, and updateDrawer runs once after all items are in place.
        mNavigationManager.clearNavigationItems();

        addCalendar(studentId);

        for(Category c : categories) {
            NoteListFragment fragment = NoteListFragment.newInstance(studentId, c);
            NavigationMenuItem item = new NavigationMenuItem(fragment, c);
            mNavigationManager.addNavigationItem(item);
        }
        mNavigationManager.updateDrawer();
    }

    private void addCalendar(String studentId) {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.menu_calendar);
        NavigationMenuItem item = new NavigationMenuItem(CalendarFragment.newInstance(studentId), drawable, getString(R.string.menu_calendar));
        mNavigationManager.addNavigationItem(item);
    }

    /**
     * Same drawer rebuild as the reply in loadCategories, but with no move to the root fragment
     * and no dialog handling.
     */
    @Override
    public void onCategoriesReceived(String studentId, Category[] categories) {
        // Prevent that the app tries to add as fragment if the activity is finishing
        if (isFinishing())
            return;

        addCategoriesIntoDrawer(studentId, categories);
    }

    @Override
    protected void onPause() {
        // Detached when the activity pauses; onResume then starts a fresh load if a student is
        // selected.
        categoryApi.removeListener();

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    public void willShowFragmentWithClass(Class<? extends Fragment> fragment) {
        // The settings fragment shows the parent name as a plain title. Any other fragment shows
        // the dropdown when the school has students, and the app name when it has none.
        if (fragment.equals(ConfigFragment.class)) {
            setDefaultActionBar(mParentName);
            return;
        }

        SchoolInfo schoolInfo = TalroTixApplication.getSchoolProvider().getSchoolInfo();
        if (!schoolInfo.hasStudents()) {
            setDefaultActionBar(getString(R.string.app_name));

        } else {
            setCustomActionBar();
        }
    }

    @Override
    public void performAction(int action) {
        if(action == NavigationMenuItem.ACTION_SHOW_ABOUT) {
            ContactUtil.openWebsite(this, getString(R.string.about_url));
        }
    }

    public void setCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // Returns early when the custom view is already on, so moving between fragments does
            // not attach the dropdown view again.
            if((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                return;
            }

            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(mStudentsActionBar.getView());
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    public void setDefaultActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the settings fragment goes to the root fragment instead of leaving the
        // activity.
        if(mNavigationManager.getVisibleFragment() == ConfigFragment.class)
            mNavigationManager.goToRootFragment();
        else
            super.onBackPressed();
    }

    @Override
    public void onCalendarDateSelected(String startDate, String endDate, CalendarCategory category) {
        // A null category passes a null id on to CalendarDetailFragment.
        String categoryId = category != null ? category.getCategoryId() : null;
        CalendarDetailFragment calendarDetailFragment = CalendarDetailFragment.newInstance(startDate, endDate, categoryId);
        mNavigationManager.showFragment(calendarDetailFragment);
    }

    @Override
    public void onCalendarSearchPerformed(String studentId, String query) {
        CalendarSearchFragment searchFragment = CalendarSearchFragment.newInstance(query, studentId);
        mNavigationManager.showFragment(searchFragment);
    }

    @Override
    public void onSearchItemSelected(SearchEvent selectedItem) {
        // Search results open the detail by calendar id and date, using a different newInstance
        // overload from the one used for date selection.
        CalendarDetailFragment calendarDetailFragment = CalendarDetailFragment.newInstance(selectedItem.getCalendarId(), selectedItem.getDate());
        mNavigationManager.showFragment(calendarDetailFragment);
    }
}
