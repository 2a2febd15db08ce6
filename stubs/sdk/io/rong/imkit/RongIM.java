// Stand-in for RongCloud IMKit: connect succeeds for any non-empty token (user id = token); keeps the connection state; a private chat opens the stand-in conversation screen.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static RongIMClient.ConnectionStatusListener statusListener;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onTokenIncorrect();
                return;
            }
            // The status jumps straight to CONNECTED with no CONNECTING step, and onError is never
            // called.
            instance.setStatus(ConnectionStatus.CONNECTED);
            callback.onSuccess(token);
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private void setStatus(ConnectionStatus status) {
        this.status = status;
        if (statusListener != null) statusListener.onChanged(status);
    }

    public void logout() {
        setStatus(ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * This is ignored here, while the library keeps it as the current user's info.
     */
    public void setCurrentUserInfo(UserInfo userInfo) {
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        context.startActivity(new Intent(context, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, targetUserId).putExtra(ConversationActivity.EXTRA_TITLE, title));
    }
}
