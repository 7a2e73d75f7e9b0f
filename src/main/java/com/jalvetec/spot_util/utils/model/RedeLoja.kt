/*
 * Holds nullable Rede and Loja codes, names, cidade and endereco, filled by Gson. The property
 * nomLoja reads the JSON key nomeLoja, not its own name.
 */
package com.jalvetec.spot_util.utils.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class RedeLoja : Serializable {
    @SerializedName("codRede")
    var codRede: Int? = null
    @SerializedName("desRede")
    var desRede: String? = null
    @SerializedName("cidade")
    var cidade: String? = null
    @SerializedName("nomeLoja")
    var nomLoja: String? = null
    @SerializedName("codLoja")
    var codLoja: Int? = null
    @SerializedName("endereco")
    var endereco: String? = null
}
