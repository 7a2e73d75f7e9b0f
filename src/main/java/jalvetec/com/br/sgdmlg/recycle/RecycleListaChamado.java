/*
 * Binds a list of support calls to rows of recycle_lista_atendimento_chamado. Each row shows the
 * department and sub-type, a formatted date, an unread-count badge, a shortened first comment and
 * a status colour. Tapping a row passes the whole call object to ActivityListaChamadoDetalhado in
 * a Bundle, then closes the list activity. The adapter holds the caller's list and reads it on
 * every bind and count, so the list and the adapter must be changed together.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamado;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamadoDetalhado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.util.FormataData;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleListaChamado extends RecyclerView.Adapter<RecycleListaChamado.ViewHolder> {

    /**
     * The host activity supplies resources and the logging context, and it launches the detail
     * screen and finishes on a row tap.
     */
    private ActivityListaChamado mActivity;
    private ArrayList<AtendimentoChamado> mLista;
    private SQLiteDatabase db=null;

    /**
     * The list is stored by reference, not copied, so getItemCount always reflects its current
     * size.
     */
    public RecycleListaChamado(ActivityListaChamado activityListaChamado,
                               ArrayList<AtendimentoChamado> mLista) {
        this.mActivity = activityListaChamado;
        this.mLista = mLista;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recycle_lista_atendimento_chamado, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        try{

            // Every field shown below comes from this one item, and the click listener captures it
            // as well.
            final AtendimentoChamado atendimentoChamado = mLista.get(position);



            // In this pattern "kk" is the hour of day in the 1–24 range, so parse and format use
            // the same convention.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

            String  texto=atendimentoChamado.getData().toString();

            // If the text does not match the pattern, a ParseException is thrown and handled by
            // the catch at the end, and the row is left only partly bound.
            Date data = simpleDateFormat.parse(texto);

            // The date is formatted back to text and read by FormataData under its SQL_2 layout.
            // That result is then rendered in the Completo form for display.
            Calendar myCal = FormataData.getCalendar(simpleDateFormat.format(data), FormataData.SQL_2);

            String dataTemp = FormataData.get(myCal, FormataData.Completo);


            // If either description is missing, the literal "Erro" is shown instead.
            viewHolder.tipoChamado.setText(atendimentoChamado.getDesDepartamento()!=null?atendimentoChamado.getDesDepartamento():"Erro");

            viewHolder.tipoSubChamado.setText(atendimentoChamado.getDesTipoDepartamento()!=null?atendimentoChamado.getDesTipoDepartamento():"Erro");

            viewHolder.data.setText(dataTemp);

            // When the unread count is zero, the badge is hidden and the count text is cleared.
            // Any other value shows the badge with that number.
            viewHolder.lnNaoLidas.setVisibility(atendimentoChamado.getQtdFlNaoLida() != 0 ? View.VISIBLE : View.GONE);

            viewHolder.qtd.setText(atendimentoChamado.getQtdFlNaoLida() != 0 ? atendimentoChamado.getQtdFlNaoLida().toString() : "");

            // Holders are reused, so the comment is hidden first and only shown again when this
            // item has one.
            viewHolder.comentario.setVisibility(View.GONE);

            // A first comment of 60 characters is shown as its first 50 plus "...", 53 characters
            // in all. A null or empty comment leaves the view hidden.
            if (atendimentoChamado.getPrimeiroComentario() !=null&&atendimentoChamado.getPrimeiroComentario().length()>0){

                // comments longer than 50 characters are truncated
                String cometarioTemp = atendimentoChamado.getPrimeiroComentario().length() > 50 ? atendimentoChamado.getPrimeiroComentario().substring(0, 50) + "..." : atendimentoChamado.getPrimeiroComentario();

                viewHolder.comentario.setText(cometarioTemp);

                viewHolder.comentario.setVisibility(View.VISIBLE);

            }


            // Status 0, 1 and 2 set the shape_vermelho, shape_amarelo and shape_verde backgrounds.
            // Any other value leaves the background as it was.
            switch (atendimentoChamado.getFlStatus()) {
                case 0:
                    viewHolder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_vermelho));
                    viewHolder.imgStatus.invalidate();
                    break;
                case 1:
                    viewHolder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_amarelo));
                    viewHolder.imgStatus.invalidate();
                    break;
                case 2:
                    viewHolder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_verde));
                    viewHolder.imgStatus.invalidate();
                    break;
            }



            viewHolder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);
                    Bundle bundle = new Bundle();
                    // The call object is stored under "atendimento" inside the Bundle, and the
                    // Bundle travels under "bundle". The detail screen must read both keys in that
                    // order.
                    bundle.putSerializable("atendimento", atendimentoChamado);
                    Intent mIntent = new Intent(mActivity, ActivityListaChamadoDetalhado.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("bundle", bundle);
                    mActivity.startActivity(mIntent, options.toBundle());
                    // The list activity finishes right after launching the detail screen, so it is
                    // not left on the back stack.
                    mActivity.finish();
                }
            });

        }catch (Exception e){
            // Any failure while binding this row is logged and then swallowed, so one bad item
            // does not stop the list.
            LogTrace.logCatch(mActivity,getClass(),e,true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }




    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat the
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tipoChamado;
        TextView tipoSubChamado;
        TextView data;
        TextView qtd;
        TextView comentario;
        LinearLayout mRow;
        LinearLayout imgStatus;
        LinearLayout lnNaoLidas;

        public ViewHolder(View itemView) {
            super(itemView);

            this.tipoChamado = itemView.findViewById(R.id.tipochamado);
            this.tipoSubChamado = itemView.findViewById(R.id.tiposubchamado);
            this.data = itemView.findViewById(R.id.data);
            this.qtd = itemView.findViewById(R.id.qtd);
            this.comentario = itemView.findViewById(R.id.comentario);
            this.imgStatus = itemView.findViewById(R.id.imgstatus);
            this.mRow = itemView.findViewById(R.id.mrow);
            this.lnNaoLidas = itemView.findViewById(R.id.lnnaolidas);
        }

    }


}
