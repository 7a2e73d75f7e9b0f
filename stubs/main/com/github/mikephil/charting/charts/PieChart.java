/*
 * Local stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), a library not served here
 * (asked for by name from the registry, not served). Only the pie chart members this project calls.
 * The chart is a plain View that keeps its data and draws the slices as arcs (a ring when the hole
 * is on), the slice labels and values, and the centre text; it has no touch handling, legend or
 * description drawing.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Locale;

public class PieChart extends View {

    /** Hole radius, in percent of the pie radius. */
    private static final float RAIO_FURO = 50f;

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mPaintFatia = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFuro = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mPaintTexto = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArea = new RectF();

    private PieData mData;
    private boolean mUsePercentValues;
    private float mOffsetEsquerda, mOffsetTopo, mOffsetDireita, mOffsetBase;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = 12f;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawHoleEnabled = true;
    private int mHoleColor = Color.WHITE;
    private float mTransparentCircleRadius = 55f;
    private int mEntryLabelColor = Color.WHITE;
    /** Share of each slice's sweep drawn, 1 when no animation runs. */
    private float mFase = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    /** Shows each value as its percent of the total instead of the value itself. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Extra space (dp) around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mOffsetEsquerda = left;
        mOffsetTopo = top;
        mOffsetDireita = right;
        mOffsetBase = bottom;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float sizeDp) {
        mCenterTextSize = sizeDp;
    }

    /** Friction of the spin after a drag; kept only, the stand-in does not spin. */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef < 0f ? 0f : Math.min(coef, 0.999f);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHoleEnabled = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Radius (percent of the pie radius) of the half-transparent ring around the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Grows the slices from nothing to their full sweep over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator lAnimador = ValueAnimator.ofFloat(0f, 1f);
        lAnimador.setDuration(durationMillis);
        lAnimador.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        lAnimador.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        PieDataSet lDataSet = mData.getDataSet();
        float lTotal = 0f;
        for (int i = 0; i < lDataSet.getEntryCount(); i++) {
            lTotal += Math.abs(lDataSet.getEntryForIndex(i).getValue());
        }
        if (lTotal <= 0f) {
            return;
        }

        float lDensidade = getResources().getDisplayMetrics().density;
        float lEsquerda = getPaddingLeft() + mOffsetEsquerda * lDensidade;
        float lTopo = getPaddingTop() + mOffsetTopo * lDensidade;
        float lDireita = getWidth() - getPaddingRight() - mOffsetDireita * lDensidade;
        float lBase = getHeight() - getPaddingBottom() - mOffsetBase * lDensidade;
        float lRaio = Math.min(lDireita - lEsquerda, lBase - lTopo) / 2f;
        if (lRaio <= 0f) {
            return;
        }
        float lCx = (lEsquerda + lDireita) / 2f;
        float lCy = (lTopo + lBase) / 2f;
        float lRaioFuro = mDrawHoleEnabled ? lRaio * RAIO_FURO / 100f : 0f;

        // With the hole on, each slice is a ring arc drawn with a stroke as wide as the ring, so
        // the hole stays see-through; without it, a filled wedge.
        if (mDrawHoleEnabled) {
            float lLargura = lRaio - lRaioFuro;
            float lMeio = lRaioFuro + lLargura / 2f;
            mArea.set(lCx - lMeio, lCy - lMeio, lCx + lMeio, lCy + lMeio);
            mPaintFatia.setStyle(Paint.Style.STROKE);
            mPaintFatia.setStrokeWidth(lLargura);
        } else {
            mArea.set(lCx - lRaio, lCy - lRaio, lCx + lRaio, lCy + lRaio);
            mPaintFatia.setStyle(Paint.Style.FILL);
        }

        // The slice gap is a length in dp at the outer edge, turned into degrees.
        float lVaoGraus = (float) Math.toDegrees(lDataSet.getSliceSpace() * lDensidade / lRaio);
        float lInicio = 270f;
        for (int i = 0; i < lDataSet.getEntryCount(); i++) {
            float lVarredura = Math.abs(lDataSet.getEntryForIndex(i).getValue()) / lTotal * 360f * mFase;
            if (lVarredura > 0f) {
                float lDesenho = lVarredura > lVaoGraus ? lVarredura - lVaoGraus : lVarredura;
                mPaintFatia.setColor(lDataSet.getColor(i));
                canvas.drawArc(mArea, lInicio + (lVarredura - lDesenho) / 2f, lDesenho, !mDrawHoleEnabled, mPaintFatia);
            }
            lInicio += lVarredura;
        }

        if (mDrawHoleEnabled) {
            mPaintFuro.setStyle(Paint.Style.FILL);
            mPaintFuro.setColor(mHoleColor);
            canvas.drawCircle(lCx, lCy, lRaioFuro, mPaintFuro);
            float lRaioTransparente = lRaio * mTransparentCircleRadius / 100f;
            if (lRaioTransparente > lRaioFuro) {
                mPaintFuro.setStyle(Paint.Style.STROKE);
                mPaintFuro.setStrokeWidth(lRaioTransparente - lRaioFuro);
                mPaintFuro.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(lCx, lCy, (lRaioFuro + lRaioTransparente) / 2f, mPaintFuro);
            }
        }

        desenhaTextos(canvas, lDataSet, lTotal, lCx, lCy, lRaio, lRaioFuro, lDensidade);
        desenhaTextoCentro(canvas, lCx, lCy, lRaioFuro > 0f ? lRaioFuro : lRaio, lDensidade);
    }

    /** Label and value of each slice, in the middle of its arc. */
    private void desenhaTextos(Canvas canvas, PieDataSet pDataSet, float pTotal, float pCx, float pCy,
                               float pRaio, float pRaioFuro, float pDensidade) {
        mPaintTexto.setTextAlign(Paint.Align.CENTER);
        mPaintTexto.setTextSize(mData.getValueTextSize() * pDensidade);
        float lDistancia = (pRaio + pRaioFuro) / 2f;
        float lInicio = 270f;
        for (int i = 0; i < pDataSet.getEntryCount(); i++) {
            PieEntry lEntrada = pDataSet.getEntryForIndex(i);
            float lVarredura = Math.abs(lEntrada.getValue()) / pTotal * 360f * mFase;
            if (lVarredura > 0f) {
                double lAngulo = Math.toRadians(lInicio + lVarredura / 2f);
                float lX = pCx + (float) (lDistancia * Math.cos(lAngulo));
                float lY = pCy + (float) (lDistancia * Math.sin(lAngulo));
                String lValor = mUsePercentValues
                        ? String.format(Locale.getDefault(), "%.1f %%", Math.abs(lEntrada.getValue()) / pTotal * 100f)
                        : String.format(Locale.getDefault(), "%.1f", lEntrada.getValue());
                if (lEntrada.getLabel() != null && !lEntrada.getLabel().isEmpty()) {
                    mPaintTexto.setColor(mEntryLabelColor);
                    canvas.drawText(lEntrada.getLabel(), lX, lY, mPaintTexto);
                    lY += mPaintTexto.getTextSize();
                }
                mPaintTexto.setColor(mData.getValueTextColor());
                canvas.drawText(lValor, lX, lY, mPaintTexto);
            }
            lInicio += lVarredura;
        }
    }

    /** The centre text, wrapped to the width of the hole. */
    private void desenhaTextoCentro(Canvas canvas, float pCx, float pCy, float pRaio, float pDensidade) {
        if (mCenterText.length() == 0) {
            return;
        }
        mPaintTexto.setTextAlign(Paint.Align.LEFT);
        mPaintTexto.setColor(mCenterTextColor);
        mPaintTexto.setTextSize(mCenterTextSize * pDensidade);
        int lLargura = Math.max(1, (int) (pRaio * 2f * 0.8f));
        StaticLayout lLayout = new StaticLayout(mCenterText, mPaintTexto, lLargura,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(pCx - lLargura / 2f, pCy - lLayout.getHeight() / 2f);
        lLayout.draw(canvas);
        canvas.restore();
    }
}
