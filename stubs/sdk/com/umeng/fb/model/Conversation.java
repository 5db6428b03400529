package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng feedback SDK's conversation (not served by any registry): the user's
 * replies, in order.
 */
public class Conversation {
    private final List<String> mReplies = new ArrayList<String>();
    private int mSent = 0;

    public void addUserReply(String reply) {
        mReplies.add(reply);
    }

    public List<String> getReplies() {
        return mReplies;
    }

    /** the replies that sync has sent */
    public List<String> getSentReplies() {
        return mReplies.subList(0, mSent);
    }

    public void markSent() {
        mSent = mReplies.size();
    }
}
