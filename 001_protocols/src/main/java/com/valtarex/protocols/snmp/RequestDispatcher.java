/*
 * Sends SNMP requests and matches each response from the receiver thread to its waiting caller by
 * request id. request() puts the request on a shared queue, hands it to the sender, and waits on
 * the request's own monitor for its timeout, trying again until its retries run out. The
 * dispatcher thread's performTask takes responses from the receiver, and dispatchResponse stores
 * each one on the queued request with the same id and wakes its waiter. The constructor installs
 * the shared socket before starting the threads, and cleanup shuts them down in a fixed order.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * This class sends SNMP requests and waits for their responses
 * within the timeout period, retrying as configured.
 */
class RequestDispatcher extends ThreadContinuous {
    SnmpRequestSender sender;
    ResponseReceiver receiver;
    /**
     * Requests awaiting a response; request adds each one and removes it on success, on timeout or
     * after an interrupt.
     */
    BlockingQueue queue;

    /**
     * Constructs the dispatcher, opens its socket and starts the sender
     * and receiver threads.
     */
    private RequestDispatcher() throws SocketException {
        super(0L);
        // The socket is set before the receiver starts, since the receiver's performTask reads it
        // through ThreadSnmpService.getSocket.
        ThreadSnmpService.setSocket(new DatagramSocket());
        queue = new BlockingQueue();

        sender = new SnmpRequestSender();
        sender.setPriority(MIN_PRIORITY);
        sender.setDaemon(true);
        sender.setName(strings[22]);
        sender.start();

        receiver = new ResponseReceiver();
        receiver.setPriority(MIN_PRIORITY);
        receiver.setDaemon(true);
        receiver.setName(strings[23]);
        receiver.start();

        this.setPriority(MIN_PRIORITY);
        this.setDaemon(true);
        this.setName(strings[25]);
        this.start();
        Trace.logInfo(strings[21], strings[24]);
    }

    /**
     * Waits for a response to be available for processing and then dispatches it.
     */
    protected void performTask() {
        try {
            Assert.isNotEventDispatchThread();
            // remove waits up to the service timeout; an ExceptionNoValue is ignored below, so
            // this pass just ends and the next one tries again.
            GetResponse response = receiver.remove();

            Trace.logInfo(strings[26], strings[27] + response.getRequestId() + strings[30]);
            dispatchResponse(response);
        } catch (ExceptionNoValue exceptionNoValue) {
        } catch (InterruptedException e) {
            Trace.logError(strings[29], strings[28]);
        }
    }

    /**
     * Dispatch a response to the proper request.
     */
    private void dispatchResponse(GetResponse response) {
        // Walks the queue by index while holding its monitor; a response whose id matches no
        // queued request, such as one for a request that already timed out and was removed, is
        // dropped.
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                SnmpRequest request = (SnmpRequest) queue.elementAt(i);

                if (request.getRequestId() == response.getRequestId()) {
                    // notify requires holding the request's monitor, and calling setResponse under
                    // the same lock means the woken caller sees isResponseAvailable as true.
                    synchronized (request) {
                        request.setResponse(response);
                        request.notify();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Send a request and wait for a response.
     */
    public boolean request(SnmpRequest request) {
        Assert.isNotEventDispatchThread();
        queue.add(request);
        int retryNumber = 0;

        // Runs getRetries() + 1 times; with 2 retries there are attempts 0, 1 and 2, and each one
        // sends the request and waits up to getTimeout.
        do {
            if (retryNumber > 0) {
                Trace.logInfo(strings[15],
                  strings[10] + request.getRequestId() + strings[6] +
                    retryNumber);
            }

            sender.addRequest(request);

            try {
                synchronized (request) {
                    Trace.logInfo(strings[13],
                      strings[20] + request.getRequestId());
                    // Checking first means a response that came in before this lock was taken is
                    // not missed; otherwise the full timeout would be spent waiting.
                    if (!request.isResponseAvailable()) {
                        request.wait(request.getTimeout());
                    }

                    // Checked again because wait also returns when the timeout ends without a
                    // notify.
                    if (request.isResponseAvailable()) {
                        queue.removeElement(request);
                        Trace.logInfo(strings[0],
                          strings[12] + request.getRequestId() +
                            strings[18] + request.getErrorStatus() +
                            strings[9] + request.getErrorIndex());

                        return true;
                    } else {
                        Trace.logInfo(strings[4],
                          strings[2] + request.getRequestId() +
                            strings[7]);
                    }
                }
            } catch (InterruptedException e) {
                Trace.logError(strings[14], strings[11]);
                // Restores the interrupt flag, then leaves the loop so the request is handled like
                // a timeout.
                Thread.currentThread().interrupt();
                break;
            } catch (IllegalArgumentException e) {
                // Object.wait throws this for a negative timeout; the attempt still counts toward
                // the retries.
                Trace.logError(strings[3], strings[8]);
            } catch (IllegalMonitorStateException e) {
                Trace.logError(strings[19], strings[5]);
            }

            retryNumber++;
        } while (retryNumber <= request.getRetries());

        queue.removeElement(request);
        Trace.logError(strings[1],
          strings[16] + request.getRequestId() + strings[17]);

        // The false return together with the TIMEOUT status tells the caller that no response
        // arrived, whether because time ran out or because of an interrupt.
        request.setErrorStatus(SnmpErrorStatus.TIMEOUT);

        return false;
    }

    /**
     * Stop the request sender, its socket and the response receiver.
     */
    protected void cleanup() {
        try {
            Assert.isNotEventDispatchThread();

            Trace.logInfo(strings[37], strings[35]);
            Trace.logInfo(strings[33], strings[34]);
            // The sender is stopped before the socket closes; closing the socket makes the
            // receiver's blocking receive fail, so it can stop within its 1000 ms wait.
            sender.stopThreadAndWait(8000);
            Trace.logInfo(strings[31], strings[36]);
            ThreadSnmpService.getSocket().close();

            Trace.logInfo(strings[38], strings[32]);
            receiver.stopThreadAndWait(1000);
        } catch (Exception suppressExceptionOnCleanup) {
        }
    }

    /**
     * Access to the Snmp package declared constructor for class RequestDispatcher.
     */
    RequestDispatcher(EngineAccessToken token) throws SocketException {
        // Package-level entry to the private constructor for callers that hold an
        // EngineAccessToken.
        this();
    }

    /**
     * A one-character input has that character XORed with 101; inputs of any other length come
     * back unchanged.
     */
    private static char[] toXorChars(String xoredString) {
        char[] xorChars = xoredString.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= 101;
        }
        return xorChars;
    }

    /**
     * XORs each character in place with one of five key characters, chosen by position modulo 5,
     * then interns the result.
     */
    private static String decodeString(char[] xorChars) {
        for (int i = 0; xorChars.length > i; i++) {
            xorChars[i] ^= (i % 5 == 0) ? ((char) '<') : (i % 5 == 1) ? ((char) '\u001e') : (i % 5 == 2) ? ((char) 'd') : (i % 5 == 3) ? ((char) '#') : ((char) 'e');
        }
        String resultString = new String(xorChars);
        String returnValue = resultString.intern();
        return returnValue;
    }

    /**
     * Built once at class initialisation and used by index as log categories and message parts.
     */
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
    };
}
