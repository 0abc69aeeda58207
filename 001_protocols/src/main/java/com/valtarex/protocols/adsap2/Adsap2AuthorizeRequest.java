package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * The Authorize request (4), by certificate (field 1), or for an SMAC client address (field 2) and
 * a user name (field 4) by public key (field 3) or password (field 5), with one field 6 for each
 * permission.
 */
public class Adsap2AuthorizeRequest extends Adsap2Message
{
    /**
     * Command id 4; a reply is accepted only with id 132.
     */
    protected Adsap2AuthorizeRequest(Vector fields)
    {
        super(4, fields);
    }

    @Override
    public boolean isValid()
    {
        // a valid authorize request must carry the certificate, or the client address and user name with a
        // public key or password
        if (!isFieldAvailable(1)
                && !(isFieldAvailable(2) && isFieldAvailable(4) && (isFieldAvailable(3) || isFieldAvailable(5))))
        {
            Trace.logError("Adsap2AuthorizeRequest", "neither certificate nor user fields");
            return false;
        }
        return true;
    }

    @Override
    public boolean isReplyValid(Adsap2Message reply)
    {
        // a valid authorize reply must carry message id 132
        return reply != null && reply.getCommandId() == 132 && reply.isValid();
    }

    /**
     * A certificate alone satisfies isValid.
     */
    public static Adsap2AuthorizeRequest createAuthorizeRequest(X509Certificate cert)
            throws ExceptionRequestFailed
    {
        Vector f = new Vector();
        f.add(MessageField.createMessageFieldX509Cert(1, cert));
        return new Adsap2AuthorizeRequest(f);
    }

    public static Adsap2AuthorizeRequest createAuthorizeRequest(String smacClientAddress,
            PublicKey pubKey, String userName, String[] permissions) throws ExceptionRequestFailed
    {
        Vector f = new Vector();
        // Fields are added in order 2, 3, 4 here and 2, 4, 5 below. isValid looks only at which
        // fields are available, not at their order.
        f.add(MessageField.createMessageFieldUTF(2, smacClientAddress));
        f.add(MessageField.createMessageFieldPublicKey(3, pubKey));
        f.add(MessageField.createMessageFieldUTF(4, userName));
        return addPermissions(f, permissions);
    }

    public static Adsap2AuthorizeRequest createAuthorizeRequest(String smacClientAddress,
            String userName, String userPassword, String[] permissions) throws ExceptionRequestFailed
    {
        Vector f = new Vector();
        f.add(MessageField.createMessageFieldUTF(2, smacClientAddress));
        f.add(MessageField.createMessageFieldUTF(4, userName));
        f.add(MessageField.createMessageFieldUTF(5, userPassword));
        return addPermissions(f, permissions);
    }

    private static Adsap2AuthorizeRequest addPermissions(Vector f, String[] permissions)
            throws ExceptionRequestFailed
    {
        // A null array adds no field 6. Each permission becomes its own field 6, so duplicates are
        // kept, in array order.
        for (int i = 0; permissions != null && i < permissions.length; i++)
            f.add(MessageField.createMessageFieldUTF(6, permissions[i]));
        return new Adsap2AuthorizeRequest(f);
    }
}
