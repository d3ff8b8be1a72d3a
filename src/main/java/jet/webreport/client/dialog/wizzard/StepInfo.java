/*
 * Describes one wizard step and renders it as a JavaScript object literal. The fields are the id,
 * label, JSP file, description and the disabled, finished and notDependOn flags. toJSON writes the
 * keys unquoted, escapes strings through DHTMLUtil.toScriptString and writes booleans bare, so its
 * output is script text rather than strict JSON.
 */
package jet.webreport.client.dialog.wizzard;

import jet.web.dhtml.DHTMLUtil;

//1.显示名称 String label;
//2.描述 String description;
//3.JSP文件 String jspFile;
//4.是否禁用 boolean disabled;
//5.是否已经完成 boolean isFinished;
public class StepInfo {
  public String id;
  
  public String label, jspFile, description;
  public boolean disabled, isFinished, notDependOn ;

  public StepInfo(String id, String label, String jspFile, String description,
      boolean disabled, boolean isFinished) {
    super();
    this.id = id;
    this.label = label;
    this.jspFile = jspFile;
    this.description = description;
    this.disabled = disabled;
    this.isFinished = isFinished;
    this.notDependOn = notDependOn;
  }

  /**
   * Keys always come out in the fixed order label, jspFile, description, disabled, isFinished,
   * notDependOn, id. For example, a disabled, unfinished step yields
   * "disabled:true,isFinished:false," in the middle.
   */
  public String toJSON() {
    StringBuffer b = new StringBuffer();
    b.append("{").append("label:").append("\"")
      .append(DHTMLUtil.toScriptString(label)).append("\",")
    
      .append("jspFile:").append("\"")
      .append(DHTMLUtil.toScriptString(jspFile)).append("\",")
      
      .append("description:").append("\"")
      .append(DHTMLUtil.toScriptString(description)).append("\",")
      
      .append("disabled:").append("")
      .append(disabled).append(",")
      
      .append("isFinished:").append("")
      .append(isFinished).append(",")
      
      .append("notDependOn:").append("")
      .append(notDependOn).append(",")
      
      .append("id:").append("\"")
      .append(DHTMLUtil.toScriptString(id)).append("\"")
      .append("}");
      return b.toString();
  }

}
