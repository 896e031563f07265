/*
 * Switches the app's display language. The user picks one of nine localized language names, and
 * the chosen position maps to an ISO 639 code. A toast confirms the choice, then cambio applies
 * the code as the default locale and as the base context's resource configuration. The activity
 * closes with RESULT_OK, and no data travels back beyond that result code.
 */
package com.selmevel.afinadroid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Locale;

public class CambiarIdioma extends Activity {

	final String idiomas[] = { "Alemán", "Catalán", "Español", "Francés",
			"Inglés", "Italiano", "Japonés", "rumano", "portugues" };
	String texto;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cambiaridioma);

		// The display order here must match the position cases of the switch; for example,
		// position 3 is French, so it maps to "fr".
		idiomas[0] = getString(R.string.txt_idioma_aleman);
		idiomas[1] = getString(R.string.txt_idioma_catalan);
		idiomas[2] = getString(R.string.txt_idioma_espanyol);
		idiomas[3] = getString(R.string.txt_idioma_frances);
		idiomas[4] = getString(R.string.txt_idioma_ingles);
		idiomas[5] = getString(R.string.txt_idioma_italiano);
		idiomas[6] = getString(R.string.txt_idioma_japones);
		idiomas[7] = getString(R.string.txt_idioma_rumano);
		idiomas[8] = getString(R.string.txt_idioma_portugues);

		ListView listaidiomas = (ListView) findViewById(R.id.LstIdiomas);

		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, idiomas);
		listaidiomas.setAdapter(adaptador);

		listaidiomas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Starts at "en" so that any position outside 0–8 ends in English: the default
				// branch applies "en", and the shared call after the switch applies it again.
				String languageToLoad = "en";
				switch (position) {
				case 0:
					languageToLoad = "de";
					texto = getString(R.string.txt_cambia_idioma_aleman);
					Toast toast = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 1:
					languageToLoad = "ca";
					texto = getString(R.string.txt_cambia_idioma_catalan);
					toast = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 2:
					languageToLoad = "es";
					texto = getString(R.string.txt_cambia_idioma_espanyol);
					toast = Toast.makeText(view.getContext(), texto,
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 3:
					languageToLoad = "fr";
					texto = getString(R.string.txt_cambia_idioma_frances);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 4:
					languageToLoad = "en";
					texto = getString(R.string.txt_cambia_idioma_ingles);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 5:
					languageToLoad = "it";
					texto = getString(R.string.txt_cambia_idioma_italiano);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 6:
					languageToLoad = "ja";
					texto = getString(R.string.txt_cambia_idioma_japones);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 7:
					languageToLoad = "ro";
					texto = getString(R.string.txt_cambia_idioma_rumano);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 8:
					languageToLoad = "pt";
					texto = getString(R.string.txt_cambia_idioma_portugues);
					toast = Toast
							.makeText(view.getContext(), texto, Toast.LENGTH_SHORT);
					toast.show();
					break;
				default:
					cambio("en");
					break;
				}
				// Runs for every position after the toast is shown; for position 6 it receives
				// "ja" and builds Locale("ja").
				cambio(languageToLoad);

				finish();
			}
		});
	}

	/**
	 * Sets the JVM-wide default Locale, then pushes a fresh Configuration that carries only that
	 * locale into the base context's resources, keeping the current display metrics.
	 */
	private void cambio(String idioma) {
		Locale locale = new Locale(idioma);
		Locale.setDefault(locale);

		Configuration config = new Configuration();

		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// The launching intent is returned unchanged, so the caller only learns from RESULT_OK
		// that a language was picked.
		Intent intent = getIntent();

		setResult(RESULT_OK, intent);

	}

}
