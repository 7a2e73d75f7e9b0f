/*
 * Hosts the merchandising collection pages in a ViewPager with swiping turned off. Pages change
 * when a fragment calls back through OnRetornoViewPager. onRetorno moves forward or back by the
 * given count or, for action 2, calls Infomerchan.logout and returns to ActivityListaInfomerchan;
 * in every case it then sets the toolbar subtitle to the message passed. Up also returns to the
 * list, and the hardware back key is swallowed.
 */
package jalvetec.com.br.sgdmlg.coleta.infomerchan;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.fragmento.FragmentoPagerAdapter;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.interfaceretorno.OnRetornoViewPager;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.viewpager.SwipeInfoMerchanDisabled;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class ActivityColetaInfoMerchan extends AppCompatActivity
        implements OnRetornoViewPager {

    //Barra_Ferramenta do APP.
    private Toolbar toolbar;
    //Adapter das paginas.
    private FragmentoPagerAdapter mFPagerAdapter;
    //ViewPager sem swipe.
    private SwipeInfoMerchanDisabled mVPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coleta_info_merchan);
        try {
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    /* Inicia Controles e Instancias.
     * @return void.
     * */
    private void iniciaControles() throws Exception {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.infomerchan));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mVPager = (SwipeInfoMerchanDisabled) findViewById(R.id.vPager);
        // The adapter receives this activity along with the fragment manager.
        mFPagerAdapter = new FragmentoPagerAdapter(getSupportFragmentManager(), ActivityColetaInfoMerchan.this);
        mVPager.setAdapter(mFPagerAdapter);
        // With swiping off, page changes come from proximo and voltar through onRetorno.
        mVPager.setSwipe(false);

        // A freshly set adapter starts at item 0, so on creation this replaces the subtitle set
        // just above.
        if (mVPager.getCurrentItem() == 0) {
            toolbar.setSubtitle(getResources().getString(R.string.info_campanha));
        }

    }

    @Override
    public void onRetorno(int valor, int acao, String mensagem) {
        // acao 1 moves forward by valor pages, 2 logs out and leaves, and any other value moves
        // back. From page 2, valor 1 with acao 1 gives page 3, and with acao 3 gives page 1.
        // ViewPager clamps targets outside its page range.
        if (acao == 1) {
            // 1 = proximo
            proximo(valor);
        } else if (acao == 2) {
            // 2 = logout
            try {
                Infomerchan mInfomerchan = new Infomerchan();
                mInfomerchan.logout(ActivityColetaInfoMerchan.this);
                ActivityOptions opt = ActivityOptions.makeCustomAnimation(
                        ActivityColetaInfoMerchan.this,
                        R.anim.slide_from_right, R.anim.slide_to_left);

                Intent i = new Intent(ActivityColetaInfoMerchan.this, ActivityListaInfomerchan.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i, opt.toBundle());
                finish();
            }catch (Exception ex){
                LogTrace.logCatch(this, this.getClass(), ex, true);
            }
        } else {
            voltar(valor);
        }

        // Runs in every branch, including after finish() in the logout branch.
        toolbar.setSubtitle(mensagem);
    }

    private void proximo(int pagina) {
        // valor is a relative offset added to the current page, not an absolute index.
        mVPager.setCurrentItem(mVPager.getCurrentItem() + pagina);
    }

    private void voltar(int pagina) {
        mVPager.setCurrentItem(mVPager.getCurrentItem() - pagina);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Returning false without calling super skips the default back handling, so leaving goes
        // through Up or a logout callback.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // bloqueia o botao voltar
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRetornoDialogo() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityOptions opt = ActivityOptions.makeCustomAnimation(
                    ActivityColetaInfoMerchan.this, R.anim.slide_from_left, R.anim.slide_to_right);

            Intent intent = new Intent(ActivityColetaInfoMerchan.this, ActivityListaInfomerchan.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, opt.toBundle());
            finish();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter and pager references once the activity is destroyed.
        super.onDestroy();

        if (mFPagerAdapter != null) {
            mFPagerAdapter = null;
        }
        if (mVPager != null) {
            mVPager = null;
        }
    }


}
