/*
 * Robolectric tests of the on-demand catalogue against the backend, whose replies a test can
 * override per request and whose recorded requests count() reads. Each test starts the box and a
 * fresh AppHost with no server address, so casting finds no TV unless a test connects one.
 * openHome and openSeries bring the home tab and the series detail page to a settled state, and
 * later steps read the views they leave behind. pull simulates a drag on the pull-to-refresh view,
 * and waits poll for up to 30 seconds because pages fill from asynchronous replies.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.RecommendData;
import com.zalritix.istouch.client.screenmoving.data.WatchedData;
import com.zalritix.istouch.client.screenmoving.database.CollectionRecord;
import com.zalritix.istouch.client.screenmoving.database.WatchedRecord;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.framework.dialog.Loading;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubs.BoxServer;

/**
 * The operator's on-demand catalogue from the backend stand-in: home page, categories, programme
 * detail, the phone's player and sending a programme to the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private AppHost host;
    private HomePageActivity home;

    @Before
    public void setUp() throws Exception {
        // The box is started but not kept here; only the cast test needs it in hand, and it asks
        // again.
        AppHost.startBox();
        host = new AppHost();
        // Cleared so that no test inherits a connected TV; playerWithoutBoxOffersToConnectATv
        // depends on this.
        MainApplication.setmServerAddr(null);
        // the image loader, set up as the splash does at every start
        ((MainApplication) host.app).ImageLoaderGetInstance();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private HomePageActivity openHome() {
        // Sets home, which rowText and openSeriesAgain read, so openHome must run before either of
        // them.
        home = host.tab(host.start(new Intent(host.app, MainSlideTabActivity.class)), R.id.main_homepage, HomePageActivity.class);
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.layoutItem);
        // Three rows, with the first row's third title filled in, means both the menu and the
        // first row's programmes have arrived.
        host.waitFor(() -> rows.getChildCount() == 3
                && "Short film 1".equals(((TextView) rows.getChildAt(0).findViewById(R.id.textThird)).getText().toString()), 30000);
        // each row's posters come by a request of its own
        host.settle();
        return home;
    }

    private String rowText(int row, int id) {
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.layoutItem);
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** the detail page of the series, opened from its poster on the home page */
    private TeleplayDetailWindow openSeries() {
        openHome();
        ((LinearLayout) home.findViewById(R.id.layoutItem)).getChildAt(0).findViewById(R.id.imageSecond).performClick();
        // Row 0's second poster is the series. The detail page's name is filled from its own
        // reply, hence the wait.
        TeleplayDetailWindow detail = (TeleplayDetailWindow) host.follow();
        TextView name = (TextView) detail.findViewById(R.id.textName);
        host.waitFor(() -> "Family Matters".equals(name.getText().toString()), 30000);
        return detail;
    }

    /**
     * Drags at x 50 from y 10 to y 10 + dy over 100 ms: dy 300 ends at 310 and pulls down, while
     * dy -300 ends at -290 and pulls up.
     */
    private void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
    }

    @Test
    public void homeShowsBannersAndCategoryRowsAndPullingReloads() {
        openHome();
        assertEquals("Films", rowText(0, R.id.textItem));
        assertEquals("Series", rowText(1, R.id.textItem));
        assertEquals("Micro videos", rowText(2, R.id.textItem));
        assertEquals("The Long Road", rowText(0, R.id.textFirst));
        assertEquals("Family Matters", rowText(1, R.id.textFirst));
        GridViewHolder banners = new GridViewHolder(home);
        host.waitFor(() -> null != banners.gallery().getAdapter(), 30000);
        // Banners are RecommendData items in backend order: the series first, then the film.
        assertEquals("Family Matters", ((RecommendData) banners.gallery().getAdapter().getItem(0)).mMovieName);
        assertEquals("The Long Road", ((RecommendData) banners.gallery().getAdapter().getItem(1)).mMovieName);
        // a banner of another action opens no detail page
        banners.gallery().performItemClick(null, 2, 2);
        assertNull(host.follow());
        banners.gallery().performItemClick(null, 1, 1);
        assertTrue(host.follow() instanceof TeleplayDetailWindow);

        // Requests with parentCatgId=0 are the home menu loads; counting them before the pull lets
        // the wait look for exactly one more.
        int menuRequests = count("parentCatgId=0");
        pull(home.findViewById(R.id.refreshView), 300);
        host.waitFor(() -> count("parentCatgId=0") == menuRequests + 1, 30000);
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.layoutItem);
        // After the reload the rows are rebuilt, not appended: there are still three, and the
        // first row's programmes are back.
        host.waitFor(() -> rows.getChildCount() == 3 && "Short film 1".equals(rowText(0, R.id.textThird)), 30000);
    }

    @Test
    public void homeBuildsTheRowsPastTheSixthOnAFooterPullAgainAfterAReload() throws Exception {
        // Seven menu rows, with ids 101 to 107 and names Row 1 to Row 7, replace the backend's
        // home menu reply. The home page builds only the first six until a pull-up at the bottom.
        StringBuilder menus = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service><menuCollection>");
        for (int i = 1; i <= 7; i++) {
            menus.append("<menu><id>10").append(i).append("</id><action>GetMovieList</action><name>Row ").append(i).append("</name></menu>");
        }
        AppHost.startBackend().replies.put("program!getMenuList.action", menus.append("</menuCollection></Service>").toString());
        home = host.tab(host.start(new Intent(host.app, MainSlideTabActivity.class)), R.id.main_homepage, HomePageActivity.class);
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.layoutItem);
        View refresh = home.findViewById(R.id.refreshView);
        View scroll = home.findViewById(R.id.scrollView);
        host.waitFor(() -> rows.getChildCount() == 6, 30000);
        // at the bottom, a pull up builds the seventh row
        scroll.scrollTo(0, rows.getHeight());
        pull(refresh, -300);
        // 500 ms are advanced so the pull's handling can run before the seventh row is awaited.
        host.advance(500);
        host.waitFor(() -> rows.getChildCount() == 7, 30000);
        // at the top, a pull down reloads the first six, and at the bottom a pull up the seventh again
        int menuRequests = count("parentCatgId=0");
        scroll.scrollTo(0, 0);
        pull(refresh, 300);
        // A reload at the top brings the page back to six rows, so the seventh has to be built
        // again afterwards.
        host.waitFor(() -> count("parentCatgId=0") == menuRequests + 1 && rows.getChildCount() == 6, 30000);
        scroll.scrollTo(0, rows.getHeight());
        pull(refresh, -300);
        host.advance(500);
        // Checking the title shows that the rebuilt seventh row is the seventh menu entry and not
        // another one.
        host.waitFor(() -> rows.getChildCount() == 7 && "Row 7".equals(rowText(6, R.id.textItem)), 30000);
    }

    /**
     * Looks the banner gallery up on every call instead of keeping it, so a view rebuilt by a
     * reload is still found.
     */
    private static class GridViewHolder {
        private final Activity mActivity;

        GridViewHolder(Activity activity) {
            mActivity = activity;
        }

        android.widget.Gallery gallery() {
            return (android.widget.Gallery) mActivity.findViewById(R.id.banner_gallery);
        }
    }

    /**
     * Counts the backend's recorded requests that contain part. Checked exceptions from
     * startBackend are rethrown as IllegalStateException, so count can be called inside the
     * lambdas passed to waitFor.
     */
    private static int count(String part) throws RuntimeException {
        try {
            return (int) AppHost.startBackend().requests.stream().filter(r -> r.contains(part)).count();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void categoryShowsItsTabsAndPostersAndLoadsTheNextPageAtTheBottom() {
        openHome();
        ((LinearLayout) home.findViewById(R.id.layoutItem)).getChildAt(0).findViewById(R.id.imageMore).performClick();
        // Row 0's more button opens the Films category with its tabs and poster grid.
        Activity category = host.follow();
        LinearLayout tabs = (LinearLayout) category.findViewById(R.id.layoutFrist);
        GridView posters = (GridView) category.findViewById(R.id.gridViewMovieList);
        host.waitFor(() -> tabs.getChildCount() == 2 && posters.getAdapter().getCount() == 2, 30000);
        assertEquals("Drama", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // a tab left before its posters came shows none of them
        tabs.getChildAt(1).performClick();
        // Goes back to the first tab before the second tab's posters arrive. After settle the grid
        // must still hold the first tab's 2 posters, so a late reply for a tab already left is
        // dropped.
        tabs.getChildAt(0).performClick();
        host.settle();
        assertEquals(2, posters.getAdapter().getCount());

        tabs.getChildAt(1).performClick();
        // The second tab's first page has 30 posters.
        host.waitFor(() -> posters.getAdapter().getCount() == 30, 30000);
        posters.setSelection(29);
        host.advance(20);
        // Selecting the last poster and advancing a frame lays it out as the last visible item,
        // which the bottom check relies on.
        assertEquals(29, posters.getLastVisiblePosition());
        // The shadow exposes the grid's scroll listener. Going idle at the bottom asks for the
        // next page, which adds 4 posters for a total of 34.
        shadowOf(posters).getOnScrollListener().onScrollStateChanged(posters, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.waitFor(() -> posters.getAdapter().getCount() == 34, 30000);
    }

    @Test
    public void microVideosAtTheBottomOfAFeedOfMorePagesLoadNothingMoreAndCloseTheLoadingDialog() throws Exception {
        // The feed claims 2 pages (totalPage) and holds 30 clips, yet the test expects nothing
        // more to load at the bottom and no loading dialog left showing.
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service><totalPage>2</totalPage><menuCollection>");
        for (int i = 0; i < 30; i++) {
            feed.append("<menu><id>m").append(i).append("</id><action>openMedia</action><actionURL>http://vod.media.example/mic/m-")
                    .append(i).append(".mp4</actionURL><name>Clip ").append(i).append("</name><image></image></menu>");
        }
        AppHost.startBackend().replies.put("program!getMicVideosList.action", feed.append("</menuCollection></Service>").toString());
        openHome();
        ((LinearLayout) home.findViewById(R.id.layoutItem)).getChildAt(2).findViewById(R.id.imageMore).performClick();
        // Row 2's more button opens the micro videos: first a grid with one collection, which
        // leads to the grid of clips.
        GridView making = (GridView) host.follow().findViewById(R.id.gridViewMovieList);
        host.waitFor(() -> making.getAdapter().getCount() == 1, 30000);
        AppHost.clickRow(making, 0);
        GridView clips = (GridView) host.follow().findViewById(R.id.gridViewMovieList);
        // The loading dialog must be closed once the first page shows; otherwise the later check
        // could not tell whether the bottom scroll opened it.
        host.waitFor(() -> clips.getAdapter().getCount() == 30 && !Loading.isShowing(), 30000);
        clips.setSelection(29);
        host.advance(20);
        shadowOf(clips).getOnScrollListener().onScrollStateChanged(clips, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Checked right after the idle scroll, with no settle: the dialog must not be showing and
        // the count stays at 30.
        assertFalse(Loading.isShowing());
        assertEquals(30, clips.getAdapter().getCount());
    }

    @Test
    public void detailShowsNamePeopleSynopsisAndTheSeriesEpisodes() {
        TeleplayDetailWindow detail = openSeries();
        assertEquals("Sun Jie", ((TextView) detail.findViewById(R.id.textDirector)).getText().toString());
        assertEquals("Three generations share one small flat.",
                ((TextView) detail.findViewById(R.id.textInfomation)).getText().toString());
        assertEquals(3, ((android.view.ViewGroup) detail.findViewById(R.id.groupActor)).getChildCount());
        assertEquals("共3集", ((TextView) detail.findViewById(R.id.textDuration)).getText().toString());
        GridView episodes = (GridView) detail.findViewById(R.id.gridTvInfoList);
        // Episode rows are maps, and the second row's ItemName is the zero-padded 02.
        assertEquals("02", ((Map<?, ?>) episodes.getAdapter().getItem(1)).get("ItemName"));
    }

    @Test
    public void playerOpensOnTheChosenEpisodeAndLeavingItRecordsTheResumePoint() {
        TeleplayDetailWindow detail = openSeries();
        // the first episode watched before
        AppHost.clickRow((GridView) detail.findViewById(R.id.gridTvInfoList), 0);
        Activity first = host.follow();
        ((VideoView) first.findViewById(R.id.video_view)).seekTo(10000);
        // Back is sent straight to onKeyDown, leaving the first episode at 10 s; that point is
        // then replaced by the second episode's.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.clickRow((GridView) detail.findViewById(R.id.gridTvInfoList), 1);
        Activity player = host.follow();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        // Row 1 plays the file ending in 9002-2.
        assertEquals("http://vod.media.example/9002-2.mp4", shadowOf(video).getVideoPath());
        video.seekTo(30000);
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());

        // The record for programme 9002 holds the later visit: episode index 1 and point 30000,
        // not the first episode's 10000.
        WatchedRecord record = new WatchedRecord();
        record.open(host.app);
        WatchedData watched = record.getDataPoint("9002");
        record.close();
        assertEquals(1, watched.mDetailsId);
        // The point is stored as a string of milliseconds.
        assertEquals("30000", watched.mDatePoint);
        record.open(host.app);
        assertEquals("90022", record.getDataList().get(0).mObjectId);
        record.close();
        // Hands the player's result back to the detail page, which marks the episode as watched;
        // PointData 1 on row 1 is that mark.
        host.returnResult(detail, player);
        GridView episodes = (GridView) detail.findViewById(R.id.gridTvInfoList);
        assertEquals(1, ((Map<?, ?>) episodes.getAdapter().getItem(1)).get("PointData"));

        // A new detail page, opened from home again, has to read the mark back before play is
        // pressed.
        TeleplayDetailWindow again = openSeriesAgain();
        again.findViewById(R.id.btnPlay).performClick();
        VideoView resumed = (VideoView) host.follow().findViewById(R.id.video_view);
        assertEquals("http://vod.media.example/9002-2.mp4", shadowOf(resumed).getVideoPath());
        // Play resumes the last watched episode, the second, at 30000 ms, not the first episode
        // from the start.
        assertEquals(30000, resumed.getCurrentPosition());
    }

    /**
     * Uses the home left by openHome, and waits for all three episodes and the watched mark on row
     * 1 before returning.
     */
    private TeleplayDetailWindow openSeriesAgain() {
        ((LinearLayout) home.findViewById(R.id.layoutItem)).getChildAt(0).findViewById(R.id.imageSecond).performClick();
        TeleplayDetailWindow detail = (TeleplayDetailWindow) host.follow();
        GridView episodes = (GridView) detail.findViewById(R.id.gridTvInfoList);
        host.waitFor(() -> episodes.getAdapter().getCount() >= 3
                && Integer.valueOf(1).equals(((Map<?, ?>) episodes.getAdapter().getItem(1)).get("PointData")), 30000);
        return detail;
    }

    @Test
    public void favouriteIsAddedThenRemovedOnTheDetailPage() {
        TeleplayDetailWindow detail = openSeries();
        // The button's label shows the state: add while the series is not a favourite, cancel once
        // it is.
        Button collect = (Button) detail.findViewById(R.id.btnCollect);
        host.waitFor(() -> host.app.getString(R.string.str_details_collect).equals(collect.getText().toString()), 30000);
        collect.performClick();
        host.waitFor(() -> host.app.getString(R.string.str_cancel_collection).equals(collect.getText().toString()), 30000);
        assertEquals(host.app.getString(R.string.str_collection_ok), ShadowToast.getTextOfLatestToast());
        // The database is opened for each read and closed afterwards, between the app's own
        // writes.
        CollectionRecord record = new CollectionRecord();
        record.open(host.app);
        assertEquals("9002", record.getDataList().get(0).mEpgId);
        record.close();

        collect.performClick();
        host.waitFor(() -> host.app.getString(R.string.str_details_collect).equals(collect.getText().toString()), 30000);
        record.open(host.app);
        // The second click removes the only favourite, which leaves the list empty.
        assertTrue(record.getDataList().isEmpty());
        record.close();
    }

    @Test
    public void playerSendsTheProgrammeToTheBoxAndThePanelDrivesIt() throws Exception {
        // Started again here so the test holds the box and can read its recorded media and player
        // state.
        BoxServer box = AppHost.startBox();
        host.connectBox();
        // Casting needs a connected TV; without an address the player offers to connect one
        // instead, as the last test shows.
        host.waitFor(() -> "127.0.0.1".equals(MainApplication.getmServerAddr()), 30000);
        TeleplayDetailWindow detail = openSeries();
        detail.findViewById(R.id.btnPlay).performClick();
        Activity player = host.follow();
        player.findViewById(R.id.imageBtncastscreen).performClick();
        // The play button starts the first episode, so the box must receive that episode's URL,
        // and its bytes must equal the local sample file.
        host.waitFor(() -> null != box.mediaBytes && box.mediaUrl.endsWith("9002-1.mp4"), 30000);
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/media/sample.mp4").toPath()), box.mediaBytes);
        Activity panel = host.follow();
        assertTrue(panel instanceof VideoPlayerControlPanel);
        // Playback is awaited on the box itself before the panel's play button switches it to
        // paused.
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PLAYING, 30000);
        panel.findViewById(R.id.imageBtnplay).performClick();
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PAUSED, 30000);
    }

    @Test
    public void rowOfThePlayersListOpensTheDetailPageOfItsProgramme() {
        openSeries().findViewById(R.id.btnPlay).performClick();
        // The player's list button opens a list of rows, and row 1 leads to this series' detail
        // page.
        host.follow().findViewById(R.id.btnPlayList).performClick();
        ListView rows = (ListView) host.follow().findViewById(R.id.relatedlistview);
        AppHost.clickRow(rows, 1);
        TextView name = (TextView) host.follow().findViewById(R.id.textName);
        host.waitFor(() -> "Family Matters".equals(name.getText().toString()), 30000);
    }

    @Test
    public void playerWithoutBoxOffersToConnectATv() {
        TeleplayDetailWindow detail = openSeries();
        detail.findViewById(R.id.btnPlay).performClick();
        host.follow().findViewById(R.id.imageBtncastscreen).performClick();
        // setUp cleared the server address, so casting opens the connect-a-TV window instead of
        // sending anything.
        assertTrue(host.follow() instanceof VideoPlayerConnectTvDialogWindow);
    }
}
