/*
 * Drives the tuner's main screen through the fake microphone with generated tones and checks what
 * it draws: the note name and its neighbours, which bar grows for a sharp or flat tone, the images
 * for silence and for a busy microphone, and DetectorNota's note maths called directly. Each test
 * connects its samples before starting the screen, then polls with esperar until the detector's
 * posted updates show.
 */
package com.selmevel.afinadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfinadorTest extends ConMicrofono {

	@Test
	public void unLaMuestraSuNombreYSusVecinasSinDesviacion() throws Exception {
		// One chunk of 16384 samples at 440 Hz lasts about 1.02 s at 16000 Hz, followed by
		// silence.
		Microfono.conectar(tonos(440));
		arrancar();
		esperar(() -> central().equals("A"));
		assertEquals("G#", Arranque.texto(actividad, R.id.textIzq));
		assertEquals("A#", Arranque.texto(actividad, R.id.textDerecha));
		assertEquals(0, Arranque.bemol(actividad));
		assertEquals(0, Arranque.sostenido(actividad));
	}

	@Test
	public void unTonoAltoDibujaLaBarraDerechaYUnoBajoLaIzquierda() throws Exception {
		// 452 Hz lies above A 440 and 430 Hz below it, so the sharp bar must appear first and the
		// flat bar must follow a chunk later.
		Microfono.conectar(tonos(452, 430));
		arrancar();
		esperar(() -> Arranque.sostenido(actividad) > 0);
		assertEquals("A", central());
		assertEquals(0, Arranque.bemol(actividad));
		esperar(() -> Arranque.bemol(actividad) > 0);
		assertEquals(0, Arranque.sostenido(actividad));
	}

	@Test
	public void elSilencioBorraLasEtiquetasYMuestraSuImagen() throws Exception {
		// A frequency of 0 makes every sample sin(0), so the second chunk is pure silence.
		Microfono.conectar(tonos(440, 0));
		arrancar();
		esperar(() -> central().equals("A"));
		esperar(() -> central().isEmpty());
		assertEquals("", Arranque.texto(actividad, R.id.textIzq));
		assertEquals("", Arranque.texto(actividad, R.id.textDerecha));
		assertEquals(R.drawable.nosound, shadowOf(actividad.findViewById(R.id.textCentral).getBackground()).getCreatedFromResId());
	}

	/**
	 * Replaces AudioRecord.getState so the recorder always reports itself uninitialised, as if
	 * another app held the microphone.
	 */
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
		arrancar();
		esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(actividad.getString(R.string.txt_busyMic), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.error, shadowOf(actividad.findViewById(R.id.textCentral).getBackground()).getCreatedFromResId());
	}

	@Test
	public void calcularNotaPorDebajoDelLa440() {
		// Empty samples mean only silence is heard; the note maths is called directly instead.
		Microfono.conectar(new short[0]);
		arrancar();
		Nota nota = new DetectorNota(actividad.afinador).calcularNota(258);
		assertEquals("C", nota.getNombre());
		assertEquals("B", nota.getNombreIzq());
		assertEquals("C#", nota.getNombreDrcha());
		// 258 Hz lies just under the equal-tempered C near 261.6 Hz, so the deviation is negative;
		// 132 Hz lies just over the lower C near 130.8 Hz, so it is positive.
		assertTrue(nota.getDesviacion() < 0);
		assertTrue(new DetectorNota(actividad.afinador).calcularNota(132).getDesviacion() > 0);
	}
}
