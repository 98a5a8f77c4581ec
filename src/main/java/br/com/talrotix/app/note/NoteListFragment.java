/*
 * Shows a paged, searchable list of notes for the student and category given at creation, and
 * passes a tapped note to the host activity. loadNotes starts a fresh first page with the search
 * text and shows a progress dialog. loadOlderNotes asks for the page before the last shown note's
 * date when the list rests at its end. Both go through newListener, whose replies reach showNotes
 * or showError only if no newer request has been made since.
 */
package br.com.talrotix.app.note;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Category;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.SimpleNote;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.NoteApi;
import br.com.talrotix.app.util.TalroTixDialog;

import java.util.Arrays;

/**
 * The notes of one category for one student, newest first; older ones load when the list is
 * scrolled to its end.
 */
public class NoteListFragment extends Fragment {

    private static final String STUDENT_ID_PARAM = "student_id";
    private static final String CATEGORY_PARAM = "category";

    private String mStudentId;
    private Category mCategory;

    private EditText mSearch;
    private NoteAdapter mAdapter;
    private TalroTixDialog mDialog;
    private OnNoteListListener mListener;

    /**
     * True from a request until its reply or error arrives; it blocks a second older-page request
     * while one is pending.
     */
    private boolean mIsLoading = false;
    /**
     * Cleared when a page comes back empty, which ends paging until the next search resets it.
     */
    private boolean mShouldLoadMoreData = true;
    /**
     * Numbers the requests, so the reply to one that a new search replaced is dropped.
     */
    private int mRequest;

    public interface OnNoteListListener {
        void onNoteSelected(String studentId, String noteId, Category category);
    }

    public static NoteListFragment newInstance(String studentId, Category category) {
        NoteListFragment fragment = new NoteListFragment();
        Bundle args = new Bundle();
        args.putString(STUDENT_ID_PARAM, studentId);
        args.putParcelable(CATEGORY_PARAM, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStudentId = getArguments().getString(STUDENT_ID_PARAM);
        mCategory = getArguments().getParcelable(CATEGORY_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_list, container, false);
        mSearch = view.findViewById(R.id.note_search);
        ListView noteList = view.findViewById(R.id.note_list);

        mAdapter = new NoteAdapter();
        noteList.setAdapter(mAdapter);
        // The host activity must implement OnNoteListListener, because onAttach casts it to that
        // type.
        noteList.setOnItemClickListener((parent, item, position, id) ->
                mListener.onNoteSelected(mStudentId, mAdapter.getItem(position).getNoteId(), mCategory));
        noteList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
                // An older page is asked for only when scrolling stops with the last row in view;
                // e.g. with 20 rows the last visible position must be 19.
                if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                    loadOlderNotes();
                }
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The keyboard's search key starts a new first page with the typed text; other editor
        // actions return false and fall through.
        mSearch.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadNotes();
                return true;
            }
            return false;
        });

        // Loaded on every new view, so a note read in the detail shows as read on return.
        loadNotes();
        return view;
    }

    /**
     * Empties the list and resets paging before the request, so the reply starts a new list.
     * mDialog exists here because onAttach runs before onCreateView.
     */
    private void loadNotes() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mShouldLoadMoreData = true;
        mIsLoading = true;
        mDialog.show();
        new NoteApi().getNoteList(newListener(), mCategory.getId(), mStudentId, mSearch.getText().toString());
    }

    private void loadOlderNotes() {
        // Skips while a page is pending, after paging has ended, or when there is no note to take
        // a date from.
        if (mIsLoading || !mShouldLoadMoreData || mAdapter.isEmpty()) {
            return;
        }
        mIsLoading = true;
        // The oldest shown note's date is the cursor: the server is asked for the notes before it,
        // with the same search text.
        String lastDate = mAdapter.getItem(mAdapter.getCount() - 1).getDateTime();
        new NoteApi().getNoteList(newListener(), mCategory.getId(), mStudentId, lastDate, mSearch.getText().toString());
    }

    private NoteApi.OnNoteListener newListener() {
        // Each request takes the next number. E.g. if a search goes out as 3 and a new one as 4,
        // the late reply to 3 fails the check and is dropped.
        int request = ++mRequest;
        return new NoteApi.OnNoteListener() {
            @Override
            public void onNotesReceived(SimpleNote[] notes) {
                if (request == mRequest) showNotes(notes);
            }

            @Override
            public void onNoteError(ServerError error) {
                if (request == mRequest) showError(error);
            }
        };
    }

    private void showNotes(SimpleNote[] notes) {
        // Cleared before the isAdded check, so a reply that arrives after the fragment has left
        // still ends the pending state.
        mIsLoading = false;
        if (!isAdded()) return;
        mDialog.dismiss();
        if (notes == null || notes.length == 0) {
            mShouldLoadMoreData = false;
            return;
        }
        mAdapter.addItems(Arrays.asList(notes));
        mAdapter.notifyDataSetChanged();
    }

    private void showError(ServerError error) {
        mIsLoading = false;
        if (!isAdded()) return;
        mDialog.dismiss();
        NetworkErrorHandler.handleError(getActivity(), error);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here makes an activity without OnNoteListListener fail at attach rather than at
        // the first tap.
        mListener = (OnNoteListListener) activity;
        mDialog = new TalroTixDialog(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Dismissing here keeps the dialog from outliving its window when the fragment leaves
        // during a load.
        mDialog.dismiss();
    }
}
