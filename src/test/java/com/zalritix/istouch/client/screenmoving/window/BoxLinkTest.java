/*
 * Robolectric tests that drive the app against a BoxServer and check what reached it through the
 * box's recorded commands, keys, started apps and joined networks. Each test gets a fresh AppHost,
 * and setUp clears the static server address and discovery lists so nothing carries over from an
 * earlier test in the process; tearDown closes the host. The helpers open the settings login and
 * the remote control, which several tests start from. waitFor polls for up to 30 seconds because
 * the box's answers arrive asynchronously.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;
import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import stubs.BoxServer;

/**
 * The link to the TV box, through the box stand-in: discovery and login, the remote control, the
 * box's apps and its Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxLinkTest {
    private AppHost host;
    private BoxServer box;

    @Before
    public void setUp() throws Exception {
        // The box is started before the host, so it is already running when the application
        // starts.
        box = AppHost.startBox();
        host = new AppHost();
        // These fields are static, so without this reset a box connected or listed by an earlier
        // test would still be there.
        MainApplication.setmServerAddr(null);
        MainSlideTabActivity.ipList.clear();
        MainSlideTabActivity.tagList.clear();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void waitForToast(String text) {
        // Only the latest toast is compared, so if a later toast replaces the expected one between
        // polls, the wait does not see it.
        host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    /** logs in to the box from the connection settings; the screen, closed once connected */
    private Activity connectFromSettings(String password) {
        // With a null password no dialog is touched, which suits a box that asks for none.
        // Otherwise the latest dialog's view is used as the password field and its positive button
        // confirms.
        Activity settings = host.connectBox();
        if (null != password) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(password);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return settings;
    }

    @Test
    public void launchWithBoxOnNetworkConnectsShowsItsNameAndOpensMainScreen() {
        BasePreferences pref = new BasePreferences(host.app);
        // Launch waits past the splash until the boot settings have stored a non-empty cctv5Url,
        // then goes on from the guide to the main screen.
        Activity main = host.startFromGuide(host.launchPastSplash(() -> pref.getStringData("cctv5Url").length() > 0));

        assertTrue(main instanceof MainSlideTabActivity);
        // The name is shown in the notice before the connection is complete, so the box's Connect
        // command and the stored loopback address are awaited afterwards.
        TextView notice = (TextView) host.started(AuthesActivity.class).findViewById(R.id.textConnect);
        assertEquals("Living room TV", notice.getText().toString());
        host.waitFor(() -> box.commands.contains("Connect"), 30000);
        assertEquals("127.0.0.1", MainApplication.getmServerAddr());
    }

    @Test
    public void boxSearchAfterAnEarlierOneRecordedAnotherBoxOfThatNameConnectsToTheRecordedOne() {
        // AuthesActivity keeps its discovery results in static fields, read here by reflection:
        // the addresses, a map from address to name with the serial in parentheses, and the names.
        java.util.List<String> addresses = ReflectionHelpers.getStaticField(AuthesActivity.class, "ipList");
        java.util.Map<String, String> tags = ReflectionHelpers.getStaticField(AuthesActivity.class, "hashMap");
        java.util.List<String> names = ReflectionHelpers.getStaticField(AuthesActivity.class, "tagList");
        // an earlier search of this process recorded a box of that name at another address
        addresses.clear();
        tags.clear();
        names.clear();
        addresses.add("127.0.0.2");
        tags.put("127.0.0.2", "Living room TV(STB00000002)");
        names.add("Living room TV");
        try {
            BasePreferences pref = new BasePreferences(host.app);
            assertTrue(host.startFromGuide(host.launchPastSplash(() -> pref.getStringData("cctv5Url").length() > 0))
                    instanceof MainSlideTabActivity);
            TextView notice = (TextView) host.started(AuthesActivity.class).findViewById(R.id.textConnect);
            assertEquals("Living room TV", notice.getText().toString());
            // No command reached the running box, so the app connected to the recorded address of
            // that name rather than to the box found on the network.
            assertTrue(box.commands.isEmpty());
        } finally {
            // Cleared in finally so the planted entry cannot leak into later tests, even when an
            // assertion fails.
            addresses.clear();
            tags.clear();
            names.clear();
        }
    }

    @Test
    public void refreshOfTheListedBoxesEmptiesTheListAndFindsTheBoxAgain() {
        // The connection settings are opened by their intent action with isShowTop set; the device
        // list is on the screen that the layout click opens.
        Activity settings = host.start(new Intent("android.intent.action.CONNECT_SETTING").putExtra("isShowTop", true));
        settings.findViewById(R.id.layoutConntionSet).performClick();
        settings = host.follow();
        ListView devices = (ListView) settings.findViewById(R.id.listViewDevice);
        host.waitFor(() -> devices.getAdapter().getCount() == 1, 30000);
        settings.findViewById(R.id.layoutRefresh).performClick();
        // a frame later no stale row is left to tap, before the box answers
        host.advance(20);
        assertEquals(0, devices.getChildCount());
        host.waitFor(() -> devices.getAdapter().getCount() == 1, 30000);
    }

    @Test
    public void connectionSettingsListTheBoxAndLogInWithItsPassword() {
        box.setPassword("1234");
        // The box wants 1234, so 0000 must fail with the login-failed toast and leave no server
        // address.
        Activity settings = connectFromSettings("0000");
        waitForToast(host.app.getString(R.string.sm_str_login_failed));
        assertEquals(null, MainApplication.getmServerAddr());

        // Tapping the listed box again reopens the password dialog for a second try.
        AppHost.clickRow((ListView) settings.findViewById(R.id.listViewDevice), 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(host.app.getString(R.string.sm_success_connection));
        assertEquals("127.0.0.1", MainApplication.getmServerAddr());
        // A successful login also closes the settings screen.
        assertTrue(settings.isFinishing());
    }

    /** the remote control, opened from the main screen after choosing the box found */
    private YKQWindow remote() {
        Activity main = host.start(new Intent(host.app, MainSlideTabActivity.class));
        main.findViewById(R.id.remoteControlLayout).performClick();
        Activity search = host.follow();
        ListView tvs = (ListView) search.findViewById(R.id.tvList);
        host.waitFor(() -> tvs.getAdapter().getCount() == 1, 30000);
        AppHost.clickRow(tvs, 0);
        // The search screen closes itself after the choice, so the remote is the activity that
        // follows it.
        host.waitFor(() -> search.isFinishing(), 30000);
        Activity remote = host.follow();
        assertTrue(remote instanceof YKQWindow);
        // Both the stored address and the box's Connect are awaited, since the remote can be on
        // screen before the connection finishes.
        host.waitFor(() -> "127.0.0.1".equals(MainApplication.getmServerAddr()) && box.commands.contains("Connect"), 30000);
        return (YKQWindow) remote;
    }

    @Test
    public void keyPressedOnRemoteControlReachesBox() {
        Activity remote = remote();
        // an action that cannot be read holds up none after it
        host.app.sendBroadcast(new Intent(MessageDispatch.FILTER_ACTION).putExtra("Action", "no action"));
        remote.findViewById(R.id.mOKKey).performClick();
        remote.findViewById(R.id.mVoiceAddKey).performClick();
        host.waitFor(() -> box.keys.size() == 2, 30000);
        // The codes are compared as a list, so the keys must arrive in click order, with OK first.
        assertEquals(java.util.Arrays.asList(6, 7), box.keys);
    }

    @Test
    public void remoteGamesKeyListsTheBoxAppsAndTappedOneStartsOnBox() {
        remote().findViewById(R.id.mGameKey).performClick();
        Activity apps = host.follow();
        ListView list = (ListView) apps.findViewById(R.id.listViewAppList);
        // The list fills when the box's reply arrives. Its rows are maps keyed by NAME, and
        // tapping row 1 asks the box to start that app.
        host.waitFor(() -> list.getAdapter().getCount() == 3, 30000);
        assertEquals("Live TV", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("NAME"));
        AppHost.clickRow(list, 1);
        host.waitFor(() -> box.startedApps.contains("com.operator.live"), 30000);
    }

    @Test
    public void remoteWifiEntrySendsTheNetworkAndPasswordToTheBoxAndShowsItsAnswer() {
        // without a box the remote offers no box Wi-Fi
        assertEquals(android.view.View.GONE, host.start(new Intent(host.app, YKQWindow.class))
                .findViewById(R.id.imageWifi).getVisibility());
        // A single strong WPA2 network: level is in dBm and capabilities use the platform's
        // bracketed form.
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.level = -40;
        home.capabilities = "[WPA2-PSK-CCMP]";
        // the phone's Wi-Fi is off: the list opens empty and fills when the first scan ends
        WifiManager wifiManager = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);

        remote().findViewById(R.id.imageWifi).performClick();
        Activity wifiList = host.follow();
        ListView networks = (ListView) wifiList.findViewById(R.id.wifiList);
        // The results are set only after the list has opened empty, so the network appears only if
        // the list reloads on the scan broadcast.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(home));
        host.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Lets the broadcast receiver and the list layout run before row 0 is tapped.
        host.advance(20);
        AppHost.clickRow(networks, 0);
        Activity wifi = host.follow();
        assertEquals("HomeNet", ((TextView) wifi.findViewById(R.id.mSSID)).getText().toString());
        // -40 dBm is a strong signal
        assertEquals("强", ((TextView) wifi.findViewById(R.id.mLevel)).getText().toString());

        ((EditText) wifi.findViewById(R.id.networkPwd)).setText("wrong-password");
        wifi.findViewById(R.id.mConnect).performClick();
        // A wrong password gets the box's rejection toast, and the same window is then used for
        // the retry.
        waitForToast("WiFi密码错误,请重新输入!");

        ((EditText) wifi.findViewById(R.id.networkPwd)).setText("homenet-2016");
        wifi.findViewById(R.id.mConnect).performClick();
        waitForToast("电视棒WiFi设置成功");
        assertTrue(wifi.isFinishing());
        assertTrue(box.wifiJoined.contains("HomeNet"));
        // the password is in no log
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().noneMatch(item -> String.valueOf(item.msg).contains("homenet-2016")));
    }

    @Test
    public void endOfADownloadWhoseProgressWasNeverShownLeavesTheAppRunning() {
        // No download progress was shown before, so the end broadcast finds nothing to close; the
        // test passes as long as handling it throws nothing.
        host.app.sendBroadcast(new Intent("download_end"));
        host.advance(20);
    }

    @Test
    public void myPhoneAppsEntryInstallsTheBundledCompanionAppWhenMissing() {
        Activity main = host.start(new Intent(host.app, MainSlideTabActivity.class));
        host.tab(main, R.id.main_function, LocalFeaturesWindow.class).findViewById(R.id.local_app).performClick();
        Activity apps = host.follow();
        apps.findViewById(R.id.sc_app).performClick();
        // The install intent is started asynchronously, so the test waits until one is queued
        // before taking it.
        host.waitFor(() -> null != shadowOf(host.app).peekNextStartedActivity(), 30000);
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package file the intent points to must exist and have content, so the bundled app
        // was written out before the install was asked for.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void myPhoneAssistantEntryOpensTheAssistantWithTheBoxAddress() {
        // No password is passed, so no login dialog is filled in.
        connectFromSettings(null);
        host.waitFor(() -> null != MainApplication.getmServerAddr(), 30000);
        Activity main = host.start(new Intent(host.app, MainSlideTabActivity.class));
        host.tab(main, R.id.main_function, LocalFeaturesWindow.class).findViewById(R.id.local_jj).performClick();
        Activity assistant = host.follow();
        assertTrue(assistant instanceof com.jiajia.controller.zalritix.JiajiaAssistantActivity);
        // The assistant's content view holds the box address in its first child, a TextView.
        TextView address = (TextView) ((android.view.ViewGroup) assistant.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("127.0.0.1", address.getText().toString());
    }
}
