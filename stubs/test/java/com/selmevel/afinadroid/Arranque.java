// The start: launches the tuner's main screen under Robolectric as Android would, feeds its
// microphone from the WAV file named by -Dwav (silence without one), prints each result the screen
// shows while the file lasts, then presses Back.
//   mvn -q test -Dtest=Arranque -Dwav=la.wav
package com.selmevel.afinadroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		String wav = System.getProperty("wav");
		short[] muestras = wav == null ? new short[0] : Microfono.leerWav(wav);
		Microfono.conectar(muestras);
		Activity actividad = Robolectric.buildActivity(InterfazinicioActivity.class).setup().get();
		// One chunk of 16384 samples more than the file, so its last sound is read and shown.
		long fin = System.currentTimeMillis() + (muestras.length + 2 * 16384) * 1000L / Microfono.RATE;
		String anterior = null;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			String ahora = pantalla(actividad);
			if (!ahora.equals(anterior)) {
				System.out.println(ahora);
				anterior = ahora;
			}
			Thread.sleep(50);
		}
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("Back: " + (actividad.isFinishing() ? "closed" : "still open"));
	}

	/** The three labels, then how wide the flat (left) and sharp (right) bars are drawn. */
	static String pantalla(Activity actividad) {
		return String.format("izq=%s central=%s dcha=%s | bemol=%d sostenido=%d",
				texto(actividad, R.id.textIzq), texto(actividad, R.id.textCentral),
				texto(actividad, R.id.textDerecha), bemol(actividad), sostenido(actividad));
	}

	static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	/** The left bar's colour shows where the black view laid over it leaves it uncovered. */
	static int bemol(Activity actividad) {
		ViewGroup barra = actividad.findViewById(R.id.barritaIzq);
		return barra.getChildCount() == 0 ? 0 : barra.getWidth() - barra.getChildAt(0).getLayoutParams().width;
	}

	static int sostenido(Activity actividad) {
		ViewGroup barra = actividad.findViewById(R.id.barritaDrcha);
		return barra.getChildCount() == 0 ? 0 : barra.getChildAt(0).getLayoutParams().width;
	}
}
