package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * The reply (132) to an Authorize request; field 1 holds the status as a short.
 */
public class Adsap2AuthorizeReply extends Adsap2Message
{
    protected Adsap2AuthorizeReply(Vector fields)
    {
        // 132 is the id that Adsap2AuthorizeRequest.isReplyValid requires.
        super(132, fields);
    }

    public static Adsap2AuthorizeReply createAuthorizeReply(int status) throws ExceptionRequestFailed
    {
        Vector f = new Vector();
        // The status is written as a short field.
        f.add(MessageField.createMessageFieldShort(1, status));
        return new Adsap2AuthorizeReply(f);
    }
}
