/*
 * Turns a spinner's touch and selection callbacks into onOpen and onClose: a touch-down counts as
 * opening, and any selection result counts as closing. The constructor installs this object as
 * both listeners, replacing any set earlier.
 */
package com.solterix.rds.library.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public abstract class OnOpenListenerSpinner implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
	
    
	private boolean isFirstTIme  		 = true;
		
	public OnOpenListenerSpinner(Spinner spinner) {
		spinner.setOnTouchListener(this);	
		spinner.setOnItemSelectedListener(this);
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:            
                onOpen();     
                break;
        }
        // Returning false leaves the touch unconsumed, so the spinner still handles it and shows
        // its list.
        return false;
    }
    
    
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
    	onClose();
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		onClose();
		
	}


	/**
     * callback when spinner opened
     */
    public abstract void onOpen();
    /**
     * callback when spinner closed
     */
    public abstract void onClose();
}
