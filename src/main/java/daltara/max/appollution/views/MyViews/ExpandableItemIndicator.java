/*
 * Draws a triangle pointing right in this view and turns the whole view 90 degrees so it points
 * down when its group is expanded. The turn can be animated over 200 ms or applied at once. A
 * collapsed view is set back to 0 degrees.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow of an expandable group: pointing right when collapsed, down when expanded.
 */
public class ExpandableItemIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean expanded;

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public void setExpandedState(boolean isExpanded, boolean animate) {
        expanded = isExpanded;
        // The rotation is applied to the view, not the path. It pivots on the view's centre, so
        // the drawing stays in place.
        if (animate) animate().rotation(expanded ? 90 : 0).setDuration(200).start();
        else setRotation(expanded ? 90 : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        Path arrow = new Path();
        // The triangle spans 35% to 70% of the width and 25% to 75% of the height, with its tip at
        // the middle right.
        arrow.moveTo(w * 0.35f, h * 0.25f);
        arrow.lineTo(w * 0.7f, h * 0.5f);
        arrow.lineTo(w * 0.35f, h * 0.75f);
        arrow.close();
        canvas.drawPath(arrow, paint);
    }
}
