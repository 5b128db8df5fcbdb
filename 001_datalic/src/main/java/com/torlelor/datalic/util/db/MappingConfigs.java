/*
 * Wraps the list of mapping configs; DBConfigManager casts each entry to MappingConfig.
 */
package com.torlelor.datalic.util.db;

import java.util.List;

public interface MappingConfigs 
{


    List getMappingConfig();


}
