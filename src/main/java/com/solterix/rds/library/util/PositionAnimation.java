/*
 * Moves a view inside a RelativeLayout by animating its left and top margins from startPoint to
 * endPoint, and requests a layout on each frame. The optional alpha values go to the
 * AlphaAnimation constructor; the shorter constructor passes 1 for both.
 */
package com.solterix.rds.library.util;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class PositionAnimation extends AlphaAnimation {
		
		
		 protected Point startPoint;
		 protected Point endPoint;
		 protected float perValue;
		 protected View view = null;
		 protected Point positionDiffPoint;
		

			
		public PositionAnimation(View view, Point startPoint, Point endPoint) {
			super(1f,1f);								
			initUI(view, startPoint, endPoint);
		}
		
		
		
		public PositionAnimation(View view, Point startPoint, Point endPoint, float startAlpha, float endAlpha) {
			super(startAlpha,endAlpha);		
			initUI(view, startPoint, endPoint);			
		}


	
		/**
		 * The offset is fixed here from the points' coordinates at this moment, so both points
		 * must be non-null.
		 */
		public void initUI(View view, Point startPoint, Point endPoint) {
			this.view = view;
			this.startPoint = startPoint;
			this.endPoint = endPoint;	
			
			this. positionDiffPoint = new Point();
			this. positionDiffPoint.x = this.endPoint.x - this.startPoint.x;
			this. positionDiffPoint.y = this.endPoint.y - this.startPoint.y;
		}




		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			
			// The view's layout params must be RelativeLayout.LayoutParams or the cast throws.
			// Each margin is start plus offset times progress, truncated: from (0,100) to (200,0)
			// at 0.5 gives left 100 and top 50, while right and bottom stay unchanged.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		    lp.setMargins((int) ((this.startPoint.x + (this.positionDiffPoint.x * interpolatedTime))), (int) (this.startPoint.y + (this.positionDiffPoint.y * interpolatedTime)), lp.rightMargin, lp.bottomMargin);
		    view.requestLayout();
		
		}



		@Override
		public boolean willChangeBounds() {
			return true;
		}
		
		
		    
}
