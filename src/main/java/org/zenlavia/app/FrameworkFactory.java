/*
 * A singleton that starts a framework whose class lives in a separate dex bundle. It reads a
 * properties file cached in the app's files directory and copies the bundled asset there when the
 * file is absent or its framework_version is older than the built-in one. It then copies the
 * bundle named in that file into the same directory, loads the configured class with
 * DexClassLoader and starts it once as a FrameworkInstance. updata installs properties and a
 * bundle from a new jar after version checks, so a later load can pick them up. A native library
 * is loaded when the class initialises.
 */
package org.zenlavia.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

@SuppressLint("NewApi")
public class FrameworkFactory {
	/**
	 * Created lazily in getInstance, under the class lock.
	 */
	private static FrameworkFactory _instance = null;
	/**
	 * Once set, later start calls return this same object without reloading or starting it again.
	 */
	private FrameworkInstance frame = null;
	private Properties prop = null;
	/**
	 * Versions are compared as plain strings, character by character, so a stored "2.3.9" counts
	 * as older than "2.4.0".
	 */
	private String framework_version = "2.4.0";

	private FrameworkFactory() {

	}
	// JNI接口
    public static native String FromJNI(int key);
	public static native String appFromJNI(int key);
	static {
		// Runs when the class first initialises, before any native method can be called. If the
		// library cannot be loaded, class initialisation fails.
		System.loadLibrary("ndkfoo");
	}
    private native FrameworkInstance startFramework();
	public static synchronized FrameworkFactory getInstance() {
		if (_instance == null) {
			_instance = new FrameworkFactory();
		}
		return _instance;
	}

	private Properties getProperties(Context c) throws Exception {
		// The first successful load is cached, so later calls read no file until updata replaces
		// the cache.
		if (prop != null) {
			return prop;
		}
		File ghost = new File(c.getFilesDir(), "zenlavia.properties");
		// The bundled asset is copied only when no stored file exists yet.
		if (!ghost.exists()) {
			InputStream ioproperties = getClass().getResourceAsStream(
					"/assets/zenlavia.properties");
			if (ioproperties == null)
				throw new Exception("no found zenlavia.properties");
			copy(ioproperties, ghost);
		}

		prop = new Properties();
		prop.load(new FileInputStream(ghost.getAbsoluteFile()));
		String oldframework_version = prop.getProperty("framework_version");
		// stored properties older than this framework: replace with the bundled ones
		if (oldframework_version.compareTo(framework_version) < 0) {
			InputStream ioproperties = getClass().getResourceAsStream(
					"/assets/zenlavia.properties");
			if (ioproperties == null)
				throw new Exception("no found zenlavia.properties");
			copy(ioproperties, ghost);
			prop = new Properties();
			prop.load(new FileInputStream(ghost.getAbsoluteFile()));
		}
		return prop;
	}

	public FrameworkInstance start(List activatorList, Context android,PropertyInstance properties)throws Exception{
		// Prints the string the native method returns for key 0 before startup goes on.
		System.out.println(FromJNI(0));
		init.init(android,properties);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)android.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Screen metrics come from the default display and are passed to the four-argument start.
		display.getMetrics(displayMetrics);
		return start(activatorList,android,properties,displayMetrics);
	}
	public FrameworkInstance start(List activatorList, Context android,PropertyInstance properties,DisplayMetrics displayMetrics)throws Exception{
		// Null metrics are filled in from the default display, the same way the three-argument
		// overload does it.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)android.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(displayMetrics);
		}
		if (frame==null) {
			
			Properties pr=getProperties(android);
			pr.getProperty("framework_version");
			pr.getProperty("minSOVersion");

			// The defaults apply only when the stored properties lack a key.
			String _bundle_path = pr.getProperty("bundle_path", "assets/Bundle2.4.0.hhm01.jar");
			String _bundle_name = pr.getProperty("bundle_name", "bundle2.4.0.03.jar");
			String classname = pr.getProperty("classname", "org.tengxin.bl");
			Class<?> oscarClass = null;
			// fileInDir rejects any bundle_name that resolves outside the files directory.
			File fdex = fileInDir(android.getFilesDir(), _bundle_name); 
			// The bundle is copied only when no file of that name exists. An existing file is
			// reused as is, so a new bundle arrives only under a new bundle_name.
			if (!fdex.exists()) {
				InputStream dex = getClass().getResourceAsStream("/" + _bundle_path);
				if (dex == null)
					throw new Exception("no found dex");
				copy(dex, fdex);
				// The files directory doubles as the optimized-output directory. This class's
				// loader is the parent, so FrameworkInstance resolves to the same type in both
				// loaders, which the cast below needs.
				DexClassLoader dexClassLoader = new DexClassLoader(
						fdex.getAbsolutePath(), android.getFilesDir()
								.getAbsolutePath(), null, getClass()
								.getClassLoader());
				oscarClass = dexClassLoader.loadClass(classname);
			} else{
				DexClassLoader dexClassLoader = new DexClassLoader(
						fdex.getAbsolutePath(), android.getFilesDir()
								.getAbsolutePath(), null, getClass()
								.getClassLoader());
				oscarClass = dexClassLoader.loadClass(classname);
			}
			if (oscarClass == null)
				throw new Exception("no found class");

			// The loaded class needs a public no-argument constructor and must implement
			// FrameworkInstance, or this line throws.
			frame = (FrameworkInstance) oscarClass.newInstance();
			

			if (frame != null) {
				frame.start(activatorList, android,properties,displayMetrics);
			}
		}
		return frame;
	}

	public FrameworkInstance start(List activatorList, Context android) throws Exception {
		// Uses a DefaultProperty built from the context as the startup properties.
		return start(activatorList,android,new DefaultProperty(android));
	}
	//检测新的Frameworkjar文件，更新替换 update to new jar  
	public boolean updata(Context context,String newFrameworkJarFile) throws IOException {
		BufferedInputStream is = null;
		Properties propold=null;
		try {
			// This may also copy the bundled asset and refresh the stored file before the checks
			// below.
			propold=getProperties(context);
		} catch (Exception e) {
			e.printStackTrace();
			// without the stored properties no version can be checked
			throw new IOException("no stored zenlavia.properties", e);
		}
		
		File bundleJar = new File(newFrameworkJarFile);
		JarFile jarFile = new JarFile(bundleJar);

		ZipEntry entry = jarFile.getEntry("assets/zenlavia.properties");
		if (entry == null)
			throw new IOException("No zenlavia.properties: "
					+ "assets/zenlavia.properties");
		is = new BufferedInputStream(jarFile.getInputStream(entry));
		if (is == null)
			throw new IOException("No zenlavia.properties: "
					+ "assets/zenlavia.properties");
		File ghost = new File(context.getFilesDir(), "zenlavia.properties");
		ghost.exists();
		// the new properties replace the stored ones only once the checks below pass
		Properties propnew = new Properties();
		propnew.load(is);
		String newFrameworkVersion=propnew.getProperty("framework_version");
		String needminSOVersion=propnew.getProperty("minSOVersion");
		String needminFrameworkVersion=propnew.getProperty("minFrameworkVersion");
		String oldsoVersion=propold.getProperty("so_version");
		System.out.println("newFrameworkVersion is :"+newFrameworkVersion+" oldFrameworkVersion is :"+oldsoVersion);
		String oldframework_version = propold.getProperty("framework_version");
		// The stored so_version must be at least the new minSOVersion. For example, stored "1.2"
		// against a required "1.3" is rejected here, and nothing is written.
		if (oldsoVersion.compareTo(needminSOVersion) < 0)
			throw new IOException("need minSOVersion is "+needminSOVersion+" but now is "+oldsoVersion);
		if (oldframework_version.compareTo(needminFrameworkVersion) < 0) 
			throw new IOException("need minFrameworkVersion is"+needminFrameworkVersion+" but now is "+oldframework_version);
		// The entry is opened a second time because load consumed the first stream. copy closes
		// the new stream and overwrites the stored file.
		copy(jarFile.getInputStream(entry), ghost);
		// From here on, getProperties returns the new values. A frame that is already loaded is
		// not replaced; start keeps returning it.
		prop = propnew;
		
		String _bundle_path = prop.getProperty("bundle_path");
		String _bundle_name = prop.getProperty("bundle_name");
		prop.getProperty("classname");
		 
		File fdex = fileInDir(context.getFilesDir(), _bundle_name);
		// As in start, an existing file with the new bundle_name is kept, not overwritten.
		if (!fdex.exists()) {
			InputStream dex =  jarFile.getInputStream(jarFile
					.getEntry(_bundle_path));
			if (dex == null){
				throw new IOException("no found dex");
			}
			copy(dex, fdex);
		}   
		return true;
	}

	public FrameworkInstance getFrame() {
		 
		return frame;
	}

	private File fileInDir(File dir, String name) throws IOException {
		File f = new File(dir, name);
		// The trailing separator stops a sibling such as "files2" from passing as inside "files".
		// For example, "../x.jar" resolves outside the directory and throws.
		String base = dir.getCanonicalPath() + File.separator;
		if (!f.getCanonicalPath().startsWith(base))
			throw new IOException("invalid bundle_name: " + name);
		return f;
	}

	/**
	 * Takes ownership of the input stream and closes both streams, even if the copy fails. Any
	 * existing file at f is overwritten.
	 */
	private void copy(InputStream is, File f) throws IOException {
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(f), 4096);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			if (is != null)
				is.close();
			if (os != null)
				os.close();
		}
	}
}
