/*
 * Fetches an SSH server's RSA host key through a key exchange and wraps it in a newly generated
 * X509Certificate. getSshServerPubKeyCertificate builds transport settings with
 * createSshProperties and seeds the shared generator through initSecureRandom. It then opens the
 * connection, boots an SSH2Transport and waits for key exchange before reading the key held by its
 * event handler. The two static fields hold the seed source and the generator; both are created on
 * first use and reused by later calls. Log texts, property keys and most property values come from
 * the strings table, which is filled when the class initializes.
 */
package com.valtarex.protocols.socket;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.security.PKIHelper;
import com.mindbright.nio.NetworkConnection;
import com.mindbright.ssh2.SSH2;
import com.mindbright.ssh2.SSH2Preferences;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.util.SecureRandomAndPad;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Properties;

public class SSHHelper
{
   /**
    * Created once by getRandomSeed and kept for the life of the class. initSecureRandom draws both
    * seed bytes and pad bytes from it.
    */
   public static RandomSeed m_randomSeed;
   /**
    * Null until the first initSecureRandom call builds it; later calls only reseed this same
    * instance, which is the one handed to the transport.
    */
   public static SecureRandomAndPad m_secureRandom;

   /**
    * Attempts to retrieve up a certificate from an SSH server using the specified hostname, port,
    * and username.
    * 
    * The process to get the certificate is to perform a KEX with with the SSH server, get the
    * server side key, and then turn around and create a new certificate with the same key that the
    * SSH side is using.
    */
   public static X509Certificate getSshServerPubKeyCertificate( String username, String hostname, int port )
   {
      // Declared outside the try blocks so the finally block can disconnect whatever was set up
      // before a failure.
      SSH2Transport sshTransport = null;
      Socket socket = null;
      // Stays null unless the exchange and certificate steps all succeed. Null is returned when
      // the inner block throws or when an IOException escapes the setup; other exceptions raised
      // before the inner block propagate to the caller.
      X509Certificate cert = null;

      try
      {
         // "Initialize the properties for the ssh protocol"
         Properties props = createSshProperties( hostname );
         SSH2Preferences prefs = new SSH2Preferences( props );

         // "Initialize our random number generator"
         initSecureRandom();

         Trace.logFine( strings[12], strings[2] + username + strings[9] + hostname + "" + port );

         // "Create a connection to the server"
         NetworkConnection conn = NetworkConnection.open( hostname, port );

         // Must come after initSecureRandom, since the transport receives m_secureRandom, which is
         // null before the first seeding.
         sshTransport = new SSH2Transport( conn, prefs, m_secureRandom );

         Trace.logFine( strings[7], strings[17] + username );

         HelperSSH2TransportEventAdapter sshHandler = new HelperSSH2TransportEventAdapter();
         // Registered before boot(), so the handler receives the transport's events from the
         // start; its getPublicKey() is read after key exchange.
         sshTransport.setEventHandler( sshHandler );

         // " - boot the transport layer"
         try
         {
            Trace.logFine( strings[19], strings[3] );
            sshTransport.boot();

            Trace.logFine( strings[26], strings[23] );

            // " - Wait for KEX to complete"
            sshTransport.waitForKEXComplete();

            // Read only after waitForKEXComplete returns. A non-RSA host key fails this cast with
            // ClassCastException, which the inner catch logs, leaving cert null.
            RSAPublicKey serverKey = (RSAPublicKey) sshHandler.getPublicKey();

            // Rebuilds the key from its modulus and public exponent through the KeyFactory named
            // by strings[4], giving a key object produced by that factory.
            RSAPublicKeySpec spec = new RSAPublicKeySpec( serverKey.getModulus(),
                                                          serverKey.getPublicExponent() );
            KeyFactory keyFactory = KeyFactory.getInstance( strings[4] );
            PublicKey key = keyFactory.generatePublic( spec );

            KeyPair keyPair = PKIHelper.getKeyPair();
            // Pairs the server's public key with the private key from PKIHelper.getKeyPair(), so
            // the certificate generated next carries the server's key while the private half is
            // local.
            KeyPair keyPairTransport = new KeyPair( key, keyPair.getPrivate() );

            // The subject text is strings[6] followed by the username.
            cert = PKIHelper.generateCertificate( strings[6] + username,
                                                       keyPairTransport );

            Trace.logFine( strings[15], strings[16] );
         }
         catch( Exception e )
         {
            // Logs failures from handshake, cast, key rebuilding or certificate generation, then
            // falls through to cleanup with cert still null.
            Trace.logError( strings[22], strings[27] + username + strings[5] + e.getMessage(), e );
         }

      }
      catch( IOException e )
      {
         // Only IOException is caught at this level, from the setup steps that run before the
         // inner try.
         Trace.logError( strings[24], strings[20] + e.getMessage(), e );
      }
      finally
      {
         // Runs on success and failure alike, so any transport that was constructed is told to
         // disconnect, with strings[14] as the reason.
         if( sshTransport != null )
         {
            sshTransport.normalDisconnect( strings[14] );
         }

         if( socket != null )
         {
            try
            {
               socket.close();
            }
            catch( IOException e )
            {
               Trace.logError( strings[11], strings[21] + e.getMessage(), e );
            }
         }
      }

      // The new certificate, or null if a step failed.
      return cert;
   }

   /**
    * Builds the Properties handed to SSH2Preferences. Keys all come from the table; values are
    * table entries, empty strings, a version string from SSH2.getPackageVersion, or the caller's
    * hostname.
    */
   private static Properties createSshProperties( String hostname )
   {
      Properties props = new Properties();
      props.put( strings[76], strings[91] );

      props.put( strings[68], strings[67] );
      props.put( strings[61], strings[62] );
      props.put( strings[44], strings[66] );
      props.put( strings[37], strings[94] );
      props.put( strings[50], strings[36] );

      props.put( strings[77], strings[84] );
      props.put( strings[63], strings[39] );
      // Several keys are stored with an empty string value, which still makes them present in the
      // map.
      props.put( strings[75], "" );
      props.put( strings[42], "" );
      props.put(strings[64], SSH2.getPackageVersion(strings[80], 1, 0, strings[35]));
      props.put( strings[96], strings[97] );
      props.put( strings[52], hostname );
      props.put( strings[30], strings[40] );
      props.put( strings[81], strings[31] );
      props.put( strings[48], strings[69] );
      props.put( strings[47], strings[90] );
      props.put( strings[85], strings[71] );
      props.put( strings[73], strings[82] );
      props.put( strings[38], strings[41] );
      props.put( strings[87], strings[45] );
      props.put( strings[29], "" );
      props.put( strings[55], strings[79] );
      props.put( strings[92], strings[72] );
      props.put( strings[60], strings[89] );
      props.put( strings[43], "" );
      props.put( strings[65], "" );
      props.put( strings[57], "" );
      props.put( strings[33], strings[93] );
      props.put( strings[95], strings[70] );
      props.put( strings[58], strings[54] );
      props.put( strings[74], strings[86] );
      props.put( strings[53], strings[59] );
      props.put( strings[46], strings[34] );
      props.put( strings[49], "" );
      props.put( strings[32], "" );
      props.put( strings[78], strings[83] );
      props.put( strings[88], strings[51] );

      // One extra entry is added only while tracing is on, so the settings differ between traced
      // and untraced runs.
      if( Trace.isTraceEnabled() )
      {
         props.put( strings[56], "" );
      }
      return props;
   }

   /**
    * Seeds or reseeds the shared generator and then its pad. It must run before m_secureRandom is
    * passed to a transport.
    */
   private static void initSecureRandom()
   {
      RandomSeed randomSeed = getRandomSeed();
      // On the first call the generator is built from 20 seed bytes fetched with
      // getBytesBlocking(20, false).
      if( m_secureRandom == null )
      {
         int bytesWanted = 20;

         byte[] bytes = randomSeed.getBytesBlocking( bytesWanted, false );
         m_secureRandom = new SecureRandomAndPad( new SecureRandom( bytes ) );
         // When SSLHelper.enabled is set, the new generator is immediately reseeded with up to 20
         // more bytes, sized by the bits the seed source reports as available.
         if( SSLHelper.enabled )
         {
            // Available bits become whole bytes, capped at 20. For example, 100 bits give 12
            // bytes, 400 bits give 50, which is cut to 20, and fewer than 8 bits give 0.
            bytesWanted = randomSeed.getAvailableBits() / 8;
            if( bytesWanted > 20 )
            {
               bytesWanted = 20;
            }

            bytes = randomSeed.getBytesBlocking( bytesWanted );
            m_secureRandom.setSeed( bytes );
         }
      }
      else
      {
         // On later calls the existing generator is kept and only gains seed material, using the
         // same bits-to-bytes rule and cap as above.
         int bytesWanted = randomSeed.getAvailableBits() / 8;
         if( bytesWanted > 20 )
         {
            bytesWanted = 20;
         }

         m_secureRandom.setSeed( randomSeed.getBytesBlocking( bytesWanted ) );
      }

      // The pad seed is refreshed on every call, first or later. Unlike the main seed, it is taken
      // with getBytes rather than getBytesBlocking.
      byte[] pad = randomSeed.getBytes( 20 );

      m_secureRandom.setPadSeed( pad );
   }

   /**
    * Lazily creates the single RandomSeed from strings[1] and strings[0] and returns that same
    * instance on every later call.
    */
   private static RandomSeed getRandomSeed()
   {
      if( m_randomSeed == null )
      {
         m_randomSeed = new RandomSeed( strings[1], strings[0] );
      }

      return m_randomSeed;
   }

   /**
    * Each entry is passed through toXorChars and xorDecode once when the class initializes, then
    * interned. Code elsewhere in the class refers to entries only by index, so entries must keep
    * their positions.
    */
   private static final String[] strings = {
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
                  
   /**
    * A one-character input has its only character XORed with 111 before xorDecode runs. Combined
    * with the key 38 at position 0, its net key is 111 ^ 38 = 73. Longer inputs pass through
    * unchanged.
    */
   private static char[] toXorChars(String toXor)
   {
      // one-character strings carry an extra XOR
      char[] xored = toXor.toCharArray();
      if( xored.length == 1 )
      {
         xored[0] ^= 111;
      }
      return xored;
   }
   
   private static String xorDecode(char[] xored)
   {
      // Each character is XORed with a key chosen by its position mod 5, so the five keys repeat;
      // for example, index 7 gives 7 % 5 = 2 and uses key 13.
      for( int i = 0, len = xored.length; i < len; ++i )
      {
         switch( i % 5 )
         {
         case 0: xored[i] ^= 38; break;
         case 1: xored[i] ^= 'o'; break;
         case 2: xored[i] ^= 13 /*'\r'*/; break;
         case 3: xored[i] ^= '8'; break;
         // Position 4 has no statement of its own and falls through to default, sharing key 111.
         case 4: 
         default: xored[i] ^= 111;
         }
      }

      // The array is changed in place, but toCharArray returned a new array, so the source String
      // is untouched. intern() makes equal results share one String instance.
      return (new String(xored)).intern();
   }
}
