/*
 * Ten void, no-argument steps for a list fragment, each acting on the implementer's own state.
 */
package com.selnetia.palermo.interfaces;

public interface iFragmentElenco {
	void impostaSpinner();
	void scaricaListView();
	void impostaAdapter();
	void aggiungiOnline();
	void filtroComuneOnline();
	void filtraComune();
	void gestisciFooter();
	void senzaImmagini();
	void conImmagini();
	void continua();
}
