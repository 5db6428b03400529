package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen (floating remote, update check) and the data-package order by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndOrderTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private int floatingWindows() {
        ShadowWindowManagerImpl windows = Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().size();
    }

    @Test
    public void toggleShowsAndHidesTheFloatingRemoteAndKeepsTheChoice() {
        Activity settings = host.start(new Intent(host.app, SettingActivity.class));
        int before = floatingWindows();
        settings.findViewById(R.id.floatYKQToggle).performClick();
        assertEquals(before + 1, floatingWindows());
        assertTrue(new BasePreferences(host.app).getBooleanData("enableShow"));

        settings.findViewById(R.id.floatYKQToggle).performClick();
        assertEquals(before, floatingWindows());
        assertFalse(new BasePreferences(host.app).getBooleanData("enableShow"));
    }

    @Test
    public void updateCheckTellsThisIsTheNewest() {
        Activity settings = host.start(new Intent(host.app, SettingActivity.class));
        settings.findViewById(R.id.checkupdateLayout).performClick();
        host.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void eachOrderButtonTextsTheCarrierAndASecondTapWithinHalfASecondSendsNothing() throws Exception {
        Activity order = host.start(new Intent(host.app, NewBusinessOrderActivity.class));
        order.findViewById(R.id.order_15).performClick();
        assertEquals("10086", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("KTMBH15", sms().getLastSentTextMessageParams().getText());
        sms().clearLastSentTextMessageParams();
        order.findViewById(R.id.order_cancle_15).performClick();
        assertNull(sms().getLastSentTextMessageParams());

        Thread.sleep(600);
        order.findViewById(R.id.order_cancle_15).performClick();
        ShadowSmsManager.TextSmsParams cancel = sms().getLastSentTextMessageParams();
        assertEquals("QXMBH15", cancel.getText());
        cancel.getDeliveryIntent().send();
        host.waitFor(() -> "收信人已经成功接收".equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    @Test
    public void packageOrderTextsItsCodes() throws Exception {
        Activity order = host.start(new Intent(host.app, BusinessOrderActivity.class));
        order.findViewById(R.id.order_btn).performClick();
        assertEquals("KTMBH10", sms().getLastSentTextMessageParams().getText());
        Thread.sleep(600);
        order.findViewById(R.id.click_join_btn).performClick();
        assertEquals("SFMBH10", sms().getLastSentTextMessageParams().getText());
    }
}
