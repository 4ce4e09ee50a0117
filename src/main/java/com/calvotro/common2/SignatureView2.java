/*
 * Records touch strokes into a Signature2 and draws them as one smoothed Path. Down and move
 * events extend both the on-screen path and the signature, with quadratic curves ending at
 * midpoints. When a signature is set or the view is resized, the signature is transformed to the
 * view size and the path is rebuilt from its stored points by drawStrokes.
 */
package com.calvotro.common2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view for displaying signature strokes.
 *
 */
public class SignatureView2 extends View {

    public static interface SignatureListener {
        public void onStart();
        public void onStroke();
        public void onClear();
    }

    private Paint paint = new Paint(Paint.DITHER_FLAG);

	private Path path = new Path();
	protected Signature2 signature = new Signature2();
    /**
     * The last recorded point, used as the next curve's control point and as the end point for
     * touch_up.
     */
    private float mX, mY;

    private SignatureListener listener = null;
    private boolean leftAligned = false;
    private boolean expand = false;

    public SignatureView2(Context c, AttributeSet attrs) {
        super(c, attrs);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);	
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setListener(SignatureListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    private void touch_start(float x, float y) {
    	path.moveTo(x, y);
    	this.signature.startStroke(Math.round(x), Math.round(y));
        if(this.listener != null) {
            listener.onStart();
        }
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        // With nothing recorded yet, a move starts a stroke as if it were a down event.
        if(this.signature.isEmpty()) {
            touch_start(x, y);
        } else {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Moves under 2 pixels on both axes are not recorded; the last point stays, so slow
            // drags add up until they reach it.
            if(dx >= 2 || dy >= 2) {
                // Example: last point (10,10), new point (14,10) gives a curve controlled at
                // (10,10) that ends at (12,10). The rest is drawn by the next move or by
                // touch_up's lineTo.
                path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                this.signature.addToStroke(Math.round(x), Math.round(y));
                mX = x;
                mY = y;
            }
        }
    }
    
    private void touch_up() {
    	path.lineTo(mX, mY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()) {
            // A disabled view still consumes events if clickable; otherwise it returns false so
            // they pass on.
            return isClickable() || isLongClickable();
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Signature2.Stroke s = signature.getLastStroke();
                // A tap that recorded only its down point does not fire onStroke.
                if(s != null && s.size() > 1) {
                    if(listener != null) {
                        listener.onStroke();
                    }
                }
                touch_up();
                invalidate();
                break;
        }
        return true;
   }

    public void setSignature(Signature2 signature) {
        this.signature = signature;
        if(signature != null) {
            // Before layout, the width and height are 0, so nothing is transformed until
            // onSizeChanged calls resizeSignature.
            resizeSignature(getWidth(), getHeight());
            postInvalidate();
        }
    }
    
    protected void resizeSignature(int w, int h) {
        if(w > 0 && h > 0) {
        	signature.transform(w, h, expand);
            if(leftAligned) {
                signature.leftAlign();
            }
            drawStrokes();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeSignature(w, h);
    }
    
    
    protected void drawStrokes() {
    	// Reset first so earlier strokes are not drawn twice.
    	path.reset();
	    for (Signature2.Stroke stroke : signature.strokes) {
	    	// Each stroke needs at least one point; an empty stroke makes get(0) throw.
	    	int prevX = stroke.points.get(0).x;
	    	int prevY = stroke.points.get(0).y;
	    	path.moveTo(prevX, prevY);
	    	// Stops before the last point, which is drawn with lineTo. With 4 points, curves pass
	    	// through points 1 and 2, then a line goes to point 3.
	    	for(int i = 1; i < stroke.points.size() - 1; i++) {
	    		int x = stroke.points.get(i).x;
	    		int y = stroke.points.get(i).y;
	    		path.quadTo(prevX, prevY, (x+prevX)/2, (y+prevY)/2);
	    		prevX = x;
	    		prevY = y;
	    	}
	    	// Negative end coordinates are clamped to 0.
	    	int lastX = Math.max(0, stroke.points.get(stroke.points.size()-1).x);
	    	int lastY = Math.max(0, stroke.points.get(stroke.points.size()-1).y);
	    	path.lineTo(lastX, lastY);
	    }
    }

    public Signature2 getSignature() {
        return signature;
    }

    /**
     * Takes effect at the next resize or setSignature.
     */
    public void setLeftAligned(boolean value) {
        leftAligned = value;
    }

    public void setExpand(boolean expand) {
    	this.expand = expand;
    }

}
