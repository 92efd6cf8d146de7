/*
 * An ImageView that sizes itself to keep the drawable's aspect ratio. When the parent fixes only
 * one dimension, the other is derived from the drawable's intrinsic width and height. With no
 * drawable it measures 0×0. Any exception during this falls back to the standard ImageView
 * measurement.
 */
package com.pelbevan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView{

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		try
        {
            Drawable d = getDrawable();

            if (d == null){
                setMeasuredDimension(0,0);
            }else{
                int measureW = View.MeasureSpec.getSize(widthMeasureSpec);
                // An unspecified height, as in a ScrollView, counts as 0: platforms before API 23
                // gave it so, later ones give the viewport's height.
                int measureH = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED ? 0 : View.MeasureSpec.getSize(heightMeasureSpec);
                
                // Neither dimension is known, so the aspect ratio cannot be applied and the view
                // measures 0×0.
                if(measureH==0 && measureW==0){
                	setMeasuredDimension(measureW, measureH);
                }
                else if(measureH==0){
                	// Only the width is known. For example, a width of 300 and a drawable of
                	// 200×100 give 300*100/200 = 150. The integer division truncates.
                	measureH=(measureW*d.getIntrinsicHeight())/d.getIntrinsicWidth();
                	setMeasuredDimension(measureW, measureH);
                }
                else if(measureW==0){
                	// Only the height is known. For example, a height of 150 and a drawable of
                	// 200×100 give 150*200/100 = 300.
                	measureW=(measureH*d.getIntrinsicWidth())/d.getIntrinsicHeight();
                	setMeasuredDimension(measureW, measureH);
                }
                else{
                	// Both dimensions are known, so they are used as given and the drawable's
                	// ratio is ignored.
                	setMeasuredDimension(measureW, measureH);
                }
            }
        }
        catch (Exception e) {
            // This is reached, for example, when the intrinsic width or height used as a divisor
            // is 0, because integer division by zero throws ArithmeticException.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
		
	}
	

}
