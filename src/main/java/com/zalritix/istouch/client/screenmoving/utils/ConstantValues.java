/*
 * Central store of server addresses, request paths, intent extra keys and fixed values for the
 * app. Most fields are public static and mutable. The getters on the singleton join the current
 * host fields with a path and query ids on each call, so they follow later setter calls. Setters
 * rewrite those static fields for the whole process. Fields built from them in their initializers,
 * such as TEMPLATE_ID, TOMICROVIDEOAPI or SC_OLY, are computed once when the class loads and keep
 * the old values.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;

import com.zalritix.istouch.client.screenmoving.entity.EuropeanCupNavBarData;

public class ConstantValues {

    /**
     * Rotation angles in degrees; 270 is the same quarter turn as 90 in the opposite direction.
     */
    public static final int RIGHT_ROTATION = 90;
    public static final int LEFT_ROTATION = 270;
    /**
     * Equals 5000; the product is folded into a compile-time constant.
     */
    public static final int PLAY_DELAY = 5*1000;
    public static final int LOAD = 0;
    /**
     * SET, OLYMPIC and SPECIAL all hold 1, so a value of 1 alone cannot tell these three apart.
     */
    public static final int SET = 1;
    public static final int OLYMPIC = 1;
    public static final int SPECIAL = 1;

    public static final String KEY_IS_FIRST_START_VIDEO = "IS_FIRST_START_VIDEO";
    public static final String KEY_IS_FIRST_START_KEYWINDOW = "IS_FIRST_START_KEYWINDOW";
    public static final String KEY_IS_FIRST_START_LIVE = "IS_FIRST_START_LIVE";
    public static final String KEY_IS_FIRST_START_SECOND = "IS_FIRST_START_SECOND";
    public static final String AUTHES_IS_FIRST = "AUTHES_IS_FIRST";



    /**
     * Default host, with the scheme and without a port. BASE_URL, BASIC_HOSTNAME and
     * EUROPEANCUP_HOST are built from it here and rebuilt by setIP_DINGXIANG. LOADBACKGROUD,
     * RECOMMENDPAG and TOMICROVIDEOAPI keep this initial value.
     */
    public static String IP_DINGXIANG = "http://203.0.113.10";
    public static String BASE_URL = IP_DINGXIANG + ":8080";
    /**
     * Ends with the "program!" action prefix, so the VOD getters append an action name such as
     * getMenuList.action directly after it.
     */
    public static String BASIC_HOSTNAME = IP_DINGXIANG + ":8080/yst-epg/web/program!";

    public static String EPG_ID = "51000004";
    /**
     * Fixed from EPG_ID when the class loads. setEPG_ID does not change it, while getTEMPLATE_ID
     * rebuilds the same text from the current EPG_ID.
     */
    public static String TEMPLATE_ID = "&templateId=" + EPG_ID;

    public static String LIVE_EPG_ID = "66666";

    /**
     * Starts as BASE_URL, and setEUROPEANCUP_HOST can point it elsewhere. Any later
     * setIP_DINGXIANG resets it to the new BASE_URL, so the host override must come after the IP
     * change.
     */
    public static String EUROPEANCUP_HOST = BASE_URL;
    public static String EUROPEANCUP_EPGGROUPID = "63";
    /** 悬浮窗按钮显示开关 */
    public static int SHOWFLOATWINDOW = 0;//0 不显示 1显示



    public static String LOADBACKGROUD = IP_DINGXIANG + "/images/zalritix/images/PANEL_image/icon/mbh/loadbackground_sc_mobile_20160809_1.jpg";//加载动图

    //手机推荐新应用列表
    public static String RECOMMENDPAG = IP_DINGXIANG + ":8080/images/zalritix/images/phone_application/recommendlist.xml" ;

    /**
     * Separate search host that no setter changes; getSEARCH_URL puts it in front of SEARCH_URL.
     */
    public static String SEARCH_HOST = "http://search.media.example:8080";

    /** 手机注册和获取地址*/
    public static String registerUrl = "http://mobile.media.example:8084/yst-bims-mobile-api/mobile/register.json";
    public static String bootUrl = "http://mobile.media.example:8084/yst-bims-mobile-api/mobile/boot.json";
    /** 版本号 */
    public static String VERSION = "2.1.160607.sc";
    public static String CHANNELID = "SCMBH";


    /**
     * 栏目内容相关接口
     */
    public static String VOD_FIRSTMENU  = "getMenuList.action?parentCatgId=0&pageNumber=0&pageSize=100&templateId=";// 一级菜单
    /**
     * Paths ending in "=" expect the caller to append the id value to the getter's result.
     */
    public static String MOVIEPOSTERPAGE  = "getMovieList.action?catgId=";//海报墙接口
    public static String VOD_SECONDMENU = "getMenuList.action?pageNumber=0&pageSize=100&templateId=";// 二级栏目地址
    public static String VOD_DETAILS = "getMovieDetailList.action?programSeriesId=";// 节目详情地址

    public static String LIVE_CHANNELLIST = "/zalritix-lvoms-epg/epg/getChannels.shtml?templateId=";//直播频道列表地址
    public static String LIVE_CHANNELPROGRAMLIST= "/zalritix-lvoms-epg/epg/getAllDayPrograms.shtml?templateId=";//直播频道节目列表地址


    public static String SEARCH_URL = "/yst-search/program!getSearchProgramSerialListByKeywordXML.action?keyword=";

    /**
     * EUROPEANCUP 接口
     */
    public static String EUROPEANCUP_ZT =            "/zalritix-tos-epg/epg/matchtopic/getBasicTopic.json?";
    public static String EUROPEANCUP_TOP3 =          "/zalritix-tos-epg/epg/matchtopic/getRankTop3List.json?";
    public static String EUROPEANCUP_TOP10 =         "/zalritix-tos-epg/epg/matchtopic/getRankTop10List.json?";
    public static String EUROPEANCUP_MATCH =         "/zalritix-tos-epg/epg/matchtopic/getMatch.json";
    public static String EUROPEANCUP_LIVE =          "/zalritix-tos-epg/epg/matchtopic/getChannelList.json?";
    public static String EUROPEANCUP_CLOCK =         "/zalritix-tos-epg/epg/common/getClock.json";
    public static String EUROPEANCUP_NAVIBAR =       "/zalritix-tos-epg/epg/matchtopic/getNavbarList.json";


    //3.0接口
    public static String EPG_3_VOD_DETAIL="/epg/web/3.0/movieDetail.json";

    //微视频接口
    public static String TOMICROVIDEOAPI =BASIC_HOSTNAME+ "getMicVideosList.action?programSeriesId=";


    /**
     * Complete address with its own fixed templateId, independent of LIVE_EPG_ID and of the host
     * setters.
     */
    public static final String BASIC_LIVE_HOST_BOX   ="http://lookback.media.example:7070/zalritix-lvoms-epg/epg/getAllDayPrograms.shtml?templateId=0282";//直播

    /**
     * These final box_api addresses are literal and unaffected by the setters. SET_WATCHED,
     * SET_COLLECTION and SELECT_COLLECTION hold the same address.
     */
    public static final String WATCHED = "http://192.168.1.116/box_api/cntv-api/select.php?";//查询观看记录

    public static final String SET_WATCHED = "http://192.168.1.116/box_api/SW_sns_setObject.php";
    public static final String COLLECTION = "http://sns.media.example/box_api/cntv-api/getcollection.php?";//查询收藏列表
    public static final String SET_COLLECTION = "http://192.168.1.116/box_api/SW_sns_setObject.php";
    public static final String SCORE_RECORD = "http://192.168.1.116/box_api/cntv-api/statistics.php";//积分记录

    public static final String BATCH_WATCHED = "http://192.168.1.116/box_api/cntv-api/setSeen.php?";//批量记录观看记录
    public static final String BATCH_COLLECTION = "http://192.168.1.116/box_api/cntv-api/setcollection.php";//批量记录收藏
    public static final String OBTAIN_UUID = "http://192.168.1.116/box_api/panel/panelUser.php";//ip换取抽奖入口 uuid

    public static final String SELECT_COLLECTION = "http://192.168.1.116/box_api/SW_sns_setObject.php";


    /**图片在本地的地址*/
    public static final String JX_ICON_LOGO_TOP=  "jx_icon/top_logo.png";
    public static final String JX_ICON_LOGO_ONE=  "sc_icon/load_logo_one.png";
    public static final String JX_ICON_LOGO_TWO=  "jx_icon/load_logo_two.png";

    /**
     * Extra常量
     */
    public static final String FROM_NATIVE = "isFromNative";//是否是native进入
    public static final String FROM_NATIVE_TO_PANEL = "fromNativeToPanel";//进入后台到悬浮窗
    public static final String FROM_NATIVE_TO_PANEL_TO_LAND = "fromNativeToPanelToLand";//进入悬浮窗到横屏
    public static final String VIDEO_TYPE = "type";
    public static final String CHANNEL_WINDOW = "channel";//播放时下拉频道列表类型
    public static final String LOOKBACK_LANDSCAPEPLAYER = "lookback_landscapeplayer";//直播进入竖屏
    public static final String LOOKBACK_DETAIL = "detailwindow";//从直播列表进入播放页面类型
    public static final String VIDEO_RELATED_LIST = "android.intent.action.VIDEO_RELATED_LIST";//从关联列表进入播放页面类型
    public static final String IS_PUSH = "isPushed";//push
    public static final String IS_QUITE = "is_quite";
    public static final String CONNECT_ERROR = "isError";
    public static final String DETAILS_URL = "url"; //从详情进入播放页面类型
    public static final String START_INDEX = "startIndex";//直播起始频道IP
    public static final String ISNETWORKVIDEO = "isNetWorkVideo";
    public static final String SEARCH_KEY = "key";//搜索类型
    public static final String VIDEOINFOLIST = "VideoInfoList";//搜索、VIP等类型进入播放页面类型
    public static final String VIDEO_NAME = "video_name";//视频名称
    public static final String VIDEO_URL = "video_url";//视频地址
    public static final String VIDEO_URL_BOX = "video_url_box";//视频地址
    public static final String VIDEO_CHANNEL_NAME = "video_channel_name";//节目名称
    public static final String VIDEO_START_TIME = "startTime";//开始时间
    public static final String VIDEO_RECORD_POSITION = "recordPosition";
    public static final String E_VIDEO_TYPE = "eVideoType";//奥运视频type,live/replay
    public static final String E_VIDEO_TYPE_LIVE = "eVideoType_live";//奥运视频type,live/replay
    public static final String E_VIDEO_TYPE_REPLAY = "eVideoType_replay";//奥运视频type,live/replay
    public static final String E_VIDEO_PLAY_TYPE = "eVideoPlayType";//奥运视频playtype:video/match
    public static final String E_VIDEO_PLAY_TYPE_MATCH = "eVideoPlayType_match";//奥运视频playtype:video/match
    public static final String E_VIDEO_URL = "eVideoUrl";//奥运视频url
    /**
     * Literal stream addresses with the default host written out, so setIP_DINGXIANG does not move
     * them.
     */
    public static final String E_VIDEO_URL_JKYY = "http://203.0.113.10:8080/zalritix-businessmbble/live/SD-750k-576P-jiankangyouyue/18225677.m3u8";
    public static final String E_VIDEO_URL_JPTY = "http://203.0.113.10:8080/zalritix-businessmbble/live/SD-750k-576P-jtiyu/18225677.m3u8";
    public static final String E_VIDEO_NAME = "eVideoName";//奥运视频节目名称
    public static final String E_NAVBAR_DATA = "eNavBarData";
    public static final String E_NAVBAR_DATA_TYPE = "eNavBarType";
    public static final String O_NAVBAR_DATA_TYPE_GAMES = "oNavBarType_games";
    public static final String O_NAVBAR_DATA_TYPE_CROPS = "oNavBarType_crops";
    public static final String E_NAVBAR_DATA_TYPE_TOPIC = "eNavBarType_Topic";
    public static final String E_NAVBAR_DATA_TYPE_INDEX = "eNavBarType_Index";
    public static final String E_NAVBAR_DATA_TYPE_RANKS = "eNavBarType_Ranks";
    public static final String E_NAVBAR_DATA_TYPE_SCHEDULE = "eNavBarType_Schedule";

    /**
     * 播放器更新进度条的行为 ms
     */
    public static final int SEEK_UPDATE_TIME = 1000;

    /** 文件路径前缀 */
    public static final String FILE_PRE = "file:///";
    /**
     * Scheme prefixes, each ending with the "//" separator, so a host or path follows directly.
     */
    public static final String RTSP_PRE = "rtsp://";
    public static final String HTTP_PRE = "http://";

    //需要显示在drawlayout中的默认广告
    public static final String HELP_URL_1 = "assets://help1.png";
    public static final String HELP_URL_2 = "assets://help2.png";
    public static final String HELP_URL_3 = "assets://help3.png";
    public static final String HELP_URL_4 = "assets://help4.png";

    /**
     * SC_OLY and the three OLYMPIC_ paths are concatenated from SC_BASE once at class load.
     * Reassigning SC_BASE later changes only getOLYMPIC_CLOCK, which reads SC_BASE directly.
     */
    public static  String SC_BASE="/zalritix-tos-epg-olympic-vpn";
    public static  String SC_OLY=SC_BASE+"/epg/matchtopic/";
    public static  String OLYMPIC_NAVIBAR = SC_OLY + "getNavbarList.json";
    public static  String OLYMPIC_ZT = SC_OLY + "getBasicTopic.json?";
    public static  String OLYMPIC_MATCH = SC_OLY + "getMatch.json";

    public static  String CCTV5_URL="http://203.0.113.10:8080/zalritix-businessmbble/live/cctv-5/24075572.m3u8";

    /**
     * Copied from BASE_URL at class load and not touched by setIP_DINGXIANG. Every Olympic getter
     * therefore keeps the initial host unless this field is assigned directly.
     */
    public static String IP_OLYPIC = BASE_URL;

    /**
     * Lazily created by getInstance. The instance carries no data the getters read, since they use
     * only static fields.
     */
    private static ConstantValues cont = null;
    private Context context;


    private ConstantValues(){};

    private ConstantValues(Context context) {
        this.context = context;
    }

    public static ConstantValues getInstance(){
        if ( cont == null ){
            cont = new ConstantValues();
        }
        return cont;
    }

    public String getIP_DINGXIANG() {

        return IP_DINGXIANG;
    }

    /**
     * The argument must carry the scheme and no port, because ":8080" is appended. For a host
     * value H, BASE_URL becomes H + ":8080" and BASIC_HOSTNAME becomes H +
     * ":8080/yst-epg/web/program!". These are static fields, so every caller sees the change.
     */
    public void setIP_DINGXIANG(String IP_DINGXIANG) {
        this.IP_DINGXIANG = IP_DINGXIANG;
        BASE_URL = IP_DINGXIANG + ":8080";
        BASIC_HOSTNAME =IP_DINGXIANG+":8080/yst-epg/web/program!";
        EUROPEANCUP_HOST = BASE_URL;
    }

    public String getEPG_ID() {

        return EPG_ID;
    }

    /**
     * Built on each call, so it follows setEPG_ID, unlike the TEMPLATE_ID field.
     */
    public String getTEMPLATE_ID() {
        return "&templateId="+EPG_ID;
    }

    /**
     * Changes the template id that getVOD_FIRSTMENU and getVOD_SECONDMENU append on their next
     * call.
     */
    public void setEPG_ID(String EPG_ID) {
        this.EPG_ID = EPG_ID;
    }

    public String getLIVE_EPG_ID() {

        return LIVE_EPG_ID;
    }

    /**
     * Both live list getters use the new value on their next call.
     */
    public void setLIVE_EPG_ID(String LIVE_EPG_ID) {
        this.LIVE_EPG_ID = LIVE_EPG_ID;
    }

    public void setEUROPEANCUP_HOST(String EUROPEANCUP_URL) {
        this.EUROPEANCUP_HOST = EUROPEANCUP_URL;
    }

    public String getVOD_FIRSTMENU() {
        // With the defaults this is BASIC_HOSTNAME +
        // "getMenuList.action?parentCatgId=0&pageNumber=0&pageSize=100&templateId=51000004".
        return BASIC_HOSTNAME + VOD_FIRSTMENU + EPG_ID;
    }

    public String getMOVIEPOSTERPAGE() {
        return BASIC_HOSTNAME + MOVIEPOSTERPAGE;
    }


    public String getVOD_SECONDMENU() {
        // Ends with "&parentCatgId=", so the caller appends the parent category id.
        return BASIC_HOSTNAME + VOD_SECONDMENU + EPG_ID + "&parentCatgId=";
    }

    public String getVOD_DETAILS() {
        return BASIC_HOSTNAME + VOD_DETAILS;
    }

    public String getEPG_3_VOD_DETAIL() {
        return BASE_URL + EPG_3_VOD_DETAIL;
    }

    public String getLIVE_CHANNELLIST() {
        // With the defaults this gives BASE_URL +
        // "/zalritix-lvoms-epg/epg/getChannels.shtml?templateId=66666&sortorder=desc".
        return BASE_URL + LIVE_CHANNELLIST + LIVE_EPG_ID + "&sortorder=desc";
    }

    public String getLIVE_CHANNELPROGRAMLIST(String channelUUID) {
        // channelUUID is inserted as given. With the defaults and uuid "abc", the query is
        // "templateId=66666&uuid=abc&sortorder=desc". A null uuid becomes the text "null".
        return BASE_URL + LIVE_CHANNELPROGRAMLIST + LIVE_EPG_ID + "&uuid="+channelUUID+"&sortorder=desc";
    }

    public String getSEARCH_URL() {
        // Ends with "keyword=", so the caller appends the search term.
        return SEARCH_HOST + SEARCH_URL;
    }

    public String getEUROPEANCUP_ZT(EuropeanCupNavBarData navBarData) {
        // navBarData must be non-null because its getters are called here. The values are appended
        // in the order navbarId, navbarType, topicId.
        return EUROPEANCUP_HOST + EUROPEANCUP_ZT + "navbarId=" + navBarData.getNavbarId() + "&navbarType=" + navBarData.getNavbarType()+"&topicId="+navBarData.getTopicId();
    }

    public String getEUROPEANCUP_TOP3(EuropeanCupNavBarData navBarData) {
        return EUROPEANCUP_HOST + EUROPEANCUP_TOP3 + "navbarId=" + navBarData.getNavbarId() + "&navbarType=" + navBarData.getNavbarType();
    }

    public String getEUROPEANCUP_TOP10(EuropeanCupNavBarData navBarData) {
        return EUROPEANCUP_HOST + EUROPEANCUP_TOP10 + "navbarId=" + navBarData.getNavbarId() + "&navbarType=" + navBarData.getNavbarType();
    }

    public String getEUROPEANCUP_MATCH() {
        return EUROPEANCUP_HOST + EUROPEANCUP_MATCH;
    }

    public String getEUROPEANCUP_LIVE(EuropeanCupNavBarData navBarData) {
        // Unlike the other EUROPEANCUP getters, this one also adds the fixed epgGroupId, 63 by
        // default.
        return EUROPEANCUP_HOST + EUROPEANCUP_LIVE + "navbarId=" + navBarData.getNavbarId() + "&navbarType=" + navBarData.getNavbarType() + "&epgGroupId=" + EUROPEANCUP_EPGGROUPID;
    }

    public String getEUROPEANCUP_CLOCK() {
        return EUROPEANCUP_HOST + EUROPEANCUP_CLOCK;
    }

    public String getEUROPEANCUP_NAVIBAR() {
        return EUROPEANCUP_HOST + EUROPEANCUP_NAVIBAR;
    }


    public String getOlympic_LIVE(EuropeanCupNavBarData navBarData) {
        // Builds the channel-list path inline from SC_OLY rather than from a stored field, with
        // the same query as getEUROPEANCUP_LIVE.
        return IP_OLYPIC + SC_OLY + "getChannelList.json?" + "navbarId=" + navBarData.getNavbarId() + "&navbarType=" + navBarData.getNavbarType() + "&epgGroupId=" + EUROPEANCUP_EPGGROUPID;
    }

    public String getOlympicNavibar() {
        return IP_OLYPIC + OLYMPIC_NAVIBAR;
    }

    public String getOlympicZT(EuropeanCupNavBarData navBarData) {
        return IP_OLYPIC + OLYMPIC_ZT + "navbarId=" + navBarData.getNavbarId() + "&navbarType=" + navBarData.getNavbarType()+"&topicId="+navBarData.getTopicId();
    }

    public String getOLYMPIC_CLOCK() {
        // Uses the .shtml clock under SC_BASE, not the .json EUROPEANCUP_CLOCK;
        // ClockInfoUtil.getServerTime requests this address.
        return IP_OLYPIC+ SC_BASE + "/epg/common/getClock.shtml";
    }

    public String getOlympicgetPanelData(String panelId) {
        // panelId goes into the query unchanged.
        return IP_OLYPIC + SC_OLY + "getPanelData.json?" + "panelId=" + panelId;
    }

    public String getOlympicMatch() {
        return IP_OLYPIC + OLYMPIC_MATCH;
    }

    public String getOlympicHotProject(EuropeanCupNavBarData navBarData) {
        // Only navbarId is sent; navbarType is not part of this query.
        return IP_OLYPIC + SC_OLY + "getHotProjectList.json?"+"navbarId="+navBarData.getNavbarId();
    }
    
    public String getOlympicMedalRank() {
        return IP_OLYPIC + SC_OLY + "getMedalRankList.json";
    }
    public String getProjectProgram(String projectId) {
        // projectId is appended as the only query parameter.
        return IP_OLYPIC + SC_OLY + "getProjectProgramSetList.json?projectId=" + projectId;
    }
}
