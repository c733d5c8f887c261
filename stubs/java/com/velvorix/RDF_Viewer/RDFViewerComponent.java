package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.MapComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Stand-in for the host map viewer: the map, with the plug-ins' windows as tabs beside it. Whether
 * the signed-in user is internal is what the viewer was created with (a sign-in stand-in).
 */
public class RDFViewerComponent extends JPanel
{
	private static final long serialVersionUID = 1L;
	private final boolean internalUser;
	private final Map map = new Map();
	private final MapComponent mapComponent = new MapComponent();
	private final JTabbedPane pluginWindows = new JTabbedPane();

	public RDFViewerComponent(boolean internalUser)
	{
		super(new BorderLayout());
		this.internalUser = internalUser;
		add(mapComponent, BorderLayout.CENTER);
		add(pluginWindows, BorderLayout.EAST);
	}

	public boolean isInternalUser()
	{
		return internalUser;
	}

	public Map getMap()
	{
		return map;
	}

	public MapComponent getMapComponent()
	{
		return mapComponent;
	}

	/** The window is kept under its panel's name. */
	public void pluginWindowRegister(JPanel panel, String title)
	{
		pluginWindows.addTab(title, panel);
	}

	/** Brings up the window registered under this name. */
	public void pluginWindowShow(String name)
	{
		for (Component window : pluginWindows.getComponents()) {
			if (name.equals(window.getName())) {
				pluginWindows.setSelectedComponent(window);
			}
		}
	}

	public void showInfoMessageBox(String text)
	{
		JOptionPane.showMessageDialog(this, text);
	}
}
