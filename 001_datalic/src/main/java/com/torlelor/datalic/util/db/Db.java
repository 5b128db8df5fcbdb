/*
 * Gives the Database content JAXB Element status; ObjectFactory binds the db root tag to it.
 */
package com.torlelor.datalic.util.db;

import javax.xml.bind.Element;

public interface Db extends Element, Database
{

}
