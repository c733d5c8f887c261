package example;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.traffic_cams.Controller;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;

import org.apache.log4j.BasicConfigurator;

/**
 * Example that plays the host map viewer's part: it starts the plug-in for an internal user in the
 * stand-in viewer, with the session properties of the file named by its argument, and writes them
 * back to that file when the window closes.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		BasicConfigurator.configure();
		final String sessionFile = args[0];
		final Properties userSessionState = new Properties();
		FileInputStream in = new FileInputStream(sessionFile);
		userSessionState.load(in);
		in.close();

		RDFViewerComponent viewer = new RDFViewerComponent(true);
		final Controller controller = new Controller();
		controller.init1("traffic_cams", null, userSessionState);
		controller.init2(viewer);

		JFrame frame = new JFrame("Map viewer");
		frame.add(viewer);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				controller.shutdown();
				try {
					FileOutputStream out = new FileOutputStream(sessionFile);
					userSessionState.store(out, "Traffic cameras session");
					out.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});
		frame.pack();
		frame.setVisible(true);
	}
}
