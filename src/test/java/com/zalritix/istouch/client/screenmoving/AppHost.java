package com.zalritix.istouch.client.screenmoving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.AuthesActivity;
import com.zalritix.istouch.client.screenmoving.window.MainSlideTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.BackendServer;
import stubs.BoxServer;

/**
 * The host's part for tests and the start: the stand-ins running, what a user grants, the phone's
 * Wi-Fi (127.0.0.1), the main looper, and the platform's starting of the activities and services
 * the app asks for.
 */
public class AppHost {
    /**
     * Created once by startBackend and never stopped in this class, so later tests reuse its port
     * and its reply list.
     */
    private static BackendServer sBackend = null;
    /**
     * Null until startBox runs and again after stopBox; both methods hold the class lock.
     */
    private static BoxServer sBox = null;

    public final Application app;
    /**
     * Every activity built so far, oldest first, with finished ones kept; the lookups walk it from
     * the end to find the newest.
     */
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * Everything the app may read at startup is faked before startRequestedServices runs the
     * services it already queued. The final wait throws an AssertionError after 30 s if the
     * dispatch never starts.
     */
    public AppHost() throws Exception {
        // the backend gives its own answers
        startBackend().replies.clear();
        // as in a new process: no box is connected yet
        MainApplication.setmServerAddr(null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a phone: it has telephony and can send text messages
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A fixed device id, so any value the app derives from it repeats from run to run.
        shadowOf(tm).setDeviceId("860000000000001");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The per-type lookup and the active-network lookup both return the same connected Wi-Fi
        // info, whichever one the app calls.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
        shadowOf(cm).setActiveNetworkInfo(wifiNetwork);
        // A single running task whose top activity belongs to the app's package, so a query for
        // running tasks finds the app on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startRequestedServices();
        // the app is ready once its link to the box runs, as it is by the end of the splash
        MessageDispatch dispatch = ReflectionHelpers.getField(app, "mMessageDispatch");
        waitFor(dispatch::isStart, 30000);
    }

    /** the user taps the main screen's tab button; its window, of that class (the pages are child activities) */
    public <T extends Activity> T tab(Activity main, int button, Class<T> cls) {
        // 20 ms of looper time after the click lets the pager switch pages. Each page's content
        // view holds a child activity's window, so the context of its first child is that tab's
        // activity. A class found on no page throws an AssertionError.
        main.findViewById(button).performClick();
        advance(20);
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.main_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup content = (ViewGroup) pager.getChildAt(i).findViewById(android.R.id.content);
            if (cls.isInstance(content.getChildAt(0).getContext())) {
                return cls.cast(content.getChildAt(0).getContext());
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " tab");
    }

    /** the operator backend stand-in, reached through the JVM's proxy setting */
    public static synchronized BackendServer startBackend() throws Exception {
        // Port 0 lets the system choose a free port. The proxy properties are set on every call,
        // which also undoes backendUnreachable.
        if (null == sBackend) {
            sBackend = new BackendServer(0).start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sBackend.getPort()));
        return sBackend;
    }

    /** the set-top box stand-in, found by discovery at 127.0.0.1; it asks for no password */
    public static synchronized BoxServer startBox() throws Exception {
        if (null == sBox) {
            sBox = new BoxServer().start();
        }
        // A reused box keeps state from the previous test, so the password, the recorded apps,
        // keys and commands, and the media fields are reset on every call.
        sBox.setPassword("");
        sBox.startedApps.clear();
        sBox.keys.clear();
        sBox.commands.clear();
        sBox.mediaUrl = null;
        sBox.mediaBytes = null;
        return sBox;
    }

    /** frees the box's ports for a test that plays the box itself */
    public static synchronized void stopBox() throws Exception {
        if (null != sBox) {
            // Clearing the field makes the next startBox build a new server.
            sBox.stop();
            sBox = null;
        }
    }

    /** the user connects to the box from the connection settings; the settings screen */
    public Activity connectBox() {
        // Opens the connection-settings screen with its top bar shown and clicks the connect row;
        // follow then starts the window that click asked for. The device list must hold exactly
        // one entry within 30 s, and that first row is tapped.
        start(new Intent("android.intent.action.CONNECT_SETTING").putExtra("isShowTop", true))
                .findViewById(R.id.layoutConntionSet).performClick();
        Activity settings = follow();
        ListView devices = (ListView) settings.findViewById(R.id.listViewDevice);
        waitFor(() -> devices.getAdapter().getCount() == 1, 30000);
        clickRow(devices, 0);
        return settings;
    }

    /** a tap on the row at position */
    public static void clickRow(AbsListView list, int position) {
        // The row view is built from the adapter rather than found on screen, so a list that was
        // never laid out can still be clicked; the position is also passed as the row id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** points the proxy setting at a closed port: the backend does not answer */
    public static void backendUnreachable() {
        // The next startBackend sets the real port again.
        System.setProperty("http.proxyPort", "1");
    }

    /** starts the app's launcher activity as the phone's launcher does */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher activity of the package; if none is found, get(0) throws an
        // IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(new Intent(main).setClassName(app, info.activityInfo.name));
    }

    /** launches the app, waits for its boot answer (booted) and lets the splash's 1.5 s pass; the window it opens */
    public Activity launchPastSplash(BooleanSupplier booted) {
        launch();
        waitFor(booted, 30000);
        // The boot answer is awaited in wall time, then the looper gets 1.5 s for the splash's
        // delayed step; follow returns the window that step started, or null if none.
        advance(1500);
        return follow();
    }

    /**
     * An intent without a component is resolved as an implicit start. The class is then loaded by
     * name, and setup takes it through create, start and resume until it is visible.
     */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        if (null == intent.getComponent()) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            // one frame: the window is laid out
            advance(20);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * starts what the app asked the platform for since the last call, and takes down the activities
     * that finished, as the platform does; the last activity started
     */
    public Activity follow() {
        // Services are started before and after each activity, since creating an activity may
        // queue more of them. The loop drains the started-activity queue, so an activity that a
        // new activity starts is started here too.
        startRequestedServices();
        Activity last = null;
        for (Intent intent; null != (intent = shadowOf(app).getNextStartedActivity());) {
            last = start(intent);
            startRequestedServices();
        }
        // Activities that are finishing are taken down as the platform would do; the isDestroyed
        // check keeps any activity from being destroyed twice.
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        return last;
    }

    /** the user taps start on the guide: the box search finds the box stand-in, connects and opens the main screen */
    public Activity startFromGuide(Activity guide) {
        // The first follow starts the search window. Once that window is finishing, the second
        // follow starts what it asked for, and the newest MainSlideTabActivity is returned.
        guide.findViewById(R.id.start_app).performClick();
        follow();
        Activity search = started(AuthesActivity.class);
        waitFor(search::isFinishing, 30000);
        follow();
        return started(MainSlideTabActivity.class);
    }

    @SuppressWarnings("unchecked")
    public void startRequestedServices() {
        for (Intent intent; null != (intent = shadowOf(app).getNextStartedService());) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Each queued service is created and given one start command with flags 0 and
                // start id 1; it is never destroyed here.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** runs the main looper's clock forward */
    public void advance(long millis) {
        // Only the main looper's clock moves; threads and real sockets keep wall time, which is
        // why waitFor sleeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** waits until the player (the field mp) of owner, a window or fragment, plays url */
    public void waitPlaying(Object owner, String url) {
        // The mp field is read again on every pass, since the player may be created or replaced
        // later. Both URLs go through DataSource, so they compare in the form the shadow stores.
        waitFor(() -> {
            MediaPlayer mp = ReflectionHelpers.getField(owner, "mp");
            return null != mp && DataSource.toDataSource(url).equals(shadowOf(mp).getDataSource());
        }, 30000);
    }

    /** runs the main looper until the condition holds, while worker threads answer in real time */
    public void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked after each idle and before the deadline test, so a check that
        // passes just after the deadline still returns. With a 30000 ms timeout and 20 ms sleeps,
        // that is at most about 1500 passes.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** runs the main looper until the app's requests and parsers have all answered and their answers landed */
    public void settle() {
        waitFor(() -> {
            // Two checks surround an idle. Answers that land on the looper may start new requests,
            // so no request thread may be alive either before or after the idle.
            boolean answered = Thread.getAllStackTraces().keySet().stream().noneMatch(AppHost::isRequest);
            // the answers posted before the threads ended land now; they may ask again
            shadowOf(Looper.getMainLooper()).idle();
            return answered && Thread.getAllStackTraces().keySet().stream().noneMatch(AppHost::isRequest);
        }, 30000);
    }

    /** a one-shot worker of the app's network and framework classes, or of the Umeng stand-ins */
    private static boolean isRequest(Thread thread) {
        // Matching is by the thread's class name, so a Thread subclass such as PullXmlParserThread
        // counts, while a plain Thread running a Runnable never does.
        String name = thread.getClass().getName();
        return thread.isAlive() && (name.startsWith("com.zalritix.istouch.client.screenmoving.network.")
                || name.startsWith("com.zalritix.istouch.framework.") || name.startsWith("com.umeng."));
    }

    /** ends the app as the platform ends a process: its activities are destroyed, newest first, once no answer is pending */
    public void close() {
        // settle runs first, so no answer lands on an activity that is already destroyed. A
        // RuntimeException during teardown is ignored so the remaining activities still close.
        settle();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            try {
                if (!controller.get().isDestroyed()) {
                    controller.get().finish();
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // an activity that cannot be taken down any further
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the exceptions that ended a thread of the app while body ran: on a phone each ends the app */
    public static List<Throwable> crashes(Runnable body) {
        // The list is copy-on-write because the handler runs on the dying threads. The previous
        // handler is restored even if body throws. Only threads that end during body and have no
        // handler of their own are recorded.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            body.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** the controller of a started activity */
    public ActivityController<? extends Activity> controller(Activity activity) {
        // Throws a NoSuchElementException for an activity that was not started through start.
        return controllers.stream().filter(c -> c.get() == activity).findFirst().get();
    }

    /** hands the result of a finished activity to the one that started it for that result */
    public void returnResult(Activity caller, Activity finished) {
        // The result code and data come from the finished activity's shadow and are matched to the
        // caller's request by the finished activity's intent; the idle then runs whatever the
        // caller posted in response.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the activity of that class started last */
    public <T extends Activity> T started(Class<T> cls) {
        // Searches newest first, including finishing and destroyed activities; no match throws an
        // AssertionError.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (cls.isInstance(controllers.get(i).get())) {
                return cls.cast(controllers.get(i).get());
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** the activity started last that is not finishing */
    public Activity current() {
        // Null when no activity was started or every started activity is finishing.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
