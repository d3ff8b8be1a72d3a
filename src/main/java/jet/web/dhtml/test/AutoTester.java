/*
 * Records action input and output pairs to a file and replays them later, counting how many
 * replayed outputs match. Recording calls startRecord, then recordAction for each action, which
 * writes the input array and then the result array, then endRecord. All three do nothing unless
 * the tester is active. testAction reads the file back two objects at a time, lets the subclass
 * adjust them, runs and compares the action, and logs timing until a read fails. Subclasses supply
 * updateActionParams, action and compare, and can hook setup and teardown.
 */
package jet.web.dhtml.test;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import jet.web.dhtml.util.FileDeserializeUtil;
import jet.web.dhtml.util.FileSerializeUtil;
import jet.web.dhtml.util.PerformanceUtilExt;

public abstract class AutoTester {
    /**
     * startRecord and endRecord reset these counts but testAction does not, so a second replay
     * adds to the counts of the first.
     */
    private int countFailed = 0;
    private int countSucceed = 0;

    protected FileDeserializeUtil fdu = null;
    protected FileSerializeUtil fsu = null;
    protected boolean isActived = false;
    /**
     * startRecord writes this path and testAction reads it, so both must see the same value for
     * the replay to find the recording.
     */
    protected String logfile = "c:\\AutoTester.log";
    private PrintStream err = System.err;
    private PrintStream log = System.err;
    protected Hashtable ignoredInputs = null;   // 需要进行忽略对比的输入项
    protected Hashtable ignoredOutputs = null;  // 需要进行忽略对比的输出项
    protected PerformanceUtilExt putilExt = null;

    public boolean isActived() {
        return isActived;
    }

    public void setLogfile(String logfile) {
        this.logfile = logfile;
    }

    public PrintStream getErr() {
        return err;
    }
    public void setErr(PrintStream err) {
        this.err = err;
    }
    public PrintStream getLog() {
        return log;
    }
    public void setLog(PrintStream log) {
        this.log = log;
    }

    public void debug(String message) {
        this.log.println(message);
    }

    public AutoTester(boolean isActived, String logfile) {
        this.isActived = isActived;
        this.logfile = logfile;
    }

	public AutoTester() {
	}
    protected abstract void updateActionParams(Object[] newParams, Object[] oldResults);
    protected abstract Object[] action(Object[] params);
    protected abstract boolean compare(Object[] oldResult, Object[] newResult);

    public void endRecord() {
        if(!this.isActived)
            return;

        this.countSucceed = 0;
        this.countFailed = 0;
        this.log.println("endRecord for " + Thread.currentThread().getName());
        this.fsu.close();
    }

    protected void error(Throwable t) {
    	t.printStackTrace(this.err);
    }

    public int getCountFailed() {
        return this.countFailed;
    }

    public int getCountSucceed() {
        return this.countSucceed;
    }

    public String getResultString() {
        return "Succeed:" + this.getCountSucceed() + "\tFailed:" + this.getCountFailed();
    }

    protected boolean initTestAction() {
        return true;
    }

    protected void clearupTestAction() {
    }

    protected void logFailed(int i, Object[] oldParams, Object[] oldResults, Object[] newResults) {
        this.log.println("Action " + i + " Failed!");
    }

    protected void startLogPerformance() {
        // Timing is kept under the current thread's name; logPerformance needs this call first
        // because putilExt starts as null.
        this.putilExt = PerformanceUtilExt.getInstance(Thread.currentThread().getName());
        this.putilExt.reset();
    }
    protected void logPerformance(String message) {
        this.logPerformance(message, true);
    }
    protected void logPerformance(String message, boolean resetAfterLog) {
        this.log.println(message + this.putilExt.toString(resetAfterLog));
    }

    public void recordAction(Object param, Object result) {
        this.recordAction(new Object[]{param}, new Object[]{result});
    }

    public void recordAction(Object[] actionParam, Object[] results) {
        if(!this.isActived)
            return;

        try {
            // Without startRecord the serializer is null and nothing is written; a failed write is
            // printed to the error stream and recording goes on.
            if(this.fsu != null) {
                this.fsu.serialize(actionParam);
                this.fsu.serialize(results);
            }
        } catch(Throwable t) {
            this.error(t);
        }
    }

    public void startRecord() {
        if(!this.isActived)
            return;

        this.countSucceed = 0;
        this.countFailed = 0;
        this.log.println("startRecord for " + Thread.currentThread().getName());
        this.fsu = new FileSerializeUtil(this.logfile);
    }

    public int testAction() {
        int countOfAction = 0;
        int countProcessed = 0;
        try {
            this.startLogPerformance();
            // A failed setup returns 0 before any file is opened and leaves the counts unchanged.
            if(!this.initTestAction())
                return 0;

            this.fdu = new FileDeserializeUtil(this.logfile);
            if(fdu != null) {
                do {
                    Object[] oldParams = null;
                    Object[] oldResults = null;
                    Object[] newResults = null;
                    try {
                        oldParams = (Object[])fdu.deserialize();
                        oldResults = (Object[])fdu.deserialize();
                    } catch(IOException ex) {
                        break;
                    }

                    this.updateActionParams(oldParams, oldResults);
                    this.startLogPerformance();
                    newResults = this.action(oldParams);
                    // countOfAction is incremented here, so logFailed gets a number one higher
                    // than the timing label: the first action is timed as "action 0" and, if it
                    // fails, logged as "Action 1".
                    this.logPerformance("action " + (countOfAction++));
                    if(this.compare(oldResults, newResults)) {
                        this.countSucceed++;
                    } else {
                        this.logFailed(countOfAction, oldParams, oldResults, newResults);
                        this.countFailed++;
                    }
                    countProcessed++;
                } while(true);
            }

            this.clearupTestAction();
            return countProcessed;
        } catch(Throwable t) {
            // An action that started but did not finish counts as failed.
            this.countFailed += (countOfAction - countProcessed);
            this.error(t);
            return countProcessed;
        } finally {
            // This runs on every exit, including after an exception, so the reader does not stay
            // open.
            if(this.fdu != null)
                this.fdu.close();
        }
    }

    public void setActived(boolean isActived) {
        this.isActived = isActived;
    }
}
