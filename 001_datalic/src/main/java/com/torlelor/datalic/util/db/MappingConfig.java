/*
 * Declares a named mapping: a batch size, SQL and script strings for the pre and post data and
 * transform stages, an association list, an error handler, and the dbconfig name that getMappings
 * matches against a DbConfig name.
 */
package com.torlelor.datalic.util.db;

import java.util.List;

public interface MappingConfig
{

    int getBatch();

    void setBatch(int value);

    String getPreDataSql();

    void setPreDataSql(String value);

    String getPostTransformScript();

    void setPostTransformScript(String value);

    String getPreTransformSql();

    void setPreTransformSql(String value);

    String getPostDataSql();

    void setPostDataSql(String value);

    List getAssociation();

    String getPreTransformScript();

    void setPreTransformScript(String value);

    String getDbconfig();

    void setDbconfig(String value);

    String getPreDataScript();

    void setPreDataScript(String value);

    String getPostDataScript();

    void setPostDataScript(String value);

    MappingConfigErrorHandler getErrorHandler();

    void setErrorHandler(MappingConfigErrorHandler value);

    String getPostTransformSql();

    void setPostTransformSql(String value);

    String getName();

    void setName(String value);

}
