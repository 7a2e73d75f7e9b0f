/*
 * Holds five nullable fields that Gson fills from identically named JSON keys; a key missing from
 * the payload leaves its field null. Serializable for Java serialization.
 */
package com.jalvetec.spot_util.utils.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Departamento : Serializable {
    @SerializedName("flLoja")
    var flLoja: Int? = null

    @SerializedName("codDepartamento")
    var codDepartamento: Int? = null

    @SerializedName("desDepartamento")
    var desDepartamento: String? = null

    @SerializedName("codTipoAtendimento")
    var codTipoAtendimento: Int? = null

    @SerializedName("desTipoDepartamento")
    var desTipoDepartamento: String? = null
}
