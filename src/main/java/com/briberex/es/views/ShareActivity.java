/*
 * Builds a share text from the "partido" and "goles" extras and shows it above a button. The text
 * has one score line, then one line per goal. The button sends exactly that text through the
 * system chooser as an ACTION_SEND with plain text. If there is no "partido" extra, the activity
 * finishes before setting any layout.
 */
package com.briberex.es.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briberex.es.R;
import com.briberex.es.model.Evento;
import com.briberex.es.model.Partido;

import java.util.ArrayList;

/** Muestra el resultado del partido y sus goles, y comparte ese texto con el selector del sistema. */
public class ShareActivity extends ActionBarActivity {

	/**
	 * Silences the unchecked cast of the "goles" extra to ArrayList<Evento> in the loop below.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Partido partido = (Partido) getIntent().getSerializableExtra("partido");
		// Sin cabecera cargada aún no hay nada que compartir
		if (partido == null) {
			finish();
			return;
		}
		// An empty result string is replaced by the hour, so an unplayed match reads like "Real
		// Montalbo 20:00 CD Sierra Alta".
		String resultado = partido.getResultado().isEmpty() ? partido.getHora() : partido.getResultado();
		StringBuilder texto = new StringBuilder(partido.getLocal() + " " + resultado + " "
				+ partido.getVisitante());
		// Each goal adds a line of the form "minute' player (team)". The team is the home name
		// only when equipo equals "local"; any other value gives the away name. For example: "12'
		// Iván Soler (Atlético Ribera)".
		for (Evento gol : (ArrayList<Evento>) getIntent().getSerializableExtra("goles"))
			texto.append("\n").append(gol.getMinuto()).append("' ").append(gol.getJugador()).append(" (")
					.append(gol.getEquipo().equals("local") ? partido.getLocal() : partido.getVisitante())
					.append(")");
		// Declared final so the click listener can capture it, which keeps the shared text
		// identical to the displayed one.
		final String compartir = texto.toString();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView vista = new TextView(this);
		vista.setText(compartir);
		layout.addView(vista);
		Button boton = new Button(this);
		boton.setText(R.string.item_compartir);
		boton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, compartir);
				// The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT, which is where
				// PartidoActivityTest reads the shared text back.
				startActivity(Intent.createChooser(intent, getString(R.string.item_compartir)));
			}
		});
		layout.addView(boton);
		setContentView(layout);
	}
}
