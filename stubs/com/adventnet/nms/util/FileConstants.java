// Stand-in for the host program's class of this name: file paths relative to the server home.
package com.adventnet.nms.util;

public class FileConstants {
    public static final String DATABASE_SCHEMA_CONF = "conf/DatabaseSchema.conf";
}
