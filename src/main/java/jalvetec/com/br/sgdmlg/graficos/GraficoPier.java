package jalvetec.com.br.sgdmlg.graficos;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Grafico;

public class GraficoPier {

    private Context context;
    private PieChart mChart;

    public GraficoPier(Context pContext) {

        context = pContext;
    }

    public PieChart addData(Grafico pGrafico) throws Exception {

        // Criando o objeto do pie chart
        mChart = new PieChart(this.context);

        //
        // Cor que será utilizada no plano de fundo do pie chart
        //
        int[] MATERIAL_COLORS = {
                Color.rgb(115, 159, 60),
                Color.rgb(255, 215, 0),
                Color.rgb(244, 67, 54),
                Color.rgb(255, 191, 0)
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mChart.setLayoutParams(params);

        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setCenterText("Gráfico de Efetividade (%)");
        mChart.setCenterTextColor(Color.BLACK);
        mChart.setCenterTextSize(22);

        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);
        mChart.setTransparentCircleRadius(61f);

        //
        // Adicionando as entrys do pie chart
        //
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        entries.add(new PieEntry(pGrafico.getTransmitida(), pGrafico.getTransmitida() == 0 ? "" : "Transmitida"));
        entries.add(new PieEntry(pGrafico.getIniciada(), pGrafico.getIniciada() == 0 ? "" : "Iniciada"));
        entries.add(new PieEntry(pGrafico.getPendente(), pGrafico.getPendente() == 0 ? "" : "Pendente"));

        //
        // Adicionando o 1 dataset com suas propriedades pragmáticas e pré definidas
        //
        PieDataSet dataSet = new PieDataSet(entries, "Efetividade");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        //
        // Adicionando as cores que serão utilizadas no pie chart
        //
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int j = 0; j < 4; j++) {
            colors.add(MATERIAL_COLORS[j]);
        }

        //
        // Adicionando as cores um objeto para ela ser definida na variável dataSet
        //
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);

        //
        // Plotando os valores no pie chart
        //
        mChart.setData(data);
        mChart.setEntryLabelColor(Color.BLACK);

        mChart.getLegend().setEnabled(false);

        mChart.invalidate();
        mChart.animateX(500);

        return mChart;

    }

}
