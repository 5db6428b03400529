/*
 * Streams the detail XML through PullXmlParserThread and fills one EpgDetailData as elements
 * arrive, then hands it to the callback at the document's end. The parser callback keeps two
 * pieces of state: the name of the element now open and the player being built. Text goes to the
 * player while one is open, and otherwise to the movie. A failure the parser reports goes to
 * haveError instead of endDocument.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.framework.xml.PullXmlParserCallback;
import com.zalritix.istouch.framework.xml.PullXmlParserError;
import com.zalritix.istouch.framework.xml.PullXmlParserThread;

import java.util.Map;

/**
 * Loads a programme's detail XML: Service/movie with id, name, image, desc, releaseDate, length,
 * repeated actor, director, class and zone, and one player (id, name, url) a source.
 */
public class HttpGetEpgDetail {

    public void start(final HttpGetEpgDetailCallback callback, String url) {
        new PullXmlParserThread(0, new PullXmlParserCallback() {
            // Created per start call, so each request fills its own object.
            private final EpgDetailData mData = new EpgDetailData();
            private EpgDetailData.PlayerInfo mPlayer = null;
            // Name of the element whose text is expected. It is null between a closing tag and the
            // next opening one, so text after a child closes is dropped.
            private String mTag = null;

            @Override
            public void startDocument() {
                callback.startDocument();
            }

            @Override
            public void startFlag(String tag, Map<String, String> map) {
                mTag = tag;
                if ("player".equals(tag)) {
                    // From here until the player element closes, id, name and url text fills this
                    // player instead of the movie. For example, <player><id>7</id></player> sets
                    // the player's id to 7 and leaves the movie's id unchanged.
                    mPlayer = new EpgDetailData.PlayerInfo();
                }
            }

            @Override
            public void endFlag(String tag) {
                mTag = null;
                if ("player".equals(tag)) {
                    // A player joins the list only when its element closes.
                    mData.mPlayerList.add(mPlayer);
                    mPlayer = null;
                }
            }

            @Override
            public void text(String text) {
                if (null == mTag) {
                    return;
                }
                if (null != mPlayer) {
                    if ("id".equals(mTag)) {
                        mPlayer.mId = text;
                    } else if ("name".equals(mTag)) {
                        mPlayer.mName = text;
                    } else if ("url".equals(mTag)) {
                        mPlayer.mUrl = text;
                    }
                } else if ("id".equals(mTag)) {
                    mData.mId = text;
                } else if ("name".equals(mTag)) {
                    mData.mMovieName = text;
                } else if ("image".equals(mTag)) {
                    mData.mThumPath = text;
                } else if ("desc".equals(mTag)) {
                    mData.mInformation = text;
                } else if ("releaseDate".equals(mTag)) {
                    mData.mReleaseDate = text;
                } else if ("length".equals(mTag)) {
                    mData.mLength = text;
                } else if ("actor".equals(mTag)) {
                    mData.mActorList.add(text);
                } else if ("director".equals(mTag)) {
                    mData.mDirectorList.add(text);
                } else if ("class".equals(mTag)) {
                    mData.mClassList.add(text);
                } else if ("zone".equals(mTag)) {
                    mData.mZoneList.add(text);
                }
            }

            @Override
            public void endDocument() {
                callback.endDocument(mData);
            }

            @Override
            public void haveError(PullXmlParserError error) {
                callback.haveError(error);
            }
        }, url).start();
    }
}
