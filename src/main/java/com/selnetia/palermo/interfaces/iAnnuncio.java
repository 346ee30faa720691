/*
 * Declares the accessors of an ad made of a header phrase and twenty numbered rows, each pairing a
 * phrase with an object value, plus a publisher and a type. Phrases and the publisher have only
 * getters here, while each row's object value, the type and the wrapped AnnuncioClasse can also be
 * set. Implementers therefore supply the fixed phrase text themselves, and callers fill in or
 * replace only the values.
 */
package com.selnetia.palermo.interfaces;

import com.selnetia.palermo.ModelClasses.AnnuncioClasse;

public interface iAnnuncio {

	/**
	 * getAnnuncio and setAnnuncio expose the wrapped AnnuncioClasse as one read-write property.
	 */
	public abstract AnnuncioClasse getAnnuncio();

	public abstract void setAnnuncio(AnnuncioClasse annuncio);

	/**
	 * Publisher and header phrase are read-only through this interface.
	 */
	public abstract String getPubblicatore();

	public abstract String getFraseIntestazione();

	/**
	 * Rows repeat one pattern from Prima to Ventesima: getFrase...Riga returns the phrase, while
	 * getOggetto...Riga and setOggetto...Riga read and write the value.
	 */
	public abstract String getFrasePrimaRiga();

	public abstract String getOggettoPrimaRiga();

	/**
	 * Only the Oggetto half of each row has a setter; the matching phrase has none here.
	 */
	public abstract void setOggettoPrimaRiga(String oggettoPrimaRiga);

	public abstract String getFraseSecondaRiga();

	public abstract String getOggettoSecondaRiga();

	public abstract void setOggettoSecondaRiga(String oggettoSecondaRiga);

	public abstract String getFraseTerzaRiga();

	public abstract String getOggettoTerzaRiga();

	public abstract void setOggettoTerzaRiga(String oggettoTerzaRiga);

	public abstract String getFraseQuartaRiga();

	public abstract String getOggettoQuartaRiga();

	public abstract void setOggettoQuartaRiga(String oggettoQuartaRiga);

	public abstract String getFraseQuintaRiga();

	public abstract String getOggettoQuintaRiga();

	public abstract void setOggettoQuintaRiga(String oggettoQuintaRiga);

	public abstract String getFraseSestaRiga();

	public abstract String getOggettoSestaRiga();

	public abstract void setOggettoSestaRiga(String oggettoSestaRiga);

	public abstract String getFraseSettimaRiga();

	public abstract String getOggettoSettimaRiga();

	public abstract void setOggettoSettimaRiga(String oggettoSettimaRiga);

	public abstract String getFraseOttavaRiga();

	public abstract String getOggettoOttavaRiga();

	public abstract void setOggettoOttavaRiga(String oggettoOttavaRiga);

	public abstract String getFraseNonaRiga();

	public abstract String getOggettoNonaRiga();

	public abstract void setOggettoNonaRiga(String oggettoNonaRiga);

	public abstract String getFraseDecimaRiga();

	public abstract String getOggettoDecimaRiga();

	public abstract void setOggettoDecimaRiga(String oggettoDecimaRiga);

	public abstract String getFraseUndicesimaRiga();

	public abstract String getOggettoUndicesimaRiga();

	public abstract void setOggettoUndicesimaRiga(String oggettoUndicesimaRiga);

	public abstract String getFraseDodicesimaRiga();

	public abstract String getOggettoDodicesimaRiga();

	public abstract void setOggettoDodicesimaRiga(String oggettoDodicesimaRiga);

	public abstract String getFraseTredicesimaRiga();

	public abstract String getOggettoTredicesimaRiga();

	public abstract void setOggettoTredicesimaRiga(String oggettoTredicesimaRiga);

	public abstract String getFraseQuattordicesimaRiga();

	public abstract String getOggettoQuattordicesimaRiga();

	public abstract void setOggettoQuattordicesimaRiga(
			String oggettoQuattordicesimaRiga);

	public abstract String getFraseQuindicesimaRiga();

	public abstract String getOggettoQuindicesimaRiga();

	public abstract void setOggettoQuindicesimaRiga(
			String oggettoQuindicesimaRiga);

	public abstract String getFraseSedicesimaRiga();

	public abstract String getOggettoSedicesimaRiga();

	public abstract void setOggettoSedicesimaRiga(String oggettoSedicesimaRiga);

	public abstract String getFraseDiciassettesimaRiga();

	public abstract String getOggettoDiciassettesimaRiga();

	public abstract void setOggettoDiciassettesimaRiga(
			String oggettoDiciassettesimaRiga);

	public abstract String getFraseDiciottesimaRiga();

	public abstract String getOggettoDiciottesimaRiga();

	public abstract void setOggettoDiciottesimaRiga(
			String oggettoDiciottesimaRiga);

	public abstract String getFraseDiciannovesimaRiga();

	public abstract String getOggettoDiciannovesimaRiga();

	public abstract void setOggettoDiciannovesimaRiga(
			String oggettoDiciannovesimaRiga);

	/**
	 * Ventesima is the last numbered row, so this interface carries at most twenty phrase and
	 * value pairs.
	 */
	public abstract String getFraseVentesimaRiga();

	public abstract String getOggettoVentesimaRiga();

	public abstract void setOggettoVentesimaRiga(String oggettoVentesimaRiga);

	/**
	 * Tipologia is a separate read-write string outside the numbered rows.
	 */
	public abstract String getTipologia();

	public abstract void setTipologia(String tipologia);

}
