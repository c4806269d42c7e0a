/*
 * Draws an index as an oval face filled with the index's colour and a 2 px dark grey outline, 30
 * dp across. The eyes and mouth are black or white, whichever contrasts more with that colour. The
 * mouth follows the index value, and toBitmap renders the face into a 30 dp square bitmap.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.appollution.views.HelperMyViews;

/**
 * An index as a face in the index's colour: smiling when the index is good, frowning when bad
 * (the index runs from 100, best, to -400, worst, in this app's scale).
 */
public class SmileGradientDrawable extends GradientDrawable {
    private final Context context;
    private final IndexValue indexValue;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmileGradientDrawable(Context context, IndexValue indexValue) {
        this.context = context;
        this.indexValue = indexValue;
        setShape(OVAL);
        setColor(Color.parseColor(indexValue.getColor()));
        // The size set here is the drawable's intrinsic size. It is 30 dp, to match toBitmap.
        setStroke(2, Color.DKGRAY);
        int size = HelperMyViews.convertToPixels(context, 30);
        setSize(size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        // The oval and its outline are drawn first, and the features go on top.
        super.draw(canvas);
        RectF b = new RectF(getBounds());
        float w = b.width(), h = b.height();
        paint.setColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, indexValue.getColor())));
        paint.setStyle(Paint.Style.FILL);
        // The eyes sit at 35% and 65% of the width and 38% of the height. Their radius is 6% of
        // the width.
        canvas.drawCircle(b.left + w * 0.35f, b.top + h * 0.38f, w * 0.06f, paint);
        canvas.drawCircle(b.left + w * 0.65f, b.top + h * 0.38f, w * 0.06f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w * 0.06f);
        double index = indexValue.getIndexValue();
        // The mouth box spans 30% to 70% of the width and 45% to 75% of the height.
        RectF mouth = new RectF(b.left + w * 0.3f, b.top + h * 0.45f, b.right - w * 0.3f, b.bottom - h * 0.25f);
        // Angles run clockwise from 3 o'clock, so 20 to 160 degrees is the lower arc, a smile. 75
        // smiles, 20 gets a flat line below the box's centre, and -100 gets the 200 to 340 degree
        // upper arc, a frown, lowered by 10% of the height.
        if (index >= 50) canvas.drawArc(mouth, 20, 140, false, paint);
        else if (index >= 0) canvas.drawLine(mouth.left, mouth.centerY() + h * 0.05f, mouth.right, mouth.centerY() + h * 0.05f, paint);
        else canvas.drawArc(new RectF(mouth.left, mouth.top + h * 0.1f, mouth.right, mouth.bottom + h * 0.1f), 200, 140, false, paint);
    }

    public Bitmap toBitmap() {
        int size = HelperMyViews.convertToPixels(context, 30);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw reads getBounds, so the bounds must be set to the bitmap's size first. This call
        // replaces any bounds the drawable had before.
        setBounds(0, 0, size, size);
        draw(canvas);
        return bitmap;
    }
}
