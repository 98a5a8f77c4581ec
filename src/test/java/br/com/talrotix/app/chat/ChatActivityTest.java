/*
 * Tests the chat activity opened from the main screen's chat module. Each check looks at both the
 * shown message list and the server's fale_conosco array: paging back, sending text, requests that
 * fail, audio playback, picture upload, recorded audio sent as WAV, and the new-message broadcast.
 * The @Before grants the microphone permission, builds the chat from the intent the main activity
 * started, and waits for two users. The conversation helper then opens the first user's
 * conversation, which shows five messages, so each later count follows from rows a test adds.
 */
package br.com.talrotix.app.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Message;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.ui.AudioView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends AppTestBase {

    /**
     * Authority under which the test registers PickedFilesProvider, and the one used in the picked
     * picture's content URI.
     */
    private static final String PICKED = "br.com.talrotix.app.test.picked";
    /**
     * Bytes served as the picked file's content through the shadow content resolver.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};

    private ChatActivity mChat;

    /**
     * Plays the gallery app's provider: the picked picture's type and path.
     */
    public static class PickedFilesProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever its URI, projection or selection, returns one row holding only a
         * DATA path. Code that resolves a picked URI to a file path therefore always gets that
         * path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/picked.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openTheChat() {
        // The permission is granted on the application before any activity exists, so microphone
        // permission checks pass in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = openMainActivity();
        waitUntil(() -> ((ListView) main.findViewById(R.id.navigation_drawer)).getCount() == 6);
        click(main, R.id.module_chat);
        // Robolectric only records the start request, so the chat is built here from the intent
        // that the main activity started.
        mChat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> ((ListView) mChat.findViewById(R.id.user_list)).getCount() == 2);
    }

    private ListView messages() {
        return mChat.findViewById(R.id.chat_message_list);
    }

    private Message shown(int position) {
        return (Message) messages().getItemAtPosition(position);
    }

    private Message last() {
        return shown(messages().getCount() - 1);
    }

    /**
     * This is the JsonObject member itself, not a copy. Rows added to it are seen by later server
     * requests, and rows the app sends show up in it.
     */
    private JsonArray serverMessages() {
        return server.data().getAsJsonArray("fale_conosco");
    }

    private void openConversationWithMarta() {
        ListView users = mChat.findViewById(R.id.user_list);
        // Row 0 is rendered through the adapter to check its name and its unread badge of 2 before
        // the same view is passed to the click.
        View marta = users.getAdapter().getView(0, null, users);
        assertEquals("Marta Lima", ((TextView) marta.findViewById(R.id.user_name)).getText().toString());
        assertEquals("2", ((TextView) marta.findViewById(R.id.user_message_count)).getText().toString());
        users.performItemClick(marta, 0, 0);
        // The message list does not exist until the conversation view is created, hence the null
        // check before the count of five.
        waitUntil(() -> messages() != null && messages().getCount() == 5);
    }

    @Test
    public void theConversationPagesBackAndTakesTextMessages() {
        openConversationWithMarta();
        assertEquals("Bom dia, a Ana vai faltar amanhã.", shown(0).getMessageContent());
        assertTrue(last().isPdf());

        AbsListView.OnScrollListener scroll = shadowOf(messages()).getOnScrollListener();
        // The first visible row is 0 and all 5 rows are visible, so the list counts as scrolled to
        // its top. Going idle then loads one older message, which lands at position 0 and makes
        // six.
        scroll.onScroll(messages(), 0, 5, 5);
        scroll.onScrollStateChanged(messages(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> messages().getCount() == 6);
        assertEquals("Bom dia! Como posso ajudar?", shown(0).getMessageContent());

        int stored = serverMessages().size();
        // With the text field empty, pressing send adds nothing to the server array.
        click(mChat, R.id.chat_send_button);
        assertEquals(stored, serverMessages().size());

        ((EditText) mChat.findViewById(R.id.chat_message)).setText("Obrigado!");
        click(mChat, R.id.chat_send_button);
        waitUntil(() -> messages().getCount() == 7);
        assertEquals("Obrigado!", last().getMessageContent());
        assertTrue(last().isOur());
        // The reply is the first row appended after the stored ones, so it sits at index stored,
        // addressed to user id e1.
        JsonObject sent = serverMessages().get(stored).getAsJsonObject();
        assertEquals("Obrigado!", sent.get("mensagem").getAsString());
        assertEquals("e1", sent.get("id_usu_destino").getAsString());
    }

    @Test
    public void aFailedRequestNeitherStopsPagingNorOutlivesTheConversation() {
        openConversationWithMarta();
        AbsListView.OnScrollListener scroll = shadowOf(messages()).getOnScrollListener();
        // The top-of-list scroll is recorded before tokens expire, so the next idle state starts a
        // paging request that fails.
        scroll.onScroll(messages(), 0, 5, 5);

        server.expireTokens();
        scroll.onScrollStateChanged(messages(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the expired-token toast, logging in and going idle again must load the older
        // message. This shows that a failed page request does not block later ones.
        waitUntil(() -> string(R.string.error_expired_token).equals(lastToastText()));
        logIn();
        scroll.onScrollStateChanged(messages(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> messages().getCount() == 6);

        // The conversation is left before the send's error comes back.
        server.expireTokens();
        // The server's monitor is held while sending and popping the conversation off the back
        // stack. The fragment is therefore gone before the failed send's reply is handled.
        synchronized (server) {
            ((EditText) mChat.findViewById(R.id.chat_message)).setText("Obrigado!");
            click(mChat, R.id.chat_send_button);
            mChat.getSupportFragmentManager().popBackStackImmediate();
        }
        // No assertion follows: the test passes if nothing fails during the two seconds in which
        // the late reply arrives.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void anAudioPlaysOnlyFromAReadableSourceAndStopsWhenItsRowIsReused() {
        // The fifth server row is copied as a new audio row: attachment type 3, file recado.wav,
        // read flag 1, id 98. It is added before the conversation opens, and the test takes it as
        // the last shown row.
        JsonObject audio = serverMessages().get(4).getAsJsonObject().deepCopy();
        audio.addProperty("id_fale_conosco", "98");
        audio.addProperty("data", "2026-12-10");
        audio.addProperty("flg_lida", "1");
        audio.addProperty("anexo_tipo", 3);
        audio.addProperty("mensagem", "recado.wav");
        serverMessages().add(audio);
        openConversationWithMarta();
        int position = messages().getCount() - 1;
        View row = messages().getAdapter().getView(position, null, messages());
        AudioView player = row.findViewById(R.id.their_audio);

        // The first tap comes before any media info exists, so playback does not start and the
        // play button stays visible.
        click(player.findViewById(R.id.play_sound));
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_sound).getVisibility());

        // MediaInfo gives every data source a 60 000 ms duration and no preparation delay, so the
        // second tap starts playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(player.findViewById(R.id.play_sound));
        waitUntil(() -> player.isPlaying);
        // The same position is rendered again with the row passed as convertView, the way a
        // ListView reuses a row, and the player must stop.
        messages().getAdapter().getView(position, row, messages());
        assertFalse(player.isPlaying);
    }

    @Test
    public void aPickedPictureIsUploadedAndShown() {
        openConversationWithMarta();
        Uri picked = Uri.parse("content://" + PICKED + "/images/1");
        // The provider is created under the PICKED authority, and the URI is registered so that
        // opening it yields the PICTURE bytes.
        Robolectric.buildContentProvider(PickedFilesProvider.class).create(PICKED);
        shadowOf(mChat.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PICTURE));

        click(mChat, R.id.chat_attachment);
        click(mChat, R.id.attach_image);
        Intent pick = shadowOf(mChat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult delivers RESULT_OK with the picked URI to the chat, as if the gallery had
        // returned it.
        shadowOf(mChat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(picked));

        waitUntil(() -> messages().getCount() == 6);
        assertTrue(last().isImage());
        View row = messages().getAdapter().getView(5, null, messages());
        assertEquals(View.VISIBLE, row.findViewById(R.id.our_image_content).getVisibility());
        JsonObject sent = serverMessages().get(serverMessages().size() - 1).getAsJsonObject();
        // Attachment type 2 marks an image. The shown URL must end with the file name the server
        // stored under /fale_conosco_img_pai/1/.
        assertEquals(2, sent.get("anexo_tipo").getAsInt());
        assertTrue(last().getAttachmentUrl().endsWith("/fale_conosco_img_pai/1/" + sent.get("mensagem").getAsString()));
    }

    @Test
    public void aRecordedAudioIsUploadedAsWavAndItsFileDeleted() throws Exception {
        // Plays the microphone: silence, at the pace a real one delivers it.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                // At up to 640 bytes per 20 ms read, the source delivers at most 32 000 bytes a
                // second. The buffer is left as it is, and an interrupt during the sleep reads
                // zero bytes.
                return Math.min(sizeInBytes, 640);
            }
        });
        openConversationWithMarta();
        View recordButton = mChat.findViewById(R.id.record_button);

        long now = SystemClock.uptimeMillis();
        // About 300 real milliseconds pass between down and up, roughly fifteen reads of 640
        // bytes. The up event's timestamp, however, claims the button was held for 1.5 s.
        recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 10, 10, 0));

        waitUntil(() -> messages().getCount() == 6);
        assertTrue(last().isAudio());
        JsonObject sent = serverMessages().get(serverMessages().size() - 1).getAsJsonObject();
        assertEquals(3, sent.get("anexo_tipo").getAsInt());
        assertTrue(sent.get("anexo_nome_original").getAsString().endsWith(".wav"));
        byte[] wav;
        try (InputStream in = new URL(last().getAttachmentUrl()).openStream()) {
            wav = in.readAllBytes();
        }
        // These are the fields of a 44-byte WAV header: RIFF at offset 0, WAVE at 8, the RIFF size
        // at 4 equal to length minus 8, and the data size at 40 equal to length minus 44. For
        // example, a 9 644-byte file must store 9 636 and 9 600. Being longer than 44 bytes means
        // some audio follows the header.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(wav, 8, 4, StandardCharsets.US_ASCII));
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals(wav.length - 44, header.getInt(40));
        assertTrue(wav.length > 44);
        // No file starting with talrotix_record may be left in external storage; a null listing,
        // as when the folder is missing, counts as zero.
        File[] left = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("talrotix_record"));
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void aNewMessagePushBringsTheMessageIn() {
        openConversationWithMarta();
        JsonObject incoming = serverMessages().get(4).getAsJsonObject().deepCopy();
        incoming.addProperty("id_fale_conosco", "99");
        incoming.addProperty("data", "2026-12-10");
        incoming.addProperty("mensagem", "A reposição será na quinta.");
        serverMessages().add(incoming);

        // The row is added to the server before the broadcast, so the refresh it triggers finds a
        // sixth message that is not ours.
        LocalBroadcastManager.getInstance(mChat).sendBroadcast(new Intent("br.com.talrotix.app.NEW_MESSAGE_RECEIVED"));

        waitUntil(() -> messages().getCount() == 6);
        assertEquals("A reposição será na quinta.", last().getMessageContent());
        assertFalse(last().isOur());
    }
}
