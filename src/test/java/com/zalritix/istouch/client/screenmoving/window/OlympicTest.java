/*
 * Covers the Olympic pages reached through the main screen's bt_menu entry. setUp makes every
 * ShadowMediaPlayer source a 60000 ms item and starts the box. It then launches past the splash
 * until the preferences hold a non-empty cctv5Url and oNavBarType_games, and starts the main
 * screen from the guide. live() opens SpecialPlayActivity, from which the China-team and projects
 * pages open, and host.waitPlaying checks that a fragment or activity plays a given stream. List
 * data comes from the backend that AppHost.startBackend returns; one test overrides one of its
 * replies.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.window.special.SpecialChinaActivity;
import com.zalritix.istouch.client.screenmoving.window.special.SpecialPlayActivity;
import com.zalritix.istouch.client.screenmoving.window.special.SpecialProjectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Olympic pages, opened from the main screen's entry that the boot settings show.
 */
@RunWith(RobolectricTestRunner.class)
public class OlympicTest {
    private AppHost host;
    private Activity main;
    private BasePreferences pref;

    @Before
    public void setUp() throws Exception {
        // One provider answers for any data source, so no stream needs its own registration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppHost.startBox();
        host = new AppHost();
        pref = new BasePreferences(host.app);
        // The launch goes on only once both boot-setting preferences are non-empty, so the entry
        // and the live page can read them.
        main = host.startFromGuide(host.launchPastSplash(() -> pref.getStringData("cctv5Url").length() > 0
                && pref.getStringData("oNavBarType_games").length() > 0));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row straight from the adapter with no convertView, so its text can be read
     * without laying out the list.
     */
    private static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** the Olympic live page, opened from the main screen */
    private SpecialPlayActivity live() {
        main.findViewById(R.id.bt_menu).performClick();
        return (SpecialPlayActivity) host.follow();
    }

    @Test
    public void theEntryShowsAsTheBootSettingSaysAndOpensTheLivePage() {
        // The boot settings stored 1 for showFloatWindow, which keeps the entry visible.
        assertEquals(1, pref.getIntData("showFloatWindow"));
        SpecialPlayActivity live = live();
        host.waitPlaying(live.getSupportFragmentManager().findFragmentById(R.id.activity_special_play_mediaplayer),
                "http://203.0.113.10:8080/zalritix-businessmbble/live/cctv-5/24075572.m3u8");

        // A main screen started after the flag is set to 0 must hide bt_menu.
        pref.setIntData("showFloatWindow", 0);
        Activity without = host.start(new Intent(host.app, MainSlideTabActivity.class));
        assertEquals(View.GONE, without.findViewById(R.id.bt_menu).getVisibility());
    }

    @Test
    public void theLivePagePlaysOnAfterAPauseKeepsOnePlayerWhenRecreatedAndLeavesNoListenerBehind() {
        String cctv5 = "http://203.0.113.10:8080/zalritix-businessmbble/live/cctv-5/24075572.m3u8";
        SpecialPlayActivity live = live();
        android.support.v4.app.Fragment player = live.getSupportFragmentManager().findFragmentById(R.id.activity_special_play_mediaplayer);
        host.waitPlaying(player, cctv5);
        // a dialog-like screen covers it a while: paused, not stopped
        host.controller(live).pause().resume();
        host.waitFor(() -> {
            android.media.MediaPlayer mp = ReflectionHelpers.getField(player, "mp");
            return null != mp && mp.isPlaying();
        }, 30000);

        // Recreation builds a new activity; after 20 ms the player container must hold exactly one
        // child.
        live = (SpecialPlayActivity) host.controller(live).recreate().get();
        host.advance(20);
        assertEquals(1, ((android.view.ViewGroup) live.findViewById(R.id.activity_special_play_mediaplayer)).getChildCount());

        // After finishing, no receiver for ACTION_SCREEN_OFF may stay registered on the
        // application.
        live.finish();
        host.follow();
        assertEquals(0, shadowOf(host.app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)).count());
    }

    @Test
    public void theChinaTeamShowsHotProjectsMedalsAndEachProjectsVideoSets() {
        live().findViewById(R.id.activity_special_olympic_china).performClick();
        SpecialChinaActivity china = (SpecialChinaActivity) host.follow();
        // projects, medal table and totals come by separate requests
        host.settle();
        assertEquals(2, china.gameGridView.getAdapter().getCount());
        assertEquals(3, china.scoreList.getAdapter().getCount());
        // the project of id 0 is left out
        assertEquals(2, china.groupList.getAdapter().getCount());
        assertEquals("Swimming", text(row(china.groupList, 0), R.id.tv_text));
        // totals, a blank count shown as 0, and the first three of the table
        assertEquals("5", text(china.findViewById(R.id.ll_china), R.id.tv_gold_china));
        assertEquals("0", text(china.findViewById(R.id.ll_china), R.id.tv_silver_china));
        assertEquals("8", text(china.findViewById(R.id.ll_china), R.id.tv_sum_china));
        assertEquals("7", text(row(china.scoreList, 1), R.id.tv_sum));
        assertEquals("Swimming finals", text(row(china.gameGridView, 0), R.id.tv_title));

        // Choosing project row 1 reloads the grid with that project's one video set.
        AppHost.clickRow(china.groupList, 1);
        host.waitFor(() -> china.gameGridView.getAdapter().getCount() == 1, 30000);
        assertEquals("Diving finals", text(row(china.gameGridView, 0), R.id.tv_title));
        AppHost.clickRow(china.gameGridView, 0);
        Activity detail = host.follow();
        assertTrue(detail instanceof EuropeanCupDetailsActivity);
        host.waitPlaying(detail, "http://203.0.113.10/ol/dive/1.m3u8");

        // a set not yet played opens nothing
        AppHost.clickRow(china.groupList, 0);
        host.waitFor(() -> china.gameGridView.getAdapter().getCount() == 2, 30000);
        AppHost.clickRow(china.gameGridView, 1);
        assertEquals(china.getString(R.string.project_not_start), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(china).getNextStartedActivity());
    }

    @Test
    public void theChinaTeamShowsItsProjectsWithoutTotalsWhenTheMedalTableIsNoTable() throws Exception {
        // An HTML body in place of the medal list leaves no table, yet the projects must still
        // list while the totals are hidden.
        AppHost.startBackend().replies.put("getMedalRankList.json", "<html>busy</html>");
        live().findViewById(R.id.activity_special_olympic_china).performClick();
        SpecialChinaActivity china = (SpecialChinaActivity) host.follow();
        host.settle();
        assertEquals(2, china.groupList.getAdapter().getCount());
        assertEquals(0, china.scoreList.getAdapter().getCount());
        assertEquals(View.GONE, china.findViewById(R.id.ll_china).getVisibility());
    }

    @Test
    public void theProjectsGridOpensAStartedProjectAndTellsOfOneNotStarted() {
        live().findViewById(R.id.activity_special_olympic_project).performClick();
        SpecialProjectActivity projects = (SpecialProjectActivity) host.follow();
        AbsListView grid = (AbsListView) projects.findViewById(R.id.activity_project_list);
        host.waitFor(() -> grid.getAdapter().getCount() == 3, 30000);
        assertEquals("Athletics", text(row(grid, 1), R.id.project_item_text));

        // Rows 1 and 2 have not started; the toast is reset before each click so the check sees
        // that click's own toast.
        for (int notStarted : new int[] {1, 2}) {
            ShadowToast.reset();
            AppHost.clickRow(grid, notStarted);
            assertEquals(projects.getString(R.string.project_not_start), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(projects).getNextStartedActivity());

        // Row 0 has started and opens a detail page that plays its stream.
        AppHost.clickRow(grid, 0);
        Activity detail = host.follow();
        assertTrue(detail instanceof EuropeanCupDetailsActivity);
        host.waitPlaying(detail, "http://203.0.113.10/ol/swim/1.m3u8");
    }
}
