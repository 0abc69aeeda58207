package com.valtarex.stubs.appliance;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;

/**
 * Plain stand-in for the appliance the plug-in talks to (a server that manages other machines,
 * which is not rebuilt here). It answers the plug-in's message-bus requests, JSON over HTTP POST
 * to /wire-method, from a data file of appliance state (SP profiles, firmware repository files,
 * targets by SP id) and from each request; an unknown id gives a non-success result, an unknown
 * method HTTP 404. Firmware upgrade starts and stops change the state in memory only.
 * Usage: ApplianceServer port data-file (it listens on the loopback address).
 */
public class ApplianceServer
{
    private static final String[] SEL_COLUMNS = {"recordID", "sensorName", "description", "timestamp"};
    private static final String[] POWER_COLUMNS = {"currentPower", "allocatedPower", "minPowerCapacity", "maxPowerCapacity"};
    private static final String[] FWU_COLUMNS = {"deviceId", "alias", "ip", "modelType", "version", "statusCode", "lastStatus"};
    private static final String[] REPOSITORY_COLUMNS = {"repository", "filename", "relativePath", "familyId", "profileId",
        "familyDisplayName", "profileDisplayName", "version", "checkMark", "status", "comment"};

    private final JsonObject data;
    private final Map<String, Function<JsonObject, JsonObject>> methods = new HashMap<String, Function<JsonObject, JsonObject>>();

    public ApplianceServer(JsonObject data)
    {
        this.data = data;
        methods.put("SP.MGR.Get.Bmc.Info", request -> section(request.get("spId"), "bmc"));
        methods.put("SP.MGR.Get.Fru.Info", request -> section(request.get("spId"), "fru"));
        methods.put("SP.MGR.Get.Target.Info", this::targetInfo);
        methods.put("UI.SP.GetSel", request -> sel(request.get("targetId")));
        methods.put("SP.MGR.Get.Sel.Records", request -> sel(request.get("spId")));
        methods.put("UI.SP.GetAspenWebnodeInfo", this::webnodeInfo);
        methods.put("UI.SP.GetPowerData", this::powerData);
        methods.put("SP.MGR.Get.Power.Info.2", this::powerInfo2);
        methods.put("SP.MGR.Get.Profile.Properties", this::profileProperties);
        methods.put("SP.MGR.FWU.Status", this::fwuStatus);
        methods.put("SP.MGR.GetTargetVersionList", this::targetVersionList);
        methods.put("SP.MGR.Get.Firmware.Repository.Files.2", this::repositoryFiles);
        methods.put("SP.MGR.FWU.Start", this::fwuStart);
        methods.put("SP.MGR.FWU.Stop", this::fwuStop);
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length != 2)
        {
            System.err.println("usage: ApplianceServer port data-file");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("appliance stand-in listening on port " + server.getAddress().getPort());
    }

    /**
     * Starts a stand-in with the state of the data file on the loopback address (port 0: any
     * free port); stop it with the returned server's stop.
     */
    public static HttpServer start(int port, String dataFile) throws IOException
    {
        ApplianceServer appliance = new ApplianceServer(JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", appliance::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String method = exchange.getRequestURI().getPath().substring(1);
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Function<JsonObject, JsonObject> handler = methods.get(method);
        int status = handler == null ? 404 : 200;
        String reply = "unknown method " + method;
        try
        {
            synchronized (this)
            {
                if (handler != null)
                {
                    reply = handler.apply(JsonParser.parseString(request).getAsJsonObject()).toString();
                }
            }
        }
        catch (RuntimeException ex)
        {
            status = 400;
            reply = "bad request: " + ex;
        }
        System.out.println(method + " " + request + " -> " + status);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private JsonObject section(JsonElement spId, String name)
    {
        JsonObject target = target(spId);
        JsonObject reply = target == null ? new JsonObject() : target.getAsJsonObject(name).deepCopy();
        reply.addProperty("result", result(target));
        return reply;
    }

    private JsonObject targetInfo(JsonObject request)
    {
        JsonObject target = target(request.get("spId"));
        JsonObject reply = new JsonObject();
        if (target != null)
        {
            for (String key : new String[] {"ip", "mac", "onboardPort", "cipher", "version"})
            {
                reply.add(key, target.get(key));
            }
            reply.add("spProfile", profile(target.get("profileId")).get("name"));
        }
        reply.addProperty("result", result(target));
        return reply;
    }

    private JsonObject sel(JsonElement id)
    {
        JsonObject target = target(id);
        JsonObject reply = columns(SEL_COLUMNS);
        if (target != null)
        {
            for (JsonElement record : target.getAsJsonArray("sel"))
            {
                for (String column : SEL_COLUMNS)
                {
                    reply.getAsJsonArray(column).add(record.getAsJsonObject().get(column));
                }
            }
        }
        reply.addProperty("result", result(target));
        return reply;
    }

    private JsonObject webnodeInfo(JsonObject request)
    {
        JsonObject target = target(request.get("targetId"));
        JsonObject reply = new JsonObject();
        reply.add("alias", target == null ? JsonNull.INSTANCE : target.get("alias"));
        reply.addProperty("result", result(target));
        return reply;
    }

    /**
     * Lists the power properties the SP's data has, with their values, and the readings.
     */
    private JsonObject powerData(JsonObject request)
    {
        JsonObject target = target(request.get("targetId"));
        JsonObject power = target == null ? new JsonObject() : target.getAsJsonObject("power");
        JsonObject reply = new JsonObject();
        JsonArray names = new JsonArray();
        for (String[] property : new String[][] {{"status", "status"}, {"powerSaveModeEnabled", "powerSaveModeEnable"},
            {"powerSaveMode", "powerSaveMode"}})
        {
            if (power.has(property[0]))
            {
                names.add(property[1]);
            }
            reply.add(property[0], power.get(property[0]));
        }
        reply.add("propertyName", names);
        reply.addProperty("powerSaveModeEnabledValid", power.has("powerSaveModeEnabled"));
        reply.addProperty("powerSaveModeValid", power.has("powerSaveMode"));
        for (String column : POWER_COLUMNS)
        {
            reply.add(column, power.has(column) ? power.get(column) : new JsonArray());
        }
        reply.addProperty("result", result(target));
        return reply;
    }

    /**
     * The latest reading of each power list, and the average of the current power readings; an SP
     * without readings gives a non-success result.
     */
    private JsonObject powerInfo2(JsonObject request)
    {
        JsonObject target = target(request.get("spId"));
        JsonObject power = target == null ? new JsonObject() : target.getAsJsonObject("power");
        JsonObject reply = new JsonObject();
        for (String column : POWER_COLUMNS)
        {
            JsonArray readings = power.has(column) ? power.getAsJsonArray(column) : new JsonArray();
            reply.add(column, readings.isEmpty() ? JsonNull.INSTANCE : readings.get(readings.size() - 1));
            if (column.equals("currentPower"))
            {
                int sum = 0;
                for (JsonElement reading : readings)
                {
                    sum += reading.getAsInt();
                }
                reply.add("avgPowerCapacity", readings.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(sum / readings.size()));
            }
        }
        reply.addProperty("result", result(power.has("currentPower") ? target : null));
        return reply;
    }

    private JsonObject profileProperties(JsonObject request)
    {
        JsonObject reply = columns("spProfileId", "spProfileDisplayName");
        if ("All".equals(text(request.get("filter"))))
        {
            for (JsonElement profile : data.getAsJsonArray("profiles"))
            {
                reply.getAsJsonArray("spProfileId").add(profile.getAsJsonObject().get("id"));
                reply.getAsJsonArray("spProfileDisplayName").add(profile.getAsJsonObject().get("displayName"));
            }
        }
        reply.addProperty("result", "success");
        return reply;
    }

    /**
     * All devices for the All filter; for Profile_Id those of profile parentId, and of firmware
     * version secondaryFilter unless it is empty.
     */
    private JsonObject fwuStatus(JsonObject request)
    {
        String filter = text(request.get("filter"));
        String profileId = text(request.get("parentId"));
        String version = text(request.get("secondaryFilter"));
        JsonObject reply = columns(FWU_COLUMNS);
        for (Entry<String, JsonElement> entry : data.getAsJsonObject("targets").entrySet())
        {
            JsonObject target = entry.getValue().getAsJsonObject();
            if ("All".equals(filter) || ("Profile_Id".equals(filter) && target.get("profileId").getAsString().equals(profileId)
                    && (version == null || version.isEmpty() || version.equals(text(target.get("version"))))))
            {
                reply.getAsJsonArray("deviceId").add(Integer.parseInt(entry.getKey()));
                for (String column : new String[] {"alias", "ip", "modelType", "version"})
                {
                    reply.getAsJsonArray(column).add(target.get(column));
                }
                reply.getAsJsonArray("statusCode").add(target.get("fwuStatus"));
                reply.getAsJsonArray("lastStatus").add(target.get("fwuLastStatus"));
            }
        }
        reply.addProperty("result", "success");
        return reply;
    }

    /**
     * Per SP id of the request: whether its version is among the repository files of its profile,
     * the latest of those (the repository lists them oldest first), and its profile id.
     */
    private JsonObject targetVersionList(JsonObject request)
    {
        JsonObject reply = columns("versionIsSupported", "supportedVersion", "spProfileId");
        boolean known = true;
        for (JsonElement spId : request.getAsJsonArray("spId"))
        {
            JsonObject target = target(spId);
            known &= target != null;
            List<JsonObject> files = target == null ? new ArrayList<JsonObject>() : files(target.get("profileId"));
            boolean supported = false;
            for (JsonObject file : files)
            {
                supported |= file.get("version").equals(target.get("version"));
            }
            reply.getAsJsonArray("versionIsSupported").add(target == null ? JsonNull.INSTANCE : new JsonPrimitive(supported));
            reply.getAsJsonArray("supportedVersion").add(files.isEmpty() ? JsonNull.INSTANCE : files.get(files.size() - 1).get("version"));
            reply.getAsJsonArray("spProfileId").add(target == null ? JsonNull.INSTANCE : target.get("profileId"));
        }
        reply.addProperty("result", known ? "success" : "resourceFailure");
        return reply;
    }

    private JsonObject repositoryFiles(JsonObject request)
    {
        JsonObject profile = profile(request.get("profileId"));
        JsonObject reply = columns(REPOSITORY_COLUMNS);
        for (JsonObject file : files(request.get("profileId")))
        {
            JsonElement[] row = {new JsonPrimitive("local"), file.get("filename"), file.get("relativePath"), profile.get("familyId"),
                profile.get("id"), profile.get("family"), profile.get("displayName"), file.get("version"),
                new JsonPrimitive("none"), new JsonPrimitive("1"), new JsonPrimitive("")};
            for (int i = 0; i < row.length; i++)
            {
                reply.getAsJsonArray(REPOSITORY_COLUMNS[i]).add(row[i]);
            }
        }
        reply.addProperty("checkRemoteStatus", "notChecked");
        reply.addProperty("result", profile == null ? "invalidValue" : "success");
        if (profile == null)
        {
            reply.addProperty("profileId.error", "invalid");
        }
        return reply;
    }

    /**
     * Schedules (with a time) or starts the upgrade of each listed device whose profile has the
     * firmware file in the repository.
     */
    private JsonObject fwuStart(JsonObject request)
    {
        String file = text(request.get("firmwareFilename"));
        boolean scheduled = text(request.get("time")) != null;
        boolean done = true;
        for (JsonElement spId : request.getAsJsonArray("spId"))
        {
            JsonObject target = target(spId);
            boolean hasFile = false;
            for (JsonObject repositoryFile : target == null ? new ArrayList<JsonObject>() : files(target.get("profileId")))
            {
                hasFile |= (text(repositoryFile.get("relativePath")) + "/" + text(repositoryFile.get("filename"))).equals(file);
            }
            if (hasFile)
            {
                target.addProperty("fwuStatus", scheduled ? "scheduled" : "inProgress");
            }
            done &= hasFile;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", done ? "success" : "invalidValue");
        return reply;
    }

    /**
     * Cancels the scheduled or running upgrade of each listed device.
     */
    private JsonObject fwuStop(JsonObject request)
    {
        boolean known = true;
        for (JsonElement deviceId : request.getAsJsonArray("deviceId"))
        {
            JsonObject target = target(deviceId);
            known &= target != null;
            if (target != null && !text(target.get("fwuStatus")).equals("idle"))
            {
                target.addProperty("fwuStatus", "idle");
                target.addProperty("fwuLastStatus", "cancelled");
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", known ? "success" : "resourceFailure");
        return reply;
    }

    private JsonObject target(JsonElement id)
    {
        String key = text(id);
        return key == null ? null : data.getAsJsonObject("targets").getAsJsonObject(key);
    }

    private JsonObject profile(JsonElement id)
    {
        for (JsonElement profile : data.getAsJsonArray("profiles"))
        {
            if (profile.getAsJsonObject().get("id").getAsString().equals(text(id)))
            {
                return profile.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> files(JsonElement profileId)
    {
        List<JsonObject> files = new ArrayList<JsonObject>();
        for (JsonElement file : data.getAsJsonArray("repository"))
        {
            if (file.getAsJsonObject().get("profileId").getAsString().equals(text(profileId)))
            {
                files.add(file.getAsJsonObject());
            }
        }
        return files;
    }

    private static JsonObject columns(String... names)
    {
        JsonObject reply = new JsonObject();
        for (String name : names)
        {
            reply.add(name, new JsonArray());
        }
        return reply;
    }

    private static String text(JsonElement value)
    {
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String result(JsonObject target)
    {
        return target == null ? "resourceFailure" : "success";
    }
}
