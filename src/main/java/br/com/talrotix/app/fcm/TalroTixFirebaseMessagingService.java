/*
 * Receives Firebase messages and token changes: a new token forces a fresh server registration
 * through FcmRegisterManager, and a data message may broadcast a chat update and post a
 * notification.
 */
package br.com.talrotix.app.fcm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.Log;
import br.com.talrotix.app.util.notification.NotificationUtil;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class TalroTixFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM_KN";

    private static final String CHAT_KEY = "fale_conosco";

    private static final String EMPLOYEE_ID = "id_usuario_escola";

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "Received new FCM token");
        FcmRegisterManager.getInstance().registerToken(true);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        final Map<String, String> dataPayload = remoteMessage.getData();
        Log.d(TAG, "FCM received");
        // Chat payloads are broadcast locally with the sender's employee id under "employee_key".
        // When that id matches, ignoring case, the employee whose chat is currently open, the
        // method returns without posting a notification.
        if (dataPayload.containsKey(CHAT_KEY)) {
            //Chat message received
            final String employeeId = dataPayload.get(EMPLOYEE_ID);

            final Intent intent = new Intent("br.com.talrotix.app.NEW_MESSAGE_RECEIVED");
            intent.putExtra("employee_key", employeeId);
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(intent);

            final String currentEmployeeOnChat = TalroTixApplication.getCurrentEmployeeOnChat();
            if (currentEmployeeOnChat.equalsIgnoreCase(employeeId)) {
                return;
            }
        }
        // Any other message, or a chat message for a different employee, reaches this point, and a
        // notification is shown only when its "message" value is non-empty.
        final String notificationMessage = dataPayload.get("message");
        if (!TextUtils.isEmpty(notificationMessage)) {
            NotificationUtil.createNotification(notificationMessage);
        }
    }
}
