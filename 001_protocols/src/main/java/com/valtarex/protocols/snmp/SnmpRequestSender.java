/*
 * Runs as a continuous worker thread that takes SNMP requests from a blocking queue and sends each
 * one as a single UDP datagram. Callers enqueue requests through addRequest, and the base class
 * repeatedly calls performTask. That method waits up to the service timeout for a request and
 * builds the message as nested ASN.1 sequences: version, community, then a PDU holding the request
 * id, two zero fields and the variable bindings. It then encodes the message and sends it through
 * the shared socket of ThreadSnmpService to the fixed request port. A failure in one request is
 * logged and ends only that call, so the thread keeps serving the queue.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Send SNMP requests to a network device.
 * <p>
 * Requests are added to the internal queue <code>queue</code>. The
 * <code>performTask()</code> method is then invoked by the base class to send
 * the next queued request.
 *
 * @see SnmpRequest
 * @see ThreadSnmpService
 *
 */

class SnmpRequestSender extends ThreadContinuous {
    /**
     * Shared between callers of addRequest and the sender thread; the instance initializer creates
     * it before the constructor body runs.
     */
    BlockingQueue queue;
    /**
     * Log categories and texts, looked up by position; each entry is built once at class
     * initialization by passing a literal through toScrambled and then unscramble.
     */
    private static final String[] strings = {
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
        unscramble(toScrambled("")),
    };

{
    this.queue = new BlockingQueue();
}

    /**
     * Only logs start-up, since the queue already exists at this point.
     */
    SnmpRequestSender(){
        super(0L);
        Trace.logInfo(strings[2], strings[3]);
    }

    /**
     * Add asynchronous request.
     *
     * @param requestIn The request to add.
     */

    public synchronized void addRequest(SnmpRequest requestIn){
        // Synchronized on this sender, so concurrent adds are serialised; requestIn is
        // dereferenced for logging before it is queued, so a null request fails here rather than
        // in the sender thread.
        Trace.logInfo(strings[6], (new StringBuilder()).append(strings[5]).append(requestIn.getRequestId()).append(strings[4]).toString());
        queue.add(requestIn);
    }

    /**
     * Send the next pending request.
     */

    protected void performTask(){
        // Read once per call from a static counter in AbstractMibAccess; when it is nonzero the
        // binding loop below runs its body at most once.
        boolean guardRaised = AbstractMibAccess.guardCounter != 0;
label0:
        {
            try{
                Assert.isNotEventDispatchThread();
                // Blocks for at most the service timeout; an ExceptionNoValue from here or later
                // is caught below and ends the call without logging.
                SnmpRequest snmprequest = (SnmpRequest)queue.remove(ThreadSnmpService.getTimeoutMillis());
                Trace.logInfo(strings[18], (new StringBuilder()).append(strings[10]).append(snmprequest.getRequestId()).append(strings[7]).toString());
                //generate paket
                AsnSequence message = new AsnSequence();
                // Version field 0, the SNMPv1 value.
                message.add(new AsnInteger32(0));
                message.add(new AsnOctetString(snmprequest.getCommunity()));
                // The PDU is tagged with the request type, so the same builder serves every kind
                // of request.
                AsnSequence pdu = new AsnSequence(snmprequest.getRequestType());
                pdu.add(new AsnInteger32(snmprequest.getRequestId()));
                // Error status and error index are both zero in a request.
                pdu.add(new AsnInteger32(0));
                pdu.add(new AsnInteger32(0));
                message.add(pdu);
                AsnSequence bindingList;
                // The PDU and binding list are attached to their parents before they are filled;
                // this works because nothing is encoded until all bindings are added.
                pdu.add(bindingList = new AsnSequence());
                VarBindList varbindlist = snmprequest.getVarBindList();
                int i = 0;
                do{
                    // Stops after the last binding; an empty list leaves an empty binding sequence
                    // in the PDU.
                    if(i >= varbindlist.size()){
                        break;
                    }
                    AsnSequence bindingSequence;
                    bindingList.add(bindingSequence = new AsnSequence());
                    VarBind varbind = varbindlist.varbindAt(i);
                    // Each binding is a two-element sequence, OID first and value second.
                    bindingSequence.add(varbind.getOidName());
                    Trace.logInfo(strings[8], (new StringBuilder()).append(strings[11]).append(snmprequest.getRequestId()).append(strings[17]).append(varbind.getOidName().getStringValue()).toString());
                    bindingSequence.add(varbind.getAsnObject());
                    i++;
                }while(!guardRaised);
                //send packet
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                // The outer sequence is written as tag, then the length of its value field, then
                // the value, giving one complete encoding in the byte buffer.
                message.encodeTag(dataoutputstream);
                AsnSequence.encodeLength(dataoutputstream, message.getSizeOfValueField());
                message.encodeValue(dataoutputstream);
                byte[] packetBytes = bytearrayoutputstream.toByteArray();
                // Destination address comes from the request, while the port is fixed by the
                // service.
                DatagramPacket datagrampacket = new DatagramPacket(packetBytes, packetBytes.length, snmprequest.getAddress(), ThreadSnmpService.SNMP_REQUEST_PORT);
                Trace.logInfo(strings[23], (new StringBuilder()).append(strings[15]).append(snmprequest.getRequestId()).toString());
                ThreadSnmpService.getSocket().send(datagrampacket);
                if(!guardRaised){
                    break label0;
                }
            }
            catch(ExceptionNoValue _ex) { 
                // No request was obtained, so the call simply returns and the base class calls
                // again.
                break label0;
            }
            catch(IOException ioexception){
                Trace.logError(strings[14], (new StringBuilder()).append(strings[16]).append(ioexception.getMessage()).toString());
                break label0;
            }
            catch(ExceptionSnmpInvalidMessage exceptionsnmpinvalidmessage){
                Trace.logError(strings[20], (new StringBuilder()).append(strings[21]).append(exceptionsnmpinvalidmessage.getMessage()).toString());
                break label0;
            }
            catch(ExceptionInvalidIndex exceptioninvalidindex){
                Trace.logError(strings[9], (new StringBuilder()).append(strings[22]).append(exceptioninvalidindex.getMessage()).toString());
                break label0;
            }
            catch(ExceptionInvalidArgument exceptioninvalidargument){
                Trace.logError(strings[12], (new StringBuilder()).append(strings[13]).append(exceptioninvalidargument.getMessage()).toString());
                break label0;
            }
            catch(Exception exception){
                // The final catch takes any other exception, so a malformed request never escapes
                // performTask.
                Trace.logError(strings[24], (new StringBuilder()).append(strings[19]).append(exception.getMessage()).toString());
                break label0;
            }
            return;
        }
        return;
    }

    /**
     * Cleanup before terminating the thread.
     */

    protected void cleanup(){
        try{
            Trace.logInfo(strings[0], strings[1]);
        }
        catch(Exception _ex){ }
        return;
    }

    /**
     * Returns the literal's characters, XOR-ing the character with 5 only when there is exactly
     * one; empty or longer literals pass through unchanged.
     */
    private static char[] toScrambled(String s){
        char ac[] = s.toCharArray();
        if(ac.length == 1){
            ac[0] ^= 5;
        }
        return ac;
    }

    // XOR each character with a key cycling over five values
    private static String unscramble(char ac[]){
        // The key is chosen by index modulo 5, so index 7 uses the same key as index 2; because
        // XOR is its own inverse, applying the same key twice restores a character.
        for(int i = 0; i < ac.length; i++){
            switch(i % 5){
            case 0:
                ac[i] ^= 103;
                break;
            case 1:
                ac[i] ^= 49;
                break;
            case 2:
                ac[i] ^= 32;
                break;
            case 3:
                ac[i] ^= 85;
                break;
            default:
                ac[i] ^= 5;
                break;
            }
        }

        // The passed array is changed in place, and the result is interned so equal entries share
        // one instance.
        return (new String(ac)).intern();
    }
}
