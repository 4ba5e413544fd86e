/*
 * Side menu that builds its rows from fixed strings plus the competitions in the app config, and
 * reports each tap to the host activity through NavigationDrawerCallbacks. onAttach stores the
 * activity as the callback, and onCreate selects position 0 on a fresh start. The activity must
 * call setUp to attach the DrawerLayout before the drawer can open, close or handle the home
 * button. setPosition lets the activity mark the row for the screen it is showing.
 */
package com.briberex.es.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briberex.es.R;
import com.briberex.es.helpers.Utils;
import com.briberex.es.model.Competicion;

import java.io.IOException;
import java.util.ArrayList;

/**
 * El menú lateral de MainActivity. Sus filas siguen el orden de MainActivity.goPosition: portada,
 * alertas, un encabezado, una por competición de la configuración, otro encabezado, valorar, más
 * aplicaciones, compartir y política de privacidad. Los encabezados no se pueden pulsar.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Implemented by the host activity; position is the row index, with header rows counted.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;
	/**
	 * The row to mark when the list is built; setPosition keeps it even before the view exists.
	 */
	private int mCurrentSelectedPosition = 0;
	/**
	 * Index of the second header, which depends on how many competitions the config lists: portada
	 * 0, alertas 1, header 2, three competitions at 3 to 5, so it is 6.
	 */
	private int segundaCabecera;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement NavigationDrawerCallbacks.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends menu taps to onOptionsItemSelected, where the toggle handles home. By this point
		// onAttach has set mCallbacks, while mDrawerLayout is still null, so the first selectItem
		// only reports position 0.
		setHasOptionsMenu(true);
		// En el primer arranque se abre la portada
		if (savedInstanceState == null)
			selectItem(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ArrayList<String> filas = new ArrayList<String>();
		filas.add(getString(R.string.portada));
		filas.add(getString(R.string.alertas));
		filas.add(getString(R.string.competiciones));
		// If the config cannot be read, no competition rows are added and the second header comes
		// right after the first, at index 3.
		try {
			for (Competicion competicion : Utils.getConfig(getActivity()).getCompeticiones())
				filas.add(competicion.getNombre());
		} catch (IOException e) {
		}
		// Read before the header is added, so it equals that header's index.
		segundaCabecera = filas.size();
		filas.add(getString(R.string.mas));
		filas.add(getString(R.string.valorar));
		filas.add(getString(R.string.mas_apps));
		filas.add(getString(R.string.item_compartir));
		filas.add(getString(R.string.privacidad));

		mDrawerListView = new ListView(getActivity());
		mDrawerListView.setBackgroundColor(Color.WHITE);
		mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, filas) {
			@Override
			public boolean isEnabled(int position) {
				// The two header rows cannot be tapped or checked; every other row can.
				return position != 2 && position != segundaCabecera;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView fila = (TextView) super.getView(position, convertView, parent);
				// Headers are marked disabled and drawn bold, which sets them apart from the
				// tappable rows.
				fila.setEnabled(isEnabled(position));
				fila.setTypeface(null, isEnabled(position) ? Typeface.NORMAL : Typeface.BOLD);
				return fila;
			}
		});
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		// Applies any mark set through setPosition before the list existed.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return mDrawerListView;
	}

	/** Engancha el menú al DrawerLayout; el botón de inicio de la barra lo abre y lo cierra. */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// fragmentId names the view the drawer slides in and out; isDrawerOpen and closeDrawer
		// both act on it.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.abrir_menu, R.string.cerrar_menu) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Rebuilds the options menu so the action bar can change when the drawer opens or
				// closes.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().supportInvalidateOptionsMenu();
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// Brings the toggle icon in line with the drawer's current open or closed state.
		mDrawerToggle.syncState();
	}

	private void selectItem(int position) {
		// The layout is null until setUp runs, as on the first selectItem from onCreate.
		if (mDrawerLayout != null)
			closeDrawer();
		mCallbacks.onNavigationDrawerItemSelected(position);
	}

	/** Marca la fila de la pantalla abierta; el menú se rehace y con él el título de la barra. */
	public void setPosition(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null)
			mDrawerListView.setItemChecked(position, true);
		// Uses getActivity, so the fragment must be attached when this is called.
		getActivity().supportInvalidateOptionsMenu();
	}

	public boolean isDrawerOpen() {
		// Returns false before setUp.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void closeDrawer() {
		// Requires setUp first; before that mDrawerLayout is null.
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// mDrawerToggle only exists after setUp; calling this earlier throws NullPointerException.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
