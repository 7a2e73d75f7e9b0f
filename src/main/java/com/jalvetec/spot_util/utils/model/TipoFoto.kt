/*
 * Holds one codTipoFoto entry with nullable minimum and maximum photo counts, an flObrigatorio
 * flag, and a codTipoExecucao with its description, all filled by Gson from the same-named keys.
 * Open so subclasses can extend it.
 */
package com.jalvetec.spot_util.utils.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class TipoFoto : Serializable {

    @SerializedName("codTipoFoto")
    var codTipoFoto: Int? = null
    @SerializedName("desTipoFoto")
    var desTipoFoto: String? = null
    @SerializedName("qtdFotoMin")
    var qtdFotoMin: Int? = null
    @SerializedName("qtdFotoMax")
    var qtdFotoMax: Int? = null
    @SerializedName("flObrigatorio")
    var flObrigatorio: Int? = null
    @SerializedName("codTipoExecucao")
    var codTipoExecucao: Int? = null
    @SerializedName("desTipoExecucao")
    var desTipoExecucao: String? = null
}
