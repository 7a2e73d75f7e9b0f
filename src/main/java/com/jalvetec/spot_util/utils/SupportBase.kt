package com.jalvetec.spot_util.utils

import android.app.Activity

/**
 * Medidas da tela usadas pelas telas da biblioteca.
 */
object SupportBase {

    /**
     * Largura ("width") e altura ("height") da tela da activity, em pixels.
     */
    fun getXYActivity(activity: Activity): HashMap<String, Int> {
        val metrics = activity.resources.displayMetrics
        val mapa = HashMap<String, Int>()
        mapa["width"] = metrics.widthPixels
        mapa["height"] = metrics.heightPixels
        return mapa
    }
}
