/*
 * Robolectric tests run the feedback screens against the local server: the suggestion form with
 * its common-question groups, the question detail and its link back to the form, a suggestion sent
 * with one picture and then found in the suggestion list, a suggestion sent after a failed door
 * opening, and the two static report pages. Three of the four tests log in with a phone number no
 * other test uses. Each screen is built with Robolectric.buildActivity, and a screen that another
 * one starts is picked up with next. Server answers are waited for with waitFor, and a result
 * meant for the form is delivered by hand with receiveResult.
 */
package com.lorvivia.zjh.ui.activity.report;

import static com.lorvivia.zjh.AppTestSupport.latestDialog;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Feedback against the local server: the common questions the form lists (and their answers), a
 * suggestion with a picture sent and then listed with its picture, the questions page opened on
 * its own, and the static report pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    @Test
    public void commonQuestionLeadsToItsAnswerAndBackToTheForm() throws Exception {
        logIn("13900000501");
        SuggestionActivity form = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        LinearLayout questions = form.findViewById(R.id.suggestion_linearLayout);
        // The group list fills in once the server answers. lastText gives "" for an empty layout
        // or one whose last child is not a TextView, so the condition stays false until the last
        // group, "门禁", has been added.
        waitFor(() -> lastText(questions).equals("门禁"));
        // Clicking the last child opens that group, so the next screen must show the door-opening
        // questions.
        questions.getChildAt(questions.getChildCount() - 1).performClick();

        CommonQuestionsActivity common = (CommonQuestionsActivity) next(form);
        assertEquals("开门相关问题", ((TextView) common.findViewById(R.id.common_question_textView)).getText().toString());
        ListView themes = common.findViewById(R.id.common_ex_listView);
        // The door-opening group is expected to hold exactly one theme, and position 0 is the one
        // clicked.
        assertEquals(1, themes.getAdapter().getCount());
        shadowOf(themes).performItemClick(0);
        QuestionDetailActivity detail = (QuestionDetailActivity) next(common);
        assertEquals("如何蓝牙开门？", ((TextView) detail.findViewById(R.id.question_detail_hint)).getText().toString());
        TextView suggest = detail.findViewById(R.id.question_detail_suggest);
        // The [0] takes the first ClickableSpan in the hint text and throws if the text carries
        // none.
        ClickableSpan link = ((Spanned) suggest.getText()).getSpans(0, suggest.length(), ClickableSpan.class)[0];
        // Calling the span's onClick directly should start the suggestion form, which is read back
        // as the detail's next started activity.
        link.onClick(suggest);
        assertEquals(SuggestionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Opened from a web page instead: the questions are fetched and the last group shown.
        CommonQuestionsActivity fetched = Robolectric.buildActivity(CommonQuestionsActivity.class,
                new Intent().putExtra("gotoDetail", true)).setup().get();
        // With gotoDetail set, the screen fetches the groups itself, so the title is waited for
        // instead of checked at once.
        waitFor(() -> ((TextView) fetched.findViewById(R.id.common_question_textView)).getText().toString().equals("开门相关问题"));
    }

    @Test
    public void suggestionWithAPictureIsSentAndListed() throws Exception {
        logIn("13900000502");
        SuggestionActivity form = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        form.findViewById(R.id.btn_upload_suggestion).performClick();
        // An upload with no text is refused with a toast, before any picture or server call is
        // involved.
        assertEquals(form.getString(R.string.suggestion_not_allow_empty), ShadowToast.getTextOfLatestToast());
        // The work-order link needs a house of one's own first.
        TextView worksheet = form.findViewById(R.id.suggestion_to_my_order_activity);
        ((Spanned) worksheet.getText()).getSpans(0, worksheet.length(), ClickableSpan.class)[0].onClick(worksheet);
        // The first ClickableSpan of the work-order text is clicked, and the toast expected is the
        // one that asks the user to bind a property first.
        assertEquals(form.getString(R.string.to_get_keys_bind_property_first), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.suggestion_rightButton).performClick();
        ((EditText) form.findViewById(R.id.et_suggestion)).setText("电梯按钮不灵敏");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lift.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40×40 JPEG, compressed at quality 90, is written so that the path handed back
            // as the gallery's choice points to an existing file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both storage permissions are granted before the photo tile is tapped, so the add-photo
        // path runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ViewGroup photos = form.findViewById(R.id.suggestion_photo_select);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Item 1 of the chooser dialog's list is picked, and the dialog's positive button confirms
        // it. The form is then expected to start MultiSelectImageActivity for a result.
        shadowOf(choices).performItemClick(1);
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MultiSelectImageActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // Robolectric does not deliver results between separately built activities, so the
        // gallery's answer is sent by hand: RESULT_OK with the single cached path under
        // EXTRA_SELECTED_IMAGES.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES, chosen));

        form.findViewById(R.id.btn_upload_suggestion).performClick();
        // The form finishes only after the upload succeeds, and the toast that follows confirms
        // it.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.upload_suggestion_ok_we_will), ShadowToast.getTextOfLatestToast());

        SuggestionActivity another = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        another.findViewById(R.id.ib_right).performClick();
        SuggestionListsActivity lists = (SuggestionListsActivity) next(another);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) lists.findViewById(R.id.suggestion_list))
                .getRefreshableView();
        // The adapter's count includes header views, so the list holds at least one suggestion
        // only once the count is greater than getHeaderViewsCount.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Asking the adapter for the view at the first position after the headers builds the
        // newest row directly, without laying out the list.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("电梯按钮不灵敏", ((TextView) row.findViewById(R.id.lists_item_content_tv)).getText().toString());
        ViewGroup thumbnails = row.findViewById(R.id.suggest_list_imageParent);
        // One picture was sent, so the row's thumbnail container must hold exactly one child, and
        // that child must be an ImageView.
        assertEquals(1, thumbnails.getChildCount());
        assertTrue(thumbnails.getChildAt(0) instanceof ImageView);

        // Leaving the form goes back to the main screen.
        another.findViewById(R.id.ib_back).performClick();
        assertTrue(another.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(another).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void suggestionAboutAFailedDoorOpeningAnswersItsCaller() throws Exception {
        logIn("13900000503");
        // The open_failed_id extra marks the form as opened for a failed door opening.
        SuggestionActivity form = Robolectric.buildActivity(SuggestionActivity.class,
                new Intent().putExtra("open_failed_id", "opendoor")).setup().get();
        ((EditText) form.findViewById(R.id.et_suggestion)).setText("门打不开");
        form.findViewById(R.id.btn_upload_suggestion).performClick();
        waitFor(form::isFinishing);
        // In this mode the form finishes with RESULT_OK, which is what its caller receives.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void reportNoticeAndThanksPagesShow() throws Exception {
        // No login is needed here: both pages are checked only by their title text.
        ReportNoticeActivity notice = Robolectric.buildActivity(ReportNoticeActivity.class).setup().get();
        assertEquals("举报须知", ((TextView) notice.findViewById(R.id.title_center_text)).getText().toString());
        ThanksReportActivity thanks = Robolectric.buildActivity(ThanksReportActivity.class).setup().get();
        assertEquals(thanks.getString(R.string.thanks_report), ((TextView) thanks.findViewById(R.id.title_center_text)).getText().toString());
        // The right title button on the thanks page finishes it.
        thanks.findViewById(R.id.title_right1).performClick();
        assertTrue(thanks.isFinishing());
    }

    /**
     * Returns "" when the layout is empty or its last child is not a TextView, so a wait on it can
     * neither throw nor match too early.
     */
    private static String lastText(LinearLayout layout) {
        return layout.getChildCount() == 0 || !(layout.getChildAt(layout.getChildCount() - 1) instanceof TextView) ? ""
                : ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }
}
