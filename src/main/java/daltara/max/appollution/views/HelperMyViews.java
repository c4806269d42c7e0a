/*
 * Drawing helpers for views. They convert dp to pixels, pick black or white text by the
 * background's luminance, build value-and-units spans, and paint marker bitmaps: a circle with
 * text, or a circle with text and a direction arrow. Every bitmap is sized in dp and converted
 * with convertToPixels, so the marker has the same physical size at every screen density. The text
 * colour of each bitmap comes from the luminance helper applied to the fill colour.
 */
package daltara.max.appollution.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Drawing helpers of the app's views: marker icons, value-and-units texts, readable text colours.
 */
public class HelperMyViews {

    public static int convertToPixels(Context context, int dp) {
        // The result is rounded to the nearest pixel. Example: 6 dp at density 2.75 is 16.5, which
        // gives 17.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Black or white, whichever reads better on the background colour. */
    public static String getColorHexByPercent_ByBackgroundColor(Float percent, int bgColor) {
        // Luminance uses the 0.299, 0.587 and 0.114 weights on 0 to 1 channels. Yellow (#FFFF00)
        // gives 0.886, above 0.6, so the text is black. Pure red gives 0.299, so the text is
        // white.
        double luminance = (0.299 * Color.red(bgColor) + 0.587 * Color.green(bgColor) + 0.114 * Color.blue(bgColor)) / 255;
        return luminance > 0.6 ? "#000000" : "#FFFFFF";
    }

    public static String getColorHexByPercent_ByBackgroundColor(Float percent, String bgColorHex) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        return getColorHexByPercent_ByBackgroundColor(percent, Color.parseColor(bgColorHex));
    }

    /** The value followed by its units, smaller and in the given colour when one is given. */
    public static SpannableStringBuilder designValUnits(String value, String units, String colorHex, float unitsRelativeSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        int start = builder.length();
        builder.append(units);
        // The span runs from the value's length to the end, so it covers only the units.
        builder.setSpan(new RelativeSizeSpan(unitsRelativeSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (colorHex != null)
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private static Paint textPaint(Context context, int color, float sizeDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(getColorHexByPercent_ByBackgroundColor(null, color)));
        // The text size is in dp, scaled by density. Center alignment makes x the text's middle,
        // which the bitmap methods rely on.
        paint.setTextSize(sizeDp * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        return paint;
    }

    /** A filled circle of the colour with the text in it; sizes in dp. */
    public static Bitmap drawCircleText(Context context, int widthDp, int heightDp, String text, int color) {
        int w = convertToPixels(context, widthDp), h = convertToPixels(context, heightDp);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Taking 1 px off the radius keeps the outline stroke inside the bitmap's edges.
        float radius = Math.min(w, h) / 2f - 1;
        canvas.drawCircle(w / 2f, h / 2f, radius, paint);
        // The same paint is changed from fill to stroke, so the outline is drawn over the filled
        // circle.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(w / 2f, h / 2f, radius, paint);
        // Text longer than 3 characters gets a smaller size. A 40 dp marker gives 40/2.6 ≈ 15.4 dp
        // for "12" and 12.5 dp for "1234".
        Paint labelPaint = textPaint(context, color, Math.min(widthDp, heightDp) / (text.length() > 3 ? 3.2f : 2.6f));
        // ascent is negative, so subtracting half of descent plus ascent centres the text
        // vertically on the circle.
        canvas.drawText(text, w / 2f, h / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
        return bitmap;
    }

    /** A circle with the text and an arrow pointing where the wind blows to, from the direction in degrees. */
    public static Bitmap drawArrowText(Context context, int widthDp, int heightDp, String text, int color, long directionDeg) {
        int w = convertToPixels(context, widthDp), h = convertToPixels(context, heightDp);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.save();
        // The arrow is drawn with its tip at the top. Adding 180 degrees points it away from the
        // given direction, so 0 degrees points the tip down.
        canvas.rotate(directionDeg + 180, w / 2f, h / 2f);
        Path arrow = new Path();
        arrow.moveTo(w / 2f, 0);
        arrow.lineTo(w / 2f - w / 6f, h / 4f);
        arrow.lineTo(w / 2f + w / 6f, h / 4f);
        arrow.close();
        canvas.drawPath(arrow, paint);
        // Restoring the canvas leaves the circle and text unrotated.
        canvas.restore();
        // The circle's radius is a third of the smaller side, so the arrow's tip, at the top edge,
        // sticks out past the circle.
        float radius = Math.min(w, h) / 3f;
        canvas.drawCircle(w / 2f, h / 2f, radius, paint);
        Paint labelPaint = textPaint(context, color, Math.min(widthDp, heightDp) / (text.length() > 3 ? 4.5f : 3.6f));
        canvas.drawText(text, w / 2f, h / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
        return bitmap;
    }

    /** The height of all the adapter's rows at the width. */
    public static int measureContentHeight(ListAdapter adapter, int width) {
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view and no parent. Rows may be as wide as
            // the given width and take whatever height they need. An empty adapter gives 0.
            View row = adapter.getView(i, null, null);
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        return height;
    }
}
