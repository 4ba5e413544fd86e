/*
 * Match tab listing the vines of the open match as text rows; each row opens its url in whatever
 * app handles ACTION_VIEW, and a refresh reloads the tab.
 */
package com.briberex.es.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.briberex.es.views.PestanaFragment;

import org.json.JSONException;
import org.json.JSONObject;

/** Pestaña de vídeos (vines) del partido; un toque abre el vídeo. */
public class VineFragment extends PestanaFragment implements RefreshableFragment {

	public VineFragment() {
		super("vines", "req_vines");
	}

	@Override
	public void onRefreshFragment() {
		LoadJSON(true);
	}

	@Override
	protected void fila(JSONObject vine) throws JSONException {
		// Parsed while the rows are built, so a missing url fails the whole tab then, not on tap.
		final Uri url = Uri.parse(vine.getString("url"));
		fila(vine.getString("texto")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, url));
			}
		});
	}
}
