/*
 * Computes scroll positions over time for a timed scroll toward a fixed offset, or for a fling
 * whose length and duration come from its starting velocity. startScroll or fling records the
 * start, the end and the start time. The caller then polls computeScrollOffset on each frame and
 * reads getCurrY until isFinished is true. Fling progress follows a 101-entry distance table built
 * once in the static block, and its end points and every position on the way are clamped to the
 * given bounds.
 */
package com.alvotra.photowidget.picker;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller
{
	/**
	 * About 2.7305; the fling duration and distance formulas both use it in exponents divided by
	 * (ratio - 1).
	 */
	private static float logDecelRatio = (float) (Math.log(0.75D) / Math.log(0.9D));
	private int minX;
	private int finalY;
	private int minY;
	private int maxX;
	private Interpolator interpolator;
	private int currX;
	private int finalX;
	private int maxY;
	private int startY;
	private int mode;
	private float deltaX;
	private boolean flywheel;
	private static float threshold = 800.0F;
	private static float splineStart = 0.4F;
	private static float splineEnd = 1.0F - splineStart;
	private static final float[] splinePositions = new float[101];
	private static float splineScale;
	private static float splineNormalizer;
	private int duration;
	private float deceleration;
	private float velocity;
	private final float dpi;
	private int startX;
	private float deltaY;
	private int currY;
	private long startTime;
	private float durationReciprocal;

	static
	{
		// Precompute the spline table by bisection on the cubic curve
		float x_min = 0.0F;
		// x_min is not reset between entries: the targets grow with index, so each search can
		// start from the previous entry's time. Each entry uses bisection to find the curve
		// parameter whose x matches index/100 within 1e-5, then stores that parameter's y, so
		// splinePositions[i] is the fraction of distance covered at time fraction i/100.
		for (int index = 0; index <= 100; index++)
		{
			float x_max = 1.0F;
			while (true)
			{
				float time = x_min + (x_max - x_min) / 2.0F;
				float coef = 3.0F * time * (1.0F - time);
				float cube = time * time * time;
				float xEst = ((1.0F - time) * splineStart + splineEnd * time) * coef + cube;
				if (Math.abs(xEst - index / 100.0F) < 1.0E-5D)
				{
					splinePositions[index] = coef + cube;
					break;
				}
				else if (xEst > index / 100.0F)
				{
					x_max = time;
				}
				else
				{
					x_min = time;
				}
			}
		}
		// Pins the last entry to exactly 1, so a fling ends at its computed distance despite the
		// search tolerance.
		splinePositions[100] = 1.0F;
		
		splineScale = 8.0F;
		splineNormalizer = 1.0F;
		// The normalizer must be 1 while splinePosition(1) is evaluated; its reciprocal then
		// scales the curve to give exactly 1 at time 1.
		splineNormalizer = 1.0F / splinePosition(1.0F);
	}
	
	static float splinePosition(float time)
	{
		time *= splineScale;
		float result;
		// Below scaled time 1 the curve is t - 1 + e^-t; at t = 1 both branches give 0.36787945,
		// so the two pieces join without a jump.
		if (time < 1.0F)
		{
			result = time - (1.0F - (float) Math.exp(-time));
		}
		else
		{
			float start = 0.36787945F;
			result = start + (1.0F - (float) Math.exp(1.0F - time)) * 0.63212055F;
		}
		return result * splineNormalizer;
	}
	
	private boolean finished = true;
	
	public FlingScroller(Context context, Interpolator Interpolator)
	{
		this(context, Interpolator, true);
	}
	
	public FlingScroller(Context context, Interpolator Interpolator, boolean flywheel)
	{
		interpolator = Interpolator;
		dpi = context.getResources().getDisplayMetrics().density * 160.0F;
		deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
		
		this.flywheel = flywheel;
	}
	
	private float computeDeceleration(float friction)
	{
		return dpi * 386.0878F * friction;
	}
	
	public void startScroll(int startX, int startY, int dx, int dy, int duration)
	{
		mode = 0;
		finished = false;
		this.duration = duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		
		this.startX = startX;
		this.startY = startY;
		finalX = (startX + dx);
		finalY = (startY + dy);
		
		deltaX = dx;
		deltaY = dy;
		durationReciprocal = (1.0F / this.duration);
	}
	
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
	{
		// Flywheel: while an earlier fling is still running, a new fling pointing the same way on
		// both axes gets the remaining velocity added along the old direction, so repeated flings
		// speed up.
		if (flywheel && !finished)
		{
			float oldVel = getCurrentVelocity();
			
			float dx = finalX - this.startX;
			float dy = finalY - this.startY;
			float dist = (float) Math.sqrt(dx * dx + dy * dy);
			
			float dvx = dx / dist * oldVel;
			float dvy = dy / dist * oldVel;
			
			if (Math.signum(velocityX) == Math.signum(dvx) && Math.signum(velocityY) == Math.signum(dvy))
			{
				velocityX = (int) (velocityX + dvx);
				velocityY = (int) (velocityY + dvy);
			}
		}
		
		mode = 1;
		finished = false;
		
		float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		
		this.velocity = velocity;
		
		// Worked example: velocity 2000 gives 0.4 * 2000 / 800 = 1, whose log is 0, so duration is
		// 1000 ms and totalDistance below is 800 pixels.
		duration = (int) (1000.0D * Math.exp(Math.log(splineStart * velocity / threshold) / (logDecelRatio - 1.0D)));
		startTime = AnimationUtils.currentAnimationTimeMillis();
		
		this.startX = startX;
		this.startY = startY;
		
		float coeffX = (velocity == 0.0F) ? 1.0F : velocityX / velocity;
		float coeffY = (velocity == 0.0F) ? 1.0F : velocityY / velocity;
		
		double totalDistance = (int) (threshold
				* Math.exp(logDecelRatio / (logDecelRatio - 1.0D) * Math.log(splineStart * velocity / threshold)));
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		
		// Each end point is clamped into its [min, max] range, so the fling may travel less than
		// totalDistance.
		finalX = (startX + Math.round((float) totalDistance * coeffX));
		finalX = Math.min(finalX, this.maxX);
		finalX = Math.max(finalX, this.minX);
		
		finalY = (startY + Math.round((float) totalDistance * coeffY));
		finalY = Math.min(finalY, this.maxY);
		finalY = Math.max(finalY, this.minY);
	}
	
	public final void setFinished(boolean finished)
	{
		this.finished = finished;
	}
	
	public final boolean isFinished()
	{
		return finished;
	}
	
	public final int getCurrY()
	{
		return currY;
	}
	
	public float getCurrentVelocity()
	{
		return velocity - deceleration * timePassed() / 2000.0F;
	}
	
	public final int getStartY()
	{
		return startY;
	}
	
	public boolean computeScrollOffset()
	{
		if (finished)
		{
			return false;
		}
		
		// Past the duration the position snaps to the end point; that call still returns true, and
		// only calls made after finished is set return false.
		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
		
		if (timePassed < duration)
		{
			switch (mode)
			{
				case SCROLL_MODE:
					float sc = timePassed * durationReciprocal;
					
					if (interpolator == null)
					{
						sc = splinePosition(sc);
					}
					else
					{
						sc = interpolator.getInterpolation(sc);
					}
					
					currX = (startX + Math.round(sc * deltaX));
					currY = (startY + Math.round(sc * deltaY));
					break;
				case FLING_MODE:
					float timePassedRatio = (float) timePassed / duration;
					// timePassed < duration here, so the ratio is below 1, index is at most 99,
					// and index + 1 stays inside the 101-entry table.
					int index = (int) (100.0F * timePassedRatio);
					
					float t_inf = index / 100.0F;
					float t_sup = (index + 1) / 100.0F;
					float d_inf = splinePositions[index];
					float d_sup = splinePositions[(index + 1)];
					// Interpolates linearly between neighbouring entries; for example, a ratio of
					// 0.255 gives index 25 and a coefficient halfway between entries 25 and 26.
					float distanceCoef = d_inf + (timePassedRatio - t_inf) / (t_sup - t_inf) * (d_sup - d_inf);
					
					currX = (startX + Math.round((finalX - startX) * distanceCoef));
					currX = Math.min(currX, maxX);
					currX = Math.max(currX, minX);
					
					currY = (startY + Math.round(distanceCoef * (finalY - startY)));
					currY = Math.min(currY, maxY);
					currY = Math.max(currY, minY);
					
					// Ends the fling before the duration runs out once both coordinates reach
					// their end points.
					if (currX == finalX && currY == finalY)
					{
						finished = true;
					}
					
					break;
			}
			
		}
		else
		{
			currX = finalX;
			currY = finalY;
			finished = true;
		}
		return true;
	}
	
	public void abortAnimation()
	{
		currY = finalY;
		currX = finalX;
		finished = true;
	}
	
	private static final int SCROLL_MODE = 0;
	private static final int FLING_MODE = 1;
	
	public int timePassed()
	{
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}
}
