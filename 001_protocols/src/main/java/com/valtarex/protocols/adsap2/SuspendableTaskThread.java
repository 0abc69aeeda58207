package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

/**
 * A continuous thread whose task is to have the Adsap2Server check its
 * clients for inactivity.  The task does nothing while the thread is
 * suspended.
 */
class SuspendableTaskThread extends ThreadContinuous {
    private volatile boolean suspended = false;
    final Adsap2Server server;
    private static final String[] strings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
    
    /**
     * Constructs a new instance of SuspendableTaskThread.
     * @param timeout - the interval passed on to ThreadContinuous
     */
    SuspendableTaskThread(Adsap2Server server, long timeout) {
        super(timeout);
        this.server = server;
    }

/**
 * The task to perform after the thread "wakes".
 * 
 * Checks the inactivity of clients connected to the server.
 */
 protected void performTask() {
      if (suspended) return;

      Adsap2Server.checkInactivity(server);
   }

/**
 * Trace logs a debug message conveying that the thread is suspended and then
 * sets the suspended flag to true.
 */
 public void suspendThread() {
    Trace.logInfo(strings[0], strings[1]);
      suspended = true;
    }

/**
 * Trace logs a debug message conveying that the thread is resumed and then
 * sets the suspended flag to false.
 */
 public void resumeThread() {
    Trace.logInfo(strings[2], strings[3]);
      suspended = false;
    }
   
	private static char[] toXorChars(String input){
		
		char[] result = input.toCharArray();
		
		if(result.length == 1){
			
			result[0]= (char)(result[0]^119);
		}
		
		return result;
	}
   
	private static String fromXorChars(char[] input){
		
		char[] result = input;

		for (int i=0; i< result.length; i++){
			
			char temp = result[i];
			
			switch (i %5){
			
			case 0:
				temp ^= 1;
				break;
				
			case 1:
				temp ^= 71;
				break;
				
			case 2:
				temp ^= 116;
				break;
				
			case 3:
				temp ^= 15;
				break;
				
			default:
				temp ^= 119;
				break;
				
			}
			
			result[i] = (char) temp;		
		}
		
		return new String(result).intern();
	}
}
