package com.lorvivia.zjh.ui.view;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.ui.view.ViewJobs.dialogView;
import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static com.lorvivia.zjh.ui.view.ViewJobs.idle;
import static com.lorvivia.zjh.ui.view.ViewJobs.started;
import static com.lorvivia.zjh.ui.view.ViewJobs.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.report.SuggestionActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerDeleteableActivity;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo grid of a form (the feedback screen's, which takes up to 3): its add tile offers the
 * camera and the album; the camera app writes the photo where the grid asked, the album
 * (MultiSelectImageActivity over the media store) hands back the pictures chosen; a photo opens
 * the viewer that can delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectViewTest {

    /** The device's media store: the pictures on it, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can fill the list that the provider instance built by Robolectric
         * reads; the test clears it before adding, so a query returns exactly the paths added
         * there, in that order.
         */
        static final List<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // addRow needs as many values as the projection has columns, so this answers only a
            // one-column query such as the picture path; selection, arguments and sort order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String picture : pictures) {
                cursor.addRow(new Object[]{picture});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraAndAlbumFillTheGridUpToItsLimit() throws Exception {
        logIn("13800000302");
        // Granted up front so no runtime permission request stops the camera or the album from
        // opening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider.pictures.clear();
        for (int i = 0; i < 4; i++) {
            MediaStoreProvider.pictures.add(picture("album" + i + ".png").getPath());
        }
        // A path with no file behind it: the album lists 4 pictures, not these 5, so it leaves
        // this one out.
        MediaStoreProvider.pictures.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png").getPath());
        // Queries on media store URIs reach the provider only once it is registered here, before
        // the album activity queries it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        SuggestionActivity form = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        PhotoSelectView grid = form.findViewById(R.id.suggestion_photo_select);
        // An empty grid holds only the add tile.
        assertEquals(1, grid.getAdapter().getCount());

        // The camera: the photo goes to the file the grid names; the camera app writes it there.
        choose(form, grid, 0);
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent names the file the grid itself will read back, so the photo has to be
        // written to exactly that path.
        assertEquals(grid.getCapturePath(), output.getPath());
        writePicture(new File(output.getPath()));
        // No data comes back with the result: the grid takes the photo from its own capture path,
        // which writePicture has just filled.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList(grid.getCapturePath()), grid.getImagePathList());
        // One photo plus the add tile.
        assertEquals(2, grid.getAdapter().getCount());

        // The album offers what is left of the 3: two of the pictures that exist.
        choose(form, grid, 1);
        Intent albumIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(MultiSelectImageActivity.class.getName(), albumIntent.getComponent().getClassName());
        // What is left of the limit: 3 minus the 1 photo taken is 2.
        assertEquals(2, albumIntent.getIntExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, 0));
        MultiSelectImageActivity album = Robolectric.buildActivity(MultiSelectImageActivity.class, albumIntent).setup().get();
        GridView pictures = album.findViewById(R.id.gv_multi_select_image);
        assertEquals(4, pictures.getAdapter().getCount());
        // Tiles 0 and 1 fill the 2 places; the tap on tile 2 is refused with the toast checked
        // next.
        for (int i : new int[]{0, 1, 2}) {
            pictures.performItemClick(pictures.getAdapter().getView(i, null, pictures), i, i);
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        // Unchecking tile 0 frees a place, which tile 3 then takes, leaving tiles 1 and 3 chosen.
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 3, 3);
        // The done button shows the chosen count over the limit; text matches on the start of the
        // label.
        text(album.getWindow().getDecorView(), "完成(2/2)").performClick();
        assertTrue(album.isFinishing());
        // Robolectric does not pass results between separately built activities, so the album's
        // code and intent are handed to the form here.
        shadowOf(form).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle();

        // Full: the add tile is gone; a photo opens the viewer that can delete it.
        List<String> chosen = Arrays.asList(grid.getCapturePath(), MediaStoreProvider.pictures.get(1), MediaStoreProvider.pictures.get(3));
        // The camera photo comes first, then the album's picks in album order: tiles 1 and 3.
        assertEquals(chosen, grid.getImagePathList());
        // At the limit the add tile is dropped, so three photos give a count of 3, not 4.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent viewer = shadowOf(form).getNextStartedActivity();
        assertEquals(ImagePagerDeleteableActivity.class.getName(), viewer.getComponent().getClassName());
        // Position 2 is the third photo, the album's tile 3, and the viewer opens on that index.
        assertEquals(2, viewer.getIntExtra("image_index", -1));
        List<String> urls = new ArrayList<>();
        for (String path : chosen) {
            urls.add("file://" + path);
        }
        assertEquals(urls, viewer.getStringArrayListExtra("image_urls_edit"));
    }

    /** The add tile, the chooser's row (0 camera, 1 album), then the permission notice's confirm. */
    private static void choose(SuggestionActivity form, PhotoSelectView grid, int row) {
        // The add tile is always the adapter's last item, after any photos.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        ListView rows = find(dialogView(), ListView.class);
        assertArrayEquals(new String[]{form.getString(R.string.take_photo), form.getString(R.string.select_from_gallery)},
                new String[]{(String) rows.getAdapter().getItem(0), (String) rows.getAdapter().getItem(1)});
        // Row 0 is the camera and row 1 the album, in the order just checked.
        rows.performItemClick(null, row, row);
        idle();
        // Confirms the notice dialog that follows the chooser; the idle calls let each dialog and
        // the started activity appear before the next step.
        dialogView().findViewById(R.id.sdl__positive_button).performClick();
        idle();
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePicture(file);
        return file;
    }

    private static void writePicture(File file) throws Exception {
        // Creates the parent folder, which the camera's target path may not have yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap saved as PNG, so the file decodes as a real picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
