package com.velvorix.rdf_psf_lite;

/**
 * Stand-in for the host map viewer's map: the plug-in only keeps it.
 */
public class Map
{
}
