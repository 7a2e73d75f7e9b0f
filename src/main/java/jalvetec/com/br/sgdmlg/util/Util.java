package jalvetec.com.br.sgdmlg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jalvetec.spotcamera.config.SpotCameraConfig;

import java.io.File;
import java.util.HashMap;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.Departamento;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoMaterial;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg.regras.model.Mobiliario;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoCategoria;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.VinculoBarcode;

/**
 * Ajudas gerais do aplicativo. hideKeyboard, distance e getBatteryLevel vêm de Support. Onde a
 * biblioteca com.jalvetec.spot_util (objeto Util) já faz o mesmo, o método só repassa a ela.
 * Os spinners trazem na posição do "SELECIONE" um item de código 0, que não vale como escolha.
 */
public class Util extends Support {

    private static final String AUTORIDADE_PROVIDER = "jalvetec.com.br.sgdmlg.provider";

    private static final com.jalvetec.spot_util.utils.Util UTIL = com.jalvetec.spot_util.utils.Util.INSTANCE;

    //region Datas, textos e arquivos

    /**
     * A data e hora atuais no padrão de SimpleDateFormat dado, por exemplo "yyyy-MM-dd".
     */
    public static String retornaDataFormat(String pFormato) {
        return FormataData.retornaDataFormat(pFormato);
    }

    /**
     * Data da última alteração do arquivo, ou a data atual quando o caminho não é um arquivo.
     */
    public static String retornaDataFoto(String pCaminho, Context pContext) {
        return UTIL.retornaDataFoto(pCaminho);
    }

    /**
     * O nome do arquivo: o texto depois da última "/".
     */
    public static String retonarNomeFoto(String pCaminho) {
        return UTIL.retonarNomeFoto(pCaminho);
    }

    /**
     * Parâmetros "chave:valor" (por exemplo "login:joao") no mapa enviado ao servidor.
     */
    public static HashMap<String, String> retornaHash(String... pParametros) {
        return UTIL.retornaHashJson(":", (Object[]) pParametros);
    }

    /**
     * Parâmetros "CHAVE=json" no mapa enviado ao servidor. O Gson escapa todo "=" dentro do JSON,
     * então o valor não é cortado.
     */
    public static HashMap<String, String> retornaHashJson(String... pParametros) {
        return UTIL.retornaHashJson("=", (Object[]) pParametros);
    }

    /**
     * Tipo MIME pela extensão do arquivo; null quando a extensão é desconhecida.
     */
    public static String retornaMimeType(File pArquivo, Context pContext) {
        String lExtensao = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(pArquivo).toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(lExtensao);
    }

    public static String retornaMimeType(Context pContext, File pArquivo) {
        return retornaMimeType(pArquivo, pContext);
    }

    /**
     * Caminho no aparelho do arquivo escolhido na galeria ou no seletor de arquivos.
     */
    public static String retornaPathImage(Uri pUri, Context pContext) {
        return UTIL.retornaPathImage(pUri, pContext);
    }

    /**
     * True quando data/hora e fuso são automáticos; senão mostra o alerta que leva aos ajustes.
     */
    public static boolean dataHoraAutomaticas(Context pContext) {
        return UTIL.dataHoraAutomaticas(pContext);
    }

    /**
     * Atualiza a tela Loading pela thread da tela: opção 1 texto, 2 valor e 3 máximo da barra.
     */
    public static void manipulaLoading(Context pContext, int pValor, String pMensagem, int pOpcao) {
        UTIL.manipulaLoading(pContext, pValor, pMensagem, pOpcao);
    }

    public static void mensagemSnack(View pView, String pMensagem, int pCor, int pIcone) {
        UTIL.mensagemSnack(pView, pMensagem, pCor, pIcone);
    }
    //endregion

    //region Imagens, câmera e galeria

    /**
     * Mostra a foto do caminho no ImageView, quando o arquivo existe.
     */
    public static void mostraImagem(ImageView pImagem, String pCaminho) {
        UTIL.mostraImagem(pImagem, pCaminho);
    }

    public static void mostraImagemDrawable(ImageView pImagem, Drawable pDrawable) {
        UTIL.mostraImagemDrawable(pImagem, pDrawable);
    }

    /**
     * Mostra o Bitmap ampliado numa janela; pContext deve ser uma Activity.
     */
    public static void showImageGallery(Context pContext, Bitmap pBitmap) {
        UTIL.showImageGallery(pContext, pBitmap, null);
    }

    /**
     * Mostra a imagem do endereço ampliada numa janela; pContext deve ser uma Activity.
     */
    public static void showImageFromUrl(Context pContext, String pUrl) {
        UTIL.showImageGallery(pContext, pUrl, null);
    }

    /**
     * Abre a galeria; a imagem escolhida volta em getData() no onActivityResult com pRetorno.
     */
    public static void abrirGaleria(Activity pActivity, Context pContext, int pRetorno) {
        UTIL.abrirGaleria(pActivity, pRetorno);
    }

    /**
     * Abre a câmera do aparelho para gravar a foto num arquivo novo da pasta pNomeDiretorio e
     * devolve o caminho desse arquivo, que só existe depois do retorno pRetorno da câmera. Uma
     * falha ao abrir a câmera é registrada e o caminho é devolvido assim mesmo.
     */
    public static String retornaCameraCelString(Activity pActivity, Context pContext, String pNomeDiretorio, int pRetorno) {
        String lFoto = null;
        try {
            lFoto = criaCaminhoFoto(pContext, pNomeDiretorio);
            pActivity.startActivityForResult(intentCamera(pContext, lFoto), pRetorno);
        } catch (Exception e) {
            LogTrace.logCatch(pContext, pActivity.getClass(), e, true);
        }
        return lFoto;
    }

    /**
     * Como retornaCameraCelString, com o resultado entregue ao Fragment.
     */
    public static String retornaCameraCelStringFragMobiliario(Fragment pFragment, Context pContext, String pNomeDiretorio, int pRetorno) {
        String lFoto = null;
        try {
            lFoto = criaCaminhoFoto(pContext, pNomeDiretorio);
            pFragment.startActivityForResult(intentCamera(pContext, lFoto), pRetorno);
        } catch (Exception e) {
            LogTrace.logCatch(pContext, pFragment.getClass(), e, true);
        }
        return lFoto;
    }

    /**
     * Abre a câmera do aplicativo (SpotCamera, por UtilCameraNova) para o Fragment; a foto volta no
     * extra "arquivo" do onActivityResult com pRetorno. Devolve o arquivo temporário em que a
     * câmera grava a captura (SpotCameraConfig.tempFilePath).
     */
    public static String retornaCameraCelStringJ(Fragment pFragment, Context pContext, String pNomeDiretorio, int pRetorno) {
        UtilCameraNova.INSTANCE.retornaCameraCelStringFragment(pFragment, pRetorno);
        return SpotCameraConfig.INSTANCE.getTempFilePath();
    }

    /**
     * Caminho de uma foto nova: <pasta do app>/pNomeDiretorio/pNomeDiretorio_yyyyMMdd_HHmmss.jpg.
     * Cria a pasta; o arquivo não.
     */
    private static String criaCaminhoFoto(Context pContext, String pNomeDiretorio) {
        File lPasta = new File(getAppDir(pContext), pNomeDiretorio);
        if (!lPasta.isDirectory()) {
            lPasta.mkdirs();
        }
        return new File(lPasta, pNomeDiretorio + "_" + FormataData.retornaDataFormat("yyyyMMdd_HHmmss") + ".jpg").getAbsolutePath();
    }

    private static Intent intentCamera(Context pContext, String pFoto) {
        Uri lUri = FileProvider.getUriForFile(pContext, AUTORIDADE_PROVIDER, new File(pFoto));
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, lUri);
    }
    //endregion

    //region Validação de EditText

    /**
     * Campo obrigatório: vazio dá erro no campo.
     */
    public static boolean validaEditText(EditText pEdt, Context pContext) {
        return UTIL.validaEditText(pEdt, pContext);
    }

    public static boolean validaEditTex(EditText pEdt, Context pContext) {
        return validaEditText(pEdt, pContext);
    }

    /**
     * Campo obrigatório com pelo menos pMinimo caracteres (0 = só obrigatório).
     */
    public static boolean validaEditText(EditText pEdt, Context pContext, int pMinimo) {
        return UTIL.validaEditTextTamanho(pEdt, pContext, pMinimo);
    }

    /**
     * Campo obrigatório; com erro o campo recebe o foco.
     */
    public static boolean validaEditTextConstraint(EditText pEdt, Context pContext) {
        if (pEdt.getText().toString().length() <= 0) {
            pEdt.setError(pContext.getString(R.string.msg_campo_obrigatorio));
            pEdt.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * IMEI obrigatório e com no máximo pMaximo caracteres.
     */
    public static boolean validaEditTextImei(EditText pEdt, Context pContext, int pMaximo) {
        String lTexto = pEdt.getText().toString();
        if (lTexto.length() <= 0) {
            pEdt.setError(pContext.getString(R.string.msg_campo_obrigatorio));
            return false;
        }
        if (lTexto.length() > pMaximo) {
            pEdt.setError(pContext.getString(R.string.imei_valida_qtd_caracteres).replace("_NUMERO", String.valueOf(pMaximo)));
            return false;
        }
        return true;
    }

    /**
     * IMEI obrigatório, só com dígitos (os traços da máscara não contam) e com no máximo pMaximo
     * dígitos.
     */
    public static boolean validaEditTextNumericImei(EditText pEdt, Context pContext, int pMaximo) {
        String lDigitos = pEdt.getText().toString().replaceAll("-", "").trim();
        if (lDigitos.length() <= 0) {
            pEdt.setError(pContext.getString(R.string.msg_campo_obrigatorio));
            return false;
        }
        if (!lDigitos.matches("[0-9]+")) {
            pEdt.setError(pContext.getString(R.string.imei_numero_valido));
            return false;
        }
        if (lDigitos.length() > pMaximo) {
            pEdt.setError(pContext.getString(R.string.imei_valida_qtd_caracteres).replace("_NUMERO", String.valueOf(pMaximo)));
            return false;
        }
        return true;
    }

    /**
     * Número inteiro obrigatório, maior que zero e no máximo pMaximo. Por exemplo, com pMaximo 20
     * passam 1 a 20.
     */
    public static boolean validaEditTextNumeric(EditText pEdt, Context pContext, int pMaximo) {
        String lTexto = pEdt.getText().toString();
        if (lTexto.length() <= 0) {
            pEdt.setError(pContext.getString(R.string.msg_campo_obrigatorio));
            return false;
        }
        int lValor;
        try {
            lValor = Integer.parseInt(lTexto);
        } catch (NumberFormatException e) {
            pEdt.setError(pContext.getString(R.string.msg_valor_maior_zero));
            return false;
        }
        if (lValor <= 0) {
            pEdt.setError(pContext.getString(R.string.msg_valor_maior_zero));
            return false;
        }
        if (lValor > pMaximo) {
            pEdt.setError(pContext.getString(R.string.msg_valor_maximo).replace("_MAXIMO", String.valueOf(pMaximo)));
            return false;
        }
        return true;
    }

    /**
     * Quantidade de posições do planograma: a mesma regra de validaEditTextNumeric.
     */
    public static boolean validaEditTextNumericPlanograma(EditText pEdt, Context pContext, int pMaximo) {
        return validaEditTextNumeric(pEdt, pContext, pMaximo);
    }

    /**
     * Campo obrigatório enquanto está na tela; um campo escondido passa. Com erro, o campo recebe
     * o foco e pScroll rola até ele.
     */
    public static boolean validaEditTextProduto(EditText pEdt, Context pContext, ScrollView pScroll) {
        if (pEdt.isShown() && pEdt.getText().toString().length() <= 0) {
            pEdt.setError(pContext.getString(R.string.msg_campo_obrigatorio));
            pEdt.requestFocus();
            rolaAte(pScroll, pEdt);
            return false;
        }
        return true;
    }

    /**
     * A quantidade de mostruários (frentes) não pode passar de pLimite.
     */
    public static boolean validaEditTextQtdMostruario(EditText pEdt, Context pContext, Integer pLimite) {
        String lTexto = pEdt.getText().toString();
        int lValor;
        try {
            lValor = Integer.parseInt(lTexto);
        } catch (NumberFormatException e) {
            pEdt.setError(pContext.getString(lTexto.length() <= 0 ? R.string.msg_campo_obrigatorio : R.string.msg_valor_maior_zero));
            pEdt.requestFocus();
            return false;
        }
        if (lValor > pLimite) {
            pEdt.setError(pContext.getString(R.string.msg_valor_maximo).replace("_MAXIMO", String.valueOf(pLimite)));
            pEdt.requestFocus();
            return false;
        }
        return true;
    }
    //endregion

    //region Validação de Spinner

    /** Spinner de CodeData. */
    public static boolean validaSpinner(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((CodeData) pSpn.getSelectedItem()).getCodigo()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerFotoExecucaoCodeData(Spinner pSpn, Context pContext, String pCampo) {
        return validaSpinner(pSpn, pContext, pCampo);
    }

    public static boolean validaSpinnerProduto2(Spinner pSpn, Context pContext, String pCampo) {
        return validaSpinner(pSpn, pContext, pCampo);
    }

    /** Spinner de CodeData dentro de pScroll, que rola até ele quando falta a escolha. */
    public static boolean validaSpinnerProduto(Spinner pSpn, Context pContext, String pCampo, ScrollView pScroll) {
        if (!validaSpinner(pSpn, pContext, pCampo)) {
            rolaAte(pScroll, pSpn);
            return false;
        }
        return true;
    }

    /** Spinner de Produto por sub categoria. */
    public static boolean validaSpinnerProduto(Spinner pSpn, Context pContext, String pCampo) {
        return validaSpinnerProdutoSubCategoria(pSpn, pContext, pCampo);
    }

    public static boolean validaSpinnerProdutoSubCategoria(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((Produto) pSpn.getSelectedItem()).getCodSubCategoria()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerProdutoSku(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((Produto) pSpn.getSelectedItem()).getCodSku()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerProdutoMarca(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((Produto) pSpn.getSelectedItem()).getCodMarca()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    /**
     * Spinner de Departamento: serve ao de departamentos (SELECIONE com codDepartamento 0) e ao de
     * tipos de atendimento (SELECIONE com codTipoAtendimento 0).
     */
    public static boolean validaSpinnerDepartamento(Spinner pSpn, Context pContext, String pCampo) {
        Departamento lItem = (Departamento) pSpn.getSelectedItem();
        return zero(lItem.getCodDepartamento()) || zero(lItem.getCodTipoAtendimento()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerExposicaoInfoMerchan(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((Infomerchan) pSpn.getSelectedItem()).getCodInfomerchan()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    /** A lista de materiais não tem SELECIONE: lista vazia também falha. */
    public static boolean validaSpinnerInfoMaterial(Spinner pSpn, Context pContext, String pCampo) {
        InfoMerchanVinculoMaterial lItem = (InfoMerchanVinculoMaterial) pSpn.getSelectedItem();
        return lItem == null || zero(lItem.getCodMaterial()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerJustificativa(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((Justificativa) pSpn.getSelectedItem()).getCodJustificativa()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerMobiliario(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((Mobiliario) pSpn.getSelectedItem()).getCodMobiliario()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerMobiliarioMarca(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((Mobiliario) pSpn.getSelectedItem()).getCodMarca()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerParedaoCategoria(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((ParedaoCategoria) pSpn.getSelectedItem()).getCodCategoria()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerParedaoMarca(Spinner pSpn, Context pContext, String pCampo) {
        return zero(((ParedaoCategoria) pSpn.getSelectedItem()).getCodMarca()) ? erroSpinner(pSpn, pContext, pCampo) : true;
    }

    public static boolean validaSpinnerVinculoBarcodeBu(Spinner pSpn, Context pContext) {
        return zero(((VinculoBarcode) pSpn.getSelectedItem()).getCodBu()) ? erroSpinner(pSpn, pContext, null) : true;
    }

    /** O SELECIONE dos tipos de móvel tem codSku vazio. */
    public static boolean validaSpinnerVinculoBarcodeSku(Spinner pSpn, Context pContext) {
        String lCodSku = ((VinculoBarcode) pSpn.getSelectedItem()).getCodSku();
        return lCodSku == null || lCodSku.isEmpty() ? erroSpinner(pSpn, pContext, null) : true;
    }

    /** TipoExecucao é o TipoFoto da biblioteca (SELECIONE com codTipoExecucao 0). */
    public static boolean validaSpinnerFotoExecucaoTipo(Spinner pSpn, Context pContext, String pCampo) {
        return UTIL.validaSpinnerTipoFoto(pSpn, pContext);
    }

    /** RedeLoja é a da biblioteca: SELECIONE com codRede 0; um spinner escondido passa. */
    public static boolean validaSpinnerRedeLojaRede(Spinner pSpn, Context pContext, String pCampo) {
        return UTIL.validaSpinnerRede(pSpn, pContext);
    }

    /** SELECIONE com codLoja 0; um spinner escondido passa. */
    public static boolean validaSpinnerRedeLojaLoja(Spinner pSpn, Context pContext, String pCampo) {
        return UTIL.validaSpinnerRedeLoja(pSpn, pContext);
    }

    private static boolean zero(Integer pCodigo) {
        return pCodigo != null && pCodigo == 0;
    }

    /**
     * Marca o item mostrado no spinner como no objeto Util da biblioteca (texto e erro "campo
     * obrigatório", em vermelho; o erro cita pCampo) e devolve false.
     */
    private static boolean erroSpinner(Spinner pSpn, Context pContext, String pCampo) {
        String lMensagem = pContext.getString(R.string.msg_campo_obrigatorio);
        View lItem = pSpn.getChildAt(0);
        if (lItem instanceof ViewGroup && ((ViewGroup) lItem).getChildAt(0) instanceof TextView) {
            lItem = ((ViewGroup) lItem).getChildAt(0);
        }
        if (lItem instanceof TextView) {
            TextView lTexto = (TextView) lItem;
            lTexto.setError(pCampo != null ? pCampo + ": " + lMensagem : lMensagem);
            lTexto.setTextColor(Color.RED);
            lTexto.setText(lMensagem);
        }
        return false;
    }

    private static void rolaAte(ScrollView pScroll, View pView) {
        Rect lArea = new Rect();
        pView.getDrawingRect(lArea);
        pScroll.offsetDescendantRectToMyCoords(pView, lArea);
        pScroll.smoothScrollTo(0, lArea.top);
    }
    //endregion
}
