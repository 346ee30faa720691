/*
 * Shows the list of itineraries downloaded from the site's getItinerari.php and opens
 * SchedaItinerario for the row the user taps. onActivityCreated starts a
 * DownloadItinerariAsyncTask that gets this fragment. listaOnlineScaricata then stores the list,
 * puts it in Globals, binds the adapter and installs the click listener. Globals.ItinerarioScelto
 * passes the chosen item to the detail screen. The list survives recreation through the saved
 * state, and a pending download is cancelled in onDetach.
 */
package com.selnetia.palermo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnetia.palermo.ModelClasses.ItinerarioClasse;
import com.selnetia.palermo.adapter.ItinerariAdapter;

import java.util.ArrayList;

public class ItinerariFragment extends ListFragment implements
		AdapterView.OnItemClickListener {
	private ArrayList<ItinerarioClasse> itinerari;
	private DownloadItinerariAsyncTask downloaditinerari;
	private final Globals g = Globals.getInstance();	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This only refills the field; onActivityCreated still starts a fresh download each time.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("itinerari")) {
			itinerari = savedInstanceState.getParcelableArrayList("itinerari");
		}
		return inflater.inflate(R.layout.fragment_itinerari, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.app_name);
		ScaricaListView();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position,
			long id) {
		Intent intent = new Intent(getActivity(), SchedaItinerario.class);
		startActivity(intent);
	}

	/**
	 * Starts the online download; the list is shown only after listaOnlineScaricata runs.
	 */
	void ScaricaListView() {
		listaOnline();
	}

	private void listaOnline() {
		downloaditinerari = new DownloadItinerariAsyncTask(getActivity()
				.getResources().getString(R.string.urlsito)
				+ "/admin/dist/app/getItinerari.php", this);
		downloaditinerari.execute();
	}

	/**
	 * Both steps need the list view, so it must be called while the fragment's view exists.
	 */
	void listaOnlineScaricata(ArrayList<ItinerarioClasse> itinerari) {
		this.itinerari = itinerari;
		ImpostaAdapter(itinerari);
		onClick();
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("cat", 0);
		outState.putParcelableArrayList("itinerari", itinerari);
		super.onSaveInstanceState(outState);
	}

	void ImpostaAdapter(ArrayList<ItinerarioClasse> vettore) {
		final ListView listView = getListView();
		// The click listener reads g.Itinerari by row position, so the adapter and Globals must
		// hold the same list in the same order.
		g.Itinerari = vettore;
		ItinerariAdapter adapter = new ItinerariAdapter(vettore, this);
		listView.setAdapter(adapter);

	}

	void onClick() {
		ListView lv = getListView();
		// This listener replaces any earlier one and records the tapped itinerary in Globals
		// before it opens SchedaItinerario.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				g.ItinerarioScelto = g.Itinerari.get(position);
				Intent intent = new Intent(
						getActivity(), SchedaItinerario.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDetach() {
		if (downloaditinerari != null) {
			// Cancels the download so its results are not delivered to a fragment that has left
			// its activity.
			downloaditinerari.cancel(true);
		}
		super.onDetach();
	}

}
