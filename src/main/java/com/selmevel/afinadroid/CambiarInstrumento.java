/*
 * Lets the user pick an instrument and turns that choice into a transposition key on the Escala
 * passed in under "escala". Each list position sets the launching intent's action to the position
 * number as text and stores a tonality constant in the Escala. It then returns both through
 * setResultados with RESULT_OK, shows a toast and closes. The caller must supply the "escala"
 * extra.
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

public class CambiarInstrumento extends Activity {

	final String instrumentos[] = { "Clarinete", "Flauta", "Guitarra", "Piano",
			"Saxofón", "Trompeta" };
	/**
	 * These tonality codes are handed to Escala.setTonalidad: clarinet and trumpet use SIB (3),
	 * saxophone uses MIB (1), and flute, guitar and piano use DO (0).
	 */
	final int DO = 0, MIB = 1, FA = 2, SIB = 3;
	/**
	 * This default instance is replaced in onCreate by the Escala from the intent extras, so
	 * clicks act on that one.
	 */
	Escala escala = new Escala();
	String texto;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Localized labels replace the literal entries before the adapter is built, and their
		// order must match the switch positions 0–5.
		instrumentos[0] = getString(R.string.txt_instrumento_clarinete);
		instrumentos[1] = getString(R.string.txt_instrumento_flauta);
		instrumentos[2] = getString(R.string.txt_instrumento_guitarra);
		instrumentos[3] = getString(R.string.txt_instrumento_piano);
		instrumentos[4] = getString(R.string.txt_instrumento_saxofon);
		instrumentos[5] = getString(R.string.txt_instrumento_trompeta);

		setContentView(R.layout.cambiarinstrumento);

		escala = (Escala) getIntent().getExtras().getSerializable("escala");

		ListView listainstrumentos = (ListView) findViewById(R.id.LstInstrumentos);

		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, instrumentos);
		listainstrumentos.setAdapter(adaptador);

		listainstrumentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent padre = getIntent();
				switch (position) {
				case 0:
					// The action string carries the chosen position, for example "0" for the
					// clarinet, so the caller can tell from the returned intent which instrument
					// was picked.
					padre.setAction("0");
					escala.setTonalidad(SIB);
					setResultados();
					texto = getString(R.string.txt_cambia_instrumento_clarinete);
					Toast ins = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					ins.show();
					finish();
					break;
				case 1:
					padre.setAction("1");
					escala.setTonalidad(DO);
					setResultados();
					texto = getString(R.string.txt_cambia_instrumento_flauta);
					ins = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					ins.show();
					finish();
					break;
				case 2:
					padre.setAction("2");
					escala.setTonalidad(DO);
					setResultados();
					texto = getString(R.string.txt_cambia_instrumento_guitarra);
					ins = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					ins.show();
					finish();
					break;
				case 3:
					padre.setAction("3");
					escala.setTonalidad(DO);
					setResultados();
					texto = getString(R.string.txt_cambia_instrumento_piano);
					ins = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					ins.show();
					finish();
					break;
				case 4:
					padre.setAction("4");
					escala.setTonalidad(MIB);
					setResultados();
					texto = getString(R.string.txt_cambia_instrumento_saxofon);
					ins = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					ins.show();
					finish();
					break;
				case 5:
					padre.setAction("5");
					escala.setTonalidad(SIB);
					setResultados();
					texto = getString(R.string.txt_cambia_instrumento_trompeta);
					ins = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					ins.show();
					finish();
					break;
				}
			}
		});
	}

	/**
	 * Writes the updated Escala back into the launching intent, which also holds the action just
	 * set, and returns that intent as the RESULT_OK result.
	 */
	private void setResultados() {
		Intent intent = getIntent();

		Bundle bundle = new Bundle();
		bundle.putSerializable("escala", escala);
		intent.putExtras(bundle);

		setResult(RESULT_OK, intent);
	}
}
