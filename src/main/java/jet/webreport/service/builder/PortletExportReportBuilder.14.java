package jet.webreport.service.builder;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;
import jet.util.Propertiable;

public class PortletExportReportBuilder
{
	/**
	 * Maps a TopLine/LeftLine/BottomLine/RightLine code to a CSS border-style. Code 0 is never
	 * looked up because callers skip it. Any code outside 0..5 throws
	 * ArrayIndexOutOfBoundsException, which style wraps in a JDException.
	 */
	static final String[] abs = new String[] { "none", "solid", "dashed", "dotted", "dotted", "double" };

	private int convertInchToPixel = 100;
	
	private JRObjectResult equals;
	private Vector equalsIgnoreCase = null;
	private boolean formatP;
	private boolean formatS = false;
	private String getBorderWidth;
	private boolean getBottomAttachIndex = false;
	private boolean getBottomAttachPosX = true;
	private Communicator getBytes = null;
	private String getCells = null;
	private boolean getChildren = true;
	
	/**
	 * Returns inline CSS declarations, each with a leading space and a closing semicolon. It
	 * returns "" for an invisible result, for one with a non-empty external CSS class, and for
	 * type 22 when getColHeaderVector is 0.
	 */
	String style(JRObjectResult result) throws JDException
	{
		StringBuffer buffer = new StringBuffer();
		
		if( result.getTemplate().getInvisible( result ) )
			return "";
		
		
		Object name = null;
		Propertiable p = result.getPropertyByName( "ExternalCSSClassValue" );

		// This check is outside the try, so a non-String value throws ClassCastException unwrapped
		// instead of as a JDException.
		if( p != null && !((String)p.getObject()).equals("") )
		{
			return "";
		}

		
		DSTemplatible template = result.getTemplate();
		int type = template.getObjectType();

		if( ( type == 22 ) && ( getColHeaderVector(template) == 0 ) )
			return "";
		
		// Every exception from here on, a JDException included, is rethrown wrapped in a new
		// JDException.
		try
		{		
			if( getBytes( template ) )
			{
				result.getProperties();
				
				Propertiable background = result.getPropertyByName( "Background" );
				if( background != null && background.isChangeByOther() )
				{
					if( background.getObject() instanceof Color )
					{
						Color bg = (Color)background.getObject();

						// Table cells get no background-color from this block.
						if( !( template instanceof DSTableCell ) )
							buffer.append( " background-color: #"+getCells( bg )+";" );
					}
				}
				
				// Types with bit 0x100 clear get per-side border width, style and color. 524291 is
				// 0x80003 and 262183 is 0x40027, so both also get this block as well as the branch
				// further down.
				if( ( type & 0x100 ) != 0x100 )
				{
					Color color = null;
					
					//单元格 边框处理
					{
						int stat;
						p=result.getPropertyByName( "border-top-width" );
						if( p != null && p.isChangeByOther() )
						{
							stat=getColumnName(((Number)p.getObject()).intValue());
							// A width that getColumnName maps to 0 is left out.
							if(stat!=0)
							{
								buffer.append(" border-top-width:").append(stat).append(";");
							}
						}
						
						p=result.getPropertyByName( "border-left-width" );
						if( p != null && p.isChangeByOther() )
						{
							stat=getColumnName(((Number)p.getObject()).intValue());
							if(stat!=0)
							{
								buffer.append(" border-left-width:").append(stat).append(";");
							}
						}
						p=result.getPropertyByName( "border-bottom-width" );
						if( p != null && p.isChangeByOther() )
						{
							stat=getColumnName(((Number)p.getObject()).intValue());
							if(stat!=0)
							{
								buffer.append(" border-bottom-width:").append(stat).append(";");
							}
						}
						p=result.getPropertyByName( "border-right-width" );
						if( p != null && p.isChangeByOther() )
						{
							stat=getColumnName(((Number)p.getObject()).intValue());
							if(stat!=0)
							{
								buffer.append(" border-right-width:").append(stat).append(";");
							}
						}

						
						p=result.getPropertyByName( "TopLine" );
						if( p != null && p.isChangeByOther() )
						{
							stat=((Number)p.getObject()).intValue();
							if(stat!=0)
							{
								buffer.append(" border-top-style:").append(abs[stat]).append(";");
							}
						}
						
						
						p=result.getPropertyByName( "LeftLine" );
						if( p != null && p.isChangeByOther() )
						{
							stat=((Number)p.getObject()).intValue();
							if(stat!=0)
							{
								buffer.append(" border-left-style:").append(abs[stat]).append(";");
							}
						}
						

						p=result.getPropertyByName( "BottomLine" );
						if( p != null && p.isChangeByOther() )
						{
							stat=((Number)p.getObject()).intValue();
							if(stat!=0)
							{
								buffer.append(" border-bottom-style:").append(abs[stat]).append(";");
							}
						}
						

						p=result.getPropertyByName( "RightLine" );
						if( p != null && p.isChangeByOther() )
						{
							stat=((Number)p.getObject()).intValue();
							if(stat!=0)
							{
								buffer.append(" border-right-style:").append(abs[stat]).append(";");
							}
						}
						
						
						
						p=result.getPropertyByName( "border-top-color" );
						if( p != null && p.isChangeByOther() )
						{
							if( p.getObject() instanceof Color )
							{
								color = (Color)p.getObject();

								if( color != null )
									buffer.append(" border-top-color: #").append(getCells( color )).append(";" );
							}
						}
						
						p=result.getPropertyByName( "border-left-color" );
						if( p != null && p.isChangeByOther() )
						{
							if( p.getObject() instanceof Color )
							{
								color = (Color)p.getObject();

								if( color != null )
									buffer.append(" border-left-color: #").append(getCells( color )).append(";" );
							}
						}
						
						p=result.getPropertyByName( "border-bottom-color" );
						if( p != null && p.isChangeByOther() )
						{
							if( p.getObject() instanceof Color )
							{
								color = (Color)p.getObject();

								if( color != null )
									buffer.append(" border-bottom-color: #").append(getCells( color )).append(";" );
							}
						}
						
						p=result.getPropertyByName( "border-right-color" );
						if( p != null && p.isChangeByOther() )
						{
							if( p.getObject() instanceof Color )
							{
								color = (Color)p.getObject();

								if( color != null )
									buffer.append("  border-right-color: #").append(getCells( color )).append(";" );
							}
						}
						
						
					}
				}

				if( ( type & 0x100 ) == 0x100 )
				{
					int borderWidth = 0;
					String borderColor = null;
					String fontFamily = null;
					
					p = result.getPropertyByName( "BorderWidth" );
					if( p != null )
						borderWidth = getColumnName(((Number)p.getObject()).intValue());
					p = result.getPropertyByName( "BorderColor" );
					// BorderColor is only read when the converted width is positive, so a zero
					// width writes no side colors.
					if( borderWidth > 0 && p!=null )
						if( p.getObject() instanceof Color )
						borderColor = getCells((Color)p.getObject());
					
					
					// the side colors are written only when the border color itself was changed
					if (borderColor!=null && borderWidth>0)
					{
						int value;
						
						// The four line properties are read without a null check. They must exist
						// whenever the width is positive and BorderColor holds a Color.
						value = ((Number)result.getPropertyByName( "LeftLine" ).getObject()).intValue();
						if( p != null && p.isChangeByOther() && value!=0)
						{
							buffer.append(" border-left-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "RightLine" ).getObject()).intValue();
						if( p != null && p.isChangeByOther() && value!=0)
						{
							buffer.append(" border-right-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "TopLine" ).getObject()).intValue();
						if( p != null && p.isChangeByOther() && value!=0)
						{
							buffer.append(" border-top-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "BottomLine" ).getObject()).intValue();
						if( p != null && p.isChangeByOther() && value!=0)
						{
							buffer.append(" border-bottom-color: #").append(borderColor).append(';');
						}
					}
					
					
					p = result.getPropertyByName( "FontFace" );
					// FontFace must exist here, since its value is read before any null check.
					// getChildren is applied only in this branch; the 524291/262183 branch writes
					// the family as stored.
					fontFamily=(String)p.getObject();
					p = result.getPropertyByName( "Foreground" );
					if( p != null && p.isChangeByOther() )
					{
						if( p.getObject() instanceof Color )
						{
							String fontColor = getCells((Color)p.getObject());
							buffer.append(" color: #").append(fontColor).append(';');
						}
					}
					
					p = result.getPropertyByName( "FontFace" );
					if( p != null && p.isChangeByOther() )
					{
						buffer.append(" font-family: ").append(getChildren( fontFamily )).append(';');
					}
					
					p = result.getPropertyByName( "Bold" );
					if( p != null && p.isChangeByOther() )
					{
						if( ((Boolean)p.getObject()).booleanValue() == true )
							buffer.append(" font-weight: bold;"  );
					}
					
					p = result.getPropertyByName( "Italic" );
					if( p != null && p.isChangeByOther() )
					{
						if( ((Boolean)p.getObject()).booleanValue() == true )
							buffer.append(" font-style: italic;" );
					}

					p = result.getPropertyByName( "FontSize" );
					if( p != null && p.isChangeByOther() )
					{
						// The size goes through getColumnName here, while the 524291/262183 branch
						// writes the stored number directly.
						buffer.append(" font-size: ").append(getColumnName(((Number)p.getObject()).intValue())).append("px;" );
					}
					
					boolean strikeout = false, underline = false;
					
					p = result.getPropertyByName( "StrikeOut" );
					if( p != null && p.isChangeByOther() )
						strikeout = ( (Boolean)p.getObject() ).booleanValue();
					
					p = result.getPropertyByName( "Underline" );
					if( p != null && p.isChangeByOther() )
						underline = ( (Boolean)p.getObject() ).booleanValue();
					
					if( strikeout || underline )
					{
						// Strike-out always comes before underline: with both set, this writes "
						// text-decoration: line-through underline;".
						buffer.append(" text-decoration:").append((strikeout ? " line-through" : "")).append((underline ? " underline" : "")).append(';');
					}
				}
				else if ( type==524291 || type==262183 )
				{
					if( type == 524291 )
					{
						boolean selected = formatP && result == equals;
						boolean listed = formatS && equalsIgnoreCase.contains( result );
					}

					Color bgColor = null, frColor = null;
					
					p = result.getPropertyByName( "Background" );
					if( p != null && p.isChangeByOther() )
					{
						if( p.getObject() instanceof Color )
						{
							bgColor=(Color)p.getObject();
						}
					}
					
					p = result.getPropertyByName( "Foreground" );
					if( p != null && p.isChangeByOther() )
					{
						if( p.getObject() instanceof Color )
						{
							frColor=(Color)p.getObject();
						}
					}
					
					// Both colors are read first and then written, background before foreground.
					if( bgColor != null )
						buffer.append(" background-color: #").append(getCells( bgColor )).append(';');
					if( frColor != null )
						buffer.append(" color: #").append(getCells( frColor )).append(';');
					
					p = result.getPropertyByName( "FontFace" );
					if( p != null && p.isChangeByOther() )
					{
						buffer.append(" font-family: ").append((String)p.getObject()).append(';');
					}
					
					p = result.getPropertyByName( "Bold" );
					if( p != null && p.isChangeByOther() )
					{
						if( ((Boolean)p.getObject()).booleanValue() == true )
							buffer.append(" font-weight: bold;"  );
					}
					
					p = result.getPropertyByName( "Italic" );
					if( p != null && p.isChangeByOther() )
					{
						if( ((Boolean)p.getObject()).booleanValue() == true )
							buffer.append(" font-style: italic;" );
					}

					p = result.getPropertyByName( "FontSize" );
					if( p != null && p.isChangeByOther() )
					{
						buffer.append(" font-size: ").append(((Number)p.getObject()).intValue()).append("px;" );
					}
					
					if( type == 524291 )
					{
						boolean strikeout = false, underline = false;
						
						p = result.getPropertyByName( "StrikeOut" );
						if( p != null && p.isChangeByOther() )
							strikeout = ( (Boolean)p.getObject() ).booleanValue();
						
						p = result.getPropertyByName( "Underline" );
						if( p != null && p.isChangeByOther() )
							underline = ( (Boolean)p.getObject() ).booleanValue();
						
						if( strikeout || underline )
						{
							buffer.append(" text-decoration:").append((strikeout ? " line-through" : "")).append((underline ? " underline" : "")).append(';');
						}
					}
				}
				
			}
			else //样式设置
			{
				// In this branch the raw width is used without getColumnName and without checking
				// isChangeByOther.
				int borderWidth = 0;
				p = result.getPropertyByName( "BorderWidth" );
				if( p != null )
					borderWidth = ((Number)p.getObject()).intValue();
				
				String borderColor = null;
				Color color = null;
				
				// Type 22 takes its color from LineColor; every other type uses BorderColor.
				if( type == 22 )
					p = result.getPropertyByName( "LineColor" );
				else
					p = result.getPropertyByName( "BorderColor" );
				
				if( p != null && p.isChangeByOther() )
				{
					if( p.getObject() instanceof Color )
					{
						color=(Color)p.getObject();
						borderColor = getCells(color);
					}
				}
				
				// Types 22 and 23 get a single border-color and no background. All other types get
				// per-side colors and a fill.
				if( type != 23 && type != 22 )
				{
					int value;
					//边框宽度、颜色
					if( borderColor!=null && borderWidth>0 )
					{
						// A side gets the color only when its line code is nonzero.
						value = ((Number)result.getPropertyByName( "LeftLine" ).getObject()).intValue();
						if( value!=0 )
						{
							buffer.append(" border-left-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "RightLine" ).getObject()).intValue();
						if( value!=0 )
						{
							buffer.append(" border-right-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "TopLine" ).getObject()).intValue();
						if( value!=0 )
						{
							buffer.append(" border-top-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "BottomLine" ).getObject()).intValue();
						if( value!=0 )
						{
							buffer.append(" border-bottom-color: #").append(borderColor).append(';');
						}
					}
					
					//填充颜色
					Color background = null;
					String backgroundColor = null;
					// A DSSection never gets a background-color from this method.
					if( !(result instanceof DSSection) )
					{
						p = result.getPropertyByName( "Background" );
					}
					else
					{
						p = null;
					}
					if( p != null && p.isChangeByOther() )
					{
						if( p.getObject() instanceof Color )
						{
							background=(Color)p.getObject();
							backgroundColor = getCells(background);
							buffer.append(" background-color: #").append(backgroundColor).append(';');
						}
					}
				}
				else
				{
					// Only types 22 and 23 reach this branch, so p is always reassigned before
					// use.
					int style = 0;
					if( type == 22 )
						p = result.getPropertyByName( "LineStyle" );
					else if( type == 23 )
						p = result.getPropertyByName( "BorderStyle" );

					if( p != null )
					{
						style = ((Number)p.getObject()).intValue();
					}
					
					// A style of 0 suppresses the color even when width and color are set.
					if( borderColor != null && borderWidth > 0 && style != 0 )
					{
						buffer.append(" border-color: #").append(borderColor).append(';');
					}
				}
			}
		}
		catch( Exception e )
		{
			throw new JDException( e );
		}

		return buffer.toString();
	}
	
	/**
	 * Direction -1 matches none of 0..3, so all four sides get the border.
	 */
	void getBorderWidth(StringBuffer sb,Rectangle r,Color borderColor,Color fillColor) throws JDException
	{
		this.getBottomAttachIndex(sb, r, borderColor, fillColor, -1);
	}	

	/**
	 * Draws an absolutely positioned empty div for the rectangle. A negative width or height is
	 * normalized in place, so the caller's Rectangle is changed too: x=50 with width=-20 becomes
	 * x=30 with width=20. The z-index of -1 puts the div behind the content.
	 */
	void getBottomAttachIndex(StringBuffer sb, Rectangle r, Color borderColor, Color fillColor, int direction) throws JDException
	{
		if( r.width < 0 )
		{
			r.x += r.width;
			r.width *= -1;
		}
		
		if( r.height < 0 )
		{
			r.y += r.height;
			r.height *= -1;
		}

		int x = r.x, y = r.y, width = r.width, height = r.height;

		sb.append( "<div style=\"position: absolute; z-index:-1; margin: 0px; padding: 0px; font-size: 0px; left: " );
		sb.append( x ).append( "px; top: " );
		sb.append( y ).append( "px; width: " );
		sb.append( width ).append( "px; height: " ).append( height ).append( "px;" );
		
		if( fillColor != null )
			sb.append( " background-color: #" ).append( getCells( fillColor ) ).append( ';' );

		if( borderColor != null )
		{
			// At the field's value of 100 this gives 1px. Values from 200 give 2px or more, and
			// anything below 100 divides to 0, which is raised to 1.
			int borderWidth = this.convertInchToPixel / 100;
			if (borderWidth == 0)
				borderWidth = 1;
			
			// direction: 0 top, 1 left, 2 bottom, 3 right, anything else all sides
			if( direction == 0 )
				sb.append(" border-top: ").append(borderWidth).append("px solid #").append(getCells( borderColor )).append(';');
			else if( direction == 1 )
				sb.append(" border-left: ").append(borderWidth).append("px solid #").append(getCells( borderColor )).append(';');
			else if( direction == 3 )
				sb.append(" border-right: ").append(borderWidth).append("px solid #").append(getCells( borderColor )).append(';');
			else if( direction == 2 )
				sb.append( " border-bottom: " ).append( borderWidth ).append( "px solid #" ).append( getCells( borderColor ) ).append( ';' );
			else
				sb.append( " border: " ).append( borderWidth ).append( "px solid #" ).append( getCells( borderColor ) ).append( ';' );
		}
		
		sb.append("\"></div>");
	}
	
	/**
	 * Joins name/value rows into one declaration string and skips a row if either part is null.
	 * Each row needs at least two elements. Only the trailing space is removed:
	 * {{"color","red"},{"top",null}} gives "color: red;".
	 */
	String getStyle( String[][] style ) throws JDException
	{
		StringBuffer buf = new StringBuffer( 512 );
		
		String name, value;
		for( int i = 0; i < style.length; i++ )
		{
			name = style[i][0];
			value = style[i][1];
			
			if( name != null && value != null )
			{
				buf.append( name ).append(": ").append(value).append("; ");
			}
		}
		
		if( buf.length() > 0 )
			buf.deleteCharAt( buf.length() - 1 );
		return buf.toString();
	}

	/**
	 * X relative to the parent's start, less the parent's left border when LeftLine is nonzero.
	 * For x=120, parent start 100 and BorderWidth 2, the result is 18. Without a visible parent,
	 * the absolute x is returned.
	 */
	private int getX( JRVisiableResult result, int direcion ) throws JDException
	{
		Containable parent = result.getParent();
		if( parent instanceof JRVisiableResult )
		{
			JRVisiableResult jrvr = (JRVisiableResult)parent;
			
			int borderWidth = 0, left = 0;
			
			if( jrvr.getPropertyByName( "BorderWidth" ) != null )
				borderWidth = ((Number)jrvr.getPropertyByName( "BorderWidth" ).getObject()).intValue();
			
			if( borderWidth > 0 )
			{
				boolean bool = ((Number)jrvr.getPropertyByName( "LeftLine" ).getObject()).intValue()!=0;
				if( bool )
				{
					left += borderWidth;
				}
			}

			return result.getX() - jrvr.getStartXPos() - left;
		}
		else
			return (result.getX());
	}
	
	/**
	 * Y relative to the parent's start, less the parent's top border. When the start position is
	 * nonzero, only a DSSection whose parent has type 45, or type 33 and embedded, gets a value.
	 * Every other such case falls through to 0.
	 */
	private int getY(JRVisiableResult result,int direction) throws JDException
	{
		int top=-1, offset = 0;
		JRVisiableResult jrvr;
	
		if( result.getParent() instanceof JRVisiableResult )
		{
			jrvr = (JRVisiableResult)result.getParent();
			boolean bool;
			
			if( result.getStartYPos() != 0 )
			{
				if(  ( result instanceof DSSection ) )
				{
					JRObjectResult parent = (JRObjectResult)((DSSection)result).getParent();

					int type = parent.getObjectType();
					if( type == 45 || ( type == 33 && parent.getTemplate().getEmbedded(parent) ) )
					{
						top = 0;

						// Both top and offset are 0 here, so this clamps at zero. With y=30 and a
						// subreport start of 50 the result is 0, not -20.
						return Math.max( top, Math.max( offset, ((DSSection)result).getY() - ((DSSubReport)parent).getStartYPos() ) );
					}
				}
				
			}
			else
			{
				int borderWidth = 0;
				top = 0;
				
				if( jrvr.getPropertyByName( "BorderWidth" ) != null )
					borderWidth = ((Number)jrvr.getPropertyByName( "BorderWidth" ).getObject()).intValue();
				
				if( borderWidth > 0 )
				{
					bool = ((Number)jrvr.getPropertyByName( "TopLine" ).getObject()).intValue()!=0;
					if( bool )
					{
						top += borderWidth;
					}
				}
				

				return (result.getY() - jrvr.getStartYPos() - top);
			}
			
		}
		else
			return (result.getY());
		return 0;
	}

	/**
	 * Full width while the getBottomAttachPosX field is true, which is its initial value. When it
	 * is false, each bordered side is subtracted: width 200, BorderWidth 3, both lines set gives
	 * 194.
	 */
	private int getBottomAttachPosX( JRVisiableResult result, int direcion ) throws JDException
	{
		int borderWidth = 0, left = 0, right = 0;
		boolean bool;
		
		if( !this.getBottomAttachPosX )
		{
			if( result.getPropertyByName( "BorderWidth" ) != null )
				borderWidth = ((Number)result.getPropertyByName( "BorderWidth" ).getObject()).intValue();
			if( borderWidth > 0 )
			{
				bool = ((Number)result.getPropertyByName( "LeftLine" ).getObject()).intValue()!=0;
				if( bool )
				{
					left += borderWidth;
				}
				
				bool = ((Number)result.getPropertyByName( "RightLine" ).getObject()).intValue()!=0;
				if( bool )
				{
					right += borderWidth;
				}
			}
		}
		return result.getWidth() - left - right;
	}
}
