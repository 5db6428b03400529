package stubs.bundle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import org.zenlavia.app.FrameworkInstance;
import org.zenlavia.app.PropertyInstance;

import java.util.List;

/**
 * Stand-in for the plug-in framework bundle (assets/Bundle2.4.0.hhm01.jar, built from this file
 * by the Maven build): it reports what it was started with and does nothing else.
 */
public class BundleFramework implements FrameworkInstance {

    @Override
    public void start(List activatorList, Context android, PropertyInstance properties,
            DisplayMetrics displayMetrics) throws Exception {
        Log.i("bundle", "started with " + activatorList.size() + " activators, screen "
                + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
    }
}
