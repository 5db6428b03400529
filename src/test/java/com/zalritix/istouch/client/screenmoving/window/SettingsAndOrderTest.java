/*
 * Robolectric tests that drive the app through AppHost from its Me tab. setUp starts the main tab
 * screen and keeps the Me tab's activity. open() clicks one of its rows and returns whatever
 * activity host.follow() reports as started. Each test then checks an outside effect of that
 * screen: views added to the window manager, the stored "enableShow" flag, the latest alert dialog
 * or toast, the texts the shadow SmsManager recorded, or the app's registered receivers. The
 * update check test changes the backend's release and reachability, so tearDown puts the release
 * back.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;

import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab's settings screen (floating remote, update check), the swipe-down menu with its
 * settings menu, and the data-package order by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndOrderTest {
    private AppHost host;

    private PersonalActivity me;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Every test starts on the Me tab, because open() reaches each screen through one of its
        // rows.
        me = host.tab(host.start(new Intent(host.app, MainSlideTabActivity.class)), R.id.main_set, PersonalActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        // Passing null returns the update check to the backend's default release, so a release one
        // test published cannot change the answer another test sees.
        AppHost.startBackend().setRelease(null);
    }

    /** the screen the Me tab's row opens */
    private Activity open(int row) {
        // The row's click starts the screen, and follow() then gives that new activity, so the
        // caller gets the new screen rather than the Me tab.
        me.findViewById(row).performClick();
        return host.follow();
    }

    private int floatingWindows() {
        // The shadow of the app's window manager lists every view added to it, so its size counts
        // floating windows such as the remote.
        ShadowWindowManagerImpl windows = Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().size();
    }

    @Test
    public void toggleShowsAndHidesTheFloatingRemoteAndKeepsTheChoice() {
        Activity settings = open(R.id.settingLayout);
        // Taken as a baseline because other views may already be on the window manager; the toggle
        // must change the count by exactly one.
        int before = floatingWindows();
        settings.findViewById(R.id.floatYKQToggle).performClick();
        assertEquals(before + 1, floatingWindows());
        // The choice is kept in the preferences under enableShow and is read back here through a
        // new BasePreferences.
        assertTrue(new BasePreferences(host.app).getBooleanData("enableShow"));

        // A second tap must undo both effects: the window goes and the flag turns false.
        settings.findViewById(R.id.floatYKQToggle).performClick();
        assertEquals(before, floatingWindows());
        assertFalse(new BasePreferences(host.app).getBooleanData("enableShow"));
    }

    @Test
    public void updateCheckOffersANewerReleaseAndOtherwiseSaysItIsTheNewestOrThatNoAnswerCame() throws Exception {
        Activity settings = open(R.id.settingLayout);
        // Letting pending work finish first makes any dialog the screen shows as it opens the
        // latest one already, so only a dialog the click brings ends the wait below.
        host.settle();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.checkupdateLayout).performClick();
        // The answer comes back on another thread, so the test waits for the latest dialog to
        // change, with 30000 as the limit passed to waitFor.
        host.waitFor(() -> before != ShadowAlertDialog.getLatestAlertDialog(), 30000);
        ShadowAlertDialog offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("2.1.160701.sc", offer.getTitle().toString());
        assertEquals("Faster channel guide\nNew remote control", offer.getMessage().toString());

        // The package name has to match the app's, because the backend answers any other package
        // with an empty object. This version code is expected to be no newer than the app's own,
        // so the check reports no update and a toast takes the place of the dialog.
        AppHost.startBackend().setRelease(new JSONObject().put("packageName", host.app.getPackageName())
                .put("versionCode", 160607));
        settings.findViewById(R.id.checkupdateLayout).performClick();
        host.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 30000);

        // With the backend unreachable the request fails, and the failure shows up as the timeout
        // toast rather than as a dialog.
        AppHost.backendUnreachable();
        settings.findViewById(R.id.checkupdateLayout).performClick();
        host.waitFor(() -> "超时".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // Brought back so that tearDown and later tests find a backend to reach.
        AppHost.startBackend();
    }

    /** a one-finger fling over the window, from y0 to y1 */
    private static void fling(Activity window, float y0, float y1) {
        // All events share one down time t and carry event times 10 ms apart, so the speed of the
        // gesture does not depend on how fast the test runs.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y0, 0));
        for (int i = 1; i <= 3; i++) {
            // Moves land at a quarter, a half and three quarters of the way. For 200 to 500 that
            // is y 275, 350 and 425, then the up at 500, so 300 pixels pass in 40 ms.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 200, y0 + (y1 - y0) * i / 4, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, y1, 0));
    }

    /** the swipe-down menu of window, shown by a downward fling; the screen its button opens */
    private Activity menu(ISTouchWindowAdapter window, int button) {
        // From 200 down to 500 is a downward fling. The menu must be open before its button is
        // clicked, and the click must close it.
        fling(window, 200, 500);
        assertTrue(window.popWindow.isShowing());
        window.popWindow.getContentView().findViewById(button).performClick();
        assertFalse(window.popWindow.isShowing());
        return host.follow();
    }

    @Test
    public void downwardFlingShowsTheMenuWhoseButtonsOpenTheirScreensAndAnUpwardOneClosesIt() {
        ISTouchWindowAdapter settings = (ISTouchWindowAdapter) open(R.id.settingLayout);
        // Each call flings again on the same settings screen, so the menu opens afresh for every
        // button.
        assertTrue(menu(settings, R.id.ondemandButton) instanceof HomePageActivity);
        assertTrue(menu(settings, R.id.channelButton) instanceof ChannelListWindow);
        assertTrue(menu(settings, R.id.functionButton) instanceof LocalFeaturesWindow);
        // The settings menu screen has the swipe-down menu too, so it is kept to fling on.
        ISTouchWindowAdapter setMenu = (ISTouchWindowAdapter) menu(settings, R.id.setButton);
        assertTrue(setMenu instanceof SetActivity);

        fling(setMenu, 200, 500);
        assertTrue(setMenu.popWindow.isShowing());
        // The reverse fling, 500 up to 200, closes the open menu.
        fling(setMenu, 500, 200);
        assertFalse(setMenu.popWindow.isShowing());

        // a window that keeps its touches to itself shows no menu
        ISTouchWindowAdapter history = (ISTouchWindowAdapter) open(R.id.historyLayout);
        fling(history, 200, 500);
        assertNull(history.popWindow);
    }

    @Test
    public void settingsMenuFeedbackRowOpensTheFeedbackForm() {
        // The settings menu screen is reached through the swipe-down menu's setButton, not through
        // a row of the Me tab.
        Activity setMenu = menu((ISTouchWindowAdapter) open(R.id.settingLayout), R.id.setButton);
        setMenu.findViewById(R.id.layoutFeedback).performClick();
        assertTrue(host.follow() instanceof FeedbackSelf);
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void eachOrderButtonTextsTheCarrierAndASecondTapWithinHalfASecondSendsNothing() throws Exception {
        Activity order = open(R.id.businessOrderLayout);
        order.findViewById(R.id.order_15).performClick();
        assertEquals("10086", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("KTMBH15", sms().getLastSentTextMessageParams().getText());
        // Cleared so that the next read is null unless the next tap sends something.
        sms().clearLastSentTextMessageParams();
        // This is a different button, yet tapped within half a second of the order it sends
        // nothing. The half-second guard therefore spans the screen's buttons rather than each
        // button alone.
        order.findViewById(R.id.order_cancle_15).performClick();
        assertNull(sms().getLastSentTextMessageParams());

        // 600 ms puts the next tap past the half-second guard.
        Thread.sleep(600);
        order.findViewById(R.id.order_cancle_15).performClick();
        ShadowSmsManager.TextSmsParams cancel = sms().getLastSentTextMessageParams();
        assertEquals("QXMBH15", cancel.getText());
        // Reset so the wait below can only end on the toast that the delivery report brings.
        ShadowToast.reset();
        // Sending the cancel text's delivery intent acts as the delivery report, which the
        // screen's registered receiver turns into a toast.
        cancel.getDeliveryIntent().send();
        host.waitFor(() -> "收信人已经成功接收".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // one receiver of each kind, whatever the orders sent, and none once the screen is closed
        assertEquals(1, ShadowToast.shownToastCount());
        order.finish();
        // follow() lets the finish run through, so the screen has unregistered its receivers
        // before they are counted.
        host.follow();
        assertEquals(0, receivers("DELIVERED_SMS_ACTION") + receivers("SENT_SMS_ACTION"));
    }

    private int receivers(String action) {
        // Counts the app's registered receivers whose filter includes action, whatever their
        // class.
        return (int) shadowOf(host.app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(action)).count();
    }

    @Test
    public void packageOrderTextsItsCodes() throws Exception {
        Activity order = open(R.id.flowPackageLayout);
        // This screen's two buttons text different codes, and the sleep keeps the second tap out
        // of the half-second guard.
        order.findViewById(R.id.order_btn).performClick();
        assertEquals("KTMBH10", sms().getLastSentTextMessageParams().getText());
        Thread.sleep(600);
        order.findViewById(R.id.click_join_btn).performClick();
        assertEquals("SFMBH10", sms().getLastSentTextMessageParams().getText());
        // Two texts were sent, and there is still only one receiver for send results.
        assertEquals(1, receivers("SENT_SMS_ACTION"));
        order.finish();
        host.follow();
        assertEquals(0, receivers("DELIVERED_SMS_ACTION") + receivers("SENT_SMS_ACTION"));
    }
}
