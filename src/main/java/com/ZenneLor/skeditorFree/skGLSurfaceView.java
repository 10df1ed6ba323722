/*
 * GL surface view that turns touch gestures into accumulated deltas on public fields of the
 * attached skRenderer, then requests a render. The meaning of a touch depends on
 * renderer.userMode. Paint, fill, sample and hide modes record the touch point. In rotate mode a
 * one-finger drag adds rotation deltas, and a second finger starts a pinch that updates scale,
 * twist and pan deltas together. gestureState carries the gesture between events, and lastX and
 * lastRawY hold the previous position. Touches are handled only after the two-argument setRenderer
 * has stored the renderer and pixelScale; until then they go to the superclass.
 */
package com.ZenneLor.skeditorFree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class skGLSurfaceView extends GLSurfaceView {
	private float lastX;
	private float lastRawY;
	private skRenderer renderer;
	private float pixelScale;

	private final int modeNone = 0;
	private final int modeRotate = 1;
	private final int modeMove = 2;
	private final int modeZoom = 3;
	private final int modeTwist = 4;
	private final int modeTouchDown = 5;
	float pinchDistance;
	float previousPinchDistance = 100;
	int gestureState = modeNone;
	float lastTwistAngle = 0;
	
	public skGLSurfaceView(Context context) {
		super(context);
		
	}
	
	public skGLSurfaceView(Context context,AttributeSet attr) {
		super(context,attr);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx;
		float dy;
		
		if (event == null || renderer == null) {
			return super.onTouchEvent(event);
		} 
		 
		float x = event.getX();
		// X is view-relative but Y is the raw screen coordinate, and lastRawY stores that raw
		// value.
		float y = event.getRawY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Paint, fill and sample switch to modeMove so later MOVE events keep updating the
			// touch point. Hide uses modeTouchDown, which MOVE ignores, so only the down point is
			// recorded.
			if (renderer.userMode == skRenderer.USERMODE_PAINT || renderer.userMode == skRenderer.USERMODE_FILL || renderer.userMode == skRenderer.USERMODE_SAMPLE) {
				gestureState = modeMove;
				previousPinchDistance = 100f;
				renderer.mTouchUpX = x;
				renderer.mTouchUpY = y;
				requestRender();
			} else if (renderer.userMode == skRenderer.USERMODE_HIDE) {
				gestureState = modeTouchDown;
				previousPinchDistance = 100f;
				renderer.mTouchUpX = x;
				renderer.mTouchUpY = y;
				requestRender();
			} else if (renderer.userMode == skRenderer.USERMODE_ROTATE) {
				gestureState = modeRotate;
			
			}
			break;
		case MotionEvent.ACTION_UP:
			gestureState = modeNone;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger in rotate mode starts a pinch only if pointers 0 and 1 are more than
			// 2 px apart. The starting angle is stored as the negated atan2 in degrees, and the
			// twist delta is reset.
			if (renderer.userMode == skRenderer.USERMODE_ROTATE) {
				dx= event.getX(0) - event.getX(1);
				dy = event.getY(0) - event.getY(1);
				previousPinchDistance = (float)Math.sqrt(dx * dx + dy * dy);
				if (previousPinchDistance > 2) {
					gestureState = modeZoom;
					lastTwistAngle = -(float)Math.toDegrees(Math.atan2(dy,dx));
					renderer.mTwistDelta = 0;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Any lifted pointer ends the gesture, so further MOVE events do nothing until the
			// next first-finger DOWN.
			gestureState = modeNone;
			previousPinchDistance = 100f;
			break;
		case MotionEvent.ACTION_MOVE:
		  
			if (gestureState == modeZoom && event.getPointerCount() > 1) {
				dx = event.getX(0) - event.getX(1);
				dy = event.getY(0) - event.getY(1);
				pinchDistance = (float)Math.sqrt(dx * dx + dy * dy);
				
				if (pinchDistance > 2) {
					// The scale delta grows by 1 - ratio: spreading the fingers from 100 to 110 px
					// gives a ratio of 1.1 and lowers mScaleDelta by 0.1. The twist delta adds the
					// change in angle since the last event.
					float scaleAmount = pinchDistance / previousPinchDistance;
					renderer.mScaleDelta += -1*(scaleAmount - 1);
					previousPinchDistance = pinchDistance;
					float newAngle = -(float)Math.toDegrees(Math.atan2(dy,dx));
					renderer.mTwistDelta += (newAngle - lastTwistAngle);
					lastTwistAngle = newAngle;
				}
				
				renderer.mRotateDeltaX = renderer.mRotateDeltaY = 0;
				// Panning during a pinch follows pointer 0, divided by pixelScale and by
				// zoomFactor = 48/(mScale - 0.15). For example, at mScale 1.15 and pixelScale 2, a
				// 96 px move adds 1 unit. Y is negated.
				float zoomFactor = 48.0f / (renderer.mScale - .15f);
				
				renderer.mMoveDeltaX += ((x - lastX)/ pixelScale / zoomFactor);
				renderer.mMoveDeltaY += -((y - lastRawY) / pixelScale / zoomFactor);
				requestRender();
				
			} else
			if (gestureState == modeRotate) {
				// Rotation uses half the movement in scaled pixels: a 40 px drag at pixelScale 2
				// adds 10.
				dx = ((x - lastX) / pixelScale) / 2;
				dy = ((y - lastRawY) / pixelScale) / 2;
				
				renderer.mRotateCurrentX = x;
				renderer.mRotateCurrentY = y;
				
				renderer.mRotateDeltaX += dx;
				renderer.mRotateDeltaY += dy;
				
				requestRender();
			} else if (gestureState == modeMove) {
				renderer.mTouchUpX = x;
				renderer.mTouchUpY = y;
				requestRender();
			}
			 
			break;
		}
		
		// Updated after every event, including DOWN, so the first MOVE measures from the down
		// point.
		lastX = x;
		lastRawY = y;
		
		return true;
	}
	
	/**
	 * Stores the renderer and scale before handing the renderer on. GLSurfaceView accepts
	 * setRenderer only once per view.
	 */
	public void setRenderer(skRenderer renderer,float pixelScale) {
		this.renderer = renderer;
		this.pixelScale = pixelScale;
		super.setRenderer(renderer);
	}
}
