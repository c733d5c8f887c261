/*
 * Fetches the camera list with an HTTP GET, parses it as XML and turns each element with the
 * contents tag into a TrafficCam, replacing any earlier list. It then works out the bounding box
 * of all cameras and asks the controller to zoom the map to it with a margin. It also holds the
 * icon that the renderer and TrafficCam read. Logging goes through the controller's logger, so the
 * controller's init1 must have run first.
 */
package com.velvorix.traffic_cams;

import com.velvorix.RDF_Viewer.util.XMLTools;
import com.velvorix.rdf_psf_lite.Map;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class implements and keeps the business logic of the plugin.
 */
public class Model {
	private Map map;
	Controller controller;
	/**
	 * Replaced by a new list on each search and read by the map renderer on every draw.
	 */
	public List<TrafficCam> trafficCams;
	private BufferedImage tcIcon;

	public Model(Controller controller, Map map) throws Exception {
		this.controller = controller;
		this.map = map;
	}

	public Map getMap() {
		return map;
	}

	public void searchTrafficCams(String url, String imageUrl, String contentsTag, String titleTag, String latTag, String lonTag, String imageLocationTag) throws Exception {		
		String[] acceptedResponseContentTypes = { "text/xml", "text/html",
				"application/octet-stream", "application/xml" };
		// One-element array used as an out parameter: httpRequest puts the response charset in
		// slot 0.
		String[] respCharsetHolder = new String[1];

		byte[] resp = httpRequest(url, acceptedResponseContentTypes,
				respCharsetHolder);
		// The list is replaced only after the request succeeds; if parsing or number conversion
		// then throws, the list is left empty or partly filled.
		trafficCams = new ArrayList<TrafficCam>();
		InputStream input = new ByteArrayInputStream(resp);
		Document doc = new XMLTools().parseDocument(input);
		// Minimums start huge and maximums tiny, so the first camera sets all four edges.
		double bboxXMin = Integer.MAX_VALUE;
		double bboxXMax = Integer.MIN_VALUE;
		double bboxYMin = Integer.MAX_VALUE;
		double bboxYMax = Integer.MIN_VALUE;
		
		// getElementsByTagName matches descendants at any depth, in document order.
		NodeList trafficCamItems = doc.getElementsByTagName(contentsTag);

		controller.logger.info("There are " + trafficCamItems.getLength()
				+ " traffic cams found with the contents tag");
		for (int i = 0; i < trafficCamItems.getLength(); i++) {
			Element trafficCamItem = (Element) trafficCamItems.item(i);

			// Elements with no latitude or no longitude child are skipped and logged, not treated
			// as errors.
			if (trafficCamItem.getElementsByTagName(latTag).getLength() == 0) {
				controller.logger.info("Latitude element cannot be found within contents element");
				continue;
			}

			if (trafficCamItem.getElementsByTagName(lonTag).getLength() == 0) {
				controller.logger.info("Longitude element cannot be found within contents element");
				continue;
			}

			if (trafficCamItem.getElementsByTagName(titleTag) == null) {
				controller.logger.info("Title element cannot be found within contents element");
				continue;
			}

			if (trafficCamItem.getElementsByTagName(imageLocationTag) == null) {
				controller.logger.info("Image location element cannot be found within contents element");
				continue;
			}

			// Uses the first matching descendant; text that is not a number throws
			// NumberFormatException, which ends the whole search.
			double lat = Double.parseDouble(trafficCamItem.getElementsByTagName(latTag).item(0).getTextContent().trim());
			double lon = Double.parseDouble(trafficCamItem.getElementsByTagName(lonTag).item(0).getTextContent().trim());
			NodeList imageLocationNode = trafficCamItem.getElementsByTagName(imageLocationTag);
			// A missing image or title element becomes "?" instead of skipping the camera.
			String imageLocation = (imageLocationNode.getLength() == 0 ? "?" : imageLocationNode.item(0).getTextContent().trim());
			NodeList titleNode = trafficCamItem.getElementsByTagName(titleTag);
            String title = (titleNode.getLength() == 0 ? "?" : titleNode.item(0).getTextContent().trim());
			
	        // Joined with no separator added: prefix "cams/" and name "a.jpg" give "cams/a.jpg".
	        if (!imageUrl.isEmpty()) {
	        	imageLocation = imageUrl + imageLocation;
	        }
	        
			TrafficCam tc = new TrafficCam(this, title, lat, lon, imageLocation);
			trafficCams.add(tc);
			// latLonZ holds latitude then longitude, so latitude is the y axis and longitude the x
			// axis.
			double y = tc.latLonZ[0];
			double x = tc.latLonZ[1];
			if (x<bboxXMin) bboxXMin = x;
			if (x>bboxXMax) bboxXMax = x;
			if (y<bboxYMin) bboxYMin = y;
			if (y>bboxYMax) bboxYMax = y;
		}
		input.close();				
		
		// With no cameras an error dialog is shown and the map is not moved.
		if (trafficCams.size() == 0) {
			controller.logger.error("Got no traffic cams");
			JOptionPane.showMessageDialog(null, "Got no traffic cams", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			// Each side gets half the span as margin, so the view is twice the box: longitudes 0.0
			// to 0.2 give 0.2 wide and a view from -0.1 to 0.3; a single camera at 5.0 gets 0.01,
			// giving 4.995 to 5.005.
			double bboxWidth = bboxXMax - bboxXMin;
			double bboxHeight = bboxYMax - bboxYMin;
			
			if (bboxWidth < 0.01)
			{
				bboxWidth = 0.01; // minimum width of bbox
			}
			
			if (bboxHeight < 0.01)
			{
				bboxHeight = 0.01; // minimum height of bbox
			}
			
			// zooming out a bit
			controller.zoomToRect((bboxXMin-bboxWidth/2), (bboxXMax+bboxWidth/2), bboxYMin-bboxHeight/2.0, bboxYMax+bboxHeight/2.0);
		}
	}
	
	/**
	 * On success returns the raw body and fills respCharsetHolder[0]; any other status or an
	 * unlisted content type throws after freeing the connection.
	 */
	byte[] httpRequest(String url, String[] acceptedResponseContentTypes,
			String[] respCharsetHolder) throws Exception {
		HttpClient httpClient = new HttpClient();
		GetMethod method = new GetMethod(url);

		HttpMethodParams params = method.getParams();
		// Up to three retries, and none once the request has been fully sent; reads time out after
		// 30000 ms.
		params.setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		params.setParameter(HttpMethodParams.SO_TIMEOUT, 30000);

		int statusCode = httpClient.executeMethod(method);
		if (statusCode != HttpStatus.SC_OK) {
			method.releaseConnection();
			throw new Exception("HTTP request failed: Status " + statusCode
					+ " - " + method.getStatusLine());
		}

		Header contentTypeHeader = method.getResponseHeader("Content-type");
		// A missing header becomes the empty string, which matches no accepted type and so is
		// rejected.
		String contentType = contentTypeHeader == null ? "" : contentTypeHeader.getValue();
		boolean found = false;
		for (String c : acceptedResponseContentTypes) {
			// Prefix match, so a value such as "text/xml; charset=UTF-8" is accepted.
			if (contentType.startsWith(c)) {
				found = true;
				break;
			}
		}
		if (!found) {
			method.releaseConnection();
			throw new Exception("Got response with invalid content-type '"
					+ contentType + "'");
		}
		// The body is read before the connection is released; the whole body is then logged,
		// decoded with the reported charset.
		byte[] resp = method.getResponseBody();
		respCharsetHolder[0] = method.getResponseCharSet();
		method.releaseConnection();
		controller.logger.info(new String(resp, respCharsetHolder[0]));
		
		return resp;	
	}

	public void setTcIcon(BufferedImage icon) {		
		this.tcIcon = icon;
	}

	public BufferedImage getTcIcon() {
		return tcIcon;
	}
}
