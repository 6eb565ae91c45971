/*
 * Reacts to playback events of one StandardGSYVideoPlayer, using plain values and MutableState
 * holders handed in at construction. When playback completes and autoResume is set, it seeks back
 * to startTimeMs and restarts. A play error gets at most one retry through fallbackUrl, tracked in
 * retryAttempted, before a toast is shown. Once the player is prepared, it logs both start values
 * and seeks to startTimeMs if that is positive.
 */
package app.feed2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import runtime.MutableState;

public final class GalleryVideoCallback extends GSYSampleCallBack {
    public final boolean $autoResume;
    public final Context $context;
    public final String $fallbackUrl;
    public final MutableState<Boolean> $retryAttempted;
    public final MutableState<Boolean> $retryEnabled;
    public final long $startTimeMs;
    public final MutableState<String> $urlState;
    public final StandardGSYVideoPlayer $player;
    public final MutableState<Long> $pendingSeekMs;

    public GalleryVideoCallback(long j, StandardGSYVideoPlayer standardGSYVideoPlayer, MutableState<Long> mutableState2, boolean z, String str, Context context, MutableState<Boolean> mutableState3, MutableState<Boolean> mutableState4, MutableState<String> mutableState5) {
        this.$startTimeMs = j;
        this.$player = standardGSYVideoPlayer;
        this.$pendingSeekMs = mutableState2;
        this.$autoResume = z;
        this.$fallbackUrl = str;
        this.$context = context;
        this.$retryEnabled = mutableState3;
        this.$retryAttempted = mutableState4;
        this.$urlState = mutableState5;
    }

    @Override
    public final void onAutoComplete(String url, Object... objects) {
        super.onAutoComplete(url, new Object[]{objects});
        // Unlike onPrepared, this branch seeks even when startTimeMs is 0, so a finished clip with
        // start 0 replays from the beginning.
        if (this.$autoResume) {
            long j = this.$startTimeMs;
            Log.d("GalleryVideoPage", "onAutoComplete: Seeking to " + j + " ms");
            this.$player.seekTo(j);
            this.$player.startPlayLogic();
        }
    }

    @Override
    public final void onPlayError(String url, Object... objects) {
        super.onPlayError(url, new Object[]{objects});
        // retry once with the fallback url before reporting the failure
        if (this.$retryEnabled.getValue() && !this.$retryAttempted.getValue()) {
            String str = this.$fallbackUrl;
            if (str != null) {
                // Marked before restarting, so a later error finds the retry already used. With
                // retryEnabled true, the first error sets this flag and retries, and a second
                // error falls through to the toast.
                this.$retryAttempted.setValue(Boolean.TRUE);
                // The fallback is only written to urlState, and the player is restarted here
                // without being handed the url directly.
                this.$urlState.setValue(str);
                this.$player.startPlayLogic();
                return;
            }
        }
        // Reached when retry is disabled, already used, or fallbackUrl is null. A duration of 0 is
        // Toast.LENGTH_SHORT.
        Toast.makeText(this.$context, "视频加载失败", 0).show();
    }

    @Override
    public final void onPrepared(String url, Object... objects) {
        super.onPrepared(url, new Object[]{objects});
        Long lValue = this.$pendingSeekMs.getValue();
        long j = this.$startTimeMs;
        Log.d("GalleryVideoPage", "onPrepared: startTimeMs=" + j + ", pendingSeekMs=" + lValue);
        // Strictly positive only, so a start of 0 or below leaves the player where it prepared.
        if (j > 0) {
            Log.d("GalleryVideoPage", "onPrepared: Seeking to " + j + " ms");
            this.$player.seekTo(j);
        }
    }
}
