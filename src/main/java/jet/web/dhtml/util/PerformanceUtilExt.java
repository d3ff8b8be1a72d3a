/*
 * Keeps named stopwatches. getInstance returns one shared timer per id, created and started on
 * first request. toString reports the milliseconds since that timer's last reset. The registry is
 * a static Hashtable shared by all callers and has no removal, so an id gets the same timer for as
 * long as the class stays loaded.
 */
package jet.web.dhtml.util;

import java.util.Hashtable;

public class PerformanceUtilExt {
    private String id = null;
    private long startTime = 0;
    private static Hashtable instances = new Hashtable();

    /**
     * The method lock covers the lookup and the insert together, so two threads asking for a new
     * id at once get the same timer.
     */
    public static synchronized PerformanceUtilExt getInstance(String id) {
        if (instances == null)
            instances = new Hashtable();

        PerformanceUtilExt performanceUtil = (PerformanceUtilExt) instances.get(id);
        if (performanceUtil == null) {
            performanceUtil = new PerformanceUtilExt(id);
            instances.put(id, performanceUtil);
        }

        return performanceUtil;
    }

    private PerformanceUtilExt(String id) {
        this.id = id;
        reset();
    }

    /**
     * Returns this so a call can chain, as in getInstance("x").reset().toString().
     */
    public PerformanceUtilExt reset() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public String toString() {
        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append("[ID:").append(id).append(";");
        // Elapsed time is taken at each call, so a timer reset at 1000 ms and printed at 1250 ms
        // shows "[ID:x;\ttime:250ms;]"; printing doesn't stop or restart it.
        tempBuffer.append("\t").append("time:").append(System.currentTimeMillis() - startTime)
                .append("ms;]");
        return tempBuffer.toString();
    }

    /**
     * With true the reset happens before the reading, so the report shows about 0 ms and the old
     * elapsed time is lost.
     */
    public String toString(boolean isReset) {
        if (isReset)
            reset();

        return toString();
    }
    
    public static void main(String[] args) {
    PerformanceUtilExt performanceUtil = 
    PerformanceUtilExt.getInstance(Thread.currentThread().toString());
    
   System.err.println(performanceUtil);
   
   System.gc();
   
   // main resets after the first print so the second print times only the fifty System.gc calls.
   performanceUtil.reset();
   
   for (int i = 0; i < 50; i++) {
       System.gc();
   }

   System.err.println(performanceUtil);
   
   }
}
