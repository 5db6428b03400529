/*
 * Runs the remote-control screen for a connected TV box. Direction, OK, menu, home, back and
 * volume buttons each play a click sound and send a numeric key code through the application's API
 * manager. A popup list of TVs picks the target address, which is then used for the login
 * broadcast and for voice setup. A hold-to-talk button drives RemoteVAF speech recognition, whose
 * callbacks on this class toggle the wave images and the isRec/isError flags. A delayed timer task
 * reads those flags to decide whether to commit the recording.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.vaf.mobie.RemoteVAF;
import com.zalritix.istouch.client.screenmoving.api.EventCallbackAdapter;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passed as the recognition listener to both RemoteVAF.init and RemoteVAF.start, so the onRec,
 * onVolume, onError, onDone and onEnd methods below receive the recognizer's progress.
 */
public class YKQWindow extends ISTouchWindowAdapter implements RemoteVAF.IVAFRecListener {

    private static final String TAG = YKQWindow.class.getSimpleName();
    private Vibrator vibrator = null;//震动
    private static final int mVibratorTime = 100;
    private static final int mVibratorFrequency = -1;//震动
    /**
     * Created in initView and played on every keyFunction call as the key-press click.
     */
    private SoundPool downSoundPool = null;//按键音
    /**
     * Sample id returned by SoundPool.load; play needs this id, not the raw resource id.
     */
    private int downMusic;//按键音

    /**
     * Values for msg.what that _onMessage dispatches on.
     */
    private class WindowMessageID{
        
        private static final int GET_DEVICE_LIST_RESULT = 1;
        
        private static final int ERROR = 2;
    }
    
    protected String serverTag = null;
    /**
     * Set from the tapped popup row and then used for the login broadcast, the saved address and
     * RemoteVAF.init.
     */
    protected String mServerIp = null;
    /**
     * Reset to 1 and null on every TV selection and passed unchanged into the login broadcast.
     */
    private int protocol;
    private Object ext;
    private PopupWindow mTvListPopupWindow;
    private ListView mTvList;
    
    private ImageView mVoiceBtn;

    private ImageView mVoiceKey;
    private ImageView mBackKey;
    private ImageView mGameKey;
    private ImageView mMenuKey;
    private ImageView mHomeKey;
    private ImageView mSettingKey;
    private ImageView mOkKey;
    private ImageView mTopKey;
    private ImageView mBottomKey;
    private ImageView mLeftKey;
    private ImageView mRightKey;
    private ImageView mWaveLeft, mWaveRight;
    
    private RelativeLayout topView;
    private ImageView mImageBack;
    private ImageView mArrowBottom;
    private RelativeLayout connectLayout;
    private TextView mTvConnected;
    private ImageView mVoiceMinusKey;
    private ImageView mVoiceAddKey;
    
    /**
     * The list adapter reads this field on each call, so reassigning it in initData switches the
     * list's data source.
     */
    private ArrayList<String> tvNames = new ArrayList<String>();
    
    // 语音识别状态
    boolean isRec = false;
    /**
     * Together with isRec, written by touch and recognizer callbacks and read by the TimerTask in
     * commitRec on the timer's own thread.
     */
    boolean isError = false;
    private String choicedTv;
    
    /**
     * Built in initView; initData and _onMessage only ask it to redraw.
     */
    private BaseAdapter devListAdapter = null;
    
    /**
     * initView must run before initData, because initData calls notifyDataSetChanged on the
     * adapter that initView creates.
     */
    @Override
    protected void _init(Bundle savedInstanceState) {
        Log.d(TAG, "_init() start");
        super._init(savedInstanceState);
        initView();
        initData();
        Log.d(TAG, "_init() end");
    }
    
    /**
     * Re-reads the shared TV list and the connection state each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    /**
     * Points the list at the shared tag list, redraws it, and shows the box Wi-Fi shortcut only
     * when an address is stored.
     */
    private void initData() {
        Log.d(TAG, "initData() start");
        
        // Shares the same list object rather than copying it, so later additions there show up on
        // the next redraw.
        tvNames = MainSlideTabActivity.tagList;
        
        devListAdapter.notifyDataSetChanged();
        // The box's Wi-Fi entry shows only while a box is connected.
        int wifi = StringUtil.isEmpty(MainApplication.getmServerAddr()) ? View.GONE : View.VISIBLE;
        findViewById(R.id.imageWifi).setVisibility(wifi);
        findViewById(R.id.textWifi).setVisibility(wifi);
        
        Log.d(TAG, "initData() end");
    }

    @Override
    protected void _onMessage(Message msg) {
        Log.d(TAG, "_onMessage() start");
        if (msg != null) {
            switch (msg.what) {
            case WindowMessageID.GET_DEVICE_LIST_RESULT:
                devListAdapter.notifyDataSetChanged();
                break;
            case WindowMessageID.ERROR:
                Toast.makeText(this, R.string.str_data_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }

        Log.d(TAG, "_onMessage() end");
    }
    
    /**
     * setContentView has to come first so that the view lookups and listeners that follow find
     * their views.
     */
    @SuppressLint("NewApi")
    private void initView() {
        Log.d(TAG, "initView() start");
        
        setContentView(R.layout.ykq_window);
        findViewById();
        setListener();
        
        View popView = getLayoutInflater().inflate(R.layout.mine_tv_popmenu, null);
        popView.setAlpha(1);
        
        // The popup spans the full width and is as tall as its content; it is shown below the top
        // bar.
        mTvListPopupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvList = (ListView) popView.findViewById(R.id.listView);
        mTvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            // position indexes MainSlideTabActivity.ipList, so that list must stay aligned with
            // the tag list shown in the rows.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView mTvChecked = (ImageView) view.findViewById(R.id.mTvChecked);
                if(mTvChecked.getVisibility()==View.INVISIBLE){
                    mTvChecked.setVisibility(View.VISIBLE);
                }else{
                    mTvChecked.setVisibility(View.INVISIBLE);
                }
                List<String> ipList=MainSlideTabActivity.ipList;
                YKQWindow.this.mServerIp = ipList.get(position);
                
                String serverTag=MainSlideTabActivity.mMainSlideTabActivity.hashMap.get(mServerIp);
                String serTag = serverTag.substring(0, serverTag.indexOf("("));
                
                Log.d(TAG, "mServerIp="+mServerIp+">>serverTag="+serverTag+">>serTag="+serTag);
                YKQWindow.this.protocol = 1;
                YKQWindow.this.ext = null;
                YKQWindow.this.mTvConnected.setText(serTag);
                
                // Announces the login, then stores the address and full tag in the application so
                // other screens and initData see the connection.
                MainSlideTabActivity.mMainSlideTabActivity._sendLoginServerInfoISTouchBroadcast(mServerIp, "", protocol, ext, serverTag);
                ((MainApplication) YKQWindow.this.getApplication()).setmServerAddr(mServerIp);
                ((MainApplication) YKQWindow.this.getApplication()).setTag(serverTag);
                
                MainSlideTabActivity.mMainSlideTabActivity.saveIpInfo(mServerIp);
                mTvListPopupWindow.dismiss();
                // Hides the check mark again after dismissing, so a recycled row does not keep it.
                mTvChecked.setVisibility(View.INVISIBLE);
                
                // Binds voice recognition to the newly chosen TV address, with this window as
                // listener.
                RemoteVAF.init(YKQWindow.this, mServerIp);
            }
        });
        // A focusable popup with a background set closes on outside touches and the back key.
        mTvListPopupWindow.setFocusable(true);
        mTvListPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        
        //按键音
        downSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // The pool plays at most 10 streams on the system audio stream; load is asynchronous, so
        // an early key press may play no sound.
        downMusic = downSoundPool.load(this, R.raw.down, 1);
        
        // Items are tag strings; the id is just the row position.
        devListAdapter = new BaseAdapter() {
            
            @Override
            public int getCount() {
                return tvNames.size();
            }
            @Override
            public Object getItem(int position) {
                return tvNames.get(position);
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                String tvName;
                // Shows only the part before the first ":", e.g. "Bedroom:1" shows "Bedroom";
                // strings without ":" show whole.
                if(tvNames.get(position).contains(":")){
                    tvName = tvNames.get(position).substring(0, tvNames.get(position).indexOf(":"));
                }else{
                    tvName = tvNames.get(position);
                }
                
                // Reuses recycled rows and caches the name view in a ViewHolder tag to avoid
                // repeated lookups.
                if(convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.mine_tv_item, null);
                    holder.tvName = (TextView) convertView.findViewById(R.id.mTvName);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tvName.setText(tvName);
                return convertView;
            }
            
        };
        
        mTvList.setAdapter(devListAdapter);
        
        ((MainApplication) getApplication()).setApiManagerCallback(new EventCallbackAdapter() {

            // Called when the API manager's connection drops; it only warns the user, and the
            // stored address is kept.
            @Override
            public void onDisconnect() {
                Toast.makeText(YKQWindow.this, "遥控器已断开，请重新连接或者切换电视！", Toast.LENGTH_SHORT).show();
            }
        });
        Log.d(TAG, "initView() end");
    }
    
    /**
     * A no-argument helper, separate from Activity.findViewById(int), that caches every button and
     * layout used later.
     */
    private void findViewById() {
        Log.d(TAG, "findViewById() start");
        
        topView = (RelativeLayout) findViewById(R.id.layout_top);
        mImageBack = (ImageView) findViewById(R.id.imageBack);
        mVoiceBtn = (ImageView) findViewById(R.id.mVoiceBtn);
        mWaveLeft=(ImageView)findViewById(R.id.mWaveLeft);
        mWaveRight=(ImageView)findViewById(R.id.mWaveRight);
        connectLayout = (RelativeLayout) findViewById(R.id.mTVConnected_layout);
        mArrowBottom = (ImageView) findViewById(R.id.mArrowBottom);
        mTvConnected = (TextView) findViewById(R.id.mTVConnected);
        mVoiceMinusKey = (ImageView) findViewById(R.id.mVoiceMinusKey);
        mVoiceAddKey   = (ImageView) findViewById(R.id.mVoiceAddKey);

        mVoiceKey = (ImageView) findViewById(R.id.mVoiceKey);
        mBackKey = (ImageView) findViewById(R.id.mBackKey);
        mGameKey = (ImageView) findViewById(R.id.mGameKey);
        mMenuKey = (ImageView) findViewById(R.id.mMenuKey);
        mHomeKey = (ImageView) findViewById(R.id.mHomeKey);
        mSettingKey = (ImageView) findViewById(R.id.mSettingKey);
        mOkKey = (ImageView) findViewById(R.id.mOKKey);
        mTopKey = (ImageView) findViewById(R.id.mTopKey);
        mBottomKey = (ImageView) findViewById(R.id.mBottomKey);
        mLeftKey   = (ImageView) findViewById(R.id.mLeftKey);
        mRightKey  = (ImageView) findViewById(R.id.mRightKey);
        
        Log.d(TAG, "findViewById() end");
    }
    
    private void setListener() {
        Log.d(TAG, "setListener() start");
        
        mImageBack.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                YKQWindow.this._closeWindow(false);
            }
        });
        
        // 语音键按下和放下
        mVoiceBtn.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes the gesture, so ACTION_UP reaches this listener after
            // ACTION_DOWN. On release, isRec is cleared right after the commit is scheduled. The
            // commit therefore fires only if a recognizer callback such as onRec or onVolume sets
            // isRec back to true within 300 ms.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    RemoteVAF.start(YKQWindow.this);
                    isRec = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    commitRec();
                    startAnimation();
                    isRec = false;
                    break;

                default:
                    break;
                }
                return true;
            }
        });
        
        // 电视列表(连接)
        connectLayout.setOnClickListener(new View.OnClickListener() {

            // Opens the TV list anchored under the top bar.
            public void onClick(View v) {
                mTvListPopupWindow.showAsDropDown(topView);
            }
        });
        
        Log.d(TAG, "setListener() end");
    }
    
    /**
     * 300ms后若仍在录音且无错误，提交录音
     */
    private void commitRec(){
        Log.d(TAG, "ny "+"commitRec()");
        // Each release creates its own daemon Timer with a one-shot task, so run executes off the
        // UI thread after 300 ms.
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                // Example: release at t=0, then onVolume at t=100 sets isRec true and isError
                // false, so the commit is sent at t=300. An onError at t=200 leaves isRec false
                // and blocks the commit.
                if(isRec&&!isError){
                    Log.d(TAG, "RemoteVAF.commitRec();");
                    RemoteVAF.commitRec();
                }
            }   
        };
        Timer timer = new Timer(true);
        timer.schedule(task, 300); 
    }
    
    class ViewHolder{
        private TextView tvName;
    }
    
    /**
     * Clears both flags so a commit still pending from the last release is skipped.
     */
    public void onDone() {
        Log.d(TAG, "onDone()");
        isRec = false;
        isError = false;
        resetButton();
    }

    /**
     * Hides the wave images and clears both flags, which also cancels any pending commit.
     */
    public void onEnd() {
        Log.d(TAG, "onEnd()");
        mWaveLeft.setVisibility(View.INVISIBLE);mWaveRight.setVisibility(View.INVISIBLE);
        resetButton();
        isRec = false;
        isError = false;
    }

    /**
     * Any code clears isRec and so blocks a pending commit. Codes 1 to 5 also set isError, and
     * code 5 additionally shows the not-connected toast. Other codes leave isError as it was.
     */
    public void onError(int errcode, String rawtext) {
        Log.e("lixp","errcode ==="+errcode+">>>rawtext="+rawtext);
        mWaveLeft.setVisibility(View.INVISIBLE);mWaveRight.setVisibility(View.INVISIBLE);
        isRec = false;
        if(errcode == 1) {
        	
        	isError = true;
        	
        }else if(errcode == 2) {
        	
        	isError = true;
        	
        }else if(errcode == 3) {
        	
        	isError = true;
        	
        }else if(errcode == 4) {
        	
        	isError = true;
        	
        }else if(errcode == 5) {
        	Toast.makeText(YKQWindow.this, R.string.str_noconnect_tv, Toast.LENGTH_LONG).show();
        	isError = true;
        	
        }
        
    }

    /**
     * Shows the waves and marks recording active without errors, which lets a pending commit go
     * through.
     */
    public void onRec() {
        Log.e("lixp","1214   onRec()=====");
        isRec = true;
        isError = false;
        mWaveLeft.setVisibility(View.VISIBLE);mWaveRight.setVisibility(View.VISIBLE);
    }

    /**
     * Same flag effect as onRec; startAnimation only makes the wave images visible.
     */
    public void onRecognizing() {
        Log.e("lixp","1228   onRecognizing()=====");
        isRec = true;
        isError = false;
        
        startAnimation();

    }

    /**
     * Maps the level to a wave image pair: 0 and 1 have their own images, 2–3, 4–5 and 6–7 share
     * one image per pair, and any other value, including negatives and 8 or more, uses the full
     * image. For example, vol=5 selects the "two" images. Each call also re-marks recording as
     * active.
     */
    public void onVolume(int vol) {
        Log.e("lixp","1250   onVolume()=====");
        
        switch(vol){
        case 0:
        	mWaveLeft.setBackgroundResource(R.drawable.voice_left_n);mWaveRight.setBackgroundResource(R.drawable.voice_left_n);
        	break;
        case 1: mWaveLeft.setBackgroundResource(R.drawable.voice_left_zero);mWaveRight.setBackgroundResource(R.drawable.voice_right_zero);
        	break;
        case 2:
        case 3:	mWaveLeft.setBackgroundResource(R.drawable.voice_left_one);mWaveRight.setBackgroundResource(R.drawable.voice_right_one);
    		break;
        case 4:
        case 5:	mWaveLeft.setBackgroundResource(R.drawable.voice_left_two);mWaveRight.setBackgroundResource(R.drawable.voice_right_two);
        	break;
        case 6:
        case 7:	mWaveLeft.setBackgroundResource(R.drawable.voice_left_three);mWaveRight.setBackgroundResource(R.drawable.voice_right_three);
    		break;
    	default: mWaveLeft.setBackgroundResource(R.drawable.voice_left_all);mWaveRight.setBackgroundResource(R.drawable.voice_left_all);
    		break;	
        }
        
        isRec = true;
        isError = false;
        
    }

    private void startAnimation() {
        mWaveLeft.setVisibility(View.VISIBLE);
        mWaveRight.setVisibility(View.VISIBLE);
    }

    private void resetButton() {
    }
    
    /**
     * Plays the click first, then sends the protocol key code for the pressed button. The game key
     * and the Wi-Fi image open other windows instead. Ids without a case, such as mVoiceKey, only
     * play the click.
     */
    public void keyFunction(View v){         
        int menuKey = v.getId();

        // Full volume on both channels, priority 0, no loop, normal rate.
        downSoundPool.play(downMusic,1, 1, 0, 0, 1);
        // 遥控协议按键码
        switch (menuKey) {
        
        case R.id.mSettingKey:
            _sendKeyEvent(32);
            break;
        case R.id.mOKKey:
            _sendKeyEvent(6);
            break;
        case R.id.mTopKey:
            _sendKeyEvent(0);
            break;
        case R.id.mBottomKey:
            _sendKeyEvent(1);
            break;
        case R.id.mLeftKey:
            _sendKeyEvent(2);
            break;
        case R.id.mRightKey:
            
            _sendKeyEvent(3);
            break;
        case R.id.mHomeKey:
            _sendKeyEvent(33);
            break;
        case R.id.mMenuKey:
            _sendKeyEvent(10);
            break;
        case R.id.mBackKey:
            _sendKeyEvent(4);
            break;
            
        case R.id.mVoiceMinusKey: 
            _sendKeyEvent(8);
            break;
        case R.id.mVoiceAddKey:       
            _sendKeyEvent(7);
            break;
        case R.id.mGameKey:
            _startWindow(new Intent(this, AppListWindow.class), false);
            break;
        case R.id.imageWifi:
            _startWindow(new Intent(this, WifiSetActivity.class), false);
            break;
        default:
            break;
        }
    }
    
    /**
     * Sends the code through the application's API manager.
     */
    private void _sendKeyEvent(int keycode) {
        Log.d(TAG, "_sendKeyEvent() start");
        
        ((MainApplication) getApplication()).getApiManager().sendkey(keycode);
        
        Log.d(TAG, "_sendKeyEvent() end");
    }

    /**
     * The back key closes the window. Every key, back included, returns false.
     */
    @Override
    protected boolean _onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "_onKeyDown() start");
        
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            result = false;
            _closeWindow(false);
            break;
        default:
            break;
        }

        Log.d(TAG, "_onKeyDown() end");
        return result;
    }
}
