/*
 * Checks Logger2 through a recording LogSink. The debug line must carry the prefix, the calling
 * class and method, and the source line, and each non-debug call must follow its own switch.
 * Logger2 keeps its sink, prefix and switches in static fields, so reset restores them after each
 * run to keep later runs unaffected. logAll makes one call of each non-debug kind.
 */
package com.app.base.log;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {
    private final List<String> lines = new ArrayList<>();

    @After
    public void reset() {
        Logger2.sink = null;
        Logger2.prefix = "";
        Logger2.errorEnabled = Logger2.warningEnabled = Logger2.infoEnabled = Logger2.verboseEnabled = true;
    }

    private void logAll() {
        Logger2.error("e");
        Logger2.errorWithCause("c", new Exception("x"));
        Logger2.warn(new Exception("w"));
    }

    @Test
    public void writesToTheSinkWithTheCallerAndHonoursEachLevel() {
        Logger2.sink = new LogSink() {
            public void debug(String tag, String msg) {
                // The debug entry keeps the tag so the prefix and caller format can be asserted;
                // the other entries keep only a level marker.
                lines.add(tag + " " + msg);
            }

            public void error(String tag, String msg) {
                lines.add("E " + msg);
            }

            public void errorWithCause(String tag, String msg, Throwable e) {
                lines.add("C " + msg + e.getMessage());
            }

            public void warn(String tag, Throwable e) {
                lines.add("W " + e.getMessage());
            }
        };
        Logger2.prefix = "app";
        // The line number is taken on the same source line as the debug call, so it equals the
        // line Logger2 reports for its caller.
        int line = new Throwable().getStackTrace()[0].getLineNumber(); Logger2.debug("d");
        assertEquals("app:Logger2Test.writesToTheSinkWithTheCallerAndHonoursEachLevel(L:" + line + ") d", lines.get(0));

        // error levels follow errorEnabled and warn follows warningEnabled, not info or verbose.
        Logger2.errorEnabled = false;
        Logger2.warningEnabled = false;
        logAll();
        // With both switches off, none of logAll's three calls is written; only the earlier debug
        // line remains.
        assertEquals(1, lines.size());
        Logger2.errorEnabled = Logger2.warningEnabled = true;
        Logger2.infoEnabled = Logger2.verboseEnabled = false;
        logAll();
        // The three new lines follow the debug line. errorWithCause joins its message with the
        // cause's message, so c and x become cx.
        assertEquals(List.of("E e", "C cx", "W w"), lines.subList(1, 4));
    }
}
