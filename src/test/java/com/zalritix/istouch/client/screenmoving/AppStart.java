package com.zalritix.istouch.client.screenmoving;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app launched as a phone launches it, under Robolectric with the stand-ins
 * running. Prints the screen reached and saves it as target/screen.png. Not part of the tests:
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startBox();
        AppHost host = new AppHost();
        host.launch();
        // the splash moves on after 1.5 s; the main looper runs until no window starts another
        for (int quiet = 0; quiet < 3;) {
            // Each pass sleeps 300 ms of wall time for the workers, advances 1.6 s of looper time
            // (past the 1.5 s splash delay) and starts whatever was asked. Three passes in a row
            // that start nothing end the loop, and any new window resets the count to 0.
            Thread.sleep(300);
            host.advance(1600);
            quiet = null == host.follow() ? quiet + 1 : 0;
        }
        Activity screen = host.current();
        View root = screen.getWindow().getDecorView();
        // Measured exactly at the fixed size, since the decor view may never have been laid out in
        // the test; the draw below relies on this layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts shown: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view skips its whole subtree, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
