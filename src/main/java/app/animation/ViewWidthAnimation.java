/*
 * Drives a view's layout width linearly from the width it had when the animation was built to a
 * fixed target, rewriting the layout params and requesting a new layout on every frame.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the width of a View from its current width to a target width.
 */
public class ViewWidthAnimation extends Animation
{
	public View view;
	public int targetWidth;
	public int startWidth;

	public ViewWidthAnimation(View view, int targetWidth)
	{
		this.view = view;
		this.targetWidth = targetWidth;
		// Captured once here, so a view that has not been laid out yet starts from 0.
		this.startWidth = view.getWidth();
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Example: start 100, target 300, interpolated time 0.5 gives 100 + (int)(200 * 0.5) =
		// 200.
		view.getLayoutParams().width  = startWidth + (int) ((targetWidth - startWidth)
                        * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}

}
