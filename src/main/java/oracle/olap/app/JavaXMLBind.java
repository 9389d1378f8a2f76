package oracle.olap.app;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLComment;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Binds XML to Java objects by reflection. Each element's tag is a class name in packageName, and
 * attributes go to set<Attr>(String). Text goes to setText(String), and each child is passed to
 * the parent's add<Tag> or set<Tag>.
 */
public class JavaXMLBind {
	
	/**
	 * Load contents of an XML document into a String
	 *
	 */
	public static String LoadDocument(Class clazz, String resource) throws IOException {
		// Class.getResourceAsStream resolves names relative to the class's package unless they
		// start with "/". A missing resource raises FileNotFoundException carrying the name.
		InputStream ins = clazz.getResourceAsStream(resource);
		if (ins != null) {
		    return JavaXMLBind.LoadDocument(ins);
		} else {
			FileNotFoundException f = new FileNotFoundException(resource);
			throw f;
		}
	}  


	/**
	 * Load contents of an XML document found through the
	 * class loader into a String
	 *
	 */
	public static String LoadDocument(String resource) throws IOException {
	    // Names given to a ClassLoader are always absolute and take no leading "/".
	    ClassLoader loader = JavaXMLBind.class.getClassLoader();
	    InputStream ins = loader.getResourceAsStream(resource);
	    
	    if (ins != null) {
	        return JavaXMLBind.LoadDocument(ins);
	    } else {
	    	FileNotFoundException f = new FileNotFoundException(resource);
	    	throw f;
	    }

	}

	/*
	 * Load contents of an XML document into a String
	 */
	public static String LoadDocument(InputStream is) throws IOException {
		
		InputStreamReader reader = null;
		BufferedReader in = null;

		try {
			
			// No charset is given, so bytes are decoded with the platform default encoding.
			reader = new InputStreamReader(is);
			in = new BufferedReader(reader);
			
			StringBuffer xml = new StringBuffer();
			String line;
			
		    // readLine drops line terminators and each line gets "\n" back, so CRLF input comes
		    // out as LF. Any non-empty input ends with "\n", and an empty stream gives "".
		    while ((line = in.readLine()) != null) {
		    	xml.append(line);
		    	xml.append("\n");
		    }
	
		    return xml.toString();
		    
		} finally {
			// Closes the caller's stream as well, even when reading fails. Errors while closing
			// are ignored.
			try {
				if (is != null) {
					is.close();
				}
				if (in != null) {
					in.close();	
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ignore) {}
		}
	}  


	/*
	 * Converts a XML document located at url to an object tree
	 * involving classes with names identical to the xml tags and located
	 * in the package named in packageName, children, if present, are added
	 * to their parent using add<Tag Name>() methods. If an add() method
	 * can't be found, then the parent object is going to be checked for
	 * a matching set<TagName>() method
	 */
	public static Object BindToJava(URL url, String packageName, Object rootObj) throws Exception {
				
        DOMParser parser = new DOMParser();

        parser.parse(url);
		
		return ParseDocument(parser.getDocument(), packageName, rootObj);
		
	}

	
	/*
	 * Converts a XML document stored in Reader  to an object tree
	 * involving classes with names identical to the xml tags and located
	 * in the package named in packageName, children, if present, are added
	 * to their parent using add<Tag Name>() methods. If an add() method
	 * can't be found, then the parent object is going to be checked for
	 * a matching set<TagName>() method
	 */
	public static Object BindToJava(Reader stream, String packageName, Object rootObj) throws Exception {
				
        DOMParser parser = new DOMParser();

        parser.parse(stream);
		
		return ParseDocument(parser.getDocument(), packageName, rootObj);
		
	}

	  
	/*
	 * Converts a XML document stored in xml string to an object tree
	 * involving classes with names identical to the xml tags and located
	 * in the package named in packageName, children, if present, are added
	 * to their parent using add<Tag Name>() methods. If an add() method
	 * can't be found, then the parent object is going to be checked for
	 * a matching set<TagName>() method
	 */
	public static Object BindToJavaStr(String xml, String packageName, Object rootObj) throws Exception {
				
		StringReader sr = new StringReader(xml);
        DOMParser parser = new DOMParser();

        parser.parse(sr);
		
		return ParseDocument(parser.getDocument(), packageName, rootObj);
		
	}

	/*
	 * Converts a XML file to an object tree involving classes with names
	 * identical to the xml tags and located in the package named in
	 * packageName, children, if present, are added to their parent using
	 * add<Tag Name>() methods. If an add() method can't be found, then
	 * the parent object is going to be checked for a matching set<TagName>()
 	 * method.
	 */
	public static void BindToJava(String file, String packageName, Object rootObj) throws Exception {

	    InputStream is = null;

		try {
	        DOMParser parser = new DOMParser();
	        
	        // A "file:" prefix is handed to the parser as a URL string; anything else is opened as
	        // a filesystem path.
	        if (file.startsWith("file:")) {
	        	parser.parse(file);
	        } else {
	        	is = new FileInputStream(file);
	        	parser.parse(is);
	        }
	        
	        ParseDocument(parser.getDocument(), packageName, rootObj);

		} finally {
	    	if (is != null) {
	    		is.close();
	        }		    
		}
	}


	/**
	 * Returns the object bound from the last top-level node. A comment after the root element
	 * therefore makes the result null.
	 */
	private static Object ParseDocument(Document doc, String packageName, Object rootObj)
        throws ClassNotFoundException,
               InstantiationException, IllegalAccessException,
               NoSuchMethodException, InvocationTargetException {

	    NodeList kids;
	    Node child;
	    Object rootOfChild = null;
	
	    kids = doc.getChildNodes();
	    
		for (int i = 0; i < kids.getLength(); i++) {
			child = kids.item(i);
			rootOfChild = BindObjectToJava(child, packageName, rootObj);
	    }    
		
		return rootOfChild;
		
	}


	private static Object BindObjectToJava(Node node, String packageName, Object rootObj)
        throws ClassNotFoundException,
               InstantiationException, IllegalAccessException,
               NoSuchMethodException, InvocationTargetException {
		
		Class clazz;
        Object bean;
        Node  subNode;
        Node  attr;
		String tag;
		String className;

	    if (node instanceof XMLComment) {
	    	return null;
	    }

	    tag = node.getNodeName();
		
		className = tag;
		
		// With a null or empty package, the tag itself must be the fully qualified class name.
		if (packageName != null && packageName.length() > 0) {
			className = packageName + "." + className;
		}

		clazz = null;
		
		// An unknown class only prints a message. The element and its whole subtree are then
		// skipped.
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			System.out.println("<" + tag + "> not understood as " + className + " not found");
		}
		
		if (clazz == null) {
			return null;
		}

		// The class needs an accessible no-argument constructor; any failure propagates.
		bean = clazz.newInstance();

		// getMethod matches exact parameter types, so the add/set method must declare exactly the
		// bean's class, not a supertype.
		Class[] params = { clazz };
		
		if (rootObj != null) {

			Method parentMethod = null;

			// add<Tag> is preferred. If set<Tag> is also missing, its NoSuchMethodException aborts
			// the binding. The bean is handed to the parent before its attributes and children are
			// filled in.
			try {
				// check for add method  for element
				parentMethod = rootObj.getClass().getMethod("add" + tag, params);	
			} catch (NoSuchMethodException f) {
				// check for set method for element
				parentMethod = rootObj.getClass().getMethod("set" + tag, params);
			}
			parentMethod.invoke(rootObj, bean);
	    }

	    // handle attributes
        NamedNodeMap attrs = node.getAttributes();
        StringBuffer attrName;
		
        if (attrs != null) {
            
        	for (int i = 0; i < attrs.getLength(); i++) {
        
        		attr = attrs.item(i);
        		Class[] attrParam = { String.class };
        		attrName = new StringBuffer(attr.getNodeName());
        		// Only the first letter is uppercased, e.g. "cubeName" becomes setCubeName.
        		attrName.setCharAt(0, Character.toUpperCase(attrName.charAt(0)));
        		
        		// Attributes without a setter are reported and skipped, not fatal.
        		try {
        			Method attrMethod = bean.getClass().getMethod("set" + attrName.toString(), attrParam);
        			attrMethod.invoke(bean, new Object[] {attr.getNodeValue()});
        		} catch (NoSuchMethodException e) {
        			System.out.println("Tag <" + tag + "> has invalid XML attribute " + attrName.toString());
        		}
        	}
        }
        
        // recursively handle child nodes
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
        	subNode = children.item(i);

        	if (subNode instanceof XMLComment) {
        	}

        	if (subNode instanceof Element) {
        		BindObjectToJava(subNode, packageName, bean);
        	}
        	
        	if (subNode instanceof XMLText) {
        		// set any text in the XML tag where it has XMLText child nodes
        		XMLText me = (XMLText)subNode;
        	    // Whitespace-only text is ignored. Each non-blank text node calls setText
        	    // separately, so with mixed content the last one wins.
        	    String data = me.getData().trim();

        	    if (data.trim().length() > 0) {
        			Class[] textParam = { String.class };
        			
            		try {
            			Method textMethod = bean.getClass().getMethod("setText", textParam);
            			textMethod.invoke(bean, new Object[] {data});
            		} catch (NoSuchMethodException e) {
            			System.out.println("XMLText for Tag <" + tag + "> found no matching setText() method in " +
            					"class " + bean.getClass().getName());
            		}        	    	
        	    }
        	}
        }		
		
		return bean;
	}

	
	/*
	 * Takes an Object rootObj, and a path to a drilldown item in a
	 * xpath-like syntax and traverses the object tree to return
	 * the list element matching the path's predicate, or null if
	 * none matches. It assumes the search to be in nested array or
	 * containment structures.
	 */
	public static Object PathToObject(Object rootObj, String path) 
	  throws IllegalAccessException,InvocationTargetException{
		
	    String searchVal = null;
	    // E.g. "/Root/Cube/Measure/Name=SALES" gives nodes "", "Root", "Cube", "Measure", "Name"
	    // and searchVal "SALES".
	    String[] searchCrit = path.split("=");
		String[] pathNodes = searchCrit[0].split("/");
		
		if (searchCrit.length > 1) {
			searchVal = searchCrit[1];
		}
		
		// Index 0 is the root segment; a leading "/" adds an empty element, so the start moves to
		// 2.
		int nodeCnt = 1;
		
		Object current = rootObj;
		String thisTag;

		if (path.startsWith("/")) {
			// skip the root, if path starts with "/"
			nodeCnt++;
		}
		
		for (int i = nodeCnt; i < pathNodes.length; i++) {
			
			thisTag = pathNodes[i];

		    Method meths[] = current.getClass().getMethods();
		    for (int j = 0; j < meths.length; j++) {
				// A get<Tag>s that returns a List uses the next segment as a property name. It
				// returns the first element whose getter equals searchVal; only String values can
				// match.
				if (meths[j].getName().equals("get" + thisTag + "s")) {
					Object subObject = meths[j].invoke(current);
					
					if (subObject instanceof java.util.List) {
						/*
						 * for array-type lists, drill to the top of the list
						 * and return the object matching the predicate
						 */
						List subList = (java.util.List)subObject;

						String subTag = pathNodes[++i];
						
						for (Object o : subList) {
							// initCap lowercases the rest, so "cubeName" is looked up as
							// getCubename.
							subTag = initCap(subTag);
							Object val = InvokeMethod(o, "get" + subTag);
							
							if (val != null && val.equals(searchVal)) {
								return o;
							}
						}	
				    }
				}
                				
				if (meths[j].getName().equals("get" + thisTag)) {
					current = meths[j].invoke(current);
				}
		    }
		}

		// Null when no element matches or no list segment is met.
		return null;
	}

	
	/*
	 * Uppercases the first character of a String
	 */
	private  static String initCap(String str) {
	    String retVal=null;

	    if (str == null || str.trim().length() == 0) {
	        retVal = str;
	    } else {
	        // Null or blank input is returned unchanged.
	        char all[] = str.toLowerCase().toCharArray();
	        all[0]=Character.toUpperCase(all[0]);

	        retVal = new String(all);

	    }
	    return retVal;
	}

	
	/*
	 * very simple method to invoke any methods without parameters
	 */
	private static Object InvokeMethod(Object o, String mName) 
	  throws IllegalAccessException, InvocationTargetException {
		Object retVal = null;

	    // Calls the first public method with that name, with no arguments. Returns null when there
	    // is none.
	    Method meths[] = o.getClass().getMethods();

	    for (int j = 0; j < meths.length; j++) {
		    if (meths[j].getName().equals(mName)) {
		    	retVal = meths[j].invoke(o);
		    	break;
		    }
	    }
		
		return retVal;
	}

}
