// Plain stand-in for the host program's class of this name: this is not the MSP edition.
package com.adventnet.nms.util;

public class NmsUtil {
    public static boolean isMSPEdition = false;
}
