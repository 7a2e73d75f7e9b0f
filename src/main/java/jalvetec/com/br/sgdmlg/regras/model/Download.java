package jalvetec.com.br.sgdmlg.regras.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progresso do download da nova versão do aplicativo, enviado pelo DownloadService no extra
 * "download" (ação "message_progress"); ao concluir traz o Uri e o tipo MIME do arquivo baixado.
 * Parcelable porque o Uri é Parcelable; lido com getParcelableExtra.
 */
public class Download implements Parcelable {

    private int progress;
    private int currentFileSize;
    private int totalFileSize;
    private boolean onSuccess;
    private String msgOnError;
    private String mimeType;
    private Uri uriFile;

    public Download() {
    }

    protected Download(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readInt();
        totalFileSize = in.readInt();
        onSuccess = in.readByte() != 0;
        msgOnError = in.readString();
        mimeType = in.readString();
        uriFile = Uri.CREATOR.createFromParcel(in);
    }

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    /**
     * A ordem de escrita é a mesma da leitura no construtor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeInt(currentFileSize);
        dest.writeInt(totalFileSize);
        dest.writeByte((byte) (onSuccess ? 1 : 0));
        dest.writeString(msgOnError);
        dest.writeString(mimeType);
        Uri.writeToParcel(dest, uriFile);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public String getMsgOnError() {
        return msgOnError;
    }

    public void setMsgOnError(String msgOnError) {
        this.msgOnError = msgOnError;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Uri getUriFile() {
        return uriFile;
    }

    public void setUriFile(Uri uriFile) {
        this.uriFile = uriFile;
    }
}
