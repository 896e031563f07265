/*
 * Reads and writes the tuner's saved settings (scale name, language code, instrument index and
 * key) in one private SharedPreferences file. The file is opened again through the held Context on
 * each call. Each getter returns a default when its key is absent, and each setter saves with
 * commit.
 */
package com.selmevel.afinadroid;

import android.content.Context;
import android.content.SharedPreferences;

public class Persistencia {
	private final String SHARED_PREFS_FILE = "afinadroidPrefs";
	private final String KEY_ESCALA = "escala";
	private final String KEY_IDIOMA = "idioma";
	private final String KEY_INSTRUMENTO = "instrumento";
	private final String KEY_TONALIDAD = "tonalidad";
	private Context mContext;
	
	public Persistencia(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Defaults are the "Inglesa" scale, the "en" language, instrument 3 (the piano image on the
	 * tuner screen) and key 0.
	 */
	private SharedPreferences getSettings() {
		return mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
	}
	public String getUserEscala() {
		return getSettings().getString(KEY_ESCALA, "Inglesa");
	}
	public void setUserEscala(String escala) {
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putString(KEY_ESCALA, escala);
		// commit writes synchronously before returning, so the value is stored even when salir
		// finishes the activity right afterwards.
		editor.commit();
	}
	public String getUserIdioma() {
		return getSettings().getString(KEY_IDIOMA, "en");
	}
	public void setUserIdioma(String idioma) {
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putString(KEY_IDIOMA, idioma);
		editor.commit();
	}
	public int getUserInstrumento() {
		return getSettings().getInt(KEY_INSTRUMENTO, 3);
	}
	public void setUserInstrumento(int instrumento) {
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putInt(KEY_INSTRUMENTO, instrumento);
		editor.commit();
	}
	public int getUserTonalidad() {
		return getSettings().getInt(KEY_TONALIDAD, 0);
	}
	public void setUserTonalidad(int tonalidad) {
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putInt(KEY_TONALIDAD, tonalidad);
		editor.commit();
	}
}
