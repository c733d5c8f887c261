package com.velvorix.traffic_cams;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.MapObjectClickListener;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.util.ImageLoader;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * This is the main class of the plugin.
 * Controller implements the plugin communication interface.
 * mainComponent is the entry point to the RDF Viewer application.
 * getConfigPanel(), redraw() and pluginWindowRegister() are the
 * methods that allow plugin to UI communication.
 */
public class Controller implements Plugin, MapObjectClickListener
{
	final static String ICONS = "icons/";
	final static String TC_ICON = "cctv.png";
	
	RDFViewerComponent mainComponent;
	Model model;
	private ConfigPanel configPanel;
	private String name;
	private Properties userSessionState;
	public Logger logger;

	/**
	 * This init() method is called before the map has been created.
	 * The implementer can't use the map before init2() has been called.
	 */
	public void init1(String name, Element config, Properties userSessionState)
			throws Exception
	{
		this.name = name;
		this.userSessionState = userSessionState;
		this.logger = Logger.getLogger(getClass());
		// Logs every level, including each full service response.
		logger.setLevel(Level.ALL);
	}

	/**
	 * This init() method is called after the map has been created.
	 * The implementer can use the map after this method has been called.
	 */
	public void init2(RDFViewerComponent mainComponent) throws Exception
	{
		// Stored before the check so redraw and getMainComponent work. For non-internal users,
		// model and configPanel stay null, and getConfigPanel returns null.
		this.mainComponent = mainComponent;
		
		// check for authorization
		if (!mainComponent.isInternalUser())
		{
			return;
		}
		
		model = new Model(this, mainComponent.getMap());
		// Registration happens in the constructor and needs the model to exist first.
		new MapRenderer(mainComponent, model); // it registers itself

		configPanel = new ConfigPanel(this, model, userSessionState);
		configPanel.setName(name);

		// Set after the renderer is registered; while the icon is null, cameras are drawn as
		// points. The path joins "icons/", the separator and the file name, e.g. "icons//cctv.png"
		// on Unix.
		model.setTcIcon(ImageLoader.readImage(ICONS+File.separator+TC_ICON));
		
		mainComponent.pluginWindowRegister(configPanel, "Live Services");
	}


	public void redraw()
	{
		mainComponent.getMapComponent().repaint();
	}


	public void shutdown()
	{
	}


	public RDFViewerComponent getMainComponent()
	{
		return mainComponent;
	}

	/**
	 * A blank URL only shows a message, but the window is still shown and the map redrawn. Any
	 * load or parse error ends up in an error dialog.
	 */
	public void loadTrafficCams(String url, String imageUrl, String contentsTag, String titleTag, String latTag, String lonTag, String imageLocationTag) {
		try {
			if (url== null ||
				url.trim().length() == 0) {
				mainComponent.showInfoMessageBox("Please enter the url.");
			}
			else {
				model.searchTrafficCams(url, imageUrl, contentsTag, titleTag, latTag, lonTag, imageLocationTag);
			}	
			mainComponent.pluginWindowShow(name);
			redraw();
		} catch(Exception e) {
			logger.error(e);
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void zoomToRect(double left, double right, double bottom, double top) {
		mainComponent.getMapComponent().setMapRectangle(left, right, bottom, top);
		redraw();
	}

	public ConfigPanel getConfigPanel() {
		return configPanel;
	}

	@Override
	public void mouseClicked(MapDisplayObject obj, double lon, double lat,
			MouseEvent e) {
		// The cast holds because only TrafficCam returns this controller as its click listener.
		// The image loads before the window is shown.
		configPanel.displayImage(((TrafficCam) obj).imageLocation, ((TrafficCam) obj).title);
		try {
			mainComponent.pluginWindowShow(name);
		} catch (Exception ex) {			
			ex.printStackTrace();
			logger.error(ex);
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
