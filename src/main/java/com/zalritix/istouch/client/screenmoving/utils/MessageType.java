/*
 * Holds the integer ids placed in msg.what for Handler messages; each value is unique, and the
 * free values below 40 are 10–15 and 26–31.
 */
package com.zalritix.istouch.client.screenmoving.utils;

/**
 * 消息 ID，用作发送Handler消息的 msg.what
 */
public class MessageType {
	
	/***************************** 欧洲杯模块的消息type ***************************/
	/**
	 * 获取首页收藏3条成功
	 */
	public static final int GET_TOP3_SUCCESS = 1;
	/**
	 * 获取首页收藏3条失败
	 */
	public static final int GET_TOP3_FAILED = 3;
	/** 
	 * 获取赛程收藏列表成功
	 */
	public static final int GET_TOP10_SUCCESS = 2;
	/**
	 * 获取赛程收藏列表失败 
	 */
	public static final int GET_TOP10_FAILED = 4;
	/**
	 * 获取欧洲杯服务器时间成功
	 */
	public static final int GET_SERVER_TIME_SUCCESS = 34;
	/**
	 * 获取欧洲杯导航条成功
	 */
	public static final int GET_E_NAVBAR_SUCCESS = 35;
	/**
	 * 获取欧洲杯导航条失败
	 */
	public static final int GET_E_NAVBAR_FAILED = 36;
	/**
	 * 获取欧洲杯赛程成功
	 */
	public static final int GET_E_DETAILS_SUCCESS = 37;
	/**
	 * 获取欧洲杯赛程失败
	 */
	public static final int GET_E_DETAILS_FAILED = 38;
	/**
	 * 获取直播信息成功
	 */
	public static final int GET_E_LIVE_VIDEO_SUCCESS = 32;
	/**
	 * 获取直播信息失败
	 */
	public static final int GET_E_LIVE_VIDEO_FIALED = 33;
	/**
	 * 播放直播
	 */
	public static final int MEIDAPLAYER_PLAY_LIVE = 23;
	/**
	 * 获取节目详情成功
	 */
	public static final int GET_PROGRAM_DETAILS_SUCCESS = 25;
	
	/***************************** 半场动起来模块的消息type ***************************/
	public static final int GET_BBKQZT_SUCCESS = 7;
	/**
	 * Success and failure ids in this group are not adjacent (7 and 16, 6 and 9, 5 and 8), so
	 * handlers must compare named constants rather than work out the failure id as success plus
	 * one.
	 */
	public static final int GET_BBKQZT_FAILED = 16;
	public static final int GET_JYQJZT_SUCCESS = 6;
	public static final int GET_JYQJZT_FAILED = 9;
	public static final int GET_NHFGZT_SUCCESS = 5;
	public static final int GET_NHFGZT_FAILED = 8;
	/**
	 * 更新当前播放时间
	 */
	public static final int UPDATE_CURTIME = 17;
	/**
	 * 更新总时长
	 */
	public static final int UPDATE_TOTALTIME = 18;
	/**
	 * 播放器状态
	 */
	public static final int MEDIAPLAYER_URL_ERROR = 22;
	/**
	 * Together with MEDIAPLAYER_URL_ERROR, the player-state ids fill the range 19–22.
	 */
	public static final int MEDIAPLAYER_NETWORK_TIMEOUT = 19;
	public static final int MEDIAPLAYER_PLAY_ERROR = 20;
	public static final int MEDIAPLAYER_START_PLAY = 21;
	/**
	 * 隐藏全屏控制栏
	 */
	public static final int MEDIAPLAYER_HINT_CONTROLLBAR = 24;
	/**
	 * 获取项目列表成功
	 */
	public static final int GET_PROJECT_SUCCESS = 40;
	/**
	 * 获取项目列表失败
	 */
	public static final int GET_PROJECT_FAILED = 39;
	
}
