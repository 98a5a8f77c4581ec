/*
 * Builds a white text view for the action bar that names the current student and toggles a
 * floating list of all the school's students. The constructor fills that list from the school
 * provider and picks a student at once. Both that first pick and each row tap go through select,
 * which renames the bar and tells the listener.
 */
package br.com.talrotix.app.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talrotix.app.domain.model.Student;
import br.com.talrotix.app.domain.provider.SchoolProvider;
import br.com.talrotix.app.util.TalroTixApplication;

import java.util.List;

/**
 * The action bar's student picker: shows the selected student and opens the list of students in
 * the floating view.
 */
public class DropdownStudentsActionBar {

    private final LinearLayout mFloatingView;
    private final DropdownActionBarListener mListener;
    private final TextView mView;

    public interface DropdownActionBarListener {
        void onStudentSelected(Student student);
    }

    /**
     * Reports the provider's selected student, else the first one, right away.
     */
    public DropdownStudentsActionBar(LinearLayout floatingView, DropdownActionBarListener listener) {
        mFloatingView = floatingView;
        mListener = listener;

        mView = new TextView(floatingView.getContext());
        mView.setTextColor(Color.WHITE);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mView.setOnClickListener(view -> toggleList());

        SchoolProvider provider = TalroTixApplication.getSchoolProvider();
        List<Student> students = provider.getSchoolInfo().getStudents();
        Student selected = provider.getSelectedStudent();
        fillList(students);
        // The stored selection is kept only while it is still among the school's students;
        // otherwise the first student is used, so the list must not be empty.
        select(selected != null && students.contains(selected) ? selected : students.get(0));
    }

    public View getView() {
        return mView;
    }

    private void fillList(List<Student> students) {
        // Clearing first keeps rows from doubling if the list is filled again.
        mFloatingView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mFloatingView.getContext());
        for (Student student : students) {
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, mFloatingView, false);
            row.setText(student.getName());
            row.setOnClickListener(view -> {
                // The list is hidden before the listener runs, so it is closed whatever the
                // listener does.
                mFloatingView.setVisibility(View.GONE);
                select(student);
            });
            mFloatingView.addView(row);
        }
    }

    private void toggleList() {
        mFloatingView.setVisibility(mFloatingView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void select(Student student) {
        // The trailing arrow marks the name as a dropdown that opens the list.
        mView.setText(student.getName() + " ▾");
        mListener.onStudentSelected(student);
    }
}
