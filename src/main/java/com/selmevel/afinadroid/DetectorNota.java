/*
 * Runs on a worker thread, recording microphone audio in power-of-two chunks and estimating the
 * main pitch of each chunk. Each chunk is smoothed, turned into a two-level wave around its mean
 * and passed through FFT. The strongest bin between MIN_FREQUENCY and MAX_FREQUENCY is taken as
 * the pitch. calcularNota turns that frequency into a Nota holding the nearest equal-tempered
 * note, its two neighbours and the deviation in Hz, with names taken from the parent's Escala.
 */
package com.selmevel.afinadroid;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;

public class DetectorNota implements Runnable {
   private Afinadroid _parent;
   private AudioRecord _recorder;

   private Handler _handler;

   Nota nota=new Nota();

   private int RATE = 16000;
   private int CHANNEL_MODE = AudioFormat.CHANNEL_IN_MONO;
   private int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
   
   // determina el buffer 
   private int BUFFER_SIZE_IN_MS = 5000;
   //determina la resolución en frecuencias
   private int CHUNK_SIZE_IN_SAMPLES_POW2 = 14;

   /**
    * 2^14 = 16384 samples per chunk, so at 16000 Hz the FFT bins are 16000/16384 ≈ 0.98 Hz apart.
    */
   private int CHUNK_SIZE_IN_SAMPLES = (int)Math.pow(2,CHUNK_SIZE_IN_SAMPLES_POW2);
   
   /**
    * Integer arithmetic gives 16384*1000/16000 = 1024 ms, a 32768-byte chunk and a 160000-byte
    * buffer (two bytes per 16-bit sample); run recomputes all of these in its fallback.
    */
   private int CHUNK_SIZE_IN_MS = CHUNK_SIZE_IN_SAMPLES * 1000 / RATE;
   private int BUFFER_SIZE_IN_BYTES = RATE * BUFFER_SIZE_IN_MS / 1000 * 2;
   private int CHUNK_SIZE_IN_BYTES = RATE * CHUNK_SIZE_IN_MS / 1000 * 2;
   
   private static final int MIN_FREQUENCY = 100; 
   private static final int MAX_FREQUENCY = 4200;

   public DetectorNota(Afinadroid parent)
   {
      _parent = parent;
      // new Handler() binds to the Looper of the thread that calls the constructor, which is where
      // PostToUI delivers results.
      this._handler = new Handler();
   }

   @Override
   public void run() {
      // The buffer size is given in bytes: 16384 * (5000/1000) = 81920.
      _recorder = new AudioRecord(AudioSource.MIC, RATE, CHANNEL_MODE,
            ENCODING, CHUNK_SIZE_IN_SAMPLES * (BUFFER_SIZE_IN_MS / 1000));
      // If 16000 Hz is refused, fall back to 8000 Hz and 2048-sample chunks (256 ms, 4096 bytes,
      // recorder buffer 2048*3 = 6144); this must finish before the arrays and FFT below are
      // sized.
      if (_recorder.getState() != AudioRecord.STATE_INITIALIZED) {
         _recorder.release();
         _recorder = null;
         RATE = 8000;
         CHANNEL_MODE = AudioFormat.CHANNEL_IN_MONO;
         ENCODING = AudioFormat.ENCODING_PCM_16BIT;
         BUFFER_SIZE_IN_MS = 3000;
         CHUNK_SIZE_IN_SAMPLES_POW2 = 11;
         CHUNK_SIZE_IN_SAMPLES = (int)Math.pow(2, CHUNK_SIZE_IN_SAMPLES_POW2);
         CHUNK_SIZE_IN_MS = CHUNK_SIZE_IN_SAMPLES * 1000 / RATE;
         BUFFER_SIZE_IN_BYTES = RATE * BUFFER_SIZE_IN_MS / 1000 * 2;
         CHUNK_SIZE_IN_BYTES = RATE * CHUNK_SIZE_IN_MS / 1000 * 2;
         _recorder = new AudioRecord(AudioSource.MIC, RATE, CHANNEL_MODE,
                  ENCODING, CHUNK_SIZE_IN_SAMPLES * (BUFFER_SIZE_IN_MS / 1000));
         if (_recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            _recorder.release();
            // "Error" is sent once, directly on this thread rather than through PostToUI, and the
            // loop is never entered.
            nota.setNombre("Error");
            _parent.MostrarResultadosNota(nota);
            return;
         }
      }

      short[] audio_data = new short[BUFFER_SIZE_IN_BYTES / 2];
      double[] x_r = new double[CHUNK_SIZE_IN_SAMPLES]; //parte real
      double[] x_i = new double[CHUNK_SIZE_IN_SAMPLES]; //parte imaginaria

      FFT fft = new FFT(CHUNK_SIZE_IN_SAMPLES_POW2);
      // determina el rango de frequencias de busqueda
      int min_frequency_fft = Math.round((CHUNK_SIZE_IN_SAMPLES*MIN_FREQUENCY)/RATE);
      // Integer division happens before rounding, giving bins 102 to 4300 at 16000 Hz and 25 to
      // 1075 at 8000 Hz.
      int max_frequency_fft = Math.round((CHUNK_SIZE_IN_SAMPLES*MAX_FREQUENCY)/RATE);

      _recorder.startRecording();
      // Thread.interrupted() clears the flag as it tests it; after an interrupt the current chunk
      // finishes, then the recorder is released.
      while (!Thread.interrupted())
      {
         _recorder.read(audio_data, 0, CHUNK_SIZE_IN_BYTES / 2);
         double sum = 0;
         double maximo, minimo, media;
         //cargo los datos de audio a los vectores para procesar
         for (int i = 0; i < CHUNK_SIZE_IN_SAMPLES; i++) {
            x_r[i] = audio_data[i];
            x_i[i] = 0;
         }
         //paso la señal por un filtro IIR de media
         double valor = x_r[0];
         // Moving average with weight 1/10, seeded with the first sample; from 0, a step to 100
         // gives 10, 19, 27.1 and so on, damping high frequencies.
         for (int j = 0; j < CHUNK_SIZE_IN_SAMPLES; j++) { 
        	 valor += (x_r[j]-valor)/10.0; //media IIR
        	 x_r[j]=valor; //aplica filtro media IIR
         }
         maximo = x_r[0];
         minimo = x_r[0];
         for (int j = 0; j < CHUNK_SIZE_IN_SAMPLES; j++) { 
        	 sum += x_r[j]; 
        	 if (maximo<x_r[j]) maximo=x_r[j];
        	 if (minimo>x_r[j]) minimo=x_r[j];  
         }
         media = sum/CHUNK_SIZE_IN_SAMPLES;
         // The window loop below starts at 1, so the first sample is set to the max or the min
         // here, depending on the mean.
         if (x_r[0]>=media){
        	 x_r[0]=maximo;
         }else{
        	 x_r[0]=minimo;
         }
         
         //normalizo: sustituyo los valores por debajo del umbral por el minimo
         //y los valores por encima por el máximo
         for (int j = 1; j <CHUNK_SIZE_IN_SAMPLES-(RATE/1000) ; j++) {
        	 // The 1 ms window starting at j (RATE/1000 = 16 samples at 16000 Hz) decides, by its
        	 // truncated average against the mean, whether the sample becomes maximo or minimo.
        	 if (mayores(x_r, j, RATE/1000, media)){
        		 x_r[j]=maximo;
        	 }else {
        		 if (menores(x_r, j, RATE/1000, media)){
            		 x_r[j]=minimo;
            	 }else{
            		 x_r[j]=x_r[j-1];
            	 } 
        	 } 
         }
         // The last RATE/1000 samples have no full window inside the array, so they repeat the
         // previous level.
         for (int j = CHUNK_SIZE_IN_SAMPLES-(RATE/1000); j <CHUNK_SIZE_IN_SAMPLES ; j++) { 
        	 x_r[j]=x_r[j-1];
         }
         
         // After this call, x_r and x_i are read as each bin's real and imaginary parts.
         fft.doFFT(x_r, x_i, false); //false = transformada directa; true = inversa
         
         // busca la frequencia maxima
         double best_frequency = min_frequency_fft;
         double best_amplitude = 0;
         // Bin i is i*RATE/N Hz, e.g. bin 440 at 16000 Hz is about 429.69 Hz; the strict > keeps
         // the lowest bin when amplitudes tie.
         for (int i = min_frequency_fft ; i <= max_frequency_fft; i++)
         {                    	
            double current_frequency = i * 1.0 * RATE / CHUNK_SIZE_IN_SAMPLES;
            double current_amplitude = Math.pow(x_r[i],2) + Math.pow(x_i[i],2);
            if (current_amplitude > best_amplitude)
            {
               best_frequency = current_frequency;
               best_amplitude = current_amplitude;
            }                         
         }
         double silencio;
         // The threshold on the filtered peak-to-peak range is 50 + 10*16000²/36000² ≈ 51.98 at
         // 16000 Hz and ≈ 50.49 at 8000 Hz.
         if (RATE>=36000){
        	 silencio=(RATE-36000)/200 + 145; //umbral de silencio
         }else{
        	 silencio=50 + (10*((Math.pow(RATE,2))/(Math.pow(36000,2))));
         }
         // chequeo si el sonido es silencio, notas, garbage
         if (best_frequency>MIN_FREQUENCY && maximo-minimo>silencio){
        	 nota=calcularNota(best_frequency);  
        	 PostToUI(nota);
         }else{ //silencio        	
        	 nota.setNombre("Not Sound");
        	 PostToUI(nota);
         }      
      }
      _recorder.stop();
      _recorder.release();
   }
   
   
   /**
    * True when the mean of valores[inicio..inicio+cantidad-1], truncated by the int cast, is at
    * least avg; the window must lie inside the array.
    */
   public boolean mayores(double[] valores, int inicio, int cantidad, double avg){
	   int j=inicio+cantidad; double suma=0;
	   for (int i=inicio;i<j;i++){
		   suma+=valores[i];
	   }
	   if ((int)(suma/cantidad)>=avg){
		   return true;
	   }else{
		   return false;
	   }
   }
   
   /**
    * Complement of mayores for the same arguments.
    */
   public boolean menores(double[] valores, int inicio, int cantidad, double avg){
	   int j=inicio+cantidad; double suma=0;
	   for (int i=inicio;i<j;i++){
		   suma+=valores[i];
	   }
	   if ((int) (suma/cantidad)<avg){
		   return true;
	   }else{
		   return false;
	   }
   }

   /**
    * Semitones from 440 Hz are 12*log2(f/440), rounded to the nearest note, then split into an
    * octave and a 0..11 position starting at A.
    */
   public Nota calcularNota(double frecuencia){
	   Nota nota=new Nota();
	   Escala escala=_parent.getEscala();
	   double nDouble,factor,freqOk;
	   int ordenAbsoluto,mod,octava,posicion;
	   // calcula la nota y la cantidad de semitonos desde el La [n*2^(m/12)]
	   nDouble = Math.log (frecuencia);
	   nDouble = nDouble - Math.log(440);
	   nDouble = (nDouble / Math.log(2)) * 12;	   
	   //semitonos desde la referencia
	   ordenAbsoluto = (int)(Math.round(nDouble));
	   // Java / and % truncate toward zero: 261.63 Hz gives -9, octava 0 and mod -9, corrected to
	   // mod 3 and octava -1, so freqOk = 523.25*0.5 = 261.625.
	   octava = (ordenAbsoluto/12);
	   if (ordenAbsoluto>11 || ordenAbsoluto<0){
		  mod=(ordenAbsoluto%12);
	   }else{
		   mod=ordenAbsoluto;
	   }
	   if (mod<0){
	   	mod+=12;
	    octava--;
	   }
	   factor=Math.pow(2, octava);
	   switch (mod){
		   case 0: freqOk=440.0*factor; posicion=0;
			   break;
		   case 1: freqOk=466.16*factor; posicion=1;
			   break;
		   case 2: freqOk=493.88*factor; posicion=2;
			   break;
		   case 3: freqOk=523.25*factor; posicion=3;
			   break;
		   case 4: freqOk=554.37*factor; posicion=4;
			   break;
		   case 5: freqOk=587.33*factor; posicion=5;
			   break;
		   case 6: freqOk=622.25*factor; posicion=6;
			   break;
		   case 7: freqOk=659.26*factor; posicion=7;
			   break;
		   case 8: freqOk=698.46*factor; posicion=8;
			   break;
		   case 9: freqOk=739.99*factor; posicion=9;
			   break;
		   case 10: freqOk=783.99*factor; posicion=10;
			   break;
		   case 11: freqOk=830.61*factor; posicion=11;
			   break;
		   default: return nota;
	   }	   
	   // posicion indexes Escala's table, where 0 is the A slot; neighbours wrap between 11 and 0.
	   nota.setNombre(escala.getNota(posicion));
	   if (posicion==11){
		   nota.setNombreDrcha(escala.getNota(0));
	   }else{
		   nota.setNombreDrcha(escala.getNota(posicion+1));
	   } 
	   if (posicion==0){
	       nota.setNombreIzq(escala.getNota(11));
	   }else{
		   nota.setNombreIzq(escala.getNota(posicion-1));
	   }
	   nota.setFrecuencia(frecuencia);
	   // Signed in Hz, positive when above the nearest note.
	   nota.setDesviacion(frecuencia-freqOk);
	   return nota;
   } 
   
   /**
    * MostrarResultadosNota runs on the handler's thread, not the recording thread.
    */
   private void PostToUI(final Nota _nota)
   {
        this._handler.post(new Runnable() {
             @Override
             public void run() {
                        _parent.MostrarResultadosNota(_nota);                                                              
             }
        });
   }   
}
