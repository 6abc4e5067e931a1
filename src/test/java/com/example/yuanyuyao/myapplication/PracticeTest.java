/*
 * Checks that the main screen's buttons open the right screens, that each quiz subclass loads its
 * own assets file with four choices on question one, and that a Normalexam run scores answers
 * through to the end summary.
 */
package com.example.yuanyuyao.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppHarness {

    // a trial user reaches the three law screens and feedback from the main screen's buttons
    @Test
    public void mainScreenButtonsOpenTheirScreens() {
        MainActivity activity = start();
        // buttons and screens are parallel arrays, so entry i in one must match entry i in the
        // other.
        int[] buttons = {R.id.button, R.id.button2, R.id.button4, R.id.button21};
        Class<?>[] screens = {Normalexam.class, Advancedexam.class, Frequency_qustions.class, feedback.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity.getWindow().getDecorView(), buttons[i]);
            // getNextStartedActivity removes each intent from the queue, so every round reads the
            // intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    static View open(Class<? extends Activity> screen, String firstQuestion) {
        // Building the activity runs Practice.onCreate, which parses the file and shows question
        // 1.
        View root = Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView();
        // startsWith accepts a prefix of the stem, since the label is "1. " followed by the whole
        // stem.
        assertTrue(text(root, R.id.questiontext).startsWith("1. " + firstQuestion));
        // Four buttons means the first question has four choice lines.
        assertEquals(4, ((LinearLayout) root.findViewById(R.id.choices)).getChildCount());
        return root;
    }

    @Test
    public void normalexamOpensOnItsFirstQuestion() {
        open(Normalexam.class, "根据《中华人民共和国公务员法》，新录用的公务员试用期");
    }

    @Test
    public void advancedexamOpensOnItsFirstQuestion() {
        open(Advancedexam.class, "公务员辞去公职");
    }

    @Test
    public void frequencyQuestionsOpenOnTheirFirstQuestion() {
        open(Frequency_qustions.class, "现行《中华人民共和国公务员法》自");
    }

    @Test
    public void documentNormalOpensOnItsFirstQuestion() {
        open(doucment_Normal.class, "根据《党政机关公文处理工作条例》");
    }

    @Test
    public void writeDocumentOpensOnItsFirstQuestion() {
        open(Writedoucoment.class, "某县人民政府拟向市人民政府申请拨付防汛专项资金");
    }

    @Test
    public void documentAdvancedOpensOnItsFirstQuestion() {
        open(doucoment_advanced.class, "按照《党政机关公文格式》国家标准");
    }

    @Test
    public void rightAndWrongAnswersAreCountedToTheEnd() {
        View root = open(Normalexam.class, "根据");
        LinearLayout choices = root.findViewById(R.id.choices);
        // Child 2 is choice C, the starred one in Normalexam's first question.
        choices.getChildAt(2).performClick();
        assertEquals("回答正确！", text(root, R.id.resulttext));
        // One answer disables every choice, so the question cannot be scored twice.
        assertFalse(choices.getChildAt(0).isEnabled());
        click(root, R.id.nextbutton);
        // Moving on clears the verdict.
        assertEquals("", text(root, R.id.resulttext));
        choices.getChildAt(1).performClick();
        // Child 1 is B, a wrong answer, so the message names the correct choice A with its text.
        assertEquals("回答错误，正确答案是：A. 优秀、称职、基本称职和不称职四个等次", text(root, R.id.resulttext));
        // These three clicks move index from 1 to 2, 3 and then 4, which equals the 4 questions
        // and brings up the summary with one right answer.
        click(root, R.id.nextbutton);
        click(root, R.id.nextbutton);
        click(root, R.id.nextbutton);
        assertEquals("练习结束，共4题，答对1题。", text(root, R.id.questiontext));
        assertEquals(View.GONE, root.findViewById(R.id.nextbutton).getVisibility());
    }
}
