/*
 * Parses the XML bytes into a DOM once, then writes into each XmlBind field the text or attribute
 * that its path reaches, walking from the target's class up through its superclasses.
 */
package com.app.xml;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Fills the {@link XmlBind} fields of an object (its class and superclasses) from an XML document.
 * Nodes that are absent leave their field unchanged.
 */
public class XmlBinder {

	public static void bind(Object target, byte[] xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		// Subclass fields are filled before superclass fields, and the walk stops before Object.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				XmlBind bind = field.getAnnotation(XmlBind.class);
				if (bind == null) {
					continue;
				}
				Element element = find(root, bind.path());
				if (element == null) {
					continue;
				}
				String value;
				// The annotation's empty default picks the element's text content, while a named
				// attribute missing from the element leaves the field unchanged.
				if (bind.attribute().length() > 0) {
					if (!element.hasAttribute(bind.attribute())) {
						continue;
					}
					value = element.getAttribute(bind.attribute());
				} else {
					value = element.getTextContent();
				}
				field.setAccessible(true);
				field.set(target, value);
			}
		}
	}

	/**
	 * Follows the path one name at a time and takes the first child element with that name. Empty
	 * and "." segments are skipped, so "." returns the root and "db/link" returns the first link
	 * under the first db. Any name that is not found gives null.
	 */
	private static Element find(Element root, String path) {
		Element current = root;
		for (String name : path.split("/")) {
			if (name.length() == 0 || name.equals(".")) {
				continue;
			}
			Element next = null;
			for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
					next = (Element) n;
					break;
				}
			}
			if (next == null) {
				return null;
			}
			current = next;
		}
		return current;
	}

}
