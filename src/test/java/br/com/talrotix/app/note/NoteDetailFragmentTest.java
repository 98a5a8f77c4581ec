package br.com.talrotix.app.note;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.navigation.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoteDetailFragmentTest extends AppTestBase {

    private MainActivity mActivity;

    @Before
    public void openTheMeetingNote() {
        mActivity = openMainActivity();
        waitUntil(() -> ((ListView) mActivity.findViewById(R.id.navigation_drawer)).getCount() == 6);
        openDrawerItem(mActivity, "Avisos");
        waitUntil(() -> mActivity.findViewById(R.id.note_search) != null);
        EditText search = mActivity.findViewById(R.id.note_search);
        search.setText("reunião");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView notes = mActivity.findViewById(R.id.note_list);
        waitUntil(() -> notes.getCount() == 1);
        notes.performItemClick(notes, 0, 0);
        waitUntil(() -> "Reunião de pais".equals(textOf(mActivity, R.id.note_detail_title)));
    }

    private JsonObject serverNote() {
        return server.data().getAsJsonArray("mensagens").get(1).getAsJsonObject();
    }

    @Test
    public void checkingTheNoteMarksItSeenAndDisablesTheButton() {
        Button check = mActivity.findViewById(R.id.note_detail_check);
        assertTrue(check.isEnabled());
        assertEquals(string(R.string.button_not_checked), check.getText().toString());

        click(check);

        waitUntil(() -> string(R.string.button_checked).equals(textOf(mActivity, R.id.note_detail_check)));
        assertFalse(mActivity.findViewById(R.id.note_detail_check).isEnabled());
        assertEquals("1", serverNote().get("visto").getAsString());
    }

    @Test
    public void anAnswerIsSentOnceWrittenAndThenOnlyRead() {
        click(mActivity, R.id.note_detail_write_answer);
        Intent write = shadowOf(mActivity).getNextStartedActivity();
        NoteAnswerActivity answer = Robolectric.buildActivity(NoteAnswerActivity.class, write).setup().get();

        click(answer, R.id.send_answer);
        assertEquals(string(R.string.answer_missing_content), ShadowToast.getTextOfLatestToast());
        assertFalse(serverNote().has("resposta_txt"));

        ((EditText) answer.findViewById(R.id.answer_content)).setText("Estaremos presentes.");
        click(answer, R.id.send_answer);
        waitUntil(answer::isFinishing);
        assertEquals("Estaremos presentes.",
                serverNote().getAsJsonObject("resposta_txt").get("resp_txt_resposta").getAsString());

        shadowOf(mActivity).receiveResult(write, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        waitUntil(() -> mActivity.findViewById(R.id.note_detail_read_answer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mActivity.findViewById(R.id.note_detail_write_answer).getVisibility());

        click(mActivity, R.id.note_detail_read_answer);
        NoteAnswerActivity read = Robolectric.buildActivity(NoteAnswerActivity.class,
                shadowOf(mActivity).getNextStartedActivity()).setup().get();
        assertEquals("Estaremos presentes.", textOf(read, R.id.answer_text));
        assertEquals(View.GONE, read.findViewById(R.id.answer_edit_holder).getVisibility());
    }
}
