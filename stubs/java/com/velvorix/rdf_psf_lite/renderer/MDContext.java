package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host map viewer: one drawing pass of the map, from lat/lon to the pixels of the
 * map component.
 */
public class MDContext
{
	/** The objects that this pass made clickable. */
	public final List<MapDisplayObject> clickables = new ArrayList<MapDisplayObject>();
	private final Graphics2D g;
	private final double left, top, scaleX, scaleY;

	public MDContext(Graphics2D g, double left, double top, double scaleX, double scaleY)
	{
		this.g = g;
		this.left = left;
		this.top = top;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void addClickableMapDisplayObject(MapDisplayObject obj)
	{
		clickables.add(obj);
	}

	/** Draws the image centred on the point. */
	public void renderSign(double lat, double lon, double z, BufferedImage image)
	{
		g.drawImage(image, (int) Math.round(x(lon) - image.getWidth() / 2.0),
				(int) Math.round(y(lat) - image.getHeight() / 2.0), null);
	}

	public void renderPoint(double lat, double lon, double z, Color color, Stroke stroke, int style)
	{
		g.setColor(color);
		g.setStroke(stroke);
		g.draw(new Line2D.Double(x(lon), y(lat), x(lon), y(lat)));
	}

	public double getScaleYPixelPerDegree()
	{
		return scaleY;
	}

	private double x(double lon)
	{
		return (lon - left) * scaleX;
	}

	private double y(double lat)
	{
		return (top - lat) * scaleY;
	}
}
