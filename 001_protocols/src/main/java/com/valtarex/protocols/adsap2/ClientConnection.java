package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.IOException;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This is the class for a thread running for each client connection to the server.
 * One instance of this class runs while a client is connected to the server,
 * passing each client request to its Adsap2Session.
 * 
 */
class ClientConnection implements Runnable {
    private SSLSocket sslSocket; // the socket that the client is talking to
    private Socket socket;       // the first socket received from the server socket

    private Thread thread;       // the thread we are running in
    private long lastActivity;   // the last time this thread did something
    final Adsap2Server server;
    private static final String[] strings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};
        
    /**
     * Constructs a new ClientConnection
     * @param clientSocket - a Socket that we expect should be connected.
     */
    public ClientConnection(Adsap2Server server, Socket clientSocket) {
      this.server = server;
      sslSocket = null;
      socket = null;
      thread = null;

      lastActivity = System.currentTimeMillis();
      socket = clientSocket;
      server.addConnection(this);

      startThread();
   }

/**
 * Returns the time (in milliseconds) that the last activity on the client
 * connection occurred   
 * 
 * @return  the time (in milliseconds) that the last activity on the client
 * connection occurred
 */
    public synchronized long getLastActivityTime() {
        return lastActivity;
    }

/**
 * Sets the last activity time to the current time (in milliseconds)
 */
    private synchronized void updateLastActivity() {
        lastActivity = System.currentTimeMillis();
    }

/**
 * Creates an instance of Thread and calls start on it.
 */
    
   private void startThread() {
      if(thread != null) {
         Trace.logError(strings[44], strings[45]);
         return;
      }

      thread = new Thread(this, strings[46]+socket.getInetAddress().getHostAddress() +
            ""+socket.getPort()+"");
      thread.start();
   }

/**
 * If the thread running for this client connection is not null, sets 
 * it to null and calls interupt() on it.  Then closes the sslSocket, or the
 * socket if there is no sslSocket, and removes this connection from the server.
 */
   
   public void stopConnection()
   {
      if(thread==null) {
         Trace.logInfo(strings[4], strings[0]);
         return;
      }
      Thread closingThread = thread;
      thread = null;

      if(closingThread!=null) closingThread.interrupt();

      if(sslSocket!=null) {
         try {
            sslSocket.close();
         } catch (IOException e) {
            Trace.logError(strings[5], strings[1], e);
         }
      }
      
      else if (socket != null) try {
        socket.close();
     } catch (IOException e) {
        Trace.logError(strings[3], strings[2], e);
     }

      sslSocket = null;
      socket = null;

      server.removeConnection(this);
   }

/**
 * The main loop for communicating with a client.  First, this method verifies that the
 * thread for the instance is valid.  Then, an Adsap2Session is started and its
 * requests are processed until the connection is stopped or a request fails.
 */
   @Override
   public void run() {      
      Adsap2Session session = null;

      int loopBreakFlag = Adsap2Message.loopBreakFlag;
      if(thread==Thread.currentThread()) {
         /* look up the client certificates */
         String clientName = socket.getInetAddress().getHostAddress();
         X509Certificate[] clientCertificate =
            server.requestHandler.getCertificates(clientName);
         if (clientCertificate == null || clientCertificate.length == 0 ||
             !(clientCertificate[0].getPublicKey() instanceof RSAPublicKey)) {
            stopConnection();
            return;
         }

         // distribute the protocols based upon the public key size
         // of the first key attached to the device placing the request.

         RSAPublicKey rsapublickey  =
            (RSAPublicKey) clientCertificate[0].getPublicKey();

         int clientKeySize = 1024;
         try {
             clientKeySize = rsapublickey.getModulus().bitLength();
         } catch (Exception e) {
         }

         Adsap2Server.setProcessProperty(System.getProperty(strings[14], ""));

         char processFlag = (Adsap2Server.getProcessProperty().isEmpty() ? '\0' :
                             Adsap2Server.getProcessProperty().charAt(0));
         Trace.logInfo(strings[7], strings[9] +
                       Adsap2Server.getProcessProperty());

         for (int i = 0;
              i < Adsap2Server.getPrivateKeys(server).size(); i++) {
            int keySize = 1024;
            try {
                RSAPublicKey serverPublicKey = (RSAPublicKey) ((X509Certificate[]) Adsap2Server.
                    getCertificateChains(server).get(i))[0].getPublicKey();
                keySize = serverPublicKey.getModulus().bitLength();
            } catch (Exception e) {
                 // exception handling for no certificate chain key.
            }

            try {
                if (!(clientKeySize == 2048) || (keySize == 2048) ||
                    (loopBreakFlag != 0)) {
                    SSLSocketFactory factory = SSLHelper.
                        getSSLSocketFactory( (PrivateKey)
                                            Adsap2Server.getPrivateKeys(
                        server).get(i),
                        (X509Certificate[]) Adsap2Server.getCertificateChains(
                        server).
                        get(i), clientCertificate);

                    sslSocket = (SSLSocket) factory.createSocket(socket,
                           clientName, socket.getPort(), true);

                switch (processFlag) {
                  case '0':
                      sslSocket.setEnabledProtocols(new String[] {strings[11], strings[28], strings[34]});
                    break;
                  case '1':
                    sslSocket.setEnabledProtocols(new String[] {strings[8], strings[32]});
                    break;
                  case '2':
                    sslSocket.setEnabledProtocols(new String[] {strings[35], strings[12], strings[38], strings[42]});
                    break;
                  case '3':
                    break;
                  case '4':
                    sslSocket.setEnabledProtocols(new String[] {strings[43], strings[25], strings[40], strings[39]});
                    break;
                  case '5':
                    sslSocket.setEnabledProtocols(new String[] {strings[20], strings[29], strings[15]});
                    break;
                  case '6':
                    break;
                  default:
                    sslSocket.setEnabledProtocols(new String[] {strings[13], strings[31],strings[10]});
                    break;
                }
                    break;
                }
            } catch (IOException ex) {
                 Trace.logError(strings[16], strings[24] + i, ex);
             }
        }
           if (sslSocket == null) {
               Trace.logError(strings[6], strings[22]);
               stopConnection();
               return;
           }
         socket = null;
         
         sslSocket.setEnabledCipherSuites(Adsap2Server.getCiphers(server));
         sslSocket.setEnableSessionCreation(true);
         sslSocket.setNeedClientAuth(true); // ensure the client verifies itself
         sslSocket.setUseClientMode(false); // set sslSocket to server mode.

         try {
            Trace.logInfo(strings[18], strings[27]);
            session = new Adsap2Session(sslSocket);
            session.startSession();
         }
         catch(Exception e) {
            Trace.logError(strings[36], strings[37], e);
            stopConnection();
            return;
         }
      }
      updateLastActivity();

      while(thread==Thread.currentThread()) {
        try {
          Trace.logInfo(strings[19], strings[33]);
          session.processRequest(server.requestHandler);
          updateLastActivity();
        } catch (ExceptionRequestFailed e) {
          Trace.logError(strings[26], strings[21], e);
          stopConnection();
          return;
        } catch (ExceptionNotSupported e) {
          Trace.logError(strings[23], strings[17], e);
          stopConnection();
          return;
        } catch (IOException e) {
          Trace.logError(strings[30], strings[41], e);
          stopConnection();
          return;
        }
        }
      }

	private static char[] toXorChars(String input){
		
		char[] result = input.toCharArray();
		
		if(result.length == 1){
			
			result[0]= (char)(result[0]^38);
		}
		
		return result;
	}
   
	private static String fromXorChars(char[] input){
		
		char[] result = input;

		for (int i=0; i< result.length; i++){
			
			char temp = result[i];
			
			switch (i %5){
			
			case 0:
				temp ^= 52;
				break;
				
			case 1:
				temp ^= 36;
				break;
				
			case 2:
				temp ^= 24;
				break;
				
			case 3:
				temp ^= 88;
				break;
				
			default:
				temp ^= 38;
				break;
				
			}
			
			result[i] = (char) temp;		
		}
		
		return new String(result).intern();
	}   
   
}
