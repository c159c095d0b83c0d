package com.lorvivia.zjh.api;

import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The version check the start runs (BootNavigator): the local server's answer is kept for the
 * screens that offer an upgrade (UpgradeDialogTest downloads an offered one), and with no upgrade
 * an apk downloaded earlier is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void theAnswerIsKeptAndWithoutAnUpgradeAnOldApkGoes() throws Exception {
        server();
        File apk = new File(AppConstants.FilePaths.apkFile);
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "old apk".getBytes(StandardCharsets.UTF_8));

        UpdateChecker.getInstance().checkUpdate();
        waitFor(() -> ZJHApplication.getInstance().getUpdateInfo() != null);
        UpdateJsonBean kept = SPUtils.getInstance().getObject("updateinfo", UpdateJsonBean.class);
        assertEquals(1, kept.getVersionCode());
        assertEquals(0, kept.getUpgrade());
        assertFalse(apk.exists());
    }
}
