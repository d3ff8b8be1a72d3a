package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetObject;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.util.Propertiable;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder {

    static final String DEFAULT_SHADOW_WIDTH[] = { "left", "right", "center", "justify" };

    private String after_search_action = null;

    boolean beSummary = false;

    String bgRect = "";

    private Hashtable booleanValue = null;

    /**
     * Current indent depth of the written markup.
     */
    private int canConvertToCrosstab = 0;

    private boolean ds = false;

    private boolean elementAt = false;

    private boolean elements = false;

    /**
     * Per-subreport cache of section infos, filled and reused by beSummary.
     */
    private Hashtable err;

    /**
     * Maps a section dsid to "true" or another string, deciding whether its group is expanded on a
     * later layout.
     */
    private Hashtable error;

    private Hashtable fid;

    private boolean formatP;

    private boolean formatS = false;

    static final String getAllAvailableBLColNamesForRsd[];

    /**
     * z-index for the next element. Each writing loop sets it before writing a child.
     */
    private int getBackground = 0;

    private boolean getBottomAttachIndex = false;

    private boolean getBottomAttachPosX = true;

    private boolean getBottomAttachPosY = false;

    /**
     * Writes a subreport as an absolutely positioned div with its children inside and attached
     * shapes last. Then comes the closing tag and, if getBottomAttachIndex is set, a border div. A
     * null report or writer is logged and thrown as JDException.
     */
    void beSummary(DSSubReport report, PrintWriter writer, int offset) throws JDException {
        if (report == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910256);
            }
            throw new JDException(910022);
        }
        if (writer == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910257);
            }
            throw new JDException(910012);
        }
        Vector shapes = new Vector();
        Vector sections = new Vector();
        Vector shapeAttachInfos = new Vector();
        // An invisible subreport writes nothing, not even the opening div.
        boolean invisible = report.getTemplate().getInvisible(report);
        // 1 when the section infos of this subreport are built for the first time
        int firstLayout = 0;
        if (invisible) {
            return;
        }
        int startYPos = report.getStartYPos();
        StringBuffer buffer = new StringBuffer(512);
        // The indent depth goes up for the children and comes back down before the closing tag. An
        // invisible subreport returns before it changes.
        indent(buffer, canConvertToCrosstab++);
        String style = style(report);
        // getBackground was set by the caller's loop before this call and becomes this subreport's
        // z-index.
        String styleWithZIndex = (new StringBuffer(String.valueOf(style))).append(" z-index:").append(getBackground).append("; ").toString();
        DSTemplatible template = report.getTemplate();
        buffer.append((new StringBuffer("<div ")).append(getColumnSpan(report))
                .append(formatP("objtype", "subreport"))
                .append(formatP("componentType", String.valueOf(report.getObjectType())))
                .append(formatP("class", getColSpan(report)))
                .append(formatP("inst_name", report.getTemplate().getInstName())).append("style=\"position:absolute")
                .toString()).append("; left:").append(getColumnName(getX(report, offset))).append("px; top:")
                .append(getColumnName(getY(report, offset)))
                .append((new StringBuffer("px; width: ")).append(getColumnName(getBottomAttachPosX(report, offset))).toString())
                .append((new StringBuffer("px; height: ")).append(getColumnName(getBottomAttachPosY(report, offset))).append("px;").toString());
        buffer.append(styleWithZIndex);
        buffer.append("\"");
        if (ds && !elementAt) {
            buffer.append(formatP("level", fid("componentDiv")));
            // Only a position value of 2 makes the subreport movable.
            if (((JRObjectTemplate) report.getTemplate()).position.intValue() == 2)
                buffer.append(" CANMOVE=\"TRUE\"");
            buffer.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
            String servletUrl = null;
            if (report.getTemplate() instanceof JetRptSectionObject) {
                servletUrl = getDHTMLServletUrl(report, report.getTemplate().getInstName());
                buffer.append(" isHorizontal=\"").append(((JetRptSectionObject) report.getTemplate()).horizontal.getValue()).append("\" ");
            }
            if (servletUrl != null)
                buffer.append(servletUrl);
        }
        if (template instanceof JetRptSectionObject) {
            Propertiable styleFile = template.getPropertyByName("StyleFile");
            template.getPropertyByName("StyleList");
            String styleName;
            if (styleFile != null)
                styleName = (String) styleFile.getObject();
            else {
                Propertiable styleNameProperty = template.getPropertyByName("StyleName");
                styleName = styleNameProperty != null ? (String) styleNameProperty.getObject() : "";
            }
            // styleName comes from StyleFile, else StyleName, else "".
            buffer.append((new StringBuffer(" styleName=")).append(after_search_action(styleName)).append(" ").toString());
        }
        buffer.append(">");
        boolean horizontal = false;
        if (template instanceof JetRptSectionObject) {
            int totalBlockNum = report.getTotalBlockNum();
            JetRptSectionObject sectionObject = (JetRptSectionObject) template;
            horizontal = sectionObject.horizontal.get();
            // A block count of -1 means the subreport is not split into blocks.
            if (totalBlockNum > -1) {
                String blockedInstName = report.getBlockedInstName();
                JetObject blockedObject = sectionObject.nameToObject(blockedInstName);
                int blockIndex = 0;
                if (blockedObject instanceof JetRptDetailPanel)
                    blockIndex = ((JetRptDetailPanel) blockedObject).currentBlockIndex.get();
                else
                if (blockedObject instanceof JetRptGroupPanel)
                    blockIndex = ((JetRptGroupPanel) blockedObject).currentBlockIndex.get();
                buffer.append(getCurY(blockedInstName, totalBlockNum, blockIndex));
            }
        }
        writer.print(buffer.toString());
        Vector children = report.getChildren();
        for (int index = 0; index < children.size(); index++) {
            JRObjectResult child = getRealObject((JRObjectResult) children.elementAt(index));
            // 0x200 is the section bit, and 515, 518 and 519 all carry it.
            if ((child.getObjectType() & 0x200) == 512)
                sections.addElement(child);
        }

        // Without sections, or with getBottomAttachPosY off, there is no expand or collapse
        // handling and children are written in order.
        if (sections.size() <= 0 || !getBottomAttachPosY) {
            for (int index = 0; index < children.size(); index++) {
                JRObjectResult child = getRealObject((JRObjectResult) children.elementAt(index));
                child.getTemplate().getInvisible(child);
                // Earlier children are stacked higher. With 3 children the z-indexes are 3, 2, 1.
                getBackground = children.size() - index;
                DEFAULT_SHADOW_WIDTH(child, writer, startYPos);
            }

        } else {
            Hashtable groupsByLevel = new Hashtable();
            Hashtable expandByLevel = new Hashtable();
            boolean expandWithHeader = true;
            boolean show = true;
            boolean showParent = true;
            boolean expand = true;
            int parentIndex = -1;
            // space taken by hidden sections and by sections of collapsed parents
            int hiddenSize = 0;
            int hiddenParentSize = 0;
            DSGroup group = null;
            // err keeps an Object[2] for each subreport. Index 0 maps the child index, as a
            // string, to its SectionInfo. Index 1 maps dsid to the same infos. Finding it means
            // the layout was done before, so expand states come from it rather than from the
            // template.
            Hashtable sectionInfos = err.get(report) == null ? null : (Hashtable) ((Object[]) err.get(report))[0];
            Hashtable sectionInfosByDsid = err.get(report) == null ? null : (Hashtable) ((Object[]) err.get(report))[1];
            if (sectionInfos == null) {
                firstLayout = 1;
                sectionInfos = new Hashtable();
                sectionInfosByDsid = new Hashtable();
            }
            for (int index = 0; index < children.size(); index++) {
                JRObjectResult child = getRealObject((JRObjectResult) children.elementAt(index));
                int objectType = child.getObjectType();
                boolean childInvisible = child.getTemplate().getInvisible(child);
                boolean tileDetailSection = false;
                if ((Object) child instanceof DSGroup)
                    group = (DSGroup) (Object) child;
                if ((objectType & 0x200) == 512) {
                    String dsid = getColumnIndex(child);
                    int groupLevel = ((DSSection) child).groupLevel;
                    int groupIndex = groupLevel;
                    // A 519 section takes the key one level up, so its show state is read from the
                    // 515 whose groupLevel is one less.
                    if (objectType == 519)
                        groupIndex = groupLevel - 1;
                    if (group != null && objectType != 518)
                        groupsByLevel.put(String.valueOf(groupIndex), group);
                    if (objectType == 515) {
                        // On a later layout, an entry for the dsid in error wins and is compared
                        // case-insensitively with "true". Without one, the state kept in the
                        // cached info stays. A null dsid always expands.
                        if (firstLayout == 0 && sectionInfos != null) {
                            if (dsid == null)
                                expand = true;
                            else
                            if (error.get(dsid) != null)
                                expand = ((String) error.get(dsid)).equalsIgnoreCase("true");
                            else
                                expand = ((SectionInfo) sectionInfos.get(Integer.toString(index))).isExpand();
                        } else {
                            expand = true;
                            if (!elementAt) {
                                // A 515 section must have a JetRptGroupHeaderPanel template, and
                                // isExpandData must be present and hold a Boolean. With elementAt
                                // set, headers start expanded.
                                JetRptGroupPanel groupPanel = (JetRptGroupPanel) ((JetRptGroupHeaderPanel) child.getTemplate()).getParent();
                                if (group != null) {
                                    Propertiable expandProperty = group.getPropertyByName("isExpandData");
                                    expand = ((Boolean) expandProperty.getObject()).booleanValue();
                                } else {
                                    Propertiable expandProperty = groupPanel.getPropertyByName("isExpandData");
                                    expand = ((Boolean) expandProperty.getObject()).booleanValue();
                                }
                            }
                        }
                        // Stored as "true" or "false" per level, so a later header at the same
                        // level replaces the state seen by the sections that follow.
                        expandByLevel.put(String.valueOf(groupIndex), String.valueOf(expand));
                    } else
                    if (objectType == 519) {
                        Propertiable tileProperty = child.getPropertyByName("TileDetailSection");
                        if (tileProperty != null)
                            tileDetailSection = ((Boolean) tileProperty.getObject()).booleanValue();
                        if (!tileDetailSection) {
                            if (expandByLevel.get(String.valueOf(groupIndex)) != null)
                                show = Boolean.valueOf((String) expandByLevel.get(String.valueOf(groupIndex))).booleanValue();
                            else
                                show = true;
                        } else {
                            show = true;
                        }
                    } else
                    if (objectType == 518) {
                        expandWithHeader = true;
                        if (!elementAt) {
                            JetRptGroupPanel groupPanel = (JetRptGroupPanel) ((JetRptGroupFooterPanel) child.getTemplate()).getParent();
                            if (groupsByLevel.get(String.valueOf(groupIndex)) != null) {
                                Propertiable shrinkProperty = ((DSGroup) groupsByLevel.get(String.valueOf(groupIndex))).getPropertyByName("ShrinkFooter");
                                expandWithHeader = ((Boolean) shrinkProperty.getObject()).booleanValue();
                                expandWithHeader = !expandWithHeader;
                            } else {
                                Propertiable shrinkProperty = groupPanel.getPropertyByName("ShrinkFooter");
                                expandWithHeader = ((Boolean) shrinkProperty.getObject()).booleanValue();
                            }
                        }
                        if (expandByLevel.get(String.valueOf(groupIndex)) != null)
                            show = Boolean.valueOf((String) expandByLevel.get(String.valueOf(groupIndex))).booleanValue();
                        else
                            show = true;
                        // A footer stays visible at a collapsed level when expandWithHeader is
                        // true.
                        show = show || expandWithHeader;
                    } else {
                        // Other section types are always shown.
                        show = true;
                        parentIndex = -1;
                    }
                    if (objectType == 515 || objectType == 519 || objectType == 518) {
                        // Levels are compared as numbers, and any collapsed level below this one
                        // hides the section. With only one level recorded there is no outer group
                        // to check.
                        if (expandByLevel.size() > 1) {
                            // a collapsed outer group hides this section
                            showParent = true;
                            Enumeration enumeration = expandByLevel.keys();
                            while (enumeration.hasMoreElements()) {
                                String level = (String) enumeration.nextElement();
                                if (!level.equals(String.valueOf(groupIndex)) && Integer.parseInt(level) < groupIndex && !Boolean.valueOf((String) expandByLevel.get(level)).booleanValue()) {
                                    showParent = false;
                                    break;
                                }
                            }
                        } else {
                            parentIndex = -1;
                            showParent = true;
                        }
                        if (objectType == 515) {
                            // A header follows only its outer groups. Its own expand state hides
                            // what comes after it, not the header.
                            show = showParent;
                        } else
                        if (objectType == 519 && tileDetailSection)
                            showParent = true;
                    }
                    SectionInfo sectionInfo;
                    if (firstLayout != 0) {
                        sectionInfo = new SectionInfo();
                        sectionInfo.setDsid(dsid);
                        sectionInfo.setIndex(index);
                        sectionInfo.setGroupIndex(groupIndex);
                        sectionInfo.setParentIndex(parentIndex);
                        sectionInfo.setGroupLevel(groupLevel);
                        sectionInfo.setType(objectType);
                        sectionInfo.setVisible(childInvisible);
                        sectionInfo.setExpand(expand);
                        sectionInfo.setExpandWithHeader(expandWithHeader);
                        sectionInfo.setTileDetailSection(tileDetailSection);
                        sectionInfo.setCurY(getY((JRVisiableResult) child, 0));
                        sectionInfo.setCurX(getX((JRVisiableResult) child, 0));
                        sectionInfo.setY(getY((JRVisiableResult) child, 0));
                        sectionInfo.setX(getX((JRVisiableResult) child, 0));
                        sectionInfo.setGroup(groupsByLevel.get(String.valueOf(groupIndex)) == null ? null : (DSGroup) groupsByLevel.get(String.valueOf(groupIndex)));
                        sectionInfo.setSubrpt(report);
                        sectionInfo.setHorizontal(horizontal);
                        sectionInfo.setShow(show && showParent);
                        sectionInfo.setShowParent(showParent);
                        // Infos are keyed by child index, so later layouts expect the children in
                        // the same order. A missing key there ends in a NullPointerException when
                        // the info is updated.
                        sectionInfos.put(String.valueOf(index), sectionInfo);
                        Object infoTables[] = new Object[2];
                        infoTables[0] = sectionInfos;
                        infoTables[1] = sectionInfosByDsid;
                        err.put(report, infoTables);
                    } else {
                        sectionInfo = (SectionInfo) sectionInfos.get(Integer.toString(index));
                        sectionInfo.setShow(show && showParent);
                        sectionInfo.setExpand(expand);
                        sectionInfo.setShowParent(showParent);
                    }
                    // Sections after a hidden one move up, or left when horizontal, by the space
                    // of every hidden section before them. With a hidden 519 of 20 and a hidden
                    // 518 of 30, a later section at y 200 gets curY 150. Invisible sections never
                    // add to the shift.
                    if (sectionInfos != null) {
                        show = sectionInfo.isShow();
                        int size = 0;
                        if (horizontal)
                            size = ((DSSection) child).getWidth();
                        else
                            size = ((DSSection) child).getHeight();
                        if (!show && !childInvisible) {
                            if (objectType == 519)
                                hiddenSize += size;
                            if (objectType == 518)
                                hiddenSize += size;
                        }
                        if (!showParent && !childInvisible) {
                            if (objectType == 515)
                                hiddenParentSize += size;
                            if (objectType == 519 && show)
                                hiddenParentSize += size;
                            if (objectType == 518 && show)
                                hiddenParentSize += size;
                        }
                        if (objectType == 515 || objectType == 518 || objectType == 519)
                            if (horizontal) {
                                sectionInfo.setCurX((getX((JRVisiableResult) child, 0) - hiddenSize) - hiddenParentSize);
                                sectionInfo.setCurY(getY((JRVisiableResult) child, 0));
                            } else {
                                sectionInfo.setCurX(getX((JRVisiableResult) child, 0));
                                sectionInfo.setCurY((getY((JRVisiableResult) child, 0) - hiddenSize) - hiddenParentSize);
                            }
                    }
                }
                // Only visible 515, 518 and 519 sections are registered by dsid and written with
                // their layout info. Invisible children still go through DEFAULT_SHADOW_WIDTH.
                if (!childInvisible && (objectType == 515 || objectType == 518 || objectType == 519)) {
                    SectionInfo sectionInfo = (SectionInfo) sectionInfos.get(String.valueOf(index));
                    sectionInfosByDsid.put(sectionInfo.getDsid(), sectionInfo);
                    elements((DSSection) child, writer, 0, sectionInfo);
                } else
                if (!childInvisible) {
                    // Types 22 and 23 are shapes. They are held back and written after all
                    // children.
                    if (objectType != 22 && objectType != 23) {
                        DEFAULT_SHADOW_WIDTH(child, writer, startYPos);
                    } else {
                        // shapes are written last, shifted like the section they are attached to
                        show = true;
                        String attachInfo[] = new String[4];
                        // The attach index is a child index. On a first layout only sections
                        // before the shape are in sectionInfos, so the shape must be attached to
                        // an earlier section.
                        if (((DSShape) child).getTopAttachIndex() >= 0)
                            attachInfo[0] = ((SectionInfo) sectionInfos.get(String.valueOf(((DSShape) child).getTopAttachIndex()))).getDsid();
                        else
                            attachInfo[0] = null;
                        attachInfo[2] = "0";
                        shapes.addElement(child);
                        if (attachInfo[0] != null && sectionInfosByDsid.get(attachInfo[0]) != null) {
                            SectionInfo attachedInfo = (SectionInfo) sectionInfosByDsid.get(attachInfo[0]);
                            showParent = attachedInfo.isShowParent();
                            // A shape attached to a 515 follows only the outer groups, like the
                            // header itself.
                            if (attachedInfo.getType() != 515)
                                show = attachedInfo.isShow() && showParent;
                            else
                                show = showParent;
                            // attachInfo holds the dsid, "" or "hidden", and the x and y shift as
                            // original minus current position. For example, y 200 and curY 150
                            // give "50".
                            attachInfo[1] = show ? "" : "hidden";
                            attachInfo[2] = String.valueOf(attachedInfo.getX() - attachedInfo.getCurX());
                            attachInfo[3] = String.valueOf(attachedInfo.getY() - attachedInfo.getCurY());
                            shapeAttachInfos.add(attachInfo);
                        } else {
                            // Unattached or unresolved shapes get an empty dsid and no shift.
                            attachInfo[0] = "";
                            attachInfo[1] = "";
                            attachInfo[2] = "0";
                            attachInfo[3] = "0";
                            shapeAttachInfos.add(attachInfo);
                        }
                    }
                } else
                    DEFAULT_SHADOW_WIDTH(child, writer, startYPos);
            }

        }
        // shapes and shapeAttachInfos are filled together, so equal indexes belong together.
        // Shapes are written after every child, last shape first, all with z-index 1.
        for (int index = shapes.size() - 1; index >= 0; index--) {
            getBackground = 1;
            getAllAvailableBLColNamesForRsd((DSShape) shapes.elementAt(index), writer, (String[]) shapeAttachInfos.elementAt(index));
        }

        StringBuffer closing = new StringBuffer(128);
        indent(closing, --canConvertToCrosstab);
        closing.append("</div>");
        // The border div is drawn one pixel up and left of the subreport, behind it at z-index
        // -100. When getBottomAttachPosX is set it is also 2 pixels wider and higher, so x 10 and
        // width 100 give left 9 and width 102.
        if (getBottomAttachIndex && (report.getTemplate() instanceof JetRptSectionObject)) {
            // Raised and lowered again so the border div sits at the same depth as the subreport
            // div.
            indent(closing, canConvertToCrosstab++);
            closing.append((new StringBuffer("<div class=\"containerBorder\"")).append(formatP("style", (new StringBuffer("position:absolute; z-index:-100; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;")).append(formatS(getColumnName(getX(report, offset)) - 1, getColumnName(getY(report, offset)) - 1, getBottomAttachPosX ? getColumnName(getBottomAttachPosX(report, offset)) + 2 : getColumnName(getBottomAttachPosX(report, offset)), getBottomAttachPosX ? getColumnName(getBottomAttachPosY(report, offset)) + 2 : getColumnName(getBottomAttachPosY(report, offset)))).append("overflow: hidden;").toString())).append(">").toString());
            indent(closing, --canConvertToCrosstab);
            closing.append("</div>");
        }
        writer.print(closing.toString());
    }

    /**
     * Writes a paragraph as a div with its children inside. A null paragraph or writer is logged
     * and thrown as JDException.
     */
    void bgRect(DSParagraph paragraph, PrintWriter writer, int offset) throws JDException {
        if (paragraph == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910248);
            }
            throw new JDException(910030);
        }
        if (writer == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910258);
            }
            throw new JDException(910020);
        }
        StringBuffer buffer = new StringBuffer(512);
        getColumnIndex(paragraph);
        String objType = "paragraph";
        int x = getColumnName(getX(paragraph, offset));
        int y = getColumnName(getY(paragraph, offset));
        int width = getColumnName(getBottomAttachPosX(paragraph, offset));
        int height = getColumnName(getBottomAttachPosY(paragraph, offset));
        String cssClass = "";
        String style = style(paragraph);
        if (!notEmpty(cssClass))
            cssClass = getColSpan(paragraph);
        indent(buffer, canConvertToCrosstab++);
        String styleWithZIndex;
        // An empty paragraph goes behind its siblings with z-index -1. Otherwise it takes the
        // z-index set by the caller.
        if (paragraph.getChildren().size() == 0)
            styleWithZIndex = (new StringBuffer(String.valueOf(style))).append(" z-index:-1; ").toString();
        else
            styleWithZIndex = (new StringBuffer(String.valueOf(style))).append(" z-index:").append(getBackground).append("; ").toString();
        buffer.append("<div class=\"").append(cssClass).append("\" id=\"").append(fid(paragraph.getTemplate().getInstName())).append("\" objtype=\"").append(objType).append("\"").append(formatP("componentType", String.valueOf(paragraph.getObjectType()))).append(formatP("style", (new StringBuffer(String.valueOf(styleWithZIndex))).append(" overflow:visible;").append(formatS(x, y, width, height)).toString()));
        buffer.append(">");
        writer.print(buffer.toString());
        Vector children = paragraph.getChildren();
        for (int index = 0; index < children.size(); index++) {
            JRObjectResult child = getRealObject((JRObjectResult) children.elementAt(index));
            // Same stacking as for subreports: the first child is on top.
            getBackground = children.size() - index;
            // Children get offset 0, not the offset given to this paragraph.
            DEFAULT_SHADOW_WIDTH(child, writer, 0);
        }

        StringBuffer closing = new StringBuffer(128);
        indent(closing, --canConvertToCrosstab);
        closing.append("</div>");
        writer.print(closing.toString());
    }
}
