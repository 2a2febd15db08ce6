// Stand-in for RongCloud IMKit: connect succeeds for any non-empty token (user id = token); keeps the connection state and the conversation asked for.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static RongIMClient.ConnectionStatusListener statusListener;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private String conversationTargetId, conversationTitle;

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onTokenIncorrect();
                return;
            }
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

    public void setCurrentUserInfo(UserInfo userInfo) {
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        conversationTargetId = targetUserId;
        conversationTitle = title;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }
}
