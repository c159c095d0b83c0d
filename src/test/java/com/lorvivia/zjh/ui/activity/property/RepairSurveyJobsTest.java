/*
 * Drives three flows through activities built with Robolectric, using BusinessApi calls and the
 * PropertyJobs and AppTestSupport helpers. The first is a repair order: it is validated, sent,
 * taken by staff 702 and evaluated, until the evaluation appears on that staff member's card. The
 * second is a questionnaire list and survey, answered page by page and submitted. The third is the
 * image editor returning its edited list. Each test logs in, and binds a room where the screen
 * needs one, before building any screen. Server replies are waited on with waitFor and idle; a
 * delayed page move gets one timed looper advance instead.
 */
package com.lorvivia.zjh.ui.activity.property;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.apply;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.bindRoom;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.clickRow;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.dialogText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.idle;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.link;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.negative;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.open;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.returnResult;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.screenText;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.started;
import static com.lorvivia.zjh.ui.activity.property.PropertyJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.worksheet.MyWorkSheetNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;


/** Repairs and their evaluation, the staff card, questionnaires. */
@RunWith(RobolectricTestRunner.class)
public class RepairSurveyJobsTest {

    /**
     * A repair for the room picked from the user's rooms, with a checked phone and a description,
     * opens the work orders; once staff took it, its evaluation (from the order's link) is sent
     * and shows on the staff member's card.
     */
    @Test
    public void repairForPickedRoomIsEvaluatedAndShownOnStaffCard() throws Exception {
        // Each test logs in with its own mobile, which is also the number the repair form fills
        // in. bindRoom gives 301 (1号楼101), the room the form starts with. apply adds 302 (1号楼102),
        // the room picked later.
        logIn("13911110021");
        apply(302, "李梅", 1);
        bindRoom(301, "张三");
        CreateRepairActivity repair = Robolectric.buildActivity(CreateRepairActivity.class).setup().get();
        assertEquals("示例花园1号楼101", ((TextView) repair.findViewById(R.id.owner_address_tv)).getText().toString());
        EditText phone = repair.findViewById(R.id.contact_info_tv);
        assertEquals("13911110021", phone.getText().toString());
        // Submit stays disabled until a description is typed. The seven-digit phone set next is
        // not blocked by the button; it is refused on click with a toast.
        assertFalse(repair.findViewById(R.id.btn_submit_repaire).isEnabled());
        ((EditText) repair.findViewById(R.id.question_desc_et)).setText("厨房水管漏水");
        phone.setText("1391111");
        repair.findViewById(R.id.btn_submit_repaire).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13911110021");

        // Tapping the address opens the room picker for a result, and returnResult hands the
        // picker's result back to the form.
        repair.findViewById(R.id.owner_address_tv).performClick();
        SelectCottageActivity rooms = open(repair, SelectCottageActivity.class);
        ExpandableListView list = rooms.findViewById(R.id.select_cottage_expandable_list);
        assertTrue(screenText(rooms).contains("1号楼102"));
        // The row at position 2 of the expandable list is the one for 1号楼102, as the address shown
        // after returnResult proves.
        clickRow(list, 2);
        returnResult(repair, rooms);
        assertEquals("示例花园1号楼102", ((TextView) repair.findViewById(R.id.owner_address_tv)).getText().toString());

        repair.findViewById(R.id.btn_submit_repaire).performClick();
        // The test waits until the form finishes before reading its result code and the
        // work-orders screen it started.
        waitFor(repair::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(repair).getResultCode());
        assertEquals(MyWorkSheetNewActivity.class.getName(), started(repair).getComponent().getClassName());
        // latestOrder reads the order just created, giving the id used both to assign it and to
        // build the evaluation link.
        WorkSheetNewBean.RowsBean order = PropertyJobs.latestOrder();
        assertEquals("厨房水管漏水", order.getOrder_description());

        Reply<String> taken = new Reply<String>() {};
        // Staff 702 takes the order, the same id the staff card is opened with below. await blocks
        // until this call replies, before the evaluation link is followed.
        BusinessApi.getInstance().convertWorkOrder(order.getOrder_id(), 702L, taken);
        taken.await();

        // The deep-link page starts the evaluation screen, which open follows. Its text includes
        // the order description once the order has loaded.
        Activity page = link("zanjiahao://workorder/" + order.getOrder_id() + "/comment");
        EvaluateServiceActivity evaluate = open(page, EvaluateServiceActivity.class);
        waitFor(() -> screenText(evaluate).contains("厨房水管漏水"));
        ((EditText) evaluate.findViewById(R.id.et_activity_evaluate_service_worksheet_suggestion)).setText("修得又快又好");
        // The counter shows characters left out of 100. The six-character suggestion leaves 100 -
        // 6 = 94.
        assertEquals("94/100", ((TextView) evaluate.findViewById(R.id.tv_activity_evaluate_service_worksheet_words_counts)).getText().toString());
        // tv_right sends the evaluation. The screen finishes on success, and the success toast is
        // checked afterwards.
        evaluate.findViewById(R.id.tv_right).performClick();
        waitFor(evaluate::isFinishing);
        assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());

        Intent card = new Intent(RuntimeEnvironment.getApplication(), EmployeeInfoDetailActivity.class).putExtra("userId2Employee", "702");
        EmployeeInfoDetailActivity staff = Robolectric.buildActivity(EmployeeInfoDetailActivity.class, card).setup().get();
        // The card loads the staff member's evaluations, so waitFor polls until the suggestion
        // typed above is shown.
        waitFor(() -> screenText(staff).contains("修得又快又好"));
        assertTrue(screenText(staff).contains("赵强"));
    }

    /**
     * With two questionnaires the link opens their list (its divider added once however often it
     * reloads); one opens with its intro; a face answers a question and moves on; uploading with a
     * question left open sends the user back to it; answered, the survey is sent.
     */
    @Test
    public void questionnaireListSurveyAnswersAndSubmit() throws Exception {
        logIn("13911110022");
        bindRoom(301, "张三");
        // The questionnaire link's page only starts the list screen. Its started intent is rebuilt
        // into a controller held here, so the list can be paused and resumed later.
        Activity page = link("zanjiahao://questionnaire");
        Intent listIntent = started(page);
        ActivityController<QuestionSurveyActivity> controller = Robolectric.buildActivity(QuestionSurveyActivity.class, listIntent).setup();
        QuestionSurveyActivity list = controller.get();
        RecyclerView questionnaires = list.findViewById(R.id.list_question);
        // Two questionnaires come back for this user, and waitFor polls until both rows are laid
        // out.
        waitFor(() -> questionnaires.getChildCount() == 2);
        // Pausing and resuming triggers another load. The check after it is that the loads leave
        // one divider, not one per load.
        controller.pause().resume();
        com.lorvivia.zjh.AppTestSupport.waitForReplies(); // the reloads at creation and at resume (the list already shows two rows before them)
        waitFor(() -> questionnaires.getChildCount() == 2);
        assertEquals(1, questionnaires.getItemDecorationCount());
        questionnaires.getChildAt(0).performClick();

        OwnerSurveyActivity survey = open(list, OwnerSurveyActivity.class);
        assertTrue(screenText(survey).contains("感谢您参与本次调查"));
        survey.findViewById(R.id.owner_survey_start_survey).performClick();
        ViewPager pager = survey.findViewById(R.id.owner_survey_pager);
        // The start button loads the questions; the pager holds two pages once they arrive.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // Jumps to the last page without answering the first, so that upload finds a question left
        // open.
        pager.setCurrentItem(1, false);
        idle();
        // find reaches views inside the pager fragment at index 1, the last page, which holds the
        // text field and the upload button.
        EditText text = find(survey, R.id.survey_fragment_editText, 1);
        text.setText("希望增加绿化");
        find(survey, R.id.survey_fragment_button_upload_2, 1).performClick();
        assertTrue(dialogText().contains(survey.getString(R.string.you_have_some_questions_donot_choosed)));
        // Dismissing the warning returns the pager to page 0, the question still unanswered.
        negative();
        assertEquals(0, pager.getCurrentItem());

        ((RadioButton) find(survey, R.id.survey_fragment_button5, 0)).performClick();
        // Picking a face answers page 0, and the pager moves on after a delay. The main looper is
        // advanced 1.3 seconds before page 1 is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(1, pager.getCurrentItem());
        find(survey, R.id.survey_fragment_button_upload_2, 1).performClick();
        // With both pages answered, upload sends the survey and shows a dialog whose tv_esc view
        // closes the survey. waitFor polls until that view exists before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_esc) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_esc).performClick();
        idle();
        assertTrue(survey.isFinishing());

        // A link carrying questionnaire id 681 opens that survey directly, without the list.
        OwnerSurveyActivity byLink = open(link("zanjiahao://questionnaire/681"), OwnerSurveyActivity.class);
        waitFor(() -> screenText(byLink).contains("请为停车服务打分"));
    }

    /** The photo editor saves the drawn image as a new file in its place, or drops it from the list. */
    @Test
    public void photoEditorSavesOrDeletesImage() throws Exception {
        // A real 40x30 JPEG is written to the cache directory, so the editor has a decodable image
        // at the path it is given.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leak.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The edited image is item 1 of a two-item list. The result must keep item 0 and replace
        // only this one.
        ArrayList<String> images = new ArrayList<>();
        images.add("file:///tmp/other.jpg");
        String original = "file://" + photo.getAbsolutePath();
        images.add(original);
        Intent fromPhotos = new Intent(RuntimeEnvironment.getApplication(), EditImageViewActivity.class)
                .putStringArrayListExtra("image_urls_edit", images).putExtra("image_index", 1);

        EditImageViewActivity save = Robolectric.buildActivity(EditImageViewActivity.class, fromPhotos).setup().get();
        // tv_right saves the drawing, and the result list is read straight from the result intent.
        save.findViewById(R.id.tv_right).performClick();
        ArrayList<String> saved = shadowOf(save).getResultIntent().getStringArrayListExtra("edit_result");
        assertEquals(2, saved.size());
        // The saved item is a different file URL whose name still ends in k.jpg, as leak.jpg does.
        // The URL itself is the failure message.
        assertTrue(saved.get(1), saved.get(1).startsWith("file://") && saved.get(1).endsWith("k.jpg") && !saved.get(1).equals(original));
        assertTrue(new File(saved.get(1).substring(7)).length() > 0);

        EditImageViewActivity delete = Robolectric.buildActivity(EditImageViewActivity.class, fromPhotos).setup().get();
        // title_right1 deletes the shown image, so the returned list shrinks from two items to
        // one, with RESULT_OK.
        delete.findViewById(R.id.title_right1).performClick();
        assertEquals(1, shadowOf(delete).getResultIntent().getStringArrayListExtra("edit_result").size());
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
    }

    /** A view of the survey's question page (the pager's fragment at that position). */
    private static <T extends android.view.View> T find(OwnerSurveyActivity survey, int id, int page) {
        ViewPager pager = survey.findViewById(R.id.owner_survey_pager);
        // The tag has the android:switcher:<pager id>:<position> form that FragmentPagerAdapter
        // gives its pages. A page not yet created has no fragment, so getView here would throw a
        // NullPointerException.
        return survey.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page)
                .getView().findViewById(id);
    }
}
