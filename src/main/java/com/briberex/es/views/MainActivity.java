/*
 * Main screen that hosts a navigation drawer and swaps the content fragment to match the chosen
 * drawer row. The rows cover a front page, an alerts page, one page per competition from the
 * loaded config, and link rows that open the store, a share sheet or a privacy page. onCreate
 * reads intent extras to jump to a row, maybe load an interstitial, and maybe show an update
 * banner. It also counts launches in shared preferences to decide when to ask for a rating, then
 * registers for push messaging and reports the registration id to a remote server over HTTP on
 * background tasks. Static fields hold the preferences editor, context, config and push ids;
 * onCreate sets them before the other methods use them.
 */
package com.briberex.es.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briberex.es.R;
import com.briberex.es.fragments.AlertasFragment;
import com.briberex.es.fragments.CompeticionFragment;
import com.briberex.es.fragments.NavigationDrawerFragment;
import com.briberex.es.fragments.NavigationDrawerFragment.NavigationDrawerCallbacks;
import com.briberex.es.fragments.PortadaFragment;
import com.briberex.es.fragments.RefreshableFragment;
import com.briberex.es.helpers.CustomTypefaceSpan2;
import com.briberex.es.helpers.Utils;
import com.briberex.es.model.Competicion;
import com.briberex.es.model.Config;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

/**
 * Implements the drawer callback, so the drawer fragment reports row taps through
 * onNavigationDrawerItemSelected.
 */
public class MainActivity extends ActionBarActivity implements NavigationDrawerCallbacks{

	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;
	
	/**
	 * Launch-data preferences file named after the package plus ".datos". It holds the launch
	 * count, the "rated" flag, the last ad time and one update flag per version.
	 */
	private static SharedPreferences prefs;
	/**
	 * Shared editor; every write through it is followed by an immediate commit.
	 */
	static SharedPreferences.Editor edit;
	
	static Context context;
	private static Config config;
	private InterstitialAd interstitial;
	
	private int position = 0;
	/**
	 * Tab index passed to CompeticionFragment when a competition row opens; set from outside
	 * through setTab.
	 */
	private int tab = 0;
	/**
	 * When true, Back returns to row 0 instead of asking to exit; onBackPressed clears it after
	 * use.
	 */
	private boolean irPortada = false;
	static Activity activity;
	/**
	 * True between onStop and onStart, so displayInterstitial never shows an ad while the activity
	 * is not visible.
	 */
	private boolean closed = false;
	private static Typeface tfNormal;
	
	static GoogleCloudMessaging gcm;
    static String regid;
    /**
     * Previous registration id, read in registerInBackground before registering; firstAlert uses
     * it to choose between the activation request and the replacement request.
     */
    static String oldreg;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Any exception in this block silently ends the remaining setup, so later steps such as
		// push registration are skipped if an earlier step throws.
		try {
			// Kept statically so other methods can reach them, e.g. the Toast in firstAlert and
			// the InterstitialAd built in showAds.
			activity = this;
			context = getApplicationContext();
			config = Utils.getConfig(context);
			mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
			mTitle = getTitle();
			
			//Cargamos la tipografia
	    	tfNormal = Typeface.createFromAsset(getAssets(),"fonts/campton_light.ttf");
			
			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.top)));
	    	// The span draws the whole title, from 0 to its length, in the font loaded above.
	    	SpannableString s = new SpannableString(mTitle);
	        s.setSpan(new CustomTypefaceSpan2("" , tfNormal), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(s);
			actionBar.setElevation(0);
			
			// Must be set before the intent checks below, since showAds, showUpdate and the launch
			// counter all read prefs or edit.
			prefs = getSharedPreferences(getPackageName() + ".datos", Context.MODE_PRIVATE);
			edit = prefs.edit();
			mNavigationDrawerFragment.setUp(
					R.id.navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout));
			
			//Si recibimos información pulsando el icono, vamos a esa página
			int pos = getIntent().getIntExtra("position", -1);
			// The default -1 means the intent carried no row; any row of 0 or more is opened
			// directly.
			if (pos >= 0){
				onNavigationDrawerItemSelected(pos);
				
			}
			
			//Cargo anuncio si procede
			if (getIntent().getBooleanExtra("interstitial", false)){
				showAds();
			}
			
			//Compruebo si hay actualización
			if (getIntent().getBooleanExtra("new_version", false)){
				int version = config.getVersion();
				// The flag for a version defaults to true, so the banner shows on every flagged
				// launch until either banner button stores false for that version.
				if (prefs.getBoolean("version"+version, true))
					showUpdate(version);
			}
			
			//Añadimos el número de veces
			int num_veces = prefs.getInt("num_veces", 0);
			++num_veces;
			edit.putInt("num_veces", num_veces);
			// After this commit the rating dialog shows on the 3rd launch and on every 10th (10,
			// 20, 30…) until "rated" is true; launches 4 to 9 show nothing.
			edit.commit();
					
			//Solicito valoración
			if (!prefs.getBoolean("rated", false)) //Si aún no me ha valorado
				if (num_veces == 3 || (num_veces % 10 == 0))
					showRate();
			
			//Google cloud messaging
			if (checkPlayServices()) {
	            gcm = GoogleCloudMessaging.getInstance(this);
	            regid = getRegistrationId(context);
	            // An empty id means none is stored or it was stored under another app version, so
	            // a fresh registration runs; otherwise only a connection notice is sent.
	            if (regid.isEmpty()) {
	                registerInBackground();
	            }else
	            	actualizarConexion(regid);
	        } 
		}catch(Exception e){}

	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    closed = false;
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    closed = true;
	    EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Uses the current tab field, so a tab set earlier through setTab applies to this
		// navigation.
		this.goPosition(position, tab);
		if (mNavigationDrawerFragment != null)
			mNavigationDrawerFragment.setPosition(position);
	}
	
	/**
	 * Row layout example with 4 competitions: row 0 front page, 1 alerts, 2 header, 3–6
	 * competitions, 7 header, 8 store, 9 more apps, 10 share, 11 privacy. Any other row makes no
	 * fragment.
	 */
	private void goPosition(int position, int tab){
		
		try{
			context = getApplicationContext();
			// Config is reloaded on every navigation, so the competition list and row count follow
			// the latest stored config.
			config = Utils.getConfig(context);
			ArrayList<Competicion> competiciones = config.getCompeticiones();
			Fragment fragment = null;
	        FragmentManager fragmentManager = getSupportFragmentManager();
	        
	        // Three fixed rows (0, 1 and the header at 2) come before the competitions, which is
	        // why competitions start at row 3.
	        int num_posiciones = 3 + competiciones.size(); //Portada + alertas + Entrar + competiciones
	        if (position == 0){
	        	fragment = PortadaFragment.newInstance();
	        	mTitle = getString(Utils.TITULOS[position]);
	        }else if (position == 1){
	        	fragment = AlertasFragment.newInstance();
	        	mTitle = getString(Utils.TITULOS[position]);
	        }else if (position == num_posiciones + 1){
	        	goApp(true);
	        }else if (position == num_posiciones + 2)
	        	masApps();
	        else if (position == num_posiciones + 3)
	        	compartirApp();
	        else if (position == num_posiciones + 4)
	        	politicaPrivacidad();
	        else if (position == num_posiciones){ //El encabezado no tiene acción
	        	//No hago nada
	        }else if (position == 2){ //El encabezado no tiene acción
	        	//No hago nada
	        }else if (position >= 3 && position < num_posiciones){ //Competiciones
	        	// Subtracting 3 maps row 3 to the first competition in the list.
	        	Competicion competicion = competiciones.get(position - 3);
	        	fragment = CompeticionFragment.newInstance(competicion.getId(), tab);
	        	mTitle = competicion.getNombre();
	        }
	        
	        // Only fragment rows replace the container; link rows start other activities and leave
	        // the current fragment in place.
	        if (fragment != null){
	        	fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
	        	// An interstitial is attempted on every fragment row except the front page, and
	        	// only if one has already finished loading.
	        	if (position > 0)
	        		displayInterstitial();
	        	Log.e("anuncio", "Muestro anuncio");
	        }
	        
	        // Recorded for header and link rows too, not just rows that changed the fragment.
	        this.position = position;
			
		}catch(IOException e){} 
	}
	
	/**
	 * Asks every fragment that implements RefreshableFragment to reload; null entries fail the
	 * instanceof check and are skipped.
	 */
	private void refresh(){
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		for (int i=0; i<fragments.size(); ++i){
			Fragment fragment = fragments.get(i);
			if (fragment instanceof RefreshableFragment)
				((RefreshableFragment)fragment).onRefreshFragment();
		}
	}

	/**
	 * Reapplies the bar colour and the font-styled mTitle, so a title chosen in goPosition appears
	 * when the menu is rebuilt.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.top)));
		
    	SpannableString s = new SpannableString(mTitle);
        s.setSpan(new CustomTypefaceSpan2("" , tfNormal), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		actionBar.setTitle(s);
		actionBar.setDisplayShowTitleEnabled(true);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With the drawer closed, this screen's menu is inflated and the title restored; with it
		// open, the default handling runs.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// Refresh is consumed here and returns true. The rate item opens the store, marks the app
		// rated, then still defers to the default handling.
		if (id == R.id.action_refresh)
			refresh();
		else if (id == R.id.action_puntuar){
			goApp(true);
			return super.onOptionsItemSelected(item);
		}else
			return super.onOptionsItemSelected(item);
		
		return true;
	}
	

	private void compartirApp(){
		// The share text fills the format string with the app name and a web store link; the
		// chooser lets the user pick the target.
		String texto = String.format(getString(R.string.text_compartir),
				getString(R.string.app_name),
				"http://play.google.com/store/apps/details?id="+this.getPackageName());
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, texto);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.item_compartir)));
	}
	
	/**
	 * Tries the store's market: scheme first and falls back to the web page if no app handles it.
	 * marcar true stores "rated" so showRate stops appearing; the update banner passes false.
	 */
	final void goApp(boolean marcar){
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
		}
		//Valoraba la app
		if (marcar)
			try{
				edit.putBoolean("rated", true);
				edit.commit();
			}catch(Exception e){}
	}
	
	

	/**
	 * Same market-then-web fallback as goApp, searching by the developer name from config.
	 */
	private void masApps(){
		try {
		    startActivity(new Intent(Intent.ACTION_VIEW, 
		    		Uri.parse("market://search?q=pub:"+config.getDesarrollador())));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/developer?id="+config.getDesarrollador())));
		}
	}
	
	private void politicaPrivacidad(){
		startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://www.sample-host.example/politica-de-privacidad/")));
	}
	
	/**
	 * Only refreshes the fragments; the new intent's extras such as "position" are not read, and
	 * getIntent still returns the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    
	    // refresca el contenido
	    refresh();
	}
	
	/**
	 * The ad loads asynchronously in showAds, so navigations before it finishes loading show
	 * nothing.
	 */
	private void displayInterstitial() {
		if (interstitial != null && interstitial.isLoaded())
	      if (!closed)
	    	  interstitial.show();
	}
	
	/**
	 * Para mostrar publicidad
	 */
	private void showAds(){
		
		// Rate-limits ads in milliseconds; a config interval of -1 disables them. Example with
		// interval 600000: last ad at T, launch at T+300000 gives 300000, not greater, so no ad.
		// At T+700000 an ad loads and T+700000 is stored.
		boolean mostrar = false;
		long actual = System.currentTimeMillis();
		long ultima = prefs.getLong("ultimaPubli", -1);
		long distancia = config.getTiempo_publi();
		if (distancia > -1){
			//Si nunca he mostrado publicidad
			if (ultima == -1){
				// The stored time marks when loading starts, not when the ad is actually shown.
				edit.putLong("ultimaPubli", actual);
				edit.commit();
				mostrar = true;
			}else{ //Compruebo si está en el margen de tiempo
				if ((actual - ultima) > distancia){
					edit.putLong("ultimaPubli", actual);
					edit.commit();
					mostrar = true;
				}
			}
		}
		
		if (mostrar){
        	// The ad unit comes from config; the request registers the emulator as a test device.
        	String idAdmobMain = config.getPubli1();
        	// Create the interstitial
	  		interstitial = new InterstitialAd(context);
	  		interstitial.setAdUnitId(idAdmobMain);
	  		// Create ad request
	  		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
				  			AdRequest.DEVICE_ID_EMULATOR
				)
	  		.build();
	  		// Begin loading your interstitial
	  		interstitial.loadAd(adRequest);
		}
		
	}
	
	/**
	 * Para valorar la aplicación
	 */
	private void showRate(){
		
		// "Rate" opens the store and stores "rated"; "later" only dismisses, so the dialog returns
		// at the next multiple of 10; "no" stores "rated" without opening the store.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.texto_valoracion)
	       .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   goApp(true);
	        	   dialog.dismiss();
	           }
	       })
	       .setNeutralButton(R.string.rate_before, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   dialog.dismiss();
	           }
	       })
	       .setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   edit.putBoolean("rated", true);
					edit.commit();
	        	   dialog.dismiss();
	           }
	       });
		
		builder.create().show();
	}
	
	/**
	 * Muestra el aviso de nueva versión
	 */
	private void showUpdate(final int version){
		//Cargamos la tipografia
    	Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/campton_light.ttf");
		
		// The banner is a layout already inside this activity's view, made visible here.
		final RelativeLayout update = (RelativeLayout)findViewById(R.id.update);
		update.setVisibility(View.VISIBLE);
		
		TextView texto = (TextView) findViewById(R.id.textoUpdate);
		texto.setTypeface(tf);
		
		final Button updateButton = (Button) findViewById(R.id.updateButton);
		updateButton.setTypeface(tf);
		updateButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the store without marking the app rated, hides only this button and leaves
				// the banner shown. It clears the flag so the banner is not raised again for this
				// version.
				goApp(false);
				updateButton.setVisibility(View.GONE);
				edit.putBoolean("version" + version, false);
				edit.commit();
			} 
			
		});
		
		Button laterButton = (Button) findViewById(R.id.laterButton);
		laterButton.setTypeface(tf);
		laterButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hides the whole banner and clears the flag for this version, just like the
				// update button.
				update.setVisibility(View.GONE);
				edit.putBoolean("version" + version, false);
				edit.commit();
			} 
			
		});
	}
	
	
	
	/**
	 * Affects only later goPosition calls, not the fragment already on screen.
	 */
	public void setTab(int tab){
		this.tab = tab;
	}
	

	public void setIrPortada(boolean irPortada){
		this.irPortada = irPortada;
	}
	
	
	@Override
	public void onBackPressed() {
		// Back order: close the open drawer; else return to the front page if irPortada is set;
		// else ask before finishing.
		if (mNavigationDrawerFragment.isDrawerOpen())
			mNavigationDrawerFragment.closeDrawer();
		else{ //Si no esta el menú desplegado
			if (irPortada){ //Si está viendo una competición
				irPortada = false;
				onNavigationDrawerItemSelected(0);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(R.string.dialog_salir)
			       .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.dismiss();
			        	   finish();
			           }
			       })
			       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.dismiss();
			           }
			       });
				builder.create().show();
			}
		}
	}
	
	
	/**
	 * Returns the installed versionCode; failing to find the app's own package is rethrown as an
	 * unchecked exception.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    // An empty string is the "no registration" signal that onCreate tests.
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) {
	        Log.i("Footbup ES", "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.i("Footbup ES", "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	/**
	 * Separate preferences file, named with ".regid", holding the registration id, its app version
	 * and the "importantes" flag.
	 */
	final SharedPreferences getGCMPreferences(Context context) {
	   return getSharedPreferences(context.getPackageName() + ".regid", Context.MODE_PRIVATE);
	}
	
	/**
	* Registers the application with GCM servers asynchronously.
	* <p>
	* Stores the registration ID and the app versionCode in the application's
	* shared preferences.
	*/
	private void registerInBackground() {
		// Registration steps run off the UI thread in order: read the old id, register, notify the
		// server, store the id. An IOException from register skips the rest, so the next launch
		// tries again.
		new AsyncTask<Void, Void, String>() {
		    @Override
		    protected String doInBackground(Void... params) {
		        String msg = "";
		        try {
		            if (gcm == null) {
		                gcm = GoogleCloudMessaging.getInstance(context);
		            }
		            
		            //Recupero el id antiguo
		            SharedPreferences prefs = getGCMPreferences(context);
		            // Read before registering so firstAlert can send both the old and the new id.
		            oldreg =  prefs.getString(PROPERTY_REG_ID, "");
		            
		            regid = gcm.register("YOUR_GCM_SENDER_ID");
		            msg = "Device registered, registration ID=" + regid;

		            // Hit the server or something
		            sendRegistrationIdToBackend(regid);

		           
		            // Saves the registration ID - no need to register again.
		            storeRegistrationId(context, regid);
		        } catch (IOException ex) {
		            msg = "Error :" + ex.getMessage();
		        }
		        return msg;
		    }

		    @Override
		    protected void onPostExecute(String msg) {
		        // Runs on the UI thread and only logs the outcome or the error text.
		        Log.i("Footbup ES", msg + "\n");
		    }
		}.execute(null, null, null);
	}
	
	/**
	 * Stores the id together with the current versionCode, so getRegistrationId discards it after
	 * an upgrade.
	 */
	final void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    int appVersion = getAppVersion(context);
	    Log.i("Footbup ES", "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
	/**
	 * Sends the registration ID to the back-end 
	 * 
	 * @param regId 
	 */
	final void sendRegistrationIdToBackend(final String regId) {
	    // Called from doInBackground, so the blocking HTTP call in firstAlert runs on the worker
	    // thread.
	    firstAlert(regId);
	}
	
	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
	    // A recoverable error shows the system dialog with request code 9000. An unrecoverable one
	    // finishes the activity. Both return false, so push setup is skipped.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    9000).show();
	        } else {
	            Log.i("Footbup ES", "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Envía un aviso al servidor de configuración indicándole que hay una nueva conexión
	 */
	private void actualizarConexion(final String id){
		
		// Sends one GET marking a connection for the existing id. The response is ignored, and
		// errors are swallowed inside the task.
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params){
				try {
					
					String AppName = "briberex_bbva";
					
					String uri = "http://www.sample-host.example/auto/recogeDatos.php?regID=" + id + "&AppName=" + AppName + "&conexion=1&actualizado=1" ;
					HttpGet httpRequest = new HttpGet( uri );
					AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android");
					
					try {
						httpClient.execute(httpRequest);
					} finally {
						// Closing in finally releases the client even when execute throws.
						httpClient.close();
					}
					
				}catch (Exception e) {}
				return null;
			}
					
		}.execute(null, null, null);
	}
	
	/**
	 * An empty oldreg sends the first-activation request; otherwise the request carries oldId so
	 * the server replaces the old id.
	 */
	private void firstAlert(String id){
		String AppName = "briberex_bbva";
		
		String uri = "";
		if (oldreg.isEmpty())
			uri = "http://www.sample-host.example/auto/recogeDatos.php?regID="+id+"&AppName="+AppName+"&activar=1&typeText=importantes&actualizado=1";
		else
			uri = "http://www.sample-host.example/auto/recogeDatos.php?regID="+id+"&AppName=" + AppName + "&actualizar=1&oldId=" + oldreg + "&actualizado=1";
					
		try{
			AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android");
			HttpGet httpRequest = new HttpGet(uri);
			try {
				// Success here means only that execute did not throw; the response status is not
				// read.
				httpClient.execute(httpRequest);
			} finally {
				//Cierro conexión
				httpClient.close();
			}
			
			//Deje aviso de que ya activó la app
			SharedPreferences.Editor editor = getGCMPreferences(context).edit();
		    // Records that activation went through; the catch below records false instead.
		    editor.putBoolean("importantes", true);
		    editor.commit();
		
		}catch(Exception e){
			// This method runs on the worker thread, so the Toast is posted to the UI thread.
			runOnUiThread(new Runnable() {
	            public void run() {
	    			Toast.makeText(activity, getString(R.string.error_conexion), Toast.LENGTH_LONG).show();
	            }
	        });
			Log.e("Footbup ES", "ERROR DE CONEXIÓN: " + e.toString());
			
			//Deje aviso de que no pudo activar la app
			SharedPreferences.Editor editor = getGCMPreferences(context).edit();
		    editor.putBoolean("importantes", false);
		    editor.commit();
		}
		
		
	}
	
}
