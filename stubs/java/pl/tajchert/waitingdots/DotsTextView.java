package pl.tajchert.waitingdots;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the waiting-dots view, which no registry here serves: a TextView whose start() starts
 * cycling ".", "..", "..." and stop() stops it and clears the dots.
 */
public class DotsTextView extends TextView {
    private static final long STEP_MS = 400;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int dots;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            dots = dots % 3 + 1;
            setText("...".substring(0, dots));
            if (running) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(step);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(step);
        setText("");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
