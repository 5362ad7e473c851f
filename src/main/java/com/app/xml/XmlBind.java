package com.app.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a String field to a node of an XML document: path is relative to the root element
 * ("." = the root itself, "db/link" = a nested element); with an attribute the field takes that
 * attribute of the element, otherwise the element's text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlBind {

	/**
	 * Split on "/". Empty and "." segments are skipped.
	 */
	String path();

	/**
	 * Empty means the element's text is taken.
	 */
	String attribute() default "";

}
