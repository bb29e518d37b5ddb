/*
 * Calls onClickConfirmed for an ImageView inside a map marker's info window, 150 ms after any
 * touch event that falls within that view's bounds. A subclass supplies onClickConfirmed, and
 * setMarker should be called first, because the runnable reads the marker field only when it runs.
 * The Handler is created in the constructor, so callbacks run on the Looper of the thread that
 * built the listener.
 */
package com.valnetia.seeker.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;

public abstract class OnInfoWindowDirectionGetListener implements View.OnTouchListener {

    private final Handler handler;
    private boolean pressed;
    private Marker marker;
    private final ImageView view;

    public OnInfoWindowDirectionGetListener(ImageView view) {
        handler = new Handler();
        pressed = false;
        this.view = view;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    private final Runnable confirmClickRunnable = new Runnable() {
        public void run() {
            onClickConfirmed(view, marker);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Bounds are inclusive: x from 0 to getWidth() and y from 0 to getHeight() pass, while x =
        // -1 is ignored. Every in-bounds event, whether down, move or up, posts another run.
        if (event.getX() < 0 || view.getWidth() < event.getX() || event.getY() < 0 || view.getHeight() < event.getY()) {

        } else {
            handler.postDelayed(confirmClickRunnable, 150L);
        }
        // Returning false leaves the event unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            handler.removeCallbacks(confirmClickRunnable);
            if (marker != null)
                marker.showInfoWindow();
        }
    }

    @SuppressWarnings("unused")
    private boolean endPress() {
        if (pressed) {
            pressed = false;
            handler.removeCallbacks(confirmClickRunnable);
            if (marker != null)
                marker.showInfoWindow();
            return true;
        } else
            return false;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);

}
