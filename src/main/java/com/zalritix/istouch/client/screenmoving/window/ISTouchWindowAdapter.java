/*
 * Supplies empty or default implementations for the ISTouchWindow hooks and adds a bottom popup
 * menu to windows built on it. Touches pass through a GestureDetector in dispatchTouchEvent, and a
 * fling decides whether the menu shows or hides, while _showOrCloseMenu toggles it directly. The
 * popup and a background view in the decor FrameLayout are created lazily on first use, and the
 * two are shown and removed together. Menu buttons call _startByMenuButton, which opens the chosen
 * window and then toggles the menu.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.framework.window.ISTouchWindow;

public class ISTouchWindowAdapter extends ISTouchWindow {

    private static final String TAG = ISTouchWindowAdapter.class.getSimpleName();

    /**
     * Set only when the decor view is a FrameLayout; otherwise frameLayout and childView stay null
     * and every background step is skipped.
     */
    private FrameLayout frameLayout;
    private View childView;

    /**
     * Created lazily by initMenuByPopupWindow on the first fling or toggle.
     */
    protected PopupWindow popWindow;

    protected View view;

    /**
     * Subclasses can set this to false to stop flings from showing or hiding the menu.
     */
    protected boolean isScrollShowMenu = true;

    @Override
    protected void _init(Bundle savedInstanceState) {
        super._init(savedInstanceState);
    }

    @Override
    protected void _resume() {
        super._resume();
    }

    @Override
    protected void _onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void _onWindowResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected boolean _onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected boolean _onCreateOptionsMenu(Menu menu) {
        // Returns true, as _onPrepareOptionsMenu does, while the key, touch and item hooks return
        // false.
        return true;
    }

    @Override
    protected boolean _onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void _onOptionsMenuClosed(Menu menu) {

    }

    @Override
    protected boolean _onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void _onMessage(Message msg) {

    }

    @Override
    protected void _sendMessage(Message message) {
    }

    /** While isScrollShowMenu is true, the window's touches reach the menu's fling detector before its views. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isScrollShowMenu) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // temp is the downward distance in pixels. A fling ending at least 100 below its start
        // shows the menu (from 200 to 350 gives 150), and anything less, including any upward
        // fling, hides it.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float temp = e2.getY() - e1.getY();
            if (popWindow == null) {
                initMenuByPopupWindow();
            }
            if (temp < 100) {
                popWindow.dismiss();
                if (frameLayout != null && childView != null) {
                    frameLayout.removeView(childView);
                }
            } else {
                popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                // 动态添加按钮时需移除后再添加
                if (frameLayout != null && childView != null) {
                    // Removing first avoids adding a view that already has a parent, which Android
                    // rejects, and makes it the last child so it draws on top.
                    frameLayout.removeView(childView);
                    frameLayout.addView(childView);
                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    });

    // 初始化menu
    private void initMenuByPopupWindow() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        view = inflater.inflate(R.layout.layout_menu, null);
        // 创建PopupWindow对象
        popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not focusable, so keys and focus stay with the window, while setTouchable lets the menu
        // buttons take taps.
        popWindow.setFocusable(false);

        popWindow.setTouchable(true);
        initMenuBackground();
    }

    // 初始化menu对应的背景
    private void initMenuBackground() {
        View viewParent = getWindow().getDecorView();
        if (viewParent instanceof FrameLayout) {
            frameLayout = (FrameLayout) viewParent;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The background is pinned to the bottom of the decor view, where the popup is also
            // shown.
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = 0;
            LayoutInflater lif = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            childView = lif.inflate(R.layout.layout_menu_bg, null);
            childView.setLayoutParams(lp);
        }
    }

    public void _showOrCloseMenu() {
        if (popWindow == null) {
            initMenuByPopupWindow();
        }
        // Hiding removes the background before dismissing; showing adds it before the popup
        // appears.
        if (popWindow.isShowing()) {
            if (frameLayout != null && childView != null) {
                frameLayout.removeView(childView);
            }
            popWindow.dismiss();
        } else {
            if (frameLayout != null && childView != null) {
                frameLayout.removeView(childView);
                frameLayout.addView(childView);
            }
            popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void _startByMenuButton(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ondemandButton:
                intent = new Intent(this, HomePageActivity.class);
                startActivity(intent);
                break;
            case R.id.channelButton:
                intent = new Intent(this, ChannelListWindow.class);
                startActivity(intent);
                break;
            case R.id.functionButton:
                // The function window is started by action string, so it is resolved through an
                // intent filter rather than a class.
                intent = new Intent("android.intent.action.LOCAL_FEATURES_WINDOW");
                startActivity(intent);
                break;
            case R.id.setButton:
                intent = new Intent(this, SetActivity.class);
                startActivity(intent);
                break;
        }
        // Runs for every id, including unknown ones, so a tap from the open menu also closes it.
        _showOrCloseMenu();
    }
}
