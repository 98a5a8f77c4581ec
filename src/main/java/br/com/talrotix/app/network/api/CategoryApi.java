/*
 * Loads a student's categories and returns them together with the student id they were requested
 * for. The id and the listener stay in fields between loadCategories and onResponse, and
 * removeListener clears the listener so that a late response is dropped instead of delivered.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.Category;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class CategoryApi extends NetworkApi {

    private CategoryListener mListener;
    /**
     * Echoed back in onCategoriesReceived; a second load before the first reply overwrites it, so
     * both replies then report the newer id.
     */
    private String mStudentId;

    public void removeListener() {
        mListener = null;
    }

    public void loadCategories(String studentId, CategoryListener listener) {
        mListener = listener;
        mStudentId = studentId;
        RequestParams params = new RequestParams();
        params.put("id_aluno", studentId);
        makeAsyncRequest(RequestApi.CATEGORIES, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (mListener == null) {
            return;
        }
        if (success) {
            Category[] categorys = fromJson(body, Category[].class);
            mListener.onCategoriesReceived(mStudentId, categorys);
        } else {
            ServerError error = handleError(body);
            mListener.onCategoriesError(error);
        }
    }

    public interface CategoryListener {
        void onCategoriesReceived(String studentId, Category[] categorys);

        void onCategoriesError(ServerError error);
    }
}
