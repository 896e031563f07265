package com.selmevel.afinadroid;

/**
 * Transformada rápida de Fourier radix-2, en el sitio, sobre 2^m muestras.
 */
public class FFT {
	private int n, m;

	public FFT(int m) {
		this.m = m;
		this.n = 1 << m;
	}

	/**
	 * x e y son la parte real e imaginaria; false = transformada directa, true = inversa (dividida
	 * entre n).
	 */
	public void doFFT(double[] x, double[] y, boolean inversa) {
		// Reordena por inversión de bits
		for (int i = 0, j = 0; i < n; i++) {
			if (i < j) {
				double t = x[i]; x[i] = x[j]; x[j] = t;
				t = y[i]; y[i] = y[j]; y[j] = t;
			}
			int k = n >> 1;
			while (k > 0 && (j & k) != 0) {
				j ^= k;
				k >>= 1;
			}
			j |= k;
		}
		// Mariposas
		double signo = inversa ? 1 : -1;
		for (int etapa = 1; etapa <= m; etapa++) {
			int largo = 1 << etapa, mitad = largo >> 1;
			double angulo = signo * 2 * Math.PI / largo;
			for (int k = 0; k < mitad; k++) {
				double c = Math.cos(angulo * k), s = Math.sin(angulo * k);
				for (int i = k; i < n; i += largo) {
					int j = i + mitad;
					double re = x[j] * c - y[j] * s, im = x[j] * s + y[j] * c;
					x[j] = x[i] - re; y[j] = y[i] - im;
					x[i] += re; y[i] += im;
				}
			}
		}
		if (inversa) {
			for (int i = 0; i < n; i++) {
				x[i] /= n;
				y[i] /= n;
			}
		}
	}
}
