/*
 * Plain score summary for two users side by side: each side has a name, a surname, image text, a
 * score, an id and an idfinito int.
 */
package com.selnetia.palermo.ModelClasses;

public class ClasseRiepilogoPunteggio {
	public String nomeid1;
	public String cognomeid1;
	public String immagineutenteid1;
	public String nomeid2;
	public String cognomeid2;
	public String immagineutenteid2;
	public int punteggio1;
	public int punteggio2;
    public int id1;
    public int id2;
    public int idfinito1;
    public int idfinito2;
}
