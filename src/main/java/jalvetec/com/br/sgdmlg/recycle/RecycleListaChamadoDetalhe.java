/*
 * Shows the messages of one support call as a chat, choosing between a sent and a received layout
 * by comparing each message's sender with the logged-in user code. Each bind splits the message
 * date into day, short month name, year and hour, and shows the sender name only for other
 * people's messages. It also picks an attachment icon from the file extension. For a received
 * attachment that is not on disk, a tap asks to confirm and then starts DownloadArquivosChamado. A
 * progress bar follows the item's download object. Once validaArquivo finds the file fully
 * downloaded under the app's external files directory, a tap opens it.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.download.DownloadArquivosChamado;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamadoDetalhado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamadoDetalhe;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.FormataData;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;

public class RecycleListaChamadoDetalhe extends RecyclerView.Adapter<RecycleListaChamadoDetalhe.ViewHolder> {

    private ActivityListaChamadoDetalhado mActivity;
    /**
     * This code of the logged-in user decides the view type, whether the sender name is shown, and
     * so the attachment behaviour of every row.
     */
    private int codLogin;
    private ArrayList<AtendimentoChamadoDetalhe> mLista;
    /**
     * These are the only two view types. getItemViewType returns one of them, and
     * onCreateViewHolder inflates the sent layout only for VIEW_TYPE_MESSAGE_SENT.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private SQLiteDatabase db=null;

    public RecycleListaChamadoDetalhe(ActivityListaChamadoDetalhado activityListaChamadoDetalhado,
                                      ArrayList<AtendimentoChamadoDetalhe> mLista,
                                      int mCodLogin) {
        this.mActivity = activityListaChamadoDetalhado;
        this.mLista = mLista;
        this.codLogin = mCodLogin;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View sentMsg;

        // Any view type other than VIEW_TYPE_MESSAGE_SENT gets the received layout.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            sentMsg = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_chamado_send, parent, false);
        } else {
            sentMsg = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_chamado_received, parent, false);
        }

        return new ViewHolder(sentMsg);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        try {

            final AtendimentoChamadoDetalhe atendimentoChamadoDetalhe = mLista.get(position);


            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            // A date whose text does not match the pattern throws here and goes to the outer
            // catch, so the row keeps whatever the reused holder showed before.
            Date data = simpleDateFormat.parse(atendimentoChamadoDetalhe.getData().toString());


            // Each of the four calendars is built from the same formatted text, and each feeds one
            // FormataData field: day, month, year and hour:minute.
            Calendar myCalDia = FormataData.getCalendar(simpleDateFormat.format(data), FormataData.SQL_2);
            final String dia = FormataData.get(myCalDia, FormataData.Dia);

            Calendar myCalMes = FormataData.getCalendar(simpleDateFormat.format(data), FormataData.SQL_2);
            final String mes = FormataData.get(myCalMes, FormataData.Mes);

            Calendar myCalAno = FormataData.getCalendar(simpleDateFormat.format(data), FormataData.SQL_2);
            final String ano = FormataData.get(myCalAno, FormataData.Ano);

            Calendar myCalHora = FormataData.getCalendar(simpleDateFormat.format(data), FormataData.SQL_2);
            final String hora = FormataData.get(myCalHora, FormataData.HoraMin);

            String nomemes = retornaNomeMes(mes);

            viewHolder.mensagem.setText(atendimentoChamadoDetalhe.getDescricao() != null ? atendimentoChamadoDetalhe.getDescricao() : "");

            viewHolder.hora.setText(hora);

            // For day "05" and month "03", the text becomes "05<br/>Mar<br/>" followed by the
            // year. Html.fromHtml turns it into three stacked lines.
            String texto = dia+"<br/>"+nomemes+"<br/>"+ano;



            viewHolder.data.setText(Html.fromHtml(""+texto));

            // The sender name is shown only when getCodPessoa differs from codLogin, which is the
            // same test that makes the row a received message.
            viewHolder.nome.setVisibility(!atendimentoChamadoDetalhe.getCodPessoa().equals(codLogin) ? View.VISIBLE : View.GONE);

            viewHolder.nome.setText(!atendimentoChamadoDetalhe.getCodPessoa().equals(codLogin) ? atendimentoChamadoDetalhe.getNomPessoa() : "");


            // validaArquivo also creates the attachment's download folder if it is missing. It
            // returns true only when the file exists and the item's download object reports
            // progress 100.
            final boolean isExiste = validaArquivo(atendimentoChamadoDetalhe.getAnexo(),atendimentoChamadoDetalhe);



            // Holders are reused, so the attachment icon and the progress area are hidden first
            // and shown again only if this item needs them.
            viewHolder.imgAttach.setVisibility(View.GONE);
            inativeView(View.GONE, viewHolder.imgDownloadProgress);

            // All attachment handling runs only when getTipoAnexo is non-empty. The extension
            // checks below use equals, so they are case-sensitive: "PDF" matches none of them and
            // keeps the previous drawable.
            if (atendimentoChamadoDetalhe.getTipoAnexo()!=null&&atendimentoChamadoDetalhe.getTipoAnexo().length()>0) {

                viewHolder.imgAttach.setVisibility(View.VISIBLE);


                // Sent messages always get an icon for their file type. Received messages get the
                // download icon until isExiste is true.
                if (getItemViewType(position) == VIEW_TYPE_MESSAGE_SENT) {

                    if  (atendimentoChamadoDetalhe.getTipoAnexo() != null&&
                            (atendimentoChamadoDetalhe.getTipoAnexo().equals("jpeg")||
                            atendimentoChamadoDetalhe.getTipoAnexo().equals("jpg")||
                            atendimentoChamadoDetalhe.getTipoAnexo().equals("png"))) {

                        viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.ic_imagem_preto));

                    }

                    if  (atendimentoChamadoDetalhe.getTipoAnexo() != null&&
                            (atendimentoChamadoDetalhe.getTipoAnexo().equals("xlsx")||
                            atendimentoChamadoDetalhe.getTipoAnexo().equals("xls"))){

                        viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.ic_excel));

                    }

                    if  (atendimentoChamadoDetalhe.getTipoAnexo() != null&&
                            (atendimentoChamadoDetalhe.getTipoAnexo().equals("docx")||
                            atendimentoChamadoDetalhe.getTipoAnexo().equals("doc"))){

                        viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.ic_word));

                    }

                    if (atendimentoChamadoDetalhe.getTipoAnexo() != null&&
                            atendimentoChamadoDetalhe.getTipoAnexo().equals("pdf")) {

                        viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.ic_pdf));

                    }
                } else {

                    // A received attachment that is not yet valid on disk shows the download icon
                    // instead of its file-type icon.
                    if (!isExiste){
                        viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                .getDrawable(R.drawable.ic_download_preto));

                    } else {

                        if  (atendimentoChamadoDetalhe.getTipoAnexo() != null&&
                                (atendimentoChamadoDetalhe.getTipoAnexo().equals("jpeg")||
                                        atendimentoChamadoDetalhe.getTipoAnexo().equals("jpg")||
                                        atendimentoChamadoDetalhe.getTipoAnexo().equals("png"))) {

                            viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                    .getDrawable(R.drawable.ic_imagem_preto));

                        }

                        if  (atendimentoChamadoDetalhe.getTipoAnexo() != null&&
                                (atendimentoChamadoDetalhe.getTipoAnexo().equals("xlsx")||
                                        atendimentoChamadoDetalhe.getTipoAnexo().equals("xls"))){

                            viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                    .getDrawable(R.drawable.ic_excel));

                        }

                        if  (atendimentoChamadoDetalhe.getTipoAnexo() != null&&
                                (atendimentoChamadoDetalhe.getTipoAnexo().equals("docx")||
                                        atendimentoChamadoDetalhe.getTipoAnexo().equals("doc"))){

                            viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                    .getDrawable(R.drawable.ic_word));

                        }

                        if (atendimentoChamadoDetalhe.getTipoAnexo() != null&&
                                atendimentoChamadoDetalhe.getTipoAnexo().equals("pdf")) {

                            viewHolder.imgAttach.setImageDrawable(mActivity.getResources()
                                    .getDrawable(R.drawable.ic_pdf));

                        }

                    }

                }


                // Until the file is complete, the row shows either the running download or the
                // tappable download icon. When getmDownloadArquivo reports isOnSuccess, the icon
                // is replaced by the progress bar, set to getProgress.
                if (!isExiste){


                    if (atendimentoChamadoDetalhe.getmDownloadArquivo()!=null && atendimentoChamadoDetalhe.getmDownloadArquivo().isOnSuccess()){


                        inativeView(View.GONE, viewHolder.imgAttach);

                        inativeView(View.VISIBLE, viewHolder.imgDownloadProgress);

                        viewHolder.mProgress.setProgress(atendimentoChamadoDetalhe.getmDownloadArquivo().getProgress());

                    } else {

                        inativeView(View.VISIBLE, viewHolder.imgAttach);

                        inativeView(View.GONE, viewHolder.imgDownloadProgress);

                        viewHolder.mProgress.setProgress(0);

                    }


                    // This branch also runs for sent messages, because their isExiste is usually
                    // false. The view-type check inside the listener makes those taps do nothing.
                    viewHolder.imgAttach.setOnClickListener(view -> {

                        if (getItemViewType(position) == VIEW_TYPE_MESSAGE_RECEIVED) {

                            // The confirm dialog appears only when there is no download object or
                            // it does not report isOnSuccess. Tapping during that state has no
                            // effect.
                            if  (atendimentoChamadoDetalhe.getmDownloadArquivo()==null||!atendimentoChamadoDetalhe.getmDownloadArquivo().isOnSuccess()) {

                                Alerta.showT(mActivity,mActivity.getResources().getString(R.string.download_arquivo_pdf_alerta),
                                        mActivity.getResources().getString(R.string.download_arquivo_pdf_alerta_mensagem)
                                            .replace("_ARQUIVO", Util.retonarNomeFoto(atendimentoChamadoDetalhe.getAnexo())),
                                        mActivity.getResources().getString(R.string.sim), (dialog, which) -> {
                                    try {

                                        // The service receives the attachment name as
                                        // "nomearquivo", the row position captured at bind time as
                                        // "posicao", and getCodAtendimentoDetalhe as "id".
                                        mActivity.startService(new Intent(mActivity,
                                                DownloadArquivosChamado.class).putExtra("nomearquivo",
                                                atendimentoChamadoDetalhe.getAnexo())
                                                .putExtra("posicao",
                                                        position)
                                                .putExtra("id",
                                                atendimentoChamadoDetalhe.getCodAtendimentoDetalhe()));

                                    } catch (Exception e) {
                                        LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                                    }
                                }, mActivity.getResources().getString(R.string.nao),
                                        (dialog, which) -> dialog.dismiss());
                            }
                        }

                    });
                } else {

                    inativeView(View.GONE, viewHolder.imgDownloadProgress);

                    viewHolder.imgAttach.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {

                                // This path matches the one checked in validaArquivo: external
                                // files dir, then arquivo_download, then the detail code, then the
                                // name from Util.retonarNomeFoto.
                                final File file = new File(mActivity.getExternalFilesDir(null) + File.separator
                                        + "arquivo_download"+ File.separator+
                                        atendimentoChamadoDetalhe.getCodAtendimentoDetalhe() + File.separator+ Util.retonarNomeFoto(atendimentoChamadoDetalhe.getAnexo()));

                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                // From API 24 the file is exposed through the FileProvider
                                // authority as a content URI. Older versions use a plain file URI
                                // with a MIME type from Util.retornaMimeType.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                {
                                    Uri fileUri = FileProvider.getUriForFile(mActivity,"jalvetec.com.br.sgdmlg.provider", file);

                                    intent.setData(fileUri);
                                    intent.setFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                } else {

                                    String sMimeType =  Util.retornaMimeType(file, mActivity);

                                    intent.setDataAndType(Uri.fromFile(file),sMimeType);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                                }

                                // A name containing ".jpg" or ".png" after its first character,
                                // such as "foto.png" with index 4, opens in the in-app image
                                // gallery. Everything else, including ".jpeg", goes to the
                                // ACTION_VIEW intent.
                                if (file.getName().indexOf(".jpg") > 0 || file.getName().indexOf(".png") > 0){
                                    Util.showImageGallery(mActivity, SupportImagem.ajustOrientation(file,1024,980));
                                } else {
                                    mActivity.startActivity(intent);
                                }

                            }catch (Exception e){
                                // If the file cannot be opened, the user sees an alert and the
                                // error is logged, and the row stays as it was.
                                Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao),
                                        mActivity.getResources().getString(R.string.download_arquivo_erro_abrir));

                                LogTrace.logCatch(mActivity, mActivity.getClass(),e,false);
                            }
                        }
                    });

                }
            }
        }catch (Exception e){
            LogTrace.logCatch(mActivity,getClass(),e,true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes only from the sender: codPessoa equal to codLogin gives the sent
        // type, and anything else gives the received type.
        if (mLista.get(position).getCodPessoa().equals(codLogin)) {
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    /**
     * Maps a two-digit month from "01" to "12" to a short Portuguese name. The input "Dez" also
     * gives "Dez", and any other value gives "Não Encontrado".
     */
    private String retornaNomeMes(String mes) {

        String nomemes="Não Encontrado";

        switch (mes){
            case "01":
                nomemes="Jan";
                break;
            case "02":
                nomemes="Fev";
                break;
            case "03":
                nomemes="Mar";
                break;
            case "04":
                nomemes="Abr";
                break;
            case "05":
                nomemes="Mai";
                break;
            case "06":
                nomemes="Jun";
                break;
            case "07":
                nomemes="Jul";
                break;
            case "08":
                nomemes="Ago";
                break;
            case "09":
                nomemes="Set";
                break;
            case "10":
                nomemes="Out";
                break;
            case "11":
                nomemes="Nov";
                break;
            case "12":
            case "Dez":
                nomemes="Dez";
                break;
        }

        return nomemes;

    }

    /**
     * Applies one visibility value to each view passed in, in order. Passing no views changes
     * nothing.
     */
    private void inativeView(int i, View ...view){
        for (View mView: view) {
            mView.setVisibility(i);
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(mLista.get(position).getId());
    }




    /**
     * The first parameter is the attachment string, reduced to a file name by
     * Util.retonarNomeFoto. A file that is on disk while the download object is null or below 100
     * still returns false.
     */
    private boolean validaArquivo(String atendimentoChamadoDetalhe, AtendimentoChamadoDetalhe obj) throws Exception {

        File folder = new File(mActivity.getExternalFilesDir(null) + File.separator+
                "arquivo_download"+File.separator+obj.getCodAtendimentoDetalhe());

        // The folder is created on every check where it is missing, so validaArquivo has a side
        // effect on storage even for rows that never download.
        if (!folder.isDirectory()){
            folder.mkdirs();
        }

        String fileName = folder.getAbsolutePath() + File.separator+
                Util.retonarNomeFoto(atendimentoChamadoDetalhe);

        return ((new File(fileName)).isFile()&&obj.getmDownloadArquivo()!=null&&
                obj.getmDownloadArquivo().getProgress()==100);

    }



    /**
     * The constructor looks up nome, mensagem, data, hora, imgAttach, mProgress and
     * imgDownloadProgress. Both the sent and the received layout are expected to provide these
     * ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        TextView mensagem;
        TextView data;
        TextView hora;
        ImageView imgAttach;
        LinearLayout mRow;
        LinearLayout imgDownloadProgress;
        ProgressBar mProgress;
        LinearLayout imgStatus;
        LinearLayout lnNaoLidas;

        public ViewHolder(View itemView) {
            super(itemView);

            this.nome = itemView.findViewById(R.id.nome);
            this.mensagem = itemView.findViewById(R.id.mensagem);
            this.data = itemView.findViewById(R.id.data);
            this.hora = itemView.findViewById(R.id.hora);
            this.imgAttach = itemView.findViewById(R.id.imgattach);
            this.mProgress =itemView.findViewById(R.id.progressbarcircular);
            this.imgDownloadProgress=itemView.findViewById(R.id.download_progress);

        }
    }
}
