/*
 * Moves and resizes a view inside a RelativeLayout at the same time. Each frame sets its left and
 * top margins and its width and height by linear interpolation between the start and end values,
 * then requests a layout. startSize and endSize hold the width in x and the height in y. The
 * optional alphas go to the AlphaAnimation constructor; the shorter constructor passes 1 for both.
 */
package com.solterix.rds.library.util;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

	public class PositionSizeAnimation extends AlphaAnimation {
	
	
	 protected Point startPoint;
	 protected Point endPoint;
	 protected float perValue;
	 protected View view = null;
	 protected Point positionDiffPoint;
	 protected Point startSize;
	 protected Point endSize;
	 protected Point dimensionDiffSize;
	

		
	public PositionSizeAnimation(View view, Point startPoint, Point endPoint, Point startSize, Point endSize) {
		super(1f,1f);								
		initUI(view, startPoint, endPoint, startSize , endSize);
	}
	
	
	
	public PositionSizeAnimation(View view, Point startPoint, Point endPoint, Point startSize, Point endSize, float startAlpha, float endAlpha) {
		super(startAlpha,endAlpha);		
		initUI(view, startPoint, endPoint, startSize , endSize);			
	}



	/**
	 * Both offsets are fixed here from the current coordinates, so all four points must be
	 * non-null when this runs.
	 */
	public void initUI(View view, Point startPoint, Point endPoint, Point startSize, Point endSize) {
		this.view = view;
		this.startPoint = startPoint;
		this.endPoint = endPoint;	
		
		this.startSize = startSize;
		this.endSize = endSize;
		
		this. positionDiffPoint = new Point();
		this. positionDiffPoint.x = this.endPoint.x - this.startPoint.x;
		this. positionDiffPoint.y = this.endPoint.y - this.startPoint.y;
		
		this. dimensionDiffSize = new Point();
		this. dimensionDiffSize.x = this.endSize.x - this.startSize.x;
		this. dimensionDiffSize.y = this.endSize.y - this.startSize.y;
	}




	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		
		// The cast requires RelativeLayout.LayoutParams. The margins move as in PositionAnimation:
		// from (0,100) to (200,0) at 0.5 gives left 100 and top 50.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
	    lp.setMargins((int) ((this.startPoint.x + (this.positionDiffPoint.x * interpolatedTime))), (int) (this.startPoint.y + (this.positionDiffPoint.y * interpolatedTime)), lp.rightMargin, lp.bottomMargin);
	    // Height comes from y and width from x, with truncation: growing from (100,50) to
	    // (300,150) gives width 150 and height 75 at 0.25.
	    lp.height = (int)(this.startSize.y + (this.dimensionDiffSize.y*interpolatedTime));
	    lp.width = (int)(this.startSize.x + (this.dimensionDiffSize.x*interpolatedTime));
	    view.requestLayout();
	
	}



	@Override
	public boolean willChangeBounds() {
		return true;
	}
	
	
	    
}
