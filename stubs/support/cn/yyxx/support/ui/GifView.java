/*
 * Stands in for the outside utility library cn.yyxx.support: a view that plays a GIF, from a file or a drawable
 * resource, scaled to the view, and can pause on the current frame.
 */
package cn.yyxx.support.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private Movie movie;
    private long start;
    private int time;
    private boolean paused;

    public GifView(Context context) {
        super(context);
        // Movie draws on a software canvas only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(File file) {
        setMovie(Movie.decodeFile(file.getAbsolutePath()));
    }

    public void setGifResource(int drawableResId) {
        try (InputStream in = getResources().openRawResource(drawableResId)) {
            setMovie(Movie.decodeStream(in));
        } catch (IOException e) {
            setMovie(null);
        }
    }

    /** Paused, the current frame stays; playing again goes on from it. */
    public void setPaused(boolean paused) {
        if (this.paused && !paused) {
            start = SystemClock.uptimeMillis() - time;
        }
        this.paused = paused;
        invalidate();
    }

    private void setMovie(Movie movie) {
        this.movie = movie;
        start = SystemClock.uptimeMillis();
        time = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A file that is missing or no GIF leaves the view empty.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        if (!paused) {
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            time = (int) ((SystemClock.uptimeMillis() - start) % duration);
        }
        movie.setTime(time);
        canvas.save();
        canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
