/*
 * Declares connection settings (service, port, db, user, password, driver short name, optional
 * url) and email settings (smtp, from, subject, body). The name keys it in DBConfigManager, and a
 * non-null url overrides the driver template.
 */
package com.torlelor.datalic.util.db;

public interface DbConfig 
{

    String getService();

    void setService(String value);

    String getDb();

    void setDb(String value);

    String getPassword();

    void setPassword(String value);

    String getEmailFrom() ;

    void setEmailFrom(String value);

    String getEmailBody();

    void setEmailBody(String value);

    String getUser();

    void setUser(String value);

    String getUrl();

    void setUrl(String value);

    String getEmailSubject();

    void setEmailSubject(String value);

    String getDriver() ;

    void setDriver(String value);

    int getPort();

    void setPort(int value);

    String getName();

    void setName(String value);

    String getSmtp();

    void setSmtp(String value);

    
}
