/*
 * Draws a zone outline with osmdroid's Polygon and adds a marker at the zone's centre: an icon
 * stretched to hold the title when the title is non-empty, otherwise a default icon. Callers set
 * the outline through setPoints and the zone's corners and centre through one of the setBoundsEdge
 * overloads. draw skips the whole zone when that rectangle lies fully off screen. Taps are tested
 * against the icon bounds last set by draw and may be handed to a listener. The text Paint and its
 * size and colour are static, so changing them affects every zone.
 */
package ru.rallerel.gelios.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Polygon;

import ru.rallerel.gelios.R;

public class MapZone extends Polygon {
	protected Drawable mIcon, mDefaultIcon;
	/**
	 * Shared by all instances and built by the first zone constructed, from the static size and
	 * colour below.
	 */
	protected static Paint mTextPaint;
	/**
	 * Read only when the shared paint is first built, so setTitleSize or setTitleColor called
	 * before any zone exists decide its initial size and colour.
	 */
	private static float textSize = 10.f;
	private static int textColor = Color.BLACK;
	private int iconWidth, iconHeight;
	private int defIconWidth, defIconHeight;
	private float mAnchorW, mAnchorH;
	private GeoPoint maxCorner;
	private GeoPoint minCorner;
	private GeoPoint mCenter;
	/**
	 * Pixel bounds of the title as last measured by calcTextSize; draw uses them to size the icon
	 * and place the text.
	 */
	private int textHeight, textWidth;

	protected OnZoneClickListener mOnMarkerClickListener;

	public MapZone(MapView mapView) {
		super(mapView);

		Context context = mapView.getContext();
		if (mTextPaint == null) {
			mTextPaint = new Paint();
			mTextPaint.setColor(textColor);
			mTextPaint.setTextSize(textSize);
			mTextPaint.setAntiAlias(true);
			mTextPaint.setStyle(Paint.Style.FILL);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
		}
		if (mIcon == null) {
			mIcon = ContextCompat.getDrawable(context, R.drawable.ic_center_geofence_and_name_colored);
			iconWidth = mIcon.getIntrinsicWidth();
			iconHeight = mIcon.getIntrinsicHeight();
		}
		if (mDefaultIcon == null) {
			mDefaultIcon = ContextCompat.getDrawable(context, R.drawable.ic_center_geofence_colored);
			defIconWidth = mDefaultIcon.getIntrinsicWidth();
			defIconHeight = mDefaultIcon.getIntrinsicHeight();
		}

		mAnchorW = 0.5f;
		mAnchorH = 0.5f;
		// The corners start at opposite extremes and the centre at 0,0 until a setBoundsEdge call
		// replaces them.
		maxCorner = new GeoPoint(-Double.MAX_VALUE, -Double.MAX_VALUE);
		minCorner = new GeoPoint(Double.MAX_VALUE, Double.MAX_VALUE);
		mCenter = new GeoPoint(0, 0);
		textHeight = 0;
		textWidth = 0;
	}

	public void setOnMarkerClickListener(OnZoneClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public GeoPoint getCenterPoint() {
		return mCenter;
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		// The title is measured again because draw sizes the icon and offsets the text from these
		// bounds.
		calcTextSize();
	}

	private void calcTextSize() {
		if (getTitle() != null) {
			Rect mRect = new Rect();
			// getTextBounds gives the tight bounds of the text at the paint's current size.
			// setTextSize measures again, but the static setters do not.
			mTextPaint.getTextBounds(getTitle(), 0, getTitle().length(), mRect);
			textWidth = mRect.width();
			textHeight = mRect.height();
		} else {
			textWidth = 0;
			textHeight = 0;
		}
	}

	@Override
	public void setPoints(List<GeoPoint> points) {
		super.setPoints(points);
	}

	/*** устанавливем границы полигона для отрисовки*/
	public void setBoundsEdge(GeoPoint max, GeoPoint min) {
		maxCorner = max;
		minCorner = min;
		// The centre is the arithmetic midpoint, for example max (56, 38) and min (54, 36) give
		// (55, 37).
		mCenter = new GeoPoint(
			(maxCorner.getLatitude() + minCorner.getLatitude()) / 2.0,
			(maxCorner.getLongitude() + minCorner.getLongitude()) / 2.0
		);
	}

	/*** устанавливем границы полигона для отрисовки*/
	public void setBoundsEdge(GeoPoint center, float radius) {
		GeoPoint max;
		GeoPoint min;
		// Points radius metres due north, east, south and west of the centre give the extent of a
		// circle.
		GeoPoint maxLatitude = center.destinationPoint(radius, 0);
		GeoPoint maxLongitude = center.destinationPoint(radius, 90);
		GeoPoint minLatitude = center.destinationPoint(radius, 180);
		GeoPoint minLongitude = center.destinationPoint(radius, 270);
		// GeoPoint's int constructor takes microdegrees, so this pairs the north point's latitude
		// with the east point's longitude to make the north-east corner.
		max = new GeoPoint(maxLatitude.getLatitudeE6(), maxLongitude.getLongitudeE6());
		min = new GeoPoint(minLatitude.getLatitudeE6(), minLongitude.getLongitudeE6());

		maxCorner = max;
		minCorner = min;
		mCenter = new GeoPoint(center);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		Projection pj = mapView.getProjection();
		Point pMax = pj.toPixels(maxCorner, null);
		Point pMin = pj.toPixels(minCorner, null);
		// Skipped when the rectangle is entirely off screen: its west edge is right of the screen,
		// its north edge is below it, its east edge is left of it, or its south edge is above it.
		if (pMin.x > pj.getScreenRect().width() || pMax.y > pj.getScreenRect().height() || pMax.x < 0 || pMin.y < 0) {
			return;
		}
		super.draw(canvas, mapView, shadow);
		Point screenCoords = pj.toPixels(mCenter, null);

		if (getTitle() != null && getTitle().length() > 0) {
			// The bounds are widened by the text width so the named icon stretches under the
			// title. The offset uses only the icon size, so with iconWidth 40 and textWidth 60 the
			// rect spans -20 to 80.
			final Rect rect = new Rect(
				0,
				0,
				iconWidth + textWidth,
				iconHeight);
			rect.offset(
				-(int) (mAnchorW * iconWidth),
				-(int) (mAnchorH * iconHeight));
			mIcon.setBounds(rect);
			drawAt(canvas, mIcon, screenCoords.x, screenCoords.y, false, 0.0f);
			// The text starts a quarter icon width right of the centre, and its baseline is half
			// the text height below it.
			canvas.drawText(getTitle(), screenCoords.x + iconWidth / 4, screenCoords.y + textHeight / 2, mTextPaint);
		} else {
			final Rect rect = new Rect(
				0,
				0,
				defIconWidth,
				defIconHeight);
			rect.offset(
				-(int) (mAnchorW * defIconWidth),
				-(int) (mAnchorH * defIconHeight));
			mDefaultIcon.setBounds(rect);
			drawAt(canvas, mDefaultIcon, screenCoords.x, screenCoords.y, false, 0.0f);
		}
	}

	public void setTextColor(int color) {
		// Changes the shared paint, so every zone's title changes colour.
		mTextPaint.setColor(color);
	}

	public void setTextSize(float size) {
		mTextPaint.setTextSize(size);
		// The static size is updated as well, so this size also holds for the shared paint and for
		// zones created later.
		textSize = size;
		calcTextSize();
	}

	public static void setTitleSize(float titleSize){
		MapZone.textSize = titleSize;
		if (mTextPaint != null){
			mTextPaint.setTextSize(titleSize);
		}
	}

	public static void setTitleColor(int color){
		MapZone.textColor = color;
		if (mTextPaint != null){
			mTextPaint.setColor(color);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		// A listener replaces the hit result with its own answer, and true marks the tap as
		// consumed.
		boolean touched = hitTest(event, mapView);
		if (touched) {
			if (mOnMarkerClickListener != null) {
				touched = mOnMarkerClickListener.onZoneClick(this, mapView);
			}
		}
		return touched;
	}

	public boolean hitTest(MotionEvent event, MapView mapView) {
		final Projection pj = mapView.getProjection();
		// This is the zone centre in pixels, not the tap. Subtracting it makes x and y relative to
		// the centre, the same frame draw used for the icon bounds.
		final Point eventPos = pj.toPixels(mCenter, null);
		final Rect screenRect = pj.getIntrinsicScreenRect();
		final int x = -eventPos.x + screenRect.left + (int) event.getX();
		final int y = -eventPos.y + screenRect.top + (int) event.getY();
		if (getTitle() != null && getTitle().length() > 0) {
			// Before the first draw the icon has empty bounds, so no tap can hit it.
			return mIcon.getBounds().contains(x, y);
		} else {
			return mDefaultIcon.getBounds().contains(x, y);
		}
	}

	public interface OnZoneClickListener {
		boolean onZoneClick(MapZone marker, MapView mapView);
	}

}
