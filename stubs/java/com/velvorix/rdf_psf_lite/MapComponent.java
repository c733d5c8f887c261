package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JPanel;

/**
 * Stand-in for the host map viewer's map component: shows a lon/lat rectangle, stretched over the
 * component, with no base map. Each paint runs the registered elements in priority order on a
 * fresh context; a click goes to the clickable object of the last pass whose box holds it.
 */
public class MapComponent extends JPanel
{
	private static final long serialVersionUID = 1L;
	/** The rectangle shown, in degrees. */
	public double left = -180, right = 180, bottom = -90, top = 90;
	private final TreeMap<Integer, List<MDWorkflowElement>> elements = new TreeMap<Integer, List<MDWorkflowElement>>();
	private MDContext currentContext;

	public MapComponent()
	{
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(600, 600));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				double lon = left + e.getX() * (right - left) / getWidth();
				double lat = top - e.getY() * (top - bottom) / getHeight();
				for (MapDisplayObject obj : currentContext.clickables) {
					double[] box = obj.getBoundingBox();
					if (lon >= box[0] && lon <= box[1] && lat >= box[2] && lat <= box[3]) {
						obj.getClickListener().mouseClicked(obj, lon, lat, e);
						return;
					}
				}
			}
		});
	}

	public void setMapRectangle(double left, double right, double bottom, double top)
	{
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.top = top;
	}

	public void addWorkflowElement(MDWorkflowElement element, int priority)
	{
		if (!elements.containsKey(priority)) {
			elements.put(priority, new ArrayList<MDWorkflowElement>());
		}
		elements.get(priority).add(element);
	}

	/** The context of the last paint, which describes the map as it is drawn. */
	public MDContext getCurrentMDContext()
	{
		return currentContext;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		currentContext = new MDContext((Graphics2D) g, left, top, getWidth() / (right - left), getHeight() / (top - bottom));
		for (List<MDWorkflowElement> list : elements.values()) {
			for (MDWorkflowElement element : list) {
				try {
					element.render(currentContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
