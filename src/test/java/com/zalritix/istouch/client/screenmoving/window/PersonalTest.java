/*
 * Exercises the main screen's personal tab against the backend: search, favourites, history,
 * update check, feedback and share. setUp starts the box, builds the host, sets up the image
 * loader and opens the main_set tab as PersonalActivity. Each test clicks an entry and takes the
 * started activity through open(). Lists and toasts arrive asynchronously, so the tests poll with
 * waitFor or waitForToast. The update tests change the backend's release record; tearDown closes
 * the host and clears that record with setRelease(null), so the next test does not see it.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.database.SearchRecord;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The main screen's personal tab: search, favourites, watch history, share, feedback and the
 * update check, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    private AppHost host;
    private PersonalActivity personal;

    @Before
    public void setUp() throws Exception {
        AppHost.startBox();
        host = new AppHost();
        // the image loader, set up as the splash does at every start
        ((MainApplication) host.app).ImageLoaderGetInstance();
        personal = host.tab(host.start(new Intent(host.app, MainSlideTabActivity.class)), R.id.main_set, PersonalActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        AppHost.startBackend().setRelease(null);
    }

    /**
     * Clicks a personal-tab entry by view id and returns the activity that host.follow reports as
     * started from it.
     */
    private Activity open(int entry) {
        personal.findViewById(entry).performClick();
        return host.follow();
    }

    /**
     * Polls up to 30 s until the latest toast equals text; search and feedback answers come back
     * off the main thread.
     */
    private void waitForToast(String text) {
        host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    private void search(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.editInput)).setText(keyword);
        search.findViewById(R.id.searchImage).performClick();
    }

    @Test
    public void searchListsTheMatchesAndKeepsTheKeywordAndTellsOfNoneAndOfNoInput() {
        Activity search = open(R.id.searchLayout);
        ListView results = (ListView) search.findViewById(R.id.searchResultListView);
        search(search, "Road");
        host.waitFor(() -> results.getAdapter().getCount() == 2, 30000);
        // The toast reports the number of records found, here 2.
        waitForToast("一共搜索到2个记录");
        SearchRecord record = new SearchRecord();
        // Opens the search-record store to check that the keyword was saved as the first entry of
        // its list.
        record.open(host.app);
        assertEquals("Road", record.getRecordList().get(0));
        record.close();

        search(search, "Nothingmatches");
        waitForToast("一共搜索到0个记录");
        assertEquals(0, results.getAdapter().getCount());

        // Empty input is answered at once with str_no_input, so no wait is needed.
        search(search, "");
        assertEquals(host.app.getString(R.string.str_no_input), ShadowToast.getTextOfLatestToast());

        // a keyword with an inner space and a query character travels whole
        search(search, "Family & Friends");
        waitForToast("一共搜索到1个记录");
        // The row's title must equal the whole keyword, so neither the space nor the ampersand
        // split it.
        TextView found = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.textTitle);
        assertEquals("Family & Friends", found.getText().toString());
    }

    @Test
    public void actorOnTheDetailPageSearchesByName() {
        // The detail URL joins the VOD details prefix, id 9002 and the template id from
        // ConstantValues.
        Activity detail = host.start(new Intent(host.app, TeleplayDetailWindow.class)
                .putExtra("url", ConstantValues.getInstance().getVOD_DETAILS() + "9002" + ConstantValues.getInstance().getTEMPLATE_ID()));
        android.view.ViewGroup actors = (android.view.ViewGroup) detail.findViewById(R.id.groupActor);
        // Three actor buttons appear; the first searches by that actor's name and exactly one
        // result comes back.
        host.waitFor(() -> actors.getChildCount() == 3, 30000);
        actors.getChildAt(0).findViewById(R.id.btnActor).performClick();
        Activity search = host.follow();
        ListView results = (ListView) search.findViewById(R.id.searchResultListView);
        host.waitFor(() -> results.getAdapter().getCount() == 1, 30000);
    }

    /** the series made a favourite on its detail page and watched in the player */
    private void favouriteAndWatchTheSeries() {
        Activity detail = host.start(new Intent(host.app, TeleplayDetailWindow.class)
                .putExtra("url", ConstantValues.getInstance().getVOD_DETAILS() + "9002" + ConstantValues.getInstance().getTEMPLATE_ID()));
        TextView name = (TextView) detail.findViewById(R.id.textName);
        host.waitFor(() -> "Family Matters".equals(name.getText().toString()), 30000);
        Button collect = (Button) detail.findViewById(R.id.btnCollect);
        // The button must still read str_details_collect before the click, so the series was not
        // already a favourite.
        assertEquals(host.app.getString(R.string.str_details_collect), collect.getText().toString());
        collect.performClick();
        detail.findViewById(R.id.btnPlay).performClick();
        Activity player = host.follow();
        // Back is sent straight to the player's onKeyDown; the history check later expects this
        // viewing to be listed.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** the list's edit button, the first row ticked, then delete */
    private void deleteFirst(Activity list) {
        ListView rows = (ListView) list.findViewById(R.id.listHistory);
        // The same browse_b button enters edit mode and, pressed again with a row ticked, deletes
        // that row.
        Button edit = (Button) list.findViewById(R.id.browse_b);
        edit.performClick();
        AppHost.clickRow(rows, 0);
        edit.performClick();
    }

    @Test
    public void favouritesAndHistoryListWhatWasStoredAndDeleteTheChosenOne() {
        favouriteAndWatchTheSeries();
        Activity favourites = open(R.id.collectLayout);
        ListView rows = (ListView) favourites.findViewById(R.id.listHistory);
        // Favourites show at once; the history list below is waited for, as its adapter can be
        // null until it has loaded.
        assertEquals(1, rows.getAdapter().getCount());
        TextView title = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textTitle);
        assertEquals("Family Matters", title.getText().toString());
        deleteFirst(favourites);
        assertEquals(0, rows.getAdapter().getCount());

        Activity history = open(R.id.historyLayout);
        ListView watched = (ListView) history.findViewById(R.id.listHistory);
        host.waitFor(() -> null != watched.getAdapter() && watched.getAdapter().getCount() == 1, 30000);
        TextView name = (TextView) watched.getAdapter().getView(0, null, watched).findViewById(R.id.textTitle);
        assertEquals("Family Matters", name.getText().toString());
        deleteFirst(history);
        assertEquals(0, watched.getAdapter().getCount());
    }

    @Test
    public void newerVersionOnTheBackendIsOfferedDownloadedAndOpenedInTheInstaller() throws Exception {
        personal.findViewById(R.id.checkupdateLayout).performClick();
        // Waits until the latest dialog has the update button, which shows the backend's release
        // was found newer.
        host.waitFor(() -> null != ShadowAlertDialog.getLatestAlertDialog()
                && null != ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.update_btn), 30000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ScreenMoving", ((TextView) dialog.getWindow().findViewById(R.id.title)).getText().toString());
        dialog.getWindow().findViewById(R.id.update_btn).performClick();
        host.waitFor(() -> null != shadowOf(host.app).peekNextStartedActivity(), 30000);
        Intent install = shadowOf(host.app).getNextStartedActivity();
        // The download must end in an installer intent with the package-archive MIME type,
        // pointing at a non-empty file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        // kept in the app's own files, where no other app can replace it
        assertTrue(install.getData().getPath().startsWith(host.app.getFilesDir().getPath()));
    }

    @Test
    public void downloadTheBackendDoesNotServeEndsTheProgressWithoutCrashingOrInstalling() throws Exception {
        // Release 160701 with a download link the backend does not serve.
        AppHost.startBackend().setRelease(new JSONObject().put("packageName", host.app.getPackageName())
                .put("versionCode", 160701).put("appName", "ScreenMoving")
                .put("downloadLink", "http://203.0.113.10/mbp/download/missing"));
        // AppHost.crashes runs the block and returns the crashes seen during it; an empty list
        // means none.
        assertTrue(AppHost.crashes(() -> {
            personal.findViewById(R.id.checkupdateLayout).performClick();
            host.waitFor(() -> null != ShadowAlertDialog.getLatestAlertDialog()
                    && null != ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.update_btn), 30000);
            ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.update_btn).performClick();
            // The latest dialog after the click is the download progress; waiting for it to close
            // shows the failed download ended it.
            android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            host.waitFor(() -> !progress.isShowing(), 30000);
            host.settle();
        }).isEmpty());
        // A failed download must start no installer.
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void noNewerVersionTellsThisIsTheNewest() throws Exception {
        // A release of 160607 with no download link must be answered with the version_is_new
        // toast.
        AppHost.startBackend().setRelease(new JSONObject().put("packageName", host.app.getPackageName())
                .put("versionCode", 160607).put("appName", "ScreenMoving"));
        personal.findViewById(R.id.checkupdateLayout).performClick();
        waitForToast(host.app.getString(R.string.version_is_new));
    }

    @Test
    public void feedbackIsSentThroughTheFeedbackServiceAndShareOpensTheSmsComposer() {
        Activity feedback = open(R.id.feedbackLayout);
        // The first preset button is chosen, so the last reply of the default conversation must
        // contain that preset's string.
        feedback.findViewById(R.id.feedback_button_1).performClick();
        ((EditText) feedback.findViewById(R.id.self_fb_reply_user_info)).setText("me@example.com");
        feedback.findViewById(R.id.self_fb_send).performClick();
        waitForToast("反馈信息发送成功！");
        String sent = new FeedbackAgent(host.app).getDefaultConversation().getSentReplies().get(
                new FeedbackAgent(host.app).getDefaultConversation().getSentReplies().size() - 1);
        assertTrue(sent.contains(host.app.getString(R.string.umeng_fb_context_list_one)));

        // Share opens SENDTO with an empty smsto: address, leaving the recipient to the user; the
        // body joins two string resources.
        personal.findViewById(R.id.shareLayout).performClick();
        Intent sms = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(host.app.getString(R.string.sm_str_hitv_content) + host.app.getString(R.string.sm_str_apk_url),
                sms.getStringExtra("sms_body"));
    }
}
