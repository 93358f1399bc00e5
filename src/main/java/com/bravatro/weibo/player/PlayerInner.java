/*
 * Plays a video blog's stream inline in a list by laying one shared PlayerSurfaceView over the
 * item's video view. setVideoView either resumes a paused video on the same view, or stores the
 * new blog and views and calls play(). play() creates the MediaPlayer if needed and runs a
 * PlayAsync that prepares it off the UI thread, then starts it. A click on the surface or a call
 * event pauses playback. Completion, errors, a new blog, or scrolling the item out of the list
 * bounds release the player. mState is shared by all these paths, including the background
 * prepare.
 */
package com.bravatro.weibo.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.NetManager;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.player.PlayerFullAct.STATE;
import com.bravatro.weibo.widget.PlayerSurfaceView;

public class PlayerInner {

    /**
     * Created lazily by getThis; the constructor is private, so every caller shares one player and
     * one surface.
     */
    static PlayerInner _playInner;

    MediaPlayer mediaPlayer;

    PlayerSurfaceView mSurfaceView;

    boolean mSurfaceVisible;

    PlayAsync mPlayAsync;

    View mVProfileView;// 视频所在的View

    Rect mListViewRect;// 消息所在ListView的区域

    VBlog mBlog;

    STATE mState = STATE.STATE_IDLE;

    ProgressBar mPlayProcess;
    int[] locLayout = new int[2];
    int[] locSurface = new int[2];
    int x, y;

    private PlayerInner() {

    }

    public static PlayerInner getThis() {
        if (_playInner == null)
            _playInner = new PlayerInner();
        return _playInner;
    }

    public void setVideoView(View layoutVideo, PlayerSurfaceView surface,
                             VBlog blog, Rect listViewLocation) {
        // A different blog releases the old player, which also cancels any pending prepare, before
        // the new views are adopted.
        if (mBlog != blog) {// 切换了视频
            this.release();
        }
        // Resuming needs both a paused player and the same item view; otherwise the video is
        // prepared again from its URL.
        if (mState == STATE.STATE_PAUSED && mVProfileView == layoutVideo) {
            // 重新开始播放
            showVideo(false);
            mediaPlayer.start();
            mState = STATE.STATE_STARTED;
        } else {// 同surface再次播放或者切换了surface

            mBlog = blog;
            mSurfaceView = surface;
            mVProfileView = layoutVideo;
            mListViewRect = listViewLocation;
            // The progress bar is looked up by R.id.play_progress under the surface's parent.
            mPlayProcess = (ProgressBar) ((View) mSurfaceView.getParent())
                    .findViewById(R.id.play_progress);

            this.play();
        }

    }

    private void play() {
        // After each release() the field is null, so a new player and fresh listeners are set up
        // on the next play.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnCompletionListener(new MycompletionListener());
            mediaPlayer.setOnErrorListener(new MyErrListener());

            MyEnvironment.callListener = new MyCallListener();
            mSurfaceView.setOnClickListener(new SurfaceClickListener());
        }
        // A new PlayAsync is made each time because an AsyncTask can be executed only once. Its
        // constructor calls mediaPlayer.reset(), which is why the player must exist first.
        mPlayAsync = new PlayAsync();
        mPlayAsync.execute();
    }

    private void pause() {
        if (mediaPlayer == null || mState == STATE.STATE_PAUSED)
            return;
        // Only a started player with a positive duration is paused and shrunk. In any other state,
        // such as while still preparing, pausing means a full release.
        if (mState == STATE.STATE_STARTED && mediaPlayer.getDuration() > 0) {
            mediaPlayer.pause();
            mState = STATE.STATE_PAUSED;
            if (mSurfaceVisible)
                hideVideo(false);
        } else
            release();
    }

    public void release() {
        // A pending prepare is cancelled, so its onPostExecute never starts the released player.
        if (mPlayAsync != null)
            mPlayAsync.cancel(true);
        if (mediaPlayer != null) {
            // The local copy lets the field be nulled at once while another thread releases the
            // old instance.
            final MediaPlayer prev = mediaPlayer;

            // 在另外的线程中执行mediaPlayer.release()
            new Thread() {
                public void run() {
                    prev.release();
                }
            }.start();
            mediaPlayer = null;
        }
        mState = STATE.STATE_IDLE;
        if (mSurfaceVisible)
            hideVideo(true);
    }

    public void scrollPos() {
        if (!mSurfaceVisible)
            return;
        refreshLocation();
        FrameLayout.LayoutParams layoutSurface = (FrameLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        if (layoutSurface.topMargin != y) {
            // The item must lie vertically within mListViewRect; once it crosses either edge,
            // playback is released rather than clipped.
            if (locLayout[1] >= mListViewRect.top
                    && y + mVProfileView.getHeight() <= mListViewRect.bottom) {
                layoutSurface.setMargins(x, y, 0, 0);
                mSurfaceView.setLayoutParams(layoutSurface);
                if (mPlayProcess.getVisibility() == View.VISIBLE) {
                    // mPlayProcess里面的图标在中间
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayProcess
                            .getLayoutParams();

                    // Centres the bar on the video view, offset by 20 px. For example, with x = 0
                    // and a 320 px wide view, the left margin is 0 + 160 - 20 = 140.
                    params.setMargins(
                            (x + mVProfileView.getWidth() / 2 - 20),
                            (y + mVProfileView.getHeight() / 2 - 20), 0, 0);
                    mPlayProcess.setLayoutParams(params);
                }
            } else {// 视频显示与否变化了
                this.release();
            }
        }
    }

    private void showVideo(boolean isWaitCache) {
        // 把mSurfaceView的显示块定位到mVProfileView上
        FrameLayout.LayoutParams layoutSurface = (FrameLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        refreshLocation();
        layoutSurface.width = mVProfileView.getWidth();
        layoutSurface.height = mVProfileView.getHeight();
        layoutSurface.setMargins(x, y, 0, 0);
        mSurfaceView.setLayoutParams(layoutSurface);
        mSurfaceView.setVisibility(View.VISIBLE);
        // While waiting for the prepare, the surface shows the drawable LoaderService returns for
        // the blog, along with the centred progress bar. onPostExecute clears both once playback
        // starts.
        if (isWaitCache) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayProcess
                    .getLayoutParams();

            params.setMargins((x + mVProfileView.getWidth() / 2 - 20),
                    (y + mVProfileView.getHeight() / 2 - 20), 0, 0);
            mPlayProcess.setLayoutParams(params);
            mSurfaceView.setBackgroundDrawable(LoaderService.getService()
                    .getDrawable(0, mBlog));
            mPlayProcess.setVisibility(View.VISIBLE);
        }
        mSurfaceVisible = true;
    }

    private void hideVideo(boolean fullHide) {
        FrameLayout.LayoutParams layoutSurface = (FrameLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        // The surface is shrunk to 1x1 at the top-left instead of removed, and is made INVISIBLE
        // only on a full hide.
        layoutSurface.width = 1;
        layoutSurface.height = 1;
        layoutSurface.setMargins(0, 0, 0, 0);
        mSurfaceView.setLayoutParams(layoutSurface);
        if (fullHide)
            mSurfaceView.setVisibility(View.INVISIBLE);
        mPlayProcess.setVisibility(View.GONE);
        mSurfaceVisible = false;
    }

    public boolean visible() {
        return this.mSurfaceVisible;
    }

    private void refreshLocation() {
        this.mVProfileView.getLocationInWindow(locLayout);
        this.mSurfaceView.getLocationInWindow(locSurface);
        // x and y are the margins that put the surface over the item: the surface's offset in its
        // parent plus the window-space gap. For example, an item at window (40, 300) and a surface
        // at window (0, 100) with left 0 and top 0 give x = 40 and y = 200.
        x = mSurfaceView.getLeft() + (locLayout[0] - locSurface[0]);
        y = mSurfaceView.getTop() + (locLayout[1] - locSurface[1]);
    }

    private class MycompletionListener implements
            MediaPlayer.OnCompletionListener {

        public void onCompletion(MediaPlayer mp) {
            // release() then resets mState to STATE_IDLE, so STATE_COMPLETED does not outlast this
            // call.
            mState = STATE.STATE_COMPLETED;
            release();
        }

    }

    private class MyCallListener implements CallListener {

        public void onReceive(Context context, Intent intent) {
            pause();
        }

    }

    private class SurfaceClickListener implements View.OnClickListener {
        long lastClickTime;

        public void onClick(View v) {
            // Clicks within 1000 ms of the last accepted one are ignored, so two clicks 600 ms
            // apart pause only once. lastClickTime starts at 0, so the first click always counts.
            if (System.currentTimeMillis() - lastClickTime >= 1000) {
                lastClickTime = System.currentTimeMillis();
                pause();
            }
        }

    }

    private class MyErrListener implements MediaPlayer.OnErrorListener {

        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (NetManager.isWapNet() && mSurfaceView != null)
                Toast.makeText(mSurfaceView.getContext(), "当前wap网络不支持在线播放!",
                        Toast.LENGTH_LONG).show();
            mState = STATE.STATE_ERR;
            release();
            // Returning false reports the error as unhandled, so MediaPlayer may also call the
            // completion listener. release() copes with that second call because mediaPlayer is
            // already null.
            return false;
        }

    }

    private class PlayAsync extends AsyncTask<Void, Void, Boolean> {

        /**
         * Runs on the thread that calls play(), so the surface and progress bar are shown and the
         * player is reset before the background work begins.
         */
        public PlayAsync() {

            showVideo(true);
            mediaPlayer.reset();
            mState = STATE.STATE_IDLE;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                mediaPlayer.setDisplay(mSurfaceView.getHolder());
                mediaPlayer.setDataSource(mBlog.videoUrl);
                // prepare() blocks this worker thread until the stream is ready or fails; any
                // exception marks STATE_ERR and yields false.
                mediaPlayer.prepare();
                mState = STATE.STATE_PREPARED;
            } catch (Exception e) {
                e.printStackTrace();
                mState = STATE.STATE_ERR;
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the UI thread. On failure, release() hides the surface and drops the player,
            // so the next setVideoView builds a fresh one.
            if (success) {
                mediaPlayer.start();
                mState = STATE.STATE_STARTED;
                mSurfaceView.setBackgroundDrawable(null);
                mPlayProcess.setVisibility(View.GONE);

            } else {
                mState = STATE.STATE_ERR;
                release();
            }
        }

    }

    final int MSG_WHAT_PLAY = 1000;

    PlayHandler mHandler = new PlayHandler();

    private class PlayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_PLAY:
                    break;
            }
        }
    }
}
