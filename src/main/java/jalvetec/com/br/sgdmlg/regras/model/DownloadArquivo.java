package jalvetec.com.br.sgdmlg.regras.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progresso do download de um arquivo da biblioteca ou de um anexo de chamado, enviado pelos
 * serviços de download no extra "downloadarquivo" e lido com getParcelableExtra. posicao é a linha
 * da lista que o download atualiza. É Parcelable e não Serializable: com os dois, putExtra fica
 * ambíguo.
 */
public class DownloadArquivo implements Parcelable {

    private Integer posicao;
    private int progress;
    private int currentFileSize;
    private int totalFileSize;
    private boolean onSuccess;
    private String msgError;

    public DownloadArquivo() {
    }

    protected DownloadArquivo(Parcel in) {
        posicao = (Integer) in.readValue(Integer.class.getClassLoader());
        progress = in.readInt();
        currentFileSize = in.readInt();
        totalFileSize = in.readInt();
        onSuccess = in.readByte() != 0;
        msgError = in.readString();
    }

    public static final Creator<DownloadArquivo> CREATOR = new Creator<DownloadArquivo>() {
        @Override
        public DownloadArquivo createFromParcel(Parcel in) {
            return new DownloadArquivo(in);
        }

        @Override
        public DownloadArquivo[] newArray(int size) {
            return new DownloadArquivo[size];
        }
    };

    /**
     * A ordem de escrita é a mesma da leitura no construtor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(posicao);
        dest.writeInt(progress);
        dest.writeInt(currentFileSize);
        dest.writeInt(totalFileSize);
        dest.writeByte((byte) (onSuccess ? 1 : 0));
        dest.writeString(msgError);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getPosicao() {
        return posicao;
    }

    public void setPosicao(Integer posicao) {
        this.posicao = posicao;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public boolean isOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(boolean onSuccess) {
        this.onSuccess = onSuccess;
    }

    public String getMsgError() {
        return msgError;
    }

    public void setMsgError(String msgError) {
        this.msgError = msgError;
    }
}
