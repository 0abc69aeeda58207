package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * The reply (131) to a PreAuthorize request; field 1 holds the status as a short.
 */
public class Adsap2PreauthorizeReply extends Adsap2Message
{
    protected Adsap2PreauthorizeReply(Vector fields)
    {
        // 131 is the command id. The status is written as a short field.
        super(131, fields);
    }

    public static Adsap2PreauthorizeReply createPreauthorizeReply(int status) throws ExceptionRequestFailed
    {
        Vector f = new Vector();
        f.add(MessageField.createMessageFieldShort(1, status));
        return new Adsap2PreauthorizeReply(f);
    }
}
