package com.jalvetec.spotcamera.config

/**
 * Ajustes da câmera, gravados pelo app antes de abrir a SpotCamera e lidos pelas telas da
 * biblioteca.
 */
object SpotCameraConfig {

    /** Cor dos botões e da barra da galeria, no formato aceito por Color.parseColor ("#RRGGBB"). */
    var buttonColor: String = ""
    /** Tamanho de foto configurado no app ("LARGURAxALTURA"). */
    var photoSize: String = ""
    /** Arquivo onde cada captura é gravada (sobrescrito a cada foto). */
    var tempFilePath: String = ""
    /** Mostra o botão e a faixa da galeria na tela da câmera. */
    var withGallery: Boolean = false

    val isWithGallery: Boolean
        get() = withGallery
}
