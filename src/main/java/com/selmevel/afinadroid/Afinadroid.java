/*
 * Connects a background note detector to the screen. Constructing it starts a DetectorNota thread
 * that is given this object, and stop interrupts that thread. MostrarResultadosNota passes each
 * Nota's centre, left and right names to the parent activity, then either shows a busy-microphone
 * toast or draws the bar. The Escala held here is only read and set through its accessors.
 */
package com.selmevel.afinadroid;

import android.widget.Toast;

public class Afinadroid {

	Thread thread_detector_nota;

	/*************************************************************
	 * Inicio / Parada del detector de Nota
	 **************************************************************/
	InterfazinicioActivity parent;
	Escala escala;

	public Afinadroid(InterfazinicioActivity _parent) {
		parent = _parent;
		/* start thread detector nota */
		thread_detector_nota = new Thread(new DetectorNota(this));
		thread_detector_nota.start();
	}

	public void stop() {
		/* stop thread detector nota */
		thread_detector_nota.interrupt();

	}

	/*************************************************************
	 * Mostrar resultados
	 **************************************************************/
	public void MostrarResultadosNota(Nota _nota) {

		String notaC = _nota.nombre;
		String notaDer = _nota.nombreDrcha;
		String notaIzq = _nota.nombreIzq;

		parent.escribirNotas(notaC, notaIzq, notaDer);

		if (_nota.getNombre() == "Error") {
			// A Toast must run on the main thread, so it is posted there through runOnUiThread
			// whatever thread calls this method.
			parent.runOnUiThread(new Runnable() {
				public void run() {
					String texto=parent.getString(R.string.txt_busyMic);
					Toast.makeText(parent, texto, Toast.LENGTH_SHORT).show();
				
				}
			});

		} else {
			
				parent.dibujarBarrita(_nota);

				
			
		}
	}

	public void setEscala(Escala escala) {
		this.escala = escala;

	}

	public Escala getEscala() {
		return escala;
	}
}
