/*
 * Replays recorded DHTML actions against a freshly opened report. When recording, recordAction
 * skips three operation codes, drops entries whose key or value is not a String, and passes the
 * input and output tables to the base class. On replay, initTestAction opens the report from the
 * request given to setOpenReportRequest and keeps its session id, report set id and report name.
 * updateActionParams writes these into each recorded pair; action dispatches the input and compare
 * checks the two output tables. All callers share one instance and its state, so
 * setOpenReportRequest must come before testAction.
 */
package jet.web.dhtml.test;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jet.JDException;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.util.ActionParam;
import jet.web.dhtml.util.HashtableUtil;

/**
 * 基于DHTMLAction的AutoTester的实现。
 * 将action的输入输出录制到文件中，重新打开报表后，在新的环境中执行录制下的所有action，并比较输出。
 */

public class AutoActionTester extends AutoTester {
    /**
     * The constructor is private, so this is the only instance, and all callers share the request
     * and report identifiers below.
     */
    private static final AutoActionTester INSTANCE = new AutoActionTester();

	private AutoActionTester() {
	}

	public static AutoActionTester getInstance() {
		return INSTANCE;
	}
    // 以下针对打开rpt文件并在录制action之前先打开rpt文件的功能设置。

	private HttpServletRequest request;        
	/**
	 * initTestAction fills these from the opened report's result map and leaves them unchanged if
	 * that map is null; updateActionParams leaves a key as recorded while its value here is null.
	 */
	private String sessionId = null;
	private String rptSetId = null; 
	private String rptName = null;

    /**
     * 跳过操作码为19、29、108的action；其余的只保留键和值都为String的项后进行录制。
     */
    public void recordAction(ActionParam actionParam, Hashtable output) {
        if(!isActived)
            return;

        if(actionParam.getActionOP() == 19
            || actionParam.getActionOP() == 29
            || actionParam.getActionOP() == 108)
            return;

        // Entries are removed from the caller's own tables, so the caller loses them too;
        // resetKeysIndex is called after each removal because the table changed while being
        // walked.
        HashtableUtil hashUtil = new HashtableUtil(actionParam);
        while(hashUtil.hasNextKey()) {
            Object key = hashUtil.nextKey();
            if(!(key instanceof String)) {
                actionParam.remove(key);
                hashUtil.resetKeysIndex();
            } else if(!(actionParam.get(key) instanceof String)) {
                actionParam.remove(key);
                hashUtil.resetKeysIndex();
            }
        }

        hashUtil = new HashtableUtil(output);
        while(hashUtil.hasNextKey()) {
            Object key = hashUtil.nextKey();
            if(!(key instanceof String)) {
                output.remove(key);
                hashUtil.resetKeysIndex();
            } else if(!(output.get(key) instanceof String)) {
                output.remove(key);
                hashUtil.resetKeysIndex();
            }
        }

        // The base overload wraps each table in a one-element array, which is the shape that
        // action, compare and updateActionParams check for.
        super.recordAction(actionParam, output);
    }

    /**
     * 实现对DHTMLAction的调用。
     */
    protected Object[] action(Object[] params) {
    	// Any input other than a single Hashtable gives null instead of a result array; compare
    	// then returns false, so the action counts as failed.
    	if(params == null || params.length != 1 || params[0] == null || !(params[0] instanceof Hashtable))
    		return null;
        Hashtable result = null;
        DHTMLClientService clientService
            = DHTMLServiceFactory.getDHTMLClientService();
        try {
            result = clientService.dispatch((Hashtable)params[0]);
            super.debug("input:[" + HashtableUtil.toString((Hashtable)params[0]) + "]");
        } catch(JDException ex) {
            super.error(ex);
        }
    	// When dispatch throws, the array holds null, which compare also rejects.
    	return new Object[]{result};
    }

    protected boolean compare(Object[] oldResult, Object[] newResult) {
        // A missing array, a length other than one, or a non-Hashtable entry on either side counts
        // as a mismatch.
        if(oldResult == null || oldResult.length != 1 || newResult == null || newResult.length != 1 || !(oldResult[0] instanceof Hashtable) || !(newResult[0] instanceof Hashtable))
            return false;

        super.debug("out:[" + HashtableUtil.toString((Hashtable)oldResult[0]) + "]\nnew out:[" + HashtableUtil.toString((Hashtable)newResult[0]) + "]");
        return HashtableUtil.compare((Hashtable)oldResult[0], (Hashtable)newResult[0]);
    }

    public void setOpenReportRequest(HttpServletRequest request) {
        this.request = request;
    }

    protected boolean initTestAction() {
        try {
            WebActLogic.prepareOpenRPT(this.request);
            Map resultMap = WebActLogic.runReport(this.request);
            String errorMsg = null;
            // A null result map is not a failure here: the identifiers keep their earlier values
            // and replay goes on.
            if(resultMap != null) {
                errorMsg = (String)resultMap.get("errorMsg");
                if(errorMsg == null || errorMsg.trim().equals("")) {
                    this.sessionId = (String)resultMap.get("sessionid");
                    this.rptSetId = (String)resultMap.get("rptsetid");
                    this.rptName= (String)resultMap.get("rptname");
                } else {
                    super.error(new Exception("initTestAction Failed!" + errorMsg));
                    return false;
                }
            }
            // The request is dropped once the report is open, so a later testAction needs another
            // setOpenReportRequest call to open the report again.
            this.request = null;
        } catch(Throwable t) {
            super.error(t);
            return false;
        }
        super.logPerformance("open report");
        return super.initTestAction();
    }

    protected void clearupTestAction() {
        super.logPerformance("close report");
        super.clearupTestAction();
    }

    public static void main(String[] args) {
    }

    /**
     * 用重新打开报表得到的sessionid、rptsetid、rptname替换录制下的输入项和输出项中的对应值。
     */
    protected void updateActionParams(Object[] newParams, Object[] oldResults) {
        if(oldResults == null || oldResults.length != 1 || newParams == null || newParams.length != 1 || !(newParams[0] instanceof Hashtable) || !(oldResults[0] instanceof Hashtable))
            return;

        if(this.sessionId != null)
            ((Hashtable)newParams[0]).put("sessionid", this.sessionId);
        if(this.rptSetId != null)
            ((Hashtable)newParams[0]).put("rptsetid", this.rptSetId);
        if(this.rptName != null)
            ((Hashtable)newParams[0]).put("rptname", this.rptName);

        // For example, an output recorded with sessionid but without rptname gets only the new
        // sessionid, while the input gets all three identifiers that are not null.
        if(this.sessionId != null && ((Hashtable)oldResults[0]).get("sessionid") != null)   // 只在原输出项中包含才进行更改
            ((Hashtable)oldResults[0]).put("sessionid", this.sessionId);
        if(this.rptSetId != null && ((Hashtable)oldResults[0]).get("rptsetid") != null)     // 只在原输出项中包含才进行更改
            ((Hashtable)oldResults[0]).put("rptsetid", this.rptSetId);
        if(this.rptName != null && ((Hashtable)oldResults[0]).get("rptname") != null)       // 只在原输出项中包含才进行更改
            ((Hashtable)oldResults[0]).put("rptname", this.rptName);
    }
}
