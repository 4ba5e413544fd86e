/*
 * Info tab that reads the single detalles_partido object from the detalle zone. It shows the
 * stadium with its photo, the date, time and TV channels, then marks informacionLoaded.
 */
package com.briberex.es.views;

import android.widget.ImageView;

import com.briberex.es.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/** Pestaña de información: estadio con su foto, fecha, hora y canales de televisión. */
public class InformacionFragment extends PestanaFragment {

	public InformacionFragment() {
		super("detalle", "req_info");
	}

	@Override
	protected void mostrar(JSONObject datos) throws JSONException {
		// The data is one object, not a list, so the base mostrar is skipped and no empty-data row
		// can appear.
		fila(datos.getJSONObject("detalles_partido"));
		PartidoActivity.informacionLoaded = true;
	}

	@Override
	protected void fila(JSONObject detalle) throws JSONException {
		fila(getString(R.string.estadio) + ": " + detalle.getString("estadio"));
		ImageView foto = new ImageView(getActivity());
		// The photo box is dp32 times 4 wide by dp32 times 3 high, a 4:3 area.
		filas.addView(foto, PartidoActivity.dp32 * 4, PartidoActivity.dp32 * 3);
		// Picasso loads the image in the background from url_imagenes followed by the photo path.
		Picasso.with(getActivity()).load(PartidoActivity.url_imagenes + detalle.getString("foto_estadio"))
				.into(foto);
		fila(getString(R.string.fecha) + ": " + detalle.getString("fecha"));
		fila(getString(R.string.hora) + ": " + detalle.getString("hora"));
		// optString lets a missing channels field show as empty instead of failing the whole tab.
		fila(getString(R.string.canales) + ": " + detalle.optString("canales"));
	}
}
