/*
 * Decides whether a location is inside a place's geofence, how far it is from the fence edge, and
 * how wide the fence is. Each method uses the polygon fence when the place has one and the circle
 * fence otherwise. Containment uses an even-odd crossing test on the polygon's latitude and
 * longitude arrays. Edge distance projects the location onto every polygon edge and measures to
 * the nearest point with the helper reached through b. Circle work combines a.a with the radius
 * from e.a.
 */
package com.zalsavo.faar.service.location.b;

import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.b_2;

public final class f implements c {

	/**
	 * Supplies a.a(circle, location), which is compared with the fence radius for containment and
	 * offset by it for distance.
	 */
	private final e a;
	/**
	 * Polygon helper: its a(polygon) gives the fence width, and the object in its field a measures
	 * between two points for edge distance.
	 */
	private final g b;

	public f(e geoFenceCircle, g geoFencePolygon) {
		this.a = geoFenceCircle;
		this.b = geoFencePolygon;
	}

	/**
	 * Even-odd ray test along latitude: each edge whose longitude range straddles the location's
	 * longitude and meets it at a lower latitude flips b. Example: vertices (lat,lon)
	 * (0,0),(0,2),(2,2),(2,0) and location (1,1); only edge (0,0)-(0,2) crosses below, at latitude
	 * 0, so b ends true. A polygon with no points returns false.
	 */
	public final boolean b(Place place, b_2 currentLocation) {
		boolean b = false;

		if (place.getGeoFencePolygon() != null) {
			GeoFencePolygon poly = place.getGeoFencePolygon();
			int pointSize = poly.numberOfPoints();
			double[] fenceLatPoints = poly.retreiveLatitudes();
			double[] fenceLonPoints = poly.retreiveLongitudes();
			double currentLatLoc = currentLocation.a;
			double currentLonLoc = currentLocation.b;
			// j trails i and starts at the last vertex, so the closing edge back to the first
			// vertex is tested too.
			int j = pointSize - 1;

			for (int i = 0; i < pointSize; j = i++) {
				// The half-open longitude test counts a vertex on the ray only once. It also
				// ensures the two longitudes differ, so the division below is never by zero.
				if (((fenceLonPoints[i] < currentLonLoc && fenceLonPoints[j] >= currentLonLoc)
						|| (fenceLonPoints[j] < currentLonLoc && fenceLonPoints[i] >= currentLonLoc))
						&& (fenceLatPoints[i] <= currentLatLoc || fenceLatPoints[j] <= currentLatLoc)) {

					if (fenceLatPoints[i]
							+ (currentLonLoc - fenceLonPoints[i]) / (fenceLonPoints[j] - fenceLonPoints[i])
									* (fenceLatPoints[j] - fenceLatPoints[i]) < currentLatLoc) {
						if (b) {
							b = false;
						} else {
							b = true;
						}
					}
				}
			}

		} else {
			GeoFenceCircle circle = place.getGeoFenceCircle();
			int radius = e.a(circle);
			b = a.a(circle, currentLocation) <= radius;
		}

		return b;

	}

	/**
	 * Unsigned distance to the fence edge, with the same value whether the location is inside or
	 * outside.
	 */
	@Override
	public final float a(Place place, b_2 currentLocation) {
		float distance;

		if (place.getGeoFencePolygon() != null) {
			d polygonCalculator = b;
			GeoFencePolygon poly = place.getGeoFencePolygon();
			distance = Float.MAX_VALUE;
			int pointSize = poly.numberOfPoints();
			// With fewer than two distinct points the distance is 0, covering no points, one
			// point, or two equal points.
			if (pointSize > 1) {
				// a closed polygon repeats its first point at the end
				if (poly.getLocationAtIndex(0).equals(poly.getLocationAtIndex(pointSize - 1))) {
					pointSize--;
				}
				if (pointSize > 1) {
					for (int i = 0; i < pointSize; i++) {
						Location start = poly.getLocationAtIndex(i);
						// The modulo joins the last kept point back to the first.
						Location end = poly.getLocationAtIndex((i + 1) % pointSize);
						double deltaLat = end.getLatitude() - start.getLatitude();
						double deltaLon = end.getLongitude() - start.getLongitude();
						float edgeDistance;
						// For a zero-length edge the distance is measured to its start, which also
						// avoids a zero denominator for t.
						if (deltaLat == 0.0 && deltaLon == 0.0) {
							b_2 nearestPoint = new b_2();
							nearestPoint.a = start.getLatitude();
							nearestPoint.b = start.getLongitude();
							edgeDistance = polygonCalculator.a.a(nearestPoint, currentLocation);
						} else {
							// projection of the current location onto the edge, clamped to the segment
							double t = ((currentLocation.a - start.getLatitude()) * deltaLat
									+ (currentLocation.b - start.getLongitude()) * deltaLon)
									/ (deltaLat * deltaLat + deltaLon * deltaLon);
							// If t is below 0 the nearest point stays start, and if it is above 1
							// it becomes end. Example: start (0,0), end (0,2) and location (1,1)
							// give t = 2/4 = 0.5 and the point (0,1).
							Location nearest = start;
							if (!(t < 0.0)) {
								if (!(t > 1.0)) {
									Location projected = new Location();
									projected.setLatitude(deltaLat * t + start.getLatitude());
									projected.setLongitude(start.getLongitude() + deltaLon * t);
									nearest = projected;
								} else {
									nearest = end;
								}
							}
							b_2 nearestPoint = new b_2();
							nearestPoint.a = nearest.getLatitude();
							nearestPoint.b = nearest.getLongitude();
							edgeDistance = polygonCalculator.a.a(nearestPoint, currentLocation);
						}
						distance = Math.min(distance, edgeDistance);
					}
				} else {
					distance = 0.0F;
				}
			} else {
				distance = 0.0F;
			}
		} else {
			// Radius 100 and a.a result 30 give 70, and 130 also gives 30, because the sign is
			// dropped.
			distance = a.a(place.getGeoFenceCircle(), currentLocation)
					- e.a(place.getGeoFenceCircle());
			distance = Math.abs(distance);
		}

		return distance;
	}

	/**
	 * Fence width is the polygon helper's result, or twice the circle radius.
	 */
	public final float a(Place place) {
		float geoFenceDiameter;

		if (place.getGeoFencePolygon() != null) {
			geoFenceDiameter = b.a(place.getGeoFencePolygon());
		} else {
			geoFenceDiameter = place.getGeoFenceCircle().getRadius() * 2;
		}

		return geoFenceDiameter;
	}

}
