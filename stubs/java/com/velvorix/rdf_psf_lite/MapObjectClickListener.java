package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;

import java.awt.event.MouseEvent;

/**
 * Stand-in for the host map viewer: told when a clickable map object is clicked.
 */
public interface MapObjectClickListener
{
	void mouseClicked(MapDisplayObject obj, double lon, double lat, MouseEvent e);
}
