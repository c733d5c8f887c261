package com.velvorix.traffic_cams;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * This class uses the public API to the map to draw the traffic cameras.
 * It implements the MDWorkflowElement.render() method to draw traffic cameras.
 */
public class MapRenderer implements MDWorkflowElement
{
	private Model model;

	//Fallback point style, used only when no icon is available
	private static final Color TC_PT_COLOR = new Color (102, 51, 0); // brown
	private static final Stroke TC_PT_STROKE = new BasicStroke(3.0f);

	/**
	 * Creating the instance is enough to hook it into map drawing; no reference needs to be kept.
	 */
	public MapRenderer(RDFViewerComponent mainComponent, Model model)
	{
		this.model = model;
		mainComponent.getMapComponent().addWorkflowElement(this, 300);
	}

	public void render(MDContext context) throws Exception
	{
		// Draws nothing before the first load or after an empty result.
		if (model.trafficCams == null || model.trafficCams.size() == 0) return;

		for (TrafficCam tc:model.trafficCams) {
			// Each camera is re-registered as clickable on every pass, whether drawn as an icon or
			// a point.
			context.addClickableMapDisplayObject(tc);
			if (model.getTcIcon() != null) {
				// latLonZ is [lat, lon, z].
				context.renderSign(tc.latLonZ[0], tc.latLonZ[1], 0, model.getTcIcon());
			}
			else {
				context.renderPoint(tc.latLonZ[0], tc.latLonZ[1], 0.0, TC_PT_COLOR, TC_PT_STROKE, 0);
			}
		}
		
	}
}
