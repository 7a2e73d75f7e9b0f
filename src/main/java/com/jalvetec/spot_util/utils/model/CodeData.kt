package com.jalvetec.spot_util.utils.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Item de seleção identificado por código. Código 0 marca a opção "selecione" do spinner.
 */
class CodeData : Serializable {

    @SerializedName("codigo")
    var codigo: Int? = null
}
