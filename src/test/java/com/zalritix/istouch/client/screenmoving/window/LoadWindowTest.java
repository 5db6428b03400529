/*
 * Drives the app's cold launch against a stubbed backend and box and checks where it lands and
 * what it stores. This covers the splash window, registration, the boot settings written to
 * preferences and static fields, the server time offset, the native resource files, and then the
 * guide and main screen. Static settings are reset before each test, because they outlive a single
 * test in the same process. A helper waits for the splash's boot answer and delay before following
 * to the next activity. The three failure cases show that a refused or unanswered boot still
 * stores the compiled defaults and moves on to the guide.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.IniFile;
import com.zalritix.istouch.jni.screenmoving.Resource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Instant;

/**
 * The launch: splash, registration, boot settings, server time, guide, main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadWindowTest {
    private AppHost host;
    private BasePreferences pref;

    @Before
    public void setUp() throws Exception {
        // the compiled defaults, as in a new process
        ConstantValues.getInstance().setEPG_ID("51000004");
        ConstantValues.getInstance().setLIVE_EPG_ID("66666");
        ConstantValues.SHOWFLOATWINDOW = 0;
        // Long.MIN_VALUE marks the offset as unset; the time test waits for it to change.
        MainApplication.setMinusTimeMillis(Long.MIN_VALUE);
        AppHost.startBox();
        host = new AppHost();
        pref = new BasePreferences(host.app);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        // Brings the backend up again after every test, including tests that made it unreachable.
        AppHost.startBackend();
    }

    /** launches, lets the splash's boot answer (cctv5Url is stored last) and its 1.5 s pass; the window reached */
    private Activity launchPastSplash() {
        Activity splash = host.launch();
        assertTrue(splash instanceof LoadWindow);
        host.waitFor(() -> pref.getStringData("cctv5Url").length() > 0, 30000);
        // The splash waits 1.5 s after its boot answer before moving on, so the clock is advanced
        // that far.
        host.advance(1500);
        return host.follow();
    }

    @Test
    public void firstLaunchRegistersBootsAndGoesThroughGuideToMainScreen() throws Exception {
        Activity guide = launchPastSplash();
        assertTrue(guide instanceof GuideActivity);

        String imei = ((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        host.waitFor(() -> pref.getStringData("zalritixId").length() > 0, 30000);
        assertEquals(AppHost.startBackend().registeredId(imei), pref.getStringData("zalritixId"));
        // The boot answer replaces every default set in setUp, 51000004 with 51000008, 66666 with
        // 66668 and 0 with 1, in both the statics and the preferences.
        assertEquals("51000008", pref.getStringData("epgId"));
        assertEquals("51000008", ConstantValues.EPG_ID);
        assertEquals("66668", ConstantValues.LIVE_EPG_ID);
        assertEquals(1, ConstantValues.SHOWFLOATWINDOW);
        assertEquals(1, pref.getIntData("showFloatWindow"));

        host.waitFor(() -> MainApplication.getMinusTimeMillis() != Long.MIN_VALUE, 30000);
        long expected = System.currentTimeMillis() - Instant.now().toEpochMilli();
        // The stored offset must lie within 3 s of the gap between the two clocks as read here.
        assertTrue(Math.abs(MainApplication.getMinusTimeMillis() - expected) < 3000);

        File files = host.app.getFilesDir();
        host.waitFor(() -> new File(files, "YstCdnManager").isFile() && Resource.getInstance().isStarted(), 30000);
        assertTrue(new File(files, "ini/LogCfg.ini").isFile());
        // The native config is written with the phone's IMEI as the device id.
        assertEquals(imei, new IniFile(new File(files, "ini/DeviceID.ini")).get("DEVICE", "DeviceId"));

        assertTrue(host.startFromGuide(guide) instanceof MainSlideTabActivity);
        assertTrue(guide.isFinishing());
        // Leaving the guide finishes both the guide and the registration activity.
        assertTrue(host.started(AuthesActivity.class).isFinishing());
    }

    @Test
    public void nextLaunchGoesStraightToMainScreen() {
        host.startFromGuide(launchPastSplash());

        // After the guide has been passed once, a second launch skips it.
        assertTrue(launchPastSplash() instanceof MainSlideTabActivity);
    }

    @Test
    public void refusedBootStoresCompiledDefaultsAndMovesOn() {
        // A null device id makes the boot fail, so the defaults must be stored and no id is
        // registered.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);

        assertTrue(launchPastSplash() instanceof GuideActivity);
        assertEquals("51000004", pref.getStringData("epgId"));
        assertEquals("66666", pref.getStringData("liveId"));
        assertEquals(ConstantValues.LOADBACKGROUD, pref.getStringData("loading"));
        assertEquals("", pref.getStringData("zalritixId"));
    }

    @Test
    public void unansweredBootStoresCompiledDefaultsAndMovesOn() {
        AppHost.backendUnreachable();

        assertTrue(launchPastSplash() instanceof GuideActivity);
        assertEquals("51000004", pref.getStringData("epgId"));
        assertEquals(ConstantValues.CCTV5_URL, pref.getStringData("cctv5Url"));
        // The compiled default of 0 from setUp is kept, so the stored flag is not 1.
        assertNotEquals(1, pref.getIntData("showFloatWindow"));
    }
}
