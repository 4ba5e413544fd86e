/*
 * Builds a screen with a label and a button that switches the "importantes" flag, which is kept in
 * the same preferences file as the device registration. The button text always shows the stored
 * flag. A click disables the button and starts cambiar, whose AsyncTask asks the server for the
 * opposite state and stores the outcome. Back on the UI thread, it relabels and re-enables the
 * button. If the request throws, the stored value stays as it was and a toast reports the
 * connection error.
 */
package com.briberex.es.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briberex.es.R;

import org.apache.http.client.methods.HttpGet;

/**
 * Alertas: activa o desactiva en el servidor de configuración los avisos de los partidos
 * importantes ("importantes"), que firstAlert activa al registrar el dispositivo.
 */
public class AlertasFragment extends Fragment {

	public static AlertasFragment newInstance() {
		return new AlertasFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Las mismas preferencias que el registro GCM de MainActivity
		final SharedPreferences prefs = getActivity().getSharedPreferences(
				getActivity().getPackageName() + ".regid", Context.MODE_PRIVATE);
		// An empty regId means the device has no registration, and below it leaves the button with
		// no click listener.
		final String regId = prefs.getString("registration_id", "");

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView texto = new TextView(getActivity());
		texto.setText(R.string.alertas_importantes);
		layout.addView(texto);
		final Button boton = new Button(getActivity());
		boton.setText(prefs.getBoolean("importantes", false) ? R.string.recibiendo_notificaciones
				: R.string.recibir_notificaciones);
		layout.addView(boton);

		// Como en PartidoActivity, sin registro GCM el botón no tiene acción
		if (!regId.isEmpty())
			boton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling the button first stops a second tap from starting another switch
					// while one is running; onPostExecute enables it again.
					v.setEnabled(false);
					cambiar(prefs, regId, boton);
				}
			});
		return layout;
	}

	/** Pide al servidor el estado contrario al guardado; si falla, se queda el guardado. */
	private void cambiar(final SharedPreferences prefs, final String regId, final Button boton) {
		new AsyncTask<Void, Void, Boolean>() {
			private boolean error;

			@Override
			protected Boolean doInBackground(Void... params) {
				// The stored flag is read each time, so the request always asks for its opposite:
				// a stored false sends activar=1.
				boolean activar = !prefs.getBoolean("importantes", false);
				try {
					AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
					try {
						client.execute(new HttpGet("http://www.sample-host.example/auto/recogeDatos.php?regID="
								+ regId + "&AppName=briberex_bbva&activar=" + (activar ? "1" : "0")
								+ "&typeText=importantes"));
					} finally {
						client.close();
					}
				} catch (Exception e) {
					error = true;
					// On any exception activar flips back, so the commit below rewrites the value
					// already stored and the button label stays unchanged.
					activar = !activar;
				}
				// The commit runs on the background thread before onPostExecute relabels the
				// button from the returned value.
				prefs.edit().putBoolean("importantes", activar).commit();
				return activar;
			}

			@Override
			protected void onPostExecute(Boolean activo) {
				if (error)
					Toast.makeText(boton.getContext(), R.string.error_conexion, Toast.LENGTH_LONG).show();
				boton.setText(activo ? R.string.recibiendo_notificaciones : R.string.recibir_notificaciones);
				boton.setEnabled(true);
			}
		}.execute();
	}
}
