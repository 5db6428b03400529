/*
 * Shows an opaque dialog that keeps the screen on and shows the not-connected string in a long
 * toast on every resume. Its TV-connect button opens the connection-settings screen and closes
 * without a result. The back key instead returns RESULT_OK with an empty intent. It uses the same
 * layout as the cannot-play dialog and makes its own imageBtnTvconnect button visible.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.sc.R;

public class VideoPlayerConnectTvDialogWindow extends ISTouchWindowAdapter {

    private ImageButton mImageDialogBtn;
    private static String toastMessage;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        isScrollShowMenu = false;
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 1.0f;
        window.setAttributes(wl);
        _initView();
    }

    @Override
    protected void _finish() {
        super._finish();
    }

    @Override
    protected void _resume() {
        super._resume();
        toastMessage = getResources().getString(R.string.sm_str_videoplayer_not_connected);
        Toast.makeText(VideoPlayerConnectTvDialogWindow.this, toastMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void _pause() {
        super._pause();
        toastMessage = null;
    }

    @Override
    protected void _stop() {
        super._stop();
    }

    /**
     * Sets RESULT_OK with an intent that has no extras, then closes with true; the back key is its
     * only caller here.
     */
    public void _setResultForIntent() {
        Intent intent = new Intent();
        VideoPlayerConnectTvDialogWindow.this.setResult(Activity.RESULT_OK, intent);
        VideoPlayerConnectTvDialogWindow.this._closeWindow(true);
    }

    private void _initView() {
        setContentView(R.layout.connect_dialog_window);
        mImageDialogBtn = (ImageButton) findViewById(R.id.imageBtnTvconnect);
        mImageDialogBtn.setVisibility(View.VISIBLE);
        mImageDialogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.CONNECT_SETTING");
                intent.putExtra("isShowTop", true);
                startActivity(intent);
                // Closes with false, unlike the back-key path, which closes with true.
                VideoPlayerConnectTvDialogWindow.this._closeWindow(false);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event sets the result. While the key is held, the repeats have a
        // non-zero count and fall through to the superclass, so the result is not set twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            _setResultForIntent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
