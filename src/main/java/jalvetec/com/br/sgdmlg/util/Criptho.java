package jalvetec.com.br.sgdmlg.util;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Chave AES e vetor de inicialização da criptografia (Support.CRIPTHO). Nenhuma operação de
 * cifra é chamada no aplicativo; só a construção.
 */
public class Criptho {

    private final SecretKeySpec mChave;
    private final IvParameterSpec mVetor;

    public Criptho(byte[] pChave, byte[] pVetor) {
        mChave = new SecretKeySpec(pChave, "AES");
        mVetor = new IvParameterSpec(pVetor);
    }
}
