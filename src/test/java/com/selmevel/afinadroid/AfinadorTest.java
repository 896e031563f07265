package com.selmevel.afinadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfinadorTest {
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

	InterfazinicioActivity arrancar(short[] muestras) {
		Microfono.conectar(muestras);
		actividad = Robolectric.buildActivity(InterfazinicioActivity.class).setup().get();
		return actividad;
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

	@Test
	public void unLaMuestraSuNombreYSusVecinasSinDesviacion() throws Exception {
		arrancar(tonos(440));
		esperar(() -> central().equals("A"));
		assertEquals("G#", Arranque.texto(actividad, R.id.textIzq));
		assertEquals("A#", Arranque.texto(actividad, R.id.textDerecha));
		assertEquals(0, Arranque.bemol(actividad));
		assertEquals(0, Arranque.sostenido(actividad));
	}

	@Test
	public void unTonoAltoDibujaLaBarraDerechaYUnoBajoLaIzquierda() throws Exception {
		arrancar(tonos(452, 430));
		esperar(() -> Arranque.sostenido(actividad) > 0);
		assertEquals("A", central());
		assertEquals(0, Arranque.bemol(actividad));
		esperar(() -> Arranque.bemol(actividad) > 0);
		assertEquals(0, Arranque.sostenido(actividad));
	}

	@Test
	public void elSilencioBorraLasEtiquetasYMuestraSuImagen() throws Exception {
		arrancar(tonos(440, 0));
		esperar(() -> central().equals("A"));
		esperar(() -> central().isEmpty());
		assertEquals("", Arranque.texto(actividad, R.id.textIzq));
		assertEquals("", Arranque.texto(actividad, R.id.textDerecha));
		assertNotNull(actividad.findViewById(R.id.textCentral).getBackground());
	}

	@Implements(AudioRecord.class)
	public static class MicrofonoOcupado {
		@Implementation
		protected int getState() {
			return AudioRecord.STATE_UNINITIALIZED;
		}
	}

	@Test
	@Config(shadows = MicrofonoOcupado.class)
	public void sinMicrofonoAvisaQueEstaOcupado() throws Exception {
		arrancar(new short[0]);
		esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(actividad.getString(R.string.txt_busyMic), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.error, shadowOf(actividad.findViewById(R.id.textCentral).getBackground()).getCreatedFromResId());
	}

	@Test
	public void calcularNotaPorDebajoDelLa440() {
		arrancar(new short[0]);
		Nota nota = new DetectorNota(actividad.afinador).calcularNota(258);
		assertEquals("C", nota.getNombre());
		assertEquals("B", nota.getNombreIzq());
		assertEquals("C#", nota.getNombreDrcha());
		assertTrue(nota.getDesviacion() < 0);
		assertTrue(new DetectorNota(actividad.afinador).calcularNota(132).getDesviacion() > 0);
	}
}
