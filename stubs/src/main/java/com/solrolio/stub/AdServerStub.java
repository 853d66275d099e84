/*
 * A stand-in for the SDK's own ad server, for tests and the README's start command.
 * It is not the real server: it answers from a small JSON data file, keeps what it was sent,
 * and serves files from the data file's folder. It listens on 127.0.0.1 only.
 *
 * Data file: {"appSecret": "...", "placements": {"plc_a": [ {source}, ... ], "plc_down": {"status": 500}}}
 * In every string value of a source, "{server}" becomes "http://127.0.0.1:PORT".
 */
package com.solrolio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServerStub {
    private static final Set<String> AD_REQUESTS = Set.of(
            "ReqSplashAd", "ReqRewardAd", "ReqNaturalAd", "ReqInterstitialAd", "ReqBannerAd");
    private static final Set<String> ENDPOINTS = Set.of(
            "ReqInit", "ReqSplashAd", "ReqRewardAd", "ReqNaturalAd", "ReqInterstitialAd",
            "ReqBannerAd", "StatAd", "UploadAdCostTime");

    private final JSONObject data;
    private final Path folder;
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private boolean echo;

    public AdServerStub(File dataFile) {
        try {
            data = new JSONObject(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("cannot read data file " + dataFile + ": " + e, e);
        }
        folder = dataFile.getAbsoluteFile().toPath().normalize().getParent();
    }

    public AdServerStub start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/files/", this::serveFile);
        server.createContext("/", this::serveApi);
        server.start();
        return this;
    }

    private String root() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public String baseUrl() { return root() + "/2_1_1"; }
    public String fileUrl(String name) { return root() + "/files/" + name; }

    public List<JSONObject> received(String endpoint) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(endpoint, List.of()));
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serveApi(HttpExchange ex) throws IOException {
        long started = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            if (!ENDPOINTS.contains(endpoint)) { ex.sendResponseHeaders(404, -1); return; }
            if (!"POST".equals(ex.getRequestMethod())) { ex.sendResponseHeaders(405, -1); return; }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body;
            try {
                body = new JSONObject(text);
            } catch (JSONException e) {
                if (echo) System.out.println(endpoint + " (not JSON) " + text);
                send(ex, 200, new JSONObject().put("code", 400).put("msg", "bad request"));
                return;
            }
            synchronized (received) {
                received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(body);
            }
            if (echo) System.out.println(endpoint + " " + body);
            JSONObject answer = new JSONObject().put("code", 0).put("msg", "success");
            if (endpoint.equals("ReqInit")) {
                answer.put("data", new JSONObject().put("appSecret", data.optString("appSecret", "")));
            } else if (AD_REQUESTS.contains(endpoint)) {
                JSONObject placements = data.optJSONObject("placements");
                Object plc = placements == null ? null : placements.opt(body.optString("adPlcID"));
                if (plc instanceof JSONObject && ((JSONObject) plc).has("status")) {
                    ex.sendResponseHeaders(((JSONObject) plc).getInt("status"), -1);
                    return;
                }
                answer.put("requestID", UUID.randomUUID().toString());
                answer.put("data", plc instanceof JSONArray ? fillServer(plc) : new JSONArray());
                answer.put("serverCostTime", System.currentTimeMillis() - started);
            }
            send(ex, 200, answer);
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    /** A copy of value in which "{server}" in every string is replaced by this stand-in's address. */
    private Object fillServer(Object value) throws JSONException {
        if (value instanceof String) return ((String) value).replace("{server}", root());
        if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value, out = new JSONArray();
            for (int i = 0; i < in.length(); i++) out.put(fillServer(in.get(i)));
            return out;
        }
        if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value, out = new JSONObject();
            for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.put(key, fillServer(in.get(key)));
            }
            return out;
        }
        return value;
    }

    private static void send(HttpExchange ex, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void serveFile(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            Path file = folder.resolve(name).normalize();
            if (!"GET".equals(ex.getRequestMethod())) { ex.sendResponseHeaders(405, -1); return; }
            if (name.isEmpty() || !file.startsWith(folder) || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            long size = Files.size(file);
            ex.sendResponseHeaders(200, size == 0 ? -1 : size); // 0 would mean chunked
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(file, out);
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: AdServerStub <data.json> [port]");
            System.exit(2);
        }
        AdServerStub stub = new AdServerStub(new File(args[0]));
        stub.echo = true;
        stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("ad server stand-in at " + stub.baseUrl());
        Thread.currentThread().join();
    }
}
