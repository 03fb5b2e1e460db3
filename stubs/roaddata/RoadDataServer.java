// Stand-in for the road-data web service the app asks for the road at a waypoint (routing 7.2 and 6.2
// getlinkinfo.json). It answers both forms on this machine from the road file beside it (roads.txt),
// giving the road nearest to the waypoint, and no link when none lies within MAX_DISTANCE metres.
package roaddata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RoadDataServer {

    static final double MAX_DISTANCE = 50;
    private static final double EARTH_RADIUS = 6371000;

    static class Road {
        String name;
        double speedLimit;
        List<double[]> points = new ArrayList<>();
    }

    private static HttpsServer server;
    private static List<Road> roads;

    /**
     * Starts the server once on port 443, with the key store given by javax.net.ssl.keyStore. The TLS
     * provider is the JVM's first (Conscrypt under Robolectric), the same the app's connections use.
     */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        roads = load(System.getProperty("roaddata.file", "stubs/roaddata/roads.txt"));
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (java.net.BindException e) {
            return; // started already by another class loader of this JVM (another test sandbox)
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/routing/", RoadDataServer::answer);
        server.start();
    }

    static List<Road> load(String file) throws IOException {
        // One road a line: name;speed limit in m/s;lat,lon lat,lon ...
        List<Road> list = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] parts = line.split(";");
            Road road = new Road();
            road.name = parts[0];
            road.speedLimit = Double.parseDouble(parts[1]);
            for (String point : parts[2].trim().split("\\s+")) {
                String[] latLon = point.split(",");
                road.points.add(new double[]{Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])});
            }
            list.add(road);
        }
        return list;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String waypoint = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("waypoint="))
                waypoint = URLDecoder.decode(pair.substring(9), "UTF-8");
        }
        int status = 400;
        String body = "{\"error\":\"waypoint missing\"}";
        if (waypoint != null) {
            String[] latLon = waypoint.split(",");
            Road road = nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            boolean oldForm = exchange.getRequestURI().getPath().startsWith("/routing/6.2/");
            status = 200;
            body = oldForm ? oldForm(road) : newForm(road);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String newForm(Road road) {
        if (road == null)
            return "{\"response\":{\"link\":[]}}";
        return String.format(Locale.US, "{\"response\":{\"link\":[{\"roadName\":\"%s\",\"speedLimit\":%s}]}}",
                road.name.replace("\"", "\\\""), road.speedLimit);
    }

    static String oldForm(Road road) {
        if (road == null)
            return "{\"Response\":{\"Link\":[]}}";
        return String.format(Locale.US, "{\"Response\":{\"Link\":[{\"SpeedLimit\":%s}]}}", road.speedLimit);
    }

    /** The road with the segment closest to the point, if it lies within MAX_DISTANCE metres. */
    static Road nearest(double lat, double lon) {
        Road best = null;
        double bestDistance = MAX_DISTANCE;
        for (Road road : roads) {
            for (int i = 0; i + 1 < road.points.size(); i++) {
                double d = distanceToSegment(lat, lon, road.points.get(i), road.points.get(i + 1));
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = road;
                }
            }
        }
        return best;
    }

    // Flat projection around the point: metres east (x) and north (y); fine for a few hundred metres.
    static double distanceToSegment(double lat, double lon, double[] a, double[] b) {
        double cos = Math.cos(Math.toRadians(lat));
        double ax = Math.toRadians(a[1] - lon) * cos * EARTH_RADIUS, ay = Math.toRadians(a[0] - lat) * EARTH_RADIUS;
        double bx = Math.toRadians(b[1] - lon) * cos * EARTH_RADIUS, by = Math.toRadians(b[0] - lat) * EARTH_RADIUS;
        double dx = bx - ax, dy = by - ay;
        double length = dx * dx + dy * dy;
        double t = length == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / length));
        return Math.hypot(ax + t * dx, ay + t * dy);
    }
}
