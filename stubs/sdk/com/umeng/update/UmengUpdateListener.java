package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's listener (not served by any registry). Status 0 has an
 * update, 1 has none.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
