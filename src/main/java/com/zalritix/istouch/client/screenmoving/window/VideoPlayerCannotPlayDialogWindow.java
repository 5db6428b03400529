/*
 * Shows a near-opaque dialog that keeps the screen on and, each time it comes to the front, shows
 * the sm_str_videoplayer_not_support string in a long toast. Its cast-screen button opens the
 * connection-settings screen through an action intent and then closes the dialog without setting a
 * result.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.sc.R;

public class VideoPlayerCannotPlayDialogWindow extends ISTouchWindowAdapter {
    private ImageButton mImageCastscreenBtn;
    private static String toastMessage;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
        isScrollShowMenu = false;
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 0.95f;
        window.setAttributes(wl);
        Intent intent = getIntent();
        // Reads the video list JSON and the start index from the launching intent; startIndex
        // defaults to 0 when it is absent.
        mVideoInfoListData = intent.getStringExtra("VideoInfoList");
        mVideoStartIndex = intent.getIntExtra("startIndex", 0);
        _initView();
    }

    @Override
    protected void _finish() {
        super._finish();
    }

    @Override
    protected void _resume() {
        super._resume();
        toastMessage = getResources().getString(R.string.sm_str_videoplayer_not_support);
        // The button is made visible here on every resume, not once in _initView.
        mImageCastscreenBtn.setVisibility(View.VISIBLE);
        Toast.makeText(VideoPlayerCannotPlayDialogWindow.this, toastMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void _pause() {
        super._pause();
        // Cleared on pause and read again from resources on the next resume.
        toastMessage = null;
    }

    @Override
    protected void _stop() {
        super._stop();
    }



    private void _initView() {
        setContentView(R.layout.connect_dialog_window);
        mImageCastscreenBtn = (ImageButton) findViewById(R.id.imageBtnCastscreen);
        mImageCastscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen gets isShowTop set to true, and this dialog then closes with
                // false.
                Intent intent = new Intent("android.intent.action.CONNECT_SETTING");
                intent.putExtra("isShowTop", true);
                startActivity(intent);
                VideoPlayerCannotPlayDialogWindow.this._closeWindow(false);
            }
        });

    }

    private int mVideoStartIndex;
    private String mVideoInfoListData;

}
