/*
 * Entry screen where the user types a room name and a uid, then chooses to broadcast or to watch.
 * Both buttons trim and check the two fields, showing a toast and stopping at the first empty one.
 * forwardToLiveRoom then starts either the broadcaster or the viewer activity, passing role 1 or 2
 * and the two strings as extras. An options menu item opens the settings screen.
 */
package io.agora.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvolio.radar.tv.R;

/**
 * 初始化界面（填入房间号，UID，拉流、推流）
 */
public class MainActivity extends BaseActivity {
    private EditText roomEditText; // 房间号
    private EditText uidEditText; // UID


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroga_main);

    }

    @Override
    protected void initUIandEvent() {
        // The fields are bound crosswise: roomEditText reads R.id.editText2 and uidEditText reads
        // R.id.editText.
        roomEditText = findViewById(R.id.editText2);
        uidEditText = findViewById(R.id.editText);

        // 推流
        findViewById(R.id.bt_push_stream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so input made only of whitespace counts as empty.
                String channelName = roomEditText.getText().toString().trim();
                if (TextUtils.isEmpty(channelName)) {
                    Toast.makeText(getApplication(), "\u8acb\u8f38\u5165\u623f\u9593\u865f", Toast.LENGTH_SHORT).show();
                    return;
                }
                String uid = uidEditText.getText().toString().trim();
                // The uid is checked only for emptiness; it is passed on as text, and both
                // live-room activities parse it with Integer.parseInt, which throws for
                // non-numeric input.
                if (TextUtils.isEmpty(uid)) {
                    Toast.makeText(getApplication(), "\u8acb\u8f38\u5165UID", Toast.LENGTH_SHORT).show();
                    return;
                }
                golive(channelName,uid);
            }
        });
        // 拉流
        findViewById(R.id.bt_pull_stream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks as the broadcast button, in the same order: room first, then uid.
                String roomName = roomEditText.getText().toString().trim();
                if (TextUtils.isEmpty(roomName)) {
                    Toast.makeText(getApplication(), "\u8acb\u8f38\u5165\u623f\u9593\u865f", Toast.LENGTH_SHORT).show();
                    return;
                }
                String uid = uidEditText.getText().toString().trim();
                if (TextUtils.isEmpty(uid)) {
                    Toast.makeText(getApplication(), "\u8acb\u8f38\u5165UID", Toast.LENGTH_SHORT).show();
                    return;
                }
                watch(roomName,uid);
            }
        });
    }

    @Override
    protected void deInitUIandEvent() {

    }

    /**
     * 作为观众的参数
     */
    private void watch(String channelName,String uid) {
        // Role 2 is the viewer role; AudienceActivity rejects only a role of 0.
        forwardToLiveRoom(2,channelName,uid, AudienceActivity.class);
    }

    /**
     * 作为主播的参数
     */
    private void golive(String channelName,String uid) {
        // Role 1 is the broadcaster role, which AnchorActivity hands to doConfigEngine.
        forwardToLiveRoom(1,channelName,uid, AnchorActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * 头部菜单设置
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Consumed here; any other item falls through to the superclass.
                forwardToSettings();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The extra keys C_Role, ecHANEL and uid must match what the live-room activities read, and
     * cRole must be nonzero because both treat a missing or 0 role as an error.
     */
    public void forwardToLiveRoom(int cRole, String channelName,String uid, Class liveRoom) {
        Intent i = new Intent(MainActivity.this, liveRoom);
        i.putExtra("C_Role", cRole);
        i.putExtra("ecHANEL", channelName);
        i.putExtra("uid", uid);
        startActivity(i);
    }

    /**
     * 跳转至设置页面
     */
    public void forwardToSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);

        startActivity(intent);
    }
}
