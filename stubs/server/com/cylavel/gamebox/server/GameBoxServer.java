/*
 * Stand-in for the game-box server, for runs and tests on this machine. It answers every call of
 * network.NetWork from its own data file, stubs/server/games.json, and the URLs it hands out point
 * back at itself. Run alone: see README.md.
 */
package com.cylavel.gamebox.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GameBoxServer {
    private static final int PAGE_SIZE = 10;
    private final JsonArray games;
    private final JsonArray users;
    private final String base;

    public GameBoxServer(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/games.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        games = data.getAsJsonArray("games");
        users = data.getAsJsonArray("users");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, ending in "/", for HttpUrl.URL_RELEASE. */
    public String getBaseUrl() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("game-box server at " + new GameBoxServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JsonObject game = find(games, "id", form.get("gid"));
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.equals("/gm/games")) {
            body = json(page(Integer.parseInt(form.get("pagecode"))));
        } else if (path.equals("/game/details") && game != null) {
            JsonObject c = new JsonObject();
            for (String key : new String[]{"id", "gamename", "apkname"}) {
                c.add(key, game.get(key));
            }
            c.addProperty("pic1", pic(game));
            body = json(answer("1", null, c));
        } else if (path.equals("/game/download") && game != null) {
            body = json(game.get("apk").getAsBoolean()
                    ? answer("1", null, base + "apk/" + form.get("gid") + ".apk?agent=" + form.get("agent"))
                    : answer("-1", "该游戏暂无安装包", null));
        } else if (path.equals("/game/tab") && game != null && game.has(form.get("type"))) {
            body = json(answer("1", null, game.get(form.get("type"))));
        } else if (path.equals("/user/login")) {
            JsonObject user = find(users, "username", form.get("username"));
            body = json(user != null && user.get("password").getAsString().equals(form.get("password"))
                    ? answer("1", "登录成功", user.get("id"))
                    : answer("-1", "用户名或密码错误", null));
        } else if (path.startsWith("/pic/")) {
            type = "image/png";
            body = Files.readAllBytes(Paths.get("stubs/server/icon.png"));
        } else if (path.matches("/gm/[^/]+/[^/]+\\.html") && (game = gmPage(path)) != null) {
            type = "text/html; charset=utf-8";
            body = ("<html><body><h1>" + game.get("gamename").getAsString() + "</h1><p>GM: "
                    + path.split("/")[2] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Page pagecode of the GM list: lastid is the last game's id; a page past the end is empty. */
    private JsonObject page(int pagecode) {
        JsonArray lists = new JsonArray();
        String lastid = games.get(games.size() - 1).getAsJsonObject().get("id").getAsString();
        for (int i = (pagecode - 1) * PAGE_SIZE; i >= 0 && i < Math.min(games.size(), pagecode * PAGE_SIZE); i++) {
            JsonObject game = games.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "gamename", "box_discount", "fuli"}) {
                if (game.has(key)) {
                    item.add(key, game.get(key));
                }
            }
            item.addProperty("pic1", pic(game));
            item.addProperty("lastid", lastid);
            item.addProperty("downloadurl", base + "apk/" + game.get("id").getAsString() + ".apk");
            item.addProperty("gm_url", base + "gm/");
            lists.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("lists", lists);
        return result;
    }

    /** A game's picture URL, or null for a game marked noicon. */
    private String pic(JsonObject game) {
        return game.has("noicon") ? null : base + "pic/" + game.get("id").getAsString() + ".png";
    }

    /** The game of a GM page /gm/<username>/<gid>.html, when both the user and the game exist. */
    private JsonObject gmPage(String path) {
        String[] parts = path.split("/");
        return find(users, "username", parts[2]) == null ? null : find(games, "id", parts[3].replace(".html", ""));
    }

    private static JsonObject answer(String a, String b, Object c) {
        JsonObject answer = new JsonObject();
        answer.addProperty("a", a);
        answer.addProperty("b", b);
        answer.add("c", new Gson().toJsonTree(c));
        return answer;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static byte[] json(JsonObject object) {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }
}
