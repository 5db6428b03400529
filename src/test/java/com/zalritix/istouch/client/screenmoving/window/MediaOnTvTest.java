/*
 * Drives the phone's media windows under Robolectric against a BoxServer and checks what the box
 * receives and how the windows follow it. setUp starts the box, builds an AppHost, clears the
 * stored server address and registers five MediaRows entries: three images in two folders, a song
 * of 8000 ms and a video. The byte bodies of those entries come from bytes(). Each test reaches
 * the function tab through functionTab(), firstCameraPhoto() or playSong(), moves between windows
 * with host.follow(), and polls with host.waitFor until the box or a view changes. Assertions
 * compare box.mediaUrl and box.mediaBytes with the registered bytes, and the box's player state
 * with the window's controls.
 */
package com.zalritix.istouch.client.screenmoving.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalritix.android.mtpi.business.msgmgr.MessageDispatch;
import com.zalritix.istouch.client.screenmoving.AppHost;
import com.zalritix.istouch.client.screenmoving.MediaRows;
import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.data.AblumImageBean;
import com.zalritix.istouch.client.screenmoving.sc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

import stubs.BoxServer;

/**
 * The phone's own photos, music and videos on the TV: the box stand-in fetches each from the
 * phone's HttpService.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaOnTvTest {
    private AppHost host;
    private BoxServer box;
    private MediaRows media;
    /**
     * Each payload has a different length and seed, so assertArrayEquals on box.mediaBytes tells
     * which file was served; for example byte 3 is 3 in photo1 and 6 in photo2.
     */
    private final byte[] photo1 = bytes(300, 1);
    private final byte[] photo2 = bytes(400, 2);
    private final byte[] song = bytes(8000, 3);
    private final byte[] clip = bytes(12000, 4);
    /**
     * The path that media.add returns for the song; playSong registers the shadow player's media
     * info under this same path.
     */
    private String songPath;

    /**
     * Byte i is i*seed narrowed to a byte, so values wrap modulo 256; with seed 3, index 100 gives
     * 300, which is stored as 44.
     */
    private static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * seed);
        }
        return data;
    }

    @Before
    public void setUp() throws Exception {
        box = AppHost.startBox();
        host = new AppHost();
        // Clears the static address, so functionTab's wait for the box address passes only once
        // connectBox has set it in this test.
        MainApplication.setmServerAddr(null);
        // the image loader, set up as the splash does at every start
        ((MainApplication) host.app).ImageLoaderGetInstance();
        media = MediaRows.register();
        // This name holds a space, which the cast test expects to arrive at the box
        // percent-encoded as %20.
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/IMG 001.jpg", "image/jpeg", photo1);
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/IMG_002.jpg", "image/jpeg", photo2);
        // A second folder with photo1's bytes, so the album grid holds two entries: Camera with 2
        // photos and Screenshots with 1.
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Screenshots/shot.png", "image/png", photo1);
        // The trailing arguments are column/value pairs; the DURATION of 8000 ms matches the 00:08
        // total that playSong waits for.
        songPath = media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/My song.mp3", "audio/mpeg", song,
                MediaStore.Audio.Media.ARTIST, "Band", MediaStore.Audio.Media.ALBUM, "Album",
                MediaStore.Audio.Media.ALBUM_ID, 1, MediaStore.Audio.Media.DURATION, 8000);
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", "video/mp4", clip);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** the main screen's function tab, with the box connected */
    private Activity functionTab() {
        // Connects before the tab is built and waits up to 30 s for the box address, so the tab is
        // created in its connected state.
        host.connectBox();
        host.waitFor(() -> "127.0.0.1".equals(MainApplication.getmServerAddr()), 30000);
        return host.tab(host.start(new Intent(host.app, MainSlideTabActivity.class)), R.id.main_function, LocalFeaturesWindow.class);
    }

    @Test
    public void albumsGroupPicturesByFolderAndOpenTheirPhotos() {
        functionTab().findViewById(R.id.local_photo).performClick();
        Activity albums = host.follow();
        GridView grid = (GridView) albums.findViewById(R.id.photoList);
        // The albums load asynchronously, so the adapter can be null or short at first; waiting
        // for exactly 2 items means both folders are grouped.
        host.waitFor(() -> null != grid.getAdapter() && grid.getAdapter().getCount() == 2, 30000);
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            AblumImageBean album = (AblumImageBean) grid.getAdapter().getItem(i);
            counts.put(album.getFolderName(), album.getImageCounts());
        }
        assertEquals(Integer.valueOf(2), counts.get("Camera"));
        assertEquals(Integer.valueOf(1), counts.get("Screenshots"));

        // The test does not rely on the order of the two folders: the Camera row is 0 if item 0 is
        // named Camera, otherwise 1.
        int camera = "Camera".equals(((AblumImageBean) grid.getAdapter().getItem(0)).getFolderName()) ? 0 : 1;
        AppHost.clickRow(grid, camera);
        Activity photos = host.follow();
        assertTrue(photos instanceof PhotoListWindow);
        assertEquals(2, ((GridView) photos.findViewById(R.id.gridViewPhotoList)).getAdapter().getCount());
    }

    /** the Camera album's photos, opened from the function tab, with the first one chosen; their window */
    private Activity firstCameraPhoto() {
        functionTab().findViewById(R.id.local_photo).performClick();
        GridView albums = (GridView) host.follow().findViewById(R.id.photoList);
        host.waitFor(() -> null != albums.getAdapter() && albums.getAdapter().getCount() == 2, 30000);
        // Same Camera-row choice as in the album test: index 0 if the first album is Camera, else
        // 1.
        AppHost.clickRow(albums, "Camera".equals(((AblumImageBean) albums.getAdapter().getItem(0)).getFolderName()) ? 0 : 1);
        Activity photos = host.follow();
        // Picks the first photo of the Camera album; the cast test expects it to be IMG 001.jpg.
        AppHost.clickRow((GridView) photos.findViewById(R.id.gridViewPhotoList), 0);
        return photos;
    }

    @Test
    public void photoWithASpaceInItsNameGoesToTvAsAnAddressServingItsBytesAndNextFollows() {
        Activity photos = firstCameraPhoto();
        photos.findViewById(R.id.imageBtnCastscreen).performClick();
        // The URL can reach the box before the body does, so the URL ending and the bytes are
        // waited for separately.
        host.waitFor(() -> null != box.mediaUrl && box.mediaUrl.endsWith("IMG%20001.jpg"), 30000);
        host.waitFor(() -> null != box.mediaBytes, 30000);
        assertArrayEquals(photo1, box.mediaBytes);

        // Next moves to the second Camera photo, which the box fetches anew under its own URL.
        photos.findViewById(R.id.photoListBtnnext).performClick();
        host.waitFor(() -> box.mediaUrl.endsWith("IMG_002.jpg") && null != box.mediaBytes, 30000);
        assertArrayEquals(photo2, box.mediaBytes);
    }

    /** the song of 8 s, chosen in the music list of the function tab and played on the phone; the music window */
    private Activity playSong() {
        // Media info with a duration of 8000 ms and no preparation delay, so the shadow player can
        // prepare the song's data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songPath), new ShadowMediaPlayer.MediaInfo(8000, 0));
        functionTab().findViewById(R.id.local_music).performClick();
        Activity music = host.follow();
        ListView list = (ListView) music.findViewById(R.id.listViewAudioList);
        host.waitFor(() -> list.getAdapter().getCount() == 1, 30000);
        AppHost.clickRow(list, 0);
        // A total time of 00:08 shows the phone player has prepared the song; every caller starts
        // from this point.
        host.waitFor(() -> "00:08".equals(((TextView) music.findViewById(R.id.texttotaltime)).getText().toString()), 30000);
        return music;
    }

    @Test
    public void songWithASpaceInItsNameGoesToTvAndPauseSeekAndPositionFollowTheBox() {
        Activity music = playSong();

        music.findViewById(R.id.imageBtncastscreen).performClick();
        host.waitFor(() -> null != box.mediaBytes && box.mediaUrl.endsWith("My%20song.mp3"), 30000);
        assertArrayEquals(song, box.mediaBytes);
        host.advance(1000);
        // The clock is moved 1 s before the wait for the box to report that it is playing.
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PLAYING, 30000);

        // The play button toggles: the first press must pause the box and the second must resume
        // it.
        music.findViewById(R.id.imageBtnplay).performClick();
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PAUSED, 30000);
        music.findViewById(R.id.imageBtnplay).performClick();
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PLAYING, 30000);
        SeekBar seek = (SeekBar) music.findViewById(R.id.seekBarBtn);
        // setProgress alone does not seek; the test calls onStopTrackingTouch itself, as releasing
        // the thumb would, and the box must then reach 5 s.
        seek.setProgress(5);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        host.waitFor(() -> box.positionSeconds() >= 5, 30000);
        // the box plays on from 5 s to the end of the 8 s track
        TextView position = (TextView) music.findViewById(R.id.textcurtime);
        // Each poll moves the clock 1 s. Zero-padded mm:ss strings compare in time order, so
        // compareTo checks that the time shown lies between 00:05 and 00:08.
        host.waitFor(() -> {
            host.advance(1000);
            String shown = position.getText().toString();
            return shown.compareTo("00:05") >= 0 && shown.compareTo("00:08") <= 0;
        }, 30000);

        // closed while casting, the window asks the box nothing more
        music.findViewById(R.id.imageBack).performClick();
        host.follow();
        // Equal GetPlayerState counts before and after 3 s of clock show that no polling outlived
        // the closed window.
        long asked = stateRequests();
        host.advance(3000);
        assertEquals(asked, stateRequests());
    }

    /**
     * Counts the MessageDispatch broadcasts whose Action extra contains "GetPlayerState", the
     * box-state requests the music window sends.
     */
    private long stateRequests() {
        while (true) {
            try {
                return shadowOf(host.app).getBroadcastIntents().stream().filter(i -> MessageDispatch.FILTER_ACTION.equals(i.getAction())
                        && i.getStringExtra("Action").contains("\"GetPlayerState\"")).count();
            } catch (ConcurrentModificationException e) {
                // an app thread sent a broadcast while they were counted: count again
            }
        }
    }

    @Test
    public void songPlayedHereGoesOnWhereItWasAfterAPauseAndOneOnTheTvStartsNothingHere() {
        Activity music = playSong();
        SeekBar seek = (SeekBar) music.findViewById(R.id.seekBarBtn);
        // A full drag (start, progress, stop) on the local player; no box is playing here yet.
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(5);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // the progress thread has shown the position after the seek
        TextView position = (TextView) music.findViewById(R.id.textcurtime);
        host.waitFor(() -> position.getText().toString().compareTo("00:05") >= 0, 30000);

        // pause().resume() takes the window through onPause and onResume; the wait then requires
        // the player to be playing at 5000 ms or later, not restarted from 0.
        host.controller(music).pause().resume();
        // playing again from where it was (the player's seek lands on the main looper)
        host.waitFor(() -> null != player(music) && player(music).isPlaying() && player(music).getCurrentPosition() >= 5000, 30000);

        music.findViewById(R.id.imageBtncastscreen).performClick();
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PLAYING, 30000);
        // Once casting, a pause/resume cycle must not build a local player; settle lets queued
        // work finish before mMediaPlayer is checked for null.
        host.controller(music).pause().resume();
        host.settle();
        assertNull(player(music));
    }

    private static MediaPlayer player(Activity music) {
        // Reads the window's private mMediaPlayer field by reflection; it is null while the window
        // holds no player.
        return ReflectionHelpers.getField(music, "mMediaPlayer");
    }

    @Test
    public void slideshowPausedAndStartedAgainShowsTheNextPhotoFiveSecondsOnOnce() {
        Activity photos = firstCameraPhoto();
        View play = photos.findViewById(R.id.photoListBtnPlay);
        // Clicks at 0 s (play), 1 s (pause) and 2 s (play). A timer left from 0 s would move to
        // photo 1 at 5 s, so curPosition is still 0 at 5.5 s. At 7.5 s it is 1, from the single 5
        // s timer started at 2 s; two live timers would have moved further.
        play.performClick();
        host.advance(1000);
        play.performClick();
        host.advance(1000);
        play.performClick();
        host.advance(3500);
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(photos, "curPosition"));
        host.advance(2000);
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(photos, "curPosition"));
    }

    @Test
    public void videoGoesToTvFromTheListAndThePanelDrivesIt() {
        functionTab().findViewById(R.id.local_video).performClick();
        Activity videos = host.follow();
        // Choosing a row sends the clip to the box at once; the box has its bytes before the panel
        // is followed.
        AppHost.clickRow((ListView) videos.findViewById(R.id.listViewvideoList), 0);
        host.waitFor(() -> null != box.mediaBytes && box.mediaUrl.endsWith("clip.mp4"), 30000);
        assertArrayEquals(clip, box.mediaBytes);
        Activity panel = host.follow();
        assertTrue(panel instanceof VideoPlayerControlPanel);
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PLAYING, 30000);
        assertEquals("clip.mp4", ((TextView) panel.findViewById(R.id.textName)).getText().toString());

        panel.findViewById(R.id.imageBtnplay).performClick();
        host.waitFor(() -> box.playerState() == BoxServer.STATE_PAUSED, 30000);
        panel.findViewById(R.id.imageBtnplay).performClick();
        SeekBar seek = (SeekBar) panel.findViewById(R.id.seekBarBtn);
        // Max and progress are set by hand, then the thumb is released; the box must reach 7 s and
        // the hh:mm:ss text at least 00:00:07.
        seek.setMax(12);
        seek.setProgress(7);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        host.waitFor(() -> box.positionSeconds() >= 7, 30000);
        TextView position = (TextView) panel.findViewById(R.id.textcurtime);
        host.waitFor(() -> position.getText().toString().compareTo("00:00:07") >= 0, 30000);
    }

    @Test
    public void myPhoneTabShownAfterConnectingShowsItsEntriesConnected() {
        // The main screen exists before the box connects; the function tab taken afterwards must
        // show the connected photo drawable.
        Activity main = host.start(new Intent(host.app, MainSlideTabActivity.class));
        host.connectBox();
        host.waitFor(() -> "127.0.0.1".equals(MainApplication.getmServerAddr()), 30000);
        Activity phone = host.tab(main, R.id.main_function, LocalFeaturesWindow.class);
        assertEquals(R.drawable.local_features_photo,
                shadowOf(phone.findViewById(R.id.imagePhoto).getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutBoxTheEntriesShowNotConnectedAndOpenNothing() {
        // No connectBox here, so the photo entry shows picture_noconnection and a click only
        // toasts the notice; follow returns null because nothing started.
        Activity main = host.tab(host.start(new Intent(host.app, MainSlideTabActivity.class)), R.id.main_function, LocalFeaturesWindow.class);
        assertEquals(R.drawable.picture_noconnection,
                shadowOf(main.findViewById(R.id.imagePhoto).getBackground()).getCreatedFromResId());
        main.findViewById(R.id.local_photo).performClick();
        assertEquals(host.app.getString(R.string.str_noconnect_notice), ShadowToast.getTextOfLatestToast());
        assertNull(host.follow());
    }
}
