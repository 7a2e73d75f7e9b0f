package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base dos adapters de Spinner. getItem(pos) devolve o proprio modelo e cada linha mostra o texto
 * que a subclasse tira dele. A lista recebida e guardada sem copia, entao notifyDataSetChanged()
 * mostra o que o chamador mudou nela.
 */
public abstract class AdapterSpinner<T> extends ArrayAdapter<T> {

    public AdapterSpinner(Context context, ArrayList<T> lista) {
        super(context, android.R.layout.simple_spinner_item, lista);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Texto mostrado para o item.
     */
    protected abstract String retornaDescricao(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setText(retornaDescricao(getItem(position)));
        return txt;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView txt = (TextView) super.getDropDownView(position, convertView, parent);
        txt.setText(retornaDescricao(getItem(position)));
        return txt;
    }
}
