// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer):
// the player view with its back, title and fullscreen controls and its thumbnail.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class StandardGSYVideoPlayer extends GSYVideoView {
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView fullscreenButton;
    private View thumbImageView;
    private boolean touchWiget = true;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        backButton = new ImageView(context);
        titleTextView = new TextView(context);
        fullscreenButton = new ImageView(context);
        addView(backButton);
        addView(titleTextView);
        addView(fullscreenButton);
    }

    public ImageView getBackButton() { return backButton; }
    public TextView getTitleTextView() { return titleTextView; }
    public ImageView getFullscreenButton() { return fullscreenButton; }

    public View getThumbImageView() { return thumbImageView; }

    public void setThumbImageView(View view) {
        if (thumbImageView != null) removeView(thumbImageView);
        thumbImageView = view;
        if (view != null) addView(view, 0);
    }

    /**
     * Unused here; the real player uses it to allow swipe seeking and volume.
     */
    public void setIsTouchWiget(boolean touchWiget) { this.touchWiget = touchWiget; }

    /**
     * Always this; the real one returns the fullscreen player when shown.
     */
    public GSYVideoView getCurrentPlayer() { return this; }
}
