// Stands in for the app's REST API (/api/v1) and its Pusher service: one in-memory backend on free
// loopback ports for tests and the start command. This file: start/stop, the state, the REST endpoints.
package com.pelnenex.stubs.backend;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Backend {
    /** The app key ChatHelper connects with; the secret signs channel auth as Pusher does. */
    public static final String PUSHER_KEY = "YOUR_PUSHER_APP_KEY";
    static final String PUSHER_SECRET = "stand-in-pusher-secret";
    static final ObjectMapper JSON = JsonMapper.builder().enable(JsonReadFeature.ALLOW_JAVA_COMMENTS).build();
    private static final String API = "/api/v1";
    /** Places farther than this from the asked point are not listed. */
    private static final double RADIUS_METERS = 5000;
    /** Path segments that are part of a route; any other segment is an id. */
    private static final Set<String> WORDS = new HashSet<>(Arrays.asList("auth", "login", "register", "user", "avatar",
            "password", "reset", "confirm", "change", "logout", "devices", "me", "images", "places", "joined", "join",
            "quit", "rate", "members", "messages", "private-chats", "pusher"));

    static final class Account {
        int id, age, checkins;
        String email, password, firstName, lastName, gender, avatar, key, place;
        boolean push = true;
        long joined = System.currentTimeMillis(), placeSince;
    }

    static final class Place {
        String id, name, address, city, website, photo;
        double lat, lng;
        JsonNode categories;
        int maleCheckins, femaleCheckins;
        long created = System.currentTimeMillis();
        // voter (a user id, or a seed from the data file) -> vote, the latest vote last
        final Map<Object, String> sexVotes = new LinkedHashMap<>(), atmosphereVotes = new LinkedHashMap<>();
        final List<Msg> feed = new ArrayList<>();
    }

    static final class Chat {
        int id;
        long created = System.currentTimeMillis();
        final List<Integer> pair = new ArrayList<>();
        final Set<Integer> members = new HashSet<>();
        final List<Msg> messages = new ArrayList<>();
        final Map<Integer, Integer> readCount = new HashMap<>(); // user -> messages read from the start
    }

    static final class Msg {
        final String uid, text, attach;
        final int user;
        final long created = System.currentTimeMillis();

        Msg(JsonNode aData, int aUser) {
            uid = aData.path("msg_uid").asText();
            text = aData.path("message").asText("");
            attach = aData.path("attach").asText(null);
            user = aUser;
        }
    }

    static final class Upload {
        final String name;
        final byte[] data;

        Upload(String aName, byte[] aData) {
            name = aName;
            data = aData;
        }
    }

    /** An HTTP error reply. */
    static final class Fail extends Exception {
        final int status;
        final Object body;

        Fail(int aStatus, Object aBody) {
            super(String.valueOf(aBody));
            status = aStatus;
            body = aBody;
        }
    }

    private final Random mRandom = new SecureRandom();
    private final Map<Integer, Account> mUsers = new LinkedHashMap<>();
    private final Map<String, Integer> mTokens = new HashMap<>();
    private final Map<String, Place> mPlaces = new LinkedHashMap<>();
    private final Map<Integer, Chat> mChats = new LinkedHashMap<>();
    private final Map<String, Upload> mUploads = new HashMap<>();
    private final Map<String, Integer> mResetTokens = new HashMap<>();
    private final List<Map<String, Object>> mDevices = new ArrayList<>();
    /** socket_id -> the user who got it signed at /pusher/auth/. */
    final Map<String, Integer> mSocketUsers = new HashMap<>();
    private String mLastResetLink;
    private int mNextId = 1;
    private HttpServer mHttp;
    private ExecutorService mExecutor;
    private PusherServer mPusher;

    /** Starts both servers on free loopback ports; an IOException comes as UncheckedIOException. */
    public static Backend start() {
        try {
            return new Backend().open();
        } catch (IOException aE) {
            throw new UncheckedIOException(aE);
        }
    }

    private Backend open() throws IOException {
        loadPlaces();
        mExecutor = Executors.newCachedThreadPool(aRunnable -> {
            Thread thread = new Thread(aRunnable, "backend-http");
            thread.setDaemon(true);
            return thread;
        });
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(mExecutor);
        mHttp.start();
        mPusher = PusherServer.start(this);
        return this;
    }

    public static void main(String[] aArgs) {
        Backend backend = start();
        System.out.println("REST API: http://" + backend.baseUrl() + "/");
        System.out.println("Pusher:   ws://127.0.0.1:" + backend.pusherPort() + "/app/" + PUSHER_KEY);
    }

    public int httpPort() {
        return mHttp.getAddress().getPort();
    }

    public int pusherPort() {
        return mPusher.getPort();
    }

    /** For Configuration.baseUrl, with Configuration.baseUri "http://%1$s". */
    public String baseUrl() {
        return "localhost:" + httpPort() + API;
    }

    /** The link of the last password-reset e-mail printed, or null. */
    public synchronized String lastResetLink() {
        return mLastResetLink;
    }

    /** Registered push devices: name, registration_id, type, ..., user_id. */
    public synchronized List<Map<String, Object>> devices() {
        return new ArrayList<>(mDevices);
    }

    public void stop() {
        try {
            mPusher.stop(1000);
        } catch (InterruptedException aE) {
            Thread.currentThread().interrupt();
        }
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    private void loadPlaces() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/places.json")) {
            for (JsonNode node : JSON.readTree(in).path("places")) {
                Place place = new Place();
                place.id = node.path("id").asText();
                place.name = node.path("name").asText();
                place.address = node.path("address").asText();
                place.city = node.path("city").asText();
                place.website = node.path("website").asText(null);
                place.photo = node.path("photo").asText();
                place.lat = node.path("lat").asDouble();
                place.lng = node.path("lng").asDouble();
                place.categories = node.path("categories");
                int seed = 0;
                for (JsonNode vote : node.path("votes").path("sex"))
                    place.sexVotes.put("seed" + seed++, vote.asText());
                for (JsonNode vote : node.path("votes").path("atmosphere"))
                    place.atmosphereVotes.put("seed" + seed++, vote.asText());
                mPlaces.put(place.id, place);
            }
        }
    }

    // ---- HTTP plumbing

    /** One request: method, route with "*" for each id segment (ids keeps them in order), query and body. */
    final class Req {
        final String method, route, auth, type;
        final List<String> ids = new ArrayList<>();
        final List<String[]> query = new ArrayList<>();
        final byte[] body;
        final String path;
        int status = 200;

        Req(HttpExchange aExchange) throws IOException {
            method = aExchange.getRequestMethod();
            auth = aExchange.getRequestHeaders().getFirst("Authorization");
            type = String.valueOf(aExchange.getRequestHeaders().getFirst("Content-Type"));
            path = aExchange.getRequestURI().getPath();
            StringBuilder route = new StringBuilder("/");
            for (String segment : path.substring(API.length()).split("/")) {
                if (segment.isEmpty())
                    continue;
                if (!WORDS.contains(segment)) {
                    ids.add(segment);
                    segment = "*";
                }
                route.append(segment).append('/');
            }
            this.route = route.toString();
            this.query.addAll(decodeForm(aExchange.getRequestURI().getRawQuery()));
            body = readAll(aExchange.getRequestBody());
        }

        String query(String aName) {
            for (String[] pair : query)
                if (pair[0].equals(aName) && !pair[1].isEmpty())
                    return pair[1];
            return null;
        }

        int intQuery(String aName, int aDefault) throws Fail {
            String value = query(aName);
            try {
                return value == null ? aDefault : Integer.parseInt(value);
            } catch (NumberFormatException aE) {
                throw new Fail(400, errors(aName, "A valid integer is required."));
            }
        }

        double number(String aName) throws Fail {
            try {
                return Double.parseDouble(String.valueOf(query(aName)));
            } catch (NumberFormatException aE) {
                throw new Fail(400, errors(aName, "A valid number is required."));
            }
        }

        JsonNode json() throws Fail {
            try {
                return JSON.readTree(body);
            } catch (IOException aE) {
                throw new Fail(400, detail("JSON parse error."));
            }
        }

        /** Form fields: url-encoded ones as String, multipart files as Upload. */
        Map<String, Object> form() {
            Map<String, Object> fields = new HashMap<>();
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/form-data") && boundary.find())
                parseMultipart(body, boundary.group(1), fields);
            else
                for (String[] pair : decodeForm(new String(body, StandardCharsets.UTF_8)))
                    fields.put(pair[0], pair[1]);
            return fields;
        }

        String field(Map<String, Object> aForm, String aName) throws Fail {
            Object value = aForm.get(aName);
            if (!(value instanceof String) || ((String) value).isEmpty())
                throw new Fail(400, errors(aName, "This field is required."));
            return (String) value;
        }

        /** The same list URL with another offset, for "next" and "previous". */
        String pageUrl(int aLimit, int aOffset) {
            StringBuilder url = new StringBuilder(mediaRoot()).append(path.substring(1)).append('?');
            for (String[] pair : query)
                if (!pair[0].equals("limit") && !pair[0].equals("offset"))
                    url.append(encode(pair[0])).append('=').append(encode(pair[1])).append('&');
            return url.append("limit=").append(aLimit).append("&offset=").append(aOffset).toString();
        }
    }

    private void handle(HttpExchange aExchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = aExchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                out = media(path);
                type = path.endsWith(".png") ? "image/png" : path.matches("(?i).*\\.jpe?g$") ? "image/jpeg"
                        : "application/octet-stream";
            } else if (path.startsWith(API + "/")) {
                Req request = new Req(aExchange);
                Object body;
                synchronized (this) {
                    body = route(request);
                }
                status = request.status;
                out = body == null ? null : JSON.writeValueAsBytes(body);
            } else {
                throw new Fail(404, detail("Not found."));
            }
        } catch (Fail aFail) {
            status = aFail.status;
            out = JSON.writeValueAsBytes(aFail.body);
        } catch (Exception aE) {
            aE.printStackTrace();
            status = 500;
            out = JSON.writeValueAsBytes(detail(aE.toString()));
        }
        aExchange.getResponseHeaders().set("Content-Type", type);
        if (out == null) {
            aExchange.sendResponseHeaders(204, -1);
        } else {
            aExchange.sendResponseHeaders(status, out.length);
            aExchange.getResponseBody().write(out);
        }
        aExchange.close();
    }

    private Object route(Req aReq) throws Exception {
        switch (aReq.method + " " + aReq.route) {
            case "POST /auth/login/":
                return login(aReq);
            case "POST /auth/register/":
                return register(aReq);
            case "GET /auth/user/":
                return userJson(me(aReq), true);
            case "PUT /auth/user/":
            case "PATCH /auth/user/":
                return updateProfile(aReq);
            case "POST /auth/user/avatar/": {
                Account me = me(aReq);
                Map<String, Object> urls = upload(aReq);
                me.avatar = (String) urls.get("url");
                return urls;
            }
            case "DELETE /auth/user/avatar/":
                me(aReq).avatar = null;
                return null;
            case "POST /auth/password/reset/":
                return resetPassword(aReq);
            case "POST /auth/password/reset/confirm/":
                return resetPasswordConfirm(aReq);
            case "POST /auth/password/change/":
                setPassword(me(aReq), aReq);
                return detail("New password has been saved.");
            case "POST /auth/logout/":
                return logout(aReq);
            case "POST /devices/":
                return registerDevice(aReq);
            case "POST /me/images/":
                me(aReq);
                return upload(aReq);
            case "GET /me/places/joined/": {
                Account me = me(aReq);
                return me.place == null ? Collections.emptyList()
                        : Collections.singletonList(placeJson(mPlaces.get(me.place), null, false));
            }
            case "GET /places/":
                return places(aReq);
            case "GET /places/*/":
                return placeJson(place(aReq), null, true);
            case "POST /places/*/join/":
                return join(me(aReq), place(aReq));
            case "POST /places/*/quit/": {
                Account me = me(aReq);
                if (place(aReq).id.equals(me.place))
                    me.place = null;
                return null;
            }
            case "POST /places/*/rate/":
                return rate(me(aReq), place(aReq), aReq);
            case "GET /places/*/members/":
                return members(aReq);
            case "GET /places/*/members/*/": {
                me(aReq);
                Place place = place(aReq);
                Account member = mUsers.get(id(aReq.ids.get(1)));
                if (member == null || !place.id.equals(member.place))
                    throw new Fail(404, detail("Not found."));
                return userJson(member, false);
            }
            case "GET /places/*/messages/": {
                me(aReq);
                List<Object> feed = new ArrayList<>();
                for (Msg msg : place(aReq).feed)
                    feed.add(0, feedJson(msg));
                return page(aReq, feed);
            }
            case "GET /me/private-chats/":
                return chats(me(aReq), aReq);
            case "POST /me/private-chats/":
                return startChat(me(aReq), aReq);
            case "GET /me/private-chats/*/messages/": {
                Chat chat = chat(me(aReq), aReq);
                List<Object> messages = new ArrayList<>();
                for (Msg msg : chat.messages)
                    messages.add(0, privateMessageJson(chat, msg));
                return page(aReq, messages);
            }
            case "POST /me/private-chats/*/quit/": {
                Account me = me(aReq);
                chat(me, aReq).members.remove(me.id);
                return null;
            }
            case "POST /pusher/auth/":
                return pusherAuth(me(aReq), aReq);
            default:
                throw new Fail(404, detail("Not found."));
        }
    }

    // ---- users

    private Account me(Req aReq) throws Fail {
        Integer id = aReq.auth != null && aReq.auth.startsWith("Token ") ? mTokens.get(aReq.auth.substring(6)) : null;
        if (id == null)
            throw new Fail(401, detail(aReq.auth == null ? "Authentication credentials were not provided."
                    : "Invalid token."));
        return mUsers.get(id);
    }

    private Account byEmail(String aEmail) {
        for (Account account : mUsers.values())
            if (account.email.equalsIgnoreCase(String.valueOf(aEmail).trim()))
                return account;
        return null;
    }

    private Object login(Req aReq) throws Fail {
        JsonNode body = aReq.json();
        Account account = byEmail(body.path("email").asText());
        if (account == null || !account.password.equals(body.path("password").asText()))
            throw new Fail(400, errors("non_field_errors", "Unable to log in with provided credentials."));
        if (account.key == null)
            newToken(account);
        return userJson(account, true);
    }

    private Object register(Req aReq) throws Fail {
        JsonNode body = aReq.json();
        String email = body.path("email").asText("").trim(), password = body.path("password1").asText("");
        if (email.isEmpty())
            throw new Fail(400, errors("email", "This field is required."));
        if (byEmail(email) != null)
            throw new Fail(400, errors("email", "A user is already registered with this e-mail address."));
        if (password.isEmpty())
            throw new Fail(400, errors("password1", "This field is required."));
        if (!password.equals(body.path("password2").asText()))
            throw new Fail(400, errors("non_field_errors", "The two password fields didn't match."));
        Account account = new Account();
        account.id = mNextId++;
        account.email = email;
        account.password = password;
        applyProfile(account, body);
        mUsers.put(account.id, account);
        newToken(account);
        aReq.status = 201;
        return userJson(account, true);
    }

    /** PUT and PATCH alike: the fields sent (not null) are changed; id, key, avatar, counts are read-only. */
    private Object updateProfile(Req aReq) throws Fail {
        Account me = me(aReq);
        JsonNode body = aReq.json();
        String email = body.path("email").asText(null);
        if (email != null && byEmail(email) != null && byEmail(email) != me)
            throw new Fail(400, errors("email", "A user is already registered with this e-mail address."));
        if (email != null && !email.trim().isEmpty())
            me.email = email.trim();
        applyProfile(me, body);
        return userJson(me, true);
    }

    private static void applyProfile(Account aAccount, JsonNode aBody) {
        aAccount.firstName = aBody.path("first_name").asText(aAccount.firstName);
        aAccount.lastName = aBody.path("last_name").asText(aAccount.lastName);
        aAccount.gender = aBody.path("gender").asText(aAccount.gender);
        aAccount.age = aBody.path("age").asInt(aAccount.age);
        aAccount.push = aBody.path("notifications").path("push_notifications").asBoolean(aAccount.push);
    }

    private void newToken(Account aAccount) {
        aAccount.key = hex(20);
        mTokens.put(aAccount.key, aAccount.id);
    }

    private Object logout(Req aReq) {
        Integer id = aReq.auth != null && aReq.auth.startsWith("Token ")
                ? mTokens.remove(aReq.auth.substring(6)) : null;
        if (id != null)
            mUsers.get(id).key = null;
        return detail("Successfully logged out.");
    }

    /** Like a password reset e-mail: the link opens NewPasswordActivity with uid and token. */
    private Object resetPassword(Req aReq) throws Fail {
        String email = aReq.json().path("email").asText("");
        if (email.isEmpty())
            throw new Fail(400, errors("email", "This field is required."));
        Account account = byEmail(email);
        if (account != null) {
            String token = hex(16);
            mResetTokens.put(token, account.id);
            mLastResetLink = "pelnenex://reset?uid=" + account.id + "&token=" + token;
            System.out.println("[backend] e-mail to " + account.email + "\nSubject: Password reset\n\n"
                    + "Open this link on your phone to choose a new password:\n" + mLastResetLink + "\n");
        }
        return detail("Password reset e-mail has been sent.");
    }

    private Object resetPasswordConfirm(Req aReq) throws Fail {
        Map<String, Object> form = aReq.form();
        String token = String.valueOf(form.get("token"));
        Integer id = mResetTokens.get(token);
        if (id == null || !String.valueOf(id).equals(form.get("uid")))
            throw new Fail(400, errors("token", "Invalid value"));
        setPassword(mUsers.get(id), aReq);
        mResetTokens.remove(token);
        return detail("Password has been reset with the new password.");
    }

    private void setPassword(Account aAccount, Req aReq) throws Fail {
        Map<String, Object> form = aReq.form();
        String password = aReq.field(form, "new_password1");
        if (!password.equals(form.get("new_password2")))
            throw new Fail(400, errors("new_password2", "The two password fields didn't match."));
        aAccount.password = password;
    }

    private Object registerDevice(Req aReq) throws Fail {
        Account me = me(aReq);
        JsonNode body = aReq.json();
        String registrationId = body.path("registration_id").asText("");
        if (registrationId.isEmpty())
            throw new Fail(400, errors("registration_id", "This field is required."));
        Map<String, Object> device = map("name", body.path("name").asText(null), "registration_id", registrationId,
                "device_id", body.path("device_id").asText(null), "active", body.path("active").asBoolean(true),
                "date_created", Instant.now().toString(), "type", body.path("type").asText(null));
        mDevices.removeIf(aDevice -> registrationId.equals(aDevice.get("registration_id")));
        Map<String, Object> stored = new LinkedHashMap<>(device);
        stored.put("user_id", me.id);
        mDevices.add(stored);
        aReq.status = 201;
        return device;
    }

    private Map<String, Object> userJson(Account aAccount, boolean aOwn) {
        Map<String, Object> json = map("id", aAccount.id, "username", "user" + aAccount.id,
                "first_name", aAccount.firstName, "last_name", aAccount.lastName, "gender", aAccount.gender,
                "age", aAccount.age, "avatar", aAccount.avatar, "date_joined", aAccount.joined,
                "checkins", aAccount.checkins, "online", mPusher.isOnline(aAccount.id));
        if (aOwn) {
            json.put("key", aAccount.key);
            json.put("email", aAccount.email);
            json.put("notifications", map("push_notifications", aAccount.push));
        }
        return json;
    }

    // ---- files

    /** Keeps the multipart "upload" file; it is served back at the url given. */
    private Map<String, Object> upload(Req aReq) throws Fail {
        Object file = aReq.form().get("upload");
        if (!(file instanceof Upload))
            throw new Fail(400, errors("upload", "No file was submitted."));
        String name = "uploads/" + (mUploads.size() + 1) + "-"
                + ((Upload) file).name.replaceAll("[^A-Za-z0-9._-]", "_");
        mUploads.put(name, (Upload) file);
        String url = mediaRoot() + "media/" + name;
        aReq.status = 201;
        return map("url", url, "thumbnail", url);
    }

    /** /media/uploads/<name>, or /media/places/<size>/<photo> for the place photos of the data folder. */
    private byte[] media(String aPath) throws Fail, IOException {
        String name = aPath.substring("/media/".length());
        if (name.startsWith("places/")) {
            String photo = name.substring(name.lastIndexOf('/') + 1);
            try (InputStream in = Backend.class.getResourceAsStream("/backend/photos/" + photo)) {
                if (in != null)
                    return readAll(in);
            }
        }
        Upload upload;
        synchronized (this) {
            upload = mUploads.get(name);
        }
        if (upload == null)
            throw new Fail(404, detail("Not found."));
        return upload.data;
    }

    private String mediaRoot() {
        return "http://localhost:" + httpPort() + "/";
    }

    // ---- places

    private Place place(Req aReq) throws Fail {
        Place place = mPlaces.get(aReq.ids.get(0));
        if (place == null)
            throw new Fail(404, detail("Not found."));
        return place;
    }

    /** Places within RADIUS_METERS of the point, nearest first, matching the query and categoryId if given. */
    private Object places(Req aReq) throws Fail {
        double lat = aReq.number("latitude"), lng = aReq.number("longitude");
        String query = aReq.query("query") == null ? "" : aReq.query("query").toLowerCase(Locale.ROOT);
        Set<String> categories = new HashSet<>();
        for (String[] pair : aReq.query)
            if (pair[0].equals("categoryId") && !pair[1].isEmpty())
                categories.addAll(Arrays.asList(pair[1].split(",")));
        Map<Place, Double> found = new HashMap<>();
        for (Place place : mPlaces.values()) {
            double distance = distance(lat, lng, place.lat, place.lng);
            StringBuilder text = new StringBuilder(place.name).append('\n').append(place.address);
            boolean inCategory = categories.isEmpty();
            for (JsonNode category : place.categories) {
                text.append('\n').append(category.path("name").asText());
                inCategory |= categories.contains(category.path("id").asText());
            }
            if (distance <= RADIUS_METERS && inCategory && text.toString().toLowerCase(Locale.ROOT).contains(query))
                found.put(place, distance);
        }
        List<Place> nearest = new ArrayList<>(found.keySet());
        nearest.sort(Comparator.comparing(found::get));
        List<Object> result = new ArrayList<>();
        for (Place place : nearest.subList(0, Math.min(nearest.size(), aReq.intQuery("limit", nearest.size()))))
            result.add(placeJson(place, found.get(place), false));
        return result;
    }

    private static double distance(double aLat1, double aLng1, double aLat2, double aLng2) {
        double dLat = Math.toRadians(aLat2 - aLat1), dLng = Math.toRadians(aLng2 - aLng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(aLat1)) * Math.cos(Math.toRadians(aLat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> placeJson(Place aPlace, Double aDistance, boolean aDetails) {
        int men = 0, women = 0;
        for (Account account : mUsers.values())
            if (aPlace.id.equals(account.place)) {
                men += "M".equals(account.gender) ? 1 : 0;
                women += "F".equals(account.gender) ? 1 : 0;
            }
        Map<String, Object> location = map("address", aPlace.address, "city", aPlace.city, "lat", aPlace.lat,
                "lng", aPlace.lng, "formattedAddress", Arrays.asList(aPlace.address, aPlace.city));
        if (aDistance != null)
            location.put("distance", (int) Math.round(aDistance));
        Map<String, Object> foursquare = map("id", aPlace.id, "name", aPlace.name, "location", location,
                "categories", aPlace.categories, "url", aPlace.website, "verified", false);
        String prefix = mediaRoot() + "media/places/", suffix = "/" + aPlace.photo;
        if (aDetails)
            foursquare.put("bestPhoto", map("prefix", prefix, "suffix", suffix));
        long lively = aPlace.atmosphereVotes.values().stream().filter("L"::equals).count();
        Map<String, Object> json = map("foursquare_id", aPlace.id, "name", aPlace.name, "foursquare", foursquare,
                "members", men + women, "male_members_count", men, "female_members_count", women,
                "male_checkins", aPlace.maleCheckins, "female_checkins", aPlace.femaleCheckins,
                "rating_sex", majority(aPlace.sexVotes.values()),
                "rating_atmosphere", majority(aPlace.atmosphereVotes.values()),
                "rating_atmosphere_score", aPlace.atmosphereVotes.isEmpty() ? 0.0
                        : (double) lively / aPlace.atmosphereVotes.size());
        if (aDetails) {
            json.put("created", aPlace.created);
            json.put("photo", prefix + "original" + suffix);
            json.put("website", aPlace.website);
            json.put("last_message_uid", aPlace.feed.isEmpty() ? null : aPlace.feed.get(aPlace.feed.size() - 1).uid);
        }
        return json;
    }

    /** The value with the most votes; on a tie, the one voted for last. Null without votes. */
    private static String majority(Collection<String> aVotes) {
        Map<String, Integer> counts = new HashMap<>();
        for (String vote : aVotes)
            counts.merge(vote, 1, Integer::sum);
        String best = null;
        for (String vote : aVotes)
            if (best == null || counts.get(vote) >= counts.get(best))
                best = vote;
        return best;
    }

    /** One place at a time: joining moves the user here and counts a check-in (again only after leaving). */
    private Object join(Account aMe, Place aPlace) {
        if (!aPlace.id.equals(aMe.place)) {
            aMe.place = aPlace.id;
            aMe.placeSince = System.nanoTime();
            aMe.checkins++;
            aPlace.maleCheckins += "M".equals(aMe.gender) ? 1 : 0;
            aPlace.femaleCheckins += "F".equals(aMe.gender) ? 1 : 0;
        }
        return placeJson(aPlace, null, false);
    }

    /** A list of {category: sex|atmosphere, value: men|women|balance|lively|chill}; a new vote replaces the user's. */
    private Object rate(Account aMe, Place aPlace, Req aReq) throws Fail {
        Map<String, String> codes = new HashMap<>();
        codes.put("sex/men", "M");
        codes.put("sex/women", "W");
        codes.put("sex/balance", "B");
        codes.put("atmosphere/lively", "L");
        codes.put("atmosphere/chill", "C");
        JsonNode rates = aReq.json();
        if (!rates.isArray())
            throw new Fail(400, detail("Expected a list of rates."));
        for (JsonNode rate : rates) {
            String category = rate.path("category").asText();
            String code = codes.get(category + "/" + rate.path("value").asText());
            if (code == null)
                throw new Fail(400, errors("value", "\"" + rate.path("value").asText() + "\" is not a valid choice."));
            Map<Object, String> votes = category.equals("sex") ? aPlace.sexVotes : aPlace.atmosphereVotes;
            votes.remove(aMe.id);
            votes.put(aMe.id, code);
        }
        return placeJson(aPlace, null, false);
    }

    /** Members now at the place, earliest first; gender (M/F) and search (in the names) filter them. */
    private Object members(Req aReq) throws Fail {
        me(aReq);
        Place place = place(aReq);
        String gender = aReq.query("gender"), search = aReq.query("search") == null ? ""
                : aReq.query("search").toLowerCase(Locale.ROOT);
        List<Account> members = new ArrayList<>();
        for (Account account : mUsers.values())
            if (place.id.equals(account.place) && (gender == null || gender.equals(account.gender))
                    && (account.firstName + " " + account.lastName).toLowerCase(Locale.ROOT).contains(search))
                members.add(account);
        members.sort(Comparator.comparingLong(aAccount -> aAccount.placeSince));
        List<Object> result = new ArrayList<>();
        for (Account member : members)
            result.add(userJson(member, false));
        return page(aReq, result);
    }

    private Map<String, Object> feedJson(Msg aMsg) {
        return map("msg_uid", aMsg.uid, "message", aMsg.text, "attach", aMsg.attach, "created", aMsg.created,
                "user", userJson(mUsers.get(aMsg.user), false));
    }

    /** count, next, previous, results for limit and offset (no limit: all). */
    private Map<String, Object> page(Req aReq, List<Object> aItems) throws Fail {
        int count = aItems.size(), limit = Math.max(1, aReq.intQuery("limit", Math.max(1, count)));
        int offset = Math.max(0, aReq.intQuery("offset", 0));
        return map("count", count,
                "next", offset + limit < count ? aReq.pageUrl(limit, offset + limit) : null,
                "previous", offset > 0 ? aReq.pageUrl(limit, Math.max(0, offset - limit)) : null,
                "results", aItems.subList(Math.min(offset, count), Math.min(offset + limit, count)));
    }

    // ---- private chats

    private Chat chat(Account aMe, Req aReq) throws Fail {
        Chat chat = mChats.get(id(aReq.ids.get(0)));
        if (chat == null || !chat.members.contains(aMe.id))
            throw new Fail(404, detail("Not found."));
        return chat;
    }

    /** The user's chats, the one with the latest message (or start) first. */
    private Object chats(Account aMe, Req aReq) throws Fail {
        List<Chat> chats = new ArrayList<>();
        for (Chat chat : mChats.values())
            if (chat.members.contains(aMe.id))
                chats.add(chat);
        chats.sort(Comparator.comparingLong((Chat aChat) -> aChat.messages.isEmpty() ? aChat.created
                : aChat.messages.get(aChat.messages.size() - 1).created)
                .thenComparingInt(aChat -> aChat.id).reversed());
        List<Object> result = new ArrayList<>();
        for (Chat chat : chats)
            result.add(chatJson(chat, aMe));
        return page(aReq, result);
    }

    /** The chat both users are still in, else a new one. */
    private Object startChat(Account aMe, Req aReq) throws Fail {
        Account invitee = mUsers.get(aReq.json().path("invitee").asInt());
        if (invitee == null || invitee == aMe)
            throw new Fail(400, errors("invitee", "Invalid pk - object does not exist."));
        for (Chat chat : mChats.values())
            if (chat.members.contains(aMe.id) && chat.members.contains(invitee.id))
                return chatJson(chat, aMe);
        Chat chat = new Chat();
        chat.id = mNextId++;
        chat.pair.add(aMe.id);
        chat.pair.add(invitee.id);
        chat.members.addAll(chat.pair);
        mChats.put(chat.id, chat);
        aReq.status = 201;
        return chatJson(chat, aMe);
    }

    private Map<String, Object> chatJson(Chat aChat, Account aMe) {
        int companion = aChat.pair.get(0) == aMe.id ? aChat.pair.get(1) : aChat.pair.get(0), unread = 0;
        for (Msg msg : aChat.messages.subList(aChat.readCount.getOrDefault(aMe.id, 0), aChat.messages.size()))
            unread += msg.user != aMe.id ? 1 : 0;
        return map("id", aChat.id, "created", aChat.created, "companion", userJson(mUsers.get(companion), false),
                "last_message", aChat.messages.isEmpty() ? null
                        : privateMessageJson(aChat, aChat.messages.get(aChat.messages.size() - 1)),
                "new_messages_count", unread);
    }

    private static Map<String, Object> privateMessageJson(Chat aChat, Msg aMsg) {
        return map("msg_uid", aMsg.uid, "message", aMsg.text, "attach", aMsg.attach, "created", aMsg.created,
                "chat", aChat.id, "user_id", aMsg.user);
    }

    // ---- Pusher

    /** Signs socket_id:channel_name[:channel_data] for the channels the user may join. */
    private Object pusherAuth(Account aMe, Req aReq) throws Exception {
        Map<String, Object> form = aReq.form();
        String socketId = aReq.field(form, "socket_id"), channel = aReq.field(form, "channel_name");
        boolean allowed;
        if (channel.startsWith("presence-room-")) {
            allowed = mPlaces.containsKey(channel.substring("presence-room-".length()));
        } else if (channel.startsWith("presence-private-for-two-")) {
            Chat chat = mChats.get(id(channel.substring("presence-private-for-two-".length())));
            allowed = chat != null && chat.members.contains(aMe.id);
        } else {
            allowed = channel.equals("private-user-" + aMe.id);
        }
        if (!allowed)
            throw new Fail(403, detail("You may not join " + channel + "."));
        mSocketUsers.put(socketId, aMe.id);
        Map<String, Object> reply = new LinkedHashMap<>();
        String signed = socketId + ":" + channel;
        if (channel.startsWith("presence-")) {
            String data = JSON.writeValueAsString(map("user_id", String.valueOf(aMe.id), "user_info",
                    map("first_name", aMe.firstName, "last_name", aMe.lastName, "avatar", aMe.avatar)));
            signed += ":" + data;
            reply.put("channel_data", data);
        }
        reply.put("auth", PUSHER_KEY + ":" + sign(signed));
        return reply;
    }

    /** A client event relayed on a channel: messages are kept as the chat's or the place's, reads mark the chat. */
    synchronized void clientEvent(String aChannel, String aEvent, int aUserId, JsonNode aData) {
        if (aChannel.startsWith("presence-private-for-two-")) {
            Chat chat = mChats.get(id(aChannel.substring("presence-private-for-two-".length())));
            if (chat == null)
                return;
            if (aEvent.equals("client-message")) {
                chat.messages.add(new Msg(aData, aUserId));
            } else if (aEvent.equals("client-read")) {
                for (int i = 0; i < chat.messages.size(); i++)
                    if (chat.messages.get(i).uid.equals(aData.path("msg_uid").asText()))
                        chat.readCount.put(aUserId, Math.max(i + 1, chat.readCount.getOrDefault(aUserId, 0)));
            }
        } else if (aChannel.startsWith("presence-room-") && aEvent.equals("client-message")) {
            Place place = mPlaces.get(aChannel.substring("presence-room-".length()));
            if (place != null)
                place.feed.add(new Msg(aData, aUserId));
        }
    }

    static String sign(String aText) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PUSHER_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(aText.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception aE) {
            throw new IllegalStateException(aE);
        }
    }

    // ---- helpers

    private String hex(int aBytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < aBytes; i++)
            hex.append(String.format("%02x", mRandom.nextInt(256)));
        return hex.toString();
    }

    private static int id(String aText) {
        try {
            return Integer.parseInt(aText);
        } catch (NumberFormatException aE) {
            return -1;
        }
    }

    static Map<String, Object> map(Object... aKeysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < aKeysAndValues.length; i += 2)
            map.put((String) aKeysAndValues[i], aKeysAndValues[i + 1]);
        return map;
    }

    private static Map<String, Object> detail(String aText) {
        return map("detail", aText);
    }

    /** A DRF-style error body naming the field. */
    private static Map<String, Object> errors(String aField, String aText) {
        return map(aField, Collections.singletonList(aText));
    }

    private static byte[] readAll(InputStream aIn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = aIn.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static List<String[]> decodeForm(String aText) {
        List<String[]> pairs = new ArrayList<>();
        if (aText == null || aText.isEmpty())
            return pairs;
        try {
            for (String pair : aText.split("&")) {
                int eq = pair.indexOf('=');
                pairs.add(new String[]{URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8")});
            }
        } catch (IOException aE) {
            throw new IllegalStateException(aE);
        }
        return pairs;
    }

    private static String encode(String aText) {
        try {
            return URLEncoder.encode(aText, "UTF-8");
        } catch (IOException aE) {
            throw new IllegalStateException(aE);
        }
    }

    /** multipart/form-data: text parts as String, parts with a filename as Upload. */
    private static void parseMultipart(byte[] aBody, String aBoundary, Map<String, Object> aFields) {
        byte[] delimiter = ("--" + aBoundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(aBody, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= aBody.length && aBody[at + delimiter.length] != '-') {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(aBody, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(aBody, delimiter, headersEnd + 4);
            if (next < 0)
                return;
            String headers = new String(aBody, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(aBody, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(headers);
            if (name.find())
                aFields.put(name.group(1), file.find() ? new Upload(file.group(1), data)
                        : new String(data, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static int indexOf(byte[] aData, byte[] aPart, int aFrom) {
        outer:
        for (int i = aFrom; i <= aData.length - aPart.length; i++) {
            for (int j = 0; j < aPart.length; j++)
                if (aData[i + j] != aPart[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
