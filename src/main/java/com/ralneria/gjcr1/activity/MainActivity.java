/*
 * Runs the main screen, which hosts four tab pages in one container and creates each page the
 * first time it is opened. It registers handler "0" in Registry.handlers so other threads can have
 * it show short messages, and it offers the dialog, input-check and resource helpers that the
 * pages call on it. Later calls start the online game's event connection and services, and restart
 * the battle loop thread. onDestroy stops the loops and connections and removes handler "0".
 */
package com.ralneria.gjcr1.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.common.AppConfig;
import com.ralneria.gjcr1.common.ErrorMessages;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.event.EventManager;
import com.ralneria.gjcr1.event.EventMessage;
import com.ralneria.gjcr1.fight.GameTabFragment;
import com.ralneria.gjcr1.login.ChatFragment;
import com.ralneria.gjcr1.login.DiscoverFragment;
import com.ralneria.gjcr1.login.HomeTabFragment;
import com.ralneria.gjcr1.login.HomeTabFragment2;
import com.ralneria.gjcr1.protocol.DialogHolder;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.service.DataService;
import com.ralneria.gjcr1.service.FightService;
import com.ralneria.gjcr1.service.MusicService;
import com.ralneria.gjcr1.socket.SocketManager;
import com.ralneria.gjcr1.task.MessageDispatcher;
import com.ralneria.gjcr1.task.NetworkThread;
import com.ralneria.gjcr1.task2.BattleRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * Main screen: four tabs over one container, the shared dialog and message helpers the pages
 * call, and the start of the online game's background work.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True while the main screen exists; the launcher then goes straight here.
     */
    public static boolean started = false;
    public static Map<String, String> headerValues = new HashMap<String, String>();

    /**
     * Slot i holds tab i + 1. A slot stays null until switchTab first opens that tab, and is
     * reused after that.
     */
    private Fragment[] tabs = new Fragment[4];
    /**
     * Kept apart from tabs, so switchTab never hides or shows it.
     */
    private GameTabFragment gameTab;
    private TextView tabButton1, tabButton2, tabButton3, tabButton4;
    /**
     * Holds the last toast so it can be cancelled, which lets a new message replace it instead of
     * waiting in line behind it.
     */
    private Toast toast;
    /**
     * The battle loop that is running now; restartHeartbeat replaces it.
     */
    private BattleRequester battleRequester;
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments take this activity in their constructors, so none is restored.
        super.onCreate(null);
        started = true;
        setContentView(R.layout.a0_main);
        tabButton1 = findViewById(R.id.tv_main_tab1);
        tabButton2 = findViewById(R.id.tv_main_tab2);
        tabButton3 = findViewById(R.id.tv_main_tab3);
        tabButton4 = findViewById(R.id.tv_main_tab4);
        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);
        tabButton4.setOnClickListener(this);
        initHandler();
        // Owns handler "99" (the online game's pop-ups); it has no view of its own to show.
        gameTab = new GameTabFragment(this);
        // Added and hidden in the same transaction, so its handler is set up even though the page
        // is never shown.
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, gameTab).hide(gameTab).commit();
        // On this first call tabs[0] is null and the index is not 2, so this only does
        // switchTab(1).
        showTab(1);
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the current thread, which is the main
        // thread here, so messages sent from other threads run on the UI.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (msg.what == 1) {
                        showMessage(msg.getData().getString("data"));
                    } else if (msg.what == 1000) {
                        // Code 1000 carries raw event text that EventMessage parses. If parsing
                        // fails, the catch below logs the error and no message is shown.
                        showMessage(new EventMessage().parse(msg.getData().getString("data")).getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Stays registered until onDestroy removes key "0".
        Registry.handlers.put("0", mainHandler);
    }

    @Override
    public void onClick(View v) {
        if (v == tabButton1) {
            switchTab(1);
        } else if (v == tabButton2) {
            switchTab(2);
        } else if (v == tabButton3) {
            switchTab(3);
        } else if (v == tabButton4) {
            switchTab(4);
        }
    }

    /**
     * Opens a tab from a page: entering the game opens tab 2, which, when it was made before,
     * opens its role info page again (handler "8", message 1) so the entered role's info is asked for.
     */
    public void showTab(int index) {
        // Checked before switchTab, because switchTab fills the slot. Example: the first
        // showTab(2) sees null, so no message is sent to the freshly created page.
        boolean madeBefore = tabs[index - 1] != null;
        switchTab(index);
        Handler pages = Registry.handlers.get("8");
        // No message is sent when handler "8" is not registered.
        if (index == 2 && madeBefore && pages != null) {
            pages.sendEmptyMessage(1);
        }
    }

    /**
     * Each tab's fragment is created once and then only hidden and shown again.
     */
    private void switchTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TextView[] buttons = {tabButton1, tabButton2, tabButton3, tabButton4};
        // Walks all four slots, so every button's background is reset. Example: index 3 gives
        // btn_down only to tabButton3 (i = 2).
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
            buttons[i].setBackgroundResource(i + 1 == index ? R.drawable.btn_down : R.drawable.btn_up);
        }
        // An index outside 1 to 4 hides every tab and leaves all buttons up, with nothing shown.
        if (index >= 1 && index <= tabs.length) {
            if (tabs[index - 1] == null) {
                tabs[index - 1] = createTab(index);
                transaction.add(R.id.main_content, tabs[index - 1]);
            }
            transaction.show(tabs[index - 1]);
        }
        // The hide, add and show steps take effect together in one commit.
        transaction.commit();
    }

    /**
     * Any index other than 1 to 3 gives a DiscoverFragment; switchTab only passes 1 to 4.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new HomeTabFragment(this);
            case 2:
                return new HomeTabFragment2(this);
            case 3:
                return new ChatFragment(this);
            default:
                return new DiscoverFragment();
        }
    }

    public void showMessage(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context, so the toast does not hold on to this activity.
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public DialogHolder showDialog(int layout, boolean cancelable) {
        // Inflated with no parent, so the root's layout params are dropped and the window decides
        // the size.
        View view = getLayoutInflater().inflate(layout, null);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
        // The dialog is already showing. The holder pairs it with its view so callers can find the
        // child views.
        return new DialogHolder(dialog, view);
    }

    /**
     * The ratios are shares of the screen's width and height.
     */
    public DialogHolder createDialog(int layout, double widthRatio, double heightRatio, boolean cancelable) {
        // Resized after it is shown. Example: width ratio 0.8 on a screen 1080 px wide gives 864
        // px.
        DialogHolder holder = showDialog(layout, cancelable);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        holder.getDialog().getWindow().setLayout((int) (metrics.widthPixels * widthRatio),
                (int) (metrics.heightPixels * heightRatio));
        return holder;
    }

    public boolean hasEmptyField(EditText... fields) {
        for (EditText field : fields) {
            // Text made only of spaces counts as empty. Returns true at the first empty field, and
            // false when no fields are given.
            if (field.getText().toString().trim().equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The opposite sense of hasEmptyField: null or blank text gives false, and no texts at all
     * gives true.
     */
    public boolean allNonEmpty(String... texts) {
        for (String text : texts) {
            if (text == null || text.trim().equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when any text holds one of AppConfig.sensitiveWords.
     */
    public boolean areValidNames(String... names) {
        for (String name : names) {
            for (String word : AppConfig.sensitiveWords) {
                // A plain substring match, so a word anywhere inside the name fails it. A null
                // name throws NullPointerException.
                if (name.contains(word)) {
                    return false;
                }
            }
        }
        return true;
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5, which is
        // cast to 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    public Spanned formatColoredHtml(String color, String text) {
        // Example: color "#ff0000" and text "9" give a red 9.
        return Html.fromHtml("<font color='" + color + "'>" + text + "</font>");
    }

    public void clearTexts(TextView... views) {
        for (TextView view : views) {
            view.setText("");
        }
    }

    /**
     * A resource of this package by name; the drawable "ralneria" when there is none.
     */
    public int getResourceId(String type, String name) {
        int id = getResources().getIdentifier(name, type, getPackageName());
        // getIdentifier returns 0 when there is no match, which selects the fallback.
        return id > 0 ? id : getResources().getIdentifier("ralneria", "drawable", getPackageName());
    }

    public void handleServerCommand(Packet packet) {
        // The packet's status code is looked up in ErrorMessages and shown as a toast.
        showMessage(ErrorMessages.lookupMessage(packet.getStatus()));
    }

    public void openSupportPage() {
        startActivity(new Intent(this, UpdateActivity.class));
    }

    public void openQqAgent() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&card_type=group&source=qrcode"));
            // startActivity throws when no installed app handles this link; the catch shows a
            // message instead.
            startActivity(intent);
        } catch (Exception e) {
            showMessage("未安装手Q或安装的版本不支持");
        }
    }

    /**
     * Starts the online game's live events and services; called on the first role info.
     */
    public void initGameService() {
        // startService on a service that is already running creates no second instance; it only
        // delivers another start command.
        EventManager.getInstance().connect();
        EventManager.getInstance().registerListeners();
        startService(new Intent(this, DataService.class));
        startService(new Intent(this, FightService.class));
        startService(new Intent(this, MusicService.class));
    }

    /**
     * Stops the running battle loop and starts a new one. The old loop is waited for off the UI
     * thread, since it leaves only after its countdown.
     */
    public void restartHeartbeat() {
        // The old loop is captured before the field is replaced, so the worker thread stops the
        // right one.
        final BattleRequester old = battleRequester;
        final BattleRequester next = new BattleRequester();
        battleRequester = next;
        new Thread() {
            @Override
            public void run() {
                // running is static and shared by every BattleRequester, so clearing it stops the
                // old loop. It is set back to true only after join, so the new loop does not start
                // with it false.
                BattleRequester.running = false;
                if (old != null) {
                    // interrupt cuts short any sleep in the old loop's countdown, so join returns
                    // sooner.
                    old.interrupt();
                    try {
                        old.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                BattleRequester.running = true;
                next.start();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The launcher stops treating the main screen as present.
        started = false;
        BattleRequester.running = false;
        // MessageDispatcher tasks only get their flag cleared. NetworkThread tasks are also
        // interrupted below, which breaks their long noticeScrollDuration sleep.
        for (MessageDispatcher md : MessageDispatcher.runningTasks) {
            md.running = false;
        }
        for (NetworkThread nt : NetworkThread.runningTasks) {
            nt.running = false;
            nt.interrupt();
        }
        SocketManager.getInstance().close();
        EventManager.getInstance().disconnect();
        // Removing key "0" stops other threads from posting messages to a destroyed screen.
        Registry.handlers.remove("0");
        super.onDestroy();
    }
}
