/*
 * Holds shared configuration strings in one mutable singleton; each stays empty until code assigns
 * it.
 */
package com.jalvetec.spot_util.utils.config

object  SpotUtilConfig{
    var appID: String = ""
    var url_perfil: String = ""
    var caminho_db: String = ""
    var caminho_fotos: String = ""
}
