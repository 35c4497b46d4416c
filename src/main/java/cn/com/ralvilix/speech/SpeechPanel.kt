/*
 * Draws a hold-to-talk panel that reports press, release and upward-swipe cancel to a
 * SpeechPanelListener, and shows the Int speech states it observes. The panel takes every touch
 * itself and hit-tests the speech button by hand. onChanged switches four indicator views and
 * drives a repeating animator whose values light a row of bars. Values 3, 5, 7 and 8 each set a
 * display, 6 resets the panel, and any other value, such as the 4 or 2 that SpeechViewModel can
 * set, leaves it unchanged.
 */
package cn.com.ralvilix.speech

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import android.view.ViewGroup

/**
 * 语音输入面板，按住按钮录音，上滑取消
 */
class SpeechPanel : LinearLayout, Observer<Int?> {
    var listener: SpeechPanelListener? = null
    private var touchStartY: Float? = null
    /**
     * Counts 0 through 8 each cycle; VbarUpdateListener turns each value into a number of lit
     * bars.
     */
    private val animator = ValueAnimator.ofInt(0, 8)

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.speech_panel, this, true)

        // These dp values replace the defaults declared below, because property initializers run
        // before the constructor bodies that call init; at density 2, cancelDistance becomes 64
        // px.
        smallDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
        cancelDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics)
    }

    override fun onChanged(arg: Int?) {
        when (arg) {
            3 -> {
                findViewById<View>(R.id.speaking).visibility = View.VISIBLE
                findViewById<View>(R.id.recognizing).visibility = View.INVISIBLE
                findViewById<View>(R.id.voiceError).visibility = View.INVISIBLE
                findViewById<View>(R.id.netError).visibility = View.INVISIBLE

                // Each cycle takes 2.1 s and repeats 999 times, so the bars keep moving until
                // state 5, 6, 7 or 8 ends the animator.
                animator.duration = 2100L
                animator.repeatCount = 999
                // Any listener left from an earlier session is dropped first; listeners are also
                // removed on state 5 and in the idle and error states.
                animator.removeAllUpdateListeners()
                animator.addUpdateListener(VbarUpdateListener(this))
                animator.start()
            }
            5 -> {
                animator.removeAllUpdateListeners()
                animator.end()
                findViewById<View>(R.id.speaking).visibility = View.INVISIBLE
                findViewById<View>(R.id.recognizing).visibility = View.VISIBLE
                findViewById<View>(R.id.voiceError).visibility = View.INVISIBLE
                findViewById<View>(R.id.netError).visibility = View.INVISIBLE
            }
            6 -> {
                reset()
            }
            8 -> {
                animator.removeAllUpdateListeners()
                animator.end()
                findViewById<View>(R.id.speaking).visibility = View.INVISIBLE
                findViewById<View>(R.id.recognizing).visibility = View.INVISIBLE
                findViewById<View>(R.id.netError).visibility = View.VISIBLE
                findViewById<View>(R.id.voiceError).visibility = View.INVISIBLE
            }
            7 -> {
                animator.removeAllUpdateListeners()
                animator.end()
                findViewById<View>(R.id.speaking).visibility = View.INVISIBLE
                findViewById<View>(R.id.recognizing).visibility = View.INVISIBLE
                findViewById<View>(R.id.netError).visibility = View.INVISIBLE
                findViewById<View>(R.id.voiceError).visibility = View.VISIBLE
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true sends every touch in the panel, including touches on child views, to
        // onTouchEvent below.
        return true
    }

    private val mTempRect = Rect()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // The hit rectangle is in the coordinates of the button's parent, while event.x
                // and event.y are relative to this panel, so the test lines up when the button is
                // a direct child. A press outside the button falls through to return false, and
                // the rest of that gesture is then not delivered here.
                findViewById<View>(R.id.speechButton).getHitRect(mTempRect)
                if (mTempRect.contains(event.x.toInt(), event.y.toInt())) {
                    touchStartY = event.y
                    listener?.onRecordStart()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are consumed only while a press that began on the button is active; the
                // position matters only on release.
                touchStartY?.let {
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                touchStartY?.let {
                    val moveStartY = event.y
                    // Only upward movement counts. With cancelDistance 64, pressing at y 400 and
                    // lifting at 320 gives 80, so the recording is cancelled; lifting at 350 gives
                    // 50, so it is released.
                    if (it - moveStartY > cancelDistance) {
                        reset()
                        listener?.onRecordCancel()
                    } else {
                        listener?.onRecordRelease()
                    }
                    touchStartY = null
                    return true
                }
            }
            else -> {

            }
        }
        return false
    }

    /**
     * Stops the animator and hides all four indicators; used for state 6 and for a cancelling
     * swipe.
     */
    fun reset() {
        animator.removeAllUpdateListeners()
        animator.end()
        findViewById<View>(R.id.speaking).visibility = View.INVISIBLE
        findViewById<View>(R.id.recognizing).visibility = View.INVISIBLE
        findViewById<View>(R.id.voiceError).visibility = View.INVISIBLE
        findViewById<View>(R.id.netError).visibility = View.INVISIBLE
    }

    private var smallDimension = 8f
    private var cancelDistance = 64f

    interface SpeechPanelListener {
        fun onRecordStart()
        fun onRecordRelease()
        fun onRecordCancel()
    }

    private class VbarUpdateListener(private val panel: SpeechPanel) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val volume = animation.animatedValue as Int

            // Values above 7 light all seven bars. A value of 3 makes children 0 to 2 opaque and
            // children 3 to 6 half transparent, so vbars needs at least seven children.
            val lightCount = volume.coerceAtMost(7)
            for (i in 0 until lightCount) {
                panel.findViewById<ViewGroup>(R.id.vbars).getChildAt(i).alpha = 1f
            }
            for (i in lightCount until 7) {
                panel.findViewById<ViewGroup>(R.id.vbars).getChildAt(i).alpha = 0.5f
            }
        }
    }
}
