/*
 * Runs the home tab: it shows the chat of the chosen server and sends what is typed as chat or as
 * dati through the SocketManager singleton. Each time its view is built, it creates its handler,
 * sets itself as SocketManager's host, then connects and registers the chat listeners. Incoming
 * events arrive on the handler, which updates the state line or appends a labelled line to the
 * message log. The ad button opens IMActivity.
 */
package com.ralneria.gjcr1.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.IMActivity;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.socket.SocketManager;

/**
 * Home tab: the device chat of the chosen server through SocketManager, and the way to the ads.
 */
@SuppressLint("ValidFragment")
public class HomeTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed in the constructor and used for its helpers, showMessage and allNonEmpty.
     */
    private MainActivity activity;
    private View rootView;
    private TextView stateText, messagesText, sendChatButton, sendDatiButton, adButton;
    private EditText inputEdit;

    /**
     * SocketManager posts every event here: the packet type as what, its text under "data".
     */
    public Handler messageHandler;

    public HomeTabFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.a0_a1_tab1, container, false);
        stateText = rootView.findViewById(R.id.tv_home_state);
        messagesText = rootView.findViewById(R.id.tv_home_messages);
        inputEdit = rootView.findViewById(R.id.et_home_input);
        sendChatButton = rootView.findViewById(R.id.tv_home_sendchat);
        sendDatiButton = rootView.findViewById(R.id.tv_home_senddati);
        adButton = rootView.findViewById(R.id.tv_home_ad);
        sendChatButton.setOnClickListener(this);
        sendDatiButton.setOnClickListener(this);
        adButton.setOnClickListener(this);
        // The handler is made before setHost, so messageHandler already exists when SocketManager
        // gets this fragment.
        initHandler();
        // Runs on every onCreateView, including after the view is rebuilt.
        SocketManager.getInstance().setHost(this);
        SocketManager.getInstance().connect();
        SocketManager.getInstance().registerChatListeners();
        return rootView;
    }

    private void initHandler() {
        // Created on the main thread, so the UI updates run there no matter which thread posts the
        // event.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String data = msg.getData().getString("data");
                switch (msg.what) {
                    case 11001:
                        stateText.setText("在线");
                        messagesText.append("[登录]" + data + "\n");
                        break;
                    // Types 11003 and 11004 both replace the state line with the event text and
                    // add nothing to the log.
                    case 11003:
                    case 11004:
                        stateText.setText(data);
                        break;
                    case 13001:
                        messagesText.append("[聊天]" + data + "\n");
                        break;
                    case 14001:
                        messagesText.append("[答题]" + data + "\n");
                        break;
                    // Any type not listed is logged with the notice label.
                    default:
                        messagesText.append("[公告]" + data + "\n");
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The ad button needs no input, so it returns before the text is checked.
        if (v == adButton) {
            startActivity(new Intent(activity, IMActivity.class));
            return;
        }
        String content = inputEdit.getText().toString().trim();
        // Empty or blank input blocks both send buttons and leaves the input as it is.
        if (!activity.allNonEmpty(content)) {
            activity.showMessage("请输入内容!");
            return;
        }
        if (v == sendChatButton) {
            SocketManager.getInstance().sendChat(content);
        } else {
            SocketManager.getInstance().sendDati(content);
        }
        // The input is cleared only after a send.
        inputEdit.setText("");
    }
}
