/*
 * A round "continue send" button that draws a scaled background bitmap, then either a label bitmap
 * or a seconds countdown, then a white ring that shrinks as a linear 5 s animator runs progress
 * from 1000 to 0. Holding a finger down starts an Rx interval that, every 500 ms while the finger
 * stays down, fires the send callback, vibrates and starts the countdown animator again. A release
 * within 500 ms of the press counts as a tap, which sends at most once per 500 ms, stops the
 * interval and starts the countdown. When the animator ends, dismiss hides the view, cancels the
 * animator and the interval, and calls the dismiss callback. Callers must call show() to make the
 * view visible and start the countdown, and detaching from the window calls release.
 */
package com.melvabex.gsgiftcomponent.live

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.IntRange
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.melvabex.gsbasecomponent.ui.anim.SimpleAnimatorListener
import com.melvabex.gsgiftcomponent.R
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class TinyGiftContinueSendView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stretched to fill the whole view in drawBg.
     */
    private val bgBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_tiny_continue_send)
    private val clickBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_tiny_continue_send_text)
    private var mStrokeWidth = 1f
    /** 是否显示倒计时文本 */
    private var showCountdownText: Boolean = false
    /**
     * Whole seconds left, recomputed on every animator frame and drawn only once showCountdownText
     * is true.
     */
    private var countdownText = "5"
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    /**
     * 1000 means a full ring and 0 an empty one.
     */
    @IntRange(from = 0, to = MAX_PROGRESS.toLong())
    private var progress = MAX_PROGRESS

    /** 手指是否处于按下状态 */
    private var hasTouched = false
    /** 上次按下的时间 */
    private var lastClickActionTime: Long = 0
    /**
     * Time of the last send made by a tap, used to allow at most one tap send per
     * CLICK_INTERVAL_MS; it starts at 0, so the first tap always sends.
     */
    private var downTimeStamp = 0L
    /** 发送事件触发回调 */
    private var sendListener: (() -> Unit)? = null
    /** 消失事件触发回调 */
    private var dismissListener: (() -> Unit)? = null
    /**
     * Each frame stores the value as progress, refreshes the seconds text and redraws. Android
     * calls onAnimationEnd after cancel as well as after a natural finish, so release() also
     * reaches dismiss().
     */
    private val countDownAnimator: ValueAnimator = ValueAnimator.ofInt(1000, 0).apply {
        duration = COUNTDOWN_DURATION_MS
        interpolator = LinearInterpolator()
        addUpdateListener {
            progress = it.animatedValue.toString().toInt()
            clampedProgress()
            adjustCountdownText()
            invalidate()
        }
        addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                dismiss()
            }
        })
    }
    private var continuousSendSub: Subscription? = null

    private fun startCountDown() {
        countDownAnimator.start()
    }

    private fun startContinuousSend() {
        var count = 0
        // Drops any interval left from an earlier press so that two intervals never send at the
        // same time.
        continuousSendSub?.unsubscribe()
        continuousSendSub = Observable.interval(CLICK_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    count++
                    Log.d("lxx", "timer: ${System.currentTimeMillis()}, count= $count")
                    // The flag is read on every tick. For example, a 1200 ms hold sends at the 500
                    // and 1000 ms ticks, and the 1500 ms tick sees the finger up and ends the
                    // interval.
                    if (hasTouched) {
                        sendListener?.invoke()
                        vibrate()
                        startCountDown()
                    } else {
                        continuousSendSub?.unsubscribe()
                    }
                }
    }

    private fun resetCountdown() {
        // Fills the ring before the animator starts, so the first frame does not show a stale
        // value.
        progress = MAX_PROGRESS
        countDownAnimator.start()
    }

    /**
     * 震动，兼容不同API版本
     */
    private fun vibrate() {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.run {
            // API 26 and later take a VibrationEffect, while older versions use the long overload;
            // both vibrate for 40 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrate(40)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A null canvas leaves nothing to draw.
        canvas ?: return

        drawBg(canvas)
        if (showCountdownText) drawCountdownText(canvas) else drawClickText(canvas)
        drawProgress(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true for every event keeps the whole gesture coming to this view.
        event ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchStart()
            MotionEvent.ACTION_UP -> onTouchEnd()
            // A cancelled gesture never sends; the interval stops at its next tick.
            MotionEvent.ACTION_CANCEL -> hasTouched = false
            else -> {
            }
        }
        return true
    }

    private val bmMatrix = Matrix()

    private fun drawBg(canvas: Canvas) {
        // The x and y scales are set separately, so the bitmap is stretched rather than kept in
        // proportion.
        val scale1 = mWidth.toFloat() / bgBitmap.width
        val scale2 = mHeight.toFloat() / bgBitmap.height
        bmMatrix.setScale(scale1, scale2)
        canvas.drawBitmap(bgBitmap, bmMatrix, mPaint)
    }

    private fun drawCountdownText(canvas: Canvas) {
        mPaint.style = Paint.Style.FILL
        val fontMetrics = mPaint.fontMetricsInt
        // -descent - ascent is the text height without leading, and adding half of it to the
        // centre puts the middle of the glyphs at the centre. For example, ascent -24 and descent
        // 6 give 18, so the baseline sits at h/2 + 9.
        val baseline = (-fontMetrics.descent - fontMetrics.ascent).toFloat()
        canvas.drawText(countdownText, mWidth / 2f, mHeight / 2f + baseline / 2f, mPaint)
    }

    private fun drawProgress(canvas: Canvas) {
        canvas.save()
        // The -90° rotation moves arc angle 0 to the top of the circle.
        canvas.rotate(-90f, mWidth / 2f, mHeight / 2f)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mStrokeWidth
        mPaint.color = resources.getColor(R.color.color_white_50)
        val offset = DensityUtil.dpToPx(context, 3f).toFloat()
        val rectF = RectF(offset, offset, mWidth - offset, mHeight - offset)
        canvas.drawCircle(mWidth / 2f, mHeight / 2f, mWidth / 2f - offset, mPaint)
        // 画进度圈
        mPaint.color = Color.WHITE
        // For example, progress 500 gives 180°, drawn from 180° to 360°, so the arc always ends at
        // the top and shrinks toward it.
        val sweep = 360f * progress / MAX_PROGRESS
        canvas.drawArc(rectF, 360f - sweep, sweep, false, mPaint)
        canvas.restore()
    }

    private fun drawClickText(canvas: Canvas) {
        // The label bitmap is centred at its own size, without scaling.
        val left = (mWidth - clickBitmap.width) / 2f
        val top = (mHeight - clickBitmap.height) / 2f
        canvas.drawBitmap(clickBitmap, left, top, mPaint)
    }

    /**
     * This initializer runs during construction and replaces the 1f default of mStrokeWidth with 2
     * dp; the centre alignment is why drawCountdownText passes mWidth / 2 as x.
     */
    private val mPaint = TextPaint().apply {
        mStrokeWidth = DensityUtil.dpToPx(context, 2f).toFloat()
        isAntiAlias = true
        textSize = DensityUtil.dpToPx(context, 26f).toFloat()
        color = Color.WHITE
        strokeWidth = mStrokeWidth
        strokeCap = Paint.Cap.ROUND
        textAlign = Paint.Align.CENTER
    }

    private fun adjustCountdownText() {
        // Seconds are computed as ceil(progress / 1000 × 5000 / 1000): progress 999 gives 5, 800
        // gives 4, 1 gives 1 and 0 gives 0.
        countdownText = ceil(progress.toFloat() / MAX_PROGRESS * COUNTDOWN_DURATION_MS / 1000f).toInt().toString()
        // The flag turns on once fewer than 5 seconds remain (progress ≤ 800) and stays on until
        // release() clears it.
        showCountdownText = showCountdownText || countdownText.toInt() < 5
    }

    private fun clampedProgress(): Int {
        return max(0, min(progress, MAX_PROGRESS))
    }

    /**
     * 手指按下时调用，开始连续发送
     */
    private fun onTouchStart() {
        hasTouched = true
        lastClickActionTime = System.currentTimeMillis()
        startContinuousSend()
    }

    /**
     * 手指抬起时调用
     * 按下到抬起的时间小于点击间隔时视为一次点击：
     * 震动，距上次发送超过点击间隔时触发发送回调，停止连续发送，显示倒计时文本并开始倒计时。
     */
    private fun onTouchEnd() {
        hasTouched = false
        val currentTime = System.currentTimeMillis()

        // A tap is a release within 500 ms of the press. For example, if the last tap sent at 10
        // 000 ms and the finger lifts at 10 400 ms, the tap still vibrates and starts the
        // countdown but skips the send.
        if (currentTime - lastClickActionTime < CLICK_INTERVAL_MS) {
            vibrate()
            if (currentTime - downTimeStamp >= CLICK_INTERVAL_MS) {
                sendListener?.invoke()
                downTimeStamp = currentTime
            }
            // The interval has not ticked yet, so cancelling it here stops any send from this
            // press.
            continuousSendSub?.unsubscribe()
            showCountdownText = true
            startCountDown()
        }
    }

    fun dismiss() {
        // Also stops the second dismiss that arrives through onAnimationEnd when release cancels
        // the animator.
        if (!isShow()) return
        // The view is hidden before release(), so the nested dismiss call triggered by the cancel
        // returns early.
        visibility = View.GONE
        release()
        dismissListener?.invoke()
    }

    fun isShow(): Boolean {
        return visibility == View.VISIBLE
    }

    fun show() {
        visibility = View.VISIBLE
        resetCountdown()
    }

    /**
     * Also puts the label bitmap back in place of the countdown text, ready for the next show().
     */
    fun release() {
        if (countDownAnimator.isRunning) {
            countDownAnimator.cancel()
        }
        Log.d("lxx", "release, unsubscribe")
        continuousSendSub?.unsubscribe()
        showCountdownText = false
    }

    fun setDismissListener(dismissListener: () -> Unit) {
        this.dismissListener = dismissListener
    }

    fun setSendListener(sendListener: () -> Unit) {
        this.sendListener = sendListener
    }

    private fun drawGideLine(canvas: Canvas) {
        // Draws a crosshair through the centre. drawProgress sets the stroke width again each
        // frame, so this 1 px width does not carry over.
        mPaint.strokeWidth = 1f
        canvas.drawLine(0f, mHeight / 2f, mWidth.toFloat(), mHeight / 2f, mPaint)
        canvas.drawLine(mWidth / 2f, 0f, mWidth / 2f, mHeight.toFloat(), mPaint)
    }

    companion object {
        /** 连续点击间隔 */
        private const val CLICK_INTERVAL_MS = 500L
        /** 倒计时时长 */
        private const val COUNTDOWN_DURATION_MS = 5000L
        /**
         * This matches the 1000 that the animator starts from, so progress maps straight onto the
         * ring's sweep.
         */
        private const val MAX_PROGRESS = 1000
    }
}
