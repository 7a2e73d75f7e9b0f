/*
 * Local stand-in for TouchImageView (com.ortiz.touchview), a library not served here. The real view
 * adds pinch zoom and pan to an ImageView; the project only sets images on it, so this is a plain
 * AppCompatImageView with the inflation constructors.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
