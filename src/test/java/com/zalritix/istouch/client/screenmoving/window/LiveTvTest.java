/*
 * Drives the live-TV screens under Robolectric. Each test starts the main tab activity through
 * AppHost and takes its channel tab window. It then acts on real views while the host's clock is
 * advanced, or polls until the stubbed backend, media player or box has answered. Private window
 * fields such as the programme list and the player are read by reflection, since the tests have no
 * other way to reach them. The channel names, programme counts, titles and stream URLs asserted
 * here are those the stubbed backend serves. Most waits poll a condition with a 30000 ms limit.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.BoxServer;

import java.time.LocalTime;
import java.util.Map;

/**
 * Live TV and look-back: the channel guide of the main screen's channel tab, the phone player, the TV panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * Owns the stub backend, scheduler and started activities; closed after every test so no
     * activity or server carries over.
     */
    private AppHost host;
    private ChannelListWindow guide;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Every test starts from the channel tab of a freshly started main screen, as the
        // ChannelListWindow that the tab helper returns.
        guide = host.tab(host.start(new Intent(host.app, MainSlideTabActivity.class)), R.id.main_channel,
                ChannelListWindow.class);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** the programme list of the date page shown */
    private ListView programmes() {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPagerProgram);
        // Three date pages must exist before any list is read, so indexes 0 to 2 used by the tests
        // are valid.
        host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 30000);
        // the guide loads its first channel more than once (start, tab shown): all its answers land first
        host.settle();
        // The list on the page currently shown; it is reassigned when the page or channel changes,
        // so callers re-read it rather than keep it.
        ListView list = ReflectionHelpers.getField(guide, "programListView");
        assertTrue(list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void guideListsTheUsableChannelsAndTheFirstOnesProgrammesForTodayWithTheOneOnAirMarked() {
        ListView list = programmes();
        ExpandableListAdapter channels = ((ExpandableListView) guide.findViewById(R.id.viewChannelList_0))
                .getExpandableListAdapter();
        assertEquals(2, channels.getChildrenCount(0));
        assertEquals("News One", name(channels, 0, 0));
        assertEquals("Sport Two", name(channels, 0, 1));

        // News One starts its programmes at 0, 6, 12 and 18 o'clock
        assertEquals(4, list.getAdapter().getCount());
        // Four programmes start every six hours, so hour / 6 is the row on air; at 14:00 it gives
        // 2, so rows 0 and 1 have ended, row 2 is black and row 3 is light blue.
        int onAir = LocalTime.now().getHour() / 6;
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            int color = ((TextView) row.findViewById(R.id.program_name)).getCurrentTextColor();
            int state = shadowOf(row.findViewById(R.id.play_state).getBackground()).getCreatedFromResId();
            // Ended rows show the full-progress drawable, the on-air row a different one, and
            // later rows are checked only by their colour.
            if (i < onAir) {
                assertEquals(R.drawable.lb_index_play_percent_100, state);
            } else if (i == onAir) {
                assertEquals(guide.getResources().getColor(R.color.black), color);
                assertNotEquals(R.drawable.lb_index_play_percent_100, state);
            } else {
                assertEquals(guide.getResources().getColor(R.color.lightblue), color);
            }
        }
    }

    @Test
    public void theGuideKeepsOnePlaceholderForNoHistoryFillsTheFirstDatesOwnPageAndTakesAChannelWithoutProgrammes() throws Exception {
        programmes();
        ExpandableListView recent = (ExpandableListView) guide.findViewById(R.id.viewChannelList);
        // Clicking the recent group header three times toggles it open and shut; the placeholder
        // count must stay 1 whatever the toggle state.
        for (int i = 0; i < 3; i++) {
            recent.performItemClick(recent.getExpandableListAdapter().getGroupView(0, false, null, recent), 0, 0);
        }
        assertEquals(1, recent.getExpandableListAdapter().getChildrenCount(0));

        // far from the first date, so its page goes, and back to it
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPagerProgram);
        // Moving two pages away lets the pager drop page 0, and moving back rebuilds it, so the
        // check below covers a page built again from the first date.
        pager.setCurrentItem(2);
        host.advance(20);
        pager.setCurrentItem(0);
        host.advance(20);
        // Pages are kept in the window's own list in date order, so index 0 is the first date
        // whichever page is current.
        java.util.List<View> pages = ReflectionHelpers.getField(guide, "mViewProgramPageList");
        ListView first = (ListView) pages.get(0).findViewById(R.id.list_view);
        assertEquals("Morning news", firstProgramme(first));

        // From now on the backend answers every programme request with an empty array, so the
        // channel chosen next has no programmes.
        AppHost.startBackend().replies.put("getAllDayPrograms.shtml", "[]");
        ExpandableListView all = (ExpandableListView) guide.findViewById(R.id.viewChannelList_0);
        all.performItemClick(all.getExpandableListAdapter().getChildView(0, 1, false, null, all),
                all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        host.settle();
        // An empty answer leaves the pager with no pages at all rather than empty ones.
        assertEquals(0, pager.getAdapter().getCount());
    }

    private static String name(ExpandableListAdapter channels, int group, int child) {
        // The raw Map cast matches the adapter's children; String.valueOf turns a missing key into
        // "null" instead of throwing.
        return String.valueOf(((Map) channels.getChild(group, child)).get("channelName"));
    }

    private String firstProgramme(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.program_name)).getText().toString();
    }

    @Test
    public void anotherChannelAndDateShowTheirProgrammesAndAPlayedChannelJoinsTheRecentOnes() {
        programmes();
        ExpandableListView all = (ExpandableListView) guide.findViewById(R.id.viewChannelList_0);
        ExpandableListAdapter channels = all.getExpandableListAdapter();
        // The flat list position is derived from the packed child position, because group header
        // rows shift child positions in an ExpandableListView.
        all.performItemClick(channels.getChildView(0, 1, false, null, all),
                all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        // The first row changing to "Match replay" is the sign that Sport Two's list has replaced
        // News One's.
        host.waitFor(() -> "Match replay".equals(firstProgramme(ReflectionHelpers.getField(guide, "programListView"))), 30000);

        // yesterday: every programme has ended (the last one cannot be played and has no state)
        ((ViewPager) guide.findViewById(R.id.viewPagerProgram)).setCurrentItem(0);
        ListView yesterday = ReflectionHelpers.getField(guide, "programListView");
        assertEquals(4, yesterday.getAdapter().getCount());
        assertEquals("Match replay", firstProgramme(yesterday));
        // Only rows 0 to 2 are checked, since the last row has no state drawable.
        for (int i = 0; i < 3; i++) {
            View row = yesterday.getAdapter().getView(i, null, yesterday);
            assertEquals(R.drawable.lb_index_play_percent_100,
                    shadowOf(row.findViewById(R.id.play_state).getBackground()).getCreatedFromResId());
        }

        // playing one of its programmes puts the channel among the recent ones
        yesterday.performItemClick(yesterday.getAdapter().getView(1, null, yesterday), 1, 1);
        ExpandableListView recent = (ExpandableListView) guide.findViewById(R.id.viewChannelList);
        // The group is clicked again on each poll so its children are rebuilt; the wait ends once
        // Sport Two is the single recent child.
        host.waitFor(() -> {
            recent.performItemClick(recent.getExpandableListAdapter().getGroupView(0, false, null, recent), 0, 0);
            return recent.getExpandableListAdapter().getChildrenCount(0) == 1
                    && "Sport Two".equals(name(recent.getExpandableListAdapter(), 0, 0));
        }, 30000);
    }

    /** taps the programme at row of today's News One list; the phone player it opens */
    private Activity play(int row) {
        ListView today = programmes();
        today.performItemClick(today.getAdapter().getView(row, null, today), row, row);
        // Returns the activity that the tap started, so callers can work on the player directly.
        return host.follow();
    }

    @Test
    public void aProgrammeGoesToThePhonePlayerWithItsUrlUnlessItCannotBePlayed() {
        // Row 2 of today's News One list plays this URL; the media info gives it 6000 ms of length
        // and no preparation delay.
        String url = "http://lookback.media.example/live/ch-news/102.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(6000, 0));
        Activity player = play(2);
        assertTrue(player instanceof LookBackVideoPlayerWindow);
        assertEquals("Nature hour", ((TextView) player.findViewById(R.id.textName)).getText().toString());
        host.waitPlaying(player, url);

        ExpandableListView all = (ExpandableListView) guide.findViewById(R.id.viewChannelList_0);
        all.performItemClick(all.getExpandableListAdapter().getChildView(0, 1, false, null, all),
                all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        host.waitFor(() -> "Match replay".equals(firstProgramme(ReflectionHelpers.getField(guide, "programListView"))), 30000);
        ListView sport = ReflectionHelpers.getField(guide, "programListView");
        // Row 3 is the programme that cannot be played, so the tap must end in a toast and start
        // no activity.
        sport.performItemClick(sport.getAdapter().getView(3, null, sport), 3, 3);
        assertEquals(guide.getString(R.string.str_unplayed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    private static MediaPlayer mp(Activity player) {
        return ReflectionHelpers.getField(player, "mp");
    }

    private static String status(Activity player) {
        // The status field is stringified so it can be compared by its name, as with
        // "PLAYER_PREPARING".
        return String.valueOf(ReflectionHelpers.<Object>getField(player, "mPlayerStatus"));
    }

    /** a horizontal swipe over the player, steps of 11 px to the right, a frame apart */
    private void swipeRight(Activity player, int steps) {
        // All events share one down time and are spaced 16 ms apart in event time and on the host
        // clock, so a gesture detector sees a steady drag; one step moves 11 px.
        long t = android.os.SystemClock.uptimeMillis();
        player.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= steps; i++) {
            host.advance(16);
            player.onTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100 + 11 * i, 300, 0));
        }
        host.advance(16);
        player.onTouchEvent(MotionEvent.obtain(t, t + 16 * steps + 16, MotionEvent.ACTION_UP, 100 + 11 * steps, 300, 0));
    }

    @Test
    public void thePlayerGetsOverAPauseWhilePreparingStartsAtTheTimeGivenAndClosesOnAStreamItCannotOpen() throws Exception {
        String url = "http://lookback.media.example/live/ch-news/102.m3u8";
        // the stream takes half a second to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 500));
        // a call the player's state does not allow fails as on a phone
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Activity player = play(2);
        // The pause and resume below must happen while the player is still preparing, so the test
        // waits for that status first.
        host.waitFor(() -> "PLAYER_PREPARING".equals(status(player)), 30000);
        host.controller(player).pause().resume();
        host.waitFor(() -> {
            // Each poll moves the clock 100 ms so the delayed preparation and restart can run.
            host.advance(100);
            return mp(player).isPlaying();
        }, 30000);
        assertFalse(player.isFinishing());

        // closed within the second the resumed player waits before it starts again
        host.controller(player).pause().resume();
        // Finishing and then advancing 1.5 s runs past the restart delay, so a start scheduled
        // before the close still fires after it.
        player.finish();
        host.follow();
        host.advance(1500);

        // A second player is started directly with the same extras the guide passes, plus a start
        // time of 30000 ms, so playback must begin at 30 s or later.
        Activity later = host.start(new Intent(host.app, LookBackVideoPlayerWindow.class).putExtra("video_url", url)
                .putExtra("video_name", "Nature hour").putExtra("startTime", 30000));
        host.waitFor(() -> {
            host.advance(100);
            return mp(later).isPlaying();
        }, 30000);
        assertTrue(mp(later).getCurrentPosition() >= 30000);
        assertFalse(later.isFinishing());

        String broken = "http://lookback.media.example/live/ch-news/101.m3u8";
        // Preparing this URL throws an IOException; row 1 plays it, and the player must finish and
        // show the error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new java.io.IOException("no such stream"));
        Activity none = play(1);
        host.waitFor(none::isFinishing, 30000);
        assertEquals("播放地址异常，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlayersStepButtonsSwipesAndSeekBarMoveThePlayback() {
        String url = "http://lookback.media.example/live/ch-news/102.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Activity player = play(2);
        host.waitFor(() -> mp(player).isPlaying(), 30000);
        // Two seconds of playback come first, so a 12000 ms step lands around 14000; the 13000 to
        // 16000 window allows for the clock moved while polling.
        host.advance(2000);
        // a step is a fiftieth of the length: 12 s on from the second the bar shows
        player.findViewById(R.id.imageBtnNext).performClick();
        host.advance(20);
        assertTrue(mp(player).getCurrentPosition() >= 13000 && mp(player).getCurrentPosition() < 16000);

        // after a drag the time shown goes on with the playback
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekBarBtn);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        // The drag is reported as a real touch, bracketed by start and stop tracking, so the
        // player seeks only when the touch ends.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.advance(3000);
        // Times are zero-padded "mm:ss", so string comparison orders them like times; the shown
        // time must be past the dragged point after 3 s.
        assertTrue(((TextView) player.findViewById(R.id.textcurtime)).getText().toString().compareTo("01:42") >= 0);

        // paused, a swipe steps from where it is
        player.findViewById(R.id.imageBtnplay).performClick();
        swipeRight(player, 1);
        host.advance(20);
        assertTrue(mp(player).getCurrentPosition() >= 110000);
    }

    @Test
    public void theTvPanelSeeksAndPausesTheBoxAndFollowsItsPosition() throws Exception {
        BoxServer box = AppHost.startBox();
        host.connectBox();
        // The app must be pointed at the local box before casting, or the panel would have no box
        // to talk to.
        host.waitFor(() -> "127.0.0.1".equals(MainApplication.getmServerAddr()), 30000);
        Activity player = play(2);
        player.findViewById(R.id.imageBtnCastscreen).performClick();
        // the panel opens at once, before the box answers
        Activity panel = host.follow();
        assertTrue(panel instanceof VideoLookingBackPanel);
        // The box is told to play the same programme URL the phone player had.
        host.waitFor(() -> null != box.mediaUrl && box.mediaUrl.endsWith("/live/ch-news/102.m3u8"), 30000);
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PLAYING, 30000);

        // The play button toggles the box between paused and playing, and each press waits for the
        // box's state to change.
        panel.findViewById(R.id.imageBtnplay).performClick();
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PAUSED, 30000);
        panel.findViewById(R.id.imageBtnplay).performClick();
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PLAYING, 30000);
        SeekBar seek = (SeekBar) panel.findViewById(R.id.seekBarBtn);
        // The panel's bar gets a range of 6 before the seek, so progress 3 falls within it.
        host.waitFor(() -> seek.getMax() == 6, 30000);
        seek.setProgress(3);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        host.waitFor(() -> box.positionSeconds() >= 3, 30000);
        TextView position = (TextView) panel.findViewById(R.id.textcurtime);
        // Each poll moves the clock one second so the panel can poll the box again; "hh:mm:ss" is
        // fixed width, so the string comparison orders times.
        host.waitFor(() -> {
            host.advance(1000);
            return position.getText().toString().compareTo("00:00:03") >= 0;
        }, 30000);
    }
}
