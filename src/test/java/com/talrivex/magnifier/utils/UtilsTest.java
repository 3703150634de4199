package com.talrivex.magnifier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.AppPrefs;
import com.talrivex.magnifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void formatsWhatTheScreensShow() {
        assertEquals("110101********1234", TextUtil.formatSecretIdNumber("110101199001011234"));
        assertEquals("ＡＢ１\u3000中", TextUtil.angleOfCharacter("AB1 中"));
        assertEquals("1,234,567.80", FinancialUtil.formatWithThousandsSeparatorAndAccurate(1234567.8));
        assertEquals("10001", AppInfoUtil.getChannelNumber("channel_10001"));
        assertEquals(R.drawable.bank_ccb, Util.getNewBankLogoByName("建设银行"));
        assertEquals("ok", Util.parseJson("{\"code\":200,\"msg\":\"ok\"}", "msg"));
    }

    @Test
    public void emojiFilterDropsOnlyEmoji() {
        CharSequence kept = new EmojiFilter().filter("好\uD83D\uDE00a", 0, 4, new SpannedString(""), 0, 0);
        assertEquals("好a", kept.toString());
        assertNull(new EmojiFilter().filter("好a", 0, 2, new SpannedString(""), 0, 0));
    }

    @Test
    public void cacheAndGuideFlagsKeepTheirValues() {
        assertNull(Storage.getInstance().readFromCache("absent", String.class));
        Storage.getInstance().writeToCache("list", Arrays.asList("a", "b"));
        List<String> read = (List<String>) Storage.getInstance().readFromCache("list", new TypeToken<List<String>>() {}.getType());
        assertEquals(Arrays.asList("a", "b"), read);

        AppPrefs.getInstance().setHasShowedBeginnersGuide("u1", "Gold", true);
        assertEquals(true, AppPrefs.getInstance().hasShowedBeginnersGuide("u1", "Gold"));
        assertEquals(false, AppPrefs.getInstance().hasShowedBeginnersGuide("u2", "Gold"));
    }
}
