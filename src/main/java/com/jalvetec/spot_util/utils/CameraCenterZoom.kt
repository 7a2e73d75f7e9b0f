/*
 * A LinearLayoutManager that shrinks items as they move away from the centre of the list along its
 * scroll axis. After each scroll, every attached child is scaled from 1.0 at the centre down to
 * 0.5, which it reaches at 90% of the half-width or half-height and keeps beyond that. Scaling is
 * applied only inside the two scroll overrides, and each one acts only when the orientation
 * matches.
 */
package com.jalvetec.spot_util.utils

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class CameraCenterZoom(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Scale lost at the far end: the minimum scale is 1 - 0.5 = 0.5.
     */
    private val mShrinkAmount = 0.5f
    /**
     * Fraction of the half-extent at which the minimum scale is reached.
     */
    private val mShrinkDistance = 0.9f

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        if (orientation == VERTICAL) {
            // The scroll runs first, so the child positions read below already include this
            // offset.
            val scrolled = super.scrollVerticallyBy(dy, recycler, state)
            val midpoint = height / 2f
            val d0 = 0f
            val d1 = mShrinkDistance * midpoint
            val s0 = 1f
            val s1 = 1f - mShrinkAmount
            for (i in 0 until childCount) {
                val child = getChildAt(i)!!
                val childMidpoint =
                    (getDecoratedBottom(child) + getDecoratedTop(child)) / 2f
                // Example: height 1000 gives midpoint 500 and d1 450. A child centred at 725 gives
                // d 225 and scale 1 + 225 × (-0.5) / 450 = 0.75. A child centred at 1000 is capped
                // at d 450 and gets scale 0.5.
                val d = Math.min(d1, Math.abs(midpoint - childMidpoint))
                val scale = s0 + (d - d0) * (s1 - s0) / (d1 - d0)
                child.scaleX = scale
                child.scaleY = scale
            }
            return scrolled
        }
        // Reports no pixels consumed when the layout is not vertical.
        return 0
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        if (orientation == HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            val midpoint = width / 2f
            val d0 = 0f
            val d1 = mShrinkDistance * midpoint
            val s0 = 1f
            val s1 = 1f - mShrinkAmount
            for (i in 0 until childCount) {
                val child = getChildAt(i)!!
                val childMidpoint =
                    (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f
                // Same interpolation as the vertical case, using the left and right edges and the
                // width.
                val d = Math.min(d1, Math.abs(midpoint - childMidpoint))
                val scale = s0 + (d - d0) * (s1 - s0) / (d1 - d0)
                child.scaleX = scale
                child.scaleY = scale
            }
            return scrolled
        }
        return 0
    }
}
