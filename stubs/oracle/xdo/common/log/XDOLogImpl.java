/*
 * Stand-in for Oracle BI Publisher's oracle.xdo.common.log.XDOLogImpl (xdocore), which no registry serves.
 * Each message logged becomes one line on the stream given to setDestination.
 */
package oracle.xdo.common.log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class XDOLogImpl {
    private OutputStream mDestination = null;

    public void setDestination(OutputStream aDestination) {
        mDestination = aDestination;
    }

    public void log(String aMessage) throws IOException {
        mDestination.write((aMessage + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
        mDestination.flush();
    }
}
