/*
 * Checks that getInstance gives one timer per id and that its text shows at least 30ms after a
 * 30ms sleep. toString(true) then restarts it from 0ms.
 */
package jet.web.dhtml.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class PerformanceUtilExtTest {
    @Test
    public void oneTimerPerIdThatResets() throws Exception {
        PerformanceUtilExt timer = PerformanceUtilExt.getInstance("timer-test");
        assertSame(timer, PerformanceUtilExt.getInstance("timer-test"));
        Thread.sleep(30);
        assertTrue(timer.toString().matches("\\[ID:timer-test;\ttime:([3-9]\\d|\\d{3,})ms;\\]"));
        assertEquals("[ID:timer-test;\ttime:0ms;]", timer.toString(true));
    }
}
