/*
 * Builds a four-entry menu from the parallel arrays voci and icone, shows it through
 * MenuListAdapter, and gives the screen a custom action bar title. Tapping an entry opens another
 * activity, except the second entry. That entry is allowed once a minute: the time of the last
 * accepted tap is kept under "millisecondi" in the "Impostazioni iniziali" preferences, and only
 * then does invitaAmicoCasuale start an InvitoCasuale with this activity. prefs and editor are set
 * in onCreate and used later by the click listener.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetia.palermo.ModelClasses.MenuClasse;
import com.selnetia.palermo.adapter.MenuListAdapter;

import java.util.ArrayList;

public class QuizMenu extends ActionBarActivity {
	
	/**
	 * Index i here and in icone together make menu entry i, and the click switch depends on this
	 * order. icone must be at least as long as voci, or the building loop throws.
	 */
	String[] voci = new String[] {"Sfida un amico","Sfida avversario casuale","Partite in attesa di risposta","Ultime sfide"};
	int[] icone = new int[] {R.drawable.ic_sfida,R.drawable.ic_sfidacasuale,R.drawable.ic_inattesa,R.drawable.spade};
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Long millisecondi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_menu);
		// Spaces in the screen name are turned into %20 before it is handed to LogTP.
		new LogTP(getApplicationContext(), "Menu quiz".replace(" ", "%20"));			
		
		//Barra
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.titolo_action_bar, null);
		TextView titolo = (TextView) v.findViewById(R.id.title);
		titolo.setText(getTitle());
		actionBar.setCustomView(v);
				    
		// The editor is kept in a field so the click handler can store the last random-challenge
		// time.
		prefs = getSharedPreferences("Impostazioni iniziali",MODE_PRIVATE);
		editor = prefs.edit();
		    
		ListView opzioni = (ListView)findViewById(R.id.listaopzioni);
		
		// The capacity is sized to voci.length because the loop adds exactly one entry per label.
		ArrayList<MenuClasse> vocimenu = new ArrayList<MenuClasse>(voci.length);
		
		for(int i=0; i<voci.length; i++){
			MenuClasse vocemenu = new MenuClasse();
			vocemenu.icona = icone[i];
			vocemenu.descrizione = voci[i];
			vocimenu.add(vocemenu);
		}
		
		MenuListAdapter adatt = new MenuListAdapter(this, vocimenu);
		opzioni.setAdapter(adatt);
		
		opzioni.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				switch(position){
				case 0:
					Intent intent = new Intent(QuizMenu.this, SfidaAmici.class);
					startActivity(intent);
					break;
				case 1:
					// A missing key reads as 0, so the very first tap always passes. Example: a
					// tap at 1 030 000 after one saved at 1 000 000 gives 30 000, which is under
					// 60 000, so the toast appears; at 1 061 000 the gap is 61 000, so the invite
					// proceeds.
					long millisecondipassati = prefs.getLong("millisecondi", 0);	
					millisecondi = System.currentTimeMillis();
					if((millisecondi - millisecondipassati) < 60000){
						Toast toast = Toast.makeText(QuizMenu.this, "Deve passare un minuto prima di poter sfidare un altro giocatore casuale", Toast.LENGTH_LONG);
						toast.show();
					}
					else{						
						// The timestamp is saved before the invite starts, so the one-minute wait
						// counts from the accepted tap whatever the invite's outcome; apply writes
						// in the background.
						editor.putLong("millisecondi", millisecondi);
						editor.apply();
						invitaAmicoCasuale();
					}
					break;
				case 2:	
					Intent in = new Intent(QuizMenu.this, ElencoPartiteInSospeso.class);
					startActivity(in);
					break;
				case 3:
					Intent i = new Intent(QuizMenu.this, UltimeSfide.class);
					startActivity(i);
					break;
				default:break;
				}
			}
		});
	}

	
	/**
	 * Lists only the labels in voci, reusing a passed-in row when there is one; every item id is
	 * 0.
	 */
	class QuizMenuAdapter extends BaseAdapter{

		
		public int getCount() {
			return voci.length;
		}

		
		public Object getItem(int position) {
			return voci[position];
		}

		
		public long getItemId(int position) {
			return 0;
		}

		
		public View getView(int position, View row, ViewGroup parent) {	
			
			LayoutInflater inflater= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (row==null)
			{
				row = inflater.inflate(R.layout.elemento_lista_impostazioni, parent, false);}
			TextView vocemenu = (TextView) row.findViewById(R.id.rowTextView);
			vocemenu.setText(voci[position]);
			
			return row;
		}
		
	}
	
	public void invitaAmicoCasuale(){
		    InvitoCasuale invito = new InvitoCasuale(this);
		    invito.execute();
	}
	
	/**
	 * Opens the list of games waiting for an answer, the same screen as menu entry 2.
	 */
	public void continua(){
		Intent intent = new Intent(this, ElencoPartiteInSospeso.class);
		startActivity(intent);
	}
}
