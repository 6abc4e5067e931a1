/*
 * Collects feedback text and hands it to a mail app. A send click rejects blank text with a toast;
 * otherwise it builds a mailto intent with a fixed subject and the text as body, and shows a toast
 * when no app can take it.
 */
package com.example.yuanyuyao.myapplication;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class feedback extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        EditText content_view = findViewById(R.id.feedbacktext);
        findViewById(R.id.sendbutton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = content_view.getText().toString();
                        // trim makes input that is only whitespace count as empty.
                        if (content.trim().equals("")) {
                            Toast.makeText(feedback.this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // ACTION_SENDTO with a mailto URI is offered only to mail apps; the
                        // address comes from the feedback_address string resource.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_address)));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "参公练习题APP意见反馈");
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(feedback.this, "没有安装邮件App！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
}
