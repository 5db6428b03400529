/*
 * Robolectric tests of the European Cup pages. setUp gives every media source a one-minute length
 * and starts the box and the app. It then waits past the splash until the boot settings hold the
 * live stream and the topic bar, and opens the index from the main screen. The index hosts its
 * pages as child activities of a LocalActivityManager, which page() reads by reflection, and the
 * live player page is reached through EuropeanCupPlayActivity's static mActivity. detailPlaying
 * and waitPlaying tie each tap to the stream that starts.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.window.fragments.EuropeanCupGameScheduleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The European Cup pages, opened from the main screen after the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class EuropeanCupTest {
    /**
     * The live stream the boot settings are expected to store; the live page, and its return from
     * the background, must play exactly this.
     */
    private static final String CCTV5 = "http://203.0.113.10:8080/zalritix-businessmbble/live/cctv-5/24075572.m3u8";
    private AppHost host;
    private Activity main;
    private EuropeanCupIndexActivity index;

    @Before
    public void setUp() throws Exception {
        // every stream plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppHost.startBox();
        host = new AppHost();
        BasePreferences pref = new BasePreferences(host.app);
        // Both keys are awaited, so the index is opened only after both boot settings have been
        // stored.
        main = host.startFromGuide(host.launchPastSplash(() -> pref.getStringData("cctv5Url").length() > 0
                && pref.getStringData("eNavBarType_Topic").length() > 0));
        main.findViewById(R.id.europeancup_enter_layout).performClick();
        index = (EuropeanCupIndexActivity) host.follow();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theLivePagePlaysTheStreamOfTheBootSettings() {
        // The live page is found through a static field of EuropeanCupPlayActivity, not through
        // the index.
        FragmentActivity play = EuropeanCupPlayActivity.mActivity;
        Fragment player = play.getSupportFragmentManager().findFragmentById(R.id.activity_europeancup_play_mediaplayer);
        host.waitPlaying(player, CCTV5);
        assertEquals("Live", ((TextView) index.findViewById(R.id.european_cup_index_layout_index)).getText().toString());
        assertEquals(play.getString(R.string.special_live_videoname),
                ((TextView) play.findViewById(R.id.fragment_europeancup_mediaplayer_textview_videoname)).getText().toString());
        // the labels show the time played and the length
        TextView current = (TextView) play.findViewById(R.id.fragment_europeancup_mediaplayer_curtime);
        // MediaInfo gives each stream 60000 ms, which is shown as 01:00.
        host.waitFor(() -> "01:00".equals(text(play, R.id.fragment_europeancup_mediaplayer_totaltime)), 30000);
        // Each poll advances the clock by one second. 00:03 is compared as text, which matches
        // time order because both fields are zero-padded; for example, 00:09 sorts before 00:10.
        host.waitFor(() -> {
            host.advance(1000);
            return current.getText().toString().compareTo("00:03") >= 0;
        }, 30000);

        // a tap shows the bars that hid by themselves
        host.advance(6000);
        // Six seconds without a touch have hidden the top bar; one tap on the video area brings it
        // back.
        View bar = play.findViewById(R.id.fragment_europeancup_mediaplayer_topview);
        assertEquals(View.GONE, bar.getVisibility());
        tap(play.findViewById(R.id.fragment_mediaplayer_framelayout_video_view));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /**
     * A 50 ms press at (10, 10) in the view's coordinates, with no move in between, so it reads as
     * a tap rather than a drag.
     */
    private static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theIndexPassesItsPauseResumeAndEndToItsPages() {
        // The topics page is taken before it is shown: the pages exist from the start, but only
        // the shown one is resumed.
        Activity topics = page("video");
        FragmentActivity play = EuropeanCupPlayActivity.mActivity;
        // the page shown is the one resumed
        assertTrue(ReflectionHelpers.<Boolean>getField(play, "mResumed"));
        assertFalse(ReflectionHelpers.<Boolean>getField(topics, "mResumed"));
        index.findViewById(R.id.european_cup_index_layout_video).performClick();
        assertTrue(ReflectionHelpers.<Boolean>getField(topics, "mResumed"));
        assertFalse(ReflectionHelpers.<Boolean>getField(play, "mResumed"));
        // Pausing the index pauses only the shown page, and resuming brings back that page.
        host.controller(index).pause();
        assertFalse(ReflectionHelpers.<Boolean>getField(topics, "mResumed"));
        host.controller(index).resume();
        assertTrue(ReflectionHelpers.<Boolean>getField(topics, "mResumed"));
        // back on the live page, the app sent away and brought back plays the stream again
        index.findViewById(R.id.european_cup_index_layout_index).performClick();
        // A full round trip through the background on the live page: the stream must start playing
        // again.
        host.controller(index).pause().stop().restart().resume();
        host.waitPlaying(play.getSupportFragmentManager().findFragmentById(R.id.activity_europeancup_play_mediaplayer), CCTV5);
        // Finishing the index must destroy its pages and clear EuropeanCupPlayActivity's static
        // mActivity, so no destroyed page is left reachable.
        index.finish();
        host.follow();
        assertTrue(topics.isDestroyed());
        assertNull(EuropeanCupPlayActivity.mActivity);
    }

    @Test
    public void aClockReplyWithoutTheTimeKeepsTheServerTimeAndRepliesWithoutTheirListsShowNone() throws Exception {
        // Server time is set one hour ahead of the phone. A clock reply without a time must leave
        // this offset, which is checked afterwards to within one minute.
        MainApplication.setCurrentChaZhi(3600000L);
        AppHost.startBackend().replies.put("getClock.shtml", "{\"error\":\"busy\"}");
        AppHost.startBackend().replies.put("getRankTop10List.json", "{\"key\":\"top10\",\"title\":\"Top 10\",\"programSetId\":\"ec-top10\"}");
        // a group whose races are not out yet, and the final, whose teams are not known either
        AppHost.startBackend().replies.put("getMatch.json", "[{\"level\":\"group\",\"matchName\":\"Group C\",\"programSetId\":\"ec-group-c\","
                + "\"teamList\":[{\"teamName\":\"Eastland\",\"points\":\"0\"}]},"
                + "{\"level\":\"final\",\"matchName\":\"Final\",\"programSetId\":\"ec-final\"}]");
        // crashes runs the block and returns what was thrown while it ran, so the list must be
        // empty for the replies to count as handled.
        java.util.List<Throwable> crashes = AppHost.crashes(() -> {
            // The index is opened a second time so that its pages load with the overridden
            // replies.
            main.findViewById(R.id.europeancup_enter_layout).performClick();
            index = (EuropeanCupIndexActivity) host.follow();
            host.settle();
            EuropeanCupPlayActivity.mActivity.findViewById(R.id.activity_europeancup_play_ranks).performClick();
            Activity top = host.follow();
            host.settle();
            // The top-three area keeps its three rows, while the ten-row list stays empty because
            // the reply has no list.
            assertEquals(3, ((ViewGroup) top.findViewById(R.id.activity_europeancup_top_top3_list)).getChildCount());
            assertEquals(0, ((ViewGroup) top.findViewById(R.id.activity_europeancup_top_top10_list)).getChildCount());
        });
        assertTrue(crashes.isEmpty());
        long offset = MainApplication.getCurrentTime() - System.currentTimeMillis();
        assertTrue(Math.abs(offset - 3600000L) < 60000);
        // The schedule lists both groups from the reply. The group shown first has no teams, so
        // there are no score rows.
        EuropeanCupGameScheduleFragment groups = (EuropeanCupGameScheduleFragment) ((FragmentActivity) page("saicheng"))
                .getSupportFragmentManager().findFragmentById(R.id.game_schedule_fragment);
        assertEquals(2, groups.groupList.getAdapter().getCount());
        assertEquals(0, groups.scoreList.getAdapter().getCount());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** the page activity of the index's page key */
    private Activity page(String key) {
        // Reads the index's private LocalActivityManager; key is the page id, such as saicheng or
        // video.
        LocalActivityManager pages = ReflectionHelpers.getField(index, "mActivityManager");
        return pages.getActivity(key);
    }

    /** the detail window that opened and its player, once it plays url */
    private Activity detailPlaying(String url) {
        // Must be called right after the tap that opens a detail page, since it takes the next
        // started activity.
        Activity detail = host.follow();
        assertTrue(detail instanceof EuropeanCupDetailsActivity);
        host.waitPlaying(detail, url);
        return detail;
    }

    @Test
    public void theScheduleShowsGroupsTeamsAndRacesAndPlaysOrOpensARace() {
        FragmentActivity schedule = (FragmentActivity) page("saicheng");
        EuropeanCupGameScheduleFragment groups = (EuropeanCupGameScheduleFragment) schedule.getSupportFragmentManager()
                .findFragmentById(R.id.game_schedule_fragment);
        // The race grid's adapter appears with the first load; the tab click below loads the
        // groups again, so each is awaited in turn.
        host.waitFor(() -> null != groups.gameGridView.getAdapter(), 30000);
        // showing the page loads the groups again
        index.findViewById(R.id.european_cup_index_layout_saicheng).performClick();
        host.waitFor(() -> groups.groupList.getAdapter().getCount() == 2, 30000);
        // the backend's last group comes first
        assertEquals(2, groups.groupList.getAdapter().getCount());
        // getView builds the first group's row so its name can be read without waiting for layout.
        TextView first = (TextView) groups.groupList.getAdapter().getView(0, null, groups.groupList).findViewById(R.id.group_text_name);
        assertEquals("Group A", first.getText().toString());
        assertEquals(3, groups.scoreList.getAdapter().getCount());
        View team = groups.scoreList.getAdapter().getView(0, null, groups.scoreList);
        assertEquals("Northland", ((TextView) team.findViewById(R.id.score_teamName)).getText().toString());
        // Group A's first team is Northland, with 6 points.
        assertEquals("6", ((TextView) team.findViewById(R.id.score_sum)).getText().toString());
        assertEquals(3, groups.gameGridView.getAdapter().getCount());

        // the race on air plays live
        AppHost.clickRow(groups.gameGridView, 2);
        Activity live = host.follow();
        assertTrue(live instanceof LookBackVideoPlayerWindow);
        // The race on air is played by LookBackVideoPlayerWindow, with its stream passed in the
        // video_url extra, not by the European Cup detail page.
        assertEquals("http://live.media.example.com/live/sport-1.m3u8", live.getIntent().getStringExtra("video_url"));

        // a past race opens its group's programme on that race
        AppHost.clickRow(groups.gameGridView, 1);
        // The past race plays its own source within its group's programme, titled with the two
        // teams.
        Activity detail = detailPlaying("http://203.0.113.10/ec/group-a/2/2.m3u8");
        assertEquals("Southland v Highland", text(detail, R.id.fragment_europeancup_mediaplayer_textview_videoname));

        // another group shows its teams and races, which open its own programme
        AppHost.clickRow(groups.groupList, 1);
        // Choosing the second group replaces the team and race lists: two teams and one race.
        assertEquals(2, groups.scoreList.getAdapter().getCount());
        assertEquals(1, groups.gameGridView.getAdapter().getCount());
        AppHost.clickRow(groups.gameGridView, 0);
        detailPlaying("http://203.0.113.10/ec/group-b/1.m3u8");
    }

    @Test
    public void topScorersShowBothListsAndPlayOpensTheirProgramme() {
        EuropeanCupPlayActivity.mActivity.findViewById(R.id.activity_europeancup_play_ranks).performClick();
        Activity top = host.follow();
        ViewGroup top3 = (ViewGroup) top.findViewById(R.id.activity_europeancup_top_top3_list);
        ViewGroup top10 = (ViewGroup) top.findViewById(R.id.activity_europeancup_top_top10_list);
        // The ten-row list fills last, so only it is awaited; by then the top three are shown as
        // well.
        host.waitFor(() -> top10.getChildCount() == 10, 30000);
        assertEquals(3, top3.getChildCount());
        View second = top3.getChildAt(1);
        // Each row shows rank, name and count; the second row of the top three has rank 2.
        assertEquals("2", ((TextView) second.findViewById(R.id.europeancup_sheshoubanglist_item_rank)).getText().toString());
        assertEquals("B. Winger", ((TextView) second.findViewById(R.id.europeancup_sheshoubanglist_item_name)).getText().toString());
        assertEquals("4", ((TextView) second.findViewById(R.id.europeancup_sheshoubanglist_item_nums)).getText().toString());

        // The play button opens the ten-row list's programme at its first source.
        top.findViewById(R.id.activity_europeancup_top_top10_play).performClick();
        detailPlaying("http://203.0.113.10/ec/top10/1.m3u8");
    }

    @Test
    public void topicsHaveThreeTabsOfVideosEachOpeningItsDetailThatPlaysTheFirstSource() {
        index.findViewById(R.id.european_cup_index_layout_video).performClick();
        Activity topics = page("video");
        GridView videos = (GridView) topics.findViewById(R.id.activity_europeancup_zt_list);
        // the three tabs load one after another; the tab chosen meanwhile keeps its videos
        topics.findViewById(R.id.activity_europeancup_zt_jyqj).performClick();
        host.settle();
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals("Classics", text(topics, R.id.activity_europeancup_zt_jyqj));
        topics.findViewById(R.id.activity_europeancup_zt_nhfg).performClick();
        // There is no wait for the other tabs, because their videos have already been loaded.
        assertEquals(2, videos.getAdapter().getCount());
        topics.findViewById(R.id.activity_europeancup_zt_bbkq).performClick();
        assertEquals(3, videos.getAdapter().getCount());
        assertEquals("Fans on tour", ((TextView) videos.getAdapter().getView(1, null, videos)
                .findViewById(R.id.europeancup_zt_item_text)).getText().toString());

        AppHost.clickRow(videos, 1);
        // Row 1 opens its detail page playing its first source; the summary arrives later, hence
        // the wait.
        Activity detail = detailPlaying("http://203.0.113.10/ec/backstage/2.m3u8");
        host.waitFor(() -> "On the road with the fans".equals(text(detail, R.id.europeancup_details_textview_summary)), 30000);

        // another episode, after a trip to the background, starts at its beginning
        topics.findViewById(R.id.activity_europeancup_zt_nhfg).performClick();
        AppHost.clickRow(videos, 0);
        Activity goals = detailPlaying("http://203.0.113.10/ec/goals/1.m3u8");
        // Five seconds into the first episode, then a trip to the background, so there is a
        // position that could carry over.
        host.advance(5000);
        host.controller(goals).pause().resume();
        // a tap shows the bars that hid by themselves
        View bar = goals.findViewById(R.id.fragment_europeancup_mediaplayer_topview);
        host.advance(6000);
        assertEquals(View.GONE, bar.getVisibility());
        tap(goals.findViewById(R.id.europeancup_details_mediaplayer));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Choosing episode 2 in the detail page's list must play its source from the start: under
        // one second, not from the 5 seconds or more reached in the first episode.
        AppHost.clickRow((GridView) goals.findViewById(R.id.europeancup_details_gridview_jujilist), 1);
        host.waitPlaying(goals, "http://203.0.113.10/ec/goals/2.m3u8");
        // mp is the detail page's private MediaPlayer, read by reflection.
        android.media.MediaPlayer second = ReflectionHelpers.getField(goals, "mp");
        assertTrue(second.getCurrentPosition() < 1000);

        // a source of the operator's own scheme cannot be played here
        topics.findViewById(R.id.activity_europeancup_zt_nhfg).performClick();
        // Switches away and back to the third tab before tapping its row 2.
        topics.findViewById(R.id.activity_europeancup_zt_bbkq).performClick();
        AppHost.clickRow(videos, 2);
        host.follow();
        // The detail page cannot play that source and reports it with the URL error toast.
        host.waitFor(() -> topics.getString(R.string.europeancup_mediaplayer_url_err).equals(ShadowToast.getTextOfLatestToast()), 30000);
    }
}
