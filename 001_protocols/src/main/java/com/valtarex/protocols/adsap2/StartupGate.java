package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;

/**
 * StartupGate is a simple class that lets threads wait until startup
 * and execution have been signalled as complete.
 */
class StartupGate {
    private boolean startupDone;
    private boolean executionDone;
    final Adsap2Server server;
    private static final String[] strings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};
    /**
     * Constructor that just calls the super noarg constructor and 
     * initializes the start and execution flags.
     */
    public StartupGate(Adsap2Server server) {
      super();
      this.server = server;
      startupDone = false;
      executionDone = false;
    }

/**
 * Checks to see if startup has been signalled as complete.
 * If not, then it waits to be notified, then checks again.
 */
 public synchronized void waitUntilStartupComplete() {
     int loopBreakFlag = Adsap2Message.loopBreakFlag;


     Trace.logInfo(strings[6], strings[4]);
      for (;;) {
         
   if(startupDone) break;

         try {
            Trace.logInfo(strings[9], strings[7]);
            wait();
         } catch(InterruptedException ex) {
            // interrupted while waiting; check again
             Trace.logInfo(strings[10], strings[8]);
          if (loopBreakFlag != 0) { break; }
         }
      }
     Trace.logInfo(strings[5], strings[11]);
    }

/**
 * Checks to see if execution has been signalled as complete.
 * If not, then it waits to be notified, then checks again.
 */
 public synchronized void waitUntilExcecutionComplete() {
     int loopBreakFlag = Adsap2Message.loopBreakFlag;

        Trace.logInfo(strings[17], strings[18]);
      for (;;) {

      if(executionDone) break;
      try {
         
          Trace.logInfo(strings[19], strings[14]);
         wait();
      }
      catch(InterruptedException ex) {
         
          Trace.logInfo(strings[20], strings[21]);
          if (loopBreakFlag != 0) { break; }
      }
      }
     Trace.logInfo(strings[16], strings[15]);
   }

/**
 *  Sets the start flag, and notifies all "waiters".
 */
 public synchronized void startupComplete() {
     
        Trace.logInfo(strings[12], strings[13]);
      startupDone = true;
      
        notifyAll();
   }

/**
 *  If startup was never signalled, logs an error and sets the start flag.
 *  Then sets the execution flag and notifies all "waiters".
 */
    public synchronized void executionComplete() {
        
      Trace.logInfo(strings[3], strings[0]);
      if(!startupDone) {
         
        
          Trace.logError(strings[1], strings[2]);
         startupDone=true;
      }
      executionDone = true;
      
        notifyAll();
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
				temp ^= 58;
				break;
				
			case 1:
				temp ^= 101;
				break;
				
			case 2:
				temp ^= 72;
				break;
				
			case 3:
				temp ^= 21;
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
