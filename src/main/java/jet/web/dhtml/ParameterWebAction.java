/*
 * Handles a parameter-setting web action by turning the action's link entries into an unescaped
 * name-to-value table. It then either applies that table to the current report set or prepares a
 * run of another report with it. doAction reads the batch-set action from the WebActionInfo,
 * consumes two leading entries as target report and window when not applying to itself, and then
 * branches on isApplyToSelf. The self branch sends the values, plus any dependent values from the
 * parameter listener, to service.ds and names the page regions to refresh. The other branch fills
 * catalog, report and parameter entries for the run-report page and hands the target window to
 * actLogic.
 */
package jet.web.dhtml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.formula.ParamDesc;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.rptservice.design.ReportRst;

public class ParameterWebAction extends WebActionBase implements WebAction {
    /**
     * Keys under which each link entry stores its name and its value, each as an AtomicParamInfo.
     */
    public static final String[] parameterParams = new String[]{"name", "value"};
    public static final String[] parameterOption = new String[]{"apply", "target",};

    public void init(){
        super.init();

    }

    public Hashtable doAction(String compatibleName,
            DHTMLWebAction.WebActionInfo wActionInfo,
            String sessionId, String rptsetId, String sheetId)
            throws JDException
    {
        Hashtable newparamsTable = new Hashtable();
        Hashtable resultTable = new Hashtable();
        try{
            CusBatchSetParameterAction action = (CusBatchSetParameterAction)wActionInfo.getAction();
            String actionHandler = action.getActionHandler();
            action.getApplyToTarget();

            String targetname = null;
            String targetWindow = null;
            boolean isApplyToSelf = action.isApplyToSelf();
            Object[] linkParams =  wActionInfo.getActParams();
            Hashtable actParamsTable = new Hashtable();

            int beginIndex = 0;
            // the first two entries carry the target report name and the target window
            if(!isApplyToSelf){
                // The first entry's value becomes the target report name and the second entry's
                // value becomes the target window, both unescaped. At least two entries must
                // therefore be present.
                Hashtable entry = (Hashtable)(linkParams[beginIndex++]);
                targetWindow = (String)((DHTMLWebAction.AtomicParamInfo)(entry.get(parameterParams[0]))).getValue();
                targetname = DHTMLUtil.unescape((String)((DHTMLWebAction.AtomicParamInfo)(entry.get(parameterParams[1]))).getValue());
                entry = (Hashtable)(linkParams[beginIndex++]);
                targetWindow = (String)((DHTMLWebAction.AtomicParamInfo)(entry.get(parameterParams[0]))).getValue();
                targetWindow = DHTMLUtil.unescape((String)((DHTMLWebAction.AtomicParamInfo)(entry.get(parameterParams[1]))).getValue());
            }

            // The remaining entries are unescaped into actParamsTable; a repeated name keeps the
            // last value.
            for( int i = beginIndex; i < linkParams.length; i++ ){
                Hashtable entry = (Hashtable)(linkParams[i]);
                String param_name = (String)((DHTMLWebAction.AtomicParamInfo)(entry.get(parameterParams[0]))).getValue();
                String param_value = (String)((DHTMLWebAction.AtomicParamInfo)(entry.get(parameterParams[1]))).getValue();
                ((DHTMLWebAction.AtomicParamInfo)(entry.get(parameterParams[1]))).getParamType();
                actParamsTable.put(DHTMLUtil.unescape(param_name), DHTMLUtil.unescape(param_value));
            }
            // init runs after the link entries are read and before service and actLogic are used
            // below.
            init();
            if(isApplyToSelf){
                // Only a single changed parameter is passed to the listener. Its dependent values
                // are gathered in dependentValues and merged after the enumeration, replacing supplied values
                // of the same name; a null result counts as no dependents.
                if( actParamsTable.size() == 1 ){
                    Hashtable dependentValues = new Hashtable();
                    for( Enumeration enu = actParamsTable.keys(); enu.hasMoreElements(); ){
                        String param_name = (String)(enu.nextElement());
                        String new_value = (String)(actParamsTable.get(param_name));
                        Vector dependentParams = service.ds.getParamValueChangeListener(rptsetId).paramValueChanged(param_name,new_value);
                        int size = dependentParams == null ? 0 : dependentParams.size();
                        for( int k = 0; k < size; ++k ){
                            ParamDesc param = (ParamDesc)(dependentParams.get(k));
                            // Each dependent value is stored in its toString form, so it must be
                            // non-null.
                            dependentValues.put(param.getName(), param.getValue().toString());
                        }
                    }
                    actParamsTable.putAll(dependentValues);
                }

                ReportRst rptrst = service.ds.changeParameterValues(rptsetId, actParamsTable);
                // An error is raised only when a nonzero error code comes with an exception. A
                // nonzero code without an exception falls through to the refresh result.
                if( rptrst.getErrorCode() != 0 && rptrst.getException() != null )
                {
                    throw new JDException(rptrst.getException());
                }
                // Six page region names, each wrapped in bars, to be refreshed.
                resultTable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||dsotree||toctree|");
                resultTable.put("targeturi", "actionjsp/refresh.jsp");
            }else{
                DHTMLSession curSession =
                        service.getDHTMLSession(sessionId);
                DHTMLRptSet curRptSet =
                        curSession.getDHTMLRptSet(rptsetId);
                DHTMLRptSheet curRptSheet =
                        curRptSet.getDHTMLRptSheet(sheetId);

                // The parameter table itself goes into the result for the run-report page, while
                // newparamsTable only carries the target window and the open-new flag to actLogic.
                resultTable.put("param_properties", actParamsTable);

                String catalog = curRptSet.getCatalogName();
                // The target report is resolved in the same folder as the current report set's
                // catalog.
                String setted_targetname = getReportName(catalog, targetname);
                resultTable.put("jrs.catalog", catalog);
                resultTable.put("jrs.report", setted_targetname);

                // isOpenNew is fixed to true and is reported both to actLogic and in the result.
                boolean isOpenNew = true;
                newparamsTable.put("target", targetWindow);
                newparamsTable.put("isOpenNew", String.valueOf(isOpenNew));

                resultTable.put("isOpenNew", String.valueOf(isOpenNew));
                resultTable.put("targeturi", "actionjsp/webaction_runreport.jsp");
                if(actionHandler != null)
                    resultTable.put("actionHandler", actionHandler);

                actLogic.doParamWebAction(newparamsTable,
                            curSession,
                            curRptSet, curRptSheet);
              }
        }catch(Exception ex){
            // Any failure, including a bad cast of the action or of an entry, is rethrown wrapped
            // in JDException.
            throw new JDException(ex);
       }
        return resultTable;
    }

    private String getReportName(String open_catalog, String name){
        // For /reports/demo.cat, lastIndexOf gives 8, so the prefix is /reports/ and the result is
        // /reports/ followed by name. A catalog without a slash gives index -1, an empty prefix
        // and the bare name.
        int index = open_catalog.lastIndexOf("/");
        String catalog = open_catalog.substring(0, index+1);
        return catalog + name;
    }
}
