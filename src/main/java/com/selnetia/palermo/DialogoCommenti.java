/*
 * Shows the comments for the event chosen elsewhere. The title comes from Globals.eventoscelto and
 * the rows from Globals.Commenti, so both must be set before this activity starts.
 */
package com.selnetia.palermo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetia.palermo.adapter.CommentiAdapter;

public class DialogoCommenti extends Activity{

    Globals globals = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogo_commenti);
        TextView titolo = (TextView) findViewById(R.id.titolo);
        // The event name is parsed as HTML and then turned back into a plain string, which keeps
        // the text but drops any styling. A null eventoscelto fails here.
        titolo.setText(Html.fromHtml(globals.eventoscelto.nomeEvento).toString());
        ListView lista = (ListView) findViewById(R.id.lista);
        // The adapter reads the shared comment list from Globals.
        CommentiAdapter adapter = new CommentiAdapter(this, globals.Commenti);
        lista.setAdapter(adapter);
    }

}
