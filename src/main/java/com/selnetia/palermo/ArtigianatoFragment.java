package com.selnetia.palermo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnetia.palermo.adapter.ArtigianatoAdapter;

/**
 * Elenco dell'artigianato scaricato da getArtigianato.php (DownloadArtigianato). Un tocco salva
 * l'elemento scelto in Globals e apre SchedaArtigianato.
 */
public class ArtigianatoFragment extends Fragment implements ListView.OnItemClickListener {
	private final Globals globals = Globals.getInstance();
	private DownloadArtigianato downloadartigianato;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frammentoconlistasenzacomuni, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		downloadartigianato = new DownloadArtigianato(this);
		downloadartigianato.execute();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.artigianato);
	}

	void continua() {
		if (globals.artigianati == null) {
			return;
		}
		ListView lista = (ListView) rootView.findViewById(R.id.lista);
		lista.setAdapter(new ArtigianatoAdapter(getActivity(), globals.artigianati));
		lista.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		globals.ArtigianatoScelto = globals.artigianati.get(position);
		startActivity(new Intent(getActivity(), SchedaArtigianato.class));
	}

	@Override
	public void onDetach() {
		if (downloadartigianato != null) {
			downloadartigianato.cancel(true);
		}
		super.onDetach();
	}
}
