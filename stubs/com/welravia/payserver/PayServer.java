package com.welravia.payserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the in-app pay (billing) server that com.welravia.inapppaylib.PayHelper talks to.
 * A plain HTTP server on 127.0.0.1 (a free port), started by the tests that need it; point
 * PayHelper.serverUrl at {@link #getUrl()}. It sends no SMS and takes no money:
 * <ul>
 * <li>/order answers res_code 0 with the verify method ("1" SMS code unless set to "2" image
 * code), or paid at once (order_no set) after {@link #answerOrderPaid()};</li>
 * <li>/verify answers res_code 0 ("code sent"; for method "2" a new image code, Base64 PNG);</li>
 * <li>/pay answers unpaid, unless the test's own call says otherwise: {@link #answerPaid()} or
 * {@link #answerWrongCode()} (412, with a new image code for method "2").</li>
 * </ul>
 */
public final class PayServer implements HttpHandler {
    /** 7-segment digits: segment bits a..g and each segment's rectangle {x, y, w, h} */
    private static final int[] DIGITS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
    private static final int[][] SEGMENTS = { { 0, 0, 12, 2 }, { 10, 0, 2, 12 }, { 10, 12, 2, 12 },
            { 0, 22, 12, 2 }, { 0, 12, 2, 12 }, { 0, 0, 2, 12 }, { 0, 11, 12, 2 } };

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private volatile String verifyMethod = "1";
    private volatile boolean orderPaid;
    private volatile boolean payPaid;
    private volatile boolean wrongCode;

    private PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static PayServer start() throws IOException {
        return new PayServer();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** "1" SMS code, "2" image code */
    public void setVerifyMethod(String method) {
        verifyMethod = method;
    }

    public void answerOrderPaid() {
        orderPaid = true;
    }

    public void answerPaid() {
        payPaid = true;
    }

    public void answerWrongCode() {
        wrongCode = true;
    }

    /** the paths asked so far, in order (e.g. "order", "verify", "pay") */
    public List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        while (in.read() != -1) {
            // the stand-in checks no fields
        }
        String path = ex.getRequestURI().getPath();
        path = path.substring(path.lastIndexOf('/') + 1);
        requests.add(path);
        Map<String, Object> res = answer(path);
        byte[] body = gson.toJson(res).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(res == null ? 404 : 200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(String path) throws IOException {
        Map<String, Object> res = new HashMap<String, Object>();
        if (path.equals("order")) {
            res.put("res_code", 0);
            if (orderPaid) {
                res.put("res_message", "支付成功");
                res.put("order_no", "IAP" + System.currentTimeMillis() + random.nextInt(1000));
            } else {
                res.put("res_message", "请输入验证码");
                res.put("verify_method", verifyMethod);
            }
        } else if (path.equals("verify")) {
            res.put("res_code", 0);
            res.put("res_message", "验证码已发送");
            if ("2".equals(verifyMethod)) {
                res.put("verify_code", imageCode());
            }
        } else if (path.equals("pay")) {
            if (wrongCode) {
                res.put("res_code", 412);
                res.put("res_message", "验证码错误");
                if ("2".equals(verifyMethod)) {
                    res.put("verify_code", imageCode());
                }
            } else if (payPaid) {
                res.put("res_code", 0);
                res.put("res_message", "支付成功");
                res.put("order_no", "IAP" + System.currentTimeMillis() + random.nextInt(1000));
            } else {
                res.put("res_code", 1);
                res.put("res_message", "未扣费");
            }
        } else {
            return null;
        }
        return res;
    }

    /** a PNG of four random digits, Base64 */
    private String imageCode() throws IOException {
        BufferedImage img = new BufferedImage(72, 28, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, 72, 28, 0xffffff);
        for (int i = 0; i < 4; i++) {
            int bits = DIGITS[random.nextInt(10)];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    int[] r = SEGMENTS[s];
                    fill(img, 6 + i * 16 + r[0], 2 + r[1], r[2], r[3], 0x203080);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                img.setRGB(i, j, rgb);
            }
        }
    }
}
