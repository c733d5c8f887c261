package com.velvorix.RDF_Viewer.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for the host map viewer's XML helper: parses with the JDK's parser.
 */
public class XMLTools
{
	public Document parseDocument(InputStream input) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
	}
}
