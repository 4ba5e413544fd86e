/*
 * Maps each position in PartidoActivity.CONTENT, a list of string resource ids, to a new tab
 * fragment, and uses the same id's text as the tab title. CONTENT alone therefore sets the order
 * and the number of tabs.
 */
package com.briberex.es.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briberex.es.R;
import com.briberex.es.fragments.VineFragment;

/** Las pestañas de PartidoActivity: una por entrada de CONTENT, titulada con esa cadena. */
public class PartidoFragmentAdapter extends FragmentPagerAdapter {

	public PartidoFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any id not listed in the cases gets the line-ups tab.
		switch (PartidoActivity.CONTENT.get(position)) {
		case R.string.jornada:
			return new EventosFragment();
		case R.string.estadisticas_upper:
			return new EstadisticasFragment();
		case R.string.twitter_tag:
			return new TwitterFragment();
		case R.string.enfrentamientos:
			return new EnfrentamientosFragment();
		case R.string.info:
			return new InformacionFragment();
		case R.string.vines:
			return new VineFragment();
		default:
			return new AlineacionesFragment();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Reads the string through the static PartidoActivity.activity, so that field must be set
		// while the pager is in use.
		return PartidoActivity.activity.getString(PartidoActivity.CONTENT.get(position));
	}

	@Override
	public int getCount() {
		return PartidoActivity.CONTENT.size();
	}
}
