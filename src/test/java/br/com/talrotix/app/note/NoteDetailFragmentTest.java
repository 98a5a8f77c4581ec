/*
 * Tests a note's detail screen, reached through the "Avisos" category of the drawer. openNote
 * opens a fresh MainActivity, waits for the drawer and the five-note list, searches by a word and
 * opens the single match, checking its title; setup opens the meeting note this way. The tests
 * then follow attachments to DownloadManager requests and view intents, mark the note as seen, and
 * write an answer in NoteAnswerActivity. Each checks both the screens and the note stored on the
 * server.
 */
package br.com.talrotix.app.note;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.navigation.NavigationMenuItem;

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

    /**
     * Replaced on each openNote call, so after a second call the earlier activity is no longer
     * used.
     */
    private MainActivity mActivity;

    @Before
    public void openTheMeetingNote() {
        openNote("reunião", "Reunião de pais");
    }

    private void openNote(String query, String title) {
        mActivity = openMainActivity();
        waitUntil(() -> ((ListView) mActivity.findViewById(R.id.navigation_drawer)).getCount() == 6);
        openDrawerItem(mActivity, "Avisos");
        // The list view exists only once the fragment is shown, hence the null check before the
        // count.
        waitUntil(() -> mActivity.findViewById(R.id.note_list) != null
                && ((ListView) mActivity.findViewById(R.id.note_list)).getCount() == 5);
        EditText search = mActivity.findViewById(R.id.note_search);
        search.setText(query);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView notes = mActivity.findViewById(R.id.note_list);
        waitUntil(() -> notes.getCount() == 1);
        // The list itself stands in for the clicked row view; position and id are both 0.
        notes.performItemClick(notes, 0, 0);
        waitUntil(() -> title.equals(textOf(mActivity, R.id.note_detail_title)));
    }

    @Test
    public void attachmentsOpenOrDownload() {
        String files = "http://127.0.0.1:" + server.getPort() + "/area_adm_imagem/";
        click(mActivity, R.id.note_detail_attachment_pdf);
        DownloadManager downloads = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // A PDF is both queued for download and opened: the first download request and the started
        // view intent carry the same address.
        assertEquals(Uri.parse(files + "pdf_anexo/1/reuniao.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        assertEquals(Uri.parse(files + "pdf_anexo/1/reuniao.pdf"), shadowOf(mActivity).getNextStartedActivity().getData());

        // Opens the museum note in a new MainActivity; its link and image attachments are checked
        // next.
        openNote("museu", "Passeio ao museu");
        click(mActivity, R.id.note_detail_attachment_link);
        assertEquals(Uri.parse("http://www.museu-ciencias.example"), shadowOf(mActivity).getNextStartedActivity().getData());

        click(mActivity, R.id.note_detail_attachment_image);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(mActivity).getNextStartedActivity()).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.action_save_attachment);
        DownloadManager viewerDownloads = (DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE);
        // The last request is read because earlier requests in this test may already be queued;
        // saving from ImageViewerActivity's menu downloads the image.
        assertEquals(Uri.parse(files + "mensagem/1/museu.png"),
                shadowOf(shadowOf(viewerDownloads).getRequest(shadowOf(viewerDownloads).getRequestCount() - 1)).getUri());
    }

    private JsonObject serverNote() {
        // Index 1 of "mensagens" is taken to be the meeting note opened in setup.
        return server.data().getAsJsonArray("mensagens").get(1).getAsJsonObject();
    }

    @Test
    public void checkingTheNoteMarksItSeenAndDisablesTheButton() {
        // the opened note counts as read, and the detail's categories refresh the drawer
        ListView drawer = mActivity.findViewById(R.id.navigation_drawer);
        // Avisos sits at drawer position 2, and its count drops from 4 to 3.
        waitUntil(() -> "3".equals(((NavigationMenuItem) drawer.getItemAtPosition(2)).getNewMessagesCount()));
        Button check = mActivity.findViewById(R.id.note_detail_check);
        assertTrue(check.isEnabled());
        assertEquals(string(R.string.button_not_checked), check.getText().toString());

        // One click checks the note: the button turns to button_checked and is disabled, and the
        // server's note gets "visto" set to "1".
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

        // Sending empty content shows answer_missing_content and writes nothing to the server
        // note.
        click(answer, R.id.send_answer);
        assertEquals(string(R.string.answer_missing_content), ShadowToast.getTextOfLatestToast());
        assertFalse(serverNote().has("resposta_txt"));

        ((EditText) answer.findViewById(R.id.answer_content)).setText("Estaremos presentes.");
        click(answer, R.id.send_answer);
        waitUntil(answer::isFinishing);
        assertEquals("Estaremos presentes.",
                serverNote().getAsJsonObject("resposta_txt").get("resp_txt_resposta").getAsString());

        // The answer activity's result is fed back by hand, since it was built apart from
        // mActivity; only then does the detail swap the write button for the read one.
        shadowOf(mActivity).receiveResult(write, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        waitUntil(() -> mActivity.findViewById(R.id.note_detail_read_answer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mActivity.findViewById(R.id.note_detail_write_answer).getVisibility());

        click(mActivity, R.id.note_detail_read_answer);
        NoteAnswerActivity read = Robolectric.buildActivity(NoteAnswerActivity.class,
                shadowOf(mActivity).getNextStartedActivity()).setup().get();
        // Opened for reading, the answer shows as text and its edit area is gone.
        assertEquals("Estaremos presentes.", textOf(read, R.id.answer_text));
        assertEquals(View.GONE, read.findViewById(R.id.answer_edit_holder).getVisibility());
    }
}
