/*
 * A swipeable in-app notification banner that inflates its own layout, shows a push message's
 * title and body, and follows the finger horizontally. Touches go through a GestureDetector: a tap
 * hands the message to the click listener, a drag shifts the view's layout bounds, and on release
 * the view either slides off-screen step by step or animates back to the left position recorded
 * when it was attached. A CountDownHandler exists only after setOnCountDownListener. It is resumed
 * on attach and paused on detach, and it calls its listener when the count reaches zero. The
 * disappear listener is called both when a slide-out finishes and when the view is detached.
 */
package com.melvabex.gscommoncomponent.push;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavatro.ingkee.base.ui.image.DensityUtil;
import com.melvabex.gscommoncomponent.R;

/**
 * 应用内通知
 */
public class InnerAppNotificationView extends FrameLayout {
    private static final String TAG = "SwipeNotification";
    /**
     * Static, so every instance shares one value, which is overwritten with the current screen
     * width each time an instance runs initView; the swipe thresholds in autoDisappear and the
     * stop test in disappear both read it.
     */
    private static float screenWidth;
    private static final int DIRECTION_RIGHT = 2;
    private static final int DIRECTION_LEFT = 1;
    /**
     * 倒计时
     */
    private static final int COUNTDOWN_SECONDS = 5;
    /**
     * 每次移动的像素数
     */
    private static final int SWIPE_SPEED = 60;
    private ImageView icon;
    private TextView contentView;
    private TextView titleView;
    /**
     * Captured in onAttachedToWindow; springBack animates the left edge back to its x.
     */
    private Point originalPosition;
    /**
     * Set by disappear and never cleared, so once a slide-out has started, later finger releases
     * no longer trigger autoDisappear.
     */
    private boolean dismissing = false;
    /**
     * 手势
     */
    private GestureDetector gestureDetector;
    private OnClickNotificationListener clickListener;
    private OnDisappearListener disappearListener;
    /**
     * Null until setOnCountDownListener is called, so without that call there is no countdown at
     * all.
     */
    private CountDownHandler countDownHandler;
    private SGPushMsgEntity data;

    public InnerAppNotificationView(@NonNull Context context) {
        this(context,null);
    }

    public InnerAppNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InnerAppNotificationView(@NonNull Context context,
                                    @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_inner_app_notification,this);
        icon = findViewById(R.id.iv_icon);
        contentView = findViewById(R.id.tv_content);
        titleView = findViewById(R.id.tv_title);
        screenWidth = DensityUtil.getScreenWidth(context);
        // Only onSingleTapUp returns true; onTouchEvent relies on this to treat every other
        // ACTION_UP as the end of a drag.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(TAG, "");
                if (clickListener != null) {
                    // data is whatever setData last stored and may still be null if setData was
                    // never called.
                    clickListener.onNotificationClick(context, data);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float x1 = e1.getX();
                float x2 = e2.getX();
                // Both x values are relative to this view, and e1 is the original down event; for
                // example, down at x=50 and current x=170 gives dx=120, and the bounds shift 120
                // px right while top and bottom stay fixed.
                int dx = (int) (x2 - x1);
                layoutAt(getLeft() + dx, getTop(), getRight() + dx, getBottom());
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Records where the view sits at attach time; springBack later returns the left edge to
        // this x.
        originalPosition = new Point();
        originalPosition.x = (int) getX();
        originalPosition.y = (int) getY();
        // This is where the countdown starts, so setOnCountDownListener must be called before the
        // view is attached.
        if (countDownHandler != null) {
            countDownHandler.resume();
        }
    }

    private void layoutAt(int left, int top, int right, int bottom) {
        layout(left, top, right, bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownHandler != null) {
            // Removes the pending tick but keeps remainingSeconds, so a later re-attach continues
            // the count instead of restarting it.
            countDownHandler.pause();
        }
        if (disappearListener != null) {
            // Fires on every detach, independently of the call at the end of a slide-out in
            // disappear.
            disappearListener.onDisappear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean up = event.getAction() == MotionEvent.ACTION_UP;

        // A release after a tap is consumed by onSingleTapUp (result true), so only a release that
        // ends a drag or fling reaches handleTouchUp.
        boolean result = gestureDetector.onTouchEvent(event);
        if (!result && up) {
            handleTouchUp(event);
        }
        // Always returns true so this view keeps receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }

    private void handleTouchUp(MotionEvent event) {
        Log.d(TAG, "");
        if (dismissing) {
            return;
        }
        autoDisappear();
    }

    public void setData(SGPushMsgEntity data) {
        this.data = data;
        // data must be non-null, since its body and title are read immediately.
        contentView.setText(data.getBody());
        titleView.setText(data.getTitle());
    }

    public void setOnClickNotificationListener(OnClickNotificationListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnCountDownListener(OnCountDownListener countDownListener) {
        // Replaces any earlier handler without pausing it, so a handler created before attach is
        // the one that onAttachedToWindow resumes.
        this.countDownHandler = new CountDownHandler(COUNTDOWN_SECONDS, countDownListener);
    }

    public void setOnDisappearListener(OnDisappearListener listener) {
        this.disappearListener = listener;
    }

    private void autoDisappear() {
        Log.d(TAG, "autoDisappear: ");
        // 如果在左边１／５检测线外，
        if (getLeft() > screenWidth / 5.f) {
            disappear(DIRECTION_LEFT);
        }
        // 如果在右边１／５检测线外，
        else if (getRight() < screenWidth * 4.f / 5) {
            disappear(DIRECTION_RIGHT);
        }
        // 弹回
        else {
            springBack();
        }
    }

    private void springBack() {
        clearAnimation();
        // Posting defers the animation to the next message-loop turn, after the current touch
        // event has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                int left = getLeft();
                // Animates only the left edge and keeps the current width, so the view moves back
                // without resizing.
                ValueAnimator animator = ValueAnimator.ofInt(left, originalPosition.x);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int tmpLeft = (int) animation.getAnimatedValue();
                        layoutAt(tmpLeft, getTop(), tmpLeft + getWidth(), getBottom());
                    }
                });
                animator.start();
            }
        });
    }

    private void disappear(int direction) {
        dismissing = true;
        final int speed;
        // A positive speed moves the bounds right by 60 px per step, and a negative speed moves
        // them left.
        if (direction == DIRECTION_LEFT) {
            speed = SWIPE_SPEED;
        } else {
            speed = -SWIPE_SPEED;
        }

        Log.d(TAG, "disappear: speed=" + speed);

        clearAnimation();
        // Re-posts itself to move the view 60 px on each message-loop turn, instead of using an
        // animator.
        post(new Runnable() {
            @Override
            public void run() {
                int left = getLeft();
                int right = getRight();
                layoutAt(left + speed, getTop(), right + speed, getBottom());
                Log.d(TAG, "run: layout");
                // The test uses the bounds read before this step's shift, so the loop runs one
                // step past the point where the view leaves the screen; the disappear listener is
                // called only once that final step has run.
                if (left < screenWidth && right > 0) {
                    post(this);
                } else {
                    if (disappearListener != null) {
                        disappearListener.onDisappear();
                    }
                }
            }
        });
    }

    public interface OnDisappearListener {
        void onDisappear();
    }


    public interface OnClickNotificationListener {
        void onNotificationClick(Context context, SGPushMsgEntity msgEntity);
    }


    interface OnCountDownListener {
        void onCountDownFinished();
    }

    /**
     * Uses Handler's no-argument constructor, so it binds to the Looper of the thread that calls
     * setOnCountDownListener; all ticks use message code 0.
     */
    static class CountDownHandler extends Handler {
        private boolean paused;
        private int remainingSeconds;
        private OnCountDownListener countDownListener;

        public CountDownHandler(int seconds, OnCountDownListener countDownListener) {
            this.remainingSeconds = seconds;
            this.countDownListener = countDownListener;
        }

        public void pause() {
            this.paused = true;
            // Drops the pending tick; a tick that is already running still sees paused as true and
            // does not reschedule.
            this.removeMessages(0);
        }

        public void resume() {
            this.paused = false;
            // The first tick runs right away instead of after one second.
            this.sendEmptyMessage(0);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!paused) {
                // Trace with 5 seconds: the immediate tick sets the count to 4, then ticks one
                // second apart set it to 3, 2, 1 and 0, so the listener fires about 4 seconds
                // after resume; no further tick is scheduled after that.
                int newR = --remainingSeconds;
                if (newR <= 0) {
                    if (countDownListener != null) {
                        countDownListener.onCountDownFinished();
                    }
                    return;
                } else {
                    this.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
