/*
 * Reuses PortadaFragment's fetch-and-show flow with a different zona. The matches of one
 * competition are grouped by matchday into a ViewPager, one page per matchday, with a
 * TabPageIndicator above it. newInstance sets both the competition id and the starting tab as
 * arguments. Each page change is stored in tab and reported to MainActivity through setTab.
 * setIrPortada(true) is called on MainActivity every time the view is built.
 */
package com.briberex.es.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.briberex.es.R;
import com.briberex.es.helpers.Utils;
import com.briberex.es.views.MainActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Los partidos de una competición (zona=competicion), una pestaña por jornada. Abre en la pestaña
 * dada y avisa a MainActivity de cada cambio; atrás vuelve a la portada.
 */
public class CompeticionFragment extends PortadaFragment {

	/**
	 * The page to open on. It starts from the arguments and then follows the user's swipes, so a
	 * view rebuilt in this same instance reopens on the last selected page.
	 */
	private int tab;

	public static CompeticionFragment newInstance(int id, int tab) {
		CompeticionFragment fragment = new CompeticionFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("tab", tab);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tab = getArguments().getInt("tab");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainActivity) getActivity()).setIrPortada(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected String zona() {
		// Appended to the base data URL right after zona=, so id 5 gives
		// zona=competicion&id_competicion=5.
		return "competicion&id_competicion=" + getArguments().getInt("id");
	}

	@Override
	protected View mostrar(JSONArray partidos) throws JSONException {
		// LinkedHashMap keeps matchdays in order of first appearance in the response, not sorted.
		// Matches from jornada 3, 1, 3 give tabs 3 then 1, with both jornada-3 matches on the
		// first tab.
		final LinkedHashMap<Integer, JSONArray> jornadas = new LinkedHashMap<Integer, JSONArray>();
		for (int i = 0; i < partidos.length(); i++) {
			JSONObject partido = partidos.getJSONObject(i);
			if (!jornadas.containsKey(partido.getInt("jornada")))
				jornadas.put(partido.getInt("jornada"), new JSONArray());
			jornadas.get(partido.getInt("jornada")).put(partido);
		}
		// Maps a page position to its matchday number; getCount, getPageTitle and instantiateItem
		// all read it.
		final ArrayList<Integer> numeros = new ArrayList<Integer>(jornadas.keySet());

		ViewPager pager = new ViewPager(getActivity());
		// A ViewPager needs an id of its own, and generateViewId supplies a fresh one.
		pager.setId(Utils.generateViewId());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return numeros.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(R.string.jornada) + " " + numeros.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				try {
					View lista = lista(jornadas.get(numeros.get(position)));
					container.addView(lista);
					return lista;
				} catch (JSONException e) {
					// instantiateItem cannot throw a checked exception, so a malformed match is
					// rethrown as an unchecked one.
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		TabPageIndicator indicator = new TabPageIndicator(getActivity());
		indicator.setViewPager(pager, tab);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tab = position;
				((MainActivity) getActivity()).setTab(position);
			}
		});

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(indicator);
		// Height 0 with weight 1 gives the pager all the height left below the indicator.
		layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return layout;
	}
}
