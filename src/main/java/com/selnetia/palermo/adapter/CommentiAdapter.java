/*
 * Shows comments as rows, each with the author's name, a date and time label and the comment text.
 * When getView has to inflate a row, it picks the layout by the parity of the position. It turns
 * the stored timestamp from seconds into milliseconds and formats it with the two private helpers,
 * which return "xx" if formatting throws. The comment list is the one passed in, held by
 * reference.
 */
package com.selnetia.palermo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetia.palermo.Globals;
import com.selnetia.palermo.ModelClasses.CommentoClasse;
import com.selnetia.palermo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentiAdapter extends BaseAdapter {

	private ArrayList<CommentoClasse> commenti;
	private Context ctx;
	Globals g= Globals.getInstance();

	public CommentiAdapter(Context context, ArrayList<CommentoClasse> commenti)
	{
		this.commenti=commenti;

		ctx=context;

	}

	@Override
	public int getCount() {
		return commenti.size();
	}

	@Override
	public Object getItem(int position) {
		return commenti.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		CommentoClasse cur_obj =commenti.get(position);

		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (row==null)
		{
			// The layout is chosen only for newly inflated rows: odd positions get
			// elemento_lista_commenti and even ones elemento_lista_commentipari. For example,
			// position 3 gives 3 % 2 = 1, which picks the first layout.
			if(position%2 >0)
			row = inflater.inflate(R.layout.elemento_lista_commenti, parent, false); 
			else
			row= inflater.inflate(R.layout.elemento_lista_commentipari, parent, false);	

		}

		TextView nome= (TextView) row.findViewById(R.id.nome);
		nome.setText(cur_obj.Nome+ " "+cur_obj.Cognome);

		// Date expects milliseconds, so the seconds value is multiplied by 1000; the L literal
		// keeps the product in long arithmetic. For example, 1000 s becomes 1000000 ms.
		long timestamp=cur_obj.Timestamp*1000L;

		String data=getDate(timestamp);
		String ora=getTime(timestamp);

		TextView labelcommento= (TextView) row.findViewById(R.id.labelcommento);
		labelcommento.setText("Il "+data+ " alle " +ora+ " ");

		TextView comment= (TextView) row.findViewById(R.id.commento);
		// The text is decoded twice, so doubly escaped text also comes out plain. For example,
		// "&amp;amp;" becomes "&amp;" and then "&".
		comment.setText(Html.fromHtml(Html.fromHtml(cur_obj.Commento).toString()).toString());

		return row;
	}
	/**
	 * Formats a millisecond time as day/month/four-digit year in the device's default time zone,
	 * and returns "xx" if formatting throws.
	 */
	private String getDate(long timeStamp){

		String s= "xx";
		try{    
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date netDate = (new Date(timeStamp));
			s= sdf.format(netDate);
		}
		catch(Exception ex){ 

		}
		
		return s;
	}


	/**
	 * Same fallback as getDate: the result stays "xx" if anything in the try block throws.
	 */
	private String getTime(long timeStamp){

		String s= "xx";
		try{    
			// "k" gives hours 1 to 24 and "mm" two-digit minutes. For example, 09:05 shows as
			// "9:05" and 00:05 as "24:05".
			SimpleDateFormat sdf = new SimpleDateFormat("k:mm");
			Date netDate = (new Date(timeStamp));
			s= sdf.format(netDate);
		}
		catch(Exception ex){ 

		}
		
		return s;
	}

}
