/*
 * Tests the note list of the "Avisos" category: its first page, paging when scrolled to the end,
 * search, and the read mark after a note is opened. list looks the view up on every call, because
 * after going back from a note the list is shown again and may briefly be missing. titles reads
 * the SimpleNote models behind the rows, so whole list states compare as lists of titles.
 */
package br.com.talrotix.app.note;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.SimpleNote;
import br.com.talrotix.app.navigation.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NoteListFragmentTest extends AppTestBase {

    private MainActivity mActivity;

    @Before
    public void openNotes() {
        mActivity = openMainActivity();
        waitUntil(() -> ((ListView) mActivity.findViewById(R.id.navigation_drawer)).getCount() == 6);
        openDrawerItem(mActivity, "Avisos");
    }

    private ListView list() {
        return mActivity.findViewById(R.id.note_list);
    }

    private List<String> titles() {
        // Each adapter item is a SimpleNote, so titles come from the model, not from the row
        // views.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            titles.add(((SimpleNote) list().getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void listsSearchesAndPagesTheCategorysNotes() {
        waitUntil(() -> list().getCount() == 5);
        assertEquals(List.of("Recesso", "Festa junina", "Uniforme de inverno", "Feira de ciências", "Passeio ao museu"),
                titles());
        View unread = list().getAdapter().getView(0, null, list());
        assertEquals("01/12/2026 - 14:00", ((TextView) unread.findViewById(R.id.note_date)).getText().toString());

        // scrolled to its end, the list asks for the notes older than its last one
        layOut(mActivity, 6000);
        // Reporting the idle scroll state is what asks for the next page; the two older notes are
        // appended after the first five, making seven.
        shadowOf(list()).getOnScrollListener().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> list().getCount() == 7);
        assertEquals(List.of("Reunião de pais", "Início do bimestre"), titles().subList(5, 7));

        EditText search = mActivity.findViewById(R.id.note_search);
        search.setText("museu");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search replaces the list with its matches rather than adding them to the loaded pages.
        waitUntil(() -> list().getCount() == 1);
        assertEquals(List.of("Passeio ao museu"), titles());
    }

    @Test
    public void aTapOpensTheNoteWhichThenShowsAsRead() {
        waitUntil(() -> list().getCount() == 5);
        assertEquals(false, ((SimpleNote) list().getItemAtPosition(0)).isRead());

        // Item 0 is unread before the tap; after the note is opened and the user goes back, the
        // reloaded list shows it as read.
        list().performItemClick(list(), 0, 0);
        waitUntil(() -> "Recesso".equals(textOf(mActivity, R.id.note_detail_title)));

        mActivity.onBackPressed();
        ShadowLooper.idleMainLooper();
        waitUntil(() -> list() != null && list().getCount() == 5);
        assertEquals(true, ((SimpleNote) list().getItemAtPosition(0)).isRead());
    }
}
