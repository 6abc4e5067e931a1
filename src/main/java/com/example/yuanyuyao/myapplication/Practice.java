/*
 * Runs a multiple-choice quiz over an assets file whose name the subclass constructor supplies.
 * onCreate parses the file once into questions (stem, then choices) and answers (the correct
 * choice's zero-based index, at the same position), then calls showquestion to draw the question
 * at index. The next button bumps index and redraws. A choice click disables all choices and
 * counts a right answer; once index passes the last question, the screen shows the score and hides
 * the next button.
 */
package com.example.yuanyuyao.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

//练习题界面：题目文件在assets下，每题一段，首行题干，其后每行一个选项，正确选项以*开头
public class Practice extends AppCompatActivity {
    private final String questionFile;
    List<List<String>> questions = new ArrayList<>();
    List<Integer> answers = new ArrayList<>();
    /**
     * Position in questions now shown; it reaches questions.size() when the quiz ends.
     */
    int index = 0;
    int right = 0;

    protected Practice(String questionFile) {
        this.questionFile = questionFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_layout);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(questionFile), StandardCharsets.UTF_8));
            List<String> question = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                // A blank line closes the current question; a run of blank lines adds nothing,
                // because an empty list is skipped.
                if (line.trim().equals("")) {
                    if (!question.isEmpty())
                        questions.add(question);
                    question = new ArrayList<>();
                    continue;
                }
                if (line.startsWith("*")) {
                    // Slot 0 holds the stem, so size()-1 is the choice index: with stem, A and B
                    // stored, reading "*C" gives size 3 and answer 2.
                    answers.add(question.size() - 1);
                    line = line.substring(1);
                }
                question.add(line);
            }
            // The last question is kept even when the file has no trailing blank line.
            if (!question.isEmpty())
                questions.add(question);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.nextbutton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index++;
                        showquestion();
                    }
                }
        );
        showquestion();
    }

    public void showquestion() {
        TextView question_view = findViewById(R.id.questiontext);
        TextView result_view = findViewById(R.id.resulttext);
        LinearLayout choices = findViewById(R.id.choices);
        // The same container and result view serve every question, so old buttons and the old
        // verdict are cleared first.
        choices.removeAllViews();
        result_view.setText("");
        if (index >= questions.size()) {
            question_view.setText("练习结束，共" + questions.size() + "题，答对" + right + "题。");
            // Hiding the button stops index from growing past the end.
            findViewById(R.id.nextbutton).setVisibility(View.GONE);
            return;
        }
        List<String> question = questions.get(index);
        int answer = answers.get(index);
        // Built before the loop for the wrong-answer message; for answer 0 it is "A. " plus
        // question.get(1).
        String rightchoice = (char) ('A' + answer) + ". " + question.get(answer + 1);
        question_view.setText((index + 1) + ". " + question.get(0));
        for (int i = 1; i < question.size(); i++) {
            Button choice = new Button(this);
            choice.setText((char) ('A' + i - 1) + ". " + question.get(i));
            // Button i shows choice i-1, so it is the right one when i-1 equals answer.
            boolean isright = i - 1 == answer;
            choice.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every choice is disabled after the first tap, so each question is
                            // counted at most once.
                            for (int k = 0; k < choices.getChildCount(); k++)
                                choices.getChildAt(k).setEnabled(false);
                            if (isright) {
                                right++;
                                result_view.setText("回答正确！");
                            }
                            else
                                result_view.setText("回答错误，正确答案是：" + rightchoice);
                        }
                    }
            );
            choices.addView(choice);
        }
    }
}
