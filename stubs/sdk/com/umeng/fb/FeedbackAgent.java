package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

/**
 * Stand-in for the Umeng feedback SDK (not served by any registry): there is no Umeng server, so
 * the one conversation and user record are kept in memory and sync marks the replies sent.
 */
public class FeedbackAgent {
    private static final Conversation sConversation = new Conversation();
    private static UserInfo sUserInfo = null;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return sConversation;
    }

    public void sync() {
        sConversation.markSent();
    }

    public UserInfo getUserInfo() {
        return sUserInfo;
    }

    public void setUserInfo(UserInfo info) {
        sUserInfo = info;
    }

    /**
     * Only reports whether a record was set; Umeng's SDK sends it to its server.
     */
    public boolean updateUserInfo() {
        return null != sUserInfo;
    }
}
