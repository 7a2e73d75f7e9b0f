package com.jalvetec.spot_util.utils.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * App da lista negra: nome exibido e pacote. É a linha de TB_BlackList_App e também o app
 * instalado lido do aparelho.
 */
class BlackListApp : Serializable {

    @SerializedName("nome")
    var nome: String? = null
    @SerializedName("packages")
    var packages: String? = null
}
