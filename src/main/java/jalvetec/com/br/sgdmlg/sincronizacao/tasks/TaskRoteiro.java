/*
 * Downloads a user's route and its supporting reference data from a web service in one request,
 * then rewrites the local SQLite tables from it while a loading indicator is shown. The
 * constructor casts the given Context to OnCallback, so the task must be created from a component
 * that implements that interface. doInBackground takes login and password as its first two params
 * and reads the stored Login for profile and business-unit codes. It then calls the service, opens
 * the database, clears and refills tables, and reconciles server check-ins with local surveys,
 * closing the database in a finally block. onPostExecute hides the loader and reports to the
 * callback either the server app version, its description and the form list, or the failure
 * message.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.AtendimentoChamadoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.BibliotecaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.BlackListAppDAOHelper;
import jalvetec.com.br.sgdmlg.dao.CalendarioRoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioNovoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.DepartamentoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.InfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.MobileMensagemDAOHelper;
import jalvetec.com.br.sgdmlg.dao.MobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ParedaoCategoriaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PositivacaoPopDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RedeLojaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.dao.StatusInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg.dao.TipoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.VinculoBarcodeDAOHelper;
import jalvetec.com.br.sgdmlg.dao.VinculoFloorShareDAOHelper;
import jalvetec.com.br.sgdmlg.dao.VinculoInfomerchanSkuDAOHelper;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamadoDetalhe;
import jalvetec.com.br.sgdmlg.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg.regras.model.BlackListApp;
import jalvetec.com.br.sgdmlg.regras.model.CalendarioRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Departamento;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg.regras.model.FormularioSku;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoMaterial;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoSku;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.regras.model.MobileMensagem;
import jalvetec.com.br.sgdmlg.regras.model.Mobiliario;
import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoCategoria;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoSubCategoria;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.RedeLoja;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendasSku;
import jalvetec.com.br.sgdmlg.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg.regras.model.VersaoApp;
import jalvetec.com.br.sgdmlg.regras.model.VinculoBarcode;
import jalvetec.com.br.sgdmlg.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg.regras.model.VinculoLojaParedao;
import jalvetec.com.br.sgdmlg.regras.model.VinculoProduto;
import jalvetec.com.br.sgdmlg.util.Loading;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportBase;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

//*************************************************
//CLASSE TASK RESPONSAVEL POR OBTER O ROTEIRO DO USUÁRIO
//ATRAVÉS DE WEBSERVICE
//*************************************************

public class TaskRoteiro extends AsyncTask<String, Void, Boolean> {
    /**
     * Receives the outcome in onPostExecute. It is assigned by casting the Context in the
     * constructor, so a Context that is not an OnCallback makes construction throw
     * ClassCastException.
     */
    private OnCallback callback;
    private Context mContext;
    /**
     * Read at the start of doInBackground; its BU code feeds both the request and every survey row
     * created for a check-in.
     */
    private Login mLogin;
    /**
     * Text returned by LogTrace when doInBackground fails, passed to the callback together with
     * false; it stays null after a successful run.
     */
    private String mMensagemAlerta;
    /**
     * Kept as a field because onPostExecute reads the version and description of element 0 after a
     * successful run.
     */
    private ArrayList<VersaoApp> mVersaoApp;
    /**
     * Kept as a field so onPostExecute can hand the downloaded forms to the callback.
     */
    private ArrayList<Formulario> mFormulario;
    /**
     * Shared by doInBackground and atualizaMobiliarioRetorno. It is null until opened after the
     * response checks and is closed in the finally block on every path.
     */
    private SQLiteDatabase db = null;

    /**
     * The context doubles as the callback target, so it must implement OnCallback.
     */
    public TaskRoteiro(Context context) {
        mContext = context;
        callback = (OnCallback) context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground; the loader is hidden again at the start of
        // onPostExecute.
        Loading.show(mContext, mContext.getResources().getString(R.string.roteiro_sistema));
    }

    /**
     * Expects params[0] as login and params[1] as password; with fewer than two params the
     * resulting exception is caught and false is returned. Returns true when the full route is
     * stored and also when the server version differs from the installed one. Returns false on any
     * exception, including a server status other than the expected resource string.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        try {
            //Obtém o Usuário
            mLogin = new Login().init(mContext);

            // Each argument to Util.retornaHash is a "name:value" string, e.g. "perfil:" followed
            // by the profile code. execute() runs the call synchronously on this background
            // thread.
            Response<JsonDados> response = new Conexao(mContext).getRoteiro(Util.retornaHash(
                    String.format("login:%1$s",params[0].toString()),
                    String.format("senha:%1$s",params[1].toString()),
                    String.format("perfil:%1$s",mLogin.getCodPerfil()),
                    String.format("codBU:%1$s",mLogin.getCodBU()),
                    String.format("codSubBU:%1$s",mLogin.getCodSubBU()))).execute();

            // An HTTP error status becomes a RuntimeException carrying text from APIError, which
            // the catch block turns into the alert message.
            if (!response.isSuccessful())
                throw new RuntimeException(APIError.getError(response.code(), mContext));
            else{
                // A body with no server message is rejected as invalid data, because the status
                // check further down reads element 0 of this list.
                if (response.body().mLMensagem == null || response.body().mLMensagem.size()<=0)
                    throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));
                else{
                    //Mensagem do Servidor
                    ArrayList<Mensagem> mMensagem = response.body().mLMensagem;

                    //Versão App
                    mVersaoApp = response.body().mLVersaoApp;

                    //Roteiro
                    ArrayList<Roteiro> mRoteiro = response.body().mLRoteiro;

                    //Blacklist
                    ArrayList<BlackListApp> mBlackList = response.body().mLBlacklist;

                    //Configuração
                    ArrayList<Configuracao> mConfiguracao = response.body().mLConfiguracao;

                    //CodeData
                    ArrayList<CodeData> mCodeData = response.body().mLCodeData;

                    //Justificativa
                    ArrayList<Justificativa> mJustificativa = response.body().mLJustificativa;

                    //TipoExecucao
                    ArrayList<TipoExecucao> mTipoExecucao = response.body().mLTipoExecucao;

                    //Produto
                    ArrayList<Produto> mProduto = response.body().mLProduto;

                    //ProdutoVinculo
                    ArrayList<VinculoProduto> mVinculoProduto = response.body().mLProdutoVinculo;

                    //VinculoFloorShare
                    ArrayList<VinculoFloorShare> mVinculoFloorShare = response.body().mLVinculoFloorShare;

                    //Formulário
                    mFormulario = response.body().mLFormulario;

                    //Formulário Pergunta
                    ArrayList<FormularioPerguntas> mFormularioPerguntas = response.body().mLFormularioPerguntas;

                    //Formulário Sku
                    ArrayList<FormularioSku> mFormularioSku = response.body().mLFormularioSku;

                    //Positivação POP
                    ArrayList<PositivacaoPop> mPositivacaoPop = response.body().mLPositivacaoPop;

                    //Infomerchan
                    ArrayList<Infomerchan> mInfomerchan = response.body().mInfomerchan;
                    // Material and SKU links for the infomerchan records; both lists are written
                    // later through the same link helper.
                    ArrayList<InfoMerchanVinculoMaterial> mInfomerchanVinculoMaterial = response.body().mInfoMerchanVinculoMaterial;
                    ArrayList<InfoMerchanVinculoSku> mInfomerchanVinculoSku = response.body().mInfoMerchanVinculoSku;

                    //Calendario Roteiro
                    ArrayList<CalendarioRoteiro> mCalendarioRoteiro = response.body().mCalendarioRoteiro;

                    //StatusInfoVendas
                    ArrayList<StatusInfoVendas> mStatusInfoVendas = response.body().mStatusInfoVendas;
                    // SKU rows for the sales-status records; they are inserted after their parent
                    // list.
                    ArrayList<StatusInfoVendasSku> mStatusInfoVendasSku = response.body().mStatusInfoVendasSku;

                    //Paredao
                    ArrayList<Paredao> mParedao = response.body().mParedao;
                    // Sub-categories and store links for the paredão records; both are inserted
                    // through the paredão helper right after the paredão list itself.
                    ArrayList<ParedaoSubCategoria> mParedaoSubCategoria = response.body().mParedaoSubCategoria;
                    ArrayList<VinculoLojaParedao> mParedaoVinculoLoja = response.body().mVinculoLojaParedao;

                    //Mobiliario
                    ArrayList<Mobiliario> mMobiliario = response.body().mLMobiliario;

                    //MobileMensagem
                    ArrayList<MobileMensagem> mMobileMensagem = response.body().mLMobileMensagem;

                    //Departamento
                    ArrayList<Departamento> mDepartamento = response.body().mLDepartamento;

                    //Atendimento Chamado
                    ArrayList<AtendimentoChamado> mAtendimentoChamado = response.body().mLAtendimentoChamado;

                    //Atendimento Chamado Detalhe
                    ArrayList<AtendimentoChamadoDetalhe> mAtendimentoChamadoDetalhe = response.body().mLAtendimentoChamadoDetalhe;
                    //RedeLoja
                    ArrayList<RedeLoja> mRedeLoja = response.body().mLRedeLoja;
                    //ColetaMobiliario
                    ArrayList<ColetaMobiliario> mColetaMobiliario = response.body().mLColetaMobiliario;
                    //Biblioteca
                    ArrayList<Biblioteca> mBiblioteca = response.body().mLBiblioteca;
                    //Paredão Categoria
                    ArrayList<ParedaoCategoria> mParedaoCategoria = response.body().mLParedaoCategoria;
                    //CheckInOut
                    ArrayList<CheckInOut> mCheckInOut = response.body().mLCheckInOut;
                    //Vinculo Barcode
                    ArrayList<VinculoBarcode> mVinculoBarcode = response.body().mLVinculoBarcode;
                    //Mobiliario Retorno
                    ArrayList<MobiliarioNovo> mMobiliarioRetorno = response.body().mLMobiliarioRetorno;

                    //ABERTURA DE BANCO
                    db = SqliteDataBaseHelper.openDB(mContext);

                    // Every helper here shares the single db handle opened just above. The tables
                    // they fill are written before the server status and version checks, so they
                    // are refreshed even when those checks stop the rest of the sync.
                    DepartamentoDAOHelper departamentoDAOHelper = new DepartamentoDAOHelper(db);

                    //Atendimento Chamado
                    AtendimentoChamadoDAOHelper atendimentoChamadoDAOHelper = new AtendimentoChamadoDAOHelper(db);

                    //Rede Loja
                    RedeLojaDAOHelper redeLojaDAOHelper = new RedeLojaDAOHelper(db);

                    //Biblioteca
                    BibliotecaDAOHelper bibliotecaDAOHelper = new BibliotecaDAOHelper(db);

                    //Formulario
                    FormularioDAOHelper formularioDAOHelper = new FormularioDAOHelper(db);

                    //Configuraçao
                    ConfiguracaoDAOHelper cDAOHelper = new ConfiguracaoDAOHelper(db);

                    //Vinculo Barcode
                    VinculoBarcodeDAOHelper vinculoBarcode = new VinculoBarcodeDAOHelper(db);

                    // Used only in the route branch, to insert the returned furniture records one
                    // at a time.
                    ColetaMobiliarioNovoDAOHelper coletaMobiliarioNovoDAOHelper = new ColetaMobiliarioNovoDAOHelper(db);

                    //Apaga Atendimento Chamado
                    atendimentoChamadoDAOHelper.deleteAll();

                    //Departamento
                    departamentoDAOHelper.inserir(mDepartamento, mContext);

                    //Atendimento Chamado
                    atendimentoChamadoDAOHelper.inserirA(mAtendimentoChamado,mContext);
                    // Detail rows are inserted after their headers, through the same helper.
                    atendimentoChamadoDAOHelper.inserirAD(mAtendimentoChamadoDetalhe,mContext);

                    //Rede Loja
                    redeLojaDAOHelper.inserir(mRedeLoja,mContext);

                    //Vinculo Barcode
                    vinculoBarcode.deleteAll();
                    // Cleared and then refilled, so the barcode links follow the latest server
                    // list on each run.
                    vinculoBarcode.inserir(mVinculoBarcode,mContext);

                    //Formulario
                    formularioDAOHelper.deleteAll();
                    // Forms, then their questions, then their SKUs, all after a single deleteAll
                    // on the form helper.
                    formularioDAOHelper.inserir(mFormulario,mContext);
                    formularioDAOHelper.inserirP(mFormularioPerguntas,mContext);
                    formularioDAOHelper.inserirSku(mFormularioSku,mContext);

                    //Biblioteca
                    bibliotecaDAOHelper.deleteAll();
                    // Library entries are replaced the same way: a full delete followed by
                    // insertion of the server list.
                    bibliotecaDAOHelper.inserir(mBiblioteca,mContext);

                    //Configuracao
                    cDAOHelper.deleteAll();
                    // Configuration is also replaced before the status check, so a later status or
                    // version failure still leaves the new configuration in place.
                    cDAOHelper.inserir(mConfiguracao, mContext);

                    //Status da mensagem recebida do servidor
                    if (mMensagem.get(0).getStatus().equals(mContext.getResources().getString(R.string.mensagem_servidor))) {
                        //Versão da Aplicação
                        if (!mVersaoApp.get(0).getVersaoApp().equals(String.valueOf(SupportBase.getInfoApp(mContext).versionName)))
                            return true;
                        {
                            //ROTEIRO
                            RoteiroDAOHelper rDAOHelper = new RoteiroDAOHelper(db);
                            // The route table is cleared only on this path, reached when the
                            // server status matches the resource string and the server version
                            // equals the installed versionName. On a version mismatch the method
                            // returns true before this point, and the previous route stays stored.
                            rDAOHelper.deleteAll();

                            //BLACKLIST
                            BlackListAppDAOHelper bDAOHelper = new BlackListAppDAOHelper(db);

                            //CODDATA
                            CodeDataDAOHelper cDDAOHelper = new CodeDataDAOHelper(db);

                            //JUSTIFICATIVA
                            JustificativaDAOHelper jDAOHelper = new JustificativaDAOHelper(db);

                            //TIPOEXECUCAO
                            TipoExecucaoDAOHelper tDAOHelper = new TipoExecucaoDAOHelper(db);

                            //PRODUTO
                            ProdutoDAOHelper pDAOHelper = new ProdutoDAOHelper(db);

                            //VINCULOFLOORSHARE
                            VinculoFloorShareDAOHelper vfsDAOHelper = new VinculoFloorShareDAOHelper(db);

                            //POSITIVACAOPOP
                            PositivacaoPopDAOHelper popDAOHelper = new PositivacaoPopDAOHelper(db);

                            //INFOMERCHAN
                            InfomerchanDAOHelper infomerchanDAOHelper = new InfomerchanDAOHelper(db);

                            //INFOMERCHAN VINCULO SKU
                            VinculoInfomerchanSkuDAOHelper vMSkuInfoMerchanDAOHelper = new VinculoInfomerchanSkuDAOHelper(db);

                            //CALENDARIO ROTEIRO
                            CalendarioRoteiroDAOHelper calendarioRoteiroDAOHelper = new CalendarioRoteiroDAOHelper(db);

                            //STATUSINFOVENDAS
                            StatusInfoVendasDAOHelper sVendasDAOHelper = new StatusInfoVendasDAOHelper(db);

                            //PAREDAO
                            ParedaoDAOHelper paredaoDAOHelper = new ParedaoDAOHelper(db);

                            //MOBILIARIO
                            MobiliarioDAOHelper mobiliarioDAOHelper = new MobiliarioDAOHelper(db);

                            //MOBILEMENSAGEM
                            MobileMensagemDAOHelper mobileMensagemDAOHelper = new MobileMensagemDAOHelper(db);

                            //COLETA MOBILIARIO
                            ColetaMobiliarioDAOHelper coletaMobiliarioDAOHelper = new ColetaMobiliarioDAOHelper(db);

                            //Paredão Categoria
                            ParedaoCategoriaDAOHelper paredaoCategoriaDAOHelper = new ParedaoCategoriaDAOHelper(db);

                            // Inserts run in this order on the shared handle. Products come before
                            // their links, infomerchan before its material and SKU links, sales
                            // status before its SKUs, and the paredão before its sub-categories
                            // and store links. Apart from roteiro, none of these tables gets a
                            // deleteAll call in this branch.
                            rDAOHelper.inserir(mRoteiro, mContext);
                            bDAOHelper.inserir(mBlackList, mContext);
                            cDDAOHelper.inserir(mCodeData, mContext);
                            jDAOHelper.inserir(mJustificativa, mContext);
                            tDAOHelper.inserir(mTipoExecucao, mContext);
                            pDAOHelper.inserirProduto(mProduto, mContext);
                            pDAOHelper.inserirProdutoVinculos(mVinculoProduto, mContext);
                            vfsDAOHelper.inserir(mVinculoFloorShare, mContext);
                            popDAOHelper.inserir(mPositivacaoPop, mContext);
                            infomerchanDAOHelper.inserir(mInfomerchan, mContext);
                            vMSkuInfoMerchanDAOHelper.inserirMaterial(mInfomerchanVinculoMaterial,mContext);
                            vMSkuInfoMerchanDAOHelper.inserirSku(mInfomerchanVinculoSku,mContext);
                            calendarioRoteiroDAOHelper.inserir(mCalendarioRoteiro, mContext);
                            sVendasDAOHelper.inserir(mStatusInfoVendas, mContext);
                            sVendasDAOHelper.inserirSku(mStatusInfoVendasSku, mContext);
                            paredaoDAOHelper.inserir(mParedao, mContext);
                            paredaoDAOHelper.inserirParedaoSubCategoria(mParedaoSubCategoria, mContext);
                            paredaoDAOHelper.inserirParedaoVinculoLoja(mParedaoVinculoLoja, mContext);
                            mobileMensagemDAOHelper.inserir(mMobileMensagem, mContext);
                            mobiliarioDAOHelper.inserir(mMobiliario, mContext);
                            coletaMobiliarioDAOHelper.inserir(mColetaMobiliario, mContext);
                            // Each returned furniture record is inserted individually; an empty
                            // list inserts nothing.
                            for (MobiliarioNovo mobiliarioRetorno : mMobiliarioRetorno)
                                coletaMobiliarioNovoDAOHelper.insert(mobiliarioRetorno);
                            paredaoCategoriaDAOHelper.inserir(mParedaoCategoria, mContext);

                            //TRATAMENTO CHECK-IN
                            PesquisaDAOHelper pesquisaDAOHelper = new PesquisaDAOHelper(db);
                            // For each check-in/out sent by the server, a local row is inserted
                            // only when none exists for the same store, person and type, so
                            // repeated syncs do not add a second copy.
                            CheckInOutDAOHelper checkInOutDAOHelper = new CheckInOutDAOHelper(db);
                            for(CheckInOut checkInOut : mCheckInOut){
                                //Insere o check-in/checkout se não tiver lançado
                                CheckInOut checkInOutLocal = checkInOutDAOHelper.selectCheckIn(checkInOut.getCodLoja(), checkInOut.getCodPessoa(),checkInOut.getTipoCheckinOut());
                                // An existing local match is left unchanged, whatever the server
                                // sent for it.
                                if(checkInOutLocal == null)
                                    checkInOutDAOHelper.insert(checkInOut);
                                //Insere na tabela de pesquisa em módulos de check-in
                                Pesquisa pesquisa = pesquisaDAOHelper.select(checkInOut.getCodLoja(),checkInOut.getCodPessoa());
                                // Type 1 is treated as a check-in. When no local survey exists for
                                // that store and person, one is created with justification code 0
                                // and empty text, no photo, photo flag 0, the check-in date, its
                                // route code and the login's BU.
                                if(checkInOut.getTipoCheckinOut() == 1 && pesquisa == null){
                                    Pesquisa novaPesquisa = new Pesquisa();
                                    novaPesquisa.setCodPessoa(checkInOut.getCodPessoa());
                                    novaPesquisa.setCodLoja(checkInOut.getCodLoja());
                                    novaPesquisa.setData(checkInOut.getDataCheckinOut());
                                    novaPesquisa.setCodJustificativa(0);
                                    novaPesquisa.setCodBU(mLogin.getCodBU());
                                    novaPesquisa.setDesJustificativa("");
                                    novaPesquisa.setFoto(null);
                                    novaPesquisa.setFlFotoEnviada(0);
                                    novaPesquisa.setCodRoteiro(checkInOut.getCodRoteiro());
                                    // The survey is read back after the insert to obtain its
                                    // database id, which atualizaMobiliarioRetorno writes onto
                                    // pending furniture returns for that store.
                                    pesquisaDAOHelper.insert(novaPesquisa);
                                    //Atualiza se a coleta é realizada em acordo com o id da pesquisa
                                    Pesquisa pesquisaInserida = pesquisaDAOHelper.select(checkInOut.getCodLoja(),checkInOut.getCodPessoa());
                                    // When a survey already existed, for a record of any type, its
                                    // own id is used instead. A non-check-in record with no survey
                                    // triggers neither branch.
                                    atualizaMobiliarioRetorno(pesquisaInserida.getId(), pesquisaInserida.getCodLoja(), db);
                                }else if(pesquisa != null){
                                    //Atualiza o pe de aposentado ou recuperado
                                    atualizaMobiliarioRetorno(pesquisa.getId(), pesquisa.getCodLoja(), db);
                                }
                            }

                            //Atualiza o roteiro que já possui check-in
                            for(Roteiro roteiro : mRoteiro){
                                // Routes whose collection flag is below 2 get update(store,
                                // person, 1) when a local type-1 check-in exists. For example,
                                // flag 0 with a stored check-in is updated, while flag 2 or higher
                                // is skipped without any lookup.
                                if(roteiro.getFlColeta() < 2) {
                                    CheckInOut checkInOut = checkInOutDAOHelper.selectCheckIn(roteiro.getCodLoja(), roteiro.getCodPessoa(),1);
                                    if (checkInOut != null) {
                                        rDAOHelper.update(roteiro.getCodLoja(), roteiro.getCodPessoa(),1);
                                    }
                                }
                            }

                            //Atualiza todos os checkinout comparando com o servidor
                            checkInOutDAOHelper.updateTudoFlEnviadoZero();

                            // The reset by updateTudoFlEnviadoZero just above must come first, so
                            // that each server record's updateCarregado is applied after it rather
                            // than being cleared by it.
                            for(CheckInOut checkInOut: mCheckInOut){
                                checkInOutDAOHelper.updateCarregado(checkInOut);
                            }
                            // Reached only after every table in both blocks has been written and
                            // reconciled.
                            return true;
                        }
                    }else
                        throw new RuntimeException(mMensagem.get(0).getStatus());
                }
            }
        }
        catch (Exception error) {
            // HTTP errors, missing messages, an unexpected status and database errors all end
            // here. The logged text becomes the alert shown through the callback.
            mMensagemAlerta = LogTrace.logCatch(mContext, getClass(), error, false);
            return false;
        } finally {
            // Runs on every path, including the early return on version mismatch and failures
            // before the database was opened, when db is still null.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Atualizar o pé recuperado ou aposentado caso ainda não tenha ocorrido o check-in
     * Válido para coletas sem pesquisa
     *
     * @param id
     * @param codLoja
     * @throws Exception
     */
    private void atualizaMobiliarioRetorno(int id, int codLoja, SQLiteDatabase db) throws Exception {
        // Writes the survey id onto this store's furniture returns only when the helper reports a
        // return without a survey id; otherwise nothing changes.
        ColetaMobiliarioNovoDAOHelper coletaMobiliarioNovoDAOHelper = new ColetaMobiliarioNovoDAOHelper(db);
        if(coletaMobiliarioNovoDAOHelper.validaPeRetornoSemIdPesquisa(codLoja))
            coletaMobiliarioNovoDAOHelper.update(codLoja, id);
    }

    /**
     * Runs on the UI thread with the value returned by doInBackground.
     */
    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        // The loader is hidden for both outcomes, before the callback runs.
        Loading.hide();
        try {
            // On true the callback receives the version and description of element 0 plus the
            // forms; the version-mismatch return also comes through this call, carrying the
            // server's version. On false it receives false and the logged message.
            if(result)
                callback.onRetorno(mVersaoApp.get(0).getVersaoApp().toString(), mVersaoApp.get(0).getDescricao().toString(), mFormulario);
            else
                callback.onRetorno(result, mMensagemAlerta);
        } catch (Exception error) {
            // Failures in the callback, or in reading the version list, are logged with the flag
            // set to true, unlike the background catch, which passes false.
            LogTrace.logCatch(mContext, getClass(), error, true);
        }
    }
}
