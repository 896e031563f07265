package com.selmevel.afinadroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;

/** Starts the main screen, its microphone fed by Microfono, and stops its detector after each test. */
public abstract class ConMicrofono {
	static final int TROZO = 16384; // the samples DetectorNota reads at a time

	InterfazinicioActivity actividad;

	/** A sine wave at each frequency in turn, one chunk each; 0 is silence. */
	static short[] tonos(double... frecuencias) {
		short[] muestras = new short[frecuencias.length * TROZO];
		for (int i = 0; i < muestras.length; i++) {
			muestras[i] = (short) (12000 * Math.sin(2 * Math.PI * frecuencias[i / TROZO] * i / Microfono.RATE));
		}
		return muestras;
	}

	void arrancar() {
		actividad = Robolectric.buildActivity(InterfazinicioActivity.class).setup().get();
	}

	/** Lets the main screen handle what the detector posts until the condition holds. */
	void esperar(BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < fin);
		throw new AssertionError("the screen shows " + Arranque.pantalla(actividad));
	}

	String central() {
		return Arranque.texto(actividad, R.id.textCentral);
	}

	@After
	public void parar() throws InterruptedException {
		if (actividad != null) {
			actividad.afinador.stop();
			actividad.afinador.thread_detector_nota.join(3000);
		}
	}
}
