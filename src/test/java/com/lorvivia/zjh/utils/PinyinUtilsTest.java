package com.lorvivia.zjh.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorvivia.zjh.db.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinUtilsTest {

    /** The contact list sorts by the spelling that User keeps for its letter index. */
    @Test
    public void contactsSortByPinyin() {
        List<User> users = new ArrayList<>();
        for (String name : Arrays.asList("张三", "李四", "3号楼", "安娜", "bob")) {
            User user = new User();
            user.setNickname(name);
            users.add(user);
        }
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return a.nickNameSpell.compareTo(b.nickNameSpell);
            }
        });
        List<String> spells = new ArrayList<>();
        for (User user : users) {
            spells.add(user.nickNameSpell);
        }
        assertEquals(Arrays.asList("#3HAOLOU", "ANNA", "BOB", "LISI", "ZHANGSAN"), spells);
    }

    /** The search boxes match typed letters against the lower-case spelling. */
    @Test
    public void mixedTextKeepsOtherCharacters() {
        assertEquals("zhangsana1", PinyinUtils.getInstance().toPinyin("张三a1"));
        assertEquals("lv", PinyinUtils.getInstance().getSpelling("吕"));
        assertEquals("", PinyinUtils.getInstance().convert(""));
    }
}
