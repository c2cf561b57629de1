/*
 * Stand-in for the course server's static pictures (uploads/img/<name>.png): each picture that a data
 * file beside data.json names is a plain PNG of one light colour, made here from its name (so that two
 * covers can be told apart); other names answer 404.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Pictures implements Backend.Area {

    private static final String PREFIX = "/uploads/img/";
    private static final Pattern NAMED = Pattern.compile("uploads/img/([^\"/]+\\.png)\"");

    private Set<String> names;

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        if (!path.toLowerCase().startsWith(PREFIX)) {
            return null;
        }
        String name = path.substring(PREFIX.length());
        return names().contains(name) ? picture(name) : null;
    }

    /** The picture names of the data files (read once; the server answers on several threads). */
    private synchronized Set<String> names() {
        if (names == null) {
            names = new HashSet<>();
            File dir = new File(System.getProperty("backend.data", "stubs/backend/data.json")).getAbsoluteFile().getParentFile();
            try {
                for (File file : dir.listFiles((d, n) -> n.endsWith(".json"))) {
                    Matcher m = NAMED.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    while (m.find()) names.add(m.group(1));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return names;
    }

    /** A 320x240 PNG of one light colour, its hue taken from the MD5 of the name. */
    private static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
            g.setColor(Color.getHSBColor(((md5[0] & 0xff) << 8 | md5[1] & 0xff) / 65536f, 0.45f, 0.95f));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
