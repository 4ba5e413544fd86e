/*
 * Shows one match's detail screen: a header with team names, crests, score and status, above a tab
 * pager whose tabs depend on availability flags sent by the server. onCreate fills package-visible
 * static state (activity, typefaces, pixel sizes, preferences, request queue) that the static
 * loaders read. LoadMainJSON's response builds a Partido in loadMainData, paints the header in
 * loadMainUI, then rebuilds the pager in initTabs. onStart's timer refreshes the visible fragments
 * every 30 seconds while the match is unfinished, and onStop cancels that timer and the fragment
 * request tags. A notify button toggles a per-match push subscription through a background HTTP
 * GET and stores the outcome in preferences.
 */
package com.briberex.es.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.briberex.es.R;
import com.briberex.es.fragments.VineFragment;
import com.briberex.es.helpers.Utils;
import com.briberex.es.model.Config;
import com.briberex.es.model.Evento;
import com.briberex.es.model.Partido;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class PartidoActivity extends ActionBarActivity {

	/**
	 * Volley tags that group requests, so onStop can cancel each group with cancelAll.
	 */
	private static final String REQUEST_ALINEACIONES = "req_alineaciones";
	private static final String REQUEST_INFORMACION = "req_info";
	private static final String REQUEST_ESTADISTICAS = "req_estadisticas";
	private static final String REQUEST_MAIN = "req_main";
	private static final String REQUEST_EVENTOS = "req_eventos";
	private static final String REQUEST_ENFRENTAMIENTOS = "req_enfrentamietnos";
	static Typeface fa, tfBold, tfNormal, tfNumeros;
	/**
	 * Pixel sizes converted from dp in onCreate; for example, at a display density of 2.0, dp32
	 * becomes 64 px.
	 */
	static int dp5, dp32, dpDorsal, dp10, dp15, dp2;
	static RequestQueue mRequestQueue;
	static JsonObjectRequest jsObjRequestAlineaciones,
			jsObjRequestEventos, jsObjRequestEstadisticas,
			jsObjRequestInformacion, jsObjRequestEnfrentamientos;
	private static JsonObjectRequest jsObjRequestMain;
	static Partido partido;
	static Activity activity;
	static int idPartido;
	static String estado, regId;
	static SharedPreferences prefs;
	static SharedPreferences.Editor edit;
	private static TabPageIndicator indicator;
	private static ViewPager pager;
	private static boolean deAlerta;
	private static Config config;
	static String url_imagenes;
	private InterstitialAd interstitial;
	/**
	 * All of these are reset together by unload; in this class only mainLoaded is set to true, in
	 * loadMainUI.
	 */
	static boolean mainLoaded = false, estadisticasLoaded = false,
			eventosLoaded = false, alineacionesLoaded = false,
			informacionLoaded = false, enfrentamientosLoaded = false,
			twitterLoaded = false;
	/**
	 * String resource ids of the tab titles, in display order; initTabs replaces the whole list on
	 * each rebuild.
	 */
	static ArrayList<Integer> CONTENT = new ArrayList<Integer>();
	static ArrayList<Evento> goles = new ArrayList<Evento>();
	private Context context;
	private Timer timer;
	private static PartidoFragmentAdapter adapter;
	/**
	 * Filled from the server's main response; a value of 1 adds the matching tab in initTabs, and
	 * any other value leaves it out.
	 */
	private static int hay_estadisticas = 0, hay_eventos = 0, hay_vines = 0;

	/**
	 * Runs from the ad listener's onAdLoaded; the isLoaded check makes a call before loading
	 * finishes do nothing.
	 */
	final void displayInterstitial() {
		if (interstitial.isLoaded())
			interstitial.show();
	}

	/**
	 * This preferences file, named after the package plus ".regid", also holds the per-match
	 * notification flags and the last_ad timestamp, because onCreate uses it as prefs.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(
				context.getPackageName() + ".regid",
				Context.MODE_PRIVATE);
	}

	/**
	 * An empty result means no stored registration id; onCreate then skips wiring the notify
	 * button.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			Log.i("Footbup ES", "Registration not found.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Reads the static estado taken from the intent, not the server's value. Example: estado
	 * non-empty, hay_eventos 1, hay_estadisticas 0 and hay_vines 1 give six tabs (jornada,
	 * twitter, enfrentamientos, info, vines, alineaciones); an empty estado gives only the four
	 * fixed tabs.
	 */
	static void initTabs() {
		CONTENT = new ArrayList<Integer>(); // reset
		if (!estado.equalsIgnoreCase("")) {
			if (hay_eventos == 1)
				CONTENT.add(R.string.jornada);
			if (hay_estadisticas == 1)
				CONTENT.add(R.string.estadisticas_upper);
		}
		CONTENT.add(R.string.twitter_tag);
		CONTENT.add(R.string.enfrentamientos);
		CONTENT.add(R.string.info);
		if (!estado.equalsIgnoreCase("") && hay_vines == 1)
			CONTENT.add(R.string.vines);
		CONTENT.add(R.string.alineaciones);

		// An adapter here means the pager was built before, so the old indicator and pager are
		// emptied and notified before new ones replace them.
		if (adapter != null) {
			indicator.removeAllViews();
			pager.removeAllViews();
			adapter.notifyDataSetChanged();
			indicator.notifyDataSetChanged();
		}

		// Each rebuild makes a fresh pager and indicator with newly generated ids; the BELOW rule
		// needs the indicator's id to place the pager under it.
		pager = new ViewPager(activity);
		pager.setId(Utils.generateViewId());
		adapter = new PartidoFragmentAdapter(
				((ActionBarActivity) activity).getSupportFragmentManager());
		pager.setAdapter(adapter);
        // With at most seven tabs, a limit of six keeps every page alive when the user swipes away
        // from it.
        pager.setOffscreenPageLimit(6);
		indicator = new TabPageIndicator(activity);
		indicator.setBackgroundColor(activity.getResources().getColor(
				R.color.heading_color));
		indicator.setId(Utils.generateViewId());
		indicator.setViewPager(pager);

		RelativeLayout layout = (RelativeLayout) activity
				.findViewById(R.id.mainRelativeLayout);
		RelativeLayout.LayoutParams param_view_pager = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		param_view_pager.addRule(RelativeLayout.BELOW, indicator.getId());
		RelativeLayout.LayoutParams param_indicator = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The container is cleared so that it holds only the new indicator and the pager beneath
		// it.
		layout.removeAllViews();
		layout.addView(indicator, param_indicator);
		layout.addView(pager, param_view_pager);

	}

	/**
	 * A null estado does nothing. "Fin." or an empty estado gets a single refresh. Any other value
	 * starts a timer with no delay and a 30 000 ms period. On a first launch that first refresh is
	 * what triggers the main request, through recargar's fallback.
	 */
	private void initTimer() {
		if (estado == null)
			return;

		if (estado.equals("Fin.") || estado.equals("")) {
			recargar(false);
		} else {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on a background thread, so the refresh is posted to the UI
					// thread, where the fragment and view calls must run.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							recargar(false);
						}
					});
				}
			}, 0, 30 * 1000);
		}
	}

	/**
	 * Shows an interstitial at most once per tiempo_publi2 milliseconds. Example: a limit of
	 * 600000, last_ad 1000000 and now 1500000 give 500000 elapsed, so no ad is requested.
	 */
	private void interstitialAd() {
		// Comprobamos si hay que lanzar publi
		long last_interstitial = prefs.getLong("last_ad", -1);
		long now = System.currentTimeMillis();

		long tiempo_publi2 = config.getTiempo_publi2();

		// A negative configured interval turns interstitials off completely.
		if (tiempo_publi2 < 0)
			return;
		boolean major_time = (now - last_interstitial) >= tiempo_publi2;
		boolean firsttime = last_interstitial == -1;
		if (major_time || firsttime) {
			// Preparamos publi
			String advert = config.getPubli2();
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(advert);
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(
					AdRequest.DEVICE_ID_EMULATOR).build();
			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

			// Set the AdListener.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					displayInterstitial();
				}
			});
			// The timestamp is stored when the ad is requested, not when it is shown, so a load
			// that never finishes still starts a new waiting period.
			edit.putLong("last_ad", now);
			edit.commit();
		}
	}

	/**
	 * Any missing required key makes getInt or getString throw a JSONException, which aborts
	 * before partido is replaced and reaches LoadMainJSON's error toast; only canales is optional.
	 */
	public static void loadMainData(JSONObject data) throws JSONException {

		int idJornada = data.getInt("jornada");
		String nombreLocal = data.getString("local");
		String nombreVisitante = data.getString("visitante");
		String resultado = data.getString("resultado");
		String fecha = data.getString("fecha");
		String hora = data.getString("hora");
		// This local shadows the static estado, so the server's state reaches only the Partido;
		// initTabs and initTimer keep using the intent's value.
		String estado = data.getString("estado");
		String banderaLocal = data.getString("escudo_local");
		String banderaVisitante = data.getString("escudo_visitante");
		String minutoActual = data.getString("minuto_actual");
		String nombreEstadio = data.getString("estadio");
		String fotoEstadio = data.getString("foto_estadio");
		// These statics must be set before initTabs runs, which LoadMainJSON ensures by calling
		// loadMainData first.
		hay_estadisticas = data.getInt("hay_estadisticas");
		hay_eventos = data.getInt("hay_eventos");
		hay_vines = data.getInt("hay_vines");
		String canales = "";
		// A missing canales key leaves the channel list as an empty string.
		try {
			canales = data.getString("canales");
		} catch (JSONException json) {
		}

		partido = new Partido(idPartido, idJornada, nombreLocal,
				nombreVisitante, resultado, fecha, hora, estado, banderaLocal,
				banderaVisitante, minutoActual, nombreEstadio, fotoEstadio,
				null);

		partido.setCanalesTV(canales);
		loadMainUI();

	}

	/**
	 * Must run after partido is set, because every header field is read from it; it also hides the
	 * progress bar and marks the main data as loaded.
	 */
	@SuppressLint("NewApi")
	public static void loadMainUI() {

		ProgressBar loader = (ProgressBar) activity
				.findViewById(R.id.idGenericProgress);

		loader.setVisibility(View.GONE);

		mainLoaded = true;
		TextView local = (TextView) activity
				.findViewById(R.id.idNombre_local_estadisticas);
		TextView visitante = (TextView) activity
				.findViewById(R.id.idNombre_visitante_estadisticas);
		ImageView bandera_local = (ImageView) activity
				.findViewById(R.id.idBandera_local_estadisticas);
		ImageView bandera_visitante = (ImageView) activity
				.findViewById(R.id.idBandera_visitante_estadisticas);
		TextView resultado = (TextView) activity
				.findViewById(R.id.textView_Resultado_Est);
		TextView minutoActual = (TextView) activity
				.findViewById(R.id.textView_Status_Est);
		local.setTypeface(tfBold);
		visitante.setTypeface(tfBold);
		minutoActual.setTypeface(tfNormal);
		resultado.setTypeface(tfNumeros);
		// A crest URL is the configured image base plus the file name from the response, scaled to
		// 32 dp square.
		Picasso.with(activity)
				.load(url_imagenes + partido.getBandera_local())
				.resize(dp32, dp32).into(bandera_local);
		Picasso.with(activity)
				.load(url_imagenes + partido.getBandera_visitante())
				.resize(dp32, dp32).into(bandera_visitante);

		local.setText(partido.getLocal());
		visitante.setText(partido.getVisitante());

		// Before a result exists, the score area shows the kickoff time.
		if (!partido.getResultado().equals(""))
			resultado.setText(partido.getResultado());
		else
			resultado.setText(partido.getHora());

		String sEstado = "";
		// Maps server status words to localized strings; any other non-empty value is treated as a
		// minute, so "67" becomes "67'", and the text is then uppercased with US rules.
		if (!partido.getMinuto_actual().equals("")) {
			sEstado = partido.getMinuto_actual();
			if (sEstado.equalsIgnoreCase("Fin") || sEstado.equalsIgnoreCase("Fin.")) {
                sEstado = activity.getString(R.string.end);
            } else if (sEstado.equals("Desc.")) {
				sEstado = activity.getString(R.string.desc);
			} else if (sEstado.equals("Susp.")) {
				sEstado = activity.getString(R.string.susp);
			} else if (sEstado.equals("")) {
				sEstado = activity.getString(R.string.no_comenzado);
			} else if (!sEstado.equals("")) {
				sEstado = sEstado + "'";
			}
			minutoActual.setText(sEstado.toUpperCase(Locale.US));
		} else {
			// Fix date format
			SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);

			// Without a minute, the yyyy-MM-dd date is shown in the device's short date format; a
			// parse failure only logs and leaves the text unchanged.
			try {
				Date fecha = fromFormat.parse(partido.getFecha());
				java.text.DateFormat shortFormat = SimpleDateFormat
						.getDateInstance(SimpleDateFormat.SHORT,
								Locale.getDefault());
				minutoActual.setText(shortFormat.format(fecha));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// getHeight returns 0 before a view is laid out, so the header image is sized later
		// through a posted Runnable instead of immediately.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				RelativeLayout topLayout = (RelativeLayout) activity
						.findViewById(R.id.topLayout);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						topLayout.getHeight());
				ImageView iv_top = (ImageView) activity
						.findViewById(R.id.imageView_Cabecera_Partido);
				iv_top.setLayoutParams(params);
			}
		});

	}

	/**
	 * Asks each visible fragment to reload its own data; the pager is not rebuilt here.
	 */
	final void recargar(boolean videos) {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (int i = 0; i < fragments.size(); i++) {
				Fragment currentFragment = fragments.get(i);
				if (currentFragment.isVisible()) {
					if (currentFragment instanceof EventosFragment) {
						((EventosFragment) currentFragment).LoadJSON(true);
					} else if (currentFragment instanceof EstadisticasFragment) {
						((EstadisticasFragment) currentFragment)
								.LoadJSON(true);
					} else if (currentFragment instanceof InformacionFragment) {
						((InformacionFragment) currentFragment).LoadJSON(true);
					} else if (currentFragment instanceof TwitterFragment) {
						((TwitterFragment) currentFragment).onRefreshFragment();
					} else if (currentFragment instanceof VineFragment) {
						// Vine refresh happens only on a manual reload (videos true), never from
						// the 30-second timer.
						if (videos)
							((VineFragment) currentFragment)
									.onRefreshFragment();
					}
				}
			}

		} else {
			// With no fragments yet, as on a first launch, the main request is made instead, and
			// its response builds the tabs.
			LoadMainJSON();
		}
	}

	/**
	 * Flips the stored subscription flag for the given key and reports the change to the server in
	 * the background; onPostExecute re-enables the button that the click handler disabled.
	 */
	final void registerInBackground(final String name, final TextView button) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean error = false;
				boolean result;
				// Example: a stored false gives activar true and sends "1"; on success true is
				// stored, and on an exception false is stored again.
				boolean activar = !prefs.getBoolean(name, false);
				String activar_s = activar ? "1" : "0";
				try {
					String urlstring = "http://www.scores-server.example/auto/recogeDatos.php?regID="
							+ regId
							+ "&AppName="
							+ "briberex_bbva"
							+ "&activar="
							+ activar_s
							+ "&typeText="
							+ name;
					AndroidHttpClient client = AndroidHttpClient
							.newInstance("Android");
					try {
						client.execute(new HttpGet(urlstring));
					} finally {
						client.close();
					}
				} catch (Exception e) {
					error = true;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity,
									getString(R.string.errorconexion), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
				// Only an exception counts as failure; the HTTP response status is not checked.
				if (error)
					result = !activar;
				else
					result = activar;

				edit.putBoolean(name, result);
				edit.commit();
				return result;
			}

			// The label follows the stored result, so after a failure it shows the previous state
			// again.
			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				if (!success)
					button.setText(R.string.recibir_notificaciones);
				else
					button.setText(R.string.recibiendo_notificaciones);
				button.setEnabled(true);
			}
		}.execute(null, null, null);
	}

	/**
	 * Called before leaving or switching matches, so that flags and the goal list from the old
	 * match are not carried over.
	 */
	private void unload() {
		mainLoaded = false;
		estadisticasLoaded = false;
		eventosLoaded = false;
		alineacionesLoaded = false;
		informacionLoaded = false;
		enfrentamientosLoaded = false;
		twitterLoaded = false;
		goles.clear();
	}

	/**
	 * Fetches the match detail, then fills the header and rebuilds the tabs. JSON errors and
	 * network errors show a toast; other exceptions are only logged.
	 */
	public void LoadMainJSON() {
		// The short display name of the default time zone is URL-encoded, so "GMT+02:00" is sent
		// as "GMT%2B02%3A00".
		TimeZone tm = TimeZone.getDefault();
		String gtm = tm.getDisplayName(false, TimeZone.SHORT);
		jsObjRequestMain = new JsonObjectRequest(
				Method.GET,
				"http://www.scores-server.example/auto/getJSonFutbol.php?app=briberex_bbva"
						+ "&zona=detalle&id_partido=" + idPartido
						+ "&gtm=" + Uri.encode(gtm), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						JSONObject data;

						try {
							data = response.getJSONObject("detalles_partido");
							loadMainData(data);
							initTabs();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(activity, getString(R.string.errorjson), Toast.LENGTH_SHORT)
									.show();
						} catch (Exception e) {
							// Catches failures from building the UI, such as views missing from
							// the layout, so they don't propagate out of the Volley callback.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(activity, getString(R.string.errorjson), Toast.LENGTH_SHORT)
								.show();
					}
				});
		jsObjRequestMain.setTag(REQUEST_MAIN);
		mRequestQueue.add(jsObjRequestMain);
	}

	/**
	 * When opened from an alert there is no screen behind this one, so the main activity is
	 * started with its interstitial turned off and this one finishes.
	 */
	@Override
	public void onBackPressed() {
		unload();
		if (deAlerta) { // Vamos a la primera
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("interstitial", false);
			startActivity(intent);
			finish();
		} else
			super.onBackPressed();
	}

	/**
	 * Static fields are filled here, before any loader, timer or click handler can read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partido);

		getSupportActionBar().hide();

		// If the config can't be read, config and url_imagenes keep whatever value they already
		// held, which can be null.
		try {
			config = Utils.getConfig(this);
			url_imagenes = config.getUrl_imagenes();
		} catch (IOException e) {
		}

		// Later static methods reach views and strings through this field.
		activity = this;
		context = getApplicationContext();

		deAlerta = getIntent().getBooleanExtra("deAlerta", false);

		tfNormal = Typeface.createFromAsset(getAssets(),
				"fonts/campton_light.ttf");
		tfNumeros = Typeface.createFromAsset(getAssets(),
				"fonts/NOVECENTOWIDE-MEDIUM.ttf");
		tfBold = Typeface.createFromAsset(getAssets(),
				"fonts/campton_bold.ttf");

		fa = Typeface.createFromAsset(getAssets(), "fonts/Linearicons.ttf");

		Resources r = getResources();
		dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				r.getDisplayMetrics());
		dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				r.getDisplayMetrics());
		dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, r.getDisplayMetrics());
		dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				15, r.getDisplayMetrics());
		dp32 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				32, r.getDisplayMetrics());
		// The dpDorsal size comes from an integer resource, so it can differ per configuration,
		// and is converted to pixels like the others.
		int dpDorsal_red = getResources().getInteger(R.integer.dpDorsal);
		dpDorsal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpDorsal_red, r.getDisplayMetrics());

		// A missing match id defaults to 1.
		idPartido = getIntent().getIntExtra("id_partido", 1);
		estado = getIntent().getStringExtra("estado");

		// The queue is static, so it is created once with the application context and shared by
		// later instances.
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(context);

		TextView back = (TextView) findViewById(R.id.idBack);
		back.setTypeface(fa);
		back.setText(R.string.lnr_go_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		prefs = getGCMPreferences(context);
		edit = prefs.edit();
		regId = getRegistrationId(context);

		// Reload and notification controls are wired only while the match isn't finished ("Fin.",
		// compared without regard to case).
		if (!estado.equalsIgnoreCase("Fin.")) {
			TextView recargar = (TextView) findViewById(R.id.idRecargar);
			recargar.setTypeface(fa);
			recargar.setText(R.string.lnr_sync);
			recargar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recargar(true); // Recargar por completo
				}
			});


			TextView notify = (TextView) findViewById(R.id.idNotificar);
			notify.setTypeface(fa);

			if (!regId.isEmpty()) { // Solo si el dispositivo tiene un registro GCM
				// The preference key is per match, for example "partido-42".
				final String name = "partido-" + idPartido;
				boolean checked_notify = prefs.getBoolean(name, false);
				if (checked_notify)
					notify.setText(R.string.recibiendo_notificaciones);
				else
					notify.setText(R.string.recibir_notificaciones);
				notify.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setEnabled(false);
						registerInBackground(name, (TextView) v);
					}
				});
			}
		}

		TextView share = (TextView) findViewById(R.id.idShare);
		share.setTypeface(fa);
		share.setText(R.string.lnr_share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShareActivity.class);
				// Passes the Partido built by the most recent main response, together with the
				// goal list.
				intent.putExtra("partido", partido);
				intent.putExtra("goles", goles);
				startActivity(intent);
			}
		});

		// On recreation the restored fragments make recargar skip the main request, so it is
		// started here instead.
		if (savedInstanceState != null) {
			LoadMainJSON();
		}
		// Interstitials are considered only when the screen was opened from an alert.
		if (deAlerta)
			interstitialAd();

	}

	/**
	 * Reuses this instance for the match in the new intent: it resets the load state, then fetches
	 * the new main data.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		deAlerta = intent.getBooleanExtra("deAlerta", false);
		idPartido = intent.getIntExtra("id_partido", 1);
		estado = intent.getStringExtra("estado");
		unload();
		LoadMainJSON();
	}

	/**
	 * The timer is started on each onStart because onStop cancels it, and a cancelled Timer can't
	 * be scheduled again.
	 */
	@Override
	protected void onStart() {
		super.onStart(); // Always call the superclass method first
		initTimer();
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Cancels the five fragment request tags and the refresh timer; REQUEST_MAIN is not among the
	 * cancelled tags.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(REQUEST_ALINEACIONES);
			mRequestQueue.cancelAll(REQUEST_ENFRENTAMIENTOS);
			mRequestQueue.cancelAll(REQUEST_ESTADISTICAS);
			mRequestQueue.cancelAll(REQUEST_EVENTOS);
			mRequestQueue.cancelAll(REQUEST_INFORMACION);
		}
		if (timer != null)
			timer.cancel();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
