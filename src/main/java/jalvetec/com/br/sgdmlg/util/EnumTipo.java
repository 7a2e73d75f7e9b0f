/*
 * Lists the question-type categories, each carrying a Portuguese display label that toString
 * returns. The nested enums list the sub-kinds of photo, text and selection input.
 */
package jalvetec.com.br.sgdmlg.util;

public enum EnumTipo {
    TEXT("Texto"),
    SELECT("Seleção"),
    PHOTO("Foto");


    private String nome;

    private EnumTipo(String nome) {
        this.nome = nome;
    }

    /**
     * toString yields the label rather than the constant name, so displayed or compared text is
     * e.g. "Seleção", not SELECT.
     */
    @Override
    public String toString() {
        return nome;
    }

    public enum EnumTipoPhoto{
        FOTOCAMERA("Foto Camera"),
        FOTOGALLERY("Foto Galeria");

        private String nomeFoto;

        private EnumTipoPhoto(String nomeFoto) {
            this.nomeFoto = nomeFoto;
        }

        @Override
        public String toString() {
            return nomeFoto;
        }
    }

    public enum EnumTipoText{
        NORMAL("Normal"),
        NUMERIC("Numerico"),
        CPF("CPF"),
        CNPJ("CNPJ"),
        DATA("Data"),
        PRECO("Preco"),
        PRECOBANDA("PrecoBanda"),
        PRECOBANDATRAVA("PrecoBandaTrava"),
        PHONE("Telefone");

        /**
         * Labels differ from name(), e.g. PHONE shows "Telefone" and NUMERIC "Numerico", so
         * valueOf cannot parse a toString result back.
         */
        private String tipoTexto;

        private EnumTipoText(String tipoText) {
            this.tipoTexto = tipoText;
        }

        @Override
        public String toString() {
            return tipoTexto;
        }
    }

    public enum EnumTipoSelect{
        CHECKBOX("Multipla Seleção"),
        RADIO("Seleção Simples");

        private String nomeSelect;

        private EnumTipoSelect(String nomeSelect) {
            this.nomeSelect = nomeSelect;
        }

        @Override
        public String toString() {
            return nomeSelect;
        }
    }
}
