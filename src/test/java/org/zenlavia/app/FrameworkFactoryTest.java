/*
 * Robolectric tests for FrameworkFactory, the loader that keeps the plug-in framework's
 * zenlavia.properties and bundle jar in the app's files directory. Creating the AppHost already
 * runs the app's own start, so the first test only inspects what that start left. The other tests
 * clear the loader's singleton to act as a new process. They then hand updata jars built on the
 * spot by frameworkJar and properties, or call start after overwriting the stored file. stored()
 * reads the properties back after each step, and refusals are checked by their exact IOException
 * message.
 */
package org.zenlavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * The plug-in framework loader: the first start, updates from a framework jar, stale properties.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkFactoryTest {
    private AppHost host;
    /**
     * The app's files directory, where the loader keeps the stored properties and the copied
     * bundles.
     */
    private File files;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        files = host.app.getFilesDir();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Reads the stored zenlavia.properties afresh on each call; a missing file fails the test with
     * an IOException.
     */
    private Properties stored() throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(files, "zenlavia.properties"))) {
            p.load(in);
        }
        return p;
    }

    /** the loader of a new process */
    private FrameworkFactory restarted() {
        // Clearing the static _instance means the next getInstance call does not hand back the
        // loader that the app's start left behind.
        ReflectionHelpers.setStaticField(FrameworkFactory.class, "_instance", null);
        return FrameworkFactory.getInstance();
    }

    /** a framework jar: its properties and, under bundle_path, a bundle */
    private File frameworkJar(String name, String properties) throws IOException {
        // Written beside files rather than in it, so files holds only what the loader copies
        // there.
        File jar = new File(files.getParentFile(), name);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Null leaves out the properties entry, which gives the bare jar that updata must
            // refuse.
            if (properties != null) {
                out.putNextEntry(new ZipEntry("assets/zenlavia.properties"));
                out.write(properties.getBytes("UTF-8"));
            }
            // The bundle entry is always present, at the bundle_path that properties() names.
            out.putNextEntry(new ZipEntry("assets/Bundle2.5.0.jar"));
            out.write("bundle 2.5.0".getBytes("UTF-8"));
        }
        return jar;
    }

    /**
     * Only the two so versions vary. Everything else describes framework 2.5.0, whose bundle is
     * copied as bundle2.5.0.jar and whose class is the bundle stub.
     */
    private static String properties(String soVersion, String minSOVersion) {
        return "framework_version=2.5.0\nso_version=" + soVersion + "\nminSOVersion=" + minSOVersion
                + "\nminFrameworkVersion=2.4.0\nbundle_path=assets/Bundle2.5.0.jar\nbundle_name=bundle2.5.0.jar\n"
                + "classname=stubs.bundle.BundleFramework\n";
    }

    @Test
    public void firstStartCopiesPropertiesAndBundleAndTriesTheBundle() throws Exception {
        // Nothing is called here: the values come from the app's start during setUp, which stored
        // the bundled 2.4.0 properties and copied its bundle.
        assertEquals("2.4.0", stored().getProperty("framework_version"));
        assertTrue(new File(files, "bundle2.4.0.03.jar").length() > 0);
        // the bundle was tried: Robolectric's DexClassLoader cannot load it, so no framework runs
        assertNull(((MainApplication) host.app).getFrame());
        // The MainApplication log must hold a ClassNotFoundException that names the bundle class,
        // which shows the loader got as far as loading it.
        boolean tried = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainApplication")) {
            tried |= item.throwable instanceof ClassNotFoundException
                    && item.throwable.getMessage().contains("stubs.bundle.BundleFramework");
        }
        assertTrue(tried);
    }

    @Test
    public void updataTakesANewerFrameworkAndRefusesOneItCannotRun() throws Exception {
        FrameworkFactory factory = restarted();
        // so_version 1.0.0 meets minSOVersion 1.0.0, so the update is taken: the stored properties
        // move to 2.5.0 and the bundle is copied under bundle_name.
        assertTrue(factory.updata(host.app, frameworkJar("new.jar", properties("1.0.0", "1.0.0")).getPath()));
        assertEquals("2.5.0", stored().getProperty("framework_version"));
        assertTrue(new File(files, "bundle2.5.0.jar").exists());

        try {
            // This jar asks for minSOVersion 2.0.0 and itself says so_version 2.0.0, yet the
            // message reports 1.0.0. The requirement is checked against the stored so_version from
            // the update before, not against the jar's own.
            restarted().updata(host.app, frameworkJar("so.jar", properties("2.0.0", "2.0.0")).getPath());
            fail();
        } catch (IOException e) {
            assertEquals("need minSOVersion is 2.0.0 but now is 1.0.0", e.getMessage());
        }
        // the refused framework left the stored properties as they were
        assertEquals("1.0.0", stored().getProperty("so_version"));
        assertEquals("2.5.0", stored().getProperty("framework_version"));
        try {
            // A jar without assets/zenlavia.properties is refused even though it holds a bundle.
            restarted().updata(host.app, frameworkJar("bare.jar", null).getPath());
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("No zenlavia.properties"));
        }
    }

    @Test
    public void updataRefusesAFrameworkWhenTheStoredPropertiesCannotBeRead() throws Exception {
        // a file cut short: it lost its framework version
        try (FileOutputStream out = new FileOutputStream(new File(files, "zenlavia.properties"))) {
            // The file exists but lacks framework_version, and updata treats it the same as having
            // no stored properties.
            out.write("so_version=1.0.0\n".getBytes("UTF-8"));
        }
        try {
            restarted().updata(host.app, frameworkJar("new.jar", properties("1.0.0", "1.0.0")).getPath());
            fail();
        } catch (IOException e) {
            assertEquals("no stored zenlavia.properties", e.getMessage());
        }
    }

    @Test
    public void storedPropertiesOlderThanTheBundledOnesAreReplacedOnTheNextStart() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(files, "zenlavia.properties"))) {
            out.write("framework_version=2.3.0\nso_version=0.9.0\n".getBytes("UTF-8"));
        }
        try {
            // start is expected to fail at the bundle, so only what it did before that point is
            // checked below.
            restarted().start(new ArrayList(), host.app);
            fail();
        } catch (ClassNotFoundException e) {
            // the bundle cannot load under Robolectric
        }
        // The older stored 2.3.0 was replaced by the bundled 2.4.0 properties, so_version
        // included, before the bundle load failed.
        assertEquals("2.4.0", stored().getProperty("framework_version"));
        assertEquals("1.0.0", stored().getProperty("so_version"));
    }
}
