package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server (see StubServer): the static map images of the fines plate, a plain
 * stand-in for a map renderer.
 * <ul>
 * <li>GET /maps/static lat, lon, w, h: a PNG of w x h pixels (1..2048): a plain green field with a red
 * square marking the place; 400 for a missing or bad parameter</li>
 * </ul>
 */
final class MapRoutes {
    private MapRoutes() {
    }

    static void register(StubServer server) {
        server.routes().put("/maps/static", MapRoutes::staticMap);
    }

    private static StubServer.Response staticMap(StubServer server, StubServer.Request request) {
        int w;
        int h;
        try {
            Double.parseDouble(request.param("lat"));
            Double.parseDouble(request.param("lon"));
            w = Integer.parseInt(request.param("w"));
            h = Integer.parseInt(request.param("h"));
        } catch (RuntimeException e) {
            return StubServer.Response.json(400, "bad map parameters");
        }
        if (w < 1 || h < 1 || w > 2048 || h > 2048) return StubServer.Response.json(400, "bad map size");
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xC8E6C9));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xD32F2F));
        int s = Math.max(2, Math.min(w, h) / 8);
        g.fillRect(w / 2 - s / 2, h / 2 - s / 2, s, s);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return StubServer.Response.json(500, "no image");
        }
        return new StubServer.Response(200, "image/png", out.toByteArray());
    }
}
