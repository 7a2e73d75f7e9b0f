package jalvetec.com.br.sgdmlg.maps;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Draws the route between the origin (the promoter) and the destination (the store) on the map: a
 * marker at each end, the line between them and the camera on the origin. A route from a
 * directions web service can't be had here, so the line is straight from origin to destination and
 * the direction mode does not change it.
 */
public class DrawMapa {

    /**
     * Direction mode of the route, with the value a directions service takes.
     */
    public enum ModoDirecao {
        DRIVING("driving");

        private final String mValor;

        ModoDirecao(String pValor) {
            mValor = pValor;
        }

        public String getValue() {
            return mValor;
        }
    }

    /**
     * Width of the route line in dp.
     */
    private static final float LARGURA_ROTA_DP = 5f;

    private final Context mContext;
    private final GoogleMap mMapa;

    public DrawMapa(Context pContext, GoogleMap pMapa) {
        mContext = pContext;
        mMapa = pMapa;
    }

    /**
     * Clears the map, adds both markers and the line from origin to destination and centres the
     * camera on the origin; a null zoom keeps the current zoom.
     */
    public Polyline desenhar(LatLng pOrigem, LatLng pDestino, MarkerOptions pIconeOrigem,
                             MarkerOptions pIconeDestino, Float pZoom) {
        mMapa.clear();
        mMapa.addMarker(pIconeOrigem);
        mMapa.addMarker(pIconeDestino);
        Polyline lRota = mMapa.addPolyline(new PolylineOptions()
                .add(pOrigem, pDestino)
                .width(LARGURA_ROTA_DP * mContext.getResources().getDisplayMetrics().density)
                .color(Color.BLUE));
        mMapa.moveCamera(CameraUpdateFactory.newLatLng(pOrigem));
        if (pZoom != null) {
            mMapa.animateCamera(CameraUpdateFactory.zoomTo(pZoom));
        }
        return lRota;
    }
}
