package com.velvorix.rdf_psf_lite.renderer;

/**
 * Stand-in for the host map viewer: a step of the map's drawing pass.
 */
public interface MDWorkflowElement
{
	void render(MDContext context) throws Exception;
}
