// Stand-in for a report (sheet) shown in a DHTML report set: paging, encoding and its folder; the
// current page with the ids of its objects, and how the sheet is shown.
package jet.web.dhtml;

import java.io.File;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSContainable;
import jet.datastream.DSCrossTab;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.reportset.JetRptReport;

public class DHTMLRptSheet {
    private final DHTMLRptSet set;
    private final JetRptReport report;
    private int curPageNum = 1;
    public int reportTimeOut;
    /** Null unless the sheet has an encoding of its own. */
    public String encoding;
    /** The layout infos of the group sections of each subreport on the page, kept between builds. */
    public Hashtable groups = new Hashtable();
    /** dsid -> "true"/"false": the expand state the user set for a group section. */
    public Hashtable expandItem = new Hashtable();
    private final Hashtable expandCrosstabState = new Hashtable();
    private final Hashtable rstObjMap = new Hashtable();
    private final Hashtable tmplObjMap = new Hashtable();
    private final Hashtable tmplIdMap = new Hashtable();
    private final Find find = new Find();
    private final Find mdTarget = new Find();
    private DHTMLWebAction webAction;
    private boolean heightLight;
    private int browserType;
    private int curResolution = 96;
    private int defResolution = 96;
    private int engineRes = 96;
    private int zoom = 100;
    private boolean rsd;
    private boolean adhoc;
    private boolean goToDetailMode;
    private boolean logicPage;

    public DHTMLRptSheet(DHTMLRptSet set, JetRptReport report) {
        this.set = set;
        this.report = report;
    }

    public String getSessionId() {
        return set.getSessionId();
    }

    public String getRptSetId() {
        return set.getRptSetId();
    }

    public String getRptId() {
        return report.getName();
    }

    public int getTotalPageNum() {
        return report.getPages().size();
    }

    public int getCurPageNum() {
        return curPageNum;
    }

    public void setCurPageNum(int curPageNum) {
        this.curPageNum = curPageNum;
    }

    /**
     * The current page from the communicator (null when the report has no such page); the page's
     * result objects get their dsids and their templates their CSS class names.
     */
    public DSPage getDsPage(Communicator communicator) {
        DSPage page = communicator == null ? null : communicator.getPage(curPageNum);
        rstObjMap.clear();
        tmplObjMap.clear();
        tmplIdMap.clear();
        if (page != null)
            index(page.getChildren());
        return page;
    }

    private void index(List objects) {
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.get(i);
            if (o instanceof CTGridInfo) {
                index(((CTGridInfo) o).getChildren());
                continue;
            }
            if (o instanceof List) {
                index((List) o);
                continue;
            }
            JRObjectResult result = (JRObjectResult) o;
            rstObjMap.put(result, String.valueOf(rstObjMap.size() + 1));
            Object template = result.getTemplate();
            if (template != null && !tmplObjMap.containsKey(template)) {
                String name = ((DSTemplatible) template).getInstName();
                if (name == null || name.length() == 0 || tmplIdMap.containsKey(name))
                    name = "tmpl" + (tmplObjMap.size() + 1);
                tmplObjMap.put(template, name);
                tmplIdMap.put(name, template);
            }
            if (result instanceof DSReference)
                index(Collections.singletonList(((DSReference) result).getRefData()));
            if (result instanceof DSCrossTab)
                index(((DSCrossTab) result).getGridInfos());
            if (result instanceof DSContainable)
                index(((DSContainable) result).getChildren());
        }
    }

    /** Result object -> its dsid (its number on the page, from "1"), for the page last got. */
    public Map getRstObjMap() {
        return rstObjMap;
    }

    /** Template -> its CSS class name (its instance name), for the page last got. */
    public Map getTmplObjMap() {
        return tmplObjMap;
    }

    /** CSS class name -> template, for the page last got. */
    public Map getTmplIdMap() {
        return tmplIdMap;
    }

    /** Crosstab header dsid -> Boolean: the expand state the user set. */
    public Hashtable getExpandCrosstabState() {
        return expandCrosstabState;
    }

    public Find getFind() {
        return find;
    }

    /** The find state of a drill (multi-dimensional) target. */
    public Find getMDTarget() {
        return mdTarget;
    }

    /** Whether the next build highlights what the find found. */
    public boolean getHeightLight() {
        return heightLight;
    }

    public void setHeightLight(boolean heightLight) {
        this.heightLight = heightLight;
    }

    /** The web action that writes the sheet's event scripts. */
    public synchronized DHTMLWebAction getDhtmlWebAction() {
        if (webAction == null)
            webAction = new DHTMLWebAction();
        return webAction;
    }

    /** The kind of browser showing the sheet, as the server numbers them; 0 unless set. */
    public int getBrowserType() {
        return browserType;
    }

    public void setBrowserType(int browserType) {
        this.browserType = browserType;
    }

    /** The screen resolution the sheet is shown at, in dots per inch; 96 unless set. */
    public int getCurResolution() {
        return curResolution;
    }

    public void setCurResolution(int curResolution) {
        this.curResolution = curResolution;
    }

    /** The default screen resolution, in dots per inch; 96 unless set. */
    public int getDefResolution() {
        return defResolution;
    }

    public void setDefResolution(int defResolution) {
        this.defResolution = defResolution;
    }

    /** The resolution the engine makes images at, in dots per inch; 96 unless set. */
    public int getEngineRes() {
        return engineRes;
    }

    public void setEngineRes(int engineRes) {
        this.engineRes = engineRes;
    }

    /** The zoom in percent; 100 unless set. */
    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /** Whether the sheet shows a page report (.rsd). */
    public boolean isRsd() {
        return rsd;
    }

    public void setRsd(boolean rsd) {
        this.rsd = rsd;
    }

    /** Whether the sheet is open for ad hoc editing. */
    public boolean isAdhoc() {
        return adhoc;
    }

    public void setAdhoc(boolean adhoc) {
        this.adhoc = adhoc;
    }

    /** Whether the sheet shows a go-to-detail result. */
    public boolean isGoToDetailMode() {
        return goToDetailMode;
    }

    public void setGoToDetailMode(boolean goToDetailMode) {
        this.goToDetailMode = goToDetailMode;
    }

    /** Whether the sheet is paged logically (groups can be expanded and collapsed). */
    public boolean isLogicPage() {
        return logicPage;
    }

    public void setLogicPage(boolean logicPage) {
        this.logicPage = logicPage;
    }

    /** Always 1: this is an evaluation server, so every page carries the evaluation banner. */
    public int getIe() {
        return 1;
    }

    /** The sheet's folder for the files its pages use, made when missing; ends with a separator. */
    public String getPath() {
        File dir = new File(DHTMLService.getInstance().getDHTMLConfig().getTempPath(),
                getSessionId() + File.separator + getRptSetId() + File.separator + getRptId());
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
