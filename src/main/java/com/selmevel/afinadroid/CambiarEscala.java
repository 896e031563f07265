/*
 * Lets the user pick the note-naming scale from a list of four localized labels. The Escala
 * received in the launching intent under "escala" loads the chosen fixed key and is written back
 * into that same intent as the RESULT_OK result. The activity then closes after a confirmation
 * toast. The caller must supply that extra; without it, the lookup or a later click fails on null.
 */
package com.selmevel.afinadroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class CambiarEscala extends Activity {
	final String escalas[] = { "Alemana", "Francesa", "Inglesa", "Latina" };
	public Escala escala;
	String texto;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cambiarescala);
		// The literal array entries are overwritten with localized labels before the adapter reads
		// them, and list positions 0–3 must keep matching the switch cases below.
		escalas[0] = getString(R.string.txt_escala_alemana);
		escalas[1] = getString(R.string.txt_escala_francesa);
		escalas[2] = getString(R.string.txt_escala_inglesa);
		escalas[3] = getString(R.string.txt_escala_latina);

		ListView listaescalas = (ListView) findViewById(R.id.LstEscalas);

		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, escalas);
		listaescalas.setAdapter(adaptador);

		listaescalas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// The key passed to Escala is the fixed Spanish name, not the displayed label,
					// so it stays the same in every interface language.
					escala.cargarIdioma("Alemana");
					setResultados();
					texto = getString(R.string.txt_cambia_Alemana);
					Toast toast = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					toast.show();
					escala.setIdioma("Alemana");
					finish();
					break;
				case 1:
					escala.cargarIdioma("Francesa");
					setResultados();
					texto = getString(R.string.txt_cambia_Francesa);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					escala.setIdioma("Francesa");
					finish();
					break;
				case 2:
					escala.cargarIdioma("Inglesa");
					setResultados();
					texto = getString(R.string.txt_cambia_Inglesa);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					escala.setIdioma("Inglesa");
					finish();
					break;
				case 3:
					escala.cargarIdioma("Latina");
					setResultados();
					texto = getString(R.string.txt_cambia_Latina);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					escala.setIdioma("Latina");
					finish();
					break;
				}
			}
		});
		escala = (Escala) getIntent().getExtras().getSerializable("escala");
	}

	/**
	 * Reuses the launching intent, replaces its "escala" extra with the current object, and marks
	 * it as the RESULT_OK result the caller receives on return.
	 */
	private void setResultados() {
		Intent intent = getIntent();

		Bundle bundle = new Bundle();
		bundle.putSerializable("escala", escala);
		intent.putExtras(bundle);

		setResult(RESULT_OK, intent);
	}

}
