/*
 * A VideoView that measures itself to a fixed 480 by 720 frame, scaled through ScreenUtils,
 * trimming one side so the frame keeps its ratio inside the space the parent offers. It also
 * reports play and pause to an optional PlayPauseCallback shortly after each call.
 */
package com.gt.citic.item;

import android.content.Context;
import android.os.Handler;
import android.widget.VideoView;

import com.gt.citic.util.ScreenUtils;

public class AspectVideoView extends VideoView {

    public AspectVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int VIDEOWIDTH = 480;
        final int VIDEOHEIGHT = 720;
        int videoWidth = (int)ScreenUtils.getScaledSize(getContext(), VIDEOWIDTH);
        int videoHeight = (int)ScreenUtils.getScaledSize(getContext(), VIDEOHEIGHT);
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Whichever side is too long for the ratio is cut. For a 480 by 720 frame offered 600 by
        // 600, 480·600 < 720·600, so width becomes 600·480/720 = 400.
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > videoHeight * width) {//如果当前比率放到有间距的高度下：<要全屏所需要的高度。
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < videoHeight * width) {//如果当前比率放到有间距的宽度下：<要全屏所需要的宽度。
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void start(){
        super.start();
        // The callback runs 100 ms later on a Handler bound to the calling thread's Looper, so
        // start must be called on a thread that has one. The listener is read when the delay ends,
        // not when start is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playPauseListener != null){
                    playPauseListener.onPlay();
                }
            }
        }, 100);
    }
    @Override
    public void pause(){
        super.pause();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playPauseListener != null){
                    playPauseListener.onPause();
                }
            }
        }, 100);
    }

    public interface PlayPauseCallback {
        void onPlay();
        void onPause();
    }

    /**
     * Stays null until setPlayPauseListener is called; while it is null, the delayed runnables do
     * nothing.
     */
    private PlayPauseCallback playPauseListener;

    public void setPlayPauseListener(PlayPauseCallback listener){
        playPauseListener = listener;
    }
}
