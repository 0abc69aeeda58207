/*
 * Accepts an SSH2 server's host key during key exchange only when it is an RSA public key, and
 * keeps the key so callers can read it afterwards through getPublicKey. The transport calls
 * kexAuthenticateHost. That method stores the signature's public key in a field before checking
 * it, then returns false if the key cannot be read or is not RSA, and true otherwise.
 */
package com.valtarex.protocols.socket;

import com.valtarex.lib.debug.Trace;
import com.mindbright.ssh2.SSH2Signature;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.ssh2.SSH2TransportEventAdapter;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

public class HelperSSH2TransportEventAdapter extends SSH2TransportEventAdapter
{
    /**
     * Assigned before the type check, so it holds the last key read even when that key was
     * rejected; it is null until a key exchange has run.
     */
    PublicKey publicKey;

    /**
     * The boolean result is the host decision: true only for an RSA key. A read failure or any
     * other key type gives false.
     */
    public boolean kexAuthenticateHost(SSH2Transport transport, SSH2Signature signature)
    {
        Trace.logFine(STRINGS[0], STRINGS[6]);
        try
        {
            publicKey = signature.getPublicKey();
        }
        catch (Exception e)
        {
            Trace.logError(STRINGS[1], STRINGS[4], e);
            // If reading the key throws, the assignment never happens, so publicKey keeps whatever
            // value it had before.
            return false;
        }

        if(!(publicKey instanceof RSAPublicKey))
        {
            //It is not a RSA Key, so don't connect.
            Trace.logFine(STRINGS[7], STRINGS[5]);
            return false;
        }

        //The key is validated, it is ok to connect.
        Trace.logFine(STRINGS[2], STRINGS[3]);
        return true;
    }


    /**
     * Returns null before any key exchange has reached this adapter.
     */
    public PublicKey getPublicKey()
    {
        return publicKey;
    }
    
    private static final String STRINGS[] = { 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    private static   char[] toXorChars(String s) {
        char dchar[] = s.toCharArray();
        if(dchar.length == 1) {dchar[0] ^= 'E';}
        return dchar;
    }

    /**
     * Each character is XORed in place with a five-entry key chosen by its index modulo 5, and the
     * resulting string is interned.
     */
    private static  String xorDecode(char[] a) {
        for (int i=0, length = a.length;i< length;i++){
            a[i] = (char) (a[i] ^ (switch(i%5){
                case 0 : yield 126;
                case 1 : yield 32;
                case 2 : yield 112;
                case 3 : yield 104;
                default : yield 69;
             }));
        }
        return new String(a).intern();
    }
}
