/*
 * Stand-in for Oracle BI Publisher's oracle.xdo.common.log.Logger (xdocore), which no registry serves.
 * Keeps the XDOLogImpl given to setLog and hands each message on to it.
 */
package oracle.xdo.common.log;

import java.io.IOException;

public class Logger {
    private static XDOLogImpl mLog = null;

    public static void setLog(XDOLogImpl aLog) {
        mLog = aLog;
    }

    public static void log(String aMessage) throws IOException {
        if (mLog != null) {
            mLog.log(aMessage);
        }
    }
}
