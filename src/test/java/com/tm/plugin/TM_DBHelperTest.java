package com.tm.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TM_DBHelperTest {

    private static TM_TItem item(String version, int sum) {
        TM_TItem item = new TM_TItem();
        item.taskid = "t1";
        item.taskversion = version;
        item.jarname = "pay.jar";
        item.fileurl = "https://tm.example/pay.jar";
        item.classname = "com.tm.plugin.Pay";
        item.taskmd5 = "md5";
        item.taskurl = "https://tm.example/plugin";
        item.jarinfo = "info";
        item.startstyle = 1;
        item.belongtype = 2;
        item.jarsum = sum;
        return item;
    }

    @Test
    public void replaceThenQuery() {
        TM_DBHelper db = new TM_DBHelper(RuntimeEnvironment.getApplication());
        db.replacetmsdk(item("1", 3));
        db.replacetmsdk(item("2", 4));
        TM_TItem read = db.querytmsdk("t1");
        assertEquals("2", read.taskversion);
        assertEquals("pay.jar", read.jarname);
        assertEquals("https://tm.example/pay.jar", read.fileurl);
        assertEquals("com.tm.plugin.Pay", read.classname);
        assertEquals("md5", read.taskmd5);
        assertEquals("https://tm.example/plugin", read.taskurl);
        assertEquals("info", read.jarinfo);
        assertEquals(1, read.startstyle);
        assertEquals(2, read.belongtype);
        assertEquals(4, read.jarsum);
        assertNull(db.querytmsdk("t2"));
    }
}
