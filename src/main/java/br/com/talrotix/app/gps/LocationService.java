/*
 * A service, both started and bound, that watches the user's distance to the school read from
 * SchoolProvider and holds the students chosen for automatic calls. When automatic mode is on, a
 * background HandlerThread checks the GpsController flag every 10 seconds. Once the user is within
 * the threshold, it posts a call for each selected student to the main thread, clears the list and
 * stops the service. Turning automatic mode on or off stores a preference, moves the service into
 * or out of the foreground and sends AUTOMATIC_CALL_UPDATED through LocalBroadcastManager. Clients
 * must call start after binding, before hasMinimalDistance, because start creates the controller.
 */
package br.com.talrotix.app.gps;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.SchoolInfo;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.Student;
import br.com.talrotix.app.domain.provider.SchoolProvider;
import br.com.talrotix.app.network.api.GpsModuleApi;
import br.com.talrotix.app.util.AppUtil;
import br.com.talrotix.app.util.TalroTixToast;
import br.com.talrotix.app.util.Log;
import br.com.talrotix.app.util.PreferencesUtil;
import br.com.talrotix.app.util.notification.NotificationUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationService extends Service {

    private static final String TAG = "LocationService";

    /**
     * Ten seconds in milliseconds, used as the postDelayed delay between checks.
     */
    private static final int POLLING_TIME = 10 * 1000;

    /**
     * Action of the local broadcast sent each time automatic mode is turned on or off.
     */
    public static final String AUTOMATIC_CALL_UPDATED = "autocall_updated";

    private final IBinder mBinder = new LocalBinder();

    private GpsController mGpsController;

    private Handler mPollingHandler;

    /**
     * Read and cleared on the polling thread while the user adds or removes students.
     */
    private List<Student> mSelectedStudents = new CopyOnWriteArrayList<>();

    /**
     * GpsModule reads this flag to decide whether to enable automatic mode and whether to stop the
     * service when the dialog is dismissed.
     */
    private boolean isAutomaticCallsEnabled;

    /**
     * The binder hands out the service instance directly, so it works only for clients in the same
     * process; getService is visible only inside this package.
     */
    public class LocalBinder extends Binder {
        LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Each call replaces mGpsController with a new controller, which begins connecting.
     */
    public void start() {
        Log.d(TAG, "Starting");
        initGpsController();
    }

    public void startAutomaticRequests() {
        PreferencesUtil.setAutomaticLocationServiceEnabled(true);
        startPolling();
        isAutomaticCallsEnabled = true;
        // startForeground with notification id 1000 keeps the service running while automatic mode
        // is on; the broadcast comes last so listeners see the flag already set.
        startForeground(1000, NotificationUtil.getOngoingNotification(getString(R.string.notification_message)));
        broadcastStateChanged();
    }

    public void stop() {
        Log.d(TAG, "Stopping");

        // The selected students are cleared before polling stops; stopSelf then ends the started
        // state, and the service is destroyed once no client remains bound.
        mSelectedStudents.clear();
        stopAutomaticRequests();
        stopGpsController();

        stopSelf();
    }

    public void stopAutomaticRequests() {
        PreferencesUtil.setAutomaticLocationServiceEnabled(false);
        stopPolling();
        isAutomaticCallsEnabled = false;
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        broadcastStateChanged();
    }

    private void broadcastStateChanged() {
        Intent intent = new Intent(AUTOMATIC_CALL_UPDATED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private Runnable mPollingRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "Checking user position");

            // The flag reflects the latest fix handled by the controller's callbacks, not a fresh
            // measurement.
            if (mGpsController.hasMinDistanceToEnable()) {
                Log.d(TAG, "Has minimal distance to call school");

                for (Student student : mSelectedStudents) {
                    // Sent from the main thread, whose looper outlives this polling thread, so the
                    // answer still arrives after stop() has quit it.
                    new Handler(Looper.getMainLooper()).post(() -> sendCallToStudent(student));
                }

                // Each posted lambda holds its own student, so clearing the list does not cancel
                // calls that are already queued.
                mSelectedStudents.clear();

                // This stop runs on the polling thread; quitSafely lets the current run finish
                // before the thread's looper ends.
                stop();
            } else {
                Log.d(TAG, "Doesn't have minimal distance, rescheduling");
                // Reposts itself; the loop ends only through stop or stopPolling removing the
                // callback, which may null the field from another thread meanwhile.
                Handler handler = mPollingHandler;
                if (handler != null) {
                    handler.postDelayed(mPollingRunnable, POLLING_TIME);
                }
            }
        }
    };

    /**
     * The controller connects asynchronously, so the distance flag stays false until its first
     * fix.
     */
    private void initGpsController() {

        SchoolInfo schoolInfo = SchoolProvider.getInstance().getSchoolInfo();

        mGpsController = new GpsController(getApplicationContext());
        mGpsController.setLat(schoolInfo.getSchool().getLat());
        mGpsController.setLng(schoolInfo.getSchool().getLng());
        mGpsController.setMinDistanceToEnableModule(schoolInfo.getSchool().getDistanceToEnableGpsModule());
        mGpsController.startService();
    }

    private void startPolling() {
        // The null check makes repeated starts harmless; stopPolling quits the thread and nulls
        // the handler so a later start creates a new thread.
        if (mPollingHandler == null) {
            HandlerThread thread = new HandlerThread("location polling thread");
            thread.start();

            // The first check happens after 10 seconds, not immediately.
            mPollingHandler = new Handler(thread.getLooper());
            mPollingHandler.postDelayed(mPollingRunnable, POLLING_TIME);
        }
    }

    /**
     * Each call creates its own API object; both results show a toast, and success also adds a
     * notification when the user may not see the app.
     */
    public void sendCallToStudent(final Student student) {

        Log.d(TAG, "Calling school for selected students");

        GpsModuleApi gpsModuleApi = new GpsModuleApi();
        gpsModuleApi.sendStudentRequest(student.getStudentId(), new GpsModuleApi.GpsModuleListener() {

            @Override
            public void onSuccess() {
                TalroTixToast.show(getString(R.string.gps_ok, student.getName()));
                notifyIfInBackground(student);
            }

            @Override
            public void onError(ServerError error) {
                Log.d(TAG, "Could not send request " + error.getErrorType().getErrorMessage());
                TalroTixToast.show(getString(R.string.automatic_call_error));
            }
        });
    }

    private void notifyIfInBackground(Student student) {

        // A notification is posted when any of these holds: the app is not in the foreground, the
        // screen is off, or the device is locked.
        if (!AppUtil.isAppInForeground(getApplicationContext()) || !AppUtil.isScreenOn(getApplicationContext()) || AppUtil.isDeviceLocked(getApplicationContext())) {
            try {
                // The student id becomes the notification id, so each student gets a separate
                // notification, for example id "42" gives 42. A non-numeric id fails to parse and
                // falls back to the fixed id 123456 with a generic message, so such notifications
                // replace one another.
                int studentId = Integer.parseInt(student.getStudentId());

                String message = getString(R.string.gps_ok, student.getName());

                NotificationUtil.createNotGroupedNotification(studentId, message);
            } catch (Exception error) {
                NotificationUtil.createNotGroupedNotification(123456, getString(R.string.student_called_generic));
            }
        }
    }

    private void stopGpsController() {
        if (mGpsController != null) {
            mGpsController.stopService();
        }
    }

    private void stopPolling() {
        if (mPollingHandler != null) {
            mPollingHandler.removeCallbacks(mPollingRunnable);
            // quitSafely runs messages that are already due but drops delayed ones; nulling the
            // handler lets a later startPolling create a new thread.
            mPollingHandler.getLooper().quitSafely();
            mPollingHandler = null;
        }
    }

    public boolean isAutomaticCallsEnabled() {
        return isAutomaticCallsEnabled;
    }

    public boolean hasMinimalDistance() {
        // Needs start to have run first, since the controller is created there.
        return mGpsController.hasMinDistanceToEnable();
    }

    public void addStudentToAutomaticRequest(Student student) {
        // The list accepts duplicates; remove drops only the first match, and contains uses
        // equals.
        mSelectedStudents.add(student);
    }

    public void removeStudentFromAutomaticRequest(Student student) {
        mSelectedStudents.remove(student);
    }

    public boolean isStudentSelectedForAutomaticRequest(Student student) {
        return mSelectedStudents.contains(student);
    }

    public int getStudentsInAutomatictRequestCount() {
        return mSelectedStudents.size();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed from recents, automatic mode and tracking end before the
        // default handling.
        stop();
        super.onTaskRemoved(rootIntent);
    }
}
