/*
 * Holds, in one process-wide instance, the school info fetched through SchoolApi and the student
 * the user has picked. loadSchoolInfo caches the fetched info before notifying its listener, so
 * getSchoolInfo returns it from onSchoolLoadedSuccessfully onward. invalidateSchool drops both
 * values.
 */
package br.com.talrotix.app.domain.provider;

import br.com.talrotix.app.domain.model.SchoolInfo;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.Student;
import br.com.talrotix.app.network.api.SchoolApi;

public class SchoolProvider {

    private Student mSelectedStudent = null;

    private SchoolInfo mSchoolInfo;

    private SchoolProvider() {
    }

    public static SchoolProvider getInstance() {
        return Holder.INSTANCE;
    }

    public void loadSchoolInfo(final OnSchoolProviderListener listener) {
        // With a null listener no request is made at all, and the cached info is left as it was.
        if (listener != null) {
            final SchoolApi schoolApi = new SchoolApi();
            schoolApi.loadSchoolInfo(new SchoolApi.OnSchoolResponseListener() {
                @Override
                public void onSchoolResponse(SchoolInfo schoolInfo) {
                    mSchoolInfo = schoolInfo;
                    listener.onSchoolLoadedSuccessfully();
                }

                @Override
                public void onSchoolError(ServerError error) {
                    // A failed load reports the error but keeps any info cached by an earlier
                    // success.
                    listener.onSchoolNotLoaded(error);
                }
            });

        }
    }

    public SchoolInfo getSchoolInfo() {
        return mSchoolInfo;
    }

    public void invalidateSchool() {
        mSchoolInfo = null;
        mSelectedStudent = null;
    }

    public void setSelectedStudent(Student selectedStudent) {
        this.mSelectedStudent = selectedStudent;
    }

    public Student getSelectedStudent() {
        return mSelectedStudent;
    }

    public interface OnSchoolProviderListener {
        void onSchoolLoadedSuccessfully();

        void onSchoolNotLoaded(final ServerError error);
    }

    /**
     * The instance is built when Holder is first touched, which is the first getInstance call.
     */
    private static class Holder {
        static final SchoolProvider INSTANCE = new SchoolProvider();
    }
}
