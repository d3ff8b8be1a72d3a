/*
 * Groups a wizard's steps with its id, help id and orFinishFroof integer array, and serialises
 * them into one object literal. It does this by calling each StepInfo's toJSON in array order.
 */
package jet.webreport.client.dialog.wizzard;

import jet.web.dhtml.DHTMLUtil;

public class WizzardInfo {
  public String id ;
  private StepInfo[] stepInfos;
  public int[] orFinishFroof;
  public int helpId;

  public WizzardInfo(String id, int helpId, int[] orFinishFroof,
      StepInfo[] stepInfos) {
    super();
    this.id = id;
    this.helpId = helpId;
    this.orFinishFroof = orFinishFroof;
    this.stepInfos = stepInfos;
  }

  public StepInfo[] getStepInfos() {
    return stepInfos;
  }
  

  public String toJSON() {
    StringBuffer buf = new StringBuffer();
    buf.append("{");
    // A null array leaves its key out entirely, while an empty array gives "stepInfos:[],". The
    // trailing comma is always valid because helpId and id are written afterwards.
    if(stepInfos != null) {
      buf.append("stepInfos:[");
      for (int i = 0; i < stepInfos.length; i++) {
        buf.append(stepInfos[i].toJSON());
        if(i != stepInfos.length - 1) buf.append(",");
      }
      buf.append("],");
    }
    if(orFinishFroof != null) {
      buf.append("orFinishFroof:[");
      for (int i = 0; i < orFinishFroof.length; i++) {
        buf.append(orFinishFroof[i]);
        if(i != orFinishFroof.length - 1) buf.append(",");
      }
      buf.append("],");
    }
    buf.append("helpId:").append(helpId).append(",");
    buf.append("id:\"").append(DHTMLUtil.toScriptString(id)).append("\"}");
    return buf.toString();
  }

}
