package jalvetec.com.br.sgdmlg.coleta.infomerchan.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager sem swipe: com o swipe desligado os toques nao trocam de pagina, so setCurrentItem.
 */
public class SwipeInfoMerchanDisabled extends ViewPager {

    //Swipe liberado?
    private boolean mSwipe = false;

    public SwipeInfoMerchanDisabled(Context context) {
        super(context);
    }

    public SwipeInfoMerchanDisabled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Liga ou desliga a troca de pagina pelo toque.
     */
    public void setSwipe(boolean swipe) {
        this.mSwipe = swipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipe && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipe && super.onInterceptTouchEvent(ev);
    }
}
