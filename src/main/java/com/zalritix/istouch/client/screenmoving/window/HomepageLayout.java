/*
 * Builds one homepage row of up to three movie posters inside a caller-supplied LinearLayout and
 * fills it from an XML feed. The constructor inflates the row, then starts a PullXmlParserThread
 * on a URL made from the configured poster-page address, the item id and paging parameters. The
 * parser callback assembles one EpgHomepageData per menu element in the shared mPosterInfo field
 * and posts it through mHandler. onMessage then applies it on the looper of the thread that
 * created this object. Each posted entry advances mText, which picks the poster slot, and clicks
 * on the more icon or a poster open further windows through the BaseWindow.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.EpgHomepageData;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.framework.dialog.Loading;
import com.zalritix.istouch.framework.window.BaseWindow;
import com.zalritix.istouch.framework.xml.PullXmlParserCallback;
import com.zalritix.istouch.framework.xml.PullXmlParserError;
import com.zalritix.istouch.framework.xml.PullXmlParserThread;

import java.util.Map;

public class HomepageLayout {

    private static final String TAG = HomepageLayout.class.getSimpleName();
    PullXmlParserThread parser = null;

    /**
     * Bound to the looper of the constructing thread; the parser callbacks only post here, so
     * every view change happens in onMessage on that looper.
     */
    protected Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            onMessage(msg);
        }

    };

    /**
     * Message codes: every message built in this class carries PARSER_END in arg1, and the actual
     * event in arg2.
     */
    public class InsideMessageID {
        public static final int PARSER_ERROR = 0; /** 解析错误 */
        public static final int PARSER_END = 1; /** 解析结束 */
        public static final int UPDATE_DATA = 2; /** 刷新数据 */
        public static final int ADD_DATA = 3; /** 添加数据 */
        public static final int ADD_PICTURE_DATA = 4; /** 添加图 */
        public static final int PARSER_END_RECONNMEND = 5; /** 推荐解析结束 */
        public static final int UPDATE_FIRST_MENU = 6;
        public static final int ADD_DATA_RECOMMEND = 7;
        public static final int PARSER_MENU_END = 8;
        public static final int LOAD_MORE = 9;
    }

    private String mPageName = null; /** 页面名称 */
    private String mUrl = null; /** URL */
    private boolean mIsMicVideo = false; /** 是否是微电影 */
    /**
     * Sent as pageSize; three, matching the three poster slots of the row.
     */
    private int mLoadNumber = 3;
    /**
     * Next page to request, starting at 1; _loadDataFromXml increments it after building each URL.
     */
    private int mLoadPageNumber = 1;
    private boolean mIsClose = false; /** 窗口是否关闭 */

    private LinearLayout linearLayout = null;
    private BaseWindow mWindow = null;
    private View mViewEpg = null; // 节目信息所在的View

    private TextView textView = null; // 节目名称
    private TextView textFirstTextView = null; // 名称
    private TextView textSecondTextView = null; // 名称
    private TextView textThirdTextView = null; // 名称

    private ImageView moreImage = null; // 更多

    private ImageView firstImage = null; // 电影海报一
    private ImageView secondImage = null; // 电影海报二
    private ImageView thirdImage = null; // 电影海报三

    /**
     * Count of menu entries received for this row, including nameless ones; values 1 to 3 select a
     * poster slot, and from 4 on entries are dropped.
     */
    private int mText = 0; // 加载电影条数

    /**
     * Entry being assembled by the parser callback; created at each menu start tag and set back to
     * null once it has been posted.
     */
    private EpgHomepageData mPosterInfo = null; /** 解析的海报数据 */

    // 图片加载类
    protected ImageLoader imageLoader = null;

    private ImageView imageFirstTop = null; // 第一张图片上边的框
    private ImageView imageSecondTop = null; // 第二张图片上边的框
    private ImageView imageThirdTop = null; // 第三张图片上边的框

    private String itemID;

    /**
     * _initView runs first and imageLoader is set before loading starts, so the views and the
     * loader already exist when posted entries reach _addMovieData. An id of 12, for example, is
     * appended as 12 to the poster-page address before the paging parameters.
     */
    public HomepageLayout(BaseWindow window, LinearLayout item, String id, String name) {
        mWindow = window;
        linearLayout = item;
        mPageName = name; // 页面名称
        itemID = id;
        _initView();

        imageLoader = ((MainApplication) mWindow.getApplication()).ImageLoaderGetInstance();

        String url = ConstantValues.getInstance().getMOVIEPOSTERPAGE();
        url += itemID; // 加载的URL

        Log.d("devtag_a", "HomepageLayout2   itemID2 ==" + itemID);
        mUrl = url;

        _loadDataFromXml(mUrl);
    }

    /**
     * Acts only on messages whose arg1 is PARSER_END and switches on arg2; other arg1 values and
     * null messages only log.
     */
    public void onMessage(Message msg) {
        Log.d(TAG, "_onMessage() start");
        if (msg != null) {
            switch (msg.arg1) {
                case InsideMessageID.PARSER_END:
                    switch (msg.arg2) {
                        // Parse failure: close the loading dialog, then show the failure toast.
                        case InsideMessageID.PARSER_ERROR:
                            _stopLoadingDialog();
                            _psrserXmlError();
                            break;

                        case InsideMessageID.PARSER_END:
                            _stopLoadingDialog();
                            break;
                        case InsideMessageID.ADD_DATA:
                            // This local shadows the field, which the parser has already set back
                            // to null after posting, so the entry must come from msg.obj.
                            EpgHomepageData mPosterInfo = (EpgHomepageData) msg.obj;

                            // Counted before _addMovieData validates the entry, so an entry later
                            // rejected for having no name still uses up a slot.
                            mText++;
                            _addMovieData(mPosterInfo, false); // 显示电影信息
                            break;
                        case InsideMessageID.ADD_PICTURE_DATA:
                            // Expects the ImageView in obj and a Bitmap stored as its tag under
                            // the key given in msg.what.
                            ImageView imageView = (ImageView) msg.obj;
                            int index = msg.what;
                            Bitmap bitmap = (Bitmap) imageView.getTag(index);
                            imageView.setImageBitmap(bitmap);
                            bitmap.recycle();
                            break;

                        default:
                            break;
                    }

                    break;

                default:
                    break;
            }
        }
        Log.d(TAG, "_onMessage() end");
    }

    // 界面初始化
    public void _initView() {
        Log.d(TAG, "_initView() start");

        // Inflated without a parent and then added to the row container, so its layout params are
        // resolved by linearLayout.
        mViewEpg = mWindow.getLayoutInflater().inflate(R.layout.activity_homepage_program_item,
                null);
        linearLayout.addView(mViewEpg);
        textView = (TextView) mViewEpg.findViewById(R.id.textItem);
        textView.setText(mPageName);

        moreImage = (ImageView) mViewEpg.findViewById(R.id.imageMore);
        moreImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more icon opens the secondary menu for this item by page name and id, as a
                // list that is not micro video.
                Intent intent = new Intent(mWindow, SecondaryMenuActivity.class);
                // 传入URL给下一个窗口
                intent.putExtra("PAGENAME", mPageName);
                intent.putExtra("ITEMID", itemID);
                intent.putExtra("MICVIDEO", false);
                _startWindow(intent, false);
            }
        });

        imageFirstTop = (ImageView) mViewEpg.findViewById(R.id.imageFirstTop);
        imageSecondTop = (ImageView) mViewEpg.findViewById(R.id.imageSecondTop);
        imageThirdTop = (ImageView) mViewEpg.findViewById(R.id.imageThirdTop);

        firstImage = (ImageView) mViewEpg.findViewById(R.id.imageFirst);
        // Shows the frame over the first poster while the finger is down or moving and hides it on
        // up or cancel. Returning false leaves the event to the click listener set in
        // _addMovieData.
        firstImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageFirstTop.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageFirstTop.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        imageFirstTop.setVisibility(View.VISIBLE);
                        break;
                    // Cancel falls through to the empty default, so it only hides the frame.
                    case MotionEvent.ACTION_CANCEL:
                        imageFirstTop.setVisibility(View.INVISIBLE);
                    default:
                        break;
                }
                return false;
            }
        });
        // 第二张图片
        secondImage = (ImageView) mViewEpg.findViewById(R.id.imageSecond);
        // Same press feedback as the first poster, using the second poster's frame.
        secondImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageSecondTop.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageSecondTop.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        imageSecondTop.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        imageSecondTop.setVisibility(View.INVISIBLE);
                    default:
                        break;
                }
                return false;
            }
        });
        thirdImage = (ImageView) mViewEpg.findViewById(R.id.imageThird);
        // Same press feedback again, for the third poster's frame.
        thirdImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageThirdTop.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageThirdTop.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        imageThirdTop.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        imageThirdTop.setVisibility(View.INVISIBLE);
                    default:
                        break;
                }
                return false;
            }
        });

        textFirstTextView = (TextView) mViewEpg.findViewById(R.id.textFirst);
        textSecondTextView = (TextView) mViewEpg.findViewById(R.id.textSecond);
        textThirdTextView = (TextView) mViewEpg.findViewById(R.id.textThird);

        Log.d(TAG, "_initView() end");
    }

    /**
     * 开启线程解析XML
     */
    private void _loadDataFromXml(String url) {
        // Builds the paged URL and starts one parser thread; each call replaces parser and
        // advances mLoadPageNumber.
        Log.d(TAG, "_loadDataFromXml() start");

        /**
         * 组合URL信息
         */
        if (mIsMicVideo == false) {
            // With page 1 and page size 3, the URL gains &pageNumber=1&pageSize=3, followed
            // directly by the template id string.
            url += "&pageNumber=" + String.valueOf(mLoadPageNumber); // 加载的页数
            url += "&pageSize=" + String.valueOf(mLoadNumber)
                    + ConstantValues.getInstance().getTEMPLATE_ID(); // 每次加载的个数
        } else { // 微电影最多两页
            // Micro video lists get no paging parameters, and only the call made while the counter
            // is still 1 loads anything.
            if (mLoadPageNumber >= 2) {
                return;
            }
        }

        mLoadPageNumber++;

        Log.d(TAG, "URL = " + url);
        Log.d("devtag_b", "URL = " + url);
        // The callback keeps one flag per element: -1 before it is seen, 1 while open and 0 after
        // its end tag. Tags match by exact name, with Service accepted capitalised or lower case.
        parser = new PullXmlParserThread(0L, new PullXmlParserCallback() {
            private int mService = -1;
            private int mMenuCollection = -1;
            private int mMenu = -1;
            private int mId = -1;
            private int mAction = -1;
            private int mActionUrl = -1;
            private int mName = -1;
            private int mImage = -1;

            @Override
            public void startDocument() {
            }

            @Override
            public void startFlag(String nodeName, Map<String, String> attribute) {
                if (nodeName.equals("Service") || nodeName.equals("service")) {
                    mService = 1;
                } else if (nodeName.equals("menuCollection")) {
                    mMenuCollection = 1;
                } else if (nodeName.equals("menu")) {
                    mMenu = 1;
                    // A new entry starts at each menu tag, with mIsLoad false.
                    mPosterInfo = new EpgHomepageData();
                    mPosterInfo.mIsLoad = false;
                } else if (nodeName.equals("id")) {
                    mId = 1;
                } else if (nodeName.equals("action")) {
                    mAction = 1;
                } else if (nodeName.equals("actionURL")) {
                    mActionUrl = 1;
                } else if (nodeName.equals("name")) {
                    mName = 1;
                } else if (nodeName.equals("image")) {
                    mImage = 1;
                }
            }

            @Override
            public void endFlag(String nodeName) {
                if (nodeName.equals("Service") || nodeName.equals("service")) {
                    mService = 0;
                } else if (nodeName.equals("menuCollection")) {
                    mMenuCollection = 0;
                } else if (nodeName.equals("menu")) {
                    mMenu = 0;
                    // The finished entry is posted as ADD_DATA and the field is cleared, so the
                    // next menu starts from a new object.
                    Message msg = new Message();
                    msg.arg1 = InsideMessageID.PARSER_END;
                    msg.arg2 = InsideMessageID.ADD_DATA;
                    msg.obj = mPosterInfo;
                    mHandler.sendMessage(msg);
                    mPosterInfo = null;
                } else if (nodeName.equals("id")) {
                    mId = 0;
                } else if (nodeName.equals("action")) {
                    mAction = 0;
                } else if (nodeName.equals("actionURL")) {
                    mActionUrl = 0;
                } else if (nodeName.equals("name")) {
                    mName = 0;
                } else if (nodeName.equals("image")) {
                    mImage = 0;
                }
            }

            @Override
            public void text(String text) {
                // Text is kept only inside both Service and menu. It then goes to the first open
                // flag in the order id, name, action, actionURL, image.
                if ((mService != 1) || (mMenu != 1)) {
                    return;
                }

                if (mId == 1) {
                    mPosterInfo.mId = text;
                } else if (mName == 1) {
                    mPosterInfo.mMovieName = text;
                } else if (mAction == 1) {
                    mPosterInfo.mAction = text;
                } else if (mActionUrl == 1) {
                    mPosterInfo.mActionUrl = text;
                } else if (mImage == 1) {
                    // The image text serves as both the network path and the thumbnail path.
                    mPosterInfo.mNetworkPath = text;
                    mPosterInfo.mThumPath = text;
                }
            }

            @Override
            public void endDocument() {
                // End of document only closes the loading dialog, since entries were already
                // posted one by one.
                Message msg = new Message();
                msg.arg1 = InsideMessageID.PARSER_END;
                msg.arg2 = InsideMessageID.PARSER_END;
                mHandler.sendMessage(msg);
            }

            @Override
            public void haveError(PullXmlParserError error) {
                // Errors are posted only while mIsClose is false; otherwise they are just logged.
                if (mIsClose == false) {
                    Message msg = new Message();
                    msg.arg1 = InsideMessageID.PARSER_END;
                    msg.arg2 = InsideMessageID.PARSER_ERROR;
                    mHandler.sendMessage(msg);
                } else {
                    Log.e(TAG, "this window is close.");
                }

            }

        }, url);

        parser.start();
        Log.d(TAG, "_loadDataFromXml() end");
    }

    /**
     * Does nothing when no window is attached.
     */
    void _startWindow(Intent intent, boolean anmi) {
        if (null == mWindow) {
            return;
        }
        mWindow.startWindow(intent, anmi);
    }

    /**
     * 添加数据 info {@link EpgHomepageData} 点播的海报数据
     */
    private void _addMovieData(EpgHomepageData info, boolean isSetFocus) {
        // 如果数据为空。则返回
        if (info == null) {
            return;
        }

        // 如果名字为空，则返回
        if (TextUtils.isEmpty(info.mMovieName)) {
            return;
        }

        // Entries from the fourth on are dropped, since the row has only three poster slots.
        if (mText >= 4) {
            return;
        }
        // Detail URL: the VOD details address, then the entry id, then the template id; it is
        // handed to the poster's click listener.
        String url = ConstantValues.getInstance().getVOD_DETAILS() + info.mId
                + ConstantValues.getInstance().getTEMPLATE_ID();

        // Keeps the part of the image path after its first "com" and prefixes IP_DINGXIANG. A path
        // whose first com is followed by /p/1.jpg gives IP_DINGXIANG + /p/1.jpg. With no com,
        // indexOf gives -1 and substring(2) drops only the first two characters.
        int index = info.mNetworkPath.indexOf("com");
        String subPath = info.mNetworkPath.substring(index + 3);
        String path = ConstantValues.IP_DINGXIANG + subPath;

        // 第一个海报
        if (mText == 1) {

            Log.d(TAG, "1 info.mMovieName=" + info.mMovieName + "path=" + path);
            // ImageLoader fetches the picture and sets it into the view asynchronously.
            imageLoader.displayImage(path, firstImage);
            textFirstTextView.setText(info.mMovieName);
            firstImage.setOnClickListener(new MyOnClickListener(url, info.mAction, info.mMovieName));

        } else if (mText == 2) { // 第二个海报
            Log.d(TAG, "2 info.mMovieName=" + info.mMovieName + "path=" + path);
            imageLoader.displayImage(path, secondImage);
            textSecondTextView.setText(info.mMovieName);
            secondImage.setOnClickListener(new MyOnClickListener(url, info.mAction, info.mMovieName));
        } else if (mText == 3) { // 第三个海报
            Log.d(TAG, "3 info.mMovieName=" + info.mMovieName + "path=" + path);
            imageLoader.displayImage(path, thirdImage);
            textThirdTextView.setText(info.mMovieName);
            thirdImage.setOnClickListener(new MyOnClickListener(url, info.mAction, info.mMovieName));
        }
    }

    /**
     * MyOnClickListener
     * 
     */
    class MyOnClickListener implements View.OnClickListener {
        /**
         * Captures the detail URL, action and name of one poster when it is displayed.
         */
        private final String url;
        private final String mAction;
        private final String mName;

        public MyOnClickListener(String url, String action, String programName) {
            this.url = url;
            this.mAction = action;
            this.mName = programName;
        }

        @Override
        public void onClick(View v) {
            // Only the two actions below open a window; any other action string makes the click do
            // nothing. mAction must not be null here.
            if (mAction.equals("GetMoiveDetail")) {
                Intent intent = new Intent(mWindow, TeleplayDetailWindow.class);
                intent.putExtra("url", url);
                _startWindow(intent, false);
            } else if (mAction.equals("GetMicVideosList")) {
                // Micro video lists open the secondary menu in micro video mode, with the poster
                // name as PAGENAME.
                Intent intent = new Intent(mWindow, SecondaryMenuActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("MICVIDEO", true);
                intent.putExtra("PAGENAME", mName);
                _startWindow(intent, false);
            }
        }
    }

    // 加载数据失败
    private void _psrserXmlError() {
        Log.e(TAG, "_psrserXmlError() start");
        // Shows the load-failed string from the window's resources as a short toast.
        Toast.makeText(mWindow, mWindow.getString(R.string.sm_str_data_load_failed),
                Toast.LENGTH_SHORT).show();
        Log.e(TAG, "_psrserXmlError() end");
    }

    /**
     * 关闭加载中对话框
     * <P>
     * 无参数
     */
    private void _stopLoadingDialog() {
        Log.d(TAG, "_stopLoadingDialog() start");
        // Loading.close is called statically; this row never opens the dialog itself.
        Loading.close();
        Log.d(TAG, "_stopLoadingDialog() end");
    }

}
