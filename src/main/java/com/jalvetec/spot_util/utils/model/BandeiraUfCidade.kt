/*
 * Carries three nullable code and description pairs, for Uf, Cidade and Bandeira, which Gson fills
 * from the identically named JSON keys. Serializable lets instances pass through Java
 * serialization.
 */
package com.jalvetec.spot_util.utils.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BandeiraUfCidade : Serializable {
    @SerializedName("desUf")
    var desUf: String? = null
    @SerializedName("codUf")
    var codUf: Int? = null
    @SerializedName("codCidade")
    var codCidade: Int? = null
    @SerializedName("desCidade")
    var desCidade: String? = null
    @SerializedName("codBandeira")
    var codBandeira: Int? = null
    @SerializedName("desBandeira")
    var desBandeira: String? = null
}
