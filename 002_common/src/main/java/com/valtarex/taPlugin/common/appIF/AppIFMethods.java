package com.valtarex.taPlugin.common.appIF;

import com.valtarex.taPlugin.common.controllers.StandardController;
import com.valtarex.taPlugin.common.utils.taConsts;
import com.velnoren.dcima.messagebus.MBException;
import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusCodec;
import com.velnoren.dcima.messagebus.MessageMetaData;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

/**
 * The plug-in's transport to the appliance: a request goes as JSON over HTTP POST to
 * http://host:port/wire-method, host:port being the unit map's taConsts.UNIT_EXT_CONN_INFO, and
 * the reply comes back as the request's Response.
 */
public class AppIFMethods {

    /**
     * One client serves every call; connect and each request are both bounded by
     * APPIF_MESSAGETIMEOUT milliseconds.
     */
    private static final HttpClient client = HttpClient.newBuilder()
            .connectTimeout(Duration.ofMillis(taConsts.APPIF_MESSAGETIMEOUT)).build();

    /**
     * Sends cmd to the appliance of unitMap and returns its decoded Response. MBException when the
     * appliance answers with an error or the reply cannot be decoded; AppIFDownException when it
     * cannot be reached.
     */
    public static MBGeneralResponse generalGetResponse(Map<String, Object> unitMap, MessageMetaData cmd)
            throws MBException, AppIFDownException {
        // A null map and a map without an address both count as unreachable.
        Object connInfo = unitMap == null ? null : unitMap.get(taConsts.UNIT_EXT_CONN_INFO);
        if (connInfo == null) {
            throw new AppIFDownException("no appliance address in the unit map");
        }
        // connInfo goes in through its text, so it must be host:port without a scheme; the path is
        // the wire method of cmd's class.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://" + connInfo + "/" + MessageBusCodec.methodOf(cmd.getClass())))
                .timeout(Duration.ofMillis(taConsts.APPIF_MESSAGETIMEOUT))
                .POST(HttpRequest.BodyPublishers.ofString(MessageBusCodec.encode(cmd))).build();
        HttpResponse<String> reply;
        try {
            reply = client.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException ex) {
            throw new AppIFDownException(ex.toString());
        }
        // Any status other than 200 is still an answer from the appliance, so it raises
        // MBException, not AppIFDownException.
        if (reply.statusCode() != 200) {
            throw new MBException("appliance answered " + reply.statusCode() + ": " + reply.body());
        }
        // The cast holds only if the response class registered for cmd's class is an
        // MBGeneralResponse.
        return (MBGeneralResponse) MessageBusCodec.decode(reply.body(), MessageBusCodec.responseClassOf(cmd.getClass()));
    }

    /**
     * The text shown when the appliance cannot be reached.
     */
    public static String getTransportDownString() {
        return StandardController.getStringFromResources("error.appIF.transportDown");
    }
}
