package com.velvorix.traffic_cams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.MapComponent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the plug-in as its host does, on the stand-in viewer, against a local server that serves
 * the sample camera list and pictures from stubs/cameras.
 */
public class TrafficCamsTest {
	/**
	 * This list is served at /one.xml in place of a file: the first camera has no lat element and
	 * the second has every field.
	 */
	private static final String ONE_CAMERA = "<list><camera><location>No lat</location><lng>1</lng></camera>"
			+ "<camera><location>Only</location><file>b.jpg</file><lat>10</lat><lng>20</lng></camera></list>";
	private static HttpServer server;
	/**
	 * Root URL with the port the system chose, ending in a slash, so file names append directly.
	 */
	private static String base;

	/**
	 * Passed to init1; the settings fields write back into it, as the settings test checks.
	 */
	private Properties session = new Properties();
	private String message;
	/**
	 * Overriding the message box records the text in message instead of opening a JOptionPane
	 * dialog.
	 */
	private RDFViewerComponent viewer = new RDFViewerComponent(true) {
		public void showInfoMessageBox(String text) {
			message = text;
		}
	};
	private Controller controller = new Controller();

	@BeforeClass
	public static void startService() throws IOException {
		// Port 0 lets the system pick a free port; backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File file = new File("stubs/cameras" + path);
				// Any path other than /one.xml maps to a file under stubs/cameras, and a path
				// naming no file gets an empty body.
				byte[] body = path.equals("/one.xml") ? ONE_CAMERA.getBytes("UTF-8")
						: file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				// The content type comes from the extension alone, so asking for trafalgar.jpg as
				// a camera list yields image/jpeg, which the load rejects.
				exchange.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "text/xml" : "image/jpeg");
				// An empty body is answered with 404 and length -1, meaning no body; otherwise 200
				// with the exact length.
				exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopService() {
		server.stop(0);
	}

	@Before
	public void start() throws Exception {
		session.setProperty("trafficcams.url", base + "camera-list.xml");
		session.setProperty("trafficcams.imageurl", base);
		// Left empty, yet the settings test expects the contents field to show camera, so an empty
		// value falls back to the default.
		session.setProperty("trafficcams.contents", "");
		controller.init1("traffic_cams", null, session);
		controller.init2(viewer);
	}

	@Test
	public void startRegistersPanelRendererAndIconForInternalUserOnly() throws Exception {
		assertTrue(find(viewer, ConfigPanel.class).contains(controller.getConfigPanel()));
		assertEquals("traffic_cams", controller.getConfigPanel().getName());
		assertNotNull(controller.model.getTcIcon());
		TrafficCam cam = new TrafficCam(controller.model, "Cam", 51.5, -0.1, "x.jpg");
		controller.model.trafficCams = Collections.singletonList(cam);
		paintMap();
		// The clickables of the last paint equal the model's list, one per camera.
		assertEquals(controller.model.trafficCams, viewer.getMapComponent().getCurrentMDContext().clickables);

		// A viewer for a non-internal user: init leaves no panel, no model and no text fields.
		RDFViewerComponent external = new RDFViewerComponent(false);
		Controller other = new Controller();
		other.init1("traffic_cams", null, session);
		other.init2(external);
		assertNull(other.getConfigPanel());
		assertNull(other.model);
		assertTrue(find(external, JTextField.class).isEmpty());
	}

	@Test
	public void loadButtonReadsCamerasAndZoomsToThem() {
		// The first button found, in component order, is the load button.
		find(viewer, JButton.class).get(0).doClick();
		assertEquals(5, controller.model.trafficCams.size());
		TrafficCam first = controller.model.trafficCams.get(0);
		assertEquals("Trafalgar Square", first.title);
		assertEquals(base + "trafalgar.jpg", first.imageLocation);
		assertEquals(51.5080, first.latLonZ[0], 0);
		assertEquals(-0.1281, first.latLonZ[1], 0);
		// lon -0.1589..-0.0754, lat 51.4946..51.5256, padded by half the size on each side
		assertMapRectangle(-0.1589 - 0.04175, -0.0754 + 0.04175, 51.4946 - 0.0155, 51.5256 + 0.0155);
	}

	@Test
	public void cameraWithoutLatIsSkippedAndOneCameraGetsTheMinimumBox() {
		controller.loadTrafficCams(base + "one.xml", base, "camera", "location", "lat", "lng", "file");
		assertEquals(1, controller.model.trafficCams.size());
		assertEquals("Only", controller.model.trafficCams.get(0).title);
		// A single camera at lat 10, lng 20 gets a box of 0.005 degrees on each side.
		assertMapRectangle(19.995, 20.005, 9.995, 10.005);
	}

	@Test
	public void failedRequestsAndBlankUrl() {
		assertLoadFails(base + "missing.xml", "HTTP request failed: Status 404");
		assertLoadFails(base + "trafalgar.jpg", "Got response with invalid content-type 'image/jpeg'");
		// Neither failed load set the list, so it is still null.
		assertNull(controller.model.trafficCams);
		// A url of only whitespace counts as blank and shows the message instead of loading.
		controller.loadTrafficCams(" ", base, "camera", "location", "lat", "lng", "file");
		assertEquals("Please enter the url.", message);
	}

	@Test
	public void settingsStartFromSessionOrDefaultsAndEnterStoresTrimmedText() {
		// expected and keys pair by index, and the panel's fields come in the same order.
		String[] expected = { base + "camera-list.xml", "camera", "lat", "lng", "location", "file", base };
		String[] keys = { "url", "contents", "lat", "lng", "title", "image", "imageurl" };
		List<JTextField> fields = find(controller.getConfigPanel(), JTextField.class);
		for (int i = 0; i < keys.length; i++) {
			assertEquals(expected[i], fields.get(i).getText());
			// The padded text plus Enter must be stored trimmed under trafficcams.<key>.
			fields.get(i).setText(" value " + i + " ");
			fields.get(i).postActionEvent();
			assertEquals("value " + i, session.getProperty("trafficcams." + keys[i]));
		}
	}

	@Test
	public void rendererDrawsIconOrPointAtEachCamera() {
		find(viewer, JButton.class).get(0).doClick();
		BufferedImage map = paintMap();
		assertEquals(controller.model.trafficCams, viewer.getMapComponent().getCurrentMDContext().clickables);
		for (TrafficCam cam : controller.model.trafficCams) {
			assertEquals(controller.model.getTcIcon().getRGB(0, 0), map.getRGB(x(cam), y(cam)));
		}
		controller.model.setTcIcon(null);
		map = paintMap();
		for (TrafficCam cam : controller.model.trafficCams) {
			// Without an icon each camera is drawn as a point; the mask drops the alpha byte from
			// getRGB.
			assertEquals(0x663300, map.getRGB(x(cam), y(cam)) & 0xFFFFFF);
		}
	}

	@Test
	public void clickOnCameraShowsItsPictureTitleAndLocation() {
		find(viewer, JButton.class).get(0).doClick();
		paintMap();
		// The first seven fields are the settings; the next two show the clicked camera's title
		// and image URL.
		List<JTextField> details = find(controller.getConfigPanel(), JTextField.class).subList(7, 9);
		// The picture label is the CENTER component of the config panel's BorderLayout.
		JLabel image = (JLabel) ((BorderLayout) controller.getConfigPanel().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		click(controller.model.trafficCams.get(0));
		assertEquals("Trafalgar Square", details.get(0).getText());
		assertEquals(base + "trafalgar.jpg", details.get(1).getText());
		assertEquals(160, image.getIcon().getIconWidth());
		assertEquals("", image.getText());

		// A picture that can't be read keeps the previous one.
		TrafficCam unreadable = controller.model.trafficCams.get(1);
		// The server answers this path with 404.
		unreadable.imageLocation = base + "missing.jpg";
		Object picture = image.getIcon();
		click(unreadable);
		assertEquals("Tower Bridge", details.get(0).getText());
		assertEquals(base + "missing.jpg", details.get(1).getText());
		assertSame(picture, image.getIcon());
	}

	private void assertLoadFails(String url, String message) {
		try {
			// The model is called directly so the exception reaches the test; fail() throws an
			// AssertionError, which this catch does not take.
			controller.model.searchTrafficCams(url, base, "camera", "location", "lat", "lng", "file");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	private void assertMapRectangle(double left, double right, double bottom, double top) {
		MapComponent map = viewer.getMapComponent();
		assertEquals(left, map.left, 1e-9);
		assertEquals(right, map.right, 1e-9);
		assertEquals(bottom, map.bottom, 1e-9);
		assertEquals(top, map.top, 1e-9);
	}

	/**
	 * setSize comes first because MapComponent derives its scale from getWidth and getHeight; each
	 * paint builds a new context, so clickables reflect this pass.
	 */
	private BufferedImage paintMap() {
		MapComponent map = viewer.getMapComponent();
		map.setSize(600, 600);
		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		map.paint(image.createGraphics());
		return image;
	}

	private void click(TrafficCam cam) {
		MapComponent map = viewer.getMapComponent();
		// The listener maps the pixel back to lon/lat and calls the first clickable whose box
		// holds it.
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, x(cam), y(cam), 1, false));
	}

	private int x(TrafficCam cam) {
		MapComponent map = viewer.getMapComponent();
		// Truncates toward zero. Example: with the loaded rectangle from -0.20065 to -0.03365,
		// Trafalgar's lon -0.1281 gives 0.07255 / 0.167 * 600 = 260.66, so x is 260.
		return (int) ((cam.latLonZ[1] - map.left) / (map.right - map.left) * 600);
	}

	private int y(TrafficCam cam) {
		MapComponent map = viewer.getMapComponent();
		return (int) ((map.top - cam.latLonZ[0]) / (map.top - map.bottom) * 600);
	}

	/**
	 * Depth-first in getComponents order, which the index-based lookups rely on; a matching
	 * component is not searched inside.
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}
}
