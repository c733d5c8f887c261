package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Stand-in for the host map viewer: what the viewer calls on a plug-in.
 */
public interface Plugin
{
	void init1(String name, Element config, Properties userSessionState) throws Exception;

	void init2(RDFViewerComponent mainComponent) throws Exception;

	void redraw();

	void shutdown();
}
