/*
 * Root content holding the mapping config and database config collections.
 */
package com.torlelor.datalic.util.db;

public interface Database
{
    MappingConfigs getMappingConfigs();

    void setMappingConfigs(MappingConfigs mappingConfigs );

    DbConfigs getDbConfigs();

    void setDbConfigs(DbConfigs dbConfigs);
    
}
