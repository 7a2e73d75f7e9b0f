package com.jalvetec.spotcamera.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Espaço igual, em pixels, em volta de cada item da lista.
 */
class RecycleItemDecoration(private val espaco: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(espaco, espaco, espaco, espaco)
    }
}
