package com.zentetec.solution.facts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetec.solution.facts.adapter.Adapter_Menu;
import com.zentetec.solution.facts.fragment.CategoryFragment;
import com.zentetec.solution.facts.fragment.ChangePasswordFragment;
import com.zentetec.solution.facts.fragment.ChatFragment;
import com.zentetec.solution.facts.fragment.ContactusFragment;
import com.zentetec.solution.facts.fragment.DownAppFragment;
import com.zentetec.solution.facts.fragment.EditProfileFragment;
import com.zentetec.solution.facts.fragment.FAQFragment;
import com.zentetec.solution.facts.fragment.FavouriteFragment;
import com.zentetec.solution.facts.fragment.LoginFragment;
import com.zentetec.solution.facts.fragment.NotificationFragment;
import com.zentetec.solution.facts.fragment.TaskFragment;
import com.zentetec.solution.facts.fragment.TeamFragment;
import com.zentetec.solution.facts.fragment.WalletFragment;
import com.zentetec.solution.facts.gcmservice.GCMService;
import com.zentetec.solution.facts.gcmservice.RegistrationIntentService;
import com.zentetec.solution.facts.model.Application;
import com.zentetec.solution.facts.model.Menu;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.zentetec.solution.facts.Utility.Utility;

import java.util.ArrayList;

/**
 * The start: the header bar the fragments drive, the side menu and R.id.main_frame, which every
 * screen replaces. Its views and state are static fields, read and written by the fragments.
 */
public class MainActivity extends AppCompatActivity {
    public static TextView txt_title, txt_coin, tv_text, tv_money;
    public static FrameLayout frame_back, frame_menu, frame_login;
    public static LinearLayout layout_coin, linearImg;
    public static ImageView imgMenuBackground;

    public static ArrayList<Menu> arrayListMenu = new ArrayList<>();
    public static Adapter_Menu adapterMenu;

    public static Application applicationInfo;
    public static boolean isMasterDataLoaded = false;
    public static boolean isSetTaskData = false;
    public static int categorySelect = 0;
    public static String gmailAccount = "";

    static final int[] MENU_LOGOUT = {R.string.menuHome, R.string.menuFavourite};
    static final int[] MENU_LOGIN = {R.string.menuHome, R.string.menuToDayTask, R.string.menuFavourite,
            R.string.menuWithdraw, R.string.menuMyTeam, R.string.menuDownloadApp, R.string.menuQuery,
            R.string.menuFAQ, R.string.menuNotification, R.string.menuContactUs,
            R.string.menuEditProfile, R.string.menuChangePassword};

    DrawerLayout drawerLayout;
    int width, height;
    Typeface font_regular, font_bold, font_semibold, font_light;

    /** A push ("message") or a login ("registerDevice") reloads the open Query or Notification list. */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);
            if (fragment instanceof ChatFragment) {
                ChatFragment chat = (ChatFragment) fragment;
                chat.getChatData(chat.toChatJSONConvert(Utility.commonJsonObject(context), 0, ChatFragment.arrayListChat.size() + 5));
            } else if (fragment instanceof NotificationFragment) {
                NotificationFragment notification = (NotificationFragment) fragment;
                notification.getNotificationData(notification.toNotificationJSONConvert(Utility.commonJsonObject(context), 0, NotificationFragment.arrayListNotification.size() + 10));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        font_regular = Typeface.create("sans-serif", Typeface.NORMAL);
        font_bold = Typeface.create("sans-serif", Typeface.BOLD);
        font_semibold = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        font_light = Typeface.create("sans-serif-light", Typeface.NORMAL);

        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length > 0) {
            gmailAccount = accounts[0].name;
        }

        drawerLayout = findViewById(R.id.drawerLayout);
        txt_title = findViewById(R.id.txt_title);
        txt_coin = findViewById(R.id.txt_coin);
        tv_text = findViewById(R.id.tv_text);
        tv_money = findViewById(R.id.tv_money);
        frame_back = findViewById(R.id.frame_back);
        frame_menu = findViewById(R.id.frame_menu);
        frame_login = findViewById(R.id.frame_login);
        layout_coin = findViewById(R.id.layout_coin);
        linearImg = findViewById(R.id.linearImg);
        imgMenuBackground = findViewById(R.id.imgMenuBackground);

        arrayListMenu.clear();
        adapterMenu = new Adapter_Menu(this, arrayListMenu, font_regular, font_bold);
        ListView listViewMenu = findViewById(R.id.listViewMenu);
        listViewMenu.setAdapter(adapterMenu);
        setMenuArray();
        listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                openMenu(arrayListMenu.get(position).getMenuId());
            }
        });

        frame_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        frame_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        frame_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(LoginFragment.newInstance(MainActivity.this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light), "LoginFragment");
            }
        });

        startService(new Intent(this, RegistrationIntentService.class));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("registerDevice"));

        if (savedInstanceState == null) {
            openMenu(getPushMenu(getIntent()));
        }
    }

    /** A tap on a push's tray entry while the app runs (single top) opens that push's list. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getPushMenu(intent) != R.string.menuHome) {
            openMenu(getPushMenu(intent));
        }
    }

    /**
     * The list a tapped push (GCMService's intent, action "message") belongs to, by the type
     * GCMService keeps: Notification or Query. Home for any other start.
     */
    int getPushMenu(Intent intent) {
        if ("message".equals(intent.getAction()) && GCMService.strType.equals("Notification")) {
            return R.string.menuNotification;
        } else if ("message".equals(intent.getAction()) && GCMService.strType.equals("Ask")) {
            return R.string.menuQuery;
        }
        return R.string.menuHome;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    /**
     * Fills the side menu from the menu* strings: the server screens only when logged in. The
     * selected entry stays selected.
     */
    public static void setMenuArray() {
        int selected = R.string.menuHome;
        for (Menu menu : arrayListMenu) {
            if (menu.isIs_select()) {
                selected = menu.getMenuId();
            }
        }
        arrayListMenu.clear();
        Context context = GlobalApplication.context;
        for (int menuId : new AppPrefs(context).getIs_login() == 1 ? MENU_LOGIN : MENU_LOGOUT) {
            arrayListMenu.add(new Menu(menuId, context.getString(menuId), menuId == selected));
        }
        if (adapterMenu != null) {
            adapterMenu.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the push token that RegistrationIntentService gets; login and register send it. The push
     * services may run without MainActivity, so it writes through the application's context.
     */
    public static void setFirebaseToken(String token) {
        new AppPrefs(GlobalApplication.context).setFirebaseRegToken(token);
    }

    /** Opens the screen of a side-menu entry and marks that entry selected. */
    void openMenu(int menuId) {
        for (Menu menu : arrayListMenu) {
            menu.setIs_select(menu.getMenuId() == menuId);
        }
        adapterMenu.notifyDataSetChanged();
        Fragment fragment;
        switch (menuId) {
            case R.string.menuToDayTask:
                fragment = TaskFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuFavourite:
                fragment = FavouriteFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuWithdraw:
                fragment = WalletFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuMyTeam:
                fragment = TeamFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuDownloadApp:
                fragment = DownAppFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuQuery:
                fragment = ChatFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuFAQ:
                fragment = FAQFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuNotification:
                fragment = NotificationFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuContactUs:
                fragment = ContactusFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuEditProfile:
                fragment = EditProfileFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            case R.string.menuChangePassword:
                fragment = ChangePasswordFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
                break;
            default:
                fragment = CategoryFragment.newInstance(this, getResources(), width, height, font_regular, font_bold, font_semibold, font_light);
        }
        replaceFragment(fragment, fragment.getClass().getSimpleName());
    }

    /** Back from a task screen, TaskFragment's views show the reloaded counts. */
    @Override
    protected void onResume() {
        super.onResume();
        if (isSetTaskData) {
            TaskFragment.setTaskData();
        }
    }

    void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim)
                .replace(R.id.main_frame, fragment, tag)
                .commit();
    }

    /**
     * No transaction uses the back stack: from a category's facts, back returns to the categories
     * (CategoryFragment scrolls back near categorySelect); elsewhere it leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (GlobalApplication.backButton == GlobalApplication.factsFragment) {
            openMenu(R.string.menuHome);
        } else {
            super.onBackPressed();
        }
    }
}
