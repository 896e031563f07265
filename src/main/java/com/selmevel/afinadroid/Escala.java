/*
 * Maps twelve semitone positions, starting at A, to display names read from a properties resource,
 * optionally transposed. cargarIdioma loads the resource named by idioma into info. One of the
 * cargar methods then copies twelve names into escala in the order the current tonalidad needs.
 * Slots 12 and 13 hold the fixed texts "Error" and "Not Sound".
 */
package com.selmevel.afinadroid;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

public class Escala implements Serializable {
	String idioma;
	String A,As,B,C,Cs,D,Ds,E,F,Fs,G,Gs;
	int tonalidad;
	final int DO=0;
	final int MIB=1;
	final int FA=2;
	final int SIB=3;
	Properties info;
	/**
	 * Indices 0..11 are semitones upward from A; getNota throws for an index outside 0..13 and
	 * returns null before any names are loaded.
	 */
	protected String[] escala=new String[14];   
	
	public Escala() {
		super();
		this.info=new Properties();
	}
	/**
	 * The untransposed names are loaded because tonalidad is still 0.
	 */
	public Escala(String idioma) {
		super();
		this.info=new Properties();
		cargarIdioma(idioma);
		this.idioma = idioma;
		cargarDo();
	}
	
	public void setEscala (String A,String As,String B,String C,String Cs,String D,String Ds,String E,String F,String Fs,String G,String Gs){
		escala[0]=A;escala[1]=As;escala[2]=B;escala[3]=C;escala[4]=Cs;escala[5]=D;escala[6]=Ds;
		escala[7]=E;escala[8]=F;escala[9]=Fs;escala[10]=G;escala[11]=Gs;
		escala[12]="Error";escala[13]="Not Sound";
	}
	/**
	 * Properties.load adds to or replaces existing keys; reapplying tonalidad afterwards changes
	 * the language while keeping the transposition. An IOException is only printed.
	 */
	public void cargarIdioma (String idioma){		
		   try { 
			   // A name without a leading slash resolves relative to CambiarEscala's package.
			   InputStream entrada = CambiarEscala.class.getResourceAsStream(idioma);
			   info.load(entrada);
			   entrada.close();
			   switch (tonalidad){
				   case DO: cargarDo();
				   	break;
				   case MIB: cargarMib();
					break;
				   case FA: cargarFa();
					break;
				   case SIB: cargarSib();
					break;
				   default: cargarDo();
			   	}
		   }
		   catch(IOException ex) {System.out.println(ex);}  
	}

	/**
	 * An unknown value gets untransposed names but is still stored.
	 */
	public void setTonalidad (int tono){
		tonalidad=tono;
		switch (tono){
		   case DO: cargarDo();
		   	break;
		   case MIB: cargarMib();
			break;
		   case FA: cargarFa();
			break;
		   case SIB: cargarSib();
			break;
		   default: cargarDo();
	   	}
	}
	
	public void cargarDo (){
		A=info.getProperty("A");
		As=info.getProperty("As");
		B=info.getProperty("B");
		C=info.getProperty("C");
		Cs=info.getProperty("Cs");
		D=info.getProperty("D");
		Ds=info.getProperty("Ds");
		E=info.getProperty("E");
		F=info.getProperty("F");
		Fs=info.getProperty("Fs");
		G=info.getProperty("G");
		Gs=info.getProperty("Gs");
		setEscala (A,As,B,C,Cs,D,Ds,E,F,Fs,G,Gs);
	}
	
	/**
	 * Each slot takes the name two semitones higher: the A slot shows B and the G slot shows A.
	 */
	public void cargarSib (){
		A=info.getProperty("B");
		As=info.getProperty("C");
		B=info.getProperty("Cs");
		C=info.getProperty("D");
		Cs=info.getProperty("Ds");
		D=info.getProperty("E");
		Ds=info.getProperty("F");
		E=info.getProperty("Fs");
		F=info.getProperty("G");
		Fs=info.getProperty("Gs");
		G=info.getProperty("A");
		Gs=info.getProperty("As");
		setEscala (A,As,B,C,Cs,D,Ds,E,F,Fs,G,Gs);
	}
	
	/**
	 * Each slot takes the name nine semitones higher (three lower): the A slot shows Fs.
	 */
	public void cargarMib (){
		A=info.getProperty("Fs");
		As=info.getProperty("G");
		B=info.getProperty("Gs");
		C=info.getProperty("A");
		Cs=info.getProperty("As");
		D=info.getProperty("B");
		Ds=info.getProperty("C");
		E=info.getProperty("Cs");
		F=info.getProperty("D");
		Fs=info.getProperty("Ds");
		G=info.getProperty("E");
		Gs=info.getProperty("F");
		setEscala (A,As,B,C,Cs,D,Ds,E,F,Fs,G,Gs);
	}
	
	/**
	 * Each slot takes the name seven semitones higher: the A slot shows E.
	 */
	public void cargarFa (){
		A=info.getProperty("E");
		As=info.getProperty("F");
		B=info.getProperty("Fs");
		C=info.getProperty("G");
		Cs=info.getProperty("Gs");
		D=info.getProperty("A");
		Ds=info.getProperty("As");
		E=info.getProperty("B");
		F=info.getProperty("C");
		Fs=info.getProperty("Cs");
		G=info.getProperty("D");
		Gs=info.getProperty("Ds");
		setEscala (A,As,B,C,Cs,D,Ds,E,F,Fs,G,Gs);
	}
	
	public String getNota (Integer i){
		return escala[i];
	}
	public String getIdioma() {
		return idioma;
	}
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	public int getTonalidad() {
		return tonalidad;
	}
}
