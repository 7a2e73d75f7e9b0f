package jalvetec.com.br.sgdmlg.coleta.infomerchan.interfaceretorno;

/**
 * Implemented by the host so that dialogs and fragments inside the view pager can report their
 * results back.
 */
public interface OnRetornoViewPager {

    /**
     * Método para objetos do tipo Dialog fazerem a chamada apos o retorno
     */
    void onRetornoDialogo();

    /**
     * Método para objetos do tipo fragments fazerem a chamada do retorno dos dados preenchido nos fragments
     * @param tipo - int 1 - Foto | 2 - Texto | 3 - Ponto
     * @param tag - int com o valor da posição
     * @param msg - Mensagem no caso -> Foto = Nome foto mensagem no caso | Texto = Juntifica
     */
    void onRetorno(int tipo, int tag, String msg);
}
