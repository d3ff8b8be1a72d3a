/*
 * Generates one CSS file per skin and browser type from a single XML template. main resolves paths
 * under the install.root system property and reads the skin names from a properties file. It
 * parses the template once, then for each skin and browser pair opens an output file and calls
 * writeTemplate with a fresh parameter table holding browser and skin. writeTemplate passes the
 * root's element children to processNode, which recursively interprets option, set, if, refer and
 * content elements, reading and writing variables in that table. Only content text and refer
 * elements print anything.
 */
package jet.web.dhtml;

public class Makefile {
    /**
     * Returns only the property values, in the Properties table's unspecified iteration order;
     * keys are dropped, so two keys with the same value yield it twice. An empty file gives an
     * empty array, and main then writes no stylesheets.
     */
    static String[] readPropertyValues(String filename)
            throws java.io.IOException
    {
        java.util.Properties p = new java.util.Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(filename)) {
            p.load(in);
        }
        String[] strs = new String[p.size()];
        strs = p.values().toArray(strs);
        return strs;
    }

    static String[] browserTypes(){
        return new String[] {"ie", "w3c"};
    }

    public static void main(String[] args)
            throws javax.xml.parsers.ParserConfigurationException,
	    org.xml.sax.SAXException, java.io.IOException
    {
        // With install.root unset, all paths are relative to the working directory. Otherwise a
        // missing trailing separator is added, so /opt/app becomes /opt/app/ and the template path
        // becomes /opt/app/public_html/dhtmljsp/dhtml.css.xml.
        String rootdir = System.getProperty("install.root");
        if( rootdir == null )
            rootdir = "";
        else if (!(rootdir.endsWith(java.io.File.separator)))
            rootdir += java.io.File.separator;
        String xmlFile = rootdir
                        + "public_html"
                        + java.io.File.separator
                        + "dhtmljsp"
                        + java.io.File.separator
                        + "dhtml.css.xml";
        String skinFile = rootdir
                        + "public_html"
                        + java.io.File.separator
                        + "skin"
                        + java.io.File.separator
                        + "skin.properties";
        String cssDir = rootdir
                      + "public_html"
                      + java.io.File.separator
                      + "style"
                      + java.io.File.separator
                      + "dhtml";
        String[] skins   = readPropertyValues(skinFile);
        String[] browsers = browserTypes();

        javax.xml.parsers.DocumentBuilderFactory dbf =
                   javax.xml.parsers.DocumentBuilderFactory.newInstance();
        javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
        org.w3c.dom.Document doc = db.parse(new java.io.File(xmlFile));

        // one stylesheet per skin and browser type
        for( int i = 0; i < skins.length; ++i ){
            for( int j = 0; j < browsers.length; ++j ){
                String skin = skins[i];
                String browser = browsers[j];
                // For skin blue and browser ie this is cssDir/blue/dhtml_ie.css. The skin
                // subdirectory must already exist, because FileOutputStream otherwise throws
                // FileNotFoundException, which propagates out of main after earlier files were
                // written.
                String cssfile = cssDir
                                + java.io.File.separator
                                + skin
                                + java.io.File.separator
                                + "dhtml_"
                                + browser
                                + ".css";
                java.io.File f =  new java.io.File(cssfile);
                java.io.PrintStream stream = new java.io.PrintStream(
                                    new java.io.FileOutputStream(f));
                // A new table for each file keeps set variables and option defaults from one
                // output out of the next. browser and skin are stored first, so option elements
                // naming them keep these values rather than their defaults.
                java.util.Hashtable paramTable = new java.util.Hashtable();
                paramTable.put("browser", browser);
                paramTable.put("skin", skin);
                writeTemplate(paramTable, stream, doc);
                stream.close();
            }
        }
    }

    /**
     * Expects a non-empty string; a side like 'ie', with a single quote at each end, counts as a
     * literal.
     */
    static boolean isQuoted(String str){
        int length = str.length();
        return (str.charAt(0) == '\'')&&
                (str.charAt(length-1) == '\'');
    }

    /**
     * A text node yields its own value. An element yields only its first direct text child, so
     * text after a nested element is ignored, and an element with no text child yields an empty
     * string.
     */
    static String getTextValue(org.w3c.dom.Node node){
        if( org.w3c.dom.Node.TEXT_NODE == node.getNodeType()){
            return node.getNodeValue();
        }

        org.w3c.dom.NodeList children = node.getChildNodes();
        for( int j = 0; j < children.getLength(); ++j ){
            org.w3c.dom.Node child = children.item(j);
            if( org.w3c.dom.Node.TEXT_NODE == child.getNodeType()){
                return child.getNodeValue();
            }
        }
        return "";
    }

    public static void processNode(java.util.Hashtable paramTable,
                            java.io.PrintStream stream,
			    org.w3c.dom.Node this_node){

        String nodeName = this_node.getNodeName();
        org.w3c.dom.NamedNodeMap att_map = this_node.getAttributes();

        // An option only fills a variable that is still unset, using default-value or else an
        // empty string, so values already in the table win.
        if( "option".equals(nodeName) ){
            org.w3c.dom.Node nameNode =
                att_map.getNamedItem("name");
            String name = nameNode.getNodeValue();

            String param = (String)(paramTable.get(name));
            if( param == null ){
                org.w3c.dom.Node defaultNode =
		    att_map.getNamedItem("default-value");
                if( defaultNode != null )
                    paramTable.put(name, defaultNode.getNodeValue());
                else
                    paramTable.put(name, "");
            }
        }else if ( "set".equals(nodeName) ){
           org.w3c.dom.Node varNode = att_map.getNamedItem("var");
           String var = varNode.getNodeValue();
           String var_value = null;
           // With refer, the variable copies another variable's current value, which is null if
           // that one is unset; otherwise it takes the element's first text child.
           org.w3c.dom.Node referNode = att_map.getNamedItem("refer");
           if( referNode != null )
                var_value = (String)(paramTable.get(referNode.getNodeValue()));
           else
                var_value = getTextValue(this_node);
           paramTable.put(var, var_value);
        }else if( "if".equals(nodeName )){
            // condition has the form left==right, each side a quoted literal or a variable name
            String cond = (att_map.getNamedItem("cond")).getNodeValue();

            // The split is literal and untrimmed. In browser=='ie' the left side browser is looked
            // up in the table and the right side 'ie' is stripped to ie, so the condition holds
            // for the ie output; spaces around == would become part of the names.
            int operator_index = cond.indexOf("==");
            String leftValue = cond.substring(0, operator_index);
            String rightValue = cond.substring(operator_index+2);

            // leftValueValue is dereferenced in the comparison below, so the left side must be a
            // literal or a variable that is already set.
            String leftValueValue =  (isQuoted(leftValue)) ?
			    leftValue.substring(1,leftValue.length()-1) :
			    (String)(paramTable.get(leftValue));
            String rightValueValue = (isQuoted(rightValue)) ?
			    rightValue.substring(1,rightValue.length()-1) :
			    (String)(paramTable.get(rightValue));

            // On a match, every element child except else is processed in order. On a mismatch,
            // only the first else child's elements run and the loop stops there. Text placed
            // directly inside if is never printed.
            org.w3c.dom.NodeList childList = this_node.getChildNodes();
            for( int k = 0; k < childList.getLength(); ++k ) {
                org.w3c.dom.Node childNode = childList.item(k);
                if(org.w3c.dom.Node.ELEMENT_NODE == childNode.getNodeType() ){
                    String childNodeName = childNode.getNodeName();
                    if( (leftValueValue.equals(rightValueValue)) && !"else".equals(childNodeName) ){
                        processNode(paramTable, stream,childNode);
                    } else if( !leftValueValue.equals(rightValueValue) ) {
                        if( "else".equals(childNodeName) ){
                            org.w3c.dom.NodeList elseChildList = childNode.getChildNodes();
                            for( int kk = 0; kk < elseChildList.getLength(); ++kk ) {
                                if(org.w3c.dom.Node.ELEMENT_NODE == elseChildList.item(kk).getNodeType() ){
                                    processNode(paramTable,stream,elseChildList.item(kk));
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } else if( "refer".equals(nodeName )){
           org.w3c.dom.Node varNode = att_map.getNamedItem("var");
           String var_value = (String)(paramTable.get(varNode.getNodeValue()));
           // PrintStream prints the word null for an unset variable.
           stream.print(var_value);
        } else if( "content".equals(nodeName )){
            // Text children are printed verbatim, whitespace included, and element children are
            // interpreted in place, so refer and if inside content insert their output between the
            // text runs.
            org.w3c.dom.NodeList childList2 = this_node.getChildNodes();
            for( int y = 0; y < childList2.getLength(); ++y ) {
                org.w3c.dom.Node childNode2 = childList2.item(y);
                if(org.w3c.dom.Node.ELEMENT_NODE == childNode2.getNodeType() ){
                    processNode(paramTable,stream,childNode2);
                }else if(org.w3c.dom.Node.TEXT_NODE == childNode2.getNodeType() ){
                    stream.print(getTextValue(childNode2));
                }
            }
        }
    }

    public static void writeTemplate(java.util.Hashtable paramTable,
                            java.io.PrintStream stream,
			    org.w3c.dom.Document doc){
        org.w3c.dom.Element doc_element = doc.getDocumentElement();
        // A root not named template produces no output and leaves the stylesheet empty; top-level
        // text between elements is skipped.
        if( doc_element.getNodeName().equals("template") ){
            org.w3c.dom.NodeList childList = doc_element.getChildNodes();
            for( int i = 0; i < childList.getLength(); ++i ) {
		org.w3c.dom.Node this_node = childList.item(i);
		if(org.w3c.dom.Node.ELEMENT_NODE == this_node.getNodeType() ){
                    processNode(paramTable,stream,this_node);
                }
            }
        }
    }
}
