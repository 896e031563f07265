/*
 * Exercises the main screen's options menu: instrument, note-name scale and language choices, the
 * About and Help texts, and the exit dialog. abrir clicks a menu item and builds the screen it
 * started, and elegir then clicks a list row and hands that screen's result back, as Android would
 * once the list closes. Several tests press Back and start a fresh screen to check that the choice
 * survives the restart.
 */
package com.selmevel.afinadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ConMicrofono {

	/** Picks the menu item, opens the screen it starts and returns that screen. */
	<T extends Activity> T abrir(int opcion, Class<T> pantalla) {
		shadowOf(actividad).clickMenuItem(opcion);
		// peek leaves the request queued, so elegir can still take it with
		// getNextStartedActivityForResult.
		Intent intent = shadowOf(actividad).peekNextStartedActivityForResult().intent;
		assertEquals(pantalla.getName(), intent.getComponent().getClassName());
		// The screen gets its own copy of the intent, as on a device; the extras' objects are shared.
		return Robolectric.buildActivity(pantalla, new Intent(intent)).setup().get();
	}

	/** Picks a row of the list screen the menu item opens and hands its result back. */
	void elegir(int opcion, Class<? extends Activity> pantalla, int lista, int fila) {
		Activity elegida = abrir(opcion, pantalla);
		// Clicking a row must make the list screen set its result and finish itself.
		shadowOf((ListView) elegida.findViewById(lista)).performItemClick(fila);
		assertTrue(elegida.isFinishing());
		// receiveResult needs the original request intent to match the result to its request.
		shadowOf(actividad).receiveResult(shadowOf(actividad).getNextStartedActivityForResult().intent,
				shadowOf(elegida).getResultCode(), shadowOf(elegida).getResultIntent());
	}

	void atras() {
		// The main screen must close on Back, with no dialog first.
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(actividad.isFinishing());
	}

	int imagen() {
		ImageView imagen = actividad.findViewById(R.id.imgInstrumento);
		// getCreatedFromResId reports which drawable resource the image was loaded from.
		return shadowOf(imagen.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void elClarineteTransponeASiBemolYSeGuardaAlSalir() throws Exception {
		// Eight chunks, about 8.2 s of A 440, keep the tone sounding across the restart below.
		Microfono.conectar(tonos(440, 440, 440, 440, 440, 440, 440, 440));
		arrancar();
		esperar(() -> central().equals("A"));
		elegir(R.id.cambiarinstrumento, CambiarInstrumento.class, R.id.LstInstrumentos, 0);
		assertEquals(actividad.getString(R.string.txt_cambia_instrumento_clarinete), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.clarinete, imagen());
		// A B-flat clarinet reads a whole tone above concert pitch, so A 440 must now show as B.
		esperar(() -> central().equals("B"));
		atras();
		arrancar();
		assertEquals(R.drawable.clarinete, imagen());
		esperar(() -> central().equals("B"));
	}

	@Test
	public void losNombresLatinosSeMuestranYSeGuardanAlSalir() throws Exception {
		Microfono.conectar(tonos(440, 440, 440, 440, 440, 440, 440, 440));
		arrancar();
		// Row 3 of the scale list selects the Latin names, as the toast check confirms.
		elegir(R.id.cambiarescala, CambiarEscala.class, R.id.LstEscalas, 3);
		assertEquals(actividad.getString(R.string.txt_cambia_Latina), ShadowToast.getTextOfLatestToast());
		esperar(() -> central().equals("La"));
		// Sol# is the Latin name of the G# neighbour.
		assertEquals("Sol#", Arranque.texto(actividad, R.id.textIzq));
		atras();
		arrancar();
		esperar(() -> central().equals("La"));
	}

	@Test
	public void acercaDeYAyudaMuestranSuTexto() {
		// These screens need no sound, so the microphone hears only silence.
		Microfono.conectar(new short[0]);
		arrancar();
		assertEquals(actividad.getString(R.string.txt_acercade), texto(abrir(R.id.acercade, AcercaDe.class)));
		assertEquals(actividad.getString(R.string.txt_ayuda), texto(abrir(R.id.ayuda, Ayuda.class)));
	}

	static String texto(Activity pantalla) {
		// Expects the content view's first child to be a container that holds the TextView as its
		// own first child.
		ViewGroup desplazable = (ViewGroup) ((ViewGroup) pantalla.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) desplazable.getChildAt(0)).getText().toString();
	}

	static void responder(int boton) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(boton).performClick();
		// Running the main looper lets the click's handler run and show its toast or finish the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void salirPreguntaYSoloSiCierra() {
		Microfono.conectar(new short[0]);
		arrancar();
		shadowOf(actividad).clickMenuItem(R.id.salir);
		// The negative button keeps the tuner open and only shows a farewell toast.
		responder(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(actividad.getString(R.string.txt_disfrute), ShadowToast.getTextOfLatestToast());
		assertFalse(actividad.isFinishing());
		shadowOf(actividad).clickMenuItem(R.id.salir);
		responder(DialogInterface.BUTTON_POSITIVE);
		assertTrue(actividad.isFinishing());
		// Exiting must save the scale preference.
		assertTrue(actividad.getSharedPreferences("afinadroidPrefs", 0).contains("escala"));
	}

	@Test
	public void volverSinElegirIdiomaSigueAfinando() throws Exception {
		Microfono.conectar(new short[0]);
		arrancar();
		Activity idiomas = abrir(R.id.cambiaridioma, CambiarIdioma.class);
		// Back without a choice still returns a result, which the main screen must take without
		// stopping its detection.
		idiomas.onBackPressed();
		shadowOf(actividad).receiveResult(shadowOf(actividad).getNextStartedActivityForResult().intent,
				shadowOf(idiomas).getResultCode(), shadowOf(idiomas).getResultIntent());
		// Replaces the source mid-test; from here on reads start from these samples.
		Microfono.conectar(tonos(440));
		esperar(() -> central().equals("A"));
	}

	@Test
	@Config(qualifiers = "h720dp") // a screen where all nine rows show
	public void elPortuguesAvisaEnSuFilaYReiniciaLaPantallaEnPortugues() {
		Microfono.conectar(new short[0]);
		arrancar();
		// Row 8 is Portuguese.
		elegir(R.id.cambiaridioma, CambiarIdioma.class, R.id.LstIdiomas, 8);
		assertEquals("Language: Portuguese", ShadowToast.getTextOfLatestToast());
		// Changing language closes this screen and starts a new one, whose intent is taken next.
		assertTrue(actividad.isFinishing());
		assertEquals("pt", new Persistencia(actividad).getUserIdioma());
		actividad = Robolectric.buildActivity(InterfazinicioActivity.class,
				shadowOf(actividad).getNextStartedActivity()).setup().get();
		assertEquals("Boa afinação!", actividad.getString(R.string.txt_disfrute));
		Menu menu = new RoboMenu(actividad);
		// Inflating the menu into a RoboMenu lets the item titles be read in the new language.
		actividad.onCreateOptionsMenu(menu);
		assertEquals("Sair", menu.findItem(R.id.salir).getTitle().toString());
	}
}
