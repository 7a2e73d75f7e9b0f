/*
 * Lets the user pick a category and subcategory from the local SQLite product tables, then loads
 * the matching SKUs for the current store and sales-info collection into a RecyclerView that a
 * search box can filter. The collection arrives as the serializable extra "coletaInfoVendas", and
 * the store code comes from a Pesquisa initialised from this context. Choosing a category fills
 * the subcategory spinner and empties the SKU list. Choosing a subcategory with a positive code
 * runs the background Task, which fills both the displayed list and a full copy that the search
 * filter reads from. The save button moves on to the collection list only once at least one sold
 * SKU is recorded for the collection, and the toolbar home button returns to the invoice screen
 * while the hardware back key is swallowed.
 */
package jalvetec.com.br.sgdmlg.coleta.infovendas;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.infovendas.fragmento.FragmentoDialogInfoVendasSKU;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleInfoVendasListaSKU;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityColetaInfoVendasSKUs extends AppCompatActivity implements FragmentoDialogInfoVendasSKU.RetornoResultadoFragmentDialog,
        AdapterView.OnItemSelectedListener, View.OnClickListener, OnCallback, SearchView.OnQueryTextListener {

    /**
     * Supplies the store code for every product query; it is set in iniciaControles before the
     * spinners can report a selection that needs it.
     */
    private Pesquisa mPesquisa;
    private RecyclerView recyclerView;
    private RecycleInfoVendasListaSKU mRecycle;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * This exact list instance is handed to the adapter, so every update clears and refills it in
     * place; assigning a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<Produto> mLColetaInfoVendas;
    private ColetaInfoVendas coletaInfoVendas;
    /**
     * Full result of the last product load. Search callbacks rebuild the displayed list from it,
     * so narrowing and then widening a query never loses rows. Each Task clears it before
     * querying.
     */
    private ArrayList<Produto> mListaTemp = new ArrayList<>();
    private TextView txtNotFound;
    private FloatingActionButton fabSalvar;
    private Spinner spnCategoria;
    /**
     * The selected category and subcategory are kept so the background Task can read their codes
     * when it queries.
     */
    private CodeData mCodeDataCategoriaSel;
    private ArrayList<CodeData> mListaCategoria;
    private Spinner spnSubCategoria;
    private CodeData mCodeDataSubCategoriaSel;
    private ArrayList<CodeData> mListaSubCategoria;
    private SearchView search;
    private ProgressWheel loading;

    /**
     * Shared connection field that is reopened and closed around each UI-thread query; the Task
     * uses its own connection instead.
     */
    private SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_infovendas_sku);

        try {

            // The connection is opened before iniciaControles because the category query there
            // needs it; the finally block closes it whether or not setup throws.
            db = SqliteDataBaseHelper.openDB(ActivityColetaInfoVendasSKUs.this);

            /**
             * Inicia controles/componentes de tela
             */
            iniciaControles();
        }
        catch (Exception e) {
            LogTrace.logCatch(ActivityColetaInfoVendasSKUs.this, getClass(), e, true);
        }
        finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onFinishUserDialog() {

        // Redraws the rows from the current list without querying the database again.
        mRecycle.notifyDataSetChanged();
    }

    /**
     * iniciaControles
     * inicia os controles de tela e preenche com dados de dataprovider
     *
     * @throws Exception em caso de falha ao carregar os dados
     */
    private void iniciaControles() throws Exception {

        /**
         * toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.infovendas_sku));
        setSupportActionBar(toolbar);

        /**
         * Search
         */
        search = (SearchView) findViewById(R.id.search);
        search.setOnQueryTextListener(this);

        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so this
        // line must stay after that call.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**
         * Spinner
         */
        spnCategoria = (Spinner) findViewById(R.id.spnCategoria);
        spnCategoria.setOnItemSelectedListener(this);

        spnSubCategoria = (Spinner) findViewById(R.id.spnSubCategoria);
        spnSubCategoria.setOnItemSelectedListener(this);

        loading = (ProgressWheel) findViewById(R.id.loading);
        // The wheel starts hidden and is shown only while a load or a filter is running.
        loading.setVisibility(View.GONE);

        txtNotFound = (TextView) findViewById(R.id.txtNotFound);

        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        /**
         * recupera objetos
         */
        coletaInfoVendas = (ColetaInfoVendas) getIntent().getExtras().getSerializable("coletaInfoVendas");

        /**
         * RecyclerView
         */
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        /**
         * configura RecyclerView
         */
        mLayoutManager = new LinearLayoutManager(ActivityColetaInfoVendasSKUs.this);
        recyclerView.setLayoutManager(mLayoutManager);

        /**
         * RecyclerView adapter
         */
        mLColetaInfoVendas = new ArrayList<>();
        // The adapter receives the collection read from the intent just above, so that extra must
        // be read first; a missing extras bundle throws and is logged by onCreate.
        mRecycle = new RecycleInfoVendasListaSKU(this, mLColetaInfoVendas, coletaInfoVendas);
        recyclerView.setAdapter(mRecycle);

        mPesquisa = new Pesquisa().init(ActivityColetaInfoVendasSKUs.this);

        /**
         * popula combo de categoria
         */
        ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
        // Categories are limited to the store from mPesquisa and read through the connection
        // opened in onCreate.
        mListaCategoria = produtoDAOHelper.selCategoriaInfoVendas(mPesquisa.getCodLoja());

        ArrayAdapter<CodeData> spinnerArrayAdapter = new ArrayAdapter<>(
                ActivityColetaInfoVendasSKUs.this, android.R.layout.simple_list_item_1, mListaCategoria);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Once the Spinner is laid out with this adapter, it reports its initial selection to
        // onItemSelected, which loads the first category's subcategories without user action.
        spnCategoria.setAdapter(spinnerArrayAdapter);
    }

    private void showLoading() {

        loading.setVisibility(View.VISIBLE);
        // Hides the empty-state text so it is never shown together with the wheel.
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {

        loading.setVisibility(View.GONE);
    }

    /**
     * onNothingSelected
     * Método resposável pelo evento de não seleção de item
     *
     * @param parent AdapterView<?>
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * onItemSelected
     * Método resposável pelo evento de seleção de item
     *
     * @param parent AdapterView<?>
     * @param view View
     * @param position int
     * @param id long
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {

            // onCreate closed its connection, so each selection opens a fresh one and closes it in
            // finally.
            db = SqliteDataBaseHelper.openDB(ActivityColetaInfoVendasSKUs.this);

            /**
             * recupera item selecionado
             */
            CodeData itemSelecionado = (CodeData) parent.getItemAtPosition(position);

            // Both spinners share this listener, so the view that raised the event decides which
            // branch runs.
            if (parent.equals(spnCategoria)) {

                ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);

                /**
                 * recupera categoria selecionada
                 */
                mCodeDataCategoriaSel = itemSelecionado;

                /**
                 * popula combo de subcategoria
                 */
                mListaSubCategoria = produtoDAOHelper.selSubCategoriaInfoVendas(mPesquisa.getCodLoja(),
                                                                                itemSelecionado.getCodigo());
                ArrayAdapter<CodeData> spinnerArrayAdapter = new ArrayAdapter<>(
                        ActivityColetaInfoVendasSKUs.this, android.R.layout.simple_list_item_1, mListaSubCategoria);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Giving the subcategory spinner a new adapter makes it report its own first item,
                // which is how a product load can follow a category change.
                spnSubCategoria.setAdapter(spinnerArrayAdapter);

                /**
                 * inicia lista de sku
                 */
                if (mLColetaInfoVendas != null) mLColetaInfoVendas.clear();
                // After a category change the list stays empty until a subcategory is chosen.
                // mListaTemp is left as it is here, so it still holds the previous subcategory's
                // rows until the next Task clears it.
                txtNotFound.setVisibility(View.VISIBLE);
                mRecycle.notifyDataSetChanged();
            }
            else if (parent.equals(spnSubCategoria)) {

                /**
                 * recupera subcategoria selecionada
                 */
                mCodeDataSubCategoriaSel = itemSelecionado;

                // A subcategory code of zero or less starts no load and leaves the list as it
                // stands.
                if (itemSelecionado.getCodigo() > 0) {

                    /**
                     * carrega os produtos da loja, coleta, categoria e subcategoria selecionadas
                     */
                    new Task(this).execute();
                }
            }
        }
        catch (Exception e) {

            /**
             * apura erro
             */
            LogTrace.logCatch(ActivityColetaInfoVendasSKUs.this, getClass(), e, true);
        }
        finally {

            /**
             * fecha database
             */
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onClick(View v) {

        try {

            db = SqliteDataBaseHelper.openDB(ActivityColetaInfoVendasSKUs.this);

            /**
             * recupera produtos
             */
            ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
            // Looks up, by this collection's id, the SKUs that selProdutosInfoVendasSkuVendidos
            // returns; an empty result keeps the user on this screen.
            ArrayList<Produto> lProdutos = produtoDAOHelper.selProdutosInfoVendasSkuVendidos(coletaInfoVendas.getId());

            if (lProdutos.size() > 0) {

                /**
                 * call ActivityListaInfoVendas
                 * Activity de lista de coletas de informacoes de vendas
                 */
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityColetaInfoVendasSKUs.this,
                        R.anim.slide_from_right,
                        R.anim.slide_to_left);
                Intent call = new Intent(ActivityColetaInfoVendasSKUs.this, ActivityListaInfoVendas.class);
                // CLEAR_TOP and NEW_TASK together with finish leave the list screen on top. No
                // extra is passed, because that screen reloads its collections from the database
                // in onCreate.
                call.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(call, options.toBundle());
                finish();
            }
            else {

                /**
                 * Mensagem de snackbar
                 */
                Snackbar snackbar = Snackbar.make(v, getResources().getString(R.string.msg_info_vendas_sku_obrigatorio), Snackbar.LENGTH_SHORT);
                View sbView = snackbar.getView();
                // The red background and close icon mark the message as a blocking validation
                // error.
                sbView.setBackgroundResource(R.color.vermelho);
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                textView.setGravity(Gravity.CENTER);
                snackbar.show();
            }
        }
        catch (Exception e) {

            /**
             * apura erro
             */
            LogTrace.logCatch(ActivityColetaInfoVendasSKUs.this, getClass(), e, true);
        }
        finally {

            /**
             * fecha db
             */
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String codRetorno, String mensagem, ArrayList<Formulario> lFormulario) {

    }

    @Override
    public void onRetorno(String codRetorno, String mensagem, Login login) {

    }

    @Override
    public void onRetorno(boolean isTask, String mensagem) {

        // Called by the Task when it ends. isTask is true only when products were loaded, so the
        // empty-state text stays visible for both an empty result and a failure; the message
        // argument is not displayed here.
        txtNotFound.setVisibility(View.VISIBLE);

        if (isTask) {

            txtNotFound.setVisibility(View.GONE);
        }

        /**
         * atualiza recycle
         */
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        try {

            /**
             * reseta lista virtual
             */
            mLColetaInfoVendas.clear();
            showLoading();
            // Submitting also hides the keyboard; onQueryTextChange does the same filtering but
            // leaves the keyboard open.
            Util.hideKeyboard(ActivityColetaInfoVendasSKUs.this);

            // An empty query restores every row from mListaTemp; otherwise filter returns the
            // matching subset, so typing "cafe" keeps a SKU described as "Café Torrado".
            if (query.length() <= 0) {

                mLColetaInfoVendas.addAll(mListaTemp);
            }
            else {

                List<Produto> filtro = filter(mListaTemp, query);
                mLColetaInfoVendas.addAll(filtro);
            }

            txtNotFound.setVisibility(View.VISIBLE);
            // The empty-state text is shown only when nothing matches.
            if (mLColetaInfoVendas.size() > 0) txtNotFound.setVisibility(View.GONE);

            hideLoading();

            /**
             * atualiza lista
             */
            mRecycle.notifyDataSetChanged();
            // Returning true tells SearchView that the submit was handled, so it takes no default
            // action.
            return true;
        }
        catch (Exception e) {

            LogTrace.logCatch(ActivityColetaInfoVendasSKUs.this, getClass(), e, true);
            hideLoading();
            return false;
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Runs on every keystroke, so the list follows the text as it is typed, always rebuilt
        // from the full copy rather than from the previous filtered result.
        try {

            /**
             * reseta lista virtual
             */
            mLColetaInfoVendas.clear();
            showLoading();

            if (query.length() <= 0) {

                mLColetaInfoVendas.addAll(mListaTemp);
            }
            else {

                List<Produto> filtro = filter(mListaTemp, query);
                mLColetaInfoVendas.addAll(filtro);
            }

            txtNotFound.setVisibility(View.VISIBLE);
            if (mLColetaInfoVendas.size() > 0) txtNotFound.setVisibility(View.GONE);

            hideLoading();

            /**
             * atualiza lista
             */
            mRecycle.notifyDataSetChanged();
            return true;
        }
        catch (Exception e) {

            LogTrace.logCatch(ActivityColetaInfoVendasSKUs.this, getClass(), e, true);
            hideLoading();
            return false;
        }
    }

    /**
     * filter
     * filtra elementos da lista
     *
     * @param colecaoFiltro List<Objeto>
     * @param strFiltro String
     * @return List<Objeto>
     */
    private List<Produto> filter(List<Produto> colecaoFiltro, String strFiltro) {

        /**
         * Normaliza string original
         */
        strFiltro = strFiltro.toLowerCase();
        // NFD splits each accented letter into a base letter plus combining marks, and the next
        // line strips every non-ASCII character, so "Açaí" becomes "acai".
        strFiltro = Normalizer.normalize(strFiltro, Normalizer.Form.NFD);
        strFiltro = strFiltro.replaceAll("[^\\p{ASCII}]", "");

        List<Produto> listaFiltrada = new ArrayList<>();

        for (Produto p: colecaoFiltro) {

            /**
             * normalize and transform lower case
             */
            final String finalStrFiltro = strFiltro;
            // Each description gets the same lowercase and accent stripping as the query, so the
            // match ignores case and accents on both sides.
            final String codDescricao = Normalizer.normalize(p.getDesSkuMobile().toLowerCase(), Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "");

            // The query is trimmed only at its ends, so inner spaces must match. A query of only
            // spaces trims to an empty string, which every description contains, so all rows pass.
            if(codDescricao.contains(finalStrFiltro.trim())){

                listaFiltrada.add(p);
            }
        }

        return listaFiltrada;
    }

    /**
     * Loads the products for the selected store, collection, category and subcategory on a
     * background thread and reports the outcome to the activity through OnCallback. It must be
     * executed from the UI thread, because onPreExecute and onPostExecute touch views and the
     * shared lists.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        private OnCallback callback;
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<Produto> mLProdutosTask;

        public Task(Context context) {

            this.context = context;
            // The context must implement OnCallback or this cast throws ClassCastException; the
            // only caller passes the activity itself.
            this.callback = (OnCallback) context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            showLoading();

            // Both lists are emptied before the query, so an empty or failed load leaves no rows
            // from the previous subcategory.
            if (mLColetaInfoVendas != null) mLColetaInfoVendas.clear();
            if (mListaTemp != null) mListaTemp.clear();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try {

                // Opens a separate connection on the background thread rather than reusing the
                // activity's shared field.
                db = SqliteDataBaseHelper.openDB(context);

                ProdutoDAOHelper produtoDAOHelper =
                        new ProdutoDAOHelper(db);

                /**
                 * obtem produtos da loja para a coleta, categoria e subcategoria selecionadas
                 */
                mLProdutosTask =
                        produtoDAOHelper.selProdutosInfoVendas(mPesquisa.getCodLoja(),
                                                               coletaInfoVendas.getId(),
                                                               mCodeDataCategoriaSel.getCodigo(),
                                                               mCodeDataSubCategoriaSel.getCodigo());

                // True only when at least one product came back; an empty result reports false,
                // the same as a failure.
                return mLProdutosTask.isEmpty() ? Boolean.FALSE : Boolean.TRUE;
            }
            catch (Exception e) {

                // On failure the logged message is kept for onRetorno and execution falls through
                // to return false, leaving mLProdutosTask null.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            }
            finally {

                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isResult) {

            super.onPostExecute(isResult);

            hideLoading();

            // The null check covers the failure path, while an empty list simply adds nothing.
            if (mLProdutosTask != null) {

                /**
                 * materializa lista de produtos
                 */
                mLColetaInfoVendas.addAll(mLProdutosTask);

                /**
                 * faz uma copia de segurança para pesquisa
                 */
                mListaTemp.addAll(mLColetaInfoVendas);
            }

            /**
             * faz um cleanup
             */
            if (mLProdutosTask != null) mLProdutosTask = null;

            // The activity's onRetorno then sets the empty-state text and redraws the list.
            callback.onRetorno(isResult, mMensagem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            /**
             * call ActivityColetaInfoVendasNF
             * Activity de itens de coleta de informacoes de vendas
             */
            ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityColetaInfoVendasSKUs.this,
                    R.anim.slide_from_left,
                    R.anim.slide_to_right);
            Intent previewInfoVendasNF = new Intent(ActivityColetaInfoVendasSKUs.this, ActivityColetaInfoVendasNF.class);
            // The same collection is passed back so the invoice screen reopens on this record.
            previewInfoVendasNF.putExtra("coletaInfoVendas", coletaInfoVendas);
            previewInfoVendasNF.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(previewInfoVendasNF, options.toBundle());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onKeyDown
     * captura eventos de clique/toque para ouvir event de volta
     *
     * @param keyCode int
     * @param event KeyEvent
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        /**
         * Desabilita botao Back (retornar)
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) return false;

        // Only keys other than back reach the default handling, so the screen is left only through
        // the toolbar home button or the save button.
        return super.onKeyDown(keyCode, event);
    }

}
