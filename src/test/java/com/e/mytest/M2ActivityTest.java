package com.e.mytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class M2ActivityTest {

    private M2Activity start() {
        M2Activity activity = Robolectric.setupActivity(M2Activity.class);
        Intent intent = new Intent(activity, TestTwoService.class);
        TestTwoService service = Robolectric.buildService(TestTwoService.class, intent).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(activity, TestTwoService.class), service.onBind(intent));
        return activity;
    }

    private static String log() {
        return ShadowLog.getLogsForTag("Kathy").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void bindGetsTheServiceAndItsRandomNumberThenUnbindDisconnects() {
        M2Activity activity = start();
        activity.findViewById(R.id.btnBindService).performClick();
        Support.waitFor(() -> log().contains("getRandomNumber = "));
        assertTrue(log().contains("M2Activity - onServiceConnected"));
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());

        activity.findViewById(R.id.btnUnbindService).performClick();
        activity.findViewById(R.id.btnUnbindService).performClick();
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void unbindBeforeBindDoesNothing() {
        M2Activity activity = start();
        activity.findViewById(R.id.btnUnbindService).performClick();
        assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().isEmpty());
        assertFalse(log().contains("执行 unbindService"));
    }

    @Test
    public void thirdButtonOpensM3AndFinishCloses() {
        M2Activity activity = start();
        activity.findViewById(R.id.btnStartActivityB).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(M3Activity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(M3Activity.class, next).setup().get().findViewById(android.R.id.content));

        activity.findViewById(R.id.btnFinish).performClick();
        assertTrue(activity.isFinishing());
    }
}
