/*
 * Tests the push service and FCM token registration. A token is written into the messaging
 * library's own store, and the test checks that it reaches the server after login and again when
 * renewed. Other tests retry a refused token, notify on a message push, refresh an open chat
 * instead of notifying, and explain a denied notification permission only once. Pushes are
 * delivered by building the service and calling onMessageReceived directly. The
 * should_register_token_v1 flag in fcm_preferences shows whether a token is still waiting to be
 * sent.
 */
package br.com.talrotix.app.fcm;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.chat.ChatActivity;
import br.com.talrotix.app.domain.model.Message;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.network.api.LoginApi;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TalroTixFirebaseMessagingServiceTest extends AppTestBase {

    private static final String TOKEN = "fcm-token-1";

    /**
     * Plays Google Play services: the token it issued sits in the messaging library's store.
     */
    private static void issueToken(String token) throws Exception {
        // The library keeps one token store for the process; each test is a new process here, and
        // the store exists before a token is issued into it.
        Field store = FirebaseMessaging.class.getDeclaredField("store");
        store.setAccessible(true);
        // Clearing the static field makes getStore build a new store for the current application
        // instead of returning an existing one.
        store.set(null, null);
        Method getStore = FirebaseMessaging.class.getDeclaredMethod("getStore", Context.class);
        getStore.setAccessible(true);
        getStore.invoke(null, RuntimeEnvironment.getApplication());
        JsonObject stored = new JsonObject();
        stored.addProperty("token", token);
        stored.addProperty("appVersion", "1");
        stored.addProperty("timestamp", System.currentTimeMillis());
        // The token is saved as JSON under the key |T|, then the sender id, then |*, in the
        // com.google.android.gms.appid preferences. commit writes it synchronously, before any
        // code reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .edit().putString("|T|" + string(R.string.gcm_defaultSenderId) + "|*", stored.toString()).commit();
    }

    private static SharedPreferences fcmPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fcm_preferences", Context.MODE_PRIVATE);
    }

    private static JsonArray serverTokens() {
        return server.data().getAsJsonArray("tokens_fcm");
    }

    private static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com");
        // Arguments are taken as key and value pairs, so push("message", "x") adds one data entry.
        // A new service instance handles each push, and idling the looper runs whatever the
        // handler posted.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.buildService(TalroTixFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        ShadowLooper.idleMainLooper();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void theTokenReachesTheServerAfterLoginAndWhenRenewed() throws Exception {
        issueToken(TOKEN);

        openMainActivity();

        // After login, exactly one token reaches the server, and the flag then turns false.
        waitUntil(() -> serverTokens().size() == 1);
        assertEquals(TOKEN, serverTokens().get(0).getAsJsonObject().get("token").getAsString());
        waitUntil(() -> !fcmPreferences().getBoolean("should_register_token_v1", true));

        issueToken("fcm-token-2");
        // The renewed token is both issued into the store and passed to onNewToken, and it becomes
        // the server's second entry.
        Robolectric.buildService(TalroTixFirebaseMessagingService.class).create().get().onNewToken("fcm-token-2");
        waitUntil(() -> serverTokens().size() == 2);
        assertEquals("fcm-token-2", serverTokens().get(1).getAsJsonObject().get("token").getAsString());

        // Logout removes the flag key altogether rather than setting it.
        new LoginApi().logout();
        assertFalse(fcmPreferences().contains("should_register_token_v1"));
    }

    @Test
    public void aRefusedTokenIsSentAgainAtTheNextStart() throws Exception {
        issueToken(TOKEN);
        logIn();
        server.expireTokens();

        // The registration runs while every request is refused. The loop idles the looper for two
        // real seconds, so a late reply would have had time to arrive.
        FcmRegisterManager.getInstance().registerToken(false);
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, serverTokens().size());
        // getBoolean defaults to true, so this passes whether the flag is still true or absent.
        // Either way, the token is still pending.
        assertTrue(fcmPreferences().getBoolean("should_register_token_v1", true));

        logIn();
        FcmRegisterManager.getInstance().registerToken(false);
        waitUntil(() -> serverTokens().size() == 1);
    }

    @Test
    public void aPushWithAMessageIsNotified() {
        push("message", "Reunião amanhã às 19h");

        assertEquals(1, notifications().size());
        assertEquals("Reunião amanhã às 19h",
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notifications().get(0).contentIntent);
    }

    @Test
    public void aChatPushRefreshesTheOpenChatWithoutANotification() {
        MainActivity main = openMainActivity();
        waitUntil(() -> ((ListView) main.findViewById(R.id.navigation_drawer)).getCount() == 6);
        click(main, R.id.module_chat);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView users = chat.findViewById(R.id.user_list);
        waitUntil(() -> users.getCount() == 2);
        users.performItemClick(users, 0, 0);
        waitUntil(() -> chat.findViewById(R.id.chat_message_list) != null
                && ((ListView) chat.findViewById(R.id.chat_message_list)).getCount() == 5);
        // The row with id 99 is added to the server before the push, so the chat's reload finds it
        // as the sixth message.
        JsonObject incoming = server.data().getAsJsonArray("fale_conosco").get(4).getAsJsonObject().deepCopy();
        incoming.addProperty("id_fale_conosco", "99");
        incoming.addProperty("data", "2026-12-10");
        incoming.addProperty("mensagem", "Pode vir buscar a prova.");
        server.data().getAsJsonArray("fale_conosco").add(incoming);

        // This push names the conversation open on screen (id 99 from e1), so the list refreshes
        // and no notification is posted.
        push("fale_conosco", "99", "id_usuario_escola", "e1", "message", "Nova mensagem de Marta Lima");

        ListView messages = chat.findViewById(R.id.chat_message_list);
        waitUntil(() -> messages.getCount() == 6);
        assertEquals("Pode vir buscar a prova.", ((Message) messages.getItemAtPosition(5)).getMessageContent());
        assertEquals(0, notifications().size());

        // A push from e2, whose conversation is not open, does post a notification.
        push("fale_conosco", "100", "id_usuario_escola", "e2", "message", "Nova mensagem de Rui Costa");
        assertEquals(1, notifications().size());
    }

    @Test
    public void aDeniedNotificationPermissionIsExplainedOnce() {
        // Denying in a first activity shows the explanation dialog once. Denying again in a second
        // activity does not raise the count.
        deny(openMainActivity());
        assertEquals(1, permissionDialogs());

        deny(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(1, permissionDialogs());
    }

    private static long permissionDialogs() {
        // Counts every shown AlertDialog whose message text equals the notification-permission
        // explanation.
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof AlertDialog)
                .map(dialog -> ((TextView) dialog.findViewById(android.R.id.message)).getText().toString())
                .filter(string(R.string.permission_notification_denied)::equals)
                .count();
    }

    private static void deny(MainActivity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The last permission request must ask for POST_NOTIFICATIONS first. It is answered as
        // denied, and idling the looper lets any dialog appear.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
    }
}
