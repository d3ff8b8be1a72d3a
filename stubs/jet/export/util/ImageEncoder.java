// Stand-in for the report engine's image encoder: writes an image as GIF, PNG or JPEG bytes,
// handing the encoding to javax.imageio.
package jet.export.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageEncoder {
    public byte[] renderImageToGif(Image image) throws IOException {
        return write(toBuffered(image, BufferedImage.TYPE_INT_ARGB), "gif");
    }

    public byte[] renderImageToPNG(Image image) throws IOException {
        return write(toBuffered(image, BufferedImage.TYPE_INT_ARGB), "png");
    }

    /** JPEG has no transparency: transparent pixels come out white. */
    public byte[] renderImageToJpeg(Image image) throws IOException {
        BufferedImage buffered = toBuffered(image, BufferedImage.TYPE_INT_RGB);
        if (buffered.getColorModel().hasAlpha() || buffered.getType() != BufferedImage.TYPE_INT_RGB
                && buffered.getType() != BufferedImage.TYPE_3BYTE_BGR) {
            BufferedImage opaque = new BufferedImage(buffered.getWidth(), buffered.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = opaque.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, opaque.getWidth(), opaque.getHeight());
            g.drawImage(buffered, 0, 0, null);
            g.dispose();
            buffered = opaque;
        }
        return write(buffered, "jpg");
    }

    private static byte[] write(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out))
            throw new IOException("No " + format + " writer for the image");
        return out.toByteArray();
    }

    /** The image itself when it is buffered; else drawn into a new image of the given type. */
    private static BufferedImage toBuffered(Image image, int type) throws IOException {
        if (image instanceof BufferedImage)
            return (BufferedImage) image;
        Image loaded = new ImageIcon(image).getImage();
        int width = loaded.getWidth(null);
        int height = loaded.getHeight(null);
        if (width <= 0 || height <= 0)
            throw new IOException("The image could not be loaded");
        BufferedImage buffered = new BufferedImage(width, height, type);
        Graphics2D g = buffered.createGraphics();
        g.drawImage(loaded, 0, 0, null);
        g.dispose();
        return buffered;
    }
}
