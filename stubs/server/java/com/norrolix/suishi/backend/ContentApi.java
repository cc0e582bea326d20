// Stands in for the backend's image hosting of seeded icons and covers: placeholder PNGs made in memory.
package com.norrolix.suishi.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** GET /img/{name}: a 64x64 PNG of one colour derived from the name (grey if the name holds "gray"). */
public class ContentApi {
    static void register(BackendServer s) {
        s.get("/img/{name}", r -> BackendServer.bytes("image/png", png(r.path("name"))));
    }

    static byte[] png(String name) {
        Color color = name.contains("gray") ? Color.LIGHT_GRAY
                : Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
