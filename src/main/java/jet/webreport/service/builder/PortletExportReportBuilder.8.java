package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;

import guitools.PainterConstants;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.export.util.ImageEngine;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DHTMLWebAction;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder {

    private int canConvertToCrosstab = 0;
    private String convertUnitToInch = null;

    private boolean convertUnitToPixel = false;

    private StringBuffer createChildren;

    private int currentBlockIndex = 1;

    private int currentTimeMillis = 1;

	private int customeTarget = 0;

	private boolean deleteCharAt = false;
	private boolean doubleValue = false;

	private boolean elementAt = false;

    private Hashtable err;
    private Hashtable expandItem;

    private boolean fillColor;
    
    private int[] fillRect;
    
	private boolean formatP;
	private boolean formatS = false;
    
	private DHTMLWebAction get = null;

    private int getBackground = 0;
    
    ImageEngine getBlockedInstName = null;
    
    private boolean getBottomAttachPosX = true;
    
    String convertUnitToInch(DSField field) throws JDException{
		if(JDLog.isAd())JDLog.print("export field as reset: " + field);
		
        StringBuffer ret = new StringBuffer(256);
        String instName = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();
        RenderButton rb = (RenderButton) field.getRender();
        // Shifts the box left and up by the left and top insets and widens it by both opposite
        // insets, so it covers the border area. For example, x 100 with fillRect {1,2,1,2} gives
        // rx 98 and a width 4 larger.
        int rx = getColumnName(rb.getX()) - fillRect[1];
        int ry = getColumnName(rb.getY()) - fillRect[0];
        int rwidth = getColumnName(rb.getWidth()) + fillRect[1] + fillRect[3];
        int rheight = getColumnName(rb.getHeight()) + fillRect[0] + fillRect[2];
        
        String rptset = getDHTMLRptSet(field);
        
        boolean disabled  = ((Boolean)(field.getPropertyByName("Disabled")).getObject()).booleanValue();
        String title = (String) field.getPropertyByName("rTitle").getObject();
        String style = style(field);
         
        // Raised for the wrapper and lowered before the closing tag, so the net change is zero.
        indent(ret, canConvertToCrosstab++);
        boolean haverptset = getDHTMLRptSheet(ret, field);
        ret.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + (haverptset?" cursor:pointer;":"")
				+  formatS(rx,ry,rwidth,rheight) + "\">");

        indent(ret, canConvertToCrosstab);
        ret.append("<input"
             + formatP("type", "reset")
             + formatP("id", instName)
             + formatP("name",name == null ? "" : name)
	 	     + formatP("style","position:absolute;" + (haverptset?" cursor:pointer;":"") + style + formatS( 0,0,rwidth,rheight))
             + formatP("class", getColSpan(field)) 
             + formatP("value",getDHTMLConfig(rptset)) 
            +(!title.equals("")?formatP("title",title):"")
            +(disabled?" disabled":""));
	        // With elementAt set, no action attributes are added.
	        JetRptMode jetmode = null;
		    if(!elementAt){
				jetmode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();		    	
		    }
		    if (jetmode != null){
				String[][] actionList = deleteCharAt(jetmode.getCurrentRender(), getColumnIndex(field));
				for (int k = 0; k < actionList.length; k++)
					ret.append(formatP(actionList[k][0], actionList[k][1]));
			}	        
	        ret.append(">");
        indent(ret, --canConvertToCrosstab);
        // The closing tag follows the getDHTMLRptSheet result above, and the two must stay paired.
        if(haverptset)
            ret.append("</a>");
        else
            ret.append("</div>");
		return ret.toString();
    }
    
    String convertUnitToPixel(DSField field) throws JDException{
		if(JDLog.isAd())JDLog.print("export field as hidden field: " + field);
		
        StringBuffer ret = new StringBuffer(256);
        String instName = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();
 
       String rptset = getDHTMLRptSet(field);
            
        // No wrapper element is written, so the depth is not changed.
        indent(ret, canConvertToCrosstab);
        ret.append("<input"
             + formatP("id", instName)
             + formatP("name",name == null ? "" : name)
             + formatP("type","hidden")
             + formatP("value",getDHTMLConfig(rptset))
			  );
		  JetRptMode jetrptMode = null;
		  if(!elementAt){
			jetrptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		  }
		  if (jetrptMode != null){
			String[][] actionList = deleteCharAt(jetrptMode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < actionList.length; k++)
				ret.append(formatP(actionList[k][0], actionList[k][1]));
		}
        ret.append(">");
		return ret.toString();
    }

    void createChildren(DSMultiValueContainer field, PrintWriter out, int xOffset) throws JDException {
		if(JDLog.isAd())JDLog.print("write MV Container: " + field);
        // Delegates with the raw offset, which currentBlockIndex turns into converted x and y.
        currentBlockIndex(field, out, xOffset);
    }

    void currentBlockIndex(DSMultiValueContainer field, PrintWriter out, int xOffset)
            throws JDException {
            currentTimeMillis(field, out, getColumnName(getX(field,xOffset)), getColumnName(getY(field,xOffset)));

    }

    void currentTimeMillis(DSMultiValueContainer field, PrintWriter out, int _x, int _y)
            throws JDException {
		if(JDLog.isAd())JDLog.print("export mv as list: " + field);
		
	    // Form-bound lists are skipped unless elementAt or fillColor is set. This return comes
	    // before the indent depth is raised, so the depth stays balanced.
	    if(!elementAt && field.getFormIndex()!=-1 && !fillColor)
	    	return;
	
        StringBuffer ret = new StringBuffer(256);
        String divId =  field.getPropertyByName("id") == null? "" :(String) field.getPropertyByName("id").getObject();
        String instName = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();
        String colspan = getColSpan(field);

        boolean shadow = ((Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();
        // The shadow strip is excluded from the list box and is drawn afterwards by
        // getBlockedInstName at the full width and height.
        int _width = getColumnName(field.getWidth() - (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
        int _height = getColumnName(field.getHeight() - (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
        int _xi = 0, _yi = 0;
        RenderList rd = null;
        Vector texts;
        Vector values;
   		String objtype = "render_list";
        int select_size = 1;
        Propertiable prop;
		boolean multi = false;
		Render render = field.getRender();
        boolean disabled  = ((Boolean)(field.getPropertyByName("Disabled")).getObject()).booleanValue();
        String title = (String) field.getPropertyByName("rTitle").getObject();

        String style = style(field);
        
        List selectedvalues;
        String[] selected = null;

        
        if (!(render instanceof RenderList)) {
            if (render instanceof RenderDropDownList) {
        		// A drop-down carries at most one selected value. multi stays false, so the select
        		// never gets MULTIPLE.
        		prop = field.getPropertyByName("SelectedValue");

        		if(prop != null)
        		{
        			selected = new String[1];
        			selected[0] = (String) prop.getObject();
        		}
        		
        		texts = ((RenderDropDownList) render).getTexts();
        		values = ((RenderDropDownList) render).getValues();
	        	objtype = "render_dropdownlist";
            }
            else // unsupported render
                return;
        }
	    else {
	        prop = ((Propertiable) field.getPropertyByName("SelectedValues"));
	        	
			rd = (RenderList) render;
    		multi = ((Boolean) field.getPropertyByName("Multiple").getObject()).booleanValue();
	  		select_size = ((Number) field.getPropertyByName("Size").getObject()).intValue();
			texts = rd.getTexts();	
			values = rd.getValues();
        	// An empty SelectedValues list leaves selected null, so no option is marked.
        	if (prop != null){
                selectedvalues = (List) prop.getObject();
				if(selectedvalues.size() > 0)
					selected = (String[]) selectedvalues.toArray(new String[selectedvalues.size()]);
           }
         }
        	        	       
        
        DSTemplatible dst = field.getTemplate();
        Hashtable props = dst.getProperties();
        int bw = 0;
        getDHTMLJsPath();
        // When bw ends up 0, fillRect keeps whatever an earlier call left in it. convertUnitToInch
        // and customeTarget read those leftover values too, so call order between these builders
        // changes their output.
        if (props.get("BorderWidth") != null) 
        {
	        bw = getColumnName((( Number)(dst.getPropertyByName("BorderWidth").getObject())).intValue());
        }
        
        // fillRect holds the border insets as {top, left, bottom, right}, taken from TopLine,
        // LeftLine, BottomLine and RightLine. When getBottomAttachPosX is true, each drawn side
        // stores bw. Otherwise the side shrinks _width or _height by bw and stores 0. For example,
        // with bw 2 on all sides and getBottomAttachPosX true, fillRect becomes {2,2,2,2} and the
        // inner select is 4 narrower than the div.
        if (bw > 0) 
        {
        	if( (( Number)(dst.getPropertyByName("TopLine").getObject())).intValue() != 0 ){
        		if (!getBottomAttachPosX) {
        			_height -= bw;
        			fillRect[0] = 0;
        		} else {
        			fillRect[0] = bw;
        		}
        	}
        	else{
        		fillRect[0] = 0;
        	}
        	if( (( Number)(dst.getPropertyByName("LeftLine").getObject())).intValue() != 0 ){
        		if (!getBottomAttachPosX) {
        			_width -= bw;
        			fillRect[1] = 0;
        		} else {
        			fillRect[1] = bw;
        		}
        	}
        	else{
        		fillRect[1] = 0;
        	}
       	if( (( Number)(dst.getPropertyByName("BottomLine").getObject())).intValue() != 0 ){
       		if (!getBottomAttachPosX) {
       			_height -= bw;
       			fillRect[2] = 0;
       		} else {
       			fillRect[2] =  bw;
       		}
       	}
       	else{
       		fillRect[2] =  0;
       	}
       	if( (( Number)(dst.getPropertyByName("RightLine").getObject())).intValue() != 0 ){
       		if (!getBottomAttachPosX) {
       			_width -= bw;
       			fillRect[3] = 0;
       		} else {
       			fillRect[3] = bw;
       		}
       	}
       	else{
       		fillRect[3] = 0;
       	}
        }
	
        // canConvertToCrosstab is the shared indent depth. Each ++ here must be matched by a --
        // before the method ends, or every later element is indented wrongly.
        indent(ret, canConvertToCrosstab++);
		ret.append("<div"
			+formatP("id", divId)
			+formatP("inst_name", instName)
			+formatP("class", colspan)
			+getColumnSpan(field)
			+formatP("objtype", objtype)
			+formatP("componentType", String.valueOf(field.getObjectType())));
        
        String visible = "";
        if(fillColor){
        	Enumeration enu = err.keys();
        	// walk up to the enclosing section or body
        	JRObjectResult parent = (JRObjectResult)field.getParent();
        	// The field must have a DSSection or DSBody ancestor, and every parent up to it must
        	// be a JRObjectResult.
        	while(!(parent instanceof DSSection || parent instanceof DSBody))
        		parent = (JRObjectResult)parent.getParent();
        	
        	// Each err value is an Object[] whose element [1] is a Hashtable keyed by
        	// getColumnIndex(parent). The first entry holding this section wins, and Hashtable
        	// enumeration order is unspecified when several entries hold it.
        	while(enu.hasMoreElements()){
        		Hashtable t = (Hashtable) ((Object[])err.get(enu.nextElement()))[1];
        		if(t.get(getColumnIndex(parent)) == null)
        			continue;
        		SectionInfo currInfo = (SectionInfo)t.get(getColumnIndex(parent));
        		if(currInfo != null){
        			boolean showParent = true;
        			// Type 515 depends only on isShowParent, while 518 and 519 also need isShow.
        			// Every other type stays visible.
        			if(currInfo.getType() == 515)
        				showParent = currInfo.isShowParent();
        			else if(currInfo.getType() == 519 || currInfo.getType() == 518)
        				showParent = currInfo.isShow() && currInfo.isShowParent();
		        	// Moves the list by the converted distance between the section's current and
		        	// original position. For example, curX 150 and x 100 shift _x by
		        	// getColumnName(50).
		        	_x += getColumnName(currInfo.getCurX() - currInfo.getX());
		        	_y += getColumnName(currInfo.getCurY() - currInfo.getY());
		        	ret.append(" pid=\"" + currInfo.getDsid() + "\" ");
		        	visible = " visibility:" + (showParent?"visible":"hidden") + "; ";
		        	break;
        		}
        	}
        	style += visible;
        }

        // The same z-index goes on both the div and the select.
        String zStyle = style + " z-index:" + getBackground + "; ";
       
		ret.append(formatP("style",
						"position:absolute; overflow:hidden;"
						+ zStyle
	                    + formatS(_x, _y, _width, _height)
	                     ));
         ret.append(">");
         
         // The select sits at 0,0 inside the positioned div, and the insets are taken off its size
         // instead.
         indent(ret, canConvertToCrosstab++);
         
         if (!(render instanceof RenderList)) {      	  
			ret.append("<select"
				+ formatP("id", instName)
				+ formatP("class", colspan)
				+ formatP("size", "1")
				+ formatP("name", name == null ? "" : name)
				+ formatP("style", "position:absolute;" 
																						+ zStyle
		                	  																+ formatS(_xi, _yi, _width - fillRect[1] - fillRect[3], _height - fillRect[0] - fillRect[2]))
				 + (multi ? "MULTIPLE" : ""));
         }
         else {
			ret.append( "<select"	+ formatP("id", instName)
				+ formatP("class", colspan)
				+ formatP("size", String.valueOf(select_size))
				+ formatP("name", name == null ? "" : name)
				+ formatP("style", "position:absolute;" 
											+ zStyle
                             + formatS(_xi, _yi, _width - fillRect[1] - fillRect[3], _height - fillRect[0] - fillRect[2])
				 )
				 + (multi ? "MULTIPLE" : ""));
         }
        ret.append(!title.equals("")?formatP("title",title):"")
           .append(disabled?" disabled":"");
    JetRptMode jetrptMode = null;
    if(!elementAt){
		jetrptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    }
    if (jetrptMode != null){
		String[][] actionList = deleteCharAt(jetrptMode.getCurrentRender(), getColumnIndex(field));
		for (int k = 0; k < actionList.length; k++)
			ret.append(formatP(actionList[k][0], actionList[k][1]));
	}
    ret.append(">");

    int idx = -1;
    for (int i = 0; i < values.size(); i++) {
        indent(ret, canConvertToCrosstab);
       
         // idx is only recomputed when selected is non-null; otherwise it stays -1 and nothing is
         // marked selected.
         if (selected != null)
            idx = DHTMLUtil.indexOf(selected, (String)values.get(i));

		 ret.append("<option value=\"").append(getDHTMLConfig((String)values.get(i))).append("\" ")
			  .append(idx != -1?"selected":"").append(">").append(
																getCurrentRender((String)texts.get(i))
              ).append("</option>");
    }

    indent(ret, --canConvertToCrosstab);
    ret.append("</select>");
    indent(ret, --canConvertToCrosstab);
    ret.append("</div>");
	out.print(ret.toString());

	if(shadow)
        getBlockedInstName(field, out, _x, _y, getColumnName(field.getWidth()), getColumnName(field.getHeight()));
    }


    String customeTarget(DSParameterField field, int xOffset) throws JDException {
        StringBuffer ret = new StringBuffer();
       
        
        String instName = field.getTemplate().getInstName();
        Render render = field.getRender();
        String name = (String) field.getPropertyByName("Name").getObject();
		boolean multi = false;
        boolean disabled  = ((Boolean)(field.getPropertyByName("Disabled")).getObject()).booleanValue();
        String title = (String) field.getPropertyByName("rTitle").getObject();
        
	    List rListValues = null;
	    List rListTexts = null;

        
        String style = style(field);
        
        
        // Only RenderList and RenderDropDownList supply the values and texts for the option loop
        // below.
        if (render instanceof RenderList) {
        	multi = ((Boolean) field.getPropertyByName("Multiple").getObject()).booleanValue();
            rListValues = ((RenderList) render).getValues();
            rListTexts = ((RenderList) render).getTexts();

        }
        else if (render instanceof RenderDropDownList) {
            rListValues = ((RenderDropDownList) render).getValues();
            rListTexts = ((RenderDropDownList) render).getTexts();

        }
    	String[] selected = null;
    	// An empty selection list gives an empty array, which matches nothing.
    	if(field.getSelectedValues() != null)
    	{
	    	selected = new String[field.getSelectedValues().size()];
    		selected = (String[]) field.getSelectedValues().toArray(selected);
    	}
        int select_size = 1;
        
        if (render instanceof RenderList)
        	select_size = ((Number) field.getPropertyByName("Size").getObject()).intValue();
        
         
        // The position is shifted by the left and top insets left from the last list export, but
        // the size is not widened.
        int _x = getColumnName(render.getX()) - fillRect[1];
        int _y = getColumnName(render.getY()) - fillRect[0];
        int _width = getColumnName(render.getWidth());
        int _height = getColumnName(render.getHeight());
		// keep multi-row lists tall enough for their font
		if(customeTarget == 0 && select_size > 1)
		{
				Propertiable fontsize = field.getPropertyByName("FontSize");
				if (fontsize != null) {
					int maxheight = getColumnName(((Number) fontsize.getObject()).intValue());
					if (_height <= maxheight+8)
						_height = maxheight+9;
				}
		}
		
        indent(ret, canConvertToCrosstab++);
        boolean haverptset = getDHTMLRptSheet(ret, field);
        ret.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + (haverptset?" cursor:pointer;":"")
            + formatS(_x, _y, _width, _height) + "\"").append
        (!title.equals("")?formatP("title",title):"")
			.append(">");
        indent(ret, canConvertToCrosstab++);

        if (!(render instanceof RenderList)) {      	  
			ret.append("<select"
				+ formatP("id", instName)
				+ formatP("name", name == null ? "" : name)
				+ formatP("size", "1")
				+ formatP("class", getColSpan(field))
				+ formatP("style", "position:absolute;"  + style   + formatS(_x, _y, _width, _height)  
					+ (haverptset?" cursor:pointer;":""))
				+ (multi ? "MULTIPLE" : ""));

		}
        else {
			ret.append( "<select"
				+ formatP("id", instName)
				+ formatP("name", name == null ? "" : name)
				+ formatP("size", String.valueOf(select_size))
				+ formatP("class", getColSpan(field))
				+ formatP("style", "position:absolute;" 
											+ style
							+ formatS(_x, _y, _width, _height)
							+ (haverptset?" cursor:pointer;":"")
				)
				 + (multi ? "MULTIPLE" : ""));
         }
        ret.append(!title.equals("")?formatP("title",title):"")
           .append(disabled?" disabled":"");
		  JetRptMode jetrptMode = null;
	    if(!elementAt){
			jetrptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
	    }
	    if (jetrptMode != null){
			String[][] actionList = deleteCharAt(jetrptMode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < actionList.length; k++)
				ret.append(formatP(actionList[k][0], actionList[k][1]));
		}
		ret.append(">");

        int idx = -1;
        for (int i = 0; i < rListValues.size(); i++) {
            indent(ret, canConvertToCrosstab);
           
             if (selected != null)
                idx = DHTMLUtil.indexOf(selected, (String)rListValues.get(i));

			 ret.append("<option value=\"").append(getDHTMLConfig((String)rListValues.get(i))).append("\" ")
				  .append(idx != -1?"selected":"").append(">").append(
																	getCurrentRender((String)rListTexts.get(i))
                  ).append("</option>");
        }

        indent(ret, --canConvertToCrosstab);
        ret.append("</select>");
        indent(ret, --canConvertToCrosstab);
        if(haverptset)
            ret.append("</a>");
        else
            ret.append("</div>");
		return ret.toString();
    }

	

	String[][] deleteCharAt(RptRenderer renderer, String colID) throws JDException {
		// A single DHTMLWebAction is created on first use and reused for every later call.
		if (get == null)
		    get = new DHTMLWebAction();
		    
		return get.buildActionList(renderer, colID);
    }


    private boolean doubleValue(String id, boolean cur){
	    // Keys are interned before lookup. A missing id falls back to cur, and stored values must
	    // be Boolean.
	    Object expand = expandItem.get(id.intern());
	    if(expand == null)
	        return cur;
	    else
	        return ((Boolean)expand).booleanValue();
    }
    
}
