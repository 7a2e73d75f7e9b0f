/*
 * Gson fills these nullable properties from the JSON keys given in the SerializedName annotations,
 * leaving null any key that is absent. Both prices are kept as strings, and Serializable allows
 * Java serialization of instances.
 */
package com.jalvetec.spot_util.utils.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class Vinculo_Produto: Serializable {
    @SerializedName("codSku")
    var codSku: Int? = null

    @SerializedName("precoMinimo")
    var precoMinimo: String? = null

    @SerializedName("precoMaximo")
    var precoMaximo: String? = null

    @SerializedName("codLoja")
    var codLoja: Int? = null

    @SerializedName("flFrentes")
    var flFrentes: Int? = null

    @SerializedName("flPreco")
    var flPreco: Int? = null
}
