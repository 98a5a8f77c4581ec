/*
 * Shows one note with its answer and lets a student submit an answer when none exists. onCreate
 * reads the note, an optional existing answer and the student id from the launching intent, then
 * populateScreen fills the views and picks read or edit mode. Sending goes through NoteAnswerApi,
 * whose callbacks come back to this activity. Every exit returns RESULT_OK with a flag telling the
 * caller whether an answer was sent.
 */
package br.com.talrotix.app.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.DetailedNote;
import br.com.talrotix.app.domain.model.NoteAnswer;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.api.NoteAnswerApi;
import br.com.talrotix.app.util.DateUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class NoteAnswerActivity extends AppCompatActivity implements NoteAnswerApi.OnNoteAnswerListener {

    /**
     * Intent extra keys shared with the caller: the first three are read in onCreate, and
     * HAS_SEND_ANSWER is written to the result intent in onBackPressed.
     */
    public static final String NOTE_KEY = "note";
    public static final String ANSWER_KEY = "answer";
    public static final String STUDENT_ID_KEY = "student_id";
    public static final String HAS_SEND_ANSWER = "has_send_answer";

    /* UI */
    @BindView(R.id.note_title)
    TextView mNoteTitle;
    @BindView(R.id.note_content)
    TextView mNoteContent;
    @BindView(R.id.note_date)
    TextView mNoteDate;
    @BindView(R.id.answer_content)
    EditText mAnswerContent;
    @BindView(R.id.answer_date)
    TextView mAnswerDate;
    /**
     * Bound to answer_write_holder yet shown only in read mode, where it holds the sent answer
     * text; makeAnswerEditable always sets it opposite to mAnswerEditHolder.
     */
    @BindView(R.id.answer_write_holder)
    View mAnswerReadHolder;
    @BindView(R.id.answer_edit_holder)
    View mAnswerEditHolder;
    @BindView(R.id.answer_text)
    TextView mAnswerReadText;
    @BindView(R.id.answer_title)
    TextView mAnswerTitle;

    /* Data */
    private DetailedNote mDetailedNote;
    private NoteAnswer mNoteAnswer;
    private String mStudentId;
    /**
     * Becomes true only in onNoteSentWithSuccess and is returned to the caller on every exit.
     */
    private boolean hasSendAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_note);
        ButterKnife.bind(this);
        // A missing answer extra leaves mNoteAnswer null, which selects edit mode; the note extra
        // must be present because populateScreen dereferences it unconditionally.
        mNoteAnswer = getIntent().getParcelableExtra(ANSWER_KEY);
        mDetailedNote = getIntent().getParcelableExtra(NOTE_KEY);
        mStudentId = getIntent().getStringExtra(STUDENT_ID_KEY);
        populateScreen();
    }

    private void populateScreen() {
        // Configure note
        mNoteTitle.setText(mDetailedNote.getTitle());
        mNoteContent.setText(mDetailedNote.getContent());
        String date = DateUtil.convertDate(mDetailedNote.getDate(), DateUtil.DateType.YEAR_MONTH_DAY, DateUtil.DateType.LIST_NOTE_PATTERN);
        // Drops everything from the last colon on, so "14:30:00" becomes "14:30"; the time must
        // contain a colon or substring gets index -1 and throws.
        String time = mDetailedNote.getTime().substring(0, mDetailedNote.getTime().lastIndexOf(":"));
        // Keeps the converted date through the character after its first hyphen and appends the
        // time; with no hyphen, indexOf gives -1 and only the first character is kept.
        date = date.substring(0, date.indexOf("-") + 2) + time;
        mNoteDate.setText(date);

        if(mNoteAnswer != null) {
            mAnswerReadText.setText(mNoteAnswer.getAnswerContent());
            mAnswerDate.setText(mNoteAnswer.getCompleteDate());
            makeAnswerEditable(false);
        } else {
            makeAnswerEditable(true);
        }
    }

    /**
     * Sets the two holders to opposite visibilities so only one mode shows, and switches the
     * heading between the unanswered and answered titles.
     */
    private void makeAnswerEditable(boolean editable) {
        if(editable) {
            mAnswerDate.setVisibility(View.GONE);
            mAnswerEditHolder.setVisibility(View.VISIBLE);
            mAnswerReadHolder.setVisibility(View.GONE);
            mAnswerTitle.setText(R.string.answer_title);
        } else {
            mAnswerDate.setVisibility(View.VISIBLE);
            mAnswerEditHolder.setVisibility(View.GONE);
            mAnswerReadHolder.setVisibility(View.VISIBLE);
            mAnswerTitle.setText(R.string.answer_title_done);
        }
    }

    @OnClick(R.id.send_answer)
    public void onClickSendAnswer() {
        // isEmpty rejects only null or zero-length text, so an answer made of spaces is still
        // sent.
        if(TextUtils.isEmpty(mAnswerContent.getText())) {
            Toast.makeText(this, R.string.answer_missing_content, Toast.LENGTH_SHORT).show();
        } else {
            // A new API object is made per click with this activity as listener, so the outcome
            // arrives in onNoteSentWithSuccess or onNoteSentWithError.
            NoteAnswerApi noteAnswerApi = new NoteAnswerApi();
            noteAnswerApi.sendNoteAnswer(this, mDetailedNote.getNoteId(), mStudentId, mAnswerContent.getText().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so the caller gets the same result
        // intent as with the back key.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(HAS_SEND_ANSWER, hasSendAnswer);
        // RESULT_OK is set even when nothing was sent, so the caller must read HAS_SEND_ANSWER.
        setResult(RESULT_OK, intent);
        finish();
    }

    /* Network callback */
    @Override
    public void onNoteSentWithSuccess() {
        Toast.makeText(this, R.string.answer_success, Toast.LENGTH_SHORT).show();
        // Set before onBackPressed because that method copies the flag into the result intent.
        hasSendAnswer = true;
        onBackPressed();
    }

    @Override
    public void onNoteSentWithError(ServerError error) {
        Toast.makeText(this, R.string.answer_error, Toast.LENGTH_SHORT).show();
        // The activity stays open so the student can retry with the text still in the field.
        hasSendAnswer = false;
    }
}
