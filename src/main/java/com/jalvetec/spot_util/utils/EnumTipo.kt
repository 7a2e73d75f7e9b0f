/*
 * Enums for field types whose toString gives a display label instead of the constant name. The
 * outer enum picks text, selection or photo, and each nested enum refines one of those kinds.
 */
package com.jalvetec.spot_util.utils

enum class EnumTipo(private val nome: String) {
    TEXT("Texto"),
    SELECT("Seleção"),
    PHOTO("Foto"),
    ;

    /**
     * Because of this override, string templates show the label, while name still gives the
     * constant name.
     */
    override fun toString(): String {
        return this.nome
    }

    // *** TIPOS TEXT *** //
    enum class EnumTipoText(private val tipoTexto: String) {
        NORMAL("Normal"),
        NUMERIC("Numerico"),
        CPF("CPF"),
        CNPJ("CNPJ"),
        DATA("Data"),
        PRECO("Preco"),
        PHONE("Telefone"),
        PERCENTUAL("Percentual"),
        CEP("Cep"),
        DECIMAL("Decimal"),
        ;

        override fun toString(): String {
            return this.tipoTexto
        }
    }

    // *** TIPOS SELECT *** //
    enum class EnumTipoSelect(private val nomeSelect: String) {
        CHECKBOX("Multipla Seleção"),
        RADIO("Seleção Simples"),
        ;

        override fun toString(): String {
            return this.nomeSelect
        }
    }

    // *** TIPOS FOTOS *** //
    enum class EnumTipoPhoto(private val nomeFoto: String) {
        FOTOCAMERA("Foto Camera"),
        FOTOGALLERY("Foto Galeria"),
        ;

        override fun toString(): String {
            return this.nomeFoto
        }
    }
}
