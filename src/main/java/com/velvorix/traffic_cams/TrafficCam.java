/*
 * Represents one camera as a clickable map object at its latitude and longitude with zero height,
 * keeping the title and full image address that the controller shows when it is clicked. Clicks go
 * to the controller via getClickListener. The clickable box is a square around the point, sized
 * from the icon's pixel height and the map's current vertical scale, so it follows the zoom.
 */
package com.velvorix.traffic_cams;

import com.velvorix.rdf_psf_lite.MapObjectClickListener;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;

public class TrafficCam extends MapDisplayObject {
	String imageLocation;
	String title;
	private Model model;
	public TrafficCam(Model model, String title, double lat, double lon, String imageLocation) throws Exception {
		super(0L, new double[]{lat, lon, 0.}, null, null, title);
		this.model = model;
		this.imageLocation = imageLocation;
		this.title = title;
	}

	  public double distanceTo(double lon, double lat, boolean treatPolygonAsLine) throws Exception
	  {
	    throw new Exception("not implemented");
	  }

	  public void render(MDContext context) throws Exception
	  {
	    throw new Exception("not implemented");
	  }

	/** @return [minx, maxx, miny, maxy] in degrees. */
	public double[] getBoundingBox() {
		// Half the icon height in pixels, or 3 with no icon, divided by pixels per degree: a 24 px
		// icon at 1000 px per degree gives 0.012 degrees; the same value is used for both axes.
		double halfHeightDegree = (model.getTcIcon() == null ? 3 : model.getTcIcon().getHeight())*0.5/model.controller.mainComponent.getMapComponent().getCurrentMDContext().getScaleYPixelPerDegree();
		return new double[]{latLonZ[1]-halfHeightDegree,latLonZ[1]+halfHeightDegree,latLonZ[0]-halfHeightDegree,latLonZ[0]+halfHeightDegree};
	}

	public MapObjectClickListener getClickListener() {
		return model.controller;
	}
}
