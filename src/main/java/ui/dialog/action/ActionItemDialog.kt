/*
 * Bottom dialog with one action row and one cancel row, built from dialog_action_item. The show
 * helper builds and shows it in a single call. Tapping the action runs the caller's lambda and
 * then dismisses, while cancel only dismisses.
 */
package ui.dialog.action

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener
import com.melvabex.gscommoncomponent.dialog.BaseBottomAnimateDialog
import com.melvabex.imbizcomponent.R

class ActionItemDialog(
    context: Context,
    private val action: () -> Unit,
    private val text: String,
    private val textColor: Int
) : BaseBottomAnimateDialog(context) {

    companion object {
        fun show(context: Context, action: () -> Unit, text: String, textColor: Int) {
            ActionItemDialog(
                context,
                action,
                text,
                textColor
            ).show()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action_item)
        // setContentView above must come first, since these lookups need the inflated layout.
        findViewById<TextView>(R.id.txtAction).setTextColor(textColor)
        findViewById<TextView>(R.id.txtAction).text = text

        findViewById<TextView>(R.id.txtAction).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The action is invoked before dismiss, so an exception thrown by it leaves the
                // dialog open.
                action.invoke()
                dismiss()
            }
        })

        findViewById<TextView>(R.id.txtCancel).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                dismiss()
            }
        })
    }

}
