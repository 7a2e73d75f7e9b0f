/*
 * Shows a map for the current route stop and records a check-in or check-out for it. onCreate
 * loads the route and login and reads "tipo" and "codedata" from the intent. It then requests the
 * map; onMapReady places the store marker and starts location updates, and onLocationChanged
 * redraws the markers as new fixes arrive. Tapping the floating button runs a chain of checks: a
 * current fix, store coordinates, an optional time window, a confirmation, automatic date and
 * time, the blacklist and the distance limit. Only then does it write the check record (plus a
 * survey for check-in) and start TaskCheckinOnline. The fields mCurrentLocation, mRoteiro, mTipo
 * and db are shared by all these callbacks.
 */
package jalvetec.com.br.sgdmlg.principal;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.maps.DrawMapa;
import jalvetec.com.br.sgdmlg.maps.DrawRota;
import jalvetec.com.br.sgdmlg.principal.fragmentos.FragmentoDialogJustificativaLimiteCheckIn;
import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskCheckinOnline;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.CompareRangeData;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

/**
 * The GoogleApiClient connection callbacks and three of the four OnCallback overloads are left
 * empty. The only callback with behaviour is onRetorno(boolean, String), which handles the outcome
 * of sending a check.
 */
public class ActivityMapa extends AppCompatActivity implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, OnCallback {

    private Toolbar toolbar;
    private UiSettings mUiSettings;
    private GoogleMap mMap;
    /**
     * Store coordinates built from the route. (0.0, 0.0) is used as the marker for "no
     * coordinates": it suppresses centring on the store and route drawing.
     */
    private LatLng destino;
    /**
     * Lookup key taken from the intent, defaulting to an empty string. onClick upper-cases it and
     * uses it to read the configuration that holds the time-window range.
     */
    private String codedata;
    protected LocationManager mLocationManager;
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    /**
     * Latest position fix. It is cleared in both onStart and onStop, so a check can only use a fix
     * received since the screen last became visible. onClick refuses to proceed while it is null.
     */
    private Location mCurrentLocation;
    private LatLng mLatLng;
    private MarkerOptions mMarker;
    private MarkerOptions mMarkerLoja;
    /**
     * Kind of check from the intent. 1 means check-in; any other value is labelled CHECKOUT. A
     * value of 2 also skips the rollback in falhaInsert when an error occurs.
     */
    private Integer mTipo;
    private Roteiro mRoteiro;
    private Login mLogin;
    GoogleApiClient googleApiClient;
    /**
     * Update thresholds given to requestLocationUpdates: at least 1 m of movement and at least
     * 1000 ms between updates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 1;
    private FloatingActionButton fabSalvarMap;
    private CheckInOut mCheckInOut;
    private Pesquisa mPesquisa;
    /**
     * Confirmation dialog from onClick. It is kept so onStart and onStop can dismiss it if it is
     * still showing.
     */
    private AlertDialog mAlertaCheckInOut;
    /**
     * Shared connection field that each callback opens and closes for itself. A nested dialog
     * handler therefore has to reopen it, because the enclosing call's finally block has already
     * closed it.
     */
    private SQLiteDatabase db = null;
    private final String TAG = "MAPS";
    private boolean isChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Errors thrown by iniciaControles, including a missing intent bundle, are only logged
        // here. In that case the map is never requested.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.layout_mapa);
            iniciaControles();
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    /**
     * Returns early into an error dialog when the route has no store code. Otherwise it wires the
     * toolbar and button and parses the extras into mTipo, codedata and destino. It then requests
     * the map. destino must be set before getMapAsync, because onMapReady reads it.
     */
    private void iniciaControles() throws Exception {
        mRoteiro = new Roteiro().init(this);
        mLogin = new Login().init(this);
        if (mRoteiro != null && mRoteiro.getCodLoja() != null) {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.app_name));
            toolbar.setSubtitle(getResources().getString(R.string.mapa));
            this.setSupportActionBar(toolbar);
            fabSalvarMap = findViewById(R.id.fabSalvarMap);
            fabSalvarMap.setOnClickListener(this);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing "tipo" defaults to 0, which the subtitle and dialogs show as CHECKOUT.
                mTipo = bundle.getInt("tipo", 0);
                codedata = bundle.getString("codedata", "");
                // Null or empty coordinates are normalised to "0.0" so parseDouble below cannot
                // fail. onClick later treats "0.0" as "store position not registered".
                mRoteiro.setLatitude(mRoteiro.getLatitude() == null || mRoteiro.getLatitude().equals("0.0") ||
                        mRoteiro.getLatitude().equals("") ? "0.0" : mRoteiro.getLatitude());
                mRoteiro.setLongitude(mRoteiro.getLongitude() == null || mRoteiro.getLongitude().equals("0.0") ||
                        mRoteiro.getLongitude().equals("") ? "0.0" : mRoteiro.getLongitude());
                destino = new LatLng(Double.parseDouble(mRoteiro.getLatitude()), Double.parseDouble(mRoteiro.getLongitude()));
            } else {
                // A missing bundle aborts initialisation. onCreate catches the exception, so the
                // activity stays open without a map.
                throw new RuntimeException(getResources().getString(R.string.erro_bundle));
            }
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady runs later, once the map is available. All location registration starts
            // from there.
            mapFragment.getMapAsync(this);
            // The client is only built here and connected or disconnected in onStart, onStop and
            // onDestroy. Position data actually comes from LocationManager.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            MapsInitializer.initialize(this);
            getSupportActionBar().setSubtitle(mTipo == 1 ? "CHECKIN" : "CHECKOUT");
        } else {
            Alerta.showErro(this,
                    getResources().getString(R.string.roteiro),
                    getResources().getString(R.string.erro_roteiro),
                    getResources().getString(R.string.voltar_roteiro),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Returns to the route list with a slide animation, clearing
                            // activities above it, and closes this screen.
                            android.app.ActivityOptions options =
                                    android.app.ActivityOptions.makeCustomAnimation(ActivityMapa.this, R.anim.slide_from_left, R.anim.slide_to_right);
                            Intent intent = new Intent(ActivityMapa.this, ActivityListaRoteiro.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent, options.toBundle());
                            finish();
                        }
                    });
        }
    }

    /**
     * Configures the map UI and reads which providers are enabled. It registers for updates and
     * seeds mCurrentLocation from the last known fixes. It then chooses what to centre the camera
     * on.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            db = SqliteDataBaseHelper.openDB(this);
            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mUiSettings = mMap.getUiSettings();
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setMyLocationButtonEnabled(true);
            mUiSettings.setMapToolbarEnabled(false);

            // Shows a notice when neither fine nor coarse location permission is granted.
            // Execution continues to the calls below either way.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Alerta.show(this,
                        getResources().getString(R.string.atencao),
                        getResources().getString(R.string.map_msg_permissao));
            }

            // Any exception from here on is logged by the catch at the end of the method, and any
            // later steps are skipped.
            mMap.setMyLocationEnabled(true);
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // These provider flags are read only here. solicitaAtualizacoes reuses them in onStart
            // without checking the providers again.
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = mLocationManager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER);

            // The network fix is read first and the GPS fix second. When GPS is enabled its last
            // known location replaces the network one, unless it is null.
            if (mLocationManager != null) {
                if (isNetworkEnabled) {
                    // Registers this activity as the listener, so every later fix is delivered to
                    // onLocationChanged.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    mCurrentLocation = mLocationManager.getLastKnownLocation(
                            LocationManager.NETWORK_PROVIDER);
                }

                if (isGPSEnabled) {
                    mLocationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Location gpsLocation = mLocationManager.getLastKnownLocation(
                            LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null) {
                        mCurrentLocation = gpsLocation;
                    }
                }
            }

            // The store marker is always added, even when destino is (0.0, 0.0).
            mMarkerLoja = new MarkerOptions()
                    .position(destino)
                    .title(mRoteiro.getNomeLoja())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loja));
            mMap.addMarker(mMarkerLoja);

            // The camera target is chosen here. A store with coordinates wins; otherwise the last
            // known fix is used with the person icon. For example, with destino (0.0, 0.0) and a
            // fix at (-23.5, -46.6), a person marker is placed there and the camera centres on it.
            // With neither available, the camera is not moved.
            if (destino.latitude != 0.0 && destino.longitude != 0.0) {
                mMarker = new MarkerOptions()
                        .position(destino)
                        .title(mRoteiro.getNomeLoja())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loja));
                mLatLng = destino;
            } else if (mCurrentLocation != null && mCurrentLocation.getLatitude() != 0.0) {
                mMarker = new MarkerOptions()
                        .position(new LatLng(mCurrentLocation.getLatitude(),
                                mCurrentLocation.getLongitude()))
                        .title(getString(R.string.map_pessoa))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_pessoa));
                mLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            }


            if (mMarker != null && mLatLng != null) {
                mMap.addMarker(mMarker);
                mMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setMapToolbarEnabled(true);
                // The zoom is animated only after the instant move, so it zooms in around the
                // chosen point.
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(16);
                mMap.animateCamera(zoom);
            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Draws a driving route from the given location to the store through the DrawRota builder,
     * with both end markers. This only happens when the store has non-zero coordinates. The caller
     * must pass a non-null location, because its coordinates are read unguarded.
     */
    private void montaDraw(Location mCurrentLocation) {
        try {
            if (destino.latitude != 0.0 && destino.longitude != 0.0) {
                DrawRota.mapa()
                        .contexto(this)
                        .instancia(mMap)
                        .icones(new MarkerOptions()
                                        .position(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()))
                                        .title(getString(R.string.map_pessoa))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pessoa)),
                                new MarkerOptions()
                                        .position(destino)
                                        .title(mRoteiro != null ? mRoteiro.getNomeLoja() : "")
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loja))
                        )
                        .zoom(16f)
                        .draw(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), destino, DrawMapa.ModoDirecao.DRIVING.getValue())
                        .executar();
            }
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    /**
     * Reconnects the client and re-registers location updates, but only once onMapReady has
     * created mLocationManager. On the first start the map is not ready yet, so onMapReady does
     * the first registration. Clearing mCurrentLocation forces a fresh fix before a check is
     * allowed.
     */
    @Override
    public void onStart() {
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        if (mLocationManager != null) {
            solicitaAtualizacoes();
        }

        if (mCurrentLocation != null) {
            mCurrentLocation = null;
        }

        if (mAlertaCheckInOut != null && mAlertaCheckInOut.isShowing()) {
            mAlertaCheckInOut.dismiss();
        }

        super.onStart();
    }

    /**
     * Stops location updates while the screen is not visible. It also drops the current fix and
     * any open confirmation, mirroring onStart.
     */
    @Override
    public void onStop() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }

        if (mAlertaCheckInOut != null && mAlertaCheckInOut.isShowing()) {
            mAlertaCheckInOut.dismiss();
        }

        if (mCurrentLocation != null) {
            mCurrentLocation = null;
        }

        super.onStop();
    }

    /**
     * Disconnects the client again when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Re-requests updates only for the providers that were enabled when the map became ready. A
     * SecurityException, for example from a permission revoked in the meantime, is only logged.
     */
    private void solicitaAtualizacoes() {
        try {
            if (isNetworkEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }
            if (isGPSEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }
        } catch (SecurityException ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    /**
     * Each fix replaces the map contents. clear() removes every marker, then the person and store
     * markers are added again and the camera recentres on the person. mMap is already set at this
     * point, because updates are registered only from onMapReady or after it.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            try {
                mCurrentLocation = location;

                mMarkerLoja = new MarkerOptions()
                        .position(destino)
                        .title(mRoteiro.getNomeLoja() != null ? mRoteiro.getNomeLoja() : "Loja")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loja));

                mMarker = new MarkerOptions()
                        .position(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()))
                        .title(getString(R.string.map_pessoa))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_pessoa));

                mLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                mMap.clear();
                mMap.addMarker(mMarker);
                mMap.addMarker(mMarkerLoja);
                mMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setMapToolbarEnabled(false);
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(16);
                mMap.animateCamera(zoom);
            } catch (Exception ex) {
                LogTrace.logCatch(this, getClass(), ex, true);
            }
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Validates the tap and, if it passes, shows a yes/no confirmation. The save itself happens in
     * the "yes" handler. Each validation failure below is thrown as an exception to the catch at
     * the end. For tipo other than 2, that catch also runs falhaInsert.
     */
    @Override
    public void onClick(View view) {
        try {
            db = SqliteDataBaseHelper.openDB(this);

            if (view == fabSalvarMap) {
                // Disabled to block repeated taps. Every early return and both finally blocks set
                // it clickable again.
                fabSalvarMap.setClickable(false);
                final ConfiguracaoDAOHelper daConfiguracao = new ConfiguracaoDAOHelper(db);
                // Configuration keyed by codedata. Its description must be an integer: 0 turns the
                // time-window check off, and a non-numeric value throws into the outer catch.
                Configuracao configuracao =
                        daConfiguracao.select(codedata.toString().toUpperCase());

                if (mCurrentLocation == null) {
                    throw new NullPointerException(getResources().getString(R.string.erro_posicao_gps));
                }

                if (mRoteiro.getLatitude() == null || mRoteiro.getLongitude() == null) {
                    throw new NullPointerException(
                            getResources().getString(R.string.lot_long_desatualizada)
                                    .replace("_LOJA", mRoteiro.getNomeLoja().toString()));
                }

                // "0.0" is the placeholder written by iniciaControles for an unregistered store
                // position.
                if (mRoteiro.getLatitude().equals("0.0") || mRoteiro.getLongitude().toString().equals("0.0")) {
                    throw new NullPointerException(
                            getResources().getString(R.string.lot_long_desatualizada)
                                    .replace("_LOJA", mRoteiro.getNomeLoja().toString()));
                }

                if (configuracao != null && Integer.parseInt(configuracao.getDescricaoConfiguracao()) != 0) {
                    // Compares the route's scheduled time against now, using the configured range.
                    // The start time is used for check-in and the end time otherwise. Out of
                    // range, a non-cancellable justification dialog receives the same data, and
                    // the confirmation is never shown.
                    if (!CompareRangeData.getCompareHourRangeBetweenTimeNow((mTipo == 1 ? mRoteiro.getHoraInicio() : mRoteiro.getHoraFim()), Integer.parseInt(configuracao.getDescricaoConfiguracao()))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("codedata", codedata);
                        bundle.putString("timedefault", mTipo == 1 ? mRoteiro.getHoraInicio() : mRoteiro.getHoraFim());
                        bundle.putInt("tipo", mTipo);
                        bundle.putInt("diferencarange", Integer.parseInt(configuracao.getDescricaoConfiguracao()));
                        bundle.putSerializable("roteiro", mRoteiro);
                        FragmentoDialogJustificativaLimiteCheckIn fragmentoDialogJustChekIn = new FragmentoDialogJustificativaLimiteCheckIn();
                        fragmentoDialogJustChekIn.setCancelable(false);
                        fragmentoDialogJustChekIn.setArguments(bundle);
                        fragmentoDialogJustChekIn.show(getSupportFragmentManager());
                        fabSalvarMap.setClickable(true);
                        return;
                    }
                }

                // The "_CHECK" and "_LOJA" placeholders in the confirmation text are filled with
                // the check kind and store name.
                mAlertaCheckInOut = Alerta.show(this,
                        getResources().getString(R.string.atencao),
                        getResources().getString(R.string.confirma_checkin)
                                .replace("_CHECK", mTipo == 1 ? "CHECKIN" : "CHECKOUT")
                                .replace("_LOJA", mRoteiro.getNomeLoja().toString()),
                        getResources().getString(R.string.sim),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Reopened because this handler runs after the outer onClick's
                                    // finally has already closed db.
                                    db = SqliteDataBaseHelper.openDB(ActivityMapa.this);
                                    if (mCurrentLocation == null) {
                                        throw new NullPointerException(
                                                getResources().getString(R.string.erro_posicao_gps));
                                    } else {
                                        // Stops when the device is not using automatic date and
                                        // time. The finally below re-enables the button and closes
                                        // db.
                                        if (!Util.dataHoraAutomaticas(ActivityMapa.this)) {
                                            fabSalvarMap.setClickable(true);
                                            return;
                                        }

                                        BlackListAppUtil blackListAppUtil = new BlackListAppUtil(ActivityMapa.this);
                                        if (blackListAppUtil.validaBlackLIst()) {
                                            // Configuration named CHECKIN or CHECKOUT holds the
                                            // maximum allowed distance. Zero turns the distance
                                            // check off.
                                            Configuracao configuracaoCheckInOut =
                                                    new ConfiguracaoDAOHelper(db).select(
                                                            mTipo == 1 ? "CHECKIN" : "CHECKOUT");

                                            // Distance between the store and the current fix. Both
                                            // are converted to float through their string forms
                                            // before Util.distance is called.
                                            Float distance = Util.distance(
                                                    Float.parseFloat(mRoteiro.getLatitude()),
                                                    Float.parseFloat(mRoteiro.getLongitude()),
                                                    Float.parseFloat(String.valueOf(mCurrentLocation.getLatitude())),
                                                    Float.parseFloat(String.valueOf(mCurrentLocation.getLongitude())));

                                            // The limit must parse as a whole number for the zero
                                            // test. For example, with a limit of "100", a distance
                                            // of 80 passes and 120 shows the msg_distancia alert
                                            // instead.
                                            if (Long.parseLong(String.valueOf(configuracaoCheckInOut.getDescricaoConfiguracao())) == 0 ||
                                                    distance <= Float.parseFloat(configuracaoCheckInOut.getDescricaoConfiguracao())) {
                                                mCheckInOut = new CheckInOut();
                                                mCheckInOut.setCodLoja(mRoteiro.getCodLoja());
                                                mCheckInOut.setCodPessoa(mRoteiro.getCodPessoa());
                                                mCheckInOut.setDataCheckinOut(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                                                mCheckInOut.setTipoCheckinOut(mTipo);
                                                mCheckInOut.setNivelBateria(String.valueOf(Util.getBatteryLevel(ActivityMapa.this)));
                                                mCheckInOut.setFlEnviado(0);
                                                mCheckInOut.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                                                mCheckInOut.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                                                mCheckInOut.setCodRoteiro(mRoteiro.getCodRoteiro());

                                                RoteiroDAOHelper daRoteiro = new RoteiroDAOHelper(db);
                                                PesquisaDAOHelper daPesquisa = new PesquisaDAOHelper(db);
                                                CheckInOutDAOHelper daCheckInOut = new CheckInOutDAOHelper(db);

                                                // Deleting before inserting leaves one record per
                                                // person, store and kind. A repeated check of the
                                                // same kind replaces the earlier one.
                                                daCheckInOut.delete(mCheckInOut.getCodPessoa(), mCheckInOut.getCodLoja(), mTipo);
                                                daCheckInOut.insert(mCheckInOut);

                                                // Check-in only. It creates a survey, points the
                                                // store's collected furniture rows at the new survey
                                                // id, initialises the survey and sets the route
                                                // status to 1. falhaInsert reverses the status and
                                                // the survey.
                                                if (mTipo == 1) {
                                                    mPesquisa = new Pesquisa();
                                                    mPesquisa.setCodLoja(mRoteiro.getCodLoja());
                                                    mPesquisa.setCodPessoa(mRoteiro.getCodPessoa());
                                                    mPesquisa.setCodRota(mRoteiro.getCodRota());
                                                    mPesquisa.setCodBU(mLogin.getCodBU());
                                                    mPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                                                    mPesquisa.setFlEnviado(0);
                                                    mPesquisa.setCodRoteiro(mRoteiro.getCodRoteiro());

                                                    Pesquisa pesquisa = daPesquisa.insert(mPesquisa);
                                                    ColetaMobiliarioDAOHelper daColetaMobliario = new ColetaMobiliarioDAOHelper(db);
                                                    daColetaMobliario.update(pesquisa.getId(), pesquisa.getCodLoja());
                                                    new Pesquisa().initPesquisa(ActivityMapa.this, pesquisa, false, null);
                                                    daRoteiro.updateStatusColetaRoteiro(mRoteiro.getCodLoja(), 1);
                                                }

                                                // Sends the records with a progress message. It
                                                // receives this activity, which implements
                                                // OnCallback.
                                                TaskCheckinOnline taskCheckinOnline =
                                                        new TaskCheckinOnline(
                                                                ActivityMapa.this,
                                                                mTipo,
                                                                getResources().getString(R.string.enviando_checkinout));
                                                taskCheckinOnline.execute();
                                            } else {
                                                Alerta.show(ActivityMapa.this,
                                                        getResources().getString(R.string.atencao),
                                                        getResources().getString(R.string.msg_distancia)
                                                                .replace("_CHECKINOUT", mTipo == 1 ? "CHECKIN" : "CHECKOUT")
                                                                .replace("_LOJA", mRoteiro.getNomeLoja().toString()));
                                                fabSalvarMap.setClickable(true);
                                                return;
                                            }
                                        } else {
                                            fabSalvarMap.setClickable(true);
                                            return;
                                        }
                                    }
                                } catch (Exception ex) {
                                    LogTrace.logCatch(ActivityMapa.this, getClass(), ex, true);
                                    // Errors after the confirmation roll back the local writes for
                                    // any kind except 2.
                                    if (mTipo != 2) {
                                        falhaInsert();
                                    }
                                } finally {
                                    if (fabSalvarMap != null) {
                                        fabSalvarMap.setClickable(true);
                                    }
                                    SqliteDataBaseHelper.closeDB(db);
                                }
                            }
                        },
                        getResources().getString(R.string.nao),
                        new DialogInterface.OnClickListener() {
                            // Declining only re-enables the button; nothing is written.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (fabSalvarMap != null) {
                                    fabSalvarMap.setClickable(true);
                                }
                                dialog.dismiss();
                            }
                        });
            }
        } catch (Exception ex) {
            // Also reached by the validation exceptions thrown above, which are logged together
            // with their message.
            LogTrace.logCatch(this, getClass(), ex, true);
            if (mTipo != 2) {
                falhaInsert();
            }
        } finally {
            if (fabSalvarMap != null) {
                fabSalvarMap.setClickable(true);
            }
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Undoes the check writes for the current store and person. It resets the route status to 0,
     * deletes the surveys and the check record of the current kind, then calls logout. It uses its
     * own local connection so the caller's db field stays untouched for that caller's finally
     * block.
     */
    private void falhaInsert() {
        SQLiteDatabase db = null;
        try {
            db = SqliteDataBaseHelper.openDB(this);
            RoteiroDAOHelper daRoteiro = new RoteiroDAOHelper(db);
            PesquisaDAOHelper daPesquisa = new PesquisaDAOHelper(db);
            CheckInOutDAOHelper daCheckInOut = new CheckInOutDAOHelper(db);
            daRoteiro.updateStatusColetaRoteiro(mRoteiro.getCodLoja(), 0);
            daPesquisa.delete(mRoteiro.getCodPessoa(), mRoteiro.getCodLoja());
            daCheckInOut.delete(mRoteiro.getCodPessoa(), mRoteiro.getCodLoja(), mTipo);
            Pesquisa pesquisaVazia = new Pesquisa();
            pesquisaVazia.logout(this, false);
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onRetorno(String classe, String metodo, Login login) {

    }

    @Override
    public void onRetorno(String classe, String metodo, ArrayList<Formulario> formulario) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that provides the voltar item.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_voltar, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Check-in returns to the route list; any other kind returns to the collection screen.
        if (item.getItemId() == R.id.voltar) {
            android.app.ActivityOptions options =
                    android.app.ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent intent;
            intent = new Intent(ActivityMapa.this, mTipo == 1 ?
                    ActivityListaRoteiro.class : ActivityColeta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, options.toBundle());
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to the superclass handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRetorno(boolean result, String menssagem) {
        try {
            db = SqliteDataBaseHelper.openDB(this);
            android.app.ActivityOptions options =
                    android.app.ActivityOptions.makeCustomAnimation(ActivityMapa.this,
                            R.anim.slide_from_right,
                            R.anim.slide_to_left);
            Intent intent;
            intent = new Intent(ActivityMapa.this, ActivityColeta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent and options are built before the branch so both the success path and the
            // "prosseguir" button reuse them.
            if (result) {
                CheckInOutDAOHelper daHeckInOut = new CheckInOutDAOHelper(db);
                List<CheckInOut> list = daHeckInOut.select();
                for (CheckInOut checkInOut : list) {
                    daHeckInOut.update(checkInOut);
                }

                startActivity(intent, options.toBundle());
                finish();
            } else {
                Alerta.show(this,
                        getResources().getString(R.string.c_erro_title)
                                .replace("_CHECK", mTipo == 1 ? "CHECKIN" : "CHECKOUT"),
                        getResources().getString(R.string.c_erro)
                                .replace("_MOTIVO", menssagem)
                                .replace("_TIPO", mTipo == 1 ? "CHECKIN" : "CHECKOUT"),
                        getResources().getString(R.string.reenviar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                        // Resending creates a fresh task, which reports back to this same method.
                        dialog.dismiss();
                        TaskCheckinOnline taskCheckinOnline = new TaskCheckinOnline(
                                ActivityMapa.this,
                                mTipo,
                                getResources().getString(R.string.enviando_checkinout_reenviando)
                                        .replace("_CHECK", mTipo == 1 ? "CHECKIN" : "CHECKOUT"));
                        taskCheckinOnline.execute();
                    }
                },
                        getResources().getString(R.string.prosseguir),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent, options.toBundle());
                        finish();
                    }
                });
            }
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            // db is closed before the failure dialog is answered; neither dialog handler uses it.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onRetorno() {

    }
}
