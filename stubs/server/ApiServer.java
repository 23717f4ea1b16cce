// Stand-in for the app's backend API, which can't be had: a small HTTP server (the JDK's) that
// answers POST /api with user_login, user_profile and profile_status, computed from the request
// and a data file of users. Run by itself: see the README.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;

public class ApiServer
{
    /** Serves on ApiClient's default address. */
    public static void main(String[] args) throws IOException
    {
        start(8765, "stubs/server/users.json");
    }

    public static HttpServer start(int port, String usersFile) throws IOException
    {
        JsonArray users = new JsonParser().parse(new FileReader(usersFile)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api", exchange ->
        {
            JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject();
            byte[] body = answer(users, request).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static JsonObject answer(JsonArray users, JsonObject request)
    {
        JsonObject answer = new JsonObject();
        String method = field(request, "method_name");
        boolean login = method.equals("user_login");
        if (!login && !method.equals("user_profile") && !method.equals("profile_status"))
        {
            answer.addProperty("status", "0");
            answer.addProperty("error", "Unknown method: " + method);
            return answer;
        }
        answer.addProperty("status", "1");
        for (JsonElement element : users)
        {
            JsonObject user = element.getAsJsonObject();
            if (login ? field(user, "email").equals(field(request, "email")) && field(user, "password").equals(field(request, "password")) : field(user, "id").equals(field(request, "user_id")))
            {
                answer.addProperty("sub_status", "1");
                if (login)
                {
                    answer.add("user_id", user.get("id"));
                }
                else if (method.equals("user_profile"))
                {
                    answer.add("reference_code", user.get("reference_code"));
                }
                else
                {
                    answer.add("type", user.get("type"));
                    answer.add("name", user.get("name"));
                }
                return answer;
            }
        }
        answer.addProperty("sub_status", "0");
        answer.addProperty("message", login ? "Wrong email or password" : "User not found");
        return answer;
    }

    private static String field(JsonObject object, String name)
    {
        return object.has(name) ? object.get(name).getAsString() : "";
    }
}
