package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Maps' MapView: draws its GoogleMap as a plain background in the colour of
 * the map type, the markers' icons at their places (by z-index), the my-location dot and the info
 * window shown.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        MapsInitializer.initialize(context);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle methods do nothing in this stub, unlike Google Maps' MapView, whose map does
     * not load, resume or release its resources unless the activity forwards these calls.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private static int background(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_SATELLITE:
                return Color.rgb(52, 78, 54);
            case GoogleMap.MAP_TYPE_TERRAIN:
                return Color.rgb(220, 228, 200);
            case GoogleMap.MAP_TYPE_HYBRID:
                return Color.rgb(70, 90, 80);
            case GoogleMap.MAP_TYPE_NONE:
                return Color.WHITE;
            default:
                return Color.rgb(242, 239, 233);
        }
    }

    private static Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A flat colour for the map type stands in for the map tiles that Google Maps draws, so no
        // roads, labels or imagery appear.
        canvas.drawColor(background(map.getMapType()));
        Projection projection = map.getProjection();
        for (GroundOverlay overlay : map.getGroundOverlays()) {
            if (!overlay.isVisible()) continue;
            Point sw = projection.toScreenLocation(overlay.getBounds().southwest);
            Point ne = projection.toScreenLocation(overlay.getBounds().northeast);
            paint.setAlpha((int) ((1 - overlay.getTransparency()) * 255));
            canvas.drawBitmap(overlay.getImage().getBitmap(), null, new android.graphics.RectF(sw.x, ne.y, ne.x, sw.y), paint);
            paint.setAlpha(255);
        }
        for (Polygon polygon : map.getPolygons()) {
            if (!polygon.isVisible()) continue;
            Path path = path(projection, polygon.getPoints(), true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        for (Polyline polyline : map.getPolylines()) {
            if (!polyline.isVisible()) continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polyline.getWidth());
            paint.setColor(polyline.getColor());
            canvas.drawPath(path(projection, polyline.getPoints(), false), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) if (marker.isVisible()) markers.add(marker);
        Collections.sort(markers, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker marker : markers) {
            Bitmap icon = marker.getIcon().getBitmap();
            Point p = projection.toScreenLocation(marker.getPosition());
            paint.setAlpha((int) (marker.getAlpha() * 255));
            canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(), p.y - icon.getHeight() * marker.getAnchorV(), paint);
        }
        paint.setAlpha(255);
        if (map.getMyLocationFix() != null) {
            Point p = projection.toScreenLocation(new LatLng(map.getMyLocationFix().getLatitude(), map.getMyLocationFix().getLongitude()));
            paint.setColor(Color.rgb(66, 133, 244));
            canvas.drawCircle(p.x, p.y, 7, paint);
        }
        View window = map.getInfoWindowView();
        Marker shown = map.getInfoWindowMarker();
        if (window != null && shown != null) {
            window.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            Point p = projection.toScreenLocation(shown.getPosition());
            // The window's bottom sits on the top edge of the icon as if the marker's anchor were
            // its bottom, and it ignores anchorV; Google Maps places it by the marker's own
            // info-window anchor, which this stub has no setting for.
            int top = p.y - shown.getIcon().getBitmap().getHeight() - window.getMeasuredHeight();
            canvas.save();
            canvas.translate(Math.max(0, Math.min(getWidth() - window.getMeasuredWidth(), p.x - window.getMeasuredWidth() / 2)), Math.max(0, top));
            window.draw(canvas);
            canvas.restore();
        }
    }
}
