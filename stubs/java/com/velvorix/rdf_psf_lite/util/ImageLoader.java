package com.velvorix.rdf_psf_lite.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the host map viewer's image loader: reads an image file, relative to the working
 * folder.
 */
public class ImageLoader
{
	public static BufferedImage readImage(String path) throws IOException
	{
		return ImageIO.read(new File(path));
	}
}
