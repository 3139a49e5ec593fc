/*
 * A round countdown button for sending a big gift again: a 20-second ValueAnimator counts process
 * down from 1000 to 0, and each frame redraws a dark disc, a grey ring and a white arc whose sweep
 * shrinks with the remaining share. When the count ends the view hides itself and calls
 * dismissListener. show() makes the view visible and restarts the count, and a short tap may call
 * the send listener before restarting it. release() stops the animator and any continuous-send
 * subscription; dismiss and detach both call it.
 */
package com.melvabex.gsgiftcomponent.live

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.melvabex.gsbasecomponent.ui.anim.SimpleAnimatorListener
import com.melvabex.gsgiftcomponent.R
import rx.Subscription
import kotlin.math.max
import kotlin.math.min

class BigGiftContinueSendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mStrokeWidth = 1f
    private var mStrokeWidthBg = 1f
    /**
     * Starts at maxProgress so a full ring is drawn before the first animation frame.
     */
    private var process = maxProgress
    private val mPaint = TextPaint()
    private val mBGPaint = Paint()
    private val mProcessBGPaint = Paint()


    private var dismissListener: (() -> Unit)? = null

    /**
     * Returns process clamped into 0..maxProgress; it does not write the clamped value back.
     */
    private fun adjustProgress() = max(0, min(process, maxProgress))


    /**
     * Counts linearly from 1000 to 0 over 20000 ms, so each unit is 20 ms; 10 s in, process is 500
     * and the arc spans 180 degrees.
     */
    private val countDownAnimator: ValueAnimator =
        ValueAnimator.ofInt(maxProgress, 0).apply {
            duration =
                countDownDuration
            interpolator = LinearInterpolator()
            addUpdateListener {
                // animatedValue is a boxed Int, so it is read through its string form.
                process = Integer.parseInt(it.animatedValue.toString())
                adjustProgress()
                invalidate()
            }
            addListener(object : SimpleAnimatorListener() {
                // Android also calls this end callback when the animator is cancelled, so it runs
                // after release() as well as after a natural finish.
                override fun onAnimationEnd(animation: Animator?) {
                    dismiss()
                }
            })
        }

    private var mImageViewSize = DensityUtil.dpToPx(context, 20f)

    /**
     * Time of the last tap that actually sent, used to keep sends at least 500 ms apart.
     */
    private var lastClickActonTime: Long = 0
    private var hasTouched = false

    private var downTimeStamp: Long = 0
    private val mImageView: ImageView


    private fun onTouchEnd() {
        hasTouched = false
        val touchEndTimePeriod = System.currentTimeMillis()
        // A release counts as a tap only within clickThreshold (500 ms) of ACTION_DOWN; longer
        // presses send nothing and leave the countdown running.
        if (touchEndTimePeriod - downTimeStamp < clickThreshold) {
            // Example: a send at t=1000 and a tap at t=1300 give 300 < 500, so the second tap
            // sends nothing but still restarts the countdown.
            if (touchEndTimePeriod - lastClickActonTime >= clickThreshold) {
                sendListener?.invoke()
                sendBig()
                lastClickActonTime = touchEndTimePeriod
            }
            // Any pending continuous-send subscription is dropped before the countdown starts
            // again.
            continuousSendSub?.apply {
                unsubscribe()
            }
            startCountDown()
        }

    }

    private fun onTouchStart() {
        hasTouched = true
        downTimeStamp = System.currentTimeMillis()
    }

    private fun startCountDown() {
        countDownAnimator.start()
    }

    /**
     * process is reset first so that the ring is full right away, not left at its last value,
     * until the first frame.
     */
    private fun resetCountdown() {
        process =
            maxProgress
        countDownAnimator.start()
    }


    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    fun isShow() = visibility == VISIBLE


    /**
     * Stops the timers but leaves visibility untouched; dismiss() is what hides the view.
     */
    fun release() {
        if (countDownAnimator.isRunning) countDownAnimator.cancel()
        continuousSendSub?.unsubscribe()
    }


    fun show() {
        visibility = View.VISIBLE
        resetCountdown()
    }


    /**
     * Stops the animator from calling invalidate() on a view that is no longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // With a null canvas nothing is drawn; the disc is painted first so the ring and arc sit
        // on top of it.
        canvas ?: return
        drawBg(canvas)
        drawProgress(canvas)

    }

    private var mWidth = 0
    private var mHeight = 0

    /**
     * Cached for the draw methods; both stay 0 until the first layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onTouchStart()
            }
            MotionEvent.ACTION_UP -> {
                onTouchEnd()
            }
            MotionEvent.ACTION_CANCEL -> {
                hasTouched = false
            }
        }
        return true
    }

    private var sendListener: (() -> Unit)? = null

    fun setSendListener(sendListener: () -> Unit) {
        this.sendListener = sendListener
    }

    private var giftID = 0L//赠送的礼物ID
    private var userID = 0L//赠送的礼物接收方ID
    fun setIconBitmap(giftID: Long, userID: Long, url: String) {
        this.giftID = giftID
        this.userID = userID
    }

    private var continuousSendSub: Subscription? = null

    /**
     * Stroke widths are set from dp here: 3 dp for the arc, which uses round caps, and 1.5 dp for
     * the grey ring.
     */
    init {
        mStrokeWidth =
            DensityUtil.dpToPx(context, 3f).toFloat()
        mStrokeWidthBg =
            DensityUtil.dpToPx(context, 1.5f).toFloat()


        mPaint.apply {
            isAntiAlias = true
            textSize =
                DensityUtil.dpToPx(context, 26f).toFloat()
            color = Color.WHITE
            strokeWidth = mStrokeWidth
            strokeCap = Paint.Cap.ROUND //圆形线头
            textAlign = Paint.Align.CENTER
        }

        mBGPaint.apply {
            color = resources.getColor(R.color.color_black_30)
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        mProcessBGPaint.apply {
            strokeWidth = mStrokeWidthBg
            color = resources.getColor(R.color.color_797979_30)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        mImageView = ImageView(context)
        mImageView.scaleType = ImageView.ScaleType.FIT_XY
        addView(mImageView, LayoutParams(mImageViewSize, mImageViewSize).apply {
            gravity = Gravity.CENTER
        })
    }

    private fun sendBig() {
    }

    companion object {
        private const val maxProgress = 1000
        private const val clickThreshold = 500L
        private const val countDownDuration = 20000L // 倒计时时长，单位为毫秒
    }


    /**
     * Visibility is set to GONE before release(), so the end callback fired by the cancel finds
     * isShow() false and does not run dismiss again.
     */
    fun dismiss() {
        if (isShow()) {
            visibility = View.GONE
            release()
            dismissListener?.invoke()
        }
    }


    /**
     * The radius comes from the width alone: a view 60 dp wide gives a disc of radius 28 dp.
     */
    private fun drawBg(canvas: Canvas) {
        val offset = DensityUtil.dpToPx(context, 2f)
        canvas.drawCircle(
            mWidth / 2f,
            mHeight / 2f,
            mWidth / 2f - offset,
            mBGPaint
        )
    }

    /**
     * Rotating by -90 degrees puts angle 0 at the top. With start = 360 - sweep the arc always
     * ends at the top: process 250 gives sweep 90 and start 270, a quarter running from the left
     * side up to the top.
     */
    private fun drawProgress(canvas: Canvas) {
        canvas.save()
        canvas.rotate(-90f, mWidth / 2f, mHeight / 2f)
        val offset = DensityUtil.dpToPx(context, 4f).toFloat()
        val left = offset
        val top = offset
        val right = mWidth - offset
        val bottom = mHeight - offset
        val oval = RectF(left, top, right, bottom)
        canvas.drawCircle(mWidth / 2f, mHeight / 2f, mWidth / 2f - offset, mProcessBGPaint)
        // Style and width are set again on every draw, right before the arc is drawn.
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mStrokeWidth
        var sweepAngle = 360f * process / maxProgress
        var startAngle = 360f - sweepAngle
        canvas.drawArc(oval, startAngle, sweepAngle, false, mPaint)
        canvas.restore()
    }
}
