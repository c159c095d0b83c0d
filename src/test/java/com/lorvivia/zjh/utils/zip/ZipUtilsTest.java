package com.lorvivia.zjh.utils.zip;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zip(String... namesAndTexts) throws IOException {
        File file = folder.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    private static class Recorder implements UnzipListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(int percent) {
            events.add(String.valueOf(percent));
        }

        @Override
        public void onFinish(boolean ok) {
            events.add("finish " + ok);
        }
    }

    /** An offline H5 package as H5OfflineUpdater unpacks it into dist/<type>. */
    @Test
    public void unzipsFoldersAndFiles() throws IOException {
        File zip = zip("index.html", "<html>1</html>", "static/js/app.js", "var a = 1;");
        File dest = new File(folder.getRoot(), "dist/2");
        Recorder recorder = new Recorder();

        ZipUtils.unzip(zip.getPath(), dest.getPath(), recorder);

        assertEquals("<html>1</html>", new String(Files.readAllBytes(new File(dest, "index.html").toPath()), StandardCharsets.UTF_8));
        assertEquals("var a = 1;", new String(Files.readAllBytes(new File(dest, "static/js/app.js").toPath()), StandardCharsets.UTF_8));
        assertEquals("[start, 50, 100, finish true]", recorder.events.toString());
    }

    @Test
    public void aBrokenArchiveFinishesNotOk() throws IOException {
        File dest = new File(folder.getRoot(), "dist");
        Recorder broken = new Recorder();
        File notZip = folder.newFile();
        Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        ZipUtils.unzip(notZip.getPath(), dest.getPath(), broken);
        assertEquals("[start, finish false]", broken.events.toString());
    }
}
