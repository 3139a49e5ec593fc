/*
 * Attaches a view to an anchor view at runtime by rewriting the constraints of their shared
 * ConstraintLayout.
 */
package com.melvabex.sggamecomponent

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

class ConstraintUtils {
    companion object {
        fun constrainToAnchors(
            constraintSet: ConstraintSet,
            container: ConstraintLayout,
            viewId: Int,
            anchorId: Int
        ) {
            // Cloning first copies the container's current constraints into the set, so the
            // connections below are added on top of them; cloning after connect would discard
            // them.
            constraintSet.clone(container)
            constraintSet.connect(viewId, ConstraintSet.START, anchorId, ConstraintSet.END)
            constraintSet.connect(viewId, ConstraintSet.END, anchorId, ConstraintSet.END)
            constraintSet.connect(viewId, ConstraintSet.TOP, anchorId, ConstraintSet.TOP)
            constraintSet.applyTo(container)
        }
    }
}
