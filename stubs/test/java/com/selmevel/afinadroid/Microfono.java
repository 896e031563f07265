// Stand-in for the device's microphone under Robolectric: it feeds each AudioRecord the samples of
// a 16 kHz mono 16-bit WAV file, then silence, and each read takes as long as recording its
// samples would take, as on a device.
package com.selmevel.afinadroid;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.shadows.ShadowAudioRecord;

public class Microfono implements ShadowAudioRecord.AudioRecordSource {
	public static final int RATE = 16000;
	private final short[] muestras;
	private int posicion;

	private Microfono(short[] muestras) {
		this.muestras = muestras;
	}

	/** From now on the microphone hears these samples, from the start, then silence. */
	public static void conectar(short[] muestras) {
		ShadowAudioRecord.setSource(new Microfono(muestras));
	}

	/** The samples of the "data" chunk of a 16 kHz mono 16-bit WAV file. */
	public static short[] leerWav(String ruta) throws IOException {
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(ruta))).order(ByteOrder.LITTLE_ENDIAN);
		wav.position(12);
		while (wav.getInt() != 0x61746164) { // "data"
			int largo = wav.getInt();
			wav.position(wav.position() + largo + (largo & 1));
		}
		short[] muestras = new short[wav.getInt() / 2];
		wav.asShortBuffer().get(muestras);
		return muestras;
	}

	@Override
	public int readInShortArray(short[] datos, int desde, int cantidad, boolean bloqueante) {
		synchronized (this) {
			for (int i = 0; i < cantidad; i++) {
				datos[desde + i] = posicion < muestras.length ? muestras[posicion++] : 0;
			}
		}
		try {
			Thread.sleep(cantidad * 1000L / RATE);
		} catch (InterruptedException e) {
			// DetectorNota stops on the interrupt flag, which sleep has cleared.
			Thread.currentThread().interrupt();
		}
		return cantidad;
	}
}
