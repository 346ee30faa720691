/*
 * Activity that lists recent challenges between two players. onCreate swaps the action bar title
 * for a custom view and starts DownloadUltimeSfide with this activity. The list has no adapter
 * until impostaAdapter receives the challenge list. The inner adapter reads the activity's sfide
 * field on every call, builds one row per challenge, picks a happy or sad icon from the score
 * difference and loads both player images through AQuery.
 */
package com.selnetia.palermo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class UltimeSfide extends ActionBarActivity {

	private ArrayList<UltimeSfideClass> sfide;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ultime_sfide);
		
		//cambiamo la action bar per avere quella personalizzata
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setDisplayShowTitleEnabled(false);
	    LayoutInflater inflater = LayoutInflater.from(this);
	    // Inflated without a parent; setCustomView below attaches it to the action bar.
	    View v = inflater.inflate(R.layout.titolo_action_bar, null);
	    TextView titolo = (TextView) v.findViewById(R.id.title); 
	    titolo.setText(getTitle());
	    actionBar.setCustomView(v);
	    
		//andiamo a lanciare l'asynctask sulle ultime sfide
	    DownloadUltimeSfide ultimesfide = new DownloadUltimeSfide(this);
	    // Loading runs in the background, and the list stays empty until impostaAdapter is called.
	    ultimesfide.execute();
	}
	
	public void impostaAdapter(ArrayList<UltimeSfideClass> sfide) {
		//impostiamo l'adapter con l'arraylist delle sfide	
		this.sfide = sfide;
		ListView listasfide = (ListView) findViewById(R.id.sfide);
		UltimeSfideAdapter adapter = new UltimeSfideAdapter(this);
		listasfide.setAdapter(adapter);
		
	}
	
	//creiamo la classe adapter
	class UltimeSfideAdapter extends BaseAdapter {

        LayoutInflater inflater;
        //creaiamo l'oggetto UltimeSfideClass che rappresenta un elemento della lista
        private UltimeSfideClass cur_obj;

        UltimeSfideAdapter(UltimeSfide ctx) {
            inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
        }

        @Override
        public int getCount() {
            return sfide.size();
        }

        @Override
        public Object getItem(int position) {
            return sfide.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids do not tell challenges apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            cur_obj = sfide.get(position);
            View view = convertView;
            // check if view is null
            if (view == null) {

                view = inflater.inflate(R.layout.elemento_lista_ultime_sfide,
                        parent, false);
            }

            ImageView smiley = (ImageView) view.findViewById(R.id.smiley);
            AQuery aq = new AQuery(view);

            // Player one's score 3 against 1 gives 2, which selects the happy icon; 2 against 2
            // gives 0, so a tie falls to the sad icon.
            if (cur_obj.punteggio1- cur_obj.punteggio2 > 0) {
                smiley.setImageResource(R.drawable.sm_happy);

            } else {
            	smiley.setImageResource(R.drawable.sm_sad);

            }
            
            TextView data = (TextView) view.findViewById(R.id.data);
    		data.setText("Sfida del " + cur_obj.data + " alle ore "
    				+ cur_obj.ora);
    		
    		TextView nome1 = (TextView) view.findViewById(R.id.nome1);
    		nome1.setText(cur_obj.nome1 + " " + cur_obj.cognome1);
    		// Loads the URL with memory and file caching and shows logogrande as the fallback
    		// image.
    		aq.id(R.id.iconaplayer1).image(cur_obj.immagineutente1, true, true,
    				0, R.drawable.logogrande);
    		
    		TextView punti1 = (TextView) view.findViewById(R.id.punti1);
    		// Appending "" turns the int into text; the int alone would call the setText overload
    		// that takes a resource id.
    		punti1.setText(cur_obj.punteggio1 + "");
    		
    		
    		TextView nome2 = (TextView) view.findViewById(R.id.nome2);
    		nome2.setText(cur_obj.nome2 + " " + cur_obj.cognome2);
    		aq.id(R.id.iconaplayer2).image(cur_obj.immagineutente2, true, true,
    				0, R.drawable.logogrande);
    		
    		TextView punti2 = (TextView) view.findViewById(R.id.punti2);
    		punti2.setText(cur_obj.punteggio2 + "");

            return view;
        }
    }
	
}
