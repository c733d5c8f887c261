/*
 * Builds the plugin's settings and viewer panel: text fields for the camera-list address, an image
 * address prefix and the XML tag names, each pre-filled from the shared session properties under a
 * "trafficcams." key or from a built-in default. Pressing Enter in a field stores its trimmed text
 * back into those properties. The load button reads the fields at click time and hands their raw
 * text to the controller, which fetches and draws the cameras. When a camera on the map is
 * clicked, the controller calls displayImage, which downloads the picture and shows it with the
 * camera's title and image address.
 */
package com.velvorix.traffic_cams;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Layout uses BorderLayout: the input grid at the top, the image label in the centre and the
 * read-only details grid at the bottom.
 */
public class ConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Used only when the "trafficcams.url" property is missing or empty.
	 */
	private static String DEFAULT_SERVICE_URL = "http://www.tfl.gov.uk/tfl/livetravelnews/trafficcams/cctv/jamcams-camera-list.xml";
	private static String DEFAULT_IMAGE_URL = "http://www.tfl.gov.uk/tfl/livetravelnews/trafficcams/cctv/";
	/**
	 * Default tag names, each used only when its session property is missing or empty; they name
	 * the repeating camera element and its child elements.
	 */
	private static String DEFAULT_CONTENTS ="camera";
    private static String DEFAULT_LAT = "lat";
    private static String DEFAULT_LNG = "lng";
    private static String DEFAULT_TITLE = "location";
    private static String DEFAULT_IMAGE = "file";
    
    private JButton loadTrafficCams;
    private Controller controller;
    /**
     * Properties object passed in by the caller and shared with it; setSessionState writes into it
     * directly.
     */
    private Properties userSessionState;

    //Fields defined by user
    private JTextField contentsTagField;
    /**
     * Each input field is read by the load button when clicked, so typed text takes effect even if
     * Enter was never pressed and nothing was saved to the session.
     */
    private JTextField imageTagField;
    private JTextField urlField;
    private JTextField latTagField;
    private JTextField lonTagField;
    private JTextField imageUrlField;
    private JTextField titleTagField;
    
    //Fields displayed by the application
    private JTextField titleDetailsField;
    private JTextField imageLocationDetailsField;
    private JLabel imageLabel;

    /**
     * The model argument is accepted but not kept by this panel.
     */
    public ConfigPanel(Controller controller, Model model, Properties userSessionState) {
        this.controller = controller;
        this.userSessionState = userSessionState;
        this.setLayout(new BorderLayout());


        loadTrafficCams = new JButton("Load traffic cameras from service");
        loadTrafficCams.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
            	// Text is passed untrimmed in the order url, image prefix, contents, title, lat,
            	// lon, image tag, which must match the parameter order of loadTrafficCams.
            	ConfigPanel.this.controller.loadTrafficCams(urlField.getText(), imageUrlField.getText(), contentsTagField.getText(), titleTagField.getText(), latTagField.getText(), lonTagField.getText(), imageTagField.getText());
            }
        });

        // fields panel
        JPanel textFieldPanel = new JPanel(new GridLayout(8, 2));
        
        JLabel urlLabel = new JLabel("URL ");
        textFieldPanel.add(urlLabel);
        // Each field follows the same pattern: take the session value, fall back to the default on
        // null or empty, then save on Enter under the same key.
        String url = userSessionState.getProperty("trafficcams.url");
        if (url == null || url.isEmpty()) {
            url = DEFAULT_SERVICE_URL;
        }
        urlField = new JTextField(url, 30);
        // A JTextField's ActionListener fires only when Enter is pressed, so this is the only
        // point at which the session copy of the value is updated.
        urlField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSessionState("trafficcams.url", urlField.getText());
            }
        });
        textFieldPanel.add(urlField);
        
        JLabel contentsTagLabel = new JLabel("Contents tag (i.e. main traffic camera element):");
        textFieldPanel.add(contentsTagLabel);
        String contents = userSessionState.getProperty("trafficcams.contents");
        if (contents == null || contents.isEmpty()) {
        	contents = DEFAULT_CONTENTS;
        }
        contentsTagField = new JTextField(contents, 15);
        contentsTagField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSessionState("trafficcams.contents", contentsTagField.getText());
            }
        });
        textFieldPanel.add(contentsTagField);
        
        JLabel latTagLabel = new JLabel("Lat tag:");
        textFieldPanel.add(latTagLabel);
        String lat = userSessionState.getProperty("trafficcams.lat");
        if (lat == null || lat.isEmpty()) {
        	lat = DEFAULT_LAT;
        }
        latTagField = new JTextField(lat, 15);
        latTagField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSessionState("trafficcams.lat", latTagField.getText());
            }
        });
        textFieldPanel.add(latTagField);

        JLabel lonTagLabel = new JLabel("Lon tag:");
        textFieldPanel.add(lonTagLabel);
        String lng = userSessionState.getProperty("trafficcams.lng");
        if (lng == null || lng.isEmpty()) {
        	lng = DEFAULT_LNG;
        }
        lonTagField = new JTextField(lng, 15);
        lonTagField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSessionState("trafficcams.lng", lonTagField.getText());
            }
        });
        textFieldPanel.add(lonTagField);
        
        JLabel titleTagLabel = new JLabel("Title tag:");
        textFieldPanel.add(titleTagLabel);
        String title = userSessionState.getProperty("trafficcams.title");
        if (title == null || title.isEmpty()) {
        	title = DEFAULT_TITLE;
        }
        titleTagField = new JTextField(title, 15);
        titleTagField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSessionState("trafficcams.title", titleTagField.getText());
            }
        });
        textFieldPanel.add(titleTagField);
        
        JLabel imageTagLabel = new JLabel("Image tag:");
        textFieldPanel.add(imageTagLabel);
        String image = userSessionState.getProperty("trafficcams.image");
        if (image == null || image.isEmpty()) {
        	image = DEFAULT_IMAGE;
        }
        imageTagField = new JTextField(image, 15);
        imageTagField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSessionState("trafficcams.image", imageTagField.getText());
            }
        });
        textFieldPanel.add(imageTagField);
        
        // The value here is a prefix glued in front of every image name taken from the XML, not a
        // tag name.
        JLabel imageUrlTagLabel = new JLabel("Image URL tag:");
        textFieldPanel.add(imageUrlTagLabel);
        String imageUrl = userSessionState.getProperty("trafficcams.imageurl");
        if (imageUrl == null || imageUrl.isEmpty()) {
        	imageUrl = DEFAULT_IMAGE_URL;
        }
        imageUrlField = new JTextField(imageUrl, 15);
        imageUrlField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSessionState("trafficcams.imageurl", imageUrlField.getText());
            }
        });
        textFieldPanel.add(imageUrlField);
        
        // Empty label fills the left cell of the eighth row so the button sits in the right
        // column; seven label and field pairs plus these two fill the 8 by 2 grid.
        textFieldPanel.add(new JLabel());
        textFieldPanel.add(loadTrafficCams);

        this.add(textFieldPanel, BorderLayout.NORTH);

        // image panel
        imageLabel = new JLabel("<html>Please load traffic cameras from the service<br/>and then click on a camera icon<br/>on the screen to display a photo</html>");
        // Starts as instruction text; displayImage swaps it for the photo and clears the text.
        this.add(imageLabel, BorderLayout.CENTER);
   
               
        // details panel
        JPanel detailsPanel = new JPanel(new GridLayout(2, 2));
        
        JLabel titleLabel = new JLabel("Title:");
        detailsPanel.add(titleLabel);
        this.titleDetailsField = new JTextField("", 15);
        // Details fields are output only and are filled by displayImage.
        this.titleDetailsField.setEditable(false);
        detailsPanel.add(titleDetailsField);
        
        JLabel imageLocationLabel = new JLabel("Image location:");
        detailsPanel.add(imageLocationLabel);
        this.imageLocationDetailsField = new JTextField("", 15);
        this.imageLocationDetailsField.setEditable(false);
        detailsPanel.add(imageLocationDetailsField);
        
        this.add(detailsPanel, BorderLayout.SOUTH);
    }

    /**
     * Values are trimmed before storing, so trailing spaces typed into a field are not kept in the
     * session.
     */
    private void setSessionState(String property, String value) {
        userSessionState.setProperty(property, value.trim());
    }

    /**
     * Runs on the caller's thread; from a map click that is the Swing event thread, so the panel
     * does not repaint until the download finishes.
     */
    public void displayImage(String imageLocation, String title) {        
		//The traffic camera image is loaded synchronously
		Image tcImage;
		try {
			tcImage = loadImage(imageLocation);
		} catch (IOException e) {
			tcImage = null;
		}    
    	// ImageIO.read returns null for data it cannot decode, and an IOException is turned into
    	// null above, so in both cases the previous picture or instruction text stays on screen.
    	if (tcImage !=  null) {
	    	imageLabel.setIcon(new ImageIcon(tcImage));
	    	imageLabel.setText("");
    	}
		
    	// Title and address are updated even when the image failed to load, so they may not match
    	// the picture still shown.
    	titleDetailsField.setText(title);
    	imageLocationDetailsField.setText(imageLocation);    	
    }
    
    /**
     * A badly formed address throws MalformedURLException, which is an IOException and so also
     * ends up as null in displayImage.
     */
    private static BufferedImage loadImage(String imageLocation) throws IOException {
		return ImageIO.read(new URL(imageLocation));
    }

}
