// Stand-in for the SDK's servers: the plain GETs (web pages, the avatar list and images, the tips
// file, the e-mail activation link).
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GET answers. Web pages are minimal HTML naming the page; avatars are small PNG images the server
 * draws itself; the tips file carries only the version the config announces, so every text falls
 * back to the bundled one.
 */
final class Pages {
    static final int AVATARS = 8;
    /** Version of the tips file the config announces and the file carries. */
    static final int TIPS_VERSION = 2;

    private Pages() {
    }

    static Backend.Reply page(Backend.Request req) {
        String title = escape(req.path);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + escape(req.query) + "</p></body></html>";
        return Backend.Reply.text(200, "text/html;charset=utf-8", html);
    }

    /** {"code":0,"data":{"baseUrl","list"}}: the avatars the server offers, under its web host. */
    static Backend.Reply avatars(Backend.Request req) {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= AVATARS; i++) {
            list.put(i + ".png");
        }
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            data.put("baseUrl", avatarBase(req));
            data.put("list", list);
            body.put("code", 0);
            body.put("msg", "");
            body.put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Backend.Reply.json(body);
    }

    static String avatarBase(Backend.Request req) {
        return req.selfBase() + "/avatars/";
    }

    /** True if url is one of the avatars this server offers. */
    static boolean isAvatar(String url) {
        int i = url.indexOf("/avatars/");
        if (i < 0 || !url.startsWith("http://") || !url.endsWith(".png")) {
            return false;
        }
        try {
            int n = Integer.parseInt(url.substring(i + 9, url.length() - 4));
            return n >= 1 && n <= AVATARS;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static Backend.Reply avatarImage(String path) {
        int n;
        try {
            n = Integer.parseInt(path.substring("/avatars/".length(), path.length() - 4));
        } catch (RuntimeException e) {
            n = -1;
        }
        if (n < 1 || n > AVATARS || !path.endsWith(".png")) {
            return Backend.Reply.text(404, "text/plain", "no such avatar");
        }
        int rgb = (0x4080c0 + n * 0x2a1f13) & 0xffffff;
        return new Backend.Reply(200, "image/png", png(64, 64, rgb));
    }

    static Backend.Reply tips() {
        return Backend.Reply.text(200, "text/plain;charset=utf-8", "version=" + TIPS_VERSION + "\n");
    }

    /** The link in an activation mail: activates the account it was sent for, once. */
    static Backend.Reply activate(State state, Backend.Request req) {
        String token = "";
        for (String kv : req.query.split("&")) {
            if (kv.startsWith("code=")) {
                token = kv.substring(5);
            }
        }
        State.Account a = state.activate(token);
        if (a == null) {
            return Backend.Reply.text(404, "text/html;charset=utf-8",
                    "<!DOCTYPE html><html><body><p>Unknown or used activation link.</p></body></html>");
        }
        return Backend.Reply.text(200, "text/html;charset=utf-8",
                "<!DOCTYPE html><html><body><p>" + escape(a.email) + " is activated.</p></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A px x px PNG of the QR code of text. */
    static byte[] code(String text, int px) {
        try {
            final BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, px, px);
            return png(px, px, (x, y) -> m.get(x, y) ? 0 : 0xffffff);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A w x h PNG filled with one colour. */
    static byte[] png(int w, int h, int rgb) {
        return png(w, h, (x, y) -> rgb);
    }

    /** A w x h PNG with the colour of each pixel. */
    static byte[] png(int w, int h, IntBinaryOperator rgbAt) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgbAt.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
