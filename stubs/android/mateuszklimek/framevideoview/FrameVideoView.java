/*
 * Stand-in for FrameVideoView (not served): a frame that plays a video with MediaPlayer on a
 * TextureView, showing the placeholder colour until the first frame. The video loops unless the
 * listener turns that off; it plays from onResume until the view leaves the window.
 */
package mateuszklimek.framevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

public class FrameVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private Uri videoUri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private FrameVideoViewListener frameVideoViewListener;

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setup(Uri videoUri, int placeholderBackgroundColor) {
        this.videoUri = videoUri;
        setBackgroundColor(placeholderBackgroundColor);
    }

    public FrameVideoViewListener getFrameVideoViewListener() {
        return frameVideoViewListener;
    }

    public void setFrameVideoViewListener(FrameVideoViewListener listener) {
        frameVideoViewListener = listener;
    }

    public void onResume() {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (frameVideoViewListener != null) {
                    frameVideoViewListener.mediaPlayerPrepared(mp);
                }
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), videoUri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w("FrameVideoView", "cannot play " + videoUri, e);
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
