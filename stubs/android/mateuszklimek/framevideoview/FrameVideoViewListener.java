/*
 * Stand-in for FrameVideoView (not served): told when the video's MediaPlayer is prepared, before
 * it starts.
 */
package mateuszklimek.framevideoview;

import android.media.MediaPlayer;

public interface FrameVideoViewListener {
    void mediaPlayerPrepared(MediaPlayer mediaPlayer);
}
