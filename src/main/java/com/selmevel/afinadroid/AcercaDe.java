/*
 * Shows the acercade layout without a title bar; the feature request must come before
 * setContentView, which Android enforces at runtime.
 */
package com.selmevel.afinadroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class AcercaDe extends Activity{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.acercade);
    }
}
