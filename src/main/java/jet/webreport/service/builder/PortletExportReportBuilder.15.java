package jet.webreport.service.builder;

import com.jinfonet.awt.JFont;
import com.jinfonet.util.JDLog;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLRptSheet;

/**
 * Writes CSS class rules for report templates.
 */
public class PortletExportReportBuilder {

	 static boolean BLACK = false;
	 /**
	  * Indexed by the HorizontalAlignment value.
	  */
	 static final String[] DEFAULT_SHADOW_WIDTH = { "left", "right", "center", "justify" };
	 /**
	  * Indexed by the VerticalAlignment value.
	  */
	 static final String[] ENGLISH = { "middle", "text-top", "text-bottom"};
	 /**
	  * Indexed by line or border style value; index 0 means no line.
	  */
	 static final String[] abs = {"none", "solid", "dashed", "dotted", "dotted", "double" };
	 static final Hashtable add = new Hashtable();

	private Hashtable booleanValue = null;
	
	 /**
	  * Divided by 100 to size the ShowBottomLine border.
	  */
	 private int convertInchToPixel = 100;
	 /**
	  * When true, invisible templates are skipped and getStyles is not called for type 524291.
	  */
	 private boolean elementAt = false;
	 /**
	  * While true, getBottomAttachPosY skips the border adjustment.
	  */
	 private boolean getBottomAttachPosX = true; 
	 private boolean getBottomAttachPosY = false;
	 private static boolean getBounds;
	 private Map getBrowserType = null;
	 private Communicator getBytes = null;
	 private String getCells = null;
	 private boolean getChildren = true;
	 private static long getClass;
	
	// Height of the result minus its top and bottom border widths, unless border adjustment is skipped.
	private int getBottomAttachPosY(JRVisiableResult lineResult, int height) throws JDException {
		int w = 0, borderH = 0;
		// The do-while(false) lets the first check skip the border work with break.
		do {
			if (getBottomAttachPosX) {
				break;
			}
			if (lineResult.getPropertyByName("BorderWidth") != null) {
				w = ((Number) ((lineResult.getPropertyByName("BorderWidth"))
						.getObject())).intValue();
			}
			if (w > 0) {
				if (((Number) ((lineResult.getPropertyByName("TopLine"))
						.getObject())).intValue() != 0) {
					borderH += w;
				}
				if (((Number) ((lineResult.getPropertyByName("BottomLine"))
						.getObject())).intValue() != 0) {
					borderH += w;
				}
			}
		} while (false);
		return lineResult.getHeight() - borderH;
	}

	public void publishCss(DHTMLRptSheet sheet, PrintWriter out)
			throws JDException {
		// Both arguments are checked before any CSS is written, so a failed call writes nothing to
		// out.
		if (sheet == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910242);
			}
			throw new JDException(910001);
		}
		if (out == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910243);
			}
			throw new JDException(910026);
		}
		
		Map map = getTmplIdMap();
		getBounds(map, out);		
	}
	
	/**
	 * Writes one CSS rule per template in ids, then the page rule.
	 */
	private void getBounds(Map ids, PrintWriter out) throws JDException {
		Object object = null;
		Object tpl = null;

		FileOutputStream f = null;
		// When BLACK is set, the same CSS is also written to a file. Failures there are only
		// printed and never stop the output to out.
		if (BLACK) {
			try {
				f = new FileOutputStream(new File("c:\\style.css"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// ids must be a Hashtable with String keys. Each key becomes the CSS class name of its
		// template's rule.
		for (Enumeration tmplIdEnum = ((Hashtable) ids).keys(); tmplIdEnum.hasMoreElements();) {
			String key = (String) tmplIdEnum.nextElement();
			object = ids.get(key);
			tpl = null;
			if( object instanceof DSTemplatible ){
				tpl = (DSTemplatible) ids.get(key);
			} else if( object instanceof JRObjectTemplate){
				tpl = (JRObjectTemplate) ids.get(key);
			}
				
			if (tpl instanceof JRObjectTemplate || tpl instanceof DSTemplate) {
				int type = ((DSTemplatible) tpl).getObjectType();
				String className = null;
				switch (type) {
				// These object types produce no CSS rule.
				case 42:
				case 72:
				case 74:
				case 75:
				case 16385:
					break;

				default:
					if (notEmpty(className)) {
						break;
					}

					// When elementAt is set, templates with Invisible true are skipped, and every
					// template must then define Invisible.
					if (elementAt) {
						Propertiable prop = ((DSTemplatible) tpl).getPropertyByName("Invisible");
						boolean isInvisivle = ((Boolean) prop.getObject()).booleanValue();
						if (isInvisivle) {
							break;
						}
					}
					String cssText = getBrowserType(key, (DSTemplatible) tpl);
					out.print(cssText);
					
					if (BLACK) {
						try {
							f.write(cssText.getBytes());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

			}
		}

		// The page rule is always written after all template rules, even when no template produced
		// one.
		out.print(".pageStyle{display:block;}");

		if (BLACK) {
			try {
				String s = ".pageStyle\n{\n\tdisplay:block;\n}\n";
				f.write(s.getBytes());
				f.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Builds one CSS rule. Every rule starts with absolute positioning, zero margin and padding,
	 * and hidden overflow.
	 */
	private String getBrowserType(String alias, DSTemplatible tpl) throws JDException {
		StringBuffer buffer = new StringBuffer(256);
		int objectType = tpl.getObjectType();

		Propertiable prop = tpl.getPropertyByName("ExternalCSSClassValue");
		// A non-empty ExternalCSSClassValue replaces the alias as the CSS class selector.
		if ((prop != null) && !(((String) prop.getObject()).equals(""))) {
			alias = (String) prop.getObject();
		}

		buffer.append("." + alias).append("\n{")
				.append("\n\tmargin: 0px;")
				.append("\n\tpadding: 0px;")
				.append("\n\toverflow: hidden;")
				.append("\n\tposition: absolute;");

		
		// Types for which getBytes is true get background, border and font rules; all others take
		// the else branch.
		if (getBytes(tpl)) {
			prop = tpl.getPropertyByName("Background");
			if (prop != null && prop.getObject() instanceof Color) {
				Color color = (Color) prop.getObject();
				buffer.append("\n\tbackground-color: #").append(
						getCells(color)).append(";");
			}

			int withPx = 0;
			prop = tpl.getPropertyByName("BorderWidth");
			if (prop != null) {
				withPx = getColumnName(((Number) prop.getObject()).intValue());
			}
			String colorHex = null;
			prop = tpl.getPropertyByName("BorderColor");
			if (prop != null && prop.getObject() instanceof Color) {
				colorHex = getCells((Color) prop.getObject());
			}

			int style = 0;
			if (withPx > 0) {
				style = ((Number) tpl.getPropertyByName(
						"LeftLine").getObject()).intValue();
				// Line style values index abs, so they must lie between 0 and 5; 0 draws no edge.
				if (style != 0) {
					buffer.append("\n\tborder-left: ").append(withPx).append(
							"px ").append(abs[style])
							.append(colorHex == null ? "" : " #" + colorHex)
							.append(';');
				}

				style = ((Number) tpl.getPropertyByName(
						"RightLine").getObject()).intValue();
				if (style != 0) {
					buffer.append("\n\tborder-right: ").append(withPx).append(
							"px ").append(abs[style])
							.append(colorHex == null ? "" : " #" + colorHex)
							.append(';');
				}

				style = ((Number) tpl
						.getPropertyByName("TopLine")
						.getObject()).intValue();
				if (style != 0) {
					buffer.append("\n\tborder-top: ").append(withPx).append(
							"px ").append(abs[style])
							.append(colorHex == null ? "" : " #" + colorHex)
							.append(';');
				}

				style = ((Number) tpl.getPropertyByName(
						"BottomLine").getObject()).intValue();
				if (style != 0) {
					buffer.append("\n\tborder-bottom: ").append(withPx).append(
							"px ").append(abs[style])
							.append(colorHex == null ? "" : " #" + colorHex)
							.append(';');
				}
			}

			// Object types with bit 0x100 set get their font properties checked one by one here.
			if ((objectType & 0x100) == 256) {
				prop = tpl.getPropertyByName("Foreground");
				if (prop != null && prop.getObject() instanceof Color && !prop.isChangeByOther()) {
					buffer.append("\n\tcolor: #").append(getCells((Color) prop.getObject())).append(';');
				}

				prop = tpl.getPropertyByName("FontFace");
				String fontFace = (String) prop.getObject();
				boolean isTT = fontFace.charAt(0) == '*';
				// getClass gives -1 for names without a leading '*'. That would match every style
				// bit, so fontStyle is tested only when isTT is true.
				int fontStyle = getClass(fontFace);
				if (prop != null && !prop.isChangeByOther()) {
					buffer.append("\n\tfont-family: ").append(getChildren(fontFace)).append(';');
				}

				prop = tpl.getPropertyByName("Bold");
				if (prop != null && !prop.isChangeByOther()) {
					// For faces marked by a leading '*', weight and slant come from the font's own
					// style rather than from the Bold and Italic properties.
					if (isTT) {
						if ((fontStyle & Font.BOLD) == Font.BOLD) {
							buffer.append("\n\tfont-weight: bold;");
						}
					} else if (((Boolean) prop.getObject()).booleanValue()) {
						buffer.append("\n\tfont-weight: bold;");
					}
				}

				prop = tpl.getPropertyByName("Italic");
				if (prop != null && !prop.isChangeByOther()) {
					if (isTT) {
						if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
							buffer.append("\n\tfont-style: italic;");
						}
					} else if (((Boolean) prop.getObject()).booleanValue()) {
						buffer.append("\n\tfont-style: italic;");
					}
				}

				prop = tpl.getPropertyByName("FontSize");
				if (prop != null && !prop.isChangeByOther()) {
					buffer.append("\n\tfont-size: ").append(getColumnName(((Number) prop.getObject()).intValue())).append("px;");
				}

				boolean strikeout = false, underline = false;
				prop = tpl.getPropertyByName("StrikeOut");
				if ((prop != null) && !prop.isChangeByOther()) {
					strikeout = ((Boolean) prop.getObject()).booleanValue();
				}

				prop = tpl.getPropertyByName("Underline");
				if ((prop != null) && !prop.isChangeByOther()) {
					underline = ((Boolean) prop.getObject()).booleanValue();
				}

				if (!strikeout && !underline) {
					buffer.append("\n\ttext-decoration:none;");
				} else {
					// With both flags set this yields "text-decoration: line-through underline;".
					buffer.append("\n\ttext-decoration:").append((strikeout ? " line-through" : "")).append((underline ? " underline" : "")).append(';');
				}

				prop = tpl.getPropertyByName("HorizontalAlignment");
				if ((prop != null) && !prop.isChangeByOther()) {
					int hori = ((Number) prop.getObject()).intValue();
					// Out-of-range alignment values write no alignment rule.
					if (hori >= 0 && hori < DEFAULT_SHADOW_WIDTH.length) {
						buffer.append("\n\ttext-align: ").append(DEFAULT_SHADOW_WIDTH[hori]).append(';');
					}
				}

				prop = tpl.getPropertyByName("VerticalAlignment");
				if ((prop != null) && !prop.isChangeByOther()) {
					int verti = ((Number) prop.getObject()).intValue();
					if (verti >= 0 && verti < ENGLISH.length) {
						buffer.append("\n\tvertical-align: ").append(ENGLISH[verti]).append(';');
					}
				}
			}

			else if (objectType == 524291 | objectType == 262183) { 
				boolean strikeOut = false, underline = false;
				// A type 524291 template must be a JetRptParaTextSegment or this cast fails. The
				// call is skipped while elementAt is set.
				if ((objectType == 524291) && !elementAt)
				{
					((JetRptParaTextSegment) tpl).getStyles(true);
				}

				prop = tpl.getPropertyByName("FontFace");
				String face = (String) prop.getObject();
				face = getChildren(face);
				boolean isTT = face.charAt(0) == '*';
				int fontStyle = getClass(face);
				 
				// These properties are read without null checks, so type 524291 and 262183
				// templates must define them.
				int size = ((Number) tpl.getPropertyByName("FontSize").getObject()).intValue();
				boolean bold = ((Boolean) tpl.getPropertyByName("Bold").getObject()).booleanValue();
				boolean italic = ((Boolean)tpl.getPropertyByName("Italic").getObject()).booleanValue();

				if (objectType == 524291) {
					strikeOut = ((Boolean) tpl.getPropertyByName("StrikeOut").getObject()).booleanValue();
					underline = ((Boolean) tpl.getPropertyByName("Underline").getObject()).booleanValue();
				}
				Color fontColor = (Color) tpl.getPropertyByName("Foreground").getObject();

				if (fontColor != null) {
					String fontColorHex = getCells(fontColor); 
					buffer.append("\n\tcolor: #").append(fontColorHex).append(';');
				}
	
				 
				if (face != null) {
					buffer.append("\n\tfont-family: ").append(face).append(';');
				}
				
				if (isTT) {
					if ((fontStyle & Font.BOLD) == Font.BOLD) { 
						buffer.append("\n\tfont-weight: bold;");
					}
				} else if (bold) {
					buffer.append("\n\tfont-weight: bold;");
				}

				if (isTT) {
					if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
						buffer.append("\n\tfont-style: italic;");
					}
				} else if (italic) {
					buffer.append("\n\tfont-style: italic;");
				}

				buffer.append("\n\tfont-size: ").append(getColumnName(size)).append("px;");
				if (!strikeOut && !underline) {
					buffer.append("\n\ttext-decoration:none;");
				} else {
					buffer.append("\n\ttext-decoration:").append((strikeOut ? " line-through" : "")).append((underline ? " underline" : "")).append(';');
				}

			}
		} else {
			String colorHex = null;
			int withPx = 0;
			// Type 22 takes width and colour from LineWidth and LineColor; every other type uses
			// BorderWidth and BorderColor.
			if (objectType == 22) {
				prop = tpl.getPropertyByName("LineWidth");
				if (prop != null) {
					withPx = getColumnName(((Number) prop.getObject()).intValue());
				}
				prop = tpl.getPropertyByName("LineColor");
				if (prop != null && prop.getObject() instanceof Color) {
					colorHex = getCells((Color) tpl.getPropertyByName(
							"LineColor").getObject());
				}
			} else {
				prop = tpl.getPropertyByName("BorderWidth");
				if (prop != null) {
					withPx = getColumnName(((Number) prop.getObject()).intValue());
				}
				prop = tpl.getPropertyByName("BorderColor");
				if (prop != null && prop.getObject() instanceof Color) {
					colorHex = getCells((Color) tpl.getPropertyByName("BorderColor").getObject());
				}
			}

			if (objectType == 22 || objectType == 23)
			{

				buffer.append("\n\tcursor: default;");
				// Zero font size and line height keep an empty line or box element from taking the
				// height of a text line.
				buffer.append("\n\tfont-size: 0px;");
				buffer.append("\n\tline-height: 0px;");


				String lineStyle = abs[0];
				int style = 0;
				if (objectType == 22) {
					style = ((Number) tpl.getPropertyByName(
							"LineStyle").getObject()).intValue();
					lineStyle = abs[style];
				} else if (objectType == 23) {
					style = ((Number) tpl.getPropertyByName(
							"BorderStyle").getObject()).intValue();
					lineStyle = abs[style];
				}

				// A style of "none" or a width of zero or less writes no border.
				if (withPx > 0 && !lineStyle.equals(abs[0])) {
					if (objectType == 22) {
						// From getColHeaderVector, 1 draws only the left edge and 2 only the top
						// edge; any other value leaves zero border width.
						style = getColHeaderVector(tpl);
						if (style == 1) {
							buffer.append("\n\tborder-width: ").append("0px 0px 0px ").append(withPx).append("px;");
						} else if (style == 2) {
							buffer.append("\n\tborder-width: ").append(withPx).append("px").append(" 0px 0px 0px;");
						} else {
							buffer.append("\n\tborder-width: 0px;");
						}

						buffer.append("\n\tborder-style: ").append(lineStyle).append(';')
							.append(colorHex == null ? "" : "\n\tborder-color: #" + colorHex).append(';');
					} else {
						buffer.append("\n\tborder: ").append(withPx).append("px ")
								.append(lineStyle)
								.append(colorHex == null ? ""
										: " #" + colorHex).append(';');
					}
				}

				if (objectType == 23)
				{
					prop = tpl.getPropertyByName("Background");
					if(prop != null && prop.getObject() instanceof Color) {
						String color = getCells((Color) prop.getObject());
						buffer.append("\n\tbackground-color: #").append(color).append(';');
					}
					// Boxes are placed behind the other elements of the page.
					buffer.append("\n\tz-index: -1;");
				}
			} else if (objectType == 4096) {
				// This type uses the lower-case property name "fontSize".
				if (tpl.getPropertyByName("fontSize") != null) {
					int size = ((Number) tpl.getPropertyByName("fontSize").getObject()).intValue();
					buffer.append("\n\tfont-size: ").append(getColumnName(size)).append("px;");
				}
			} else {
				if (withPx > 0) {
					prop = tpl.getPropertyByName("LeftLine");
					if (prop != null) {
						int style = ((Number) prop.getObject()).intValue();
						if (style != 0) {
							buffer.append("\n\tborder-left: ").append(withPx).append(
									"px ").append(abs[style]).append(
									(colorHex == null ? "" : " #" + colorHex))
									.append(';');
						}
					}

					prop = tpl.getPropertyByName("RightLine");
					if (prop != null) {
						int style = ((Number) prop.getObject()).intValue();
						if (style != 0) {
							buffer.append("\n\tborder-right: ").append(withPx)
									.append("px ").append(abs[style])
									.append(
											(colorHex == null ? ""
													: " #" + colorHex))
									.append(';');
						}
					}

					prop = tpl.getPropertyByName("TopLine");
					if (prop != null) {
						int style = ((Number) prop.getObject()).intValue();
						if (style != 0) {
							buffer.append("\n\tborder-top: ").append(withPx)
									.append("px ").append(abs[style])
									.append(
											(colorHex == null ? ""
													: " #" + colorHex))
									.append(';');
						}
					}

					prop = tpl.getPropertyByName("BottomLine");
					if (prop != null) {
						int style = ((Number) prop.getObject()).intValue();
						if (style != 0) {
							buffer.append("\n\tborder-bottom: ").append(withPx)
									.append("px ").append(abs[style])
									.append(
											(colorHex == null ? ""
													: " #" + colorHex))
									.append(';');
						}
					}
				}

				if ((objectType & 0x200) == 512) {
					int style = ((Number) tpl.getPropertyByName("BottomLine").getObject()).intValue();
					// The black bottom line is added only when no bottom border was written above,
					// so the two never both set border-bottom.
					if (style == 0 || withPx <= 0) {
						prop = tpl.getPropertyByName("ShowBottomLine");
						if (prop != null) {
							boolean h = ((Boolean) prop.getObject()).booleanValue();
							if (h) {
								// The ShowBottomLine width is convertInchToPixel divided by 100,
								// never below 1 pixel: 100 gives 1, 250 gives 2, 50 gives 1.
								int bottomPx = (convertInchToPixel / 100 == 0 ? 1 : convertInchToPixel / 100);
								buffer.append("\n\tborder-bottom: ").append(bottomPx).append("px solid #000000;");
							}
						}
					}
				}
				prop = tpl.getPropertyByName("Background");
				if (prop != null && prop.getObject() instanceof Color) {
					colorHex = getCells((Color) prop.getObject());

					if (colorHex != null) {
						buffer.append("\n\tbackground-color: #").append(colorHex).append(';');
					}
				}

			}
		}
		buffer.append("\n}\n");
		return buffer.toString();
	}

	/**
	 * True for the listed type codes and for any type with bit 0x100 set.
	 */
	boolean getBytes(DSTemplatible tpl) {
		int objectType = tpl.getObjectType();
		boolean result = false;
		switch (objectType) {
		case 46:
		case 47:
		case 262178:
		case 524291:
		case 262179:
		case 262180:
		case 262181:
		case 34:
		case 262177:
		case 45:
		case 262183:
			result = true;
			break;
		}
		if ((objectType & 0x100) == 256) {
			result = true;
		}
		return result;
	}

	String getCells(Color rgb) throws JDException {
		String hexString = null;
		if (rgb != null) {
			// getRGB packs alpha in the top byte, so an opaque colour gives eight hex digits and
			// dropping two leaves RRGGBB. Red 255,0,0 gives "ffff0000", then "ff0000". A null
			// colour returns null.
			hexString = Integer.toHexString(rgb.getRGB()).substring(2);
		}
		return hexString;
	}

	 /**
	  * Synchronized so the cache lookup and the insert happen as one step per instance.
	  */
	 synchronized	String getChildren(String jdkFamily) throws JDException
	 {
		 // Lookup order is the static add table, then this instance's cache, then FontSets. Only a
		 // FontSets result is written into the cache.
		 String family = (String)add.get(jdkFamily);
		 
		 if( !notEmpty(family) )
		 {
			 family = (String)this.booleanValue.get(jdkFamily);
		 }
		
		 if( !notEmpty(family) )
		 {
			 Font font = FontSets.getFont(jdkFamily, java.awt.Font.PLAIN, 16);
			 String temp;
			 
			 if( font instanceof JFont)
			 {
				 temp = ((JFont)font).getMapFontName();
				 
				 if(!notEmpty(temp) )
				 {
					 temp = jdkFamily;
				 }
			 }
			 else
			 {
				 temp = font.getFontName(Locale.ENGLISH);
			 }
			 
			 // A leading '*' is not part of the CSS family name: "*Arial" becomes 'Arial'.
			 if(temp.charAt(0) == '*' )
			 {
				 temp = temp.substring(1);
			 }
			
			 family  = "'" +temp+'\'';
			 this.booleanValue.put( jdkFamily, family );
		 }
		
		 return family 
		 ;
	 }
	 
	 int getClass( String jdkFamily ) throws JDException
	 {
		 // Only names starting with '*' get a style from FontSets; all others return -1.
		 if( jdkFamily.startsWith( "*" ))
		 {
			 return FontSets.getTrueTypeFontStyle(jdkFamily);
		 }
		
		 return -1;
	 }

}
