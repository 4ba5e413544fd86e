package com.briberex.es.fragments;

/** Una pantalla que vuelve a pedir sus datos cuando el usuario refresca. */
public interface RefreshableFragment {
	void onRefreshFragment();
}
