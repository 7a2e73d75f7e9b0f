/*
 * Lists the library files and lets the user download missing ones or open ones already stored on
 * the device. Binding a row first checks validaArquivo. It needs the file in the
 * Documents/arquivo_download folder plus a download record whose progress is 100. If that check
 * fails, the row shows a download button or a progress panel, and the button starts the
 * DownloadArquivosBiblioteca service after confirmation. If it passes, the row turns green and a
 * tap opens the file, images through the gallery and other files through an ACTION_VIEW intent.
 * Opening an unread item also starts TaskBibliotecaLido.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.download.DownloadArquivosBiblioteca;
import jalvetec.com.br.sgdmlg.principal.biblioteca.ActivityListaBiblioteca;
import jalvetec.com.br.sgdmlg.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskBibliotecaLido;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;

/**
 * Adapter whose rows are library entries, with per-row download state taken from each Biblioteca's
 * download object.
 */
public class RecycleListaBiblioteca extends RecyclerView.Adapter<RecycleListaBiblioteca.ViewHolder> {

    /**
     * Banco de dados principal
     */
    public SQLiteDatabase db = null;

    /**
     * Variavel para conter a lista de objetos para exibição
     */
    private ArrayList<Biblioteca> mLista;

    /**
     * Objeto de instancia global
     */
    private Context mContext;

    /**
     * Instancia global da activity
     */
    private ActivityListaBiblioteca mActivity;

    /**
     * Metodo construtor da classe
     *
     * @param mContext Context
     * @param mLista   ArrayList dos itens para exibição
     */
    public RecycleListaBiblioteca(ActivityListaBiblioteca mContext, ArrayList<Biblioteca> mLista) {
        // The same activity serves as both the context and the activity used for resources,
        // dialogs, services and activities.
        this.mContext = mContext;
        this.mLista = mLista;
        this.mActivity = mContext;
    }

    /**
     * Método responsável por renderizar o objeto/layout do recycler
     *
     * @param parent   View
     * @param viewType int
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated unattached; RecyclerView adds it to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_arquivo_biblioteca, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Método responsável pelo bind dos itens selecionados no adapter
     *
     * @param holder   ViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Any failure while binding is caught at the end of the method and only logged.
            final Biblioteca biblioteca = mLista.get(position);

            // The title is wrapped in bold tags and the description follows two line breaks, then
            // the combined string is rendered by Html.fromHtml.
            String titulo = "<strong>" + biblioteca.getDesBiblioteca() + "</strong>";
            String descricao = "<br><br>Descrição: " + biblioteca.getDescricao();
            holder.nome.setText(Html.fromHtml(titulo + descricao));

            // Also creates the download folder if it does not exist yet.
            boolean validaArquivo = validaArquivo(biblioteca.getNomeArquivo(), biblioteca);
            // Starts every row red with both download panels hidden; the branches below switch on
            // what applies, so a reused holder carries nothing over.
            holder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_vermelho));
            holder.imgStatus.invalidate();

            inativeView(View.GONE, holder.imgDownload, holder.imgDownloadProgress);

            // indexOf > 0 means the extension appears after the first character. Example:
            // "manual.pdf" gives 6 and gets the PDF icon; a name with none of these extensions
            // gets the "file not found" icon.
            if (biblioteca.getNomeArquivo().indexOf(".pdf") > 0) {
                holder.imgTipo.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_pdf));
            } else if (biblioteca.getNomeArquivo().indexOf(".png") > 0 || biblioteca.getNomeArquivo().indexOf(".jpg") > 0) {
                holder.imgTipo.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_imagem));
            } else if (biblioteca.getNomeArquivo().indexOf(".mp4") > 0 || biblioteca.getNomeArquivo().indexOf(".mp3") > 0) {
                holder.imgTipo.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_video));
            } else {
                holder.imgTipo.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_arquivo_nao_encontrado));
            }


            // File not available yet: the row itself is not clickable, only the download button.
            if (!validaArquivo) {
                holder.mRow.setOnClickListener(null);

                // When the download record reports isOnSuccess, the progress panel replaces the
                // button and shows the stored progress; otherwise the button is shown with
                // progress reset to 0.
                if (biblioteca.getmDownloadArquivo() != null && biblioteca.getmDownloadArquivo().isOnSuccess()) {
                    inativeView(View.GONE, holder.imgDownload);
                    inativeView(View.VISIBLE, holder.imgDownloadProgress);
                    holder.mProgress.setProgress(biblioteca.getmDownloadArquivo().getProgress());
                } else {
                    inativeView(View.VISIBLE, holder.imgDownload);
                    inativeView(View.GONE, holder.imgDownloadProgress);
                    holder.mProgress.setProgress(0);
                }

                // The button is bound again on every bind, so it always refers to this row's entry
                // and position.
                holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Ignores taps while the entry's download record reports isOnSuccess, so a
                        // second download is not requested for it.
                        if (biblioteca.getmDownloadArquivo() == null || !biblioteca.getmDownloadArquivo().isOnSuccess()) {

                            // The confirmation message has its _ARQUIVO placeholder replaced by
                            // the file name.
                            Alerta.showT(mActivity, mActivity.getResources().getString(R.string.download_arquivo_pdf_alerta),
                                    mActivity.getResources().getString(R.string.download_arquivo_pdf_alerta_mensagem).replace("_ARQUIVO", biblioteca.getNomeArquivo()),
                                    mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                // The service receives the file name and the adapter
                                                // position as extras.
                                                mActivity.startService(new Intent(mActivity, DownloadArquivosBiblioteca.class).putExtra("nomearquivo", biblioteca.getNomeArquivo()).putExtra("posicao", position));
                                            } catch (Exception e) {
                                                LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                                            }
                                        }
                                    },
                                    mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
            } else {

                // File present and fully downloaded: the row turns green and the download panels
                // stay hidden.
                holder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_verde));
                holder.imgStatus.invalidate();

                inativeView(View.GONE, holder.imgDownload, holder.imgDownloadProgress);
                holder.mRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "arquivo_download" + File.separator + biblioteca.getNomeArquivo());
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            // From Android N on, the file is shared through FileProvider with this
                            // authority and read permission; older versions use a plain file Uri
                            // with a MIME type from Util.retornaMimeType.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setData(FileProvider.getUriForFile(mActivity, "jalvetec.com.br.sgdmlg.provider", outputFile));
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            } else {
                                String mime = Util.retornaMimeType(outputFile, mActivity);
                                intent.setDataAndType(Uri.fromFile(outputFile), mime);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setFlags(1073741824);
                            }

                            // JPG and PNG files are shown in the in-app gallery, after
                            // SupportImagem.ajustOrientation with 1024 and 980; the intent built
                            // above is then not used.
                            if (outputFile.getName().indexOf(".jpg") > 0 || outputFile.getName().indexOf(".png") > 0) {
                                Util.showImageGallery(mActivity, SupportImagem.ajustOrientation(outputFile, 1024, 980));
                            } else {
                                mActivity.startActivity(intent);
                            }

                            // Only entries whose read flag is 0 start TaskBibliotecaLido;
                            // already-read entries just open.
                            if (biblioteca.getFlLido().intValue() == 0) {
                                new TaskBibliotecaLido(mActivity, biblioteca).execute();
                            }
                        } catch (Exception e) {
                            // An open failure, such as no app able to handle the intent, shows an
                            // error dialog and is logged with false instead of true.
                            Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.download_arquivo_erro_abrir));
                            LogTrace.logCatch(mActivity, mActivity.getClass(), e, false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Define a visibilidade das views informadas
     *
     * @param visible visibilidade a aplicar
     */
    private void inativeView(int visible, View... views) {
        // Applies the same visibility to each view given; with no views it does nothing.
        for (View view : views) {
            view.setVisibility(visible);
        }
    }

    /**
     * Returns true only when the file exists as a regular file and the entry's download record is
     * not null and at progress 100. Example: a file on disk with a null record returns false, so
     * the row offers a download again.
     */
    private boolean validaArquivo(String nomeArquivo, Biblioteca biblioteca) throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "arquivo_download");
        if (!folder.isDirectory()) {
            // The folder is created on demand so that later downloads into it have a place to go.
            folder.mkdirs();
        }
        File arquivo = new File(folder.getAbsolutePath() + File.separator + nomeArquivo);
        if (arquivo.isFile() && biblioteca.getmDownloadArquivo() != null && biblioteca.getmDownloadArquivo().getProgress() == 100) {
            return true;
        }

        return false;
    }

    @Override
    public long getItemId(int position) {
        // Passes the entry's library code to the base implementation instead of the row position.
        return super.getItemId(mLista.get(position).getCodBiblioteca());
    }

    /**
     * Holds the row's text, status strip, clickable row, download button and progress panel,
     * progress bar and file-type icon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus, mRow, imgDownload, imgDownloadProgress;
        ProgressBar mProgress;
        ImageView imgTipo;

        public ViewHolder(View itemView) {
            super(itemView);
            nome = (TextView) itemView.findViewById(R.id.nome);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            imgDownload = (LinearLayout) itemView.findViewById(R.id.download);
            imgDownloadProgress = (LinearLayout) itemView.findViewById(R.id.download_progress);
            mProgress = (ProgressBar) itemView.findViewById(R.id.progressbarcircular);
            imgTipo = (ImageView) itemView.findViewById(R.id.imgtipo);
        }
    }

}
