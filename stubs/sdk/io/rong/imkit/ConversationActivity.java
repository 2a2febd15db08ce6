// Stand-in for RongCloud IMKit's conversation screen: a private chat with one target, titled as asked; sent messages are kept in memory per conversation while the app runs.
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends Activity {
    static final String EXTRA_TARGET_ID = "targetId", EXTRA_TITLE = "title";
    private static final Map<String, List<String>> conversations = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        if (!conversations.containsKey(targetId)) {
            conversations.put(targetId, new ArrayList<String>());
        }
        final List<String> messages = conversations.get(targetId);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        screen.addView(title);
        final ListView list = new ListView(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        list.setAdapter(adapter);
        screen.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                // The message only joins this in-memory list: nothing reaches the target, and no
                // replies ever arrive, unlike IMKit.
                messages.add(text);
                adapter.notifyDataSetChanged();
                list.setSelection(messages.size() - 1);
                input.setText("");
            }
        });
        bar.addView(send);
        screen.addView(bar);
        setContentView(screen);
    }
}
