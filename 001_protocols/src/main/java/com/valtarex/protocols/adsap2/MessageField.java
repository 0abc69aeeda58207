package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.security.RSAEncodedPublicKeySpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class MessageField
{
    /**
     * Every MessageField has a field id.
     */
    private int fieldId;

    /**
     * Every MessageField has data associated with it as an array of bytes.
     */
    private byte[] fieldData;

    /**
     * MessageField constructor method. Create a MessageField from the specified
     * field id and the specified data.
     * 
     * @param id
     * @param data
     */
    public MessageField(int id, byte[] data)
    {
        fieldId = id;
        fieldData = data;
    }

    /**
     * Accessor method to get the field ID.
     * 
     * @return the field ID for the mesage.
     */
    public int getFieldId()
    {
        return fieldId;
    }

    /**
     * Accessor method to get the MessageField data as a byte array.
     * 
     * @return the byte array that represents the message data.
     */
    public byte[] getFieldData()
    {
        return fieldData;
    }

    /**
     * Access the field data as a <code>short</code>. This method will only succeed 
     * if the field data is at least 2 bytes long. Otherwise, null will be returned.
     * 
     * @return the field data formatted as a <code>short</code> primitive type
     */
    public Short getShort()
    {
        Short retval = null;
        DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(fieldData));
        try
        {
            retval = new Short(dataInput.readShort());
        }
        catch (IOException e)
        {
            Trace.logInfo(strings[3], strings[2]
                    + fieldData.length + "");
        }
        return retval;
    }

    /**
     * Access the field data as a <code>long</code>. This method will only succeed 
     * if the field data is at least 8 bytes long. Otherwise, null will be returned.
     * 
     * @return the field data formatted as a <code>long</code> primitive type
     */
    public Long getLong()
    {
        Long retval = null;
        DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(fieldData));
        try
        {
            retval = new Long(dataInput.readLong());
        }
        catch (IOException e)
        {
            Trace.logInfo(strings[35], strings[34]
                    + fieldData.length + "");
        }
        return retval;
    }

    /**
     * Access the field data as a <code>byte</code>. This method returns the first
     * byte of the field data. If the field data is empty, null will be returned.
     * 
     * @return the field data formatted as a <code>byte</code> primitive type
     */
    public Byte getByte()
    {
        Byte retval = null;
        if( fieldData.length > 0)
        {
            retval = new Byte(fieldData[0]);
        }
        else
        {
            Trace.logInfo(strings[46], strings[47]
                    + fieldData.length + "");
        }
        return retval;
    }
    

    /**
     * Access the field data as a <code>String</code>. If the character encoding
     * is not supported, null will be returned.
     * 
     * @return the field data formatted as a <code>String</code> object
     */
    public String getUTF()
    {
        String retval = null;
        try
        {
            retval = new String(fieldData, strings[22]);
        }
        catch (UnsupportedEncodingException e)
        {
            Trace.logInfo(strings[24], strings[23]);
        }
        return retval;
    }

    /**
     * Acquire an X509 certificate from the message data.
     * 
     * @return an object representing the X509 certificate
     */
    public X509Certificate getX509Cert()
    {
        X509Certificate retval = null;
        X509Certificate cert;
        CertificateFactory factory;
        try
        {
            factory = CertificateFactory.getInstance(strings[45]);
            cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(
                    fieldData));
            retval = cert;
        }
        catch (CertificateException e)
        {
            Trace.logError(strings[44], strings[43], e);
        }

        return retval;
    }

    /**
     * PublicKey constructor method. Constructs a PublicKey from the field data encoded in the
     * X509 format.
     * 
     * @return a PublicKey object
     */
    public PublicKey getX509PublicKey()
    {
        PublicKey retval = null;
        X509EncodedKeySpec spec;
        KeyFactory keyFactory;
        try
        {
            spec = new X509EncodedKeySpec(fieldData);
            keyFactory = KeyFactory.getInstance(strings[9]);
            retval = keyFactory.generatePublic(spec);
        }
        catch (NoSuchAlgorithmException e)
        {
            Trace.logError(strings[7], strings[6],
                    e);
        }
        catch (InvalidKeySpecException e)
        {
            Trace.logError(strings[8], strings[10], e);
        }

        return retval;
    }

    /**
     * PublicKey constructor method. Constructs a PublicKey from the field data encoded in the
     * RSA format.
     * 
     * @return a PublicKey object
     */
    public PublicKey getRSAPublicKey()
    {
        PublicKey retval = null;
        RSAEncodedPublicKeySpec spec;
        KeyFactory keyFactory;
        try
        {
            spec = new RSAEncodedPublicKeySpec(fieldData);
            keyFactory = KeyFactory.getInstance(strings[19]);
            retval = keyFactory.generatePublic(spec.getKeySpec());
        }
        catch (NoSuchAlgorithmException e)
        {
            Trace.logError(strings[15], strings[17], e);
        }
        catch (InvalidKeySpecException e)
        {
            Trace.logError(strings[16], strings[18], e);
        }

        return retval;
    }

    /**
     * PrivateKey constructor method. Constructs a PrivateKey from the field data encoded in
     * the PKCS8 format.
     * 
     * @return a PrivateKey object
     */
    public PrivateKey getPrivateKey()
    {
        PrivateKey retval = null;
        PKCS8EncodedKeySpec spec;
        KeyFactory keyFactory;
        try
        {
            spec = new PKCS8EncodedKeySpec(fieldData);
            keyFactory = KeyFactory.getInstance(strings[28]);
            retval = keyFactory.generatePrivate(spec);
        }
        catch (NoSuchAlgorithmException e)
        {
            Trace.logError(strings[29], strings[27], e);
        }
        catch (InvalidKeySpecException e)
        {
            Trace.logError(strings[31], strings[30], e);
        }

        return retval;
    }

    /**
     * MessageField generator method. This method will generate a MessageField with the
     * specified field id, and the String passed in is encoded into bytes.
     * 
     * @param field -
     *            the message field id
     * @param data -
     *            the <code>String</code> object representing the field data
     * @return a MessageField object based on the input parameters
     * @exception ExceptionRequestFailed -
     *                thrown if the data is null or cannot be encoded
     */
    public static MessageField createMessageFieldUTF(int field, String data) throws ExceptionRequestFailed
    {
        byte[] encoding;

        if (data == null)
        {
            Trace.logError(strings[39], strings[37]
                    + field + "");
            throw new ExceptionRequestFailed();
        }

        try
        {
            encoding = data.getBytes(strings[40]);
        }
        catch (UnsupportedEncodingException e)
        {
            Trace.logError(strings[38], strings[36]
                    + field + "", e);
            throw new ExceptionRequestFailed();
        }

        return new MessageField(field, encoding);
    }

    /**
     * MessageField generator method. This method will generate a MessageField with the
     * specified field id.
     * 
     * @param field -
     *            the message field id
     * @param data -
     *            the <code>short</code> to convert to an array of bytes
     * @return a MessageField object based on the input parameters
     * @exception ExceptionRequestFailed -
     *                thrown if the generation of the message data failed
     */
    public static MessageField createMessageFieldShort(int field, int data) throws ExceptionRequestFailed
    {
        ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(byteArrayOutput);
        try
        {
            dataOutput.writeShort(data);
        }
        catch (IOException e)
        {
            Trace.logError(strings[32], strings[33] + field
                    + "", e);
            throw new ExceptionRequestFailed();
        }
        return new MessageField(field, byteArrayOutput.toByteArray());
    }
    
    /**
     * MessageField generator method. This method will generate a MessageField with the
     * specified field id.
     * 
     * @param field -
     *            the message field id
     * @param data -
     *            the <code>long</code> to convert to an array of bytes
     * @return a MessageField object based on the input parameters
     * @exception ExceptionRequestFailed -
     *                thrown if the generation of the message data failed
     */
    public static MessageField createMessageFieldLong(int field, long data) throws ExceptionRequestFailed
    {
        ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(byteArrayOutput);
        try
        {
            dataOutput.writeLong(data);
        }
        catch (IOException e)
        {
            Trace.logError(strings[26], strings[25] + field
                    + "", e);
            throw new ExceptionRequestFailed();
        }
        return new MessageField(field, byteArrayOutput.toByteArray());
    }

    /**
     * MessageField generator method. This method will generate a MessageField with the
     * specified field id and data.
     * 
     * @param field -
     *            the message field id
     * @param data -
     *            the <code>byte</code> to convert to an array of bytes
     * @return a MessageField object based on the input parameters
     * @exception ExceptionRequestFailed -
     *                thrown if the generation of the message data failed
     */
    public static MessageField createMessageFieldByte(int field, int data) throws ExceptionRequestFailed
    {
        ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(byteArrayOutput);
        try
        {
            dataOutput.writeByte(data);
        }
        catch (IOException e)
        {
            Trace.logError(strings[14], strings[13] + field
                    + "", e);
            throw new ExceptionRequestFailed();
        }
        return new MessageField(field, byteArrayOutput.toByteArray());
    }

    /**
     * MessageField generator method. This method will generate a MessageField with the
     * specified field ID, and the data is an x509 certificate.
     * 
     * @param field -
     *            the message field id
     * @param data -
     *            the X509 certificate
     * @return a MessageField object based on the input parameters
     * @exception ExceptionRequestFailed -
     *                thrown if the generation of the message data failed
     */
    public static MessageField createMessageFieldX509Cert(int field, X509Certificate data) throws ExceptionRequestFailed
    {
        byte[] encodedCert;

        try
        {
            encodedCert = data.getEncoded();
        }
        catch (CertificateEncodingException e)
        {
            Trace.logError(strings[12], strings[11] + field + "", e);
            throw new ExceptionRequestFailed();
        }

        return new MessageField(field, encodedCert);
    }

    /**
     * MessageField generator method. This method will generate a MessageField with the
     * specified field ID, and the data is the encoded form of a private key.
     * 
     * @param field -
     *            the message field id
     * @param key -
     *            the private key
     * @return a MessageField object based on the input parameters
     * @exception ExceptionRequestFailed -
     *                thrown if the key format is not accepted
     */
    public static MessageField createMessageFieldPrivateKey(int field, PrivateKey key) throws ExceptionRequestFailed
    {
        if (!isPrivateKeyFormat(key.getFormat()))
        {
            Trace.logError(strings[0], strings[1]);
            throw new ExceptionRequestFailed();
        }
        return new MessageField(field, key.getEncoded());
    }

    /**
     * MessageField generator method. This method will generate a MessageField with the
     * specified field ID, and the data is the encoded form of a public key.
     * 
     * @param field -
     *            the message field id
     * @param key -
     *            the public key
     * @return a MessageField object based on the input parameters
     * @exception ExceptionRequestFailed -
     *                thrown if the key format is not accepted
     */
    public static MessageField createMessageFieldPublicKey(int field, PublicKey key) throws ExceptionRequestFailed
    {
        if (!isPublicKeyFormat(key.getFormat()))
        {
            Trace.logError(strings[21], strings[20]);
            throw new ExceptionRequestFailed();
        }
        return new MessageField(field, key.getEncoded());
    }

    /**
     * Helper static method to determine the format of a public key.
     * 
     * @param format -
     *            the <code>String</code> object representing the key format
     * @return <code>true</code> if the format matches the encoding for a public key,
     *         <code>false</code> otherwise.
     */
    private static boolean isPublicKeyFormat(String format)
    {
        boolean retval = false;
        if (format != null)
        {
            // Heres where we specify the valid formats
            if (format.equalsIgnoreCase(strings[42])
                    || format.equalsIgnoreCase(strings[41]))
            {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Helper static method to determine the format of a private key.
     * 
     * @param format -
     *            the <code>String</code> object representing the key format
     * @return <code>true</code> if the format matches the encoding for a private key,
     *         <code>false</code> otherwise.
     */
    private static boolean isPrivateKeyFormat(String format)
    {
        boolean retval = false;
        if (format != null)
        {
            // Heres where we specify the valid formats
            if (format.equalsIgnoreCase(strings[5])
                    || format.equalsIgnoreCase(strings[4]))
            {
                retval = true;
            }
        }
        return retval;
    }
    
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 34;
        return chars;
    }
    
    // Decodes a string by XOR-ing each character with a five-value repeating key
    private static String decodeString(char[] s)
    {
        for(int c = 0; c < s.length; c++)
        {
            s[c] ^= (c % 5) == 1 ? 78 : (c % 5) == 0 ? 98 : (c % 5) == 3 ? 60 : (c % 5) == 2 ? 100 : 34;
        }
        
        return new String(s).intern();
    }
    
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
}
