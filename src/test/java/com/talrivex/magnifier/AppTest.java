package com.talrivex.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAsTheManifestSays() {
        assertSame(RuntimeEnvironment.getApplication(), App.getAppContext());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.getAppContext().getPackageName());
        List<ResolveInfo> launchers = App.getAppContext().getPackageManager().queryIntentActivities(main, 0);
        assertEquals("com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity",
                launchers.get(0).activityInfo.name);
    }
}
