// Stand-in for RongCloud IMLib: the connect callback, error code and connection status types.
package io.rong.imlib;

public class RongIMClient {
    /**
     * There are no constants here, so onError cannot be given a code, while the library's enum
     * lists many.
     */
    public enum ErrorCode {
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "网络不可用"), CONNECTED(0, "连接成功"), CONNECTING(1, "连接中"),
            DISCONNECTED(2, "断开连接"), KICKED_OFFLINE_BY_OTHER_CLIENT(3, "用户账户在其他设备登录");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
