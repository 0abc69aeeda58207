package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.util.NoSuchElementException;

/**
 * Receives SNMP response packets and queues the decoded responses.
 */
class ResponseReceiver extends ThreadContinuous {
    BlockingQueue queue;

    ResponseReceiver() {
        super(0L);
        queue = new BlockingQueue();
        Trace.logInfo(strings[0], strings[1]);
    }

    /**
     * Removes the next received response, waiting up to the service timeout.
     */
    public GetResponse remove() throws InterruptedException, ExceptionNoValue {
        try {
            return ((GetResponse) queue.remove(ThreadSnmpService.getTimeoutMillis()));
        } catch (ExceptionInvalidArgument ex) {
            Trace.logError(strings[18], strings[17] + ex.getMessage());
            throw new ExceptionNoValue();
        }
    }

    /**
     * Receives one packet, decodes it and queues the resulting response.
     */
    protected void performTask() {
        try {
            Assert.isNotEventDispatchThread();
            java.net.DatagramSocket socket = ThreadSnmpService.getSocket();
            byte[] byteBuffer = new byte[ThreadSnmpService.MAX_DATAGRAM];
            DatagramPacket packet = new DatagramPacket(byteBuffer, byteBuffer.length);

            // Wait for a response packet to be available.
            socket.receive(packet);
            Trace.logInfo(strings[6], strings[5]);

            // Wrap the packet data for decoding.
            byte[] data = packet.getData();
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteInputStream);

            // Verify the packet contains an ASN.1 sequence tag.
            if (AsnObject.decodeTag(dataInputStream) != 48) {
                Trace.logError(strings[8], strings[11]);
                return;
            }

            int length = AsnObject.decodeLength(dataInputStream);
            AsnSequence sequence = new AsnSequence();
            sequence.decodeValue(dataInputStream, length);

            AsnInteger32 snmpVersion = (AsnInteger32) sequence.asnobjectAt(0, 2);
            AsnOctetString community = (AsnOctetString) sequence.asnobjectAt(1, 4);
            AsnSequence pdu = (AsnSequence) sequence.asnobjectAt(2, 162);

            // Decode the remaining portion of a response.
            AsnInteger32 requestId = (AsnInteger32) pdu.asnobjectAt(0, 2);
            AsnInteger32 errorStatus = (AsnInteger32) pdu.asnobjectAt(1, 2);
            AsnInteger32 errorIndex = (AsnInteger32) pdu.asnobjectAt(2, 2);
            AsnSequence bindingList = (AsnSequence) pdu.asnobjectAt(3, 48);
            VarBindList responseBindingList = new VarBindList();

            for (int i = 0; i < bindingList.size(); i++) {
                AsnSequence bindingSequence = (AsnSequence) bindingList.asnobjectAt(i, 48);
                AsnObjectIdentifier oid = (AsnObjectIdentifier) bindingSequence.asnobjectAt(0, 6);
                AsnObject value = bindingSequence.asnobjectAt(1, 0);
                responseBindingList.addVarBind(new VarBind(oid, value));
            }

            GetResponse response = new GetResponse(responseBindingList,
              requestId.getIntegerValue(), errorStatus.getIntegerValue(),
              errorIndex.getIntegerValue());

            Trace.logInfo(strings[3],
              strings[7] + response.getRequestId() + strings[9]);
            queue.add(response);
        } catch (ExceptionSnmpInvalidMessage ex) {
            Trace.logError(strings[15], strings[2] + ex.getMessage());
        } catch (NoSuchElementException ex) {
            Trace.logError(strings[10], strings[13] + ex.getMessage());
        } catch (IOException ex) {
            Trace.logError(strings[16], strings[12] + ex.getMessage());
        } catch (Exception ex) {
            Trace.logError(strings[14], strings[4] + ex.getMessage());
        }
    }

    /**
     * Shutdown this object cleanly.
     */
    protected void cleanup() {
        try {
            Trace.logInfo(strings[19], strings[20]);
        } catch (Exception ex) {
        }
    }

    private static char[] toXorChars(String xoredString) {
        char[] xorChars = xoredString.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= 123;
        }
        return xorChars;
    }

    private static String decodeString(char[] xorChars) {
        for (int i = 0; xorChars.length > i; i++) {
            xorChars[i] ^= (i % 5 == 0) ? ((char) 'M') : (i % 5 == 1) ? ((char) 'u') : (i % 5 == 2) ? ((char) '\u0003') : (i % 5 == 3) ? ((char) 'a') : ((char) '{');
        }
        String resultString = new String(xorChars);
        String returnValue = resultString.intern();
        return returnValue;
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
    };
}
