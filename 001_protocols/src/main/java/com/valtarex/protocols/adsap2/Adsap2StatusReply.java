/*
 * Both public factories go through one helper, so the two replies differ only in their command id.
 * An Adsap2SetCertificatesRequest accepts only the 129 reply as its answer.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * The status reply to a SetCertificates (129) or ClearCertificates (130) request; field 1 holds
 * the status as a short.
 */
public class Adsap2StatusReply extends Adsap2Message
{
    /**
     * The command id is a constructor argument, so one class serves both the 129 and the 130
     * reply.
     */
    protected Adsap2StatusReply(int commandId, Vector fields)
    {
        super(commandId, fields);
    }

    public static Adsap2StatusReply createSetCertificatesReply(int status) throws ExceptionRequestFailed
    {
        return createStatusReply(129, status);
    }

    public static Adsap2StatusReply createClearCertificatesReply(int status) throws ExceptionRequestFailed
    {
        return createStatusReply(130, status);
    }

    private static Adsap2StatusReply createStatusReply(int commandId, int status) throws ExceptionRequestFailed
    {
        Vector f = new Vector();
        f.add(MessageField.createMessageFieldShort(1, status));
        return new Adsap2StatusReply(commandId, f);
    }
}
