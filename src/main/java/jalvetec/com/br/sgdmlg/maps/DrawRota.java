package jalvetec.com.br.sgdmlg.maps;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Builder for drawing the route on the map: context, map, markers of both ends, zoom, origin,
 * destination and mode; executar() hands them to DrawMapa.
 */
public class DrawRota {

    private Context mContext;
    private GoogleMap mMapa;
    private MarkerOptions mIconeOrigem;
    private MarkerOptions mIconeDestino;
    private Float mZoom;
    private LatLng mOrigem;
    private LatLng mDestino;

    private DrawRota() {
    }

    public static DrawRota mapa() {
        return new DrawRota();
    }

    public DrawRota contexto(Context pContext) {
        mContext = pContext;
        return this;
    }

    public DrawRota instancia(GoogleMap pMapa) {
        mMapa = pMapa;
        return this;
    }

    /**
     * Markers of the origin and of the destination.
     */
    public DrawRota icones(MarkerOptions pIconeOrigem, MarkerOptions pIconeDestino) {
        mIconeOrigem = pIconeOrigem;
        mIconeDestino = pIconeDestino;
        return this;
    }

    public DrawRota zoom(float pZoom) {
        mZoom = pZoom;
        return this;
    }

    /**
     * Ends of the route and direction mode (DrawMapa.ModoDirecao.getValue()). Without a directions
     * service the route is a straight line, which the mode does not change.
     */
    public DrawRota draw(LatLng pOrigem, LatLng pDestino, String pModo) {
        mOrigem = pOrigem;
        mDestino = pDestino;
        return this;
    }

    public void executar() {
        new DrawMapa(mContext, mMapa).desenhar(mOrigem, mDestino, mIconeOrigem, mIconeDestino, mZoom);
    }
}
