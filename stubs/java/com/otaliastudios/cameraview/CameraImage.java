// Stand-in for CameraView (a device): what the stand-in camera sees: the image file named by system property
// "stub.camera.image", else a plain placeholder picture (a solid fill and a circle), as NV21 bytes and as JPEG.
package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.size.Size;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

final class CameraImage {
    static final String PROPERTY = "stub.camera.image";

    private final BufferedImage image;
    final Size size;

    private CameraImage(BufferedImage image) {
        this.image = image;
        this.size = new Size(image.getWidth(), image.getHeight());
    }

    /**
     * Frames and snapshots both take this image's size, with odd sides rounded down to even, so a
     * 641 x 481 file gives 640 x 480 pixels.
     */
    static CameraImage load() throws IOException {
        String path = System.getProperty(PROPERTY);
        BufferedImage source;
        if (path != null && !path.isEmpty()) {
            source = ImageIO.read(new File(path));
            if (source == null) {
                throw new IOException("Not a readable image: " + path);
            }
        } else {
            source = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = source.createGraphics();
            graphics.setColor(new Color(0x37, 0x47, 0x4F));
            graphics.fillRect(0, 0, 640, 480);
            graphics.setColor(new Color(0xFF, 0xC1, 0x07));
            graphics.fillOval(220, 140, 200, 200);
            graphics.dispose();
        }
        // NV21 needs even sides; JPEG needs no alpha
        BufferedImage image = new BufferedImage(Math.max(2, source.getWidth() & ~1), Math.max(2, source.getHeight() & ~1),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.drawImage(source, 0, 0, null);
        graphics.dispose();
        return new CameraImage(image);
    }

    /** Full-size luminance plane, then interleaved V and U for each 2 x 2 block (BT.601). */
    byte[] toNv21() {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        int chroma = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = pixels[y * width + x];
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                nv21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    nv21[chroma++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[chroma++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    byte[] toJpeg() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "jpg", output)) {
            throw new IOException("No JPEG writer");
        }
        return output.toByteArray();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
