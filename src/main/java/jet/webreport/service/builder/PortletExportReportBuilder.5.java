package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder {
	static final String [] DEFAULT_SHADOW_WIDTH = new String[]{"left","right","center","justify"};
	private String addElement = null;
	private String after_search_action = null;
	String blColumnName = "";
	String black = "";
	private Hashtable booleanValue = null;
	private Map buildActionList;
	private Map buildDynamicSrc;
	private Map canConvertToChart;
	/**
	 * current indentation depth of the generated markup*/
	private int canConvertToCrosstab = 0;
	private boolean canConvertToRC = false;
	private Rectangle cellId;
	private Rectangle charAt;
	/**
	 * resolution used while a field is written*/
	private int clear = 96;
	private int close = 96;
	/**
	 * resolution restored after a field is written*/
	private int contains = 96;
	private int convertInchToPixel = 100;
	private String convertInchToPt = "/dhtml?";
	private int convertInchToUnit = 0;
	private String convertPixelToUnit = "dynamic";
	private String convertUnitToInch = null;
	private boolean convertUnitToPixel = false;
	private int customeTarget = 0;
	private boolean ds = false;
	private boolean elementAt = false;
	private boolean encode = false;
	private JRObjectResult equals;
	private Vector equalsIgnoreCase = null;
	private Hashtable err;
	private Hashtable fid;
	private boolean fillColor;
	/**
	 * border widths: top, left, bottom, right*/
	private int[] fillRect;
	private boolean formatP;
	private boolean formatS = false;
	/**
	 * z-index of the element being written*/
	private int getBackground = 0;
	ImageEngine getBlockedInstName = null;
	private boolean getBottomAttachPosX = true;
	private boolean getBottomAttachPosY = false;
	private Communicator getBytes = null;
	private String getCells = null;

	void blColumnName( DSParagraphText paragraphText, PrintWriter writer, int offset )throws JDException{
		boolean isFindTarget = formatP && paragraphText == equals;
		// equalsIgnoreCase must be non-null whenever formatS is set.
		boolean highLight = formatS && equalsIgnoreCase.contains(paragraphText);
		String group_text_target = "";
		// Only the find target gets the fixed id "jro__target".
		String id = isFindTarget ?"jro__target":fid(group_text_target);
		String name = "";
		String type = "paragraphtext";
		String dsId = getColumnIndex(paragraphText);

		int x = getColumnName( getX(paragraphText, offset) );
		int y = getColumnName( getY(paragraphText, offset) );
		int width = getColumnName(getBottomAttachPosX(paragraphText, offset));
		int height = getColumnName(getBottomAttachPosY(paragraphText, offset));

		String css = "";

		String style = style(paragraphText);
		if(!notEmpty(css)){//如果没设置CSS
			css = getColSpan(paragraphText);
		}
		StringBuffer buffer = new StringBuffer(128);
		// Two nested divs are opened, so depth is raised twice here and lowered twice at the end.
		indent(buffer,canConvertToCrosstab++);

		String div_style = style;
		div_style += " z-index:" + getBackground + "; ";


		buffer.append("<div noWrap id=\"").append(id).append("\" name=\"").append(name).append("\" class=\"")
		.append(css).append("\" objtype=\"").append(type).append("\"")
		.append(formatP("componentType", String.valueOf(paragraphText.getObjectType())))
		.append("dsid=\"").append(dsId).append("\"")
		.append(formatP("style", new StringBuffer().append(div_style).append(formatS(x, y, width, height)).toString()));
		buffer.append(">");

		String text = "";
		// with this alignment every word is placed at its own position
		if(((Number)((DSParagraph)paragraphText.getParent()).getPropertyByName("HorizontalAlignment").getObject()).intValue() == 6) {
			int itemLength = paragraphText.getWords().size();
			if(itemLength>0) {
				// Each word gets its own absolutely positioned span at its word x position and y
				// 0.
				Vector words = paragraphText.getWords();
				int[] pos = paragraphText.getWordsPosition();
				for(int j=0;j<itemLength;j++) {
					int item2X = getColumnName( pos[j] );
					String posStyle = "overflow:visible; position:absolute; border-width:0px;";
					posStyle += formatS(item2X,0,-1,-1);
					text += "<span class=\""+css+"\" style=\""+posStyle+"\">";
					text += getCurrentRender((String)words.elementAt(j));
					text += "</span>";
				} 
			}else{
				text = getCurrentRender(paragraphText.getText());
			}
		}else{
			text = getCurrentRender(paragraphText.getText());
		}

		int po_x = getColumnName(paragraphText.getTextX());
		int po_y = getColumnName(paragraphText.getTextY());

		boolean isUse = ((Number)paragraphText.getPropertyByName("SupersubScript").getObject()).intValue() != 0;
		int fSize = 0;
		if(isUse){
			fSize = ((Number)paragraphText.getPropertyByName("FontSize").getObject()).intValue();
			// Super- and subscript text uses two thirds of the font size, with integer division;
			// 10 becomes 6 before conversion.
			fSize = getColumnName(fSize*2/3);
		}
		indent(buffer,canConvertToCrosstab++);

		String pstyle = "";

		// The find-target colours take precedence over the highlight colours.
		if(isFindTarget) {
			pstyle += " background-color :Highlight; color :HighlightText;";
		}else if(highLight) {
			pstyle += " background-color : #"+getCells(Color.yellow)+"; color : #"+getCells(Color.yellow)+"; ";
		}

		buffer.append("<div noWrap").append(
				formatP(
						"style",
						(isUse?"font-size:"+String.valueOf(fSize)+";":"") + " position: absolute; "
						+ formatS(po_x, po_y, width, height) + pstyle
				)
		).append(">");

		indent(buffer,canConvertToCrosstab);

		buffer.append(text);
		indent(buffer,--canConvertToCrosstab);
		buffer.append("</div>");
		indent(buffer,--canConvertToCrosstab);
		buffer.append("</div>");
		writer.print(buffer.toString());
	}

	void black(DSTextBox resultSet, PrintWriter writer, int offset) throws JDException{
		StringBuffer buffer = new StringBuffer(512);

		String dsId = getColumnIndex(resultSet);
		String type = "textbox";
		int x = getColumnName( getX(resultSet, offset) );
		int y = getColumnName( getY(resultSet, offset) );
		int width = getColumnName( getBottomAttachPosX(resultSet, offset) );
		int height = getColumnName( getBottomAttachPosY(resultSet, offset) );


		indent(buffer,canConvertToCrosstab++);
		String css = getColSpan(resultSet);
		String style = style(resultSet);
		style += " z-index:" + getBackground + "; ";

		buffer.append("<div class=\"").append(css).append("\" id=\"").append(fid(""))
		.append("\" objtype=\"").append(type).append("\"")
		.append(formatP("componentType", String.valueOf(resultSet.getObjectType())))
		.append("dsid=\"").append(dsId).append("\"")
		.append(formatP("style", new StringBuffer().append(style).append(formatS(x, y, width, height)).toString()));
		buffer.append(">");
		writer.print(buffer.toString());

		// The wrapper div is already written, so children are nested inside it.
		Vector childs = resultSet.getChildren();
		JRObjectResult jrObjRes = null;
		int i = 0;
		for(int n = childs.size(); i < n; i++) {
			jrObjRes = (JRObjectResult)childs.elementAt(i);
			JRObjectResult realRes = getRealObject(jrObjRes);
			// Children get descending z-indexes so earlier children stack on top; with three
			// children they get 3, 2 and 1, and getBackground is left at 1 afterwards.
			getBackground = n - i;
			DEFAULT_SHADOW_WIDTH(realRes, writer, 0);
		}

		StringBuffer endBuffer = new StringBuffer(128);
		indent(endBuffer, --canConvertToCrosstab);
		endBuffer.append("</div>");
		writer.print(endBuffer.toString());
	}
	void booleanValue(DSField templateField, PrintWriter writer) throws JDException {
		// Entry point with the field's own position, cn 0 and offset 0.
		this.buildActionList(templateField, writer, getX(templateField, 0), getY(templateField, 0));
	}
	void buildActionList(DSField templateField, PrintWriter writer, int x, int y) throws JDException {
		this.buildDynamicSrc(templateField, writer, x, y, 0);
	}
	void buildDynamicSrc(DSField templateField, PrintWriter writer, int x, int y, int cn) throws JDException {
		this.canConvertToChart(templateField, writer, x, y, cn, 0);
	}
	void canConvertToChart(DSField templateField, PrintWriter writer, int x, int y, int cn, int offset) throws JDException {
		// Null field or writer is logged and rejected before anything is written.
		if(templateField == null){
			if(JDLog.isError(2))
			{
				JDLog.error(2, 2910241);
			}
			throw new JDException(910003);
		}
		if(writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910240);
			throw new JDException(910002);
		}
		// fields that belong to a form are written only in these modes
		if(!elementAt && templateField.getFormIndex() != -1 && !fillColor) {
			return;
		}
		try {
			// The communicator uses the write resolution (clear) while this field is written and
			// is set back to contains at the end of the normal path.
			getBytes.setResolution(clear);
			boolean isFindTarget = formatP && templateField == equals;
			boolean highLight = formatS && equalsIgnoreCase.contains(templateField);

			Propertiable p_renderType = templateField.getPropertyByName("renderType");
			String fid = templateField.getPropertyByName("id")==null?"":(String)templateField.getPropertyByName("id").getObject();
			String css = getColSpan(templateField);
			boolean hasShadow = ((Boolean) templateField.getPropertyByName("Shadow").getObject()).booleanValue();
			templateField.getRender();

			int posX = getColumnName( x )+ offset;
			int posY = getColumnName( y );
			int templateWidth = templateField.getWidth();
			// With a shadow the box shrinks by PainterConstants.DEFAULT_SHADOW_WIDTH in each
			// direction; the shadow is drawn afterwards from the full template size.
			int id = templateWidth - (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0);
			int width = getColumnName(id);
			int templateHeight = templateField.getHeight();
			int hi = templateHeight - (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0);
			int height = getColumnName(hi);
			String style = style(templateField);
			DSTemplatible objT = templateField.getTemplate();
			Hashtable t_proptable = objT.getProperties();
			int renderType = p_renderType == null ? 0 : ((Integer)p_renderType.getObject()).intValue();
			// Render types 0 to 3 and 6 to 10 count as block; 4, 5 and 11 to 14 do not.
			boolean isBlock = renderType == 0 ||renderType == 2 ||renderType == 3
			||renderType == 10 ||renderType == 6 ||renderType == 7
			||renderType == 9 ||renderType == 8 ||renderType == 1;
			int borderWidth = 0;
			getDHTMLJsPath();
			if(t_proptable.get("BorderWidth")!=null)
				borderWidth = getColumnName(((Number)objT.getPropertyByName("BorderWidth").getObject()).intValue());
			// fillRect is only updated when borderWidth is positive, so otherwise it keeps the
			// previous field's values. It must hold at least four entries.
			if(borderWidth > 0) {
				if (((Number)objT.getPropertyByName("TopLine").getObject()).intValue() != 0) {
					// For block render types with getBottomAttachPosX off, each drawn line takes
					// its width off the box; a 100 wide box with 2 wide left and right lines
					// becomes 96.
					if(!getBottomAttachPosX&&isBlock){
						height -= borderWidth;
					}
					fillRect[0] = borderWidth;
				}else{
					fillRect[0] = 0;
				}
				if (((Number)objT.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
					if(!getBottomAttachPosX&&isBlock)
						width -= borderWidth;
					fillRect[1] = borderWidth;
				}else{
					fillRect[1] = 0;
				}
				if (((Number)objT.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
					if(!getBottomAttachPosX&&isBlock)
						height -= borderWidth;
					fillRect[2] = borderWidth;
				}else{
					fillRect[2] = 0;
				}
				if (((Number)objT.getPropertyByName("RightLine").getObject()).intValue() != 0) {
					if(!getBottomAttachPosX&&isBlock) {
						width -= borderWidth;
					}
					fillRect[3] = borderWidth;
				}else{
					fillRect[3] = 0;
				}
			}

			String tag = null;
			String render_type = null;
			switch(renderType) {
			case 0:
				render_type = "render_text";
				tag = canConvertToCrosstab(templateField, x, y);
				break;
			case 1:
				render_type = "render_rank";
				tag = canConvertToRC(templateField);
				break;
			case 2:
				render_type = "render_barcode";
				tag = convertInchToPt(templateField);
				break;
			case 3:
				render_type = "render_image";
				tag = convertInchToPixel(templateField);
				break;
			case 4:
			{
				render_type = "render_textfield";
				tag = cellId(templateField);
			}
			break;
			case 5:
			{
				render_type = "render_textarea";
				tag = charAt(templateField);
			}
			break;
			case 6:
				render_type = "render_checkbox";
				tag = clear(templateField);
				break;
			case 7:
				render_type = "render_radio";
				tag = close(templateField);
				break;
			case 8:
			{
				render_type = "render_list";
				if(templateField instanceof DSParameterField)
				{
					tag = customeTarget((DSParameterField)templateField,8);
				}else
				{
					tag = "";
				}
			}
			break;
			case 9:
			{
				render_type = "render_dropdownlist";
				if(templateField instanceof DSParameterField)
				{
					tag = customeTarget((DSParameterField)templateField,9);
				}else
				{
					tag = "";
				}
			}
			break;
			case 10:
			{
				render_type = "render_imagebutton";
				tag = contains(templateField);
			}
			break;
			case 11:
			{
				render_type = "render_button";
				tag = convertInchToUnit(templateField);
			}
			break;
			case 12:
			{
				render_type = "render_submit";
				tag = convertPixelToUnit(templateField);
			}
			break;
			case 13:
			{
				render_type = "render_reset";
				tag = convertUnitToInch(templateField);
			}
			break;
			case 14:
				render_type = "render_hiddenfield";
				tag = convertUnitToPixel(templateField);
				break;
			default:
				tag = "Nonsupport Render Type";
				break;
			}
			// Hidden fields are printed bare, with no wrapper div and no change to the indentation
			// depth.
			if(renderType == 14)
			{
				writer.print(tag);
				return;
			}

			// Raised here and lowered after the closing div, so depth stays balanced for every
			// path that reaches the wrapper.
			indent(writer,canConvertToCrosstab++);
			writer.print("<div noWrap");

			writer.print(getColumnSpan(templateField) + formatP("objtype",render_type) +formatP("componentType",String.valueOf(256)));
			String inst_name = templateField.getTemplate().getInstName();

			if(ds && !elementAt && !encode)
			{
				DHTMLRptSet rs = DHTMLService.getInstance().getDHTMLRptSet(addElement, after_search_action);
				// coMid stays 15 and level stays -1 when the template is none of the three
				// crosstab types below.
				int coMid = 15;
				if(cn==1){
					int level = -1;
					if(templateField.getTemplate() instanceof JetRptCTHdDBField)
					{
						JetRptCTHdDBField t = (JetRptCTHdDBField)templateField.getTemplate();
						level = t.getDepth(null);
						if(t.isXheader.get())
						{
							coMid = 8;
							writer.print(" RSZY=TRUE");
						}
						else
						{
							coMid = 9;
							writer.print(" RSZX=TRUE");
						}
						writer.print(" RSZ=TRUE");
						writer.print(" inst_name=\"");
						writer.print(inst_name);
						writer.print("\"");
						writer.print(" colname=\"");
						// Falls back to the template's column name when blColumnName is null or
						// empty.
						writer.print(t.blColumnName.get()==null||t.blColumnName.get().equals("")?t.getColumnName(null):t.blColumnName.get());
						writer.print("\" ");
					}
					else if(templateField.getTemplate() instanceof JetRptCTAggField)
					{
						JetRptCTAggField t = (JetRptCTAggField)templateField.getTemplate();
						level = t.index.get();
						coMid = 7;
						writer.print(" RSZ=TRUE");
						writer.print(" RSZY=TRUE");
						writer.print(" RSZX=TRUE");
						writer.print(" colname=\"");
						writer.print(t.getAggInfo().getRelativeField(null));
						writer.print("\" ");
					}
					else if(templateField.getTemplate() instanceof JetRptCTHdLabelField)
					{
						level =((JetRptCTHdLabelField)templateField.getTemplate()).getDepth(null);
						coMid = 10;
						writer.print(" RSZ=TRUE");
						if(((JetRptCTCrossTab)((JetRptField)templateField.getTemplate()).getParent()).verticalLayout.get())
						{
							writer.print(" RSZX=TRUE");
						}
						else
						{
							writer.print(" RSZY=TRUE");
						}
						writer.print(" inst_name=\"");
						writer.print(inst_name);
						writer.print("\" ");
					}


					writer.print(" CO=[");
					writer.print(coMid);
					writer.print(",");
					writer.print(level);
					writer.print("]");
					// The original width is only reported when the box was shifted by a non-zero
					// offset.
					if(offset!=0)
					{
						writer.print(" sw="+width);
					}
				}
				else
				{
					boolean canS = rs.isFeatureEnabled("feature_resize");
					String ptFontSize = "";
					JetProperty fontProperty = ((JetRptField )templateField.getTemplate()).nameToProperty("FontSize");
					// The fractional part of the font size is dropped by intValue before the
					// conversion to inches and then points.
					ptFontSize = String.valueOf(DHTMLUtil.convertInchToPt(
							Unit.convertUnitToInch(
									new Integer(new Double(((JetUnitNumber) (Object) fontProperty).toUnitString()).intValue())
							.intValue()
							)
					)
					);
					if(canS)
					{
						writer.print(" RSZ=TRUE");
						writer.print(" RSZY=TRUE");
						writer.print(" RSZX=TRUE");
					}					
					writer.print(" CO=[");
					writer.print(coMid);
					writer.print("]");
					writer.print(" PROPS=['");
					writer.print(getCurrentRender(templateField.getPropertyByName("FontFace").getObject().toString())+"','");
					writer.print(ptFontSize+"','");
					writer.print(templateField.getPropertyByName("Bold") +"','");
					writer.print(templateField.getPropertyByName("Italic") +"','");
					writer.print(templateField.getPropertyByName("Underline") +"','");
					writer.print(templateField.getPropertyByName("HorizontalAlignment") +"'");
					// Object type 257 gets one extra trailing entry in PROPS.
					if(templateField.getObjectType() == 257)
						writer.print(",1");
					writer.print("]");
				}
				if(rs.isFeatureEnabled("feature_move")){
					JRObjectTemplate temp = (JRObjectTemplate)templateField.getTemplate();
					if(temp.position.intValue() == 2){//create draggable el
						writer.print(" CANMOVE=\"TRUE\"");
					}
				}
			}
			writer.print(" inst_name=\"");
			writer.print(inst_name);
			writer.print("\"");
			// Form fields also name the dsid of their parent result.
			if(templateField.getFormIndex()!=-1){
				writer.print(" parent_ds_id=\"");
				writer.print(getColumnIndex((JRObjectResult)templateField.getParent()));
				writer.print("\"");
			}

			// Block render types are styled by class; the others are positioned absolutely with
			// inline style.
			if(isBlock){
				writer.print(formatP("class",css));
			}else
				style += " position: absolute; overflow: hidden; margin: 0px; padding: 0px; ";
			String pid = "";
			if(fillColor){
				Enumeration enumer = err.keys();
				JRObjectResult sec =(JRObjectResult) templateField.getParent();
				// The field must have a DSSection or DSBody ancestor, or this walk fails.
				while(!(sec instanceof DSSection)&&!(sec instanceof DSBody)){
					sec = (JRObjectResult)sec.getParent();
				}

				// Only the first entry whose pid table holds this section's dsid is applied; the
				// loop breaks after it.
				while(enumer.hasMoreElements()){
					Object[] o = (Object[])err.get(enumer.nextElement());
					Hashtable pids = (Hashtable)o[1];
					if(pids.get(getColumnIndex(sec)) == null)
						continue;
					SectionInfo si =(SectionInfo)pids.get(getColumnIndex(sec));
					if(si==null)
						continue;
					boolean isShow = true;
					// Type 515 depends only on the parent; types 518 and 519 need both the section
					// and its parent shown; any other type is visible.
					if(si.getType()==515){
						isShow = si.isShowParent();
					}else if(si.getType()==519||si.getType()==518){
						isShow = si.isShow()&&si.isShowParent();
					}
					// The field moves by the distance between the section's current and original
					// positions.
					posX+=getColumnName(si.getCurX()-si.getX());
					posY+=getColumnName(si.getCurY()-si.getY());
					writer.print(" pid=\""+si.getDsid()+"\"");
					pid = " visibility:"+(isShow?"visible":"hidden")+"; ";
					break;
				}
				style += pid;
			}
			// The find target takes the fixed id in place of the field's own id.
			if(isFindTarget) {
				writer.print(" id=\"jro__target\" ");
			}else {
				writer.print(" id=\""+fid+"\" ");
			}
			String inclusive = " z-index:" + getBackground + "; ";
			// The box moves right by offset and shrinks by the same amount, keeping its right
			// edge; with offset 5, x 10 and width 50 it is written at x 15 with width 45.
			writer.print(formatP("style", new StringBuffer().append(style).append(inclusive).append(formatS(posX, posY, width - offset, height)).toString()));
			writer.print(">");
			writer.print(tag);
			indent(writer,--canConvertToCrosstab);
			writer.print("</div>");
			// The shadow uses the full template size, not the reduced box.
			if(hasShadow)
			{
				int left = getColumnName( templateField.getWidth() );
				int top = getColumnName( templateField.getHeight() );
				getBlockedInstName(templateField, writer, posX, posY, left, top);
			}
			getBytes.setResolution(contains);
			return;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}
}
