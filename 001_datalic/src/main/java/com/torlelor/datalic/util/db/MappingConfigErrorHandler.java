/*
 * Declares skip, stop-with-rollback and stop-without-rollback flags plus email to, bcc and file
 * strings, reached through MappingConfig.getErrorHandler.
 */
package com.torlelor.datalic.util.db;

public interface MappingConfigErrorHandler {

    boolean isSkip();

    void setSkip(boolean skip);

    boolean isStopNoRollback();

    void setStopNoRollback(boolean stopNoRollback);

    String getEmailBcc();

    void setEmailBcc(String value);

    boolean isStopRollback();

    void setStopRollback(boolean stopRollback);

    String getEmailTo();

    void setEmailTo(String value);

    String getFile();

    void setFile(String value);
}
