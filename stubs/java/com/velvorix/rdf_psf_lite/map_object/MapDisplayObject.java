package com.velvorix.rdf_psf_lite.map_object;

import com.velvorix.rdf_psf_lite.MapObjectClickListener;
import com.velvorix.rdf_psf_lite.renderer.MDContext;

/**
 * Stand-in for the host map viewer: an object on the map. It keeps only the place the plug-in
 * reads.
 */
public abstract class MapDisplayObject
{
	/** [lat, lon, z] */
	public double[] latLonZ;

	public MapDisplayObject(long id, double[] latLonZ, Object geometry, Object attributes, String name)
	{
		this.latLonZ = latLonZ;
	}

	public abstract double distanceTo(double lon, double lat, boolean treatPolygonAsLine) throws Exception;

	public abstract void render(MDContext context) throws Exception;

	/** @returns [minx, maxx, miny, maxy] in degrees. */
	public abstract double[] getBoundingBox();

	public abstract MapObjectClickListener getClickListener();
}
