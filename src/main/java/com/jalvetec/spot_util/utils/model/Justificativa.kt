/*
 * Holds a description, a code and two fl-prefixed integer values, each nullable and filled by Gson
 * from the same-named JSON keys.
 */
package com.jalvetec.spot_util.utils.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Justificativa : Serializable {
    @SerializedName("desJustificativa")
    var desJustificativa: String? = null
    @SerializedName("codJustificativa")
    var codJustificativa: Int? = null
    @SerializedName("flFoto")
    var flFoto: Int? = null
    @SerializedName("flPesquisaPendente")
    var flPesquisaPendente: Int? = null
}
