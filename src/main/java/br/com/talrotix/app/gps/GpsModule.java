/*
 * Connects the student selector dialog to LocationService. start launches the service as a started
 * service and binds to it. When the binding callback delivers the service, the module starts GPS
 * tracking, copies each student's selected state from the service's automatic list and shows the
 * dialog. A tap in the dialog either sends a call at once, when the user is within the threshold,
 * or toggles the student in the automatic list and turns automatic mode on or off to match. Calls
 * that need the service check both mService and isBound, which the binding callbacks maintain.
 */
package br.com.talrotix.app.gps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.FragmentManager;

import br.com.talrotix.app.domain.model.SchoolInfo;
import br.com.talrotix.app.domain.model.Student;
import br.com.talrotix.app.ui.GpsStudentSelectorDialog;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.Log;

public class GpsModule implements GpsStudentSelectorDialog.StudentDialogListener {

    private static final String TAG = "GpsModule";

    private FragmentManager mFragmentManager;
    private SchoolInfo mSchoolInfo;
    private GpsStudentSelectorDialog mStudentsSelectorDialog;

    private LocationService mService;
    private boolean isBound = false;

    /**
     * The service is not bound yet at this point, so the update call only hands the student list
     * to the dialog and leaves the selection flags unchanged.
     */
    public GpsModule(FragmentManager fragmentManager, SchoolInfo schoolInfo) {

        Log.d(TAG, "Starting module");

        mFragmentManager = fragmentManager;
        mSchoolInfo = schoolInfo;

        mStudentsSelectorDialog = new GpsStudentSelectorDialog();
        mStudentsSelectorDialog.setListener(this);
        mStudentsSelectorDialog.setStudents(mSchoolInfo.getStudents());

        updateStudentStateOnDialog();
    }

    /**
     * Runs on the main thread after bindService succeeds; the first time start is called, the
     * dialog is shown from here rather than from start.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "Bound to service");

            LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
            mService = binder.getService();
            // Each bind calls start, which builds a new GpsController inside the service.
            mService.start();
            isBound = true;

            updateStudentStateOnDialog();
            showStudentsDialog();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is reset; mService keeps its reference, but isBound being false stops
            // every use of it.
            isBound = false;
        }
    };

    public void start() {
        // service not started, so we start it and bind to it; mService is set once bound
        if (!isBound) {
            Log.d(TAG, "Starting LocationService");
            // The service is started before binding so it keeps running after unbind; a service
            // that is only bound with BIND_AUTO_CREATE is destroyed when its last client unbinds.
            TalroTixApplication.getContext().startService(getServiceIntent());
            bindToService();
        } else {
            Log.d(TAG, "LocationService already started");
            // A later call to start reuses the existing binding and only refreshes and shows the
            // dialog.
            showStudentsDialog();
        }
    }

    public void stop() {
        unbindFromService();
    }

    private void bindToService() {
        Log.d(TAG, "Binding to location service");
        TalroTixApplication.getContext().bindService(getServiceIntent(), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindFromService() {
        // The guard prevents unbinding a connection that is not registered, which Android rejects
        // with an exception.
        if (isBound) {
            Log.d(TAG, "Unbinding from service");
            TalroTixApplication.getContext().unbindService(mConnection);
            isBound = false;
        }
    }

    private static Intent getServiceIntent() {
        // Uses the application context, so the binding is not tied to the lifetime of any
        // activity.
        return new Intent(TalroTixApplication.getContext(), LocationService.class);
    }

    private void showStudentsDialog() {

        updateStudentStateOnDialog();

        // Showing a fragment that is already added throws, so a dialog that is already open is
        // left alone.
        if (!mStudentsSelectorDialog.isAdded()) {
            mStudentsSelectorDialog.show(mFragmentManager, null);
        }
    }

    private void updateStudentStateOnDialog() {
        // When the module is not bound, the students keep their current flags and are only passed
        // on to the dialog again.
        if (mService != null && isBound) {
            for (Student student : mSchoolInfo.getStudents()) {
                boolean isSelected = mService.isStudentSelectedForAutomaticRequest(student);
                student.setSelected(isSelected);
            }
        }

        mStudentsSelectorDialog.setStudents(mSchoolInfo.getStudents());
    }

    @Override
    public void onStudentSelected(Student student) {

        if (mService != null && isBound) {
            Log.d(TAG, "Calling student");
            // Within the threshold the call is sent at once and the selection is left untouched;
            // otherwise the tap toggles the student for automatic calling.
            if (mService.hasMinimalDistance()) {
                Log.d(TAG, "Has minimal distance, sending call");

                mService.sendCallToStudent(student);
            } else {
                Log.d(TAG, "Doesn't have minimal distance");

                // For example, an unselected student becomes selected and is added, the count
                // becomes 1 and automatic mode starts; a second tap removes them, the count
                // returns to 0 and automatic mode stops.
                boolean isSelected = !student.isSelected();
                student.setSelected(isSelected);

                Log.d(TAG, student.getStudentId() + " selected: " + student.isSelected());

                if (isSelected) {
                    mService.addStudentToAutomaticRequest(student);
                } else {
                    mService.removeStudentFromAutomaticRequest(student);
                }

                if (mService.getStudentsInAutomatictRequestCount() == 0) {
                    // no students selected for automatic mode, shut down automatic mode
                    Log.d(TAG, "Disabling automatic requests");
                    mService.stopAutomaticRequests();
                } else {
                    // The check avoids starting polling, the foreground notification and the
                    // broadcast a second time.
                    if (!mService.isAutomaticCallsEnabled()) {
                        Log.d(TAG, "Enabling automatic requests");
                        mService.startAutomaticRequests();
                    }
                }
            }
        }
    }

    @Override
    public void onDismissStudentSelectorDialog() {
        // If automatic mode is running, the service stays alive as a started foreground service;
        // otherwise tracking ends and the binding is dropped.
        if (!mService.isAutomaticCallsEnabled()) {
            mService.stop();
            stop();
        }
    }
}
