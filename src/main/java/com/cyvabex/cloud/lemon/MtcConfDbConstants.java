/*
 * Integer codes for status-upload modes: NORMAL is 0 and ALILOG, defined relative to it, is 1.
 */
package com.cyvabex.cloud.lemon;

public interface MtcConfDbConstants {
  int EN_MTC_CONF_DB_STSUPLOAD_NORMAL = 0;
  int EN_MTC_CONF_DB_STSUPLOAD_ALILOG = EN_MTC_CONF_DB_STSUPLOAD_NORMAL + 1;
}
