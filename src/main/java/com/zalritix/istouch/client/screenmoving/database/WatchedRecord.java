/*
 * Keeps a history table of watched programmes in a local SQLite database, using the helper methods
 * inherited from SQLDatabase. open opens the database named by DATABASE and creates the table if
 * it is absent. The read, write and delete methods then work on that one table. updateDataItem
 * stamps each saved record with the current time, getDataList returns records newest first by that
 * time, and deleteDataItems removes records by the same value, so that stamp links saving, listing
 * and deleting. Each query method closes its cursor before returning.
 */
package com.zalritix.istouch.client.screenmoving.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.data.WatchedData;

import java.util.ArrayList;
import java.util.List;

public class WatchedRecord extends SQLDatabase{
    private static final String TAG = WatchedRecord.class.getSimpleName();
    private static final String DATABASE = "HistoryDatabase";
    /**
     * epgId is this table's primary key, so the table holds at most one row per epgId.
     * updateDataItem relies on this to turn a failed insert into an update, and getDataPoint
     * relies on it to read a single row.
     */
    private static final String TABLE = "WatchedRecordTable";
    /*视频源ID、点播时间点、节目集ID、播放器类型、图片路径、节目名称、导演、演员、收藏时间、本地影片详情图ID*/
    private static final String SQL_CREATE_TABLE = 
            "CREATE TABLE IF NOT EXISTS " + TABLE + 
            "(epgId VARCHAR(10),"+
            "playinfoid VARCHAR(10),"+
            "datePoint VARCHAR(10), "+
            "detailsId INTEGER, "+
            "playertype VARCHAR(10), " +
            "picurl VARCHAR(256), " +
            "title VARCHAR(56), " +
            "director VARCHAR(256), " +
            "actor VARCHAR(256), " +
            "collectionTime LONG, " +
            "PRIMARY KEY(epgId));";
    
    /**
     * Only logs and opens nothing, so open has to be called before the table can be read or
     * written.
     */
    public WatchedRecord(){
        Log.d(TAG, "WatchedRecord() start");
        Log.d(TAG, "WatchedRecord() end");
    }
    /**
     * 打开数据库，如果是第一次打开，建表
     * @param context
     * @return true - 打开成功，false - 打开失败
     */
    public boolean open(Context context){
        Log.d(TAG, "open() start");
        boolean flag = false;
        if ( null != context ){
            // flag stays false if context is null, if the database fails to open or if table
            // creation fails, so true means both steps succeeded.
            flag = _open(context, DATABASE);
            if( flag ){
                // The CREATE TABLE statement uses IF NOT EXISTS, so calling open on an existing
                // database keeps the rows already stored.
                flag = _createTable( SQL_CREATE_TABLE );
                if( !flag ){
                    Log.e(TAG, "open(): _createTable() failed!!");
                }
            }
        } else {
            Log.e(TAG, "open(): context is null!");
        }
        Log.d(TAG, "open() end");
        return flag;
    }
    
    /**
     * 关闭数据库
     */
    public void close(){
        Log.d(TAG, "close() start");
        _close();
        Log.d(TAG, "close() end");
    }
    
    /**
     * 根据视频源ID查询视频源数据
     * @param epgId
     * @return
     */
    public WatchedData getDataPoint(String epgId){
        Log.d(TAG, "getDataPoint() start");
        WatchedData mWatchedData = null;
        // 对 epgId 做 SQL 转义，null 时保持 "epgId=null"
        String selection = "epgId=" + (null == epgId ? null : DatabaseUtils.sqlEscapeString(epgId));
        // A null epgId gives the selection epgId=null, which in SQL compares as unknown and so
        // matches no row.
        Cursor cursor = _getData( TABLE , selection );
        // A null or empty cursor makes the method return null, so a missing record and a failed
        // query look the same to the caller.
        if( null != cursor && cursor.getCount() > 0 ){
            int epgIdIndex = cursor.getColumnIndex( "epgId" );
            int objectIdIndex = cursor.getColumnIndex("playinfoid");
            int datePointIndex = cursor.getColumnIndex("datePoint");
            int typeIndex = cursor.getColumnIndex("playertype");
            int picurlIndex = cursor.getColumnIndex("picurl");
            int titleIndex = cursor.getColumnIndex("title");
            int directorIndex = cursor.getColumnIndex("director");
            int actorIndex = cursor.getColumnIndex("actor");
            int detailsIdIndex = cursor.getColumnIndex( "detailsId" );
            
            mWatchedData = new WatchedData();
            // Only the first row is read; because epgId is the primary key there is at most one.
            cursor.moveToFirst();
            mWatchedData.mEpgId = cursor.getString(epgIdIndex);
            mWatchedData.mObjectId = cursor.getString(objectIdIndex);
            mWatchedData.mDatePoint = cursor.getString(datePointIndex);
            // collectionTime is not read here, so the returned object keeps whatever
            // mCollectionTime WatchedData gives it on creation.
            mWatchedData.mDetailsId = cursor.getInt(detailsIdIndex);
            
            mWatchedData.mTitleData.mType = cursor.getString(typeIndex);
            mWatchedData.mTitleData.mPicurl = cursor.getString(picurlIndex);
            mWatchedData.mTitleData.mTitle = cursor.getString(titleIndex);
            mWatchedData.mTitleData.mActor = cursor.getString(actorIndex);
            mWatchedData.mTitleData.mDirectors = cursor.getString(directorIndex);
        } else {
            Log.d(TAG, "cursor is null.");
        }
        // The cursor is closed on both paths, an empty result included, before the data is
        // returned.
        if( null != cursor && !cursor.isClosed() ) {
            cursor.close();
        }
        Log.d(TAG, "getDataPoint() end");
        return mWatchedData;
    }
    
    /**
     * 获取记录数据列表
     * @return
     */
    public List<WatchedData> getDataList(){
        Log.d(TAG, "getDataList() start");
        // The returned list is never null: a null cursor or zero rows give an empty list.
        List<WatchedData> dataList = new ArrayList<WatchedData>();
        // collectionTime holds the millisecond time set by updateDataItem, so descending order
        // puts the most recently saved record first.
        String sortOrder = "collectionTime desc";
        Cursor cursor = _getDataLimit(TABLE, sortOrder);
        if( null != cursor ) {
            int num = cursor.getCount();
            int epgIdIndex = cursor.getColumnIndex( "epgId" );
            int objectIdIndex = cursor.getColumnIndex("playinfoid");
            int datePointIndex = cursor.getColumnIndex("datePoint");
            int typeIndex = cursor.getColumnIndex("playertype");
            int picurlIndex = cursor.getColumnIndex("picurl");
            int titleIndex = cursor.getColumnIndex("title");
            int directorIndex = cursor.getColumnIndex("director");
            int actorIndex = cursor.getColumnIndex("actor");
            int detailsIdIndex = cursor.getColumnIndex( "detailsId" );
            int collectionTimeIndex = cursor.getColumnIndex("collectionTime");
            
            for(int i = 0; i < num; i++){
                // Rows are read by position from 0 to count-1. A position the cursor cannot move
                // to is skipped and does not end the loop.
                if( cursor.moveToPosition(i) ) {
                    WatchedData mWatchedData = new WatchedData();
                    mWatchedData.mEpgId = cursor.getString(epgIdIndex);
                    mWatchedData.mObjectId = cursor.getString(objectIdIndex);
                    mWatchedData.mDatePoint = cursor.getString(datePointIndex);
                    mWatchedData.mDetailsId = cursor.getInt(detailsIdIndex);
                    
                    mWatchedData.mTitleData.mType = cursor.getString(typeIndex);
                    mWatchedData.mTitleData.mPicurl = cursor.getString(picurlIndex);
                    mWatchedData.mTitleData.mTitle = cursor.getString(titleIndex);
                    mWatchedData.mTitleData.mActor = cursor.getString(actorIndex);
                    mWatchedData.mTitleData.mDirectors = cursor.getString(directorIndex);
                    mWatchedData.mCollectionTime = cursor.getLong(collectionTimeIndex);
                    dataList.add(mWatchedData);
                }
            }
        } else {
            Log.e(TAG, "getDataList(): cursor is null!");
        }
        if( null != cursor && !cursor.isClosed() ) {
            cursor.close();
        }
        Log.d(TAG, "getDataList() end");
        return dataList;
    }
    
    /**
     * 插入、更新记录
     * @param mWatchedData
     * @return true - 插入、更新成功，false - 插入、跟新失败
     */
    public boolean updateDataItem(WatchedData mWatchedData){
        Log.d(TAG, "updateDataItem() start");
        boolean isOK = false;
        // A new time is stamped on every save, including an update of an existing epgId. Re-saving
        // a record therefore moves it to the front of getDataList and changes the value
        // deleteDataItems must be given for it.
        long currentTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // mWatchedData and its mTitleData are used without checks, so neither may be null.
        values.put("epgId", mWatchedData.mEpgId);
        values.put("playinfoid", mWatchedData.mObjectId);
        values.put("datePoint", mWatchedData.mDatePoint);
        values.put("detailsId", mWatchedData.mDetailsId);
        values.put("playertype", mWatchedData.mTitleData.mType);
        values.put("picurl", mWatchedData.mTitleData.mPicurl);
        values.put("title", mWatchedData.mTitleData.mTitle);
        values.put("director", mWatchedData.mTitleData.mDirectors);
        values.put("actor", mWatchedData.mTitleData.mActor);
        values.put("collectionTime", currentTime);
        // The insert is tried first. A result of -1, as when a row with this epgId already exists,
        // leads to the update below.
        long result = _insertData(TABLE, values);
        if( -1 == result ) {
            // The row of this epgId, the primary key, takes the new values, another episode's
            // playinfoid included.
            result = _updateData(TABLE,
                    values,
                    "epgId=?",
                    new String[] { mWatchedData.mEpgId });
            if( -1 != result ) {
                isOK = true;
            } else {
                Log.e(TAG, "updateDataItem(): _updateData() failed!");
            }
        } else {
            isOK = true;
        }
        
        Log.d(TAG, "updateDataItem() end");
        return isOK;
    }
    
    /**
     * 删除记录
     * @param collectitontime 需要删除的记录的收藏时间列表
     * @return true - 删除成功，false - 删除失败
     */
    public boolean deleteDataItems(ArrayList<Long> collectitontime){
        Log.d(TAG, "deleteDataItems() start");
        boolean isOK = false;
        // Each collection time is deleted with its own call. The result is true if any one call
        // did not return -1, so an empty list gives false and a mix of successes and failures
        // still gives true.
        for( int i = 0; i < collectitontime.size(); i++ ){
            // The time is passed as text for the ? argument, so 12345L becomes "12345"; every row
            // with exactly that collectionTime is removed.
            long result = _deleteData(TABLE, 
                    "collectionTime=?",
                    new String[]{ String.valueOf(collectitontime.get(i)) });
            if( -1 != result ) {
                isOK = true;
            } else {
                Log.e(TAG, "deleteDataItems(): _updateData() failed!");
            }
        }
        Log.d(TAG, "deleteDataItems() end");
        return isOK;
    }
   
    /**
     * 删除记录表里所有记录
     * @return true - 删除成功，false - 删除失败
     */
    public boolean deleteAllData(){
        Log.d(TAG, "deleteAllData() start");
        boolean isOK = false;
        // A null where clause with null arguments deletes every row but keeps the table.
        long result = _deleteData(TABLE, null, null);
        if( -1 != result ) {
            isOK = true;
        } else {
            Log.e(TAG, "deleteAllData(): _updateData() failed!");
        }
        Log.d(TAG, "deleteAllData() end");
        return isOK;
    }
}
