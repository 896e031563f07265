/*
 * Holds one detected note: its name, the names of its left and right neighbours, its frequency and
 * its deviation. The tuner screen reads these to fill its labels and size its bars.
 */
package com.selmevel.afinadroid;

public class Nota {
	protected String nombre;
	protected int posicion;
	protected double frecuencia;
	protected String nombreIzq;
	protected String nombreDrcha;
	/**
	 * Signed: dibujarBarrita draws positive values on the right bar and zero or negative ones on
	 * the left.
	 */
	protected double desviacion;
	
	public void setFrecuencia(double _frecuencia) {
		frecuencia = _frecuencia;
	}
	public void setNombre(String _nombre) {
		nombre = _nombre;
	}
	public void setNombreIzq(String _nombreIzq) {
		nombreIzq = _nombreIzq;
	}
	public void setNombreDrcha(String _nombreDrcha) {
		nombreDrcha = _nombreDrcha;
	}
	public void setDesviacion(double _desviacion) {
		desviacion = _desviacion;
	}
	
	public double getFrecuencia(){
		return frecuencia;
	}
	public String getNombre(){
		return nombre;
	}
	public double getDesviacion(){
		return desviacion;
	}
	public String getNombreIzq(){
		return nombreIzq;
	}
	public String getNombreDrcha(){
		return nombreDrcha;
	}	
}
