// Stand-in for RongCloud IMLib: the chat user's id, name and avatar (accepted, not shown).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
