package com.melvabex.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        server = new BackendServer().start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serviceInfoListsEveryKeyAtThisServer() throws IOException {
        // The first query for the service table; its data holds the servers list and the md5
        // digest that is reused below.
        JsonObject data = get(server.urlOf("SERVICE_INFO_V2") + "?md5=&use_type=0").getAsJsonObject("data");
        String userInfoUrl = null;
        for (JsonElement entry : data.getAsJsonArray("servers")) {
            String url = entry.getAsJsonObject().get("url").getAsString();
            String key = entry.getAsJsonObject().get("key").getAsString();
            // the long connection's address: the long-connection stand-in started with this server
            String base = key.equals("LONG_CONNECTION_CONFIG") ? "http://127.0.0.1:" + server.longConnection().getPort() : server.baseUrl();
            // A url shorter than the base would make substring throw, which also fails the test.
            assertEquals(base, url.substring(0, base.length()));
            if (entry.getAsJsonObject().get("key").getAsString().equals("SG_USER_INFO")) {
                userInfoUrl = url;
            }
        }
        // If SG_USER_INFO were missing, userInfoUrl would stay null and this would fail.
        assertEquals(server.baseUrl() + "/sg/user/info", userInfoUrl);
        // Asked again with the digest it holds, the client gets no table.
        String md5 = data.get("md5").getAsString();
        // Expects an empty array, not a missing one: getAsJsonArray on a missing member returns
        // null, and size() would then throw.
        assertEquals(0, get(server.urlOf("SERVICE_INFO_V2") + "?md5=" + md5).getAsJsonObject("data").getAsJsonArray("servers").size());
    }

    @Test
    public void unknownSessionAnswers604() throws IOException {
        // read() uses getInputStream, which throws for HTTP error statuses, so 604 must arrive as
        // dm_error in a normal reply body.
        assertEquals(604, get(server.urlOf("USER_SESSION_CHECK") + "?uid=10000001&sid=nosuchsid").get("dm_error").getAsInt());
    }

    @Test
    public void phoneLoginWithIssuedCodeThenUserInfo() throws IOException {
        String phone = "13800000000";
        assertEquals(0, post(server.urlOf("USER_PHONE_CODE_SEND"), "{\"phone\":\"" + phone + "\"}").get("dm_error").getAsInt());
        JsonObject refused = post(server.urlOf("USER_LOGIN_PHONE"), "{\"phone\":\"" + phone + "\",\"code\":\"x\"}");
        // The code "x" is refused with WRONG_CODE and its message, while the issued code stays
        // valid for the next step.
        assertEquals(BackendServer.WRONG_CODE, refused.get("dm_error").getAsInt());
        assertEquals("验证码错误", refused.get("error_msg").getAsString());

        JsonObject user = post(server.urlOf("USER_LOGIN_PHONE"),
                "{\"phone\":\"" + phone + "\",\"code\":\"" + server.issuedCode(phone) + "\"}").getAsJsonObject("data");
        long uid = user.get("uid").getAsLong();
        String sid = user.get("sid").getAsString();
        // A successful login uses up the code, so issuedCode returns null afterwards.
        assertNull(server.issuedCode(phone));
        assertFalse(sid.isEmpty());
        server.profile(uid).addProperty("nick", "wolf");

        JsonObject info = get(server.urlOf("SG_USER_INFO") + "?uid=" + uid + "&id=" + uid).getAsJsonObject("data");
        assertEquals("wolf", info.getAsJsonObject("profile").get("nick").getAsString());
        assertEquals(phone, info.getAsJsonObject("profile").get("phone").getAsString());
        JsonObject check = get(server.urlOf("USER_SESSION_CHECK") + "?uid=" + uid + "&sid=" + sid);
        // The sid issued at login must pass the session check.
        assertEquals(true, check.getAsJsonObject("data").get("valid").getAsBoolean());
    }

    private static JsonObject get(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /**
     * setDoOutput with a written body turns the request into a POST; sending happens when read()
     * asks for the reply.
     */
    private static JsonObject post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return read(connection);
    }

    private static JsonObject read(HttpURLConnection connection) throws IOException {
        // The try block closes the stream; a reply that is not a JSON object makes getAsJsonObject
        // throw.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
