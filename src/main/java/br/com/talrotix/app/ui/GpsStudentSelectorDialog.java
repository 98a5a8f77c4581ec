/*
 * Builds a checkbox dialog of the given students, with each box starting from that student's
 * isSelected flag. A row tap goes to the listener, and the box is then reset to the student's
 * flag, so the listener decides the state. However the dialog closes, onDismiss tells the
 * listener.
 */
package br.com.talrotix.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the students to call, each checked while it waits for an automatic call.
 */
public class GpsStudentSelectorDialog extends DialogFragment {

    private StudentDialogListener mListener;
    /**
     * Empty until setStudents is called, which must happen before the dialog is created, since
     * onCreateDialog reads the list once.
     */
    private List<Student> mStudents = new ArrayList<>();

    public interface StudentDialogListener {
        void onStudentSelected(Student student);

        void onDismissStudentSelectorDialog();
    }

    public void setListener(StudentDialogListener listener) {
        mListener = listener;
    }

    public void setStudents(List<Student> students) {
        mStudents = students;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[mStudents.size()];
        boolean[] selected = new boolean[mStudents.size()];
        for (int i = 0; i < mStudents.size(); i++) {
            names[i] = mStudents.get(i).getName();
            selected[i] = mStudents.get(i).isSelected();
        }

        // The null choice and button listeners leave checking to the list click handler and make
        // OK simply close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.gps_select_students)
                .setMultiChoiceItems(names, selected, null)
                .setPositiveButton(R.string.ok, null)
                .create();
        // The list view exists only once the dialog is shown, so its click handler is replaced
        // then. A listener must be set before any row is tapped.
        dialog.setOnShowListener(shown -> dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            Student student = mStudents.get(position);
            mListener.onStudentSelected(student);
            // The check shows the student's state after the pick: queued or not.
            dialog.getListView().setItemChecked(position, student.isSelected());
        }));
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismissStudentSelectorDialog();
        }
    }
}
