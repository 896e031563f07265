/*
 * Main tuner screen. It restores the saved scale, instrument, key and language from Persistencia,
 * builds the three note labels and two deviation bars, and creates an Afinadroid bound to this
 * activity with the restored scale. escribirNotas and dibujarBarrita take a detected note and
 * update the labels and bars. Menu entries open the settings screens with startActivityForResult,
 * and onActivityResult feeds the returned Escala or instrument back into the view and the tuner.
 * salir saves the current state, stops the tuner and finishes; the back key, the exit dialog and a
 * confirmed language change all reach it.
 */
package com.selmevel.afinadroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class InterfazinicioActivity extends Activity {

	public Afinadroid afinador;
	public Escala escala;
	private ImageView imgInstrumento;
	private TextView textViewNota;
	private TextView textViewNotaDrcha;
	private TextView textViewNotaIzq;
	private RelativeLayout barritaDrcha;
	private RelativeLayout barritaIzq;
	/**
	 * Signed deviation of the last note, and the width in pixels of the coloured part of a bar
	 * derived from it.
	 */
	private double desviacion;
	private double ancho;
	/**
	 * maxDesviacion is the deviation that fills a whole bar; rojo and verde are channels of the
	 * right bar's gradient, recomputed for each note.
	 */
	private int maxDesviacion, rojo, verde;
	/**
	 * Instrument index (0 to 5 picks an image in iniInstrumento) and key; salir persists both.
	 */
	private int instrumento, tonalidad;
	private String idioma;
	GradientDrawable gradDraw;
	WindowManager.LayoutParams layParams, layParamsIzq;
	private View viewIzq, viewDcha;
	private Persistencia pers;
	private AdView adView;
	private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	/**
	 * Request codes that onActivityResult matches to tell which settings screen returned.
	 */
	Integer CAMBIARESCALA = 2, CAMBIARINSTRUMENTO = 0, CAMBIARIDIOMA = 1;
	
	/**
	 * Right-bar gradient stops: green at the start, yellow in the middle, red at the end;
	 * dibujarBarrita overwrites them per note.
	 */
	static final int COLOR_FINAL_MAX = 0xFFFF0000;
	static final int COLOR_MEDIO_MAX = 0xFFFFFF00;
	final int COLOR_INICIO_MAX = 0xFF00FF00;
	int colorInicio = COLOR_INICIO_MAX, colorMedio = COLOR_MEDIO_MAX, colorFinal = COLOR_FINAL_MAX;
 
	int[] colorsDcha = new int[] {colorInicio, colorMedio, colorFinal};
	/**
	 * Reverse of colorsDcha, so with LEFT_RIGHT orientation the left bar runs from red at its left
	 * edge to green at its right edge.
	 */
	int[] colorsIzq = new int[] {colorFinal, colorMedio, colorInicio};
 
	/**
	 * Two-stop all-black gradient used to clear barritaDrcha's background before each redraw.
	 */
	int[] cBlack = new int[] {Color.BLACK, Color.BLACK};
	
	int sdk = Build.VERSION.SDK_INT;
	/**
	 * Uses setBackgroundDrawable below API 16 and setBackground from API 16 on, because
	 * setBackground does not exist on older releases; a null drawable removes the background.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void cambiarFondo(View vista, Drawable draw) {
		if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
			vista.setBackgroundDrawable(draw);
		} else {
			vista.setBackground(draw);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);
		// The banner is only set up on API 9 and later; on older devices adView stays null, which
		// onDestroy checks.
		if(sdk >= Build.VERSION_CODES.GINGERBREAD) {
			iniciarAnuncio();
		}
		//Recuperamos variables guardadas en shared preferences:
		pers = new Persistencia(this);
		// The stored scale name defaults to "Inglesa" when none has been saved.
		if(pers.getUserEscala() != null) {
			escala = new Escala(pers.getUserEscala());
		}
		instrumento = pers.getUserInstrumento();
		tonalidad = pers.getUserTonalidad();
		// iniInstrumento sets the image and applies the key to escala, so it must run after escala
		// is built.
		iniInstrumento(tonalidad, instrumento);
		// The stored language (default "en") becomes the default Locale and the resources
		// configuration, so strings fetched later follow it.
		if(pers.getUserIdioma() != null) {
			idioma = pers.getUserIdioma();
			Locale locale = new Locale(idioma);  
			Locale.setDefault(locale);
			Configuration config = new Configuration();  
			config.locale = locale;  
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		//Referencias a los textView y a las barritas:
		textViewNota = (TextView)findViewById(R.id.textCentral);
		textViewNotaDrcha = (TextView)findViewById(R.id.textDerecha);
		textViewNotaIzq = (TextView)findViewById(R.id.textIzq);
		barritaDrcha = (RelativeLayout)findViewById(R.id.barritaDrcha);
		barritaIzq = (RelativeLayout)findViewById(R.id.barritaIzq);
		// Fill views placed inside the two bars; dibujarBarrita removes and re-adds them with new
		// sizes.
		viewIzq = new View(this);
		viewDcha = new View(this);
		layParams = new WindowManager.LayoutParams();
		layParamsIzq = new WindowManager.LayoutParams();
		//Creamos el gradiente que define el color de la barra desviación derecha
		gradDraw = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDcha);
		//Creamos el gradiente que define el color de la barra desviación izquierda
		cambiarFondo(barritaIzq, new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsIzq));
		//Desviación negativa--> Tono negro en la parte izquierda de la barritaIzq
		viewIzq.setBackgroundColor(Color.BLACK);
		viewIzq.layout(0, 0, 0, 0);
		//Desviación positiva--> Gradiente de color en la parte derecha de la barritaDrcha
		cambiarFondo(viewDcha, gradDraw);
		viewDcha.layout(0, 0, 0, 0);
		//Añadimos la barritaDrcha al layout:
		layParams.width = barritaDrcha.getWidth();
		layParams.height = barritaDrcha.getHeight();
		barritaDrcha.addView(viewDcha, layParams);
		// Replaces the RIGHT_LEFT gradient set above with a LEFT_RIGHT one, the orientation
		// dibujarBarrita also uses.
		cambiarFondo(viewDcha, new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsDcha));

		// The tuner is created after every view reference is set, and gets the restored scale.
		afinador = new Afinadroid(this);
		afinador.setEscala(escala);
	}
	/**
	 * Back goes through salir, so state is saved and the tuner stopped; returning true consumes
	 * the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	        salir();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflador = getMenuInflater();
		inflador.inflate(R.menu.menu_principal, menu);
		return true;
	}
	/**
	 * The instrument and scale screens receive the current Escala as a serializable extra and
	 * return an edited one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) 
		{
		case R.id.cambiarinstrumento:
			Intent myIntentcambiarinstrumento = new Intent(this, CambiarInstrumento.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("escala", escala);
			myIntentcambiarinstrumento.putExtras(bundle);
			startActivityForResult(myIntentcambiarinstrumento, CAMBIARINSTRUMENTO);
			break;
		case R.id.cambiaridioma:
			Intent myIntentcambiaridioma = new Intent(this, CambiarIdioma.class);
			// The tuner is stopped before the language screen, since an OK result restarts this
			// activity; any other result starts it again.
			afinador.stop();
			startActivityForResult(myIntentcambiaridioma, CAMBIARIDIOMA);
			break;
		case R.id.cambiarescala:
			Intent myIntentcambiarescala = new Intent(this, CambiarEscala.class);
			bundle = new Bundle();
			bundle.putSerializable("escala", escala);
			myIntentcambiarescala.putExtras(bundle);
			startActivityForResult(myIntentcambiarescala, CAMBIARESCALA);
			break;
		case R.id.acercade:
			Intent myIntentacercade = new Intent(this, AcercaDe.class);
			startActivityForResult(myIntentacercade, 0);
			break;
		case R.id.ayuda:
			Intent myIntentayuda = new Intent(this, Ayuda.class);
			startActivityForResult(myIntentayuda, 0);
			break;
		case R.id.salir:
			// A non-cancellable dialog forces a choice: confirm calls salir, cancel only shows a
			// toast.
			AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
			String texto = getString(R.string.txt_salir);
			dialogo.setTitle(texto);
			texto = getString(R.string.txt_confirmacion_salir);
			dialogo.setMessage(texto);
			dialogo.setCancelable(false);
			texto = getString(R.string.txt_confirmar);
			dialogo.setPositiveButton(texto, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo, int id) {
					salir();
				}
			});
			texto = getString(R.string.txt_cancelar);
			dialogo.setNegativeButton(texto, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo, int id) {
					noSalir();
				}
			});
			dialogo.show();
			break;
		}
		return true;
	}
	public void noSalir() {
		String texto = getString(R.string.txt_disfrute);
		Toast t = Toast.makeText(this, texto , Toast.LENGTH_SHORT);
		t.show();
	}
	public void salir() {
		//Guardamos variables a través de las SharedPreferences:
		pers.setUserEscala(escala.getIdioma());
		pers.setUserIdioma(idioma);
		pers.setUserInstrumento(instrumento);
		pers.setUserTonalidad(tonalidad);
		afinador.stop();
		// Clears the keep-screen-on flag set in onCreate before finishing.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}
	/**
	 * A note named "Error" stops the tuner and leaves the bars untouched. Otherwise the deviation
	 * is turned into a width: positive values colour part of the right bar, while zero or negative
	 * ones uncover part of the left bar.
	 */
	public void dibujarBarrita(Nota nota) {
		if(nota.getNombre().equals("Error")) {
			afinador.stop();
		} else {
			//Limpia y reestablece el tono:
			cambiarFondo(barritaDrcha, new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cBlack));
			desviacion = nota.getDesviacion();
			
			// The range grows with frequency in steps of 123 using int division: at 440, 440/123 =
			// 3, (3+1)*7 = 28, 28/2 = 14; at 100 it is 7/2 = 3.
			maxDesviacion = 7*((int)nota.getFrecuencia()/123 + 1)/2;
			// Example at 440 Hz with a 400 px bar: a deviation of 7 gives 7/14 * 400 = 200 px;
			// anything under 0.15 of the range (2.1 here) draws nothing.
			ancho = Math.abs((desviacion/maxDesviacion)*barritaIzq.getWidth());
    		if(Math.abs((desviacion/maxDesviacion)) < 0.15) {
    			ancho = 0;
    		}
    		if(ancho > barritaIzq.getWidth()) {
    			ancho = barritaIzq.getWidth();
    		}

			if(desviacion > 0) {//DESVIACIÓN EN POSITIVO
				//Menos de media barra: el rojo crece con el ancho
				if(ancho < barritaIzq.getWidth()/2) {
					rojo = (int)(ancho*255/(barritaIzq.getWidth()/2));
					colorInicio =  Color.argb(255, 0, 255, 0) & 0xFFFFFFFF;
					colorMedio = Color.argb(255, (rojo)/2, 255, 0) & 0xFFFFFFFF;
		            colorFinal = Color.argb(255, (rojo), 255, 0) & 0xFFFFFFFF; 
					colorsDcha[0] = colorInicio;
					colorsDcha[1] = colorMedio;
					colorsDcha[2] = colorFinal; 
				} else {//ancho >= barritaIzq.getWidth()/2
					// If barritaIzq has zero width, the int division by getWidth() below throws
					// ArithmeticException. In that case these fallback colours are used. A zero
					// width also clamps ancho to 0, which lands in this branch.
					try {
						// Example with a 400 px bar: at ancho 300, rojo = 150*255/200 = 191 and
						// verde = 255*(400-600)/400 + 255 = 128; at ancho 400 the end stop reaches
						// pure red (255,0,0).
						rojo = (int)((ancho/2)*255/(barritaIzq.getWidth()/2));
						verde = 255*(barritaIzq.getWidth()-(int)(ancho*2))/barritaIzq.getWidth() + 255;
					} catch(Exception ex) {
						rojo = 0;
						verde = 225;
					}
					colorInicio =  Color.argb(255, 0, 255, 0) & 0xFFFFFFFF;
					colorMedio = Color.argb(255, rojo, 255, 0) & 0xFFFFFFFF;
		            colorFinal = Color.argb(255, 255, verde, 0) & 0xFFFFFFFF; 
					colorsDcha[0] = colorInicio;
					colorsDcha[1] = colorMedio;
					colorsDcha[2] = colorFinal; 
				}
				//Creamos el nuevo gradiente 
				gradDraw = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsDcha); 
				cambiarFondo(viewDcha, gradDraw);
				viewDcha.layout(0, 0, 0, 0);
				// Only the right fill shows the deviation, while the left bar is fully covered in
				// black.
				layParams.width = (int)(ancho);
				layParams.height = barritaDrcha.getHeight();
				//Limpiamos la izquierda, seteamos negro y ponemos el ancho + completito:
				layParamsIzq.width = (barritaIzq.getWidth());
				layParamsIzq.height = barritaIzq.getHeight();
				// Both bars are emptied before re-adding, since a View can have only one parent
				// and addView throws if it still has one.
				barritaIzq.removeAllViews();
				barritaDrcha.removeAllViews();
				barritaIzq.addView(viewIzq, layParamsIzq);
				barritaDrcha.addView(viewDcha, layParams);
			} else {//DESVIACIÓN EN NEGATIVO
				viewIzq.setBackgroundColor(Color.BLACK);
				viewIzq.layout(0, 0, 0, 0);
				layParamsIzq.width = (int)(barritaIzq.getWidth() - ancho);
				layParamsIzq.height = barritaIzq.getHeight();
				barritaDrcha.removeAllViews();
				barritaIzq.removeAllViews();
				barritaIzq.addView(viewIzq, layParamsIzq);
			}
		}
	}
	/**
	 * The sentinels "Not Sound" and "Error" blank all three labels and show an image behind the
	 * central one; any other value writes the names and clears that image.
	 */
	public void escribirNotas(String notaC, String notaIzq, String notaDrcha) {
		if(notaC == "Not Sound") {
			textViewNota.setText("");
			textViewNotaIzq.setText("");
			textViewNotaDrcha.setText("");
			cambiarFondo(textViewNota, getResources().getDrawable(R.drawable.nosound));
		} else if(notaC == "Error") {
			textViewNota.setText("");
			textViewNotaIzq.setText("");
			textViewNotaDrcha.setText("");
			cambiarFondo(textViewNota, getResources().getDrawable(R.drawable.error));
		} else {
			textViewNota.setText(notaC);
			textViewNotaIzq.setText(notaIzq);
			textViewNotaDrcha.setText(notaDrcha);
			cambiarFondo(textViewNota, null);
		}
	}
	/**
	 * Indices 0 to 5 select the clarinete, flauta, guitar, piano, saxo and trompeta images; other
	 * values leave the image as it was. The key is applied to escala in every case.
	 */
	private void iniInstrumento(int tonalidad, int instrumento) {
		imgInstrumento = (ImageView) findViewById(R.id.imgInstrumento);
		switch (instrumento) {
		case 0:
			imgInstrumento.setImageResource(R.drawable.clarinete);
			break;
		case 1:
			imgInstrumento.setImageResource(R.drawable.flauta);
			break;
		case 2:
			imgInstrumento.setImageResource(R.drawable.guitar);
			break;
		case 3:
			imgInstrumento.setImageResource(R.drawable.piano);
			break;
		case 4:
			imgInstrumento.setImageResource(R.drawable.saxo);
			break;
		case 5:
			imgInstrumento.setImageResource(R.drawable.trompeta);
			break;
		}
		escala.setTonalidad(tonalidad);
	}
	/**
	 * Only RESULT_OK results change state. An instrument result carries the index as the intent's
	 * action string, and its Escala supplies the new key before the image is refreshed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode,resultCode,data);
	    if ((requestCode==CAMBIARESCALA) && (resultCode==RESULT_OK)) {
	    	System.err.println("Error en Cambiar Escala");
	    	escala=(Escala) data.getExtras().getSerializable("escala");
	    	afinador.setEscala(escala);
	    }
	    if (requestCode==CAMBIARINSTRUMENTO && (resultCode==RESULT_OK)) {
	    	System.out.println("Instrumento"+data.getAction());
	    	System.err.println("Error en Cambiar Instrumento");
	    	instrumento = Integer.valueOf(data.getAction());
	    	escala=(Escala) data.getExtras().getSerializable("escala");
	    	tonalidad = escala.getTonalidad();
	    	iniInstrumento(tonalidad, instrumento);
	    	afinador.setEscala(escala);
	    }
	    // A confirmed language change starts a fresh copy of this activity, whose onCreate applies
	    // the new locale; salir then saves the language read from the default Locale and finishes
	    // this copy.
	    if (requestCode==CAMBIARIDIOMA && (resultCode==RESULT_OK)) {
	    	System.err.println("Error en Cambiar Idioma");
	    	idioma = Locale.getDefault().getLanguage();  
	    	Intent intent = new Intent(this, InterfazinicioActivity.class);
	    	startActivity(intent);
	    	salir();
	    } else if (requestCode==CAMBIARIDIOMA) {
	    	// Any other return from the language screen builds a new tuner to replace the one
	    	// stopped before it opened.
	    	afinador = new Afinadroid(this);
	    	afinador.setEscala(escala);
	    }
	 }
	/**
	 * Builds a banner AdView, adds it to the anuncio layout and starts loading; it is kept in
	 * adView so onDestroy can release it.
	 */
	public void iniciarAnuncio() {
		//Create an ad.
	    adView = new AdView(this);
	    adView.setAdUnitId(MY_AD_UNIT_ID);
	    adView.setAdSize(AdSize.BANNER);	
	    //Add the AdView to the view hierarchy.
	    LinearLayout layout = (LinearLayout) findViewById(R.id.anuncio);
	    layout.addView(adView);
	  
	    //Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    //Start loading the ad in the background.
	    adView.loadAd(adRequest);
	}
	@Override
	protected void onDestroy() {
		// adView is null when iniciarAnuncio was skipped on older API levels.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
