/*
 * Match tab that requests the "twitter" zone under the tag "req_twitter" and shows each message as
 * "usuario: texto". It can be reloaded on demand through RefreshableFragment.
 */
package com.briberex.es.views;

import com.briberex.es.fragments.RefreshableFragment;

import org.json.JSONException;
import org.json.JSONObject;

/** Pestaña de twitter: los mensajes sobre el partido. */
public class TwitterFragment extends PestanaFragment implements RefreshableFragment {

	public TwitterFragment() {
		super("twitter", "req_twitter");
	}

	@Override
	public void onRefreshFragment() {
		// Sends the request again; the old rows stay until the response replaces them.
		LoadJSON(true);
	}

	@Override
	protected void mostrar(JSONObject datos) throws JSONException {
		super.mostrar(datos);
		// Only reached if the base class built every row without a JSONException.
		PartidoActivity.twitterLoaded = true;
	}

	@Override
	protected void fila(JSONObject tweet) throws JSONException {
		fila(tweet.getString("usuario") + ": " + tweet.getString("texto"));
	}
}
